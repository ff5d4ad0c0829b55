/*
 * Shows the paid-payment list for the logged-in user and lets a row be sent to a cancel request.
 * onCreate reads session values, themes the screen from the "Payments" colour entry, then starts
 * ImageDownload. That task posts venid, staffid and permission to the paid-list service, keeps the
 * returned array in json1 and fills str5 with names for the list. Confirming a row click
 * serializes that row of json1 into det and starts ImageDownload1, which posts det to the cancel
 * service and shows the returned names from str6 in a dialog. Both tasks write the shared status
 * field.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Paidlist extends FragmentActivity {
    private static final String TAG = Paidlist.class.getSimpleName();
    Button back;
	RelativeLayout  backcolor;
	/**
	 * These values come from the session in onCreate; for a Customer login, stafid and permission
	 * are then overwritten before any request is sent.
	 */
	String stafid,vendorid,clientid,loginuser,key,permission,token,payment_id;
	ListView listView;
	String colorfeatures;
	String client="";
	ArrayAdapter<String> myAdapter,youAdapter;
	UserSessionManager session;
    ImageButton imageButton,imageButtons;
    private Inflater inflater;
	TextView nd;
	String status1,det,invoice_id;
	/**
	 * json1 keeps the last array returned by the paid-list service; row clicks read it by list
	 * position, and str is reused as a scratch object while parsing.
	 */
	JSONArray filterjson;
	String title="";
    String status="";
	 JSONArray json1;
	 JSONArray json2;
		JSONObject str;
		private String name="Paidlist";
		private Tracker mTracker;
		/**
		 * Both request addresses are built by appending a path to the shared domain value.
		 */
		String URL =globalclass.DomainURL;
		private String EMPLOYEE_SERVICE_URI = URL +"/payments/getdatapaid";
		private String METHODNAME = "getdatapaidResult";
		RelativeLayout rel,nodata;
		/**
		 * Used as the parent for the row-click confirmation dialog, where this would mean the
		 * anonymous listener.
		 */
		final Context context = this;
	TextView titles,exporttxt;
	/**
	 * str5 holds the names shown in the main list, one per json1 element in the same order; str6
	 * holds the names for the cancel dialog.
	 */
	ArrayList<String> str5=new ArrayList<String>();
	ArrayList<String> str6=new ArrayList<String>();
	ArrayList<String> str7=new ArrayList<String>();
	ArrayList<String> str9=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paidlist);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		titles=(TextView)findViewById(R.id.titles);
		session=new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid=session.getUserDetails().get("sno");
		permission=session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser=session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel=(RelativeLayout)findViewById(R.id.rel);
		exporttxt = (TextView) findViewById(R.id.exporttxt);

		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		try {
			// If the session colour value is not valid JSON or has no "Payments" key, the
			// exception is caught and colorfeatures stays null.
			JSONObject jattandance = new JSONObject(colorfea);
			colorfeatures = jattandance.getString("Payments");
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
		imageButton=(ImageButton)findViewById(R.id.imageButton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Paidlist.this,Payments.class);
				startActivity(i);
			}
		});
		back=(Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Paidlist.this,Payments.class);
				startActivity(i);
			}
		});
		menuoptions();
		// This runs after menuoptions, so menuoptions sees the original loginuser but not these
		// overrides; customers then send staff id "00" with full access.
		if(loginuser.equals("Customer")) {
			stafid = "00";
			client="yes";
			permission="Full Access";
		}
		Intent main=getIntent();
		title = main.getStringExtra("Title");
		status1 = main.getStringExtra("status");
		det=main.getStringExtra("det");
		titles.setText(title);
		listView=(ListView)findViewById(R.id.listview);
		nodata=(RelativeLayout)findViewById(R.id.nodata);
		// The list is loaded asynchronously; the item listener set just below is attached before
		// any rows can appear, because the task's result is delivered later on the UI thread.
		new ImageDownload().execute("");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,final int arg2, long arg3) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				// set title
				alertDialogBuilder.setTitle("Your Title");
				// set dialog message
				alertDialogBuilder
						.setMessage("Move to Duelist")
						.setCancelable(false)
						.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int position){
								// arg2 lines up with the json1 index because ImageDownload added
								// one name to str5 per array element, in array order.
								det = json1.optJSONObject(arg2).toString();
								new ImageDownload1().execute("");
								// Payments is started straight away, without waiting for the
								// cancel task to finish, so the task's result dialog is shown on
								// this activity while the new screen opens.
								Intent i = new Intent(Paidlist.this, Payments.class);
								i.putExtra("move", "Move to active:");
								i.putExtra("URLname", "/payments/paymentcancel");
								i.putExtra("methodname", "paymentcancelResult");
								startActivity(i);
							}
						  })
						.setNegativeButton("No",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								dialog.cancel();
							}
						});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
		exporttxt = (TextView) findViewById(R.id.exporttxt);
		exporttxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Paidlist.this, Inquiry_report.class);
				i.putExtra("Title", "Invoice Report");
				i.putExtra("URLname", "/inquiriesreport.svc/invoicereport");
				i.putExtra("methodname", "invoicereportResult");
				startActivity(i);
			}
		});
		backgroungcolor();
	}

	private void backgroungcolor() {
		// Only blue, orange, green and teal change a background; any other value leaves rel,
		// exporttxt and backcolor as the layout defined them.
		if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }
		if(colorfeatures.equals("blue")){
			exporttxt.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else if(colorfeatures.equals("orange")){
			exporttxt.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			exporttxt.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			exporttxt.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	/**
	 * Clears the cancel-dialog names first, so the dialog shows only what this request returns
	 * instead of adding to an earlier result.
	 */
	public void click(View v){
		str6.clear();
		str7.clear();
		new ImageDownload1().execute("");
	}
	@SuppressWarnings("deprecation")
	private void menuoptions() {
		if(loginuser.equals("Customer") && imageButtons != null) {
			imageButtons.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Unlike the back button listener, this also finishes this activity, so it does not stay in
	 * the back stack.
	 */
	public void Back(View v){
		 Intent i=new Intent(this,Payments.class);
		startActivity(i);
		finish();
	}

	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage)
				.setTitle(title).setCancelable(true)
				.setNeutralButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	/**
	 * Any value up to 9 gets a leading zero, negatives included: 7 gives "07", 10 gives "10" and
	 * -3 gives "0-3".
	 */
	public String checkDigit(int number) {
		return number <= 9 ? "0" + number : String.valueOf(number);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		// Sends a screen view with the name "Paidlist" each time the activity resumes, including
		// returns from other screens.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
	private class ImageDownload1 extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(Paidlist.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {

			JSONObject jsonobj1;
			try {

				jsonobj1 = new JSONObject();
				// This resets the shared status field that ImageDownload's onPostExecute checks
				// for "no data", and it is also sent as the request's status value.
				status = ("");
				jsonobj1.put("status", status);
				jsonobj1.put("det", det);
				String response3;
				response3 = httpclass.httpclass(Paidlist.this, jsonobj1.toString(), token, key, URL+"/payments/paymentcancel");
				System.out.println(response3);
				try {

					Object answer = new JSONTokener(response3).nextValue();
					// A "no data" object counts as success: null is returned, so the dialog opens
					// with whatever str6 holds, which is empty when click cleared it.
					if (answer instanceof JSONObject && ((JSONObject) answer).getString("status").equals("no data")) {
						return null;
					}
					// Any other object response fails here, because it cannot be parsed as an
					// array, and that failure reaches the catch below, which returns "Exception".
					JSONArray new_array = new JSONArray(response3);
					int count = new_array.length();

					for (int i = 0; i < count; i++) {
						JSONObject js = new_array.getJSONObject(i);

						str6.add(js.getString("firstname").toString());

					}

				} catch (Exception e) {
					e.printStackTrace();
					return "Exception";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
			return null;
		}

		@Override
		protected void onPostExecute(String imageUrl) {
			progress.dismiss();
			// Any non-null result means the request or the parsing failed, so the list dialog is
			// not built.
			if (imageUrl != null) {
				alertbox("CRM", "Unable to cancel payment. Please try again.");
				return;
			}
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Paidlist.this);
			View convertView = getLayoutInflater().inflate(R.layout.listvi, null);
			alertDialog.setView(convertView);
			alertDialog.setTitle("List");

			alertDialog.setNeutralButton("OK",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			// The list is found inside the inflated dialog layout, not in the activity layout, so
			// it does not replace the main listView.
			ListView lv = (ListView) convertView.findViewById(R.id.listview);
			ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Paidlist.this,
					android.R.layout.simple_list_item_single_choice,str6);
			lv.setAdapter(titleAdapter1);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			alertDialog.show();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				}

			});
		}
	}


	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(Paidlist.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				JSONObject jsonobj1;
				jsonobj1 = new JSONObject();
				jsonobj1.put("venid",vendorid);
				jsonobj1.put("staffid",stafid);
				jsonobj1.put("permission",permission);
				String response3;
				response3 = httpclass.httpclass(Paidlist.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				try
				{
					// nextValue reads only the first JSON value, which decides whether the reply
					// is a status object or an array of payment rows.
					Object json = new JSONTokener(response3).nextValue();
					if (json instanceof JSONObject) {
						str = new JSONObject(response3);
						// A status object leaves json1 and str5 unchanged; onPostExecute shows the
						// no-data view only when this text is exactly "no data".
						status = str.getString("status").toString();
					}else if (json instanceof JSONArray) {

						json1 = new JSONArray(response3);
						Log.w("TAG", "Json value :" + json1);
						int count = json1.length();
						// If a row lacks "firstname", getString throws, the loop stops and
						// "Exception" is returned, with only the earlier names kept in str5.
						for (int i = 0; i < count; i++) {
							str = json1.getJSONObject(i);
							str5.add(str.getString("firstname").toString());


						}
						System.out.println("hiii "+str9);
						Log.w("Testing", "Values1=" + str);
					} else {
						return "Exception";
					}
					}
				catch(Exception e1){e1.printStackTrace();
					return "Exception";
				}

			}
				catch (Exception e) {

				e.printStackTrace();
				return "Exception";
				}

			return null;

		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// After the error alert, execution carries on, so the adapter below is still attached
			// with whatever names were collected.
			if ("Exception".equals(exceptionMessage)) {
				alertbox("CRM", "Unable to load paid list. Please try again.");
			}

		// status starts as "", so this comparison works even when the reply was an array and
		// status was never set here.
		if(status.equals("no data")) {
			nodata.setVisibility(View.VISIBLE);
		}
			// Each row is inflated from R.layout.listview with its name put into R.id.fistname;
			// row positions match str5 indexes.
			myAdapter = new ArrayAdapter<String>(Paidlist.this,R.layout.listview, R.id.fistname, str5);
			listView.setAdapter(myAdapter);
		}
	}
}
