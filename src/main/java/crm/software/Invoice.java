/*
 * Lists invoices fetched from the server and opens one for editing when tapped. onCreate reads the
 * session and the Invoice theme colour, and gives Customer logins a fixed staff id and full
 * access. It then starts a background task that posts the filter JSON to the getinvoice endpoint.
 * The reply is either an object carrying a status or an array of invoice objects. Their first
 * names fill firstNames, which backs the list adapter and the search filter. A tap maps the chosen
 * row back into json1 and passes that invoice to EditInvoice.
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
import android.widget.ImageButton;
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

 public class Invoice extends FragmentActivity {

	UserSessionManager session;
	ArrayAdapter<String> myAdapter;
	String vendorid,stafid,permission,clientid,loginuser,key,token,colorfeatures;
	ListView listView;
	TextView exporttxt;
	
	private static final String TAG = Invoice.class.getSimpleName();
	
	private Tracker mTracker;
    private String name = "Invoice Screen";
    
    /**
     * nodata is the overlay made visible when the server reports no data or the load fails.
     */
    RelativeLayout rel,invo,backcolor,nodata;
    String thirdValue;
    String client="",status="";
	
    /**
     * Read when the activity is instantiated, and EMPLOYEE_SERVICE_URI is built from it at the
     * same time.
     */
    String URL = globalclass.DomainURL;
	
     private String  EMPLOYEE_SERVICE_URI = URL+"/invoice/getinvoice";
     /**
      * json1 keeps the server's invoice array so a clicked row can be resolved to its full object.
      */
     JSONArray filterjson,json1,json2;
 	 JSONObject currentObject;
     
     SearchView search;

   	
 	/**
 	 * Display names, one per invoice, in the order of the server's array.
 	 */
 	ArrayList<String> firstNames = new ArrayList<String>();
 	ArrayList<String> secondNames = new ArrayList<String>();
    ArrayList<String> printedNames = new ArrayList<String>();
    
    ArrayAdapter<String> youAdapter;
     ImageButton imageButtons;
	
     
    
     @Override
	 protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.invoice);
		
		 GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		 mTracker = application.getDefaultTracker();
		 
		 
		session = new UserSessionManager(getApplicationContext());
    	key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		String colorfea = session.getUserDetails().get("colorfeatures");
			rel=(RelativeLayout)findViewById(R.id.rel);
			invo=(RelativeLayout)findViewById(R.id.invo);
			backcolor=(RelativeLayout)findViewById(R.id.backcolor);
			
			try {
				JSONObject c = new JSONObject(colorfea);
				 colorfeatures = c.getString("Invoice");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			imageButtons = (ImageButton) findViewById(R.id.imageButtons);
	        // Must follow the findViewById above, as menuoptions changes imageButtons.
	        menuoptions();
			
			// customer logins request their own invoices with full access
	        if(loginuser.equals("Customer"))
            {
            	// Set before the task starts, so the request built in doInBackground carries these
            	// values.
            	stafid="00";
            	client="yes";
            	permission="Full Access";
            }
			 
			
     
       
       listView = (ListView) findViewById(R.id.listview);
       nodata = (RelativeLayout) findViewById(R.id.nodata);
       
       // Filled firstNames and myAdapter only exist after this task's onPostExecute.
       new ImageDownload().execute("") ;
	    
     backgroungcolor();
       
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
				Intent main = new Intent(Invoice.this,EditInvoice.class);
    			// sourceIndex receives the full firstNames list and the clicked item, which may
    			// come from a filtered adapter. The index it returns selects the json1 object sent
    			// as text under "det".
    			main.putExtra("det", json1.optJSONObject(globalclass.sourceIndex(firstNames, arg0.getItemAtPosition(arg2))).toString());
    			main.putExtra("move", "Move to active:");

    			startActivity(main);
    		
      	 }
 	});
      
      
      exporttxt=(TextView)findViewById(R.id.exporttxt);
      exporttxt.setOnClickListener(new View.OnClickListener() {
  		
  		@Override
  		public void onClick(View v) {
  			// Opens the shared report screen, telling it the title, service path and result field
  			// name for the invoice report.
  			Intent i = new Intent(Invoice.this, Inquiry_report.class);
        	i.putExtra("Title","Invoice Report");
        	i.putExtra("URLname","/inquiriesreport.svc/invoicereport");
        	i.putExtra("methodname","invoicereportResult");
        	startActivity(i);
  		}
  	});
   }
     
private void backgroungcolor() {
  	if(colorfeatures.equals("blue"))
  	{
  		rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
  	}
  	else if(colorfeatures.equals("orange"))
  	{
  		rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
  	}
  	else if(colorfeatures.equals("green"))
  	{
  		rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
  	}
  	else if(colorfeatures.equals("teal"))
  	{
  		rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
  	}
  	
  	if(colorfeatures.equals("blue"))
  	{
  		invo.setBackground(getResources().getDrawable(R.drawable.navigationblue));
  	}
  	else if(colorfeatures.equals("orange"))
  	{
  		invo.setBackground(getResources().getDrawable(R.drawable.navigationorange));
  	}
  	else if(colorfeatures.equals("green"))
  	{
  		invo.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
  	}
  	else if(colorfeatures.equals("teal"))
  	{
  		invo.setBackground(getResources().getDrawable(R.drawable.navigationteal));
  	}
  	
  	if(colorfeatures.equals("blue"))
  	{
  		backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
  	}
  	else if(colorfeatures.equals("orange"))
  	{
  		backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
  	}
  	else if(colorfeatures.equals("green"))
  	{
  		backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
  	}
  	else if(colorfeatures.equals("teal"))
  	{
  		backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
  	}
    	  }

/**
 * INVISIBLE hides the add button for customers but keeps its space in the layout.
 */
private void menuoptions() {
	if(loginuser.equals("Customer"))
	{
		imageButtons.setVisibility(View.INVISIBLE);
	}
}





@Override
	public boolean onCreateOptionsMenu(Menu menu) {

	    getMenuInflater().inflate(R.menu.menu_inquiry, menu);
	    
	    MenuItem item = menu.findItem(R.id.action_search);
	    search = (SearchView) item.getActionView();
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
        // The query listener is attached only when this item is chosen.
        case R.id.action_search:
        	openSearch();
            return true;
            
        // These two items are consumed without any action.
        case R.id.new_lead:
        case R.id.address_book:
            return true;
            
        default:
            return super.onOptionsItemSelected(item);
        }
    }

	private void openSearch() {
	    SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
	    {
	        @Override
	        public boolean onQueryTextChange(String newText)
	        {
	        	 // Narrows the list on each keystroke using the ArrayAdapter's own filter on the
	        	 // names.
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
	 * The OK button's listener is empty, so pressing it just closes the dialog.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)

		.setCancelable(true)

		.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
   
	
	
    
         /**
          * Loads invoices off the main thread; a non-cancelable progress dialog covers the screen
          * until onPostExecute.
          */
         private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		
		@Override
		protected void onPreExecute() {
			 super.onPreExecute();
			 progress = new ProgressDialog(Invoice.this);
	            progress.setTitle("CRM");
	            progress.setMessage("Loading Please wait ....");
	            progress.setCancelable(false);
	            progress.show(); // show the progress dialog

		}

		@Override
		protected String doInBackground(String... params) {
			// Load the invoice list from the server
			try {
				// Request body: the session ids, permission and the client flag, which is "yes"
				// only for Customer logins.
				JSONObject jsonobj1 = new JSONObject();
       		    	
  				jsonobj1.put("venid", vendorid);
       		    jsonobj1.put("staffid",stafid);
       		    jsonobj1.put("permission",permission);
       		    jsonobj1.put("client",client);
       		    jsonobj1.put("clientid",clientid);
       		    
       		// Posts the body with the session token and key to the invoice endpoint and returns
       		// the reply text.
       		String response3=httpclass.httpclass(Invoice.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
       		     
       		 System.out.println(response3);
        
			 try {                            
				  // nextValue reads only the first JSON value to tell an object from an array;
				  // anything else, such as a bare string, yields "Exception".
				  Object jsonss = new JSONTokener(response3).nextValue();
				  if (jsonss instanceof JSONObject) {
					  // a single object carries the status, e.g. "no data"
					  currentObject = new JSONObject(response3);
					  status=currentObject.getString("status").toString();
				  }
				  else if (jsonss instanceof JSONArray) {
				       // If an element lacks "firstname", getString throws and the load ends as
				       // "Exception", keeping names added so far.
				       json1 = new JSONArray(response3);
				       Log.w("TAG","Json value :" + json1);
				       int count = json1.length();
				       for(int i=0; i<count;i++)
				       {
				    	   currentObject = json1.getJSONObject(i);
				    	   
				    	   firstNames.add(currentObject.getString("firstname").toString());
				       }
				       System.out.println("hiii "+printedNames);
				       Log.w("Testing","Values1="+currentObject);
				  }
				  else {
					  return "Exception";
				  }
			 }
			 catch (Exception e) {
				 e.printStackTrace();
				 return "Exception";

						}
			 // null marks success; onPostExecute checks only for "Exception".
			 return null;

			}catch (Exception e) {
			e.printStackTrace();
			return "Exception";
		}

		}

		@Override
		protected void onPostExecute(String a) {
			 super.onPostExecute(a);
			 
			 progress.dismiss();
			 
			 // status stays "" unless an object reply set it, so an array reply never shows the
			 // overlay.
			 if(status.equals("no data") || "Exception".equals(a))
			 {
				 nodata.setVisibility(View.VISIBLE);
			 }
			 
			 


		     // Set even when nothing loaded, leaving an empty list under the overlay.
		     myAdapter = new  ArrayAdapter<String>
		     (Invoice.this, R.layout.listview,R.id.fistname,firstNames );
		     listView.setAdapter(myAdapter);

}
}
     
     
     /**
      * Opens the add screen with an empty "case" extra.
      */
     public void addbutton(View v)
     {
     	Intent main = new Intent(this,Add_Invoice_web.class);
		main.putExtra("case", "");
		startActivity(main);
     }
    /**
     * Starts MainActivity afresh before finishing, instead of only returning to the previous
     * screen.
     */
    public void Back(View v)
    {
    	Intent i = new Intent(this, MainActivity.class);
   	    startActivity(i);
   	 finish();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
