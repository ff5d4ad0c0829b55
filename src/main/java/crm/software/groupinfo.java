/*
 * Lets the user pick chat members from a list loaded from the server, then opens a two-person
 * room, creates a named group room, or adds members to an existing group. onCreate reads the
 * intent extras and the session, starts ImageDownload to fill four parallel member lists, and
 * wires the list rows and the next button. A row tap or the next button builds membersId,
 * memberCounts and nameOfMember in fields, points EMPLOYEE_SERVICE_URI at the matching endpoint,
 * and starts ImageDownload1, which posts those fields and moves to the chat or group screen. Both
 * tasks read and write shared fields such as responseObject and EMPLOYEE_SERVICE_URI, so those
 * fields must be set before a task is executed.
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
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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

public class groupinfo extends FragmentActivity {

	RelativeLayout rel,backcolor;
	TextView titles,next;
	String colorfeatures;
	String firstname;
	String lastname;
	String vendorid,loginuser;
	String stafid;
	String clintid;
	String stafsid;
	String categoryid,categoryname = "";
	EditText group;
	String message;
	String memberId,roomId,login;
	UserSessionManager session;
	
	private String name = "Groupinfo Screen";
	/**
	 * Log tag for the screen-name message in onResume; its text comes from the Inquiry class name,
	 * not from this class.
	 */
	private static final String TAG = Inquiry.class.getSimpleName();
	private Tracker mTracker;
	
	
	//Sending Message web services
		String URL=globalclass.DomainURL;
		/**
		 * Starts as the member-list endpoint. onCreate switches it for customers, and the click
		 * handlers overwrite it with the createroom or addgroupmember endpoint just before
		 * ImageDownload1 runs, so the next task posts to whichever value was assigned last.
		 */
		private String EMPLOYEE_SERVICE_URI=URL+"/message/getalluserdetails";
		private String METHODNAME = "getalluserdetailsResult";
		String status = "";
	
		//Assigning the values from webservices to arraylist
		ArrayList<String> firstNames = new ArrayList<String>();
		ArrayList<String> lastNames = new ArrayList<String>();
		ArrayList<String> memberIds = new ArrayList<String>();
		ArrayList<String> onlineStatuses = new ArrayList<String>();
		ArrayList<String> desc = new ArrayList<String>();
		ArrayList<String> categoryID = new ArrayList<String>();
		/**
		 * Ids already in the room being edited, taken from the keys of the inmem extra;
		 * ImageDownload leaves them out of the list, and the next button sends them again together
		 * with the new picks.
		 */
		ArrayList<String> existingMemberIds = new ArrayList<String>();
		ArrayList<String> nameOfMembers = new ArrayList<String>();
		/**
		 * Replaced in onCreate by the MemberId extra; ImageDownload marks a listed member "Yes"
		 * exactly when its id appears here.
		 */
		ArrayList<String> selectedMemberIds = new ArrayList<String>();
		String str7;

		ListView listView;
		ImageAdapter imageAdapter;
		ArrayAdapter<String> myAdapter;
		
		/**
		 * Shared by both tasks: ImageDownload leaves its last parsed object here, and
		 * ImageDownload1 overwrites it with the room reply whose roomId, count, membersId and
		 * nameOfMember feed the Chats intent.
		 */
		JSONObject responseObject;
		JSONArray responseArray;
		JSONArray staffArray;
		JSONObject staffObject;
		
		JSONArray customerArray;
		JSONObject customerObject;
		/**
		 * Built by the click handlers and serialized by ImageDownload1: nameOfMember maps each
		 * member id to a display name, and memberCounts maps each id to "0".
		 */
		JSONObject nameOfMember;
		/**
		 * Comma-joined member ids such as "A,B,C"; the request sends it as membersId and, when
		 * editing an existing group, also as visibleMember.
		 */
		String membersId;
		JSONObject memberCounts;
		
		String key,token;
		/**
		 * Parsed from the inmem extra only when login is "grop"; in that mode the next button
		 * reuses this same object as nameOfMember, so new names are added into it.
		 */
		JSONObject existingNameOfMember;
		
		/**
		 * Room title that ImageDownload1 takes from the reply and passes to Chats as name; the
		 * local groupname in onCreate shadows it and only fills the text box.
		 */
		String groupname;
		String groupName;
		
		JSONArray filterJson;
		String userName;
		String zone;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupinfo);
		
		// Google Analytics
			GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
			mTracker = application.getDefaultTracker();
		
		
		group = (EditText) findViewById(R.id.group);
		
		Intent main = getIntent();
		selectedMemberIds = main.getStringArrayListExtra("MemberId");
		message = main.getStringExtra("message");
		memberId=main.getStringExtra("mem");
		roomId = main.getStringExtra("roomId");
		categoryid = main.getStringExtra("categoryid");
		login = main.getStringExtra("login");
		String nameofmem= main.getStringExtra("inmem");
		String groupname = main.getStringExtra("groupname");
		
		
		// A login of "grop" means members are being added to an existing group: the name box gets
		// that group's name and is locked, and the ids already in it are collected so they are not
		// offered again.
		if(login.equals("grop"))
		{
			try {
				// inmem is a JSON object keyed by member id; names() returns null for an empty
				// object, hence the null check below.
				existingNameOfMember = new JSONObject(nameofmem);
				JSONArray jsonArray = existingNameOfMember.names();
				group.setText(groupname);
				group.setFocusable(false);
				if (jsonArray != null) {
				    int len = jsonArray.length();
				    for (int i=0;i<len;i++){
				    	existingMemberIds.add(jsonArray.get(i).toString());
				    }
				}
				
			} catch (JSONException e) {
				// On bad JSON, existingMemberIds stays empty and existingNameOfMember stays null.
				e.printStackTrace();
			}
					
		}
		
		
		
		//Getting Values from Session
		session = new UserSessionManager(getApplicationContext());
		// key and token are handed to httpclass with every request made by both tasks.
		vendorid=session.getUserDetails().get("id");
		stafid=session.getUserDetails().get("sno");
		clintid=session.getUserDetails().get("clientid");
		firstname=session.getUserDetails().get("firstname");
		lastname=session.getUserDetails().get("lastname");
		loginuser=session.getUserDetails().get("loginuser");
		 key=session.getUserDetails().get("key");
		 token=session.getUserDetails().get("token");
		String colorfea=session.getUserDetails().get("colorfeatures");

	

		 rel=(RelativeLayout)findViewById(R.id.rel);
		 next=(TextView) findViewById(R.id.next);

		 backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		 
		 // The colorfeatures session value is JSON text whose Message entry names the theme; if
		 // parsing fails, colorfeatures stays null.
		 try {
				JSONObject color_obj = new JSONObject(colorfea);
				colorfeatures=color_obj.getString("Message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 
			// Customers load members from a separate endpoint, whose reply ImageDownload reads by
			// people_category instead of Staffs and Customers.
			if (loginuser.equals("Customer")) 
			{
				EMPLOYEE_SERVICE_URI = URL+"/message/getalluserdetailsclient";
				
			} 
		
		
		
		// Reads rel, backcolor and colorfeatures, so it must run after they are assigned above.
		backgroungcolor();
		
		listView = (ListView) findViewById(R.id.listview);

		
		// The adapter is attached only when this task finishes, so until then the list is empty
		// and next finds nothing checked.
		new ImageDownload().execute("");
		
		// Row taps act only outside group mode and make a two-person room. For example, memberId A
		// and a tapped row B give membersId "A,B", memberCounts {A:"0",B:"0"} and a name under
		// each key.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				if(!message.equals("groupmsg")){
					// position indexes memberIds, firstNames and lastNames alike because
					// ImageAdapter draws its rows from those same parallel lists.
					String memid = memberIds.get(position);
					String fname = firstNames.get(position);
					String lname = lastNames.get(position);
					membersId = memberId+","+memid;
					
					
					//Create Room Coding

						memberCounts = new JSONObject();
						nameOfMember = new JSONObject();
						try {
							memberCounts.put(memberId, "0");
							memberCounts.put(memid, "0");
							
							nameOfMember.put(memberId,firstname+" "+lastname);
							nameOfMember.put(memid,fname+" "+lname);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						 // The URI must be switched before execute, since ImageDownload1 reads
						 // this field in doInBackground.
						 EMPLOYEE_SERVICE_URI = URL+"/message/createroom";
						 METHODNAME = "createroomResult";
						
						new ImageDownload1().execute("");
					
				}
			}
		});
		
		
		
		// next is shown only in group mode. It needs a non-empty group name, then either adds the
		// checked rows to the existing room or creates a new group room.
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!group.getText().toString().equals("")) 
				{
							
							try{
							
							int len = listView.getCount();
							// Checked positions in the multiple-choice list; that list is built
							// from firstNames, so position i maps to memberIds.get(i).
							SparseBooleanArray sp=listView.getCheckedItemPositions();
							
							if (login.equals("grop")) 
							{
								StringBuilder builder = new StringBuilder();
								memberCounts = new JSONObject();
								nameOfMember = new JSONObject();
								
								// The JSONObject created just above is dropped; the existing
								// member-name object is extended in place instead.
								nameOfMember = existingNameOfMember;
								
								System.out.println(nameOfMember);
								
								// Existing members come first in membersId and each gets a count
								// of "0"; their names are already in nameOfMember.
								for (int a=0;a<existingMemberIds.size();a++) 
								{
									builder.append(existingMemberIds.get(a).toString()).append(",");
									memberCounts.put(existingMemberIds.get(a).toString(), "0");
								    
								}
								
								for(int i=0;i<len;i++)
								{
									if(sp.get(i)){
										String s = memberIds.get(i);
										String fname = firstNames.get(i).toString();
										String lname = lastNames.get(i).toString();
										
										builder.append(memberIds.get(i)).append(",").toString();
										memberCounts.put(memberIds.get(i).toString(), "0");
										nameOfMember.put(memberIds.get(i).toString(), fname+" "+lname);
									}
									
								}
								// Drops the trailing comma, so existing ids a and b plus a checked
								// c turn "a,b,c," into "a,b,c".
								builder.setLength(builder.length()-1);
								
								 // Removes any backslashes from the joined ids before they are
								 // sent.
								 membersId=builder.toString().replace("\\", "");
								 
								 System.out.println(nameOfMember);
								 System.out.println(memberCounts);
								 
								 System.out.println(nameOfMember);
							//Add Room Member...
								 EMPLOYEE_SERVICE_URI = URL+"/message/addgroupmember";
								 METHODNAME = "addgroupmemberResult";
								new ImageDownload1().execute("");
								
							}
							else{
								
								StringBuilder builder = new StringBuilder();
								
								// The signed-in member always leads the list, so the builder is
								// never empty when its trailing comma is cut.
								builder.append(memberId).append(",");
								memberCounts = new JSONObject();
								
								memberCounts.put(memberId, "0");
								
								nameOfMember = new JSONObject();
								
								nameOfMember.put(memberId,firstname+" "+lastname);
								
								
								for(int i=0;i<len;i++)
								{
									if(sp.get(i)){
										String s = memberIds.get(i);
										String fname = firstNames.get(i).toString();
										String lname = lastNames.get(i).toString();
										
										builder.append(memberIds.get(i)).append(",").toString();
										memberCounts.put(memberIds.get(i).toString(), "0");
										nameOfMember.put(memberIds.get(i).toString(), fname+" "+lname);
									}
									
								}
								builder.setLength(builder.length()-1);
								
								 membersId=builder.toString().replace("\\", "");
							
								 EMPLOYEE_SERVICE_URI = URL+"/message/createroom";
								 METHODNAME = "createroomResult";
								
								new ImageDownload1().execute("");
							}
							}catch(JSONException e)
							{
						    	  e.printStackTrace();
						    }
							
				}
				else
				{
					alertbox("Message", "Please enter group name");
				}
				
			}
		});
	
	}
	

	
	/**
	 * Posts the room request built from the shared fields to EMPLOYEE_SERVICE_URI and then opens
	 * the next screen. doInBackground returns "Exception" on failure and null on success, and
	 * onPostExecute picks its path from that result and from login.
	 */
	private class ImageDownload1 extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(groupinfo.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
			}

		@Override
		protected String doInBackground(String... params) {
		
			try {
				JSONObject jsonobj1 = new JSONObject();
				
			//Room 
		    	  jsonobj1.put("memberId", memberId);
		    	  jsonobj1.put("membersId", membersId.toString());
		    	  // count and nameOfMember are sent as JSON text nested inside the outer object,
		    	  // with backslashes removed.
		    	  jsonobj1.put("count", memberCounts.toString().replace("\\", ""));
		    	  jsonobj1.put("nameOfMember", nameOfMember.toString().replace("\\", ""));
		    	  jsonobj1.put("groupName",group.getText().toString());
		    	  jsonobj1.put("categoryid", categoryid);
		    	
		    	  // When adding to a group, the request also names the room and sends the full id
		    	  // list as the visible members.
		    	  if(login.equals("grop"))
		    	  {  jsonobj1.put("roomId", roomId);
		    	  jsonobj1.put("visibleMember", membersId.toString());
		    	  
		    	  }
				
				// Blocking network call on the worker thread; the text reply is parsed below.
				String response3 = httpclass.httpclass(groupinfo.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
				
				System.out.println(response3);
				
				try {
					// nextValue shows whether the reply is an object, an array or something else;
					// anything else is treated as a failure.
					Object jsonss = new JSONTokener(response3).nextValue();
					
					
					// An object reply is kept as responseObject, and only its status is read here.
					if (jsonss instanceof JSONObject) 
					{
						responseObject = new JSONObject(response3);
						status=responseObject.getString("status").toString();
					
					}else if (jsonss instanceof JSONArray) 
					{
							responseArray = new JSONArray(response3);
							Log.w("TAG", "Json value :"+responseArray);
								
								// Only the first element of an array reply is used.
								responseObject = responseArray.getJSONObject(0);
							
								groupname = responseObject.getString("groupName").toString();
								
								// A private room has no group name, so the other member's name is used
								if(groupname.equals(""))
								{
									JSONObject object6 = new JSONObject(responseObject.getString("nameOfMember").toString());
									JSONArray namearray = object6.names();
									// If the first key is the signed-in member, the second key's
									// name is taken; otherwise the first key's name is taken.
									if(memberId.equals(namearray.get(0).toString()))
									{
										groupname = object6.getString(namearray.get(1).toString());
									}
									else{
										groupname = object6.getString(namearray.get(0).toString());
									}
								}
							
								Log.w("Testing", "Values1="+responseObject);
						
				    }
				    else
				    {
				    	return "Exception";
				    }
				
				} catch (Exception e) {
					
					e.printStackTrace();
					return "Exception";
				}
			
				// null tells onPostExecute the request succeeded.
				return null;
				
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception"; 
			}   
		}
		
		protected void onPostExecute(String exceptionMessage) 
	    {
	    	super.onPostExecute(exceptionMessage);
	    	
	    	progress.dismiss();
	    
	    	// A failed request, or a new room with no reply object, shows an alert and stays on
	    	// this screen.
	    	if ("Exception".equals(exceptionMessage) || (!login.equals("grop") && responseObject == null)) {
	    		alertbox("Message", "Unable to create room, please try again");
	    		return;
	    	}
	    
	    	try {
	    		// Editing a group goes back to groupinfo1 with the same room id and needs no
	    		// fields from the reply.
	    		if(login.equals("grop"))
				{
					Intent main = new Intent(groupinfo.this, groupinfo1.class);
					main.putExtra("roomid",roomId);
					main.putExtra("memberId", memberId);
					main.putExtra("categoryid", categoryid);
					startActivity(main);
					finish();
				}
				else {
					Intent main = new Intent(groupinfo.this, Chats.class);
					main.putExtra("roomId",responseObject.getString("roomId").toString());
					main.putExtra("memberId", memberId);
					main.putExtra("paging", "1");
					main.putExtra("unread","0");
					// The reply's count, membersId and nameOfMember are passed on to Chats as
					// strings.
					main.putExtra("unread1", responseObject.getString("count").toString());
					main.putExtra("membersid", responseObject.getString("membersId").toString());
					main.putExtra("name", groupname);
					main.putExtra("categoryid", categoryid);
					main.putExtra("nameOfMember", responseObject.getString("nameOfMember").toString());
					// select tells Chats whether the room came from group mode or from a
					// single-row tap.
					if(message.equals("groupmsg"))
					{
						main.putExtra("select", "group");
					}
					else{
						main.putExtra("select", "private");
					}

					startActivity(main);
					finish();
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
	 }
		
	}



	/**
	 * Row adapter for the single-tap list: it shows each first name and, from the matching status
	 * flag, an online or offline drawable. getView reuses convertView when one is given and
	 * otherwise inflates groupadapter.
	 */
	public class ImageAdapter extends BaseAdapter 
	{
		private Context context;
		ArrayList memID, fname, lname, online;

		public ImageAdapter(Context context,ArrayList fname,ArrayList lname,ArrayList memID,ArrayList online) {
			this.context = context;
			this.fname = fname;
			this.lname= lname;
			this.memID = memID;
			this.online = online;
		}

		@Override
		public int getCount() {
			
			// The row count follows fname, which must be as long as online because getView indexes
			// both by position.
			return fname.size();
		}

		@Override
		public Object getItem(int position) {
			return fname.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
 
	
		    @Override
		    public View getView(final int position, View convertView,
		            ViewGroup parent) 
		    {
		    	View v = convertView;
		    	
		        if (v == null) {
		            v = getLayoutInflater().inflate(R.layout.groupadapter, parent, false);
		        }
		        
		        TextView name = (TextView) v.findViewById(R.id.name);
		        ImageView onlines = ( ImageView)v.findViewById(R.id.online);
          
		            name.setText(fname.get(position).toString());
		            // A status of "Yes" or "No" picks the drawable; an empty status leaves the
		            // background as it is.
		            if (online.get(position).toString().equals("Yes")) {
		            	onlines.setBackground(getResources().getDrawable(R.drawable.online));
					}
		            else if (online.get(position).toString().equals("No")) 
		            {
		            	onlines.setBackground(getResources().getDrawable(R.drawable.offline));
										
					}
		            else if (online.get(position).toString().equals("")) {
		            	
		            }
		           
		            
		        return v;
		    }

		}
 
	/**
	 * Fetches members for the signed-in vendor, staff and client ids and appends those not already
	 * in the room to the four parallel lists; onPostExecute then picks the list style from
	 * message.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(groupinfo.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
			}

		@Override
		protected String doInBackground(String... params) 
		{
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("venid", vendorid);
				jsonobj1.put("staffid", stafid);
				jsonobj1.put("clientid", clintid);
				
				String response3 = httpclass.httpclass(groupinfo.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
				
				System.out.println(response3);
				
				try {
					Object jsonss = new JSONTokener(response3).nextValue();
					
					
					if (jsonss instanceof JSONObject) 
					{
						responseObject = new JSONObject(response3);
						status=responseObject.getString("status").toString();
						
						// Customer replies carry people_category, an array of key names; each of
						// those keys holds an array of staff objects in the same reply.
						if (loginuser.equals("Customer")) 
						{
							JSONArray jsonArray = new JSONArray(responseObject.getString("people_category").toString());
							System.out.println(jsonArray);
							for (int i = 0; i < jsonArray.length(); i++) 
							{
								staffArray = new JSONArray(responseObject.getString(jsonArray.get(i).toString()));
								int count = staffArray.length();
								for (int a = 0; a < count; a++) 
								{
									staffObject = staffArray.getJSONObject(a);
									String venid = staffObject.getString("venid").toString();
									String staffid = staffObject.getString("staffid").toString();

									// The Java literal "\\|" is a backslash followed by a bar, and
									// replace removes the backslash, so venid 5 and staffid 12
									// give "5|12|00".
									String memID = (venid + "\\|" + staffid + "\\|00").toString().replace("\\", "");
									
									// Members already in the room are skipped in all four lists at
									// once, so the lists stay in step.
									if(!existingMemberIds.contains(memID))
									{
										memberIds.add(memID);
										firstNames.add(staffObject.getString("firstname").toString());
										lastNames.add(staffObject.getString("lastname").toString());
									
									// Status is "Yes" only for ids listed in the MemberId extra
									// and "No" for all others.
									if(selectedMemberIds.contains(memID))
									{
										onlineStatuses.add("Yes");
									}
									else{
										onlineStatuses.add("No");
									}
									 
									}
									
									
									
								}
							}
							
						}
						else{
							// Non-customer replies hold a Staffs array and a Customers array, each
							// stored as JSON text.
							staffArray = new JSONArray(responseObject.getString("Staffs").toString());
							int count = staffArray.length();
							for (int a = 0; a < count; a++) 
							{
								staffObject = staffArray.getJSONObject(a);
								String venid = staffObject.getString("venid").toString();
								String staffid = staffObject.getString("staffid").toString();

								String memID = (venid + "\\|" + staffid + "\\|00").toString().replace("\\", "");
								
								if(!existingMemberIds.contains(memID))
								{
									memberIds.add(memID);
									firstNames.add(staffObject.getString("firstname").toString());
									lastNames.add(staffObject.getString("lastname").toString());
								
								if(selectedMemberIds.contains(memID))
								{
									onlineStatuses.add("Yes");
								}
								else{
									onlineStatuses.add("No");
								}
								 
								}
							}
							
							 customerArray = new JSONArray(responseObject.getString("Customers").toString());
								int cucount = customerArray.length();
								for (int c = 0; c < cucount; c++) 
								{
									customerObject = customerArray.getJSONObject(c);
									String clientid = customerObject.getString("clientid").toString();
									
									// Customer ids fill the last slot instead, so clientid 7 gives
									// "00|00|7".
									String memID = ("00|00|" + clientid).toString();
									
									if(!existingMemberIds.contains(memID))
									{
										memberIds.add(memID);
										firstNames.add(customerObject.getString("firstname").toString());
										lastNames.add(customerObject.getString("lastname").toString());
									
									if(selectedMemberIds.contains(memID))
									{
										onlineStatuses.add("Yes");
									}
									else{
										onlineStatuses.add("No");
									}
									 
									}
								}
						}
					
					}else if (jsonss instanceof JSONArray) 
					{
							responseArray = new JSONArray(response3);
							Log.w("TAG", "Json value :"+responseArray);
							// An array reply adds no members and leaves only its last element in
							// responseObject.
							for(int i=0;i<responseArray.length();i++)
							{
								
								responseObject = responseArray.getJSONObject(i);
								
							}	
							
								Log.w("Testing", "Values1="+responseObject);
						
				    }
				    else
				    {
				    	return "Exception";
				    }
				
				} catch (Exception e) {
					
					e.printStackTrace();
					return "Exception";
				}
			
				return null;
				
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception"; 
			}   
		}
		
		protected void onPostExecute(String exceptionMessage) 
	    {
	    	super.onPostExecute(exceptionMessage);
	    	
	    	progress.dismiss();
	    
	    	// Group mode shows the name box, the next button and a multiple-choice list of first
	    	// names whose checks next reads; otherwise ImageAdapter rows respond to single taps.
	    	if (message.equals("groupmsg")) {
	    		next.setVisibility(View.VISIBLE);
	    		group.setVisibility(View.VISIBLE);
	    		ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(groupinfo.this, android.R.layout.simple_list_item_multiple_choice, firstNames);
				listView.setAdapter(titleAdapter1);
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			} else {
				imageAdapter = new ImageAdapter(groupinfo.this,firstNames, lastNames,memberIds,onlineStatuses);
				listView.setAdapter(imageAdapter);
			}
	    	// The adapter is set even after a failure, so the list shows whatever members were
	    	// parsed before it.
	    	if ("Exception".equals(exceptionMessage)) {
	    		alertbox("Message", "Unable to load members, please try again");
	    	}
	    	
	    	
	    }
	 
	}
	
	/**
	 * Closes the screen without sending any request.
	 */
	public void Back(View v)
	{
		finish();
	}
	
	/**
	 * Sets the header (rel) and page (backcolor) drawables from the theme name; any name other
	 * than blue, orange, green or teal leaves both as the layout sets them.
	 */
	private void backgroungcolor(){
		
		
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
	
	/**
	 * Shows a cancelable dialog whose OK button has an empty listener, so clicking it only closes
	 * the dialog.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	
	/**
	 * Reports a screen view to Google Analytics each time the screen comes to the front, using the
	 * tracker set up in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

	}
	
	

}
