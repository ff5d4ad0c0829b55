/*
 * Shows the signed-in user's due payments as a list of first names and lets them open one for
 * details or payment. onCreate reads session values, wires the navigation buttons, applies the
 * color theme and starts ImageDownload. Its background step posts the session identifiers to the
 * getdatadue endpoint and fills json1 and firstNames, and onPostExecute binds firstNames to the
 * list. Tapping a row offers a payment-method dialog that forwards the matching json1 element as a
 * string extra to a detail or browser screen. The search action filters the list adapter, which
 * exists only after the load finishes.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Payments extends FragmentActivity{
	String URL= globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL+"/payments/getdatadue";
	private String METHODNAME = "getdatadueResult";
	UserSessionManager session;
	ListView listView;
	String vendorid,stafid,permission,loginuser,token,key,colorfeatures;
	JSONObject currentObject;
	JSONArray json1,filterjson,json2;
	ArrayList<String> firstNames = new ArrayList<String>();
	ArrayList<String> secondList = new ArrayList<String>();
	ArrayList<String> thirdList = new ArrayList<String>();
	ArrayList<String> fourthList = new ArrayList<String>();
	ImageButton imageButton,imageButtons;
	TextView paidlist,paymentmethod;
	SearchView search;
	RelativeLayout rel,nodata;
	ArrayAdapter<String> myAdapter,youAdapter;
	private Tracker mTracker;
	private String name = "Payments Screen";
	private static final String TAG = Invoice.class.getSimpleName();
	private int arg2;
	RelativeLayout backcolor;
	TextView exporttxt,titles;
	WebView website;
	/**
	 * client and status start empty. client becomes "yes" only for customers, and status is set
	 * only when the server answers with an object, so onPostExecute can compare status without a
	 * null check.
	 */
	String clientid,client = "",status = "",extraText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payments);
		// Obtain the shared Tracker instance.
	    GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
	    mTracker = application.getDefaultTracker();
	    imageButton =(ImageButton) findViewById(R.id.imageButton);
	    imageButton.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent i = new Intent(Payments.this, MainActivity.class);
	    		startActivity(i);
	    	}});
	    titles =(TextView) findViewById(R.id.titles);
	    titles.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent i = new Intent(Payments.this, MainActivity.class);
	    		startActivity(i);
	    	}});
	    imageButtons =(ImageButton) findViewById(R.id.imageButtons);
	    imageButtons.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent i = new Intent(Payments.this, AddPayments.class);
	    		startActivity(i);
	    	}});
	    paidlist =(TextView) findViewById(R.id.paidlist);
	    paidlist.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent i = new Intent(Payments.this, Paidlist.class);
	    		startActivity(i);

	    	}});
	    // Every identifier in the request body and the auth call comes from the stored session
	    // map. These reads must run before ImageDownload is executed below, because doInBackground
	    // reads these fields.
	    session=new UserSessionManager(getApplicationContext());
	   	vendorid=session.getUserDetails().get("id");
	   	stafid=session.getUserDetails().get("sno");
		permission=session.getUserDetails().get("permi");
		clientid=session.getUserDetails().get("clientid");
	    loginuser=session.getUserDetails().get("loginuser");
	    key=session.getUserDetails().get("key");
	    token=session.getUserDetails().get("token");
	    imageButtons =(ImageButton) findViewById(R.id.imageButtons);
	    String colorfea=session.getUserDetails().get("colorfeatures");
	    rel = (RelativeLayout)findViewById(R.id.rel);
	    exporttxt =(TextView)findViewById(R.id.exporttxt);
	    backcolor = (RelativeLayout)findViewById(R.id.backcolor);
		// The stored colorfeatures value is a JSON object keyed by screen, and this screen uses
		// its "Payments" entry. For example, {"Payments":"teal"} gives "teal". A missing or
		// unreadable value is printed and leaves the layout's default backgrounds.
		try {
			JSONObject jobj = new JSONObject(colorfea);
			colorfeatures=jobj.getString("Payments");
		} catch (Exception e) {
			e.printStackTrace();
			colorfeatures = "";
		}
	    // Customers see the list as a full-access client: the staff id becomes "00", client is
	    // flagged "yes" and permission is forced. This must happen before the task starts so the
	    // request body carries these values.
	    if(loginuser.equals("Customer")){
	    	stafid = "00";
			client = "yes";
			permission = "Full Access";
	    }
		
		listView =(ListView) findViewById(R.id.listview);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		
		ImageDownload objj = new ImageDownload();
		objj.execute("");
		menuoptions();
		// Dialog choices by index: 0 and 2 both open Paymentdetails with the update-invoice
		// endpoint, and 1 opens Mybrowser with the client-payment endpoint and no methodname. 3
		// (Cancel) matches no branch, so the dialog just closes.
		final String[] values = { "View Details","By Online", "By Cash","Cancel"};
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			// The tapped name's index in firstNames indexes json1, relying on firstNames being filled
			// from json1 in the same order. For example, tapping the third name sends json1 element
			// 2, serialized, as the "det" extra.
			public void onItemClick(AdapterView<?> parent, View view, final int itemPosition, long id) { 
				final int row = globalclass.sourceIndex(firstNames, parent.getItemAtPosition(itemPosition));
				AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(Payments.this);
				alertdialogbuilder.setTitle("Choose Your Payment Method ");
				alertdialogbuilder.setItems(values, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int position) {
						Arrays.asList(values).get(position);
						String valueInString = Arrays.asList(values).get(position).toString();
						if(position ==0){
							Intent i = new Intent(Payments.this, Paymentdetails.class);
							i.putExtra("det",  json1.optJSONObject(row).toString());
							i.putExtra("move","Move to active:");
							i.putExtra("URLname","/invoice/updateinvoice");
							i.putExtra("methodname","updateinvoiceResult");
							startActivity(i);
						}
						if(position ==1){
							Intent i = new Intent(Payments.this, Mybrowser.class);
							i.putExtra("det",  json1.optJSONObject(row).toString());
							i.putExtra("move","Move to active:");
							i.putExtra("URLname","/invoice/clientpayment");
							startActivity(i);
						}
						if(position ==2){
							Intent i = new Intent(Payments.this, Paymentdetails.class);
							i.putExtra("det",  json1.optJSONObject(row).toString());
							i.putExtra("move","Move to active:");
							i.putExtra("URLname","/invoice/updateinvoice");
							i.putExtra("methodname","updateinvoiceResult");
							startActivity(i);

						}
					}
				});
				AlertDialog dialog = alertdialogbuilder.create();
				dialog.show();
			}
		});
		exporttxt =(TextView)findViewById(R.id.exporttxt);
		exporttxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Payments.this, ExportPayments.class);
				i.putExtra("Title","Payment Report");
				i.putExtra("URLname","/inquiriesreport.svc/invoicereport");
				i.putExtra("methodname","invoicereportResult");
				startActivity(i);
				
			}});
		backgroungcolor();
	}

	/**
	 * Paints the header, the export button and the page background from colorfeatures. Values
	 * other than blue, orange, green or teal leave the layout's default backgrounds.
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

	private void menuoptions() {
		if(loginuser.equals("Customer")){
			imageButtons.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns to MainActivity and finishes this screen so it is not kept on the back stack.
	 */
	public void Back(View v)
	{
		Intent i = new Intent(this,MainActivity.class);
		startActivity(i);
		this.finish();
	}
	public void addbutton(View v)
	{
		Intent main = new Intent(this,Add_Invoice_web.class);
		main.putExtra("case", "");
		startActivity(main);
	}
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	       // Inflate the menu; this adds items to the action bar if it is present.
	       getMenuInflater().inflate(R.menu.menu_inquiry, menu);
	       search =(SearchView) menu.findItem(R.id.action_search).getActionView();

	       return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {		
			// The search item installs the filter listener. new_lead and address_book are consumed
			// with handled still true but do nothing.
			case R.id.action_search:
				openSearch();
				handled = true;
				break;
			case R.id.new_lead:
				break;
		
			case R.id.address_book:	
			break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	/**
	 * Typing and submitting both run the same filter on myAdapter, which matches against
	 * firstNames. myAdapter is assigned only in onPostExecute, so filtering depends on the load
	 * having completed.
	 */
	private void openSearch() {	
		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
	
	     	@Override
	        public boolean onQueryTextChange(String newText) {
	     		myAdapter.getFilter().filter(newText);
	     		return true;
	         }
	     	
	     	public boolean onQueryTextSubmit(String query) {
	     		myAdapter.getFilter().filter(query);
	     		return true;
	         }
	    };
	    search.setOnQueryTextListener(textChangeListener);

	}

	/**
	 * Loads due payments. onPreExecute blocks the screen with a non-cancelable progress dialog,
	 * doInBackground fetches and parses off the main thread, and onPostExecute dismisses the
	 * dialog and binds the list.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Payments.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		@Override
		protected String doInBackground(String... params1) {
			try{
				// The body fields come from the session and the customer override in onCreate.
				// token and key are passed separately to httpclass.
				JSONObject jsonobj =new JSONObject();
				jsonobj.put("venid",vendorid);
				jsonobj.put("staffid",stafid);
				jsonobj.put("permission",permission);
				jsonobj.put("client",client);
				jsonobj.put("clientid",clientid);
				 String response3 =httpclass.httpclass(Payments.this,jsonobj.toString(),token,key,EMPLOYEE_SERVICE_URI) ;
				  System.out.println(response3);
				  try{    
					  // The response shape decides the outcome. An object carries a status, such
					  // as "no data", and no rows, while an array is the list of payment records.
					  Object json = new JSONTokener(response3).nextValue();  
					  if (json instanceof JSONObject){
					  currentObject = new JSONObject(response3);
					  status = currentObject.getString("status").toString();
					  }else if (json instanceof JSONArray){      
						  json1 =  new JSONArray(response3);
						  Log.w("TAG", "Json value :" + json1);
						  int count = json1.length();

						  // Each record adds its firstname in array order. A record without that
						  // key throws, ending the loop but keeping the names collected so far.
						  for (int i = 0; i < count; i++) {
								currentObject = json1.getJSONObject(i);
								 String fname = currentObject.getString("firstname").toString();
								 firstNames.add(fname);

							}
						 System.out.println("hiii "+thirdList);
						Log.w("Testing", "Values1=" + currentObject);
				  }  
				  }catch(Exception e)  
				  {
				  e.printStackTrace();
				  }
				  // null marks success and "Exception" marks a failure while building or sending
				  // the request. onPostExecute ignores this value either way.
				  return null;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return "Exception";
				} catch (Exception e1) {
					e = e1;
				}
			}
			return "";
		}

		
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// Only the object-shaped "no data" response reveals the empty-state view. The adapter
			// is still bound, over an empty list in that case.
			if(status.equals("no data")){
				nodata.setVisibility(View.VISIBLE);
			}
			myAdapter = new ArrayAdapter<String>(Payments.this,R.layout.listview,R.id.fistname
				    , firstNames);
			listView.setAdapter(myAdapter);
		}}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
	    // Records a screen view every time the activity returns to the foreground, not just when
	    // it is first created.
	    mTracker.setScreenName(name);
	    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	protected void alertbox(String title, String mymessage) {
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
	   /**
	    * Pads single digits to two characters; for example, 7 becomes "07" while 12 stays "12".
	    */
	   public String checkDigit(int number) {
	        return number <= 9 ? "0" + number : String.valueOf(number);
	    }

	/**
	 * Keeps navigation inside the WebView. Each requested URL is loaded into the same view, and
	 * returning true stops the system from handling it.
	 */
	private class MyBrowser extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}

}
