/*
 * The business user's colour for each module, opened from setting_customization ("For each
 * module"; the twin of Setting_colorcustomization1): each module's row shows its colour from the
 * session's colorfeatures, a tap picks another of the four, and done sends them all with the app
 * colour to /service/preferences, then goes back to the home screen.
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

public class Setting_colorcustomization extends FragmentActivity{

	/**
	 * Title bar area; backgroungcolor gives it the navigation drawable of the app colour.
	 */
	RelativeLayout rel;
	/**
	 * Body area; it gets the matching background drawable in the same method.
	 */
	LinearLayout backcolor;
	// the modules setting_customization colours for a business, row by row
	String[] modules = {"Inquiry", "Appointments", "Staff", "Services", "Insights", "Customer", "Bookings", "Contracts",
			"Estimate", "Invoice", "Payments", "Bills", "Track", "Export Data", "RecentActivity", "News Feed", "Projects",
			"Task", "Message", "WorkScheduler"};
	/**
	 * Parallel to modules and textIds: index i of all three, and of txt, stands for the same
	 * module, so the arrays must keep the same order and length (20 each); onCreate and done walk
	 * them by that shared index.
	 */
	int[] rowIds = {R.id.li1, R.id.li2, R.id.li3, R.id.li4, R.id.li5, R.id.li6, R.id.li7, R.id.li8, R.id.li9, R.id.li10,
			R.id.li11, R.id.li12, R.id.li13, R.id.li14, R.id.li15, R.id.li16, R.id.li17, R.id.li18, R.id.li19, R.id.li20};
	int[] textIds = {R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5, R.id.txt6, R.id.txt7, R.id.txt8, R.id.txt9,
			R.id.txt10, R.id.txt11, R.id.txt12, R.id.txt13, R.id.txt14, R.id.txt15, R.id.txt16, R.id.txt17, R.id.txt18,
			R.id.txt19, R.id.txt20};
	/**
	 * Filled in onCreate; each entry shows the lowercase colour name chosen for its module, and
	 * done reads these texts back as the values to send.
	 */
	TextView[] txt = new TextView[textIds.length];
	/**
	 * The four names the picker offers, lowercase as the session stores them; a pick writes one of
	 * these strings straight into a row.
	 */
	String[] str5 ={"blue", "orange", "green","teal"};
	 UserSessionManager session;
	 /**
	  * The app colour from the session; it picks both backgrounds and, in done, the capitalised
	  * Appcolor sent along, so "teal" becomes "Teal".
	  */
	 String color;
	 JSONObject str,colorfeat;
	 /**
	  * Stays empty unless the reply is a JSON object carrying a status; onPostExecute acts only
	  * when that status is "success".
	  */
	 String status = "";
	 String stafid,vendorid,key,token,Appcolor,colorfeatures;


	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL+"/service/preferences";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_colorcustomization);

		session = new UserSessionManager(getApplicationContext());
		
		stafid = session.getUserDetails().get("stfss");
		vendorid = session.getUserDetails().get("id");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		colorfeatures = session.getUserDetails().get("colorfeatures");
		color=session.getUserDetails().get("color");
		
		rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor=(LinearLayout)findViewById(R.id.backcolor);

		// One listener per row; copying i into the final row lets each listener open the picker
		// for its own row rather than for the loop's last index.
		for (int i = 0; i < textIds.length; i++) {
			txt[i] = (TextView)findViewById(textIds[i]);
			final int row = i;
			findViewById(rowIds[i]).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					wholeapp(row);
				}
			});
		}
		
		backgroungcolor();
		
		// Each row shows its module's entry from the stored colorfeatures object; optString gives
		// an empty string for a module missing from it, so that row stays blank.
		try {
			JSONObject color = new JSONObject(colorfeatures);
			for (int i = 0; i < modules.length; i++) {
				txt[i].setText(color.optString(modules[i]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two separate chains because the title bar and the body use different drawables; a colour
	 * outside the four leaves both as the layout sets them.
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

	public void Back(View v) {
		finish();
	}


	public void done(View v){
		
		// Built fresh on each tap of done, so it holds exactly the texts shown now; the background
		// task reads it and Appcolor, which is why both are set before execute.
		colorfeat = new JSONObject();
		
		try {
			for (int i = 0; i < modules.length; i++) {
				// Keys are the module names themselves, the same ones onCreate reads back with
				// optString.
				colorfeat.put(modules[i], txt[i].getText().toString());
			}
			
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
		new ImageDownload().execute("");
	}
	
	/**
	 * Each tap opens a new dialog listing the four colours; tapping one writes it into this row's
	 * text at once, OK only closes the dialog, and nothing reaches the server until done.
	 */
	private void wholeapp(final int row) {
	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

	LayoutInflater inflater = getLayoutInflater();
	final View convertView = inflater.inflate(R.layout.listvi, null);
	alertDialog.setView(convertView);
	alertDialog.setTitle("Settings");
	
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
	lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	alertDialog.show();

	// Set after show, which still works because taps arrive later on the main thread.
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
			public void onItemClick(AdapterView<?> parent, final View v,
					final int position, final long id) {
	
			String curr = (String) lv.getItemAtPosition(position);
			txt[row].setText(curr);
		}
		});

	}
	
	private class ImageDownload extends AsyncTask<String, String, String> {

		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Setting_colorcustomization.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj1 = new JSONObject();
				
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("color", Appcolor);
				// The module colours go as a string holding JSON inside the request object, not as
				// a nested object.
				jsonobj1.put("colorfeatures", colorfeat.toString());
				
				String response3 = httpclass.httpclass(Setting_colorcustomization.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				

				// A reply that is not a JSON object, or lacks status, leaves status as it was; the
				// outer catch returns "Exception" only when building or sending the request
				// throws.
				try {
					Object jsonss = new JSONTokener(response3).nextValue();
					if (jsonss instanceof JSONObject) {
						str = new JSONObject(response3);
						status = str.getString("status").toString();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
		
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
						
			// The result string is not read; status alone decides. On success the home screen
			// opens and this one closes; otherwise the progress dialog just goes away and the user
			// stays here.
			if (status.equals("success")) {
				Toast.makeText(getApplicationContext(), "Update success", Toast.LENGTH_SHORT).show();
				
				Intent main = new Intent(Setting_colorcustomization.this, MainActivity.class);
		        startActivity(main);
		        finish();

			}
			
		}
	}
}
