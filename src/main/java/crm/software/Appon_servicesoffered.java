/*
 * Lists the vendor's services so the user can pick one, then returns the choice to the calling
 * activity. onCreate reads the session, starts a background request to the service-list endpoint,
 * and styles the header and background from the session's Appointments color setting. The task
 * fills two parallel lists of names and ids. Once it finishes, the names appear in the ListView,
 * and tapping a row sends the name and its matching id back as the activity result and closes the
 * screen.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class Appon_servicesoffered extends FragmentActivity {

    private static final String TAG = Appointments.class.getSimpleName();
    private Tracker mTracker;
    RelativeLayout rel,backcolor;
    String colorfeatures;
    ListView listView;
    /**
     * doInBackground fills both lists with one entry per service, and the tapped row's position is
     * used as the index into serviceIds.
     */
    ArrayList<String>serviceNames=new ArrayList<>();
     ArrayList<String>serviceIds=new ArrayList<>();
     UserSessionManager session;
     String status ="",key, token,vendorid, stafid,selectedService;
     JSONArray services;
     ArrayAdapter<String> youAdapter;
    ArrayAdapter<String> myAdapter;
     JSONObject item;
     TextView exporttxt,allinquiry,active,archive;
     private String name = "Appon_servicesoffered screen";
    String  URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI;
    /**
     * Static, so the position of the last chosen row outlives this activity instance and is shared
     * by every instance.
     */
    public static int sdf;
    String permission;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.appon_servicesoffered);

         GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
         mTracker = application.getDefaultTracker();

         EMPLOYEE_SERVICE_URI = URL+"/staffsandservices/crmservicelist";

         listView=(ListView) findViewById(R.id.listview);

         session=new UserSessionManager(getApplicationContext());
         key = session.getUserDetails().get("key");
         token = session.getUserDetails().get("token");
         vendorid = session.getUserDetails().get("id");
		 stafid= session.getUserDetails().get("sno");
         permission = session.getUserDetails().get("permi");
		 String colorfeatures1 =  session.getUserDetails().get("colorfeatures");

		 try {
			 // A missing color setting is replaced by an empty object. Its absent Appointments key
			 // then throws, and the catch leaves colorfeatures null.
			 JSONObject colorvalues = new JSONObject(colorfeatures1 != null ? colorfeatures1 : "{}");
			 colorfeatures = colorvalues.getString("Appointments");
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
         // The list loads once here and onResume does not reload it, so services added through
         // addbutton only show when this screen is opened again.
         new ImageDownload().execute("");

         rel = (RelativeLayout) findViewById(R.id.rel);
         backcolor = (RelativeLayout) findViewById(R.id.backcolor);

         // Registered before any data arrives; no rows exist until onPostExecute sets the adapter.
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
                 String itemvalue = (String) listView.getItemAtPosition(pos);
                 // The row position indexes the id list that was filled alongside the displayed
                 // names.
                 String itemid = serviceIds.get(pos);
                 sdf = pos;
                 Intent returnIntent = new Intent();
                 returnIntent.putExtra("abc", itemvalue);
                 returnIntent.putExtra("abc1", itemid);
                 // The caller gets the service name under abc and its id under abc1, with
                 // RESULT_OK.
                 setResult(RESULT_OK, returnIntent);
                 finish();

             }
         });


                 backgroundcolor();



	 }
     public void Back(View v)
     {
         finish();
     }
     private void backgroundcolor() {
         // Returns without styling when the color lookup failed, so the layout keeps its default
         // drawables.
         if (colorfeatures == null) return;


         if (colorfeatures.equals("blue")) {
             rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
         } else if (colorfeatures.equals("orange")) {
             rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
         } else if (colorfeatures.equals("green")) {
             rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
         } else if (colorfeatures.equals("teal")) {
             rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
         }

         if (colorfeatures.equals("blue")) {
             backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
         } else if (colorfeatures.equals("orange")) {
             backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
         } else if (colorfeatures.equals("green")) {
             backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
         } else if (colorfeatures.equals("teal")) {
             backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
         }

     }
	 public void addbutton(View v)
	 {
		 Intent main = new Intent(this,Addservices.class);
		 startActivity(main);
	 }
     @Override
     protected void onResume() {
         super.onResume();

         Log.i(TAG, "Setting screen name: " + name);
         mTracker.setScreenName(name);
         mTracker.send(new HitBuilders.ScreenViewBuilder().build());

     }

	 private class ImageDownload extends AsyncTask<String, String, String> {

		 ProgressDialog progress;

		 @Override

		 protected void onPreExecute()
		 {
			 super.onPreExecute();
			 progress = new ProgressDialog(Appon_servicesoffered.this);
			 progress.setTitle("CRM");
			 progress.setMessage("Loading Please wait ....");
			 progress.setCancelable(false);
			 progress.show();
		 }


		 @Override

		 protected String doInBackground(String... params) {

			 try {

				 JSONObject request = new JSONObject();

				 request.put("venid", vendorid);
				 // The request body holds the vendor id and an id of 0.
				 request.put("id","0");


				 String response = httpclass.httpclass(Appon_servicesoffered.this, request.toString(),token, key, EMPLOYEE_SERVICE_URI );

				 System.out.println(response);

				 try {

					 Object json = new JSONTokener(response).nextValue();

					 if (json instanceof JSONObject)
					 {

						 item = new JSONObject(response);

						 status =item.getString("status").toString();
					 }
					 else if (json instanceof JSONArray)
					 {

						 services = new JSONArray(response);

						 Log.w("TAG", "Json value :" + services);



						 // Appends to the existing lists instead of replacing them.
						 for (int i= 0 ; i <services.length(); i++) {

							 item = services.getJSONObject(i);
								// The name and id are added in the same iteration, which keeps the
								// two lists in step by index.
								serviceNames.add(item.getString("servicesname").toString());
							serviceIds.add(item.getString("serviceid").toString());

						 }

						 Log.w("Testing", "Values1="+item);

					 }

				 } catch (Exception e)

				 {
					 e.printStackTrace();}

				 return null;}

			 catch (Exception e)
			 {
				 e.printStackTrace();
				 // Reached when building the request or the HTTP call throws. A parse failure
				 // above is only printed and still returns null.
				 return "Exception";}

		 }

		 @Override

		 protected void onPostExecute(String result)
		 {
			 super.onPostExecute(result);
			 progress.dismiss();

			 // Built here on the UI thread after doInBackground has finished appending, so the
			 // adapter sees the full list. Each row shows its name in the fistname view of the
			 // listview layout.
			 myAdapter = new ArrayAdapter<String>(Appon_servicesoffered.this,R.layout.listview,R.id.fistname,serviceNames);

			 listView.setAdapter(myAdapter);

		 }
	 }
}
