/*
 * Lets the user choose more members for one project. onCreate reads the session and the intent's
 * project id, name and staff-id list, then starts ImageDownload to load the member list.
 * ImageDownload fills the parallel name and id lists, binds the names to a multiple-choice
 * ListView and pre-checks rows whose ids were passed in. The Done button turns the checked rows
 * into a pipe-joined id string, and ImageDownload1 sends it with the project details. Both tasks
 * write the shared status field, which ImageDownload1's onPostExecute reads to decide between
 * opening Projects_Members and showing an error toast.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Project_add_member extends FragmentActivity {
	
	ListView listview,listview1;
	RelativeLayout nodata;
	UserSessionManager session;
	String vendorid,stafid,clientid,permission,token,key;
	ImageButton add;
	private String name="Project Members Screen";
	String proname,projectid;
	public String defaultmember;
	ArrayAdapter<String> myAdapter;
	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL+"/project/getmemberlist";
	private String EMPLOYEE_SERVICE_URI1 = URL+"/project/addmember";
	JSONObject str;
	String status="";
	/**
	 * Staff ids from the latest member-list load; cleared before each refill and intersected with
	 * str2 to pick rows to pre-check.
	 */
	ArrayList<String> str1 = new ArrayList<String>();
	/**
	 * Staff ids passed in by the calling screen under the "staffid" extra; replaced in onCreate.
	 */
	ArrayList<String> str2 = new ArrayList<String>();
	/**
	 * Display names built as "firstname lastname" in response order; this list backs the adapter,
	 * so a ListView position indexes it.
	 */
	ArrayList<String> str5= new ArrayList<String>();
	/**
	 * Staff ids appended in the same loop as str5, so str7.get(p) is the id of list row p.
	 */
	ArrayList<String> str7= new ArrayList<String>();
	JSONArray json1;
	Button cancel,done;
	RelativeLayout rel,backcolor;
	List<String> list = new ArrayList<String>();
	StringBuilder selected;
	/**
	 * sel holds the pipe-joined ids of the checked rows, built when Done is pressed and sent as
	 * "member".
	 */
	String allstaffid,stafid1,stafid2,sel;
	String colorfeatures;
	private static final String TAG = Project_add_member.class.getSimpleName();
	
	private Tracker mTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_add_member);
		session=new UserSessionManager(getApplicationContext());
		vendorid=session.getUserDetails().get("id");  
		 stafid=session.getUserDetails().get("sno");
		 clientid=session.getUserDetails().get("clientid");
		 permission=session.getUserDetails().get("permi"); 
		key=session.getUserDetails().get("key"); 
		token=session.getUserDetails().get("token"); 
		
		listview= (ListView) findViewById(R.id.listview);
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		done = (Button) findViewById(R.id.done);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor); 
		String colorfea=session.getUserDetails().get("colorfeatures");
		try {
			JSONObject	jsonobject = new JSONObject(colorfea);
			// The colour theme comes from the "Appointments" entry of the stored colorfeatures
			// JSON; backgroundcolor() reads it.
			colorfeatures=jsonobject.getString("Appointments");
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		
		Intent intent = getIntent();
		str2 = intent.getStringArrayListExtra("staffid");
		proname=intent.getStringExtra("proname");
		projectid=intent.getStringExtra("proid");
		new ImageDownload().execute("");
		System.out.println("output   "+str1);
		
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				selected=new StringBuilder();
		        // Entries can be false for rows that were unchecked again, so only true values are
		        // collected below.
		        SparseBooleanArray checked = listview.getCheckedItemPositions();
		        int size = checked.size(); // number of name-value pairs in the array
		        System.out.println(size);
		        // keyAt gives a list position, mapped to a staff id through str7; for example,
		        // checked rows 0 and 2 with ids "4" and "9" build "|4|9".
		        for (int i = 0; i < size; i++) {
		            int key = checked.keyAt(i);
		            boolean value = checked.get(key);
		            if (value) {
		            	String item=str7.get(key);
		            	
		            	selected.append("|").append(item);
		            }
		        }
		        
		        // With nothing checked, no request is sent.
		        if (selected.length() == 0) {
		        	Toast.makeText(Project_add_member.this, "Select a member", Toast.LENGTH_SHORT).show();
		        	return;
		        }
		        // Drops the leading pipe, so "|4|9" becomes "4|9".
		        sel=selected.substring(1);
		        System.out.println(sel);
		        Log.w("SEL", sel);
		        System.out.println(selected);
				new ImageDownload1().execute("");

			}
		});
		backgroundcolor();
	}


	  /**
	   * Takes a View so it can serve as a click handler; it closes the screen without sending
	   * anything.
	   */
	  public void Back(View v){
	   	finish();
	   }
	  
  
	  
	  @Override
		protected void onResume() {
			super.onResume();
		    // Set screen name.
		    Log.i(TAG, "Setting screen name: " + name);
		    mTracker.setScreenName(name);
		    		   
		    // Send a screen view.
		    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
     
  	//Background color
  	private void backgroundcolor(){
  		// The header and the body are themed by two separate chains; a value other than the four
  		// names leaves both backgrounds as they are.
  		if(colorfeatures.equals("blue")){
  	    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
  	      }
  	      else  if(colorfeatures.equals("orange")){
  	    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
  	      }
  	      else  if(colorfeatures.equals("green")){
  	    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
  	      }
  	      else  if(colorfeatures.equals("teal")){
  	    	  rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
  	      }
  	      
  	     	if(colorfeatures.equals("blue")){
 	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
 	      }
 	      else  if(colorfeatures.equals("orange")){
 	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
 	      }
 	      else  if(colorfeatures.equals("green")){
 	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
 	      }
 	      else  if(colorfeatures.equals("teal")){
 	    	  backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
 	      }
  		}
     
	  
	  	/**
	  	 * Sends the selected member ids for the project and, on a "success" status, moves on to
	  	 * the project members screen.
	  	 */
	  	private class ImageDownload1 extends AsyncTask<String, String, String> {
	  		ProgressDialog progress;
		  		@Override
		  	protected void onPreExecute() {
		  			super.onPreExecute();
		  			// The dialog cannot be cancelled, so the user waits until onPostExecute
		  			// dismisses it.
		  			progress = new ProgressDialog(Project_add_member.this);
		  			progress.setTitle("CRM"); 
		  	       	progress.setMessage("Loading Please wait ....");
		  	       	progress.setCancelable(false);
		  	       	progress.show();
		  		}
		  	@Override
		  	protected String doInBackground(String... paths) {
		  			String exceptionOccurred = null;
		  			try {
		  				// A null or non-numeric project id throws here, goes to the outer catch
		  				// and returns "Exception" without touching status.
		  				int a=Integer.parseInt(projectid);
		  				JSONObject jsonobj1 = new JSONObject();
		        		// Only projectid, member, venid, name, clientid and staffid carry values;
		        		// the other fields go as empty strings.
		        		jsonobj1.put("responsible", "");
		        		jsonobj1.put("status", "");
		        		jsonobj1.put("tags", "");
		        		jsonobj1.put("descrip", "");
		        		jsonobj1.put("category", "");
		        		jsonobj1.put("product", "");
		        		jsonobj1.put("location", "");
		        		jsonobj1.put("projectid", a);
		        		jsonobj1.put("start", "");
		        		jsonobj1.put("director", "");
		        		jsonobj1.put("member", sel);
		        		jsonobj1.put("removemember", "");
		        		jsonobj1.put("liked", "");
		        		jsonobj1.put("venid", vendorid);
		        		jsonobj1.put("name", proname);
		        		jsonobj1.put("projectnumber", "");
		        		jsonobj1.put("clientid", clientid);
		        		jsonobj1.put("staffid", stafid);
		        		jsonobj1.put("completion", "");
				// Hands the JSON text, token and key to httpclass.httpclass for the addmember URI
				// and gets the response text back.
				String response3 = httpclass.httpclass(Project_add_member.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI1);
		        	   	System.out.println(response3);

		        	   	// JSONArray Explaining
		        		try{
		        				Object json = new JSONTokener(response3).nextValue();
		        				// An object response only supplies the status that onPostExecute
		        				// checks.
		        				if (json instanceof JSONObject){
		        					// you have a JSONObject
		        										str=new JSONObject(response3);
		        										
		        										status=str.getString("status").toString();
		        										
		        					
		        	
		        				   }else if (json instanceof JSONArray){
		        	       			// you have a JSONArray
		        	       		
		        	       			json1 = new JSONArray(response3);
		        	       		     Log.w("TAG", "Json value :"+json1);
		        	       		     
		        	       		     
		        	       		// An array response appends each "firstname lastname" to str5, the
		        	       		// same list the adapter shows.
		        	       		int count = json1.length();
		        	       		     for (int i =0; i < count; i++) {
		        	       		    	 
		        	       			str = json1.getJSONObject(i);
		        	       			
		        	       			
		        	       			  String f1=str.getString("firstname").toString();
		        	       			  String f2=str.getString("lastname").toString();
		        	       			  String f3=f1+" "+f2;
		        	       			  str5.add(f3);
		        	       			  
		        	       			  
		        	       			  	      
		        	       		     }
		        	       		     
		        	       		     Log.w("Testing","Values1="+str);
		        	       			

		        	       		
		        	       		
		        		}
		        	   
		        		}catch (Exception e) {
		        				e.printStackTrace();}
		        	   		  			
		  			} catch (Exception exception) {
		  				exception.printStackTrace();
		   	        	  return "Exception";
		  			}
		  			
		  			// Null on success; onPostExecute ignores this value and reads status instead.
		  			return exceptionOccurred;
		  	}
		  		
		  	@Override
		  	protected void onPostExecute(String exceptionMessage) {
		  			super.onPostExecute(exceptionMessage);
		  			progress.dismiss();
		  			// status is shared with the member-list load, so if this request fails before
		  			// status is set, the earlier value decides.
		  			if(status.equals("success"))
		  		  		{
		  				  // finish() after starting the members screen keeps this picker out of
		  				  // the back stack.
		  				  Intent intent = new Intent(Project_add_member.this, Projects_Members.class);
							  intent.putExtra("projid", projectid);
							  intent.putExtra("proname", proname);  
							  startActivity(intent);
		  		  			finish();
		  		    
		  		}
		  		else {
		  			Toast.makeText(Project_add_member.this, "Save failed", Toast.LENGTH_SHORT).show();
		  		}
		  			
		  		}

		  		
		  	}
	  	
  
 /**
  * Loads the project's member list, fills str1, str5 and str7, and finds defaultmember.
  */
 private class ImageDownload extends AsyncTask<String, String, String> {
  	ProgressDialog progress;
	  	@Override
	  	protected void onPreExecute() {
	  super.onPreExecute();
	  progress = new ProgressDialog(Project_add_member.this);
	  progress.setTitle("CRM"); 
	        	progress.setMessage("Loading Please wait ....");
	        	progress.setCancelable(false);
	        	progress.show();
	  }
	  
	  
	  	@Override
	  	protected String doInBackground(String... paths) {
	  String exceptionOccurred = null;
	  try {
		  	 int a=Integer.parseInt(projectid);
		  	JSONObject jsonobj1 = new JSONObject();
		
		
		jsonobj1.put("venid", vendorid);
		jsonobj1.put("staffid", stafid);
		jsonobj1.put("projectid", a);
		String response3 = httpclass.httpclass(Project_add_member.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
  	   	System.out.println(response3);

  	   	// JSONArray Explaining
  		try{
  				Object json = new JSONTokener(response3).nextValue();
  				if (json instanceof JSONObject){
  					// you have a JSONObject
  										str=new JSONObject(response3);
  										
  										status=str.getString("status").toString();
  										
  					

  				   }else if (json instanceof JSONArray){
  	       			// you have a JSONArray
  	       		
  	       			json1 = new JSONArray(response3);
  	       		     Log.w("TAG", "Json value :"+json1);
  	       		     
  	       		   // Only str1 is cleared here; str5 and str7 are appended to as they stand.
  	       		   str1.clear();
  	       		     
  	       		int count = json1.length();
  	       		     for (int i =0; i < count; i++) {
  	       		    	 
  	       			str = json1.getJSONObject(i);
  	       			
  	       		// These reads throw JSONException when a key is missing; the inner catch then
  	       		// swallows it and leaves the lists partly filled.
  	       		str.getString("director");
  	       		str.getString("response");

  	       		String allstafid=str.getString("staffid");
   	       		str1.add(allstafid);
  	       			
  	       			 String f1=str.getString("firstname").toString();
	       			  String f2=str.getString("lastname").toString();
	       			  String f3=f1+" "+f2; 
	       			str5.add(f3);  
	       				
  	       			 String allstfid=str.getString("staffid").toString();
	       			  str7.add(allstfid);
  	       			
  	       			  
  	       		     }
  	       		     
  	      
  		// The second pass stops at the first member marked YES as director or response.
  		int count1 = json1.length();
  	       		     for (int i =0; i < count1; i++) {
  	       		    	 
  	       			str = json1.getJSONObject(i);
  	       			
  	       		String dire=	str.getString("director");
  	       		String res=	str.getString("response");
  	       		// A member with both flags "NO" sets defaultmember to "" and the search goes on.
  	       		if(dire.equals("NO") &&  res.equals("NO")){
  	       			defaultmember="";
  	       		}
  	       		
  	       		else{
  	       		if(dire.equals("YES")){
  	       			 stafid1=str.getString("staffid");
  	       		}
  	       		else{
  	       			stafid1="";
  	       		}
  	     
  	       		if(res.equals("YES")){
  	       			 stafid2=str.getString("staffid");
  	       		}
  	       		else{
  	       			stafid2="";
  	       		}
  	       		// For example, director "YES", response "NO" and staffid "7" give stafid1 "7",
  	       		// stafid2 "" and defaultmember "7|".
  	       		if(stafid1!="" && stafid2!=""){
  	        defaultmember=stafid1+"|"+stafid2;
  	        break;
  	       		}
  	       		else if(stafid1!=""){
  	  	        defaultmember=stafid1+"|";
  	  	        break;
  	  	       		}
  	       		else if(stafid2!=""){
  	  	        defaultmember=stafid2+"|";
  	  	        break;
  	  	       		}
  	       		}
  	       		  
  	       		     }
  	       		     System.out.println(defaultmember);
  	       		System.out.println(str1);
  	       		     Log.w("Testing","Values1="+str);
  	       			

  	       		
  	       		
  		}
  	   
  		}catch (Exception e) {
  				e.printStackTrace();}
  			
	  	} catch (Exception exception) {
	   exception.printStackTrace();
	   return "Exception";
	  }
	  
	  return exceptionOccurred;
	  	}
	  	
	  	@Override
	  	protected void onPostExecute(String exceptionMessage) {
	  		super.onPostExecute(exceptionMessage);
	  		progress.dismiss();

		// A "no data" status shows the placeholder, but the adapter is still bound to whatever
		// str5 holds.
		if(status.equals("no data"))
		{
			nodata.setVisibility(View.VISIBLE);
		}
		// The multiple-choice row layout shows a checkbox next to each name in str5.
		myAdapter= new ArrayAdapter<String>(Project_add_member.this,android.R.layout.simple_list_item_multiple_choice,str5);
		listview.setAdapter(myAdapter);
		
		// Keeps only loaded ids that were also passed in; for example, str1 [3,5,8] and str2 [5,9]
		// leave [5].
		ArrayList<String> few = new ArrayList<String>(str1);
		few.retainAll(str2);
		System.out.println("few"+few);
		System.out.println("few1"+str7);
		for (int c=0;c<few.size();c++){
			
		// str7 runs parallel to str5, so an id's index in str7 is its row; in the example, id 5 at
		// index 1 checks row 1.
		int position=str7.indexOf(few.get(c));
		System.out.println(position);
		listview.setItemChecked(position, true);
		}
		
	  	}
	}
	}
