/*
 * Lets the user pick one of four theme colours for each of twelve app sections and saves the
 * choices to the server. onCreate reads the session's theme colour and a JSON map of section to
 * colour, shows each value in a text view, and wires each row to wholeapp. wholeapp opens a
 * single-choice list and writes the picked colour straight into the matching text view. done
 * rebuilds the JSON map from those text views and starts ImageDownload, which posts it with the
 * client id and app colour and returns to MainActivity when the reply status is "success".
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Setting_colorcustomization1 extends FragmentActivity{

	RelativeLayout rel;
	/**
	 * li1 to li12 are the tappable rows and txt1 to txt12 show their colours, paired by index, so
	 * li3 edits txt3.
	 */
	LinearLayout li1,li2,li3,li4,li5,li6,li7,li8,li9,li10,li11,li12,backcolor;
	TextView txt1,txt2,txt3,txt4,txt5,txt6,txt7,txt8,txt9,txt10,txt11,txt12;
	/**
	 * Choices shown in the picker dialog, using the same lowercase names that backgroungcolor and
	 * done compare against.
	 */
	String[] str5 ={"blue", "orange", "green","teal"};
	 UserSessionManager session;
	 String color;
	 /**
	  * str holds the parsed server reply; colorfeat is built by done on the UI thread and read by
	  * ImageDownload on its worker thread.
	  */
	 JSONObject str,colorfeat;
	 /**
	  * Stays as it is unless a reply object with a "status" key is parsed; onPostExecute only
	  * compares it to "success".
	  */
	 String status = "";
	 String clientid,loginuser,key,token,settings,Appcolor,colorfeatures;


	String URL = globalclass.DomainURL;
	/**
	 * Built once, from the global domain, when the activity instance is created.
	 */
	private String EMPLOYEE_SERVICE_URI = URL+"/customer/customerpreferences";
    private String METHODNAME="customerpreferencesResult";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_colorcustomization1);

		
		session = new UserSessionManager(getApplicationContext());
		
		// colorfeatures must be a JSON object string, and color must be non-null because
		// backgroungcolor and done call equals on it.
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		colorfeatures = session.getUserDetails().get("colorfeatures");
		color=session.getUserDetails().get("color");
		
		rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor=(LinearLayout)findViewById(R.id.backcolor);

		li1=(LinearLayout)findViewById(R.id.li1);
		li2=(LinearLayout)findViewById(R.id.li2);
		li3=(LinearLayout)findViewById(R.id.li3);
		li4=(LinearLayout)findViewById(R.id.li4);
		li5=(LinearLayout)findViewById(R.id.li5);
		li6=(LinearLayout)findViewById(R.id.li6);
		li7=(LinearLayout)findViewById(R.id.li7);
		li8=(LinearLayout)findViewById(R.id.li8);
		li9=(LinearLayout)findViewById(R.id.li9);
		li10=(LinearLayout)findViewById(R.id.li10);
		li11=(LinearLayout)findViewById(R.id.li11);
		li12=(LinearLayout)findViewById(R.id.li12);

		txt1 = (TextView)findViewById(R.id.txt1);
		txt2 = (TextView)findViewById(R.id.txt2);
		txt3 = (TextView)findViewById(R.id.txt3);
		txt4 = (TextView)findViewById(R.id.txt4);
		txt5 = (TextView)findViewById(R.id.txt5);
		txt6 = (TextView)findViewById(R.id.txt6);
		txt7 = (TextView)findViewById(R.id.txt7);
		txt8 = (TextView)findViewById(R.id.txt8);
		txt9 = (TextView)findViewById(R.id.txt9);
		txt10 = (TextView)findViewById(R.id.txt10);
		txt11 = (TextView)findViewById(R.id.txt11);
		txt12 = (TextView)findViewById(R.id.txt12);
		
		// Runs after rel and backcolor are looked up, since it sets their backgrounds.
		backgroungcolor();
		
		// The local color shadows the field, which still holds the theme name. getString throws on
		// the first missing key and skips the remaining lines, so a missing "Contracts" leaves
		// txt6 to txt12 with their layout text.
		try {
			JSONObject color = new JSONObject(colorfeatures);
			
			txt1.setText(color.getString("Business").toString());
			txt2.setText(color.getString("Inquiry").toString());
			txt3.setText(color.getString("Appointments").toString());
			txt4.setText(color.getString("Services").toString());
			txt5.setText(color.getString("Bookings").toString());
			txt6.setText(color.getString("Contracts").toString());
			txt7.setText(color.getString("Invoice").toString());
			txt8.setText(color.getString("Payments").toString());
			txt9.setText(color.getString("Export Data").toString());
			txt10.setText(color.getString("RecentActivity").toString());
			txt11.setText(color.getString("News Feed").toString());
			txt12.setText(color.getString("Message").toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Each row passes its index as a string, and wholeapp maps "1" to "12" back to txt1 to
		// txt12.
		li1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("1");
			}
		});
		
		li2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("2");
			}
		});
		
		li3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("3");
			}
		});
		
		li4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("4");
			}
		});
		
		li5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("5");
			}
		});
		
		li6.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("6");
			}
		});
		
		li7.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("7");
			}
		});
		
		li8.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("8");
			}
		});
		
		li9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("9");
			}
		});
		
		li10.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("10");
			}
		});
		
		li11.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("11");
			}
		});

		li12.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wholeapp("12");
			}
		});
		
	}

	/**
	 * Sets the navigation drawable on rel and the background drawable on backcolor for the session
	 * colour; any other value leaves both layout backgrounds unchanged.
	 */
	private void backgroungcolor() {
		if (color.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if (color.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if (color.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if (color.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if (color.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if (color.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if (color.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if (color.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
		
	}

	/**
	 * Leaves without saving, so choices held only in the text views are dropped.
	 */
	public void Back(View v) {
		finish();
	}


	/**
	 * Reads the twelve text views back under the same keys onCreate parsed; the keys must match
	 * exactly, including the spaces in "Export Data" and "News Feed".
	 */
	public void done(View v){
		
		colorfeat = new JSONObject();
		
		try {
			colorfeat.put("Business", txt1.getText().toString());
			colorfeat.put("Inquiry", txt2.getText().toString());
			colorfeat.put("Appointments",txt3.getText().toString());
			colorfeat.put("Services", txt4.getText().toString());
			colorfeat.put("Bookings", txt5.getText().toString());
			colorfeat.put("Contracts",txt6.getText().toString());
			colorfeat.put("Invoice", txt7.getText().toString());
			colorfeat.put("Payments", txt8.getText().toString());
			colorfeat.put("Export Data", txt9.getText().toString());
			colorfeat.put("RecentActivity",txt10.getText().toString());
			colorfeat.put("News Feed", txt11.getText().toString());
			colorfeat.put("Message", txt12.getText().toString());
			
			
			// Maps the session theme to the capitalised name sent as "color". If color matches
			// none of the four, Appcolor keeps its earlier value, which is null on the first call,
			// and org.json's put with a null value leaves "color" out of the request.
			if (color.equals("blue")) {
				Appcolor = "Blue";
			} else if (color.equals("orange")) {
				Appcolor = "Orange";
			} else if (color.equals("green")) {
				Appcolor = "Green";
			} else if (color.equals("teal")) {
				Appcolor = "Teal";
			}

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even if building colorfeat threw; doInBackground ignores the empty-string argument.
		new ImageDownload().execute("");
	}
	
	/**
	 * Builds a new dialog on each tap; arg is final so the item listener can still read it after
	 * this method returns.
	 */
	private void wholeapp(final String arg) {
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

	LayoutInflater inflater = getLayoutInflater();
	final View convertView = inflater.inflate(R.layout.listvi, null);
	alertDialog.setView(convertView);
	alertDialog.setTitle("Settings");
	
	// OK only closes the dialog; a tapped item has already been written into its text view.
	alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	});
	
	final ListView lv = (ListView) convertView.findViewById(R.id.listview);

	ArrayAdapter<String> titleAdapter1;
	titleAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_multiple_choice,str5);
	lv.setAdapter(titleAdapter1);
	// Single choice means only one row is shown as checked at a time.
	lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	alertDialog.show();

	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, final long id) {
	
			// Items come from str5, so the cast holds. For example, tapping the third item in the
			// dialog opened for arg "5" sets txt5 to "green".
			String curr = (String) lv.getItemAtPosition(position);
			

			if(arg.equals("1")){
				txt1.setText(curr);
			}else if(arg.equals("2")){
				txt2.setText(curr);
			}else if(arg.equals("3")){
				txt3.setText(curr);
			}else if(arg.equals("4")){
				txt4.setText(curr);
			}else if(arg.equals("5")){
				txt5.setText(curr);
			}else if(arg.equals("6")){
				txt6.setText(curr);
			}else if(arg.equals("7")){
				txt7.setText(curr);
			}else if(arg.equals("8")){
				txt8.setText(curr);

			}else if(arg.equals("9")){
				txt9.setText(curr);
			}else if(arg.equals("10")){
				txt10.setText(curr);
			}else if(arg.equals("11")){
				txt11.setText(curr);

			}else if(arg.equals("12")){
				txt12.setText(curr);

			}
			
		}
		});

	}
	
	/**
	 * Posts the colour preferences. onPreExecute and onPostExecute run on the UI thread around the
	 * network call in doInBackground.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Setting_colorcustomization1.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the user cannot dismiss it while the request is in flight.
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj1 = new JSONObject();
				
				jsonobj1.put("clientid", clientid);
				jsonobj1.put("color", Appcolor);
				// The map is sent as a JSON string inside the outer object, not as a nested
				// object.
				jsonobj1.put("colorfeatures", colorfeat.toString());
				
				// Sends the body together with the session token and key to the preferences URL,
				// then prints the reply to standard output.
				String response3 = httpclass.httpclass(Setting_colorcustomization1.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				

				try {
					// nextValue checks the reply's first value, so an array or plain-text reply is
					// not parsed and status keeps its earlier value.
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {
						str = new JSONObject(response3);
						status = str.getString("status").toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The return value does not decide the outcome; onPostExecute looks only at
				// status.
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
		
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			// The dialog is dismissed before either the toast or the navigation.
			progress.dismiss();
						
			if (status.equals("success")) {
				Toast.makeText(getApplicationContext(), "Update success", Toast.LENGTH_SHORT).show();
				
				// On success it opens MainActivity and finishes this screen, so Back does not
				// return here.
				Intent main = new Intent(Setting_colorcustomization1.this, MainActivity.class);
		        startActivity(main);
		        finish();

			} else {
				Toast.makeText(getApplicationContext(), "Update failed", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
}
