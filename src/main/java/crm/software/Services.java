/*
 * Shows the vendor's services as a searchable list. onCreate reads the session credentials and the
 * "Services" colour choice, themes the layout, then starts ImageDownload, which posts the vendor,
 * staff and permission ids to the service-detail endpoint on a background thread. A JSON array
 * reply fills servicesArray and serviceNames in the same order; a JSON object reply only sets
 * status, and "no data" reveals the empty-state layout. Row taps and the search box both depend on
 * servicesArray and myAdapter, which exist only after onPostExecute has run. The export button
 * opens Inquiry_report with a fixed service-report endpoint and result name.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Services extends FragmentActivity {
	
	TextView allinquiry,exporttxt;
	TextView active,archive;
	RelativeLayout rel;
	RelativeLayout backcolor;
	/**
	 * Theme name read from the "Services" key of the session's colorfeatures JSON in onCreate;
	 * backgroungcolor compares it against blue, orange, green and teal.
	 */
	String colorfeatures;
	RelativeLayout nodata,export;
	
	private static final String TAG = Services.class.getSimpleName();
	private String name = "Services Screen";
	private Tracker mTracker; 
	
	ListView listView;
	SearchView search;
	ArrayAdapter<String> myAdapter;
	ArrayAdapter<String> youAdapter;
	/**
	 * Text shown in the list. Entry i is the "servicename" of servicesArray element i, because
	 * both are filled by the same loop in array order, and the row click relies on that match.
	 */
	ArrayList<String> serviceNames = new ArrayList<String>();
	ArrayList<String> extraList = new ArrayList<String>();
	
	/**
	 * Holds the whole reply when the server answers with an object, or the last array element
	 * after the parsing loop.
	 */
	JSONObject responseObject; 
	JSONArray servicesArray;
	String extraText;
	/**
	 * Starts empty, so the "no data" check in onPostExecute fails unless an object reply sets it.
	 */
	String status = "";
	
	String URL = globalclass.DomainURL;
	/**
	 * Built once when the activity is constructed, from globalclass.DomainURL plus the
	 * service-detail path.
	 */
	private String EMPLOYEE_SERVICE_URI = URL+"/staffsandservices/crmservicedetail";
	String vendorid;
	String stafid;
	String permission;
	
	String key;
	String token;
	UserSessionManager session;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.services);
        
  		// Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
  		
  		// Access the user details from the session.
  		session = new UserSessionManager(getApplicationContext());
  		key = session.getUserDetails().get("key");
  		token = session.getUserDetails().get("token");
  		vendorid = session.getUserDetails().get("id");
  		stafid = session.getUserDetails().get("sno");
  		permission = session.getUserDetails().get("permi");	
  		
  		String colorfea = session.getUserDetails().get("colorfeatures");
  		rel=(RelativeLayout) findViewById(R.id.rel);
  		export=(RelativeLayout) findViewById(R.id.export);
  		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
        // The colour JSON is parsed before backgroungcolor runs; a parse failure is printed
        // and leaves colorfeatures empty, so the layout keeps its own backgrounds.
        try {
			JSONObject obj=new JSONObject(colorfea);
			colorfeatures=obj.getString("Services");
		} catch (JSONException e1) {
			e1.printStackTrace();
			colorfeatures = "";
		}
        listView=(ListView)findViewById(R.id.listview1);
        nodata=(RelativeLayout) findViewById(R.id.nodata);
        
        // Must run after rel, export and backcolor have been looked up and colorfeatures has been
        // read, since it styles all three from that value.
        backgroungcolor();

        // The string argument is not read by doInBackground; the request body comes from the
        // session fields set above.
        new ImageDownload().execute("");
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent main = new Intent(Services.this, Editservices.class);
				
				// The tapped name is looked up in serviceNames to find its index in servicesArray;
				// the editor receives that service's raw JSON in the "det" extra.
				main.putExtra("det", servicesArray.optJSONObject(globalclass.sourceIndex(serviceNames, arg0.getItemAtPosition(arg2))).toString());
				
				startActivity(main);
								
			}
        	
		});
        exporttxt=(TextView) findViewById(R.id.exporttxt);
		// The report screen gets its title, endpoint path and result name through extras.
		export.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			   	Intent i=new Intent(Services.this,Inquiry_report.class);
				i.putExtra("Title","Service Report");
				i.putExtra("URLname", "/inquiriesreport.svc/servicereport");
				i.putExtra("methodname", "servicereportResult");
				startActivity(i);

			}
		});
    }
    /**
     * Gives the header rel and the export button the navigation drawable and gives backcolor the
     * background drawable for the chosen colour; any other name leaves the layout's own
     * backgrounds.
     */
    private void backgroungcolor() {
    	if(colorfeatures.equals("blue")){rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));}
    	else if(colorfeatures.equals("orange")){rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));}
    	else if(colorfeatures.equals("green")){rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
    	else if(colorfeatures.equals("teal")){rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));}
		
    	if(colorfeatures.equals("blue")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));}
    	else if(colorfeatures.equals("orange")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));}
    	else if(colorfeatures.equals("green")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));}
    	else if(colorfeatures.equals("teal")){backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));}
    	
    	if(colorfeatures.equals("blue")){export.setBackground(getResources().getDrawable(R.drawable.navigationblue));}
    	else if(colorfeatures.equals("orange")){export.setBackground(getResources().getDrawable(R.drawable.navigationorange));}
    	else if(colorfeatures.equals("green")){export.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
    	else if(colorfeatures.equals("teal")){export.setBackground(getResources().getDrawable(R.drawable.navigationteal));}
	}
	/**
	 * Starts MainActivity and then closes this screen.
	 */
	public void Back(View v)
    {
    	Intent i=new Intent(this,MainActivity.class);
    	startActivity(i);			
    	this.finish();
    }
    public void addbutton(View v)
    {
    	Intent main = new Intent(Services.this, Addservices.class);
		startActivity(main);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_services, menu);		
		
		MenuItem serch = menu.findItem(R.id.action_search);
		// The search view is kept so that openSearch can attach its listener when the search item
		// is selected.
		search = (SearchView)serch.getActionView();
		return super.onCreateOptionsMenu(menu);
		
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean retVal = true;
		
		switch(item.getItemId())
		{
		case R.id.action_search:
			openSearch();
			break;
			
		// These two ids fall through to a break, so selecting them is consumed with retVal true
		// and does nothing.
		case R.id.new_lead:
		case R.id.address_book:
			break;
			
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}
    /**
     * Installs a listener that runs myAdapter's ArrayAdapter filter on every keystroke and again
     * on submit; returning true tells the SearchView the query was handled.
     */
    private void openSearch()
	{
		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() 
		{
			@Override
			public boolean onQueryTextChange(String newText) 
			{
				myAdapter.getFilter().filter(newText);
				
				return true;
			}
			
			@Override
			public boolean onQueryTextSubmit(String query) 
			{
				
				myAdapter.getFilter().filter(query);
				
				return true;
			}
		};
		
		search.setOnQueryTextListener(textChangeListener);
	}	
    /**
     * Shows a cancelable dialog whose single OK button only closes it.
     */
    protected void alertbox(String title, String mymessage) {
    	new AlertDialog.Builder(this)
    	.setMessage(mymessage)
    	.setTitle(title)
    	.setCancelable(true)
    	.setNeutralButton(android.R.string.ok,
    			new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton){}})
    			.show();
    }	
    /**
     * Sends a screen-view hit under the name "Services Screen" each time the activity comes to the
     * foreground.
     */
    @Override
  	protected void onResume() {
  		super.onResume();
  		
  		Log.i(TAG, "Setting screen name: " + name);
  		mTracker.setScreenName(name);
  		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  	}
	 
    private class ImageDownload extends AsyncTask<String, String, String> {
		
	        ProgressDialog progress;
	        protected void onPreExecute()
	        {
	            super.onPreExecute();
	            progress = new ProgressDialog(Services.this);
	            progress.setTitle("CRM");
	            progress.setMessage("Loading Please wait ....");
	            // The dialog cannot be dismissed by the user, so the list is not touched until
	            // onPostExecute closes it.
	            progress.setCancelable(false);
	            progress.show();
	        }
	         
	        protected String doInBackground(String... params)
	        {
	        	try 
				{
	        		JSONObject jsonobj1 = new JSONObject();
	        		jsonobj1.put("venid",vendorid);
					jsonobj1.put("staffid",stafid);
					jsonobj1.put("permission",permission);
					
					// httpclass sends the JSON body with the session token and key to the endpoint
					// and returns the reply as a string.
					String response3 = httpclass.httpclass(Services.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
					System.out.println(response3);

					Object jsonss = null;
					try
					{
						// nextValue reads only the top-level type, which decides the branch: for
						// example {"status":"no data"} sets status to "no data", while
						// [{"servicename":"Cut"}] adds "Cut" to serviceNames.
						jsonss = new JSONTokener(response3).nextValue();
						if (jsonss instanceof JSONObject) 
						{
							responseObject = new JSONObject(response3);
							status = responseObject.getString("status").toString();
						} 
						else if (jsonss instanceof JSONArray) 
						{
							servicesArray = new JSONArray(response3);
							Log.w("TAG", "Json value :"+servicesArray);

							
							for(int i=0;i<servicesArray.length();i++)
							{
								responseObject = servicesArray.getJSONObject(i);
								serviceNames.add(responseObject.getString("servicename").toString());
							}
							Log.w("Testing", "Values1="+responseObject);
						} 
					}catch (Exception e) 
					{
						// Parse errors are swallowed here, so doInBackground still returns null
						// and the list is built from whatever was collected.
						e.printStackTrace();
					}
	        	}catch(Exception e)
				{
					e.printStackTrace();
					return "Exception";
				}
				return null;
	        }
	 
	        protected void onPostExecute(String exceptionMessage)
	        {
	        	
	            super.onPostExecute(exceptionMessage);
	            progress.dismiss();
	            // The empty-state view is shown only for this exact status text; the adapter is
	            // still set below, with an empty list.
	            if(status.equals("no data"))
				{
	            	nodata.setVisibility(View.VISIBLE);
				}

	            // Rows use R.layout.listview, with the name placed in R.id.fistname; openSearch
	            // filters this adapter.
	            myAdapter= new ArrayAdapter<String>(Services.this,R.layout.listview,R.id.fistname, serviceNames);
	  		  	listView.setAdapter(myAdapter);

	        }
	    }
}
