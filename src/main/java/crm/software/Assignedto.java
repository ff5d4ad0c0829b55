/*
 * Shows a list of the members of one project and returns the chosen name and staff id to the
 * screen that opened it. onCreate reads the session credentials and the project id, sets up the
 * close handlers and the row click, then starts ImageDownload. That task posts the vendor, staff
 * and project ids to the getmember service on a background thread. It fills fullNames and
 * staffIds, which stay index-aligned so one row position picks both values. onPostExecute binds
 * the names to the list and shows the empty panel when the service reports no data.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Assignedto extends FragmentActivity {
	String URL= globalclass.DomainURL;
	/**
	 * Built once, when the field is initialised, from the shared domain value; a later change to
	 * the domain does not reach this activity.
	 */
	private String EMPLOYEE_SERVICE_URI = URL+"/project/getmember";
	private String METHODNAME="getmemberResult";
	JSONArray resultArray,filterjson,filteredArray;
	UserSessionManager session;
	String key,token,loginuser,vendorid,stafid,permission,clientid;
	/**
	 * Stays empty unless the service answers with a JSON object. Because onPostExecute compares it
	 * with "no data", the empty default keeps that check away from null.
	 */
	String status="";
	JSONObject jsonObject;
	ListView listView;
	/**
	 * fullNames and staffIds are filled in the same loop pass, so index i in both lists refers to
	 * the same member.
	 */
	ArrayList<String> fullNames = new ArrayList<String>();
	ArrayList<String> staffIds = new ArrayList<String>();
	ArrayAdapter<String> myAdapter;
	ArrayAdapter<String> youAdapter;
	ImageButton imageButton;
	ArrayList<String> logList = new ArrayList<String>();
	String statusText,selectedText,projectID;
	RelativeLayout rel,backcolor,cust,nodata;
	String colorfeatures="",client="";
	TextView titles;
	private Tracker mTracker;
	private static final String TAG = Add_Inquiry.class.getSimpleName();
	private String name="Assigned_To Screen";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assignedto);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		titles=(TextView)findViewById(R.id.titles);
				session = new UserSessionManager(getApplicationContext());
				key = session.getUserDetails().get("key");
				token = session.getUserDetails().get("token");
					vendorid = session.getUserDetails().get("id");
					stafid = session.getUserDetails().get("sno");
					permission=session.getUserDetails().get("permi");
					clientid = session.getUserDetails().get("clientid");
					loginuser = session.getUserDetails().get("loginuser");
					String colorfea = session.getUserDetails().get("colorfeatures");
					
					rel=(RelativeLayout)findViewById(R.id.rel);
		     		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
					try {
						// The stored colour setting is a JSON object keyed by screen area, and
						// this screen reads its "Task" entry; for example {"Task":"teal"} gives
						// the teal drawables.
						JSONObject jsonarray=new JSONObject(colorfea);
						colorfeatures =jsonarray.getString("Task");
					} catch (Exception e) {
						e.printStackTrace();
					}
					imageButton=(ImageButton)findViewById(R.id.imageButton);
					imageButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
				     		
				     		  Assignedto.this.finish();
				     		    
				     	}
					});
					titles = (TextView)findViewById(R.id.titles);
			     	titles.setOnClickListener(new View.OnClickListener() {
				  		public void onClick(View v) {
				       	  Assignedto.this.finish();
				      }
				 });
					 // The launching activity must supply the project id under "projectid"; it
					 // goes into the request body unchanged.
					 projectID= getIntent().getStringExtra("projectid");
					
				listView=(ListView)findViewById(R.id.listview);
				nodata=(RelativeLayout)findViewById(R.id.nodata);
				// The lists stay empty until onPostExecute binds them, so no row can be tapped
				// before the data arrives.
				new ImageDownload().execute("");
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The row position indexes both parallel lists. No filter is applied to
						// this adapter, so positions match the order in which rows were added.
						String selectedText = fullNames.get(position).toString();
						String asignedID=staffIds.get(position).toString();
						Intent returnIntent = new Intent();
						returnIntent.putExtra("assignedname",selectedText);
						returnIntent.putExtra("assignedID",asignedID);
						// The caller receives "assignedname" and "assignedID" in its result; this
						// screen then closes.
						setResult(RESULT_OK,returnIntent);
						finish();

					}
				});
		backgroungcolor();
	}
	/**
	 * Each of the four known colour names picks the matching header and body drawables. Any other
	 * value leaves the layout's default backgrounds in place.
	 */
	private void backgroungcolor() {
		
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
						backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
					}else if(colorfeatures.equals("orange")){
						backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
					}else if(colorfeatures.equals("green")){
						backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
					}else if(colorfeatures.equals("teal")){
						backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
					}
	}

	 private class ImageDownload extends AsyncTask<String,String,String> {
		 ProgressDialog progress;
		  	  	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Assignedto.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
			@Override
			protected String doInBackground(String... params) {
				try {
					String responsefirst=null;
					JSONObject params1= new JSONObject();
					params1.put("venid", vendorid);
					params1.put("staffid", stafid);
					params1.put("projectid", projectID);



					// This is a blocking network call, so it runs in doInBackground. The JSON body
					// carries venid, staffid and projectid, and the token and key are passed along
					// with it.
					responsefirst=httpclass.httpclass(Assignedto.this, params1.toString(), token, key,EMPLOYEE_SERVICE_URI);
					System.out.println(responsefirst);

					try {
						// Looks at the first JSON value to tell the two response shapes apart. An
						// object carries only a status, such as {"status":"no data"}, while an
						// array is the member list.
						Object json = new JSONTokener(responsefirst).nextValue();
						if (json instanceof JSONObject) {
							jsonObject = new JSONObject(responsefirst);
							status=jsonObject.getString("status").toString();

						} else if (json instanceof JSONArray) {

							resultArray= new JSONArray(responsefirst);
							Log.w("TAG", "Json value :" +resultArray);
							int length = resultArray.length();
							for(int i=0;i<length; i++){
								jsonObject = resultArray.getJSONObject(i);
								String fname=jsonObject.getString("firstname").toString();
								String lname=jsonObject.getString("lastname").toString();

								// The display name joins the first and last name with one space;
								// for example, first "A" and last "B" give "A B".
								String fullname=fname+" "+lname;
								fullNames.add(fullname);
								staffIds.add(jsonObject.getString("staffid").toString());
							}
							System.out.println("hiii " +logList);

							Log.w("Testing","Values1=" +jsonObject);
						}
					} catch (Exception e) {
						// Parse failures are only logged. Any rows added before the failure remain
						// and are still shown.
						e.printStackTrace();
					}


				}catch (Exception e)
				{
					e.printStackTrace();
					// onPostExecute ignores this return value; it decides only from status and the
					// filled lists.
					return "Exception";
				}
				return null;
			}

		@Override
		protected void onPostExecute(String resultArray) {
			super.onPostExecute(resultArray);
			progress.dismiss();
				// The empty panel appears only for the explicit "no data" status. An empty array
				// or a failed call simply leaves the list blank.
				if(status.equals("no data"))
				{
					nodata.setVisibility(View.VISIBLE);
				}
					// The adapter wraps fullNames and puts each name into the fistname view of the
					// row layout.
					myAdapter = new ArrayAdapter<String>(Assignedto.this,R.layout.listview,R.id.fistname, fullNames);
					listView.setAdapter(myAdapter);

			
		}	
	}
	
	 public void Back(View v) {
		
		 // Closes without calling setResult, so the caller gets RESULT_CANCELED.
		 finish();
	
	 }
	 protected void alertbox(String title, String mymessage)
	    {
	       new AlertDialog.Builder(this)
	       .setMessage(mymessage)
	       .setTitle(title)
	       .setCancelable(true)
	       .setNeutralButton(android.R.string.ok,
	          new DialogInterface.OnClickListener() {
	          public void onClick(DialogInterface dialog, int whichButton){}
	          })
	       .show();
	    }
	 @Override
		protected void onResume() {
			// A screen view is sent on every resume, so each return to this screen is counted
			// again.
			super.onResume();
			
			Log.i(TAG, "Setting screen name: " + name);
	        mTracker.setScreenName(name);
	        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			
		}
}
