/*
 * Lists the chat rooms of one message category for the signed-in member and keeps that list
 * current over a SignalR hub. onCreate reads session details and intent extras, applies the colour
 * theme, opens the hub connection and then starts ImageDownload. ImageDownload posts the member
 * and category ids, keeps only rooms visible to the member, parses them into parallel lists and
 * binds those lists through ImageAdapter. A hub "onReceivedNewMessage" event reruns the download,
 * and "Onlineuser" events collect member ids that the add button passes on to groupinfo. Tapping a
 * room opens Chats with the values at that row's index in each list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.MessageReceivedHandler;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.StateChangedCallback;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class message_categories extends FragmentActivity {
	/**
	 * Id of the current member, taken from the launching intent; it filters rooms, selects the
	 * per-member unread count and is sent to the hub on connect.
	 */
	String memberId;
	ArrayAdapter<String> myAdapter;
	ListView listView;
	ImageAdapter imageAdapter;
	JSONObject roomJson;
	JSONArray roomArray,json2;
	/**
	 * The room list endpoint is built once from the shared domain URL when the activity is
	 * constructed.
	 */
	String URL = globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI = URL +"/message/getchatroom";
	JSONObject object;
	private String METHODNAME="getchatroomResult";
	String status = "",categoryname = "";
	/**
	 * These lists are parallel and filled together per kept room, so index i in each describes the
	 * same list row; any change must keep their lengths and order aligned.
	 */
	ArrayList<String> groupNames = new ArrayList<String>();
	ArrayList<String> counts = new ArrayList<String>();
	ArrayList<String> lastMessages = new ArrayList<String>();
	ArrayList<String> memberIds = new ArrayList<String>();
	ArrayList<String> roomIds = new ArrayList<String>();
	ArrayList<String> dates = new ArrayList<String>();
	ArrayList<String> profiles = new ArrayList<String>();
	ArrayList<String> unreadCounts = new ArrayList<String>();
	ArrayList<String> nameOfMembers = new ArrayList<String>();
	/**
	 * Member ids collected from hub "Onlineuser" events, separate from the per-room memberIds
	 * above.
	 */
	ArrayList<String> memberIdds = new ArrayList<String>();
	ArrayList<String> selects = new ArrayList<String>();
	UserSessionManager session;
	String vendorid;
	String stafid;
	String stafsid;
	/**
	 * Parses room "updatedate" strings such as "03/14/2024 09:05:00 PM"; the English locale keeps
	 * AM/PM parsing independent of the device language.
	 */
	DateFormat inputDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
	DateFormat outputDateFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
	DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
	String[] Addmessage_array = {"Send Private Message", "Send Group Message"};
	/**
	 * Static, so the connection and proxy are shared by every instance of this screen; onDestroy
	 * stops whichever connection was assigned last.
	 */
	public static HubConnection connection;
	public static HubProxy proxy;
	TextView titles;
	RelativeLayout rel,nodata,backcolor;
	String zone,categoryid,colorfeatures;
	String clintid,firstname,lastname,key,token,userName,loginuser;
	String str7;
	JSONArray filterjson;

	private Tracker mTracker;

	private static final String TAG = Inquiry.class.getSimpleName();
	private String name = "Message_categories Screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_categories);  

		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
		// Each value below is read from a fresh session.getUserDetails() map, keyed by the names
		// shown.
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		stafsid = session.getUserDetails().get("stfss");
		clintid = session.getUserDetails().get("clientid");
		firstname = session.getUserDetails().get("firstname");
		lastname = session.getUserDetails().get("lastname");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		userName = session.getUserDetails().get("name");
		loginuser = session.getUserDetails().get("loginuser");
		titles = (TextView)findViewById(R.id.titles);
		nodata = (RelativeLayout)findViewById(R.id.nodata);
		Calendar cal = Calendar.getInstance();
		TimeZone tz = cal.getTimeZone();

		// local UTC offset in minutes, sign inverted
		int offset = tz.getOffset(cal.getTimeInMillis());
		int offset_hours = offset / 1000;
		int offset_minutes = offset_hours / 60 * -1;

		zone = String.valueOf(offset_minutes);
		Intent  i = getIntent();
		memberId= i.getStringExtra("memberId");

		categoryid = i.getStringExtra("categoryid");
		categoryname = i.getStringExtra("categoryname");
		titles.setText(categoryname);
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout)findViewById(R.id.rel);
		backcolor = (RelativeLayout)findViewById(R.id.backcolor);

		// The colour theme is a JSON object in the session; only its "Message" key is read, and a
		// parse failure leaves colorfeatures unset.
		try {
			JSONObject jsonobj1 = new JSONObject(colorfea);
			colorfeatures = jsonobj1.getString("Message");

		}
		catch(JSONException e) {
			e.printStackTrace();
		}


		listView = (ListView)findViewById(R.id.listview);
		// Runs after colorfeatures is read, because the theme choice depends on it.
		backgroungcolor();
		// The hub's done callback later reads the object field built just below, so that JSON must
		// be in place before the connection finishes starting.
		signalR();
		object = new JSONObject();
		try {
			object.put("memberId", memberId);
			object.put("userName", firstname+" "+lastname);
			object.toString();
		}
		catch(JSONException e) {
			e.printStackTrace();

		}

		// The first load of the room list; later loads are started by hub events.
		new ImageDownload().execute("");

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Both branches send the same extras: arg2 indexes the parallel lists, so the row
				// tapped must come from the adapter built on those lists.
				if(loginuser.equals("Customer")){
					Intent main = new Intent(message_categories.this, Chats.class);
					main.putExtra("roomId", roomIds.get(arg2).toString());
					main.putExtra("memberId", memberId);
					main.putExtra("paging","1");
					main.putExtra("unread", "0");
					// unread1 carries the room's whole "count" JSON string, while the list row
					// itself shows only this member's value from it.
					main.putExtra("unread1",unreadCounts.get(arg2).toString());
					main.putExtra("membersid", memberIds.get(arg2).toString());
					main.putExtra("name", groupNames.get(arg2).toString());
					main.putExtra("nameOfMember",nameOfMembers.get(arg2).toString());
					main.putExtra("select",selects.get(arg2).toString());
					main.putExtra("categoryid", categoryid);
					startActivity(main);
				}else{
					Intent main = new Intent(message_categories.this, Chats.class);
					main.putExtra("roomId", roomIds.get(arg2).toString());
					main.putExtra("memberId", memberId);
					main.putExtra("paging","1");
					main.putExtra("unread", "0");
					main.putExtra("unread1",unreadCounts.get(arg2).toString());
					main.putExtra("membersid", memberIds.get(arg2).toString());
					main.putExtra("name", groupNames.get(arg2).toString());
					main.putExtra("nameOfMember",nameOfMembers.get(arg2).toString());
					main.putExtra("select",selects.get(arg2).toString());
					main.putExtra("categoryid", categoryid);
					startActivity(main);
				}

			}
		});

	}
	/**
	 * Maps the theme name to a header drawable and a background drawable; a name other than the
	 * four listed leaves both layouts as the XML sets them.
	 */
	private void backgroungcolor() {
		if(colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if(colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if(colorfeatures.equals("blue")) {

			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));

		} else if(colorfeatures.equals("orange")) {

			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));


		}else if(colorfeatures.equals("green")) {

			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));

		}else if(colorfeatures.equals("teal")) {

			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));

		}		
	}
	/**
	 * Shows a two-choice dialog; both choices open groupinfo with the collected online member ids
	 * and differ only in the "message" extra.
	 */
	public void addbutton(View v){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		LayoutInflater inflater = this.getLayoutInflater();
		View convertView = inflater.inflate(R.layout.listvi, null);

		alertDialog.setView(convertView);
		alertDialog.setTitle("Action");

		ListView lv = (ListView) convertView.findViewById(R.id.listview);
		ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, Addmessage_array);
		lv.setAdapter(titleAdapter1);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		alertDialog.show();
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				String item = (String) parent.getItemAtPosition(position);
				ArrayList<String> privateid = new  ArrayList<String>();
				int pos =position;
				// Position 0 is "Send Private Message" and position 1 is "Send Group Message",
				// matching the order of Addmessage_array.
				if(pos==0){

					{Intent main = new Intent(message_categories.this, groupinfo.class);
					main.putStringArrayListExtra("MemberId", memberIdds);
					main.putExtra("mem", memberId);
					main.putExtra("message","privatemsg");
					main.putExtra("categoryid",categoryid);
					main.putExtra("login","msg");
					main.putExtra("inmem","");
					main.putExtra("groupname","");
					main.putExtra("roomId","");
					startActivity(main);}


				}
				else if(pos==1){

					Intent main = new Intent(message_categories.this, groupinfo.class);
					main.putStringArrayListExtra("MemberId", memberIdds);
					main.putExtra("mem", memberId);
					main.putExtra("message","groupmsg");
					main.putExtra("categoryid",categoryid);
					main.putExtra("login","msg");
					main.putExtra("inmem","");
					main.putExtra("groupname","");
					main.putExtra("roomId","");
					startActivity(main);

				}

			}
		});

	}
	/**
	 * Bound from the layout's click attribute; it only closes this screen.
	 */
	public void Back(View v){
		finish();
	}
	/**
	 * Builds the hub connection, registers every handler, then starts it; handlers run on the
	 * SignalR client's threads, not the UI thread.
	 */
	private void signalR() {
		Platform.loadPlatformComponent(new AndroidPlatformComponent());


		String host = globalclass.ChatServerURL;
		connection = new HubConnection(host);
		// Hub methods are called by name on this proxy, so the hub name must match the server's.
		proxy = connection.createHubProxy("SentientITChat");
		proxy.subscribe(new Object() {
			public void addMessage(String message, String message2) {
				System.out.println(message);
				System.out.println(message2);
			}

			public void onConnected(String message) {
				System.out.println(message);

			}

		});
		proxy.on("receiveMessage", new SubscriptionHandler1<Object>() {
			@Override
			public void run(Object obj) {
				System.out.println(obj);

			}

		}, Object.class);


		// New-message events trigger a full reload of the room list rather than updating a single
		// row.
		proxy.on("onReceivedNewMessage", new SubscriptionHandler1<Object>() {
			@Override
			public void run(Object obj) {
				System.out.println(obj);
				// reload the room list on the UI thread
				message_categories.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// AsyncTask.execute must be called from the main thread, which is why this
						// call is posted through runOnUiThread.
						new ImageDownload().execute("");
					}
				});
			}

		}, Object.class);


		connection.error(new ErrorCallback() {
			@Override
			public void onError(Throwable throwable) {

			}
		});
		connection.connected(new Runnable() {

			@Override
			public void run() {
				System.out.println("CONNECTED");

			}
		});

		connection.stateChanged(new StateChangedCallback() {

			@Override
			public void stateChanged(ConnectionState arg0, ConnectionState state) {
				System.out.println("CONN state " + arg0 + "state111" + state);
			}
		});

		// The done callback fires once the connection is established and then registers the member
		// with the hub.
		SignalRFuture<Void> awaitConnection = connection.start();

		awaitConnection.done(new Action<Void>() {


			@Override
			public void run(Void obj) throws Exception {
				System.out.println("Done Connecting!");
				String str7[] = new String[2];
				str7[0] = "rdtgdeg";
				str7[1] = "fhgd";
				// Sends the memberId and full user name JSON built in onCreate as the single
				// argument of the hub's "Connect" method.
				proxy.invoke("Connect", object.toString());

			}

		});

		// Each online-user event appends its member ids to memberIdds through onconnected.
		proxy.on("Onlineuser", new SubscriptionHandler1<Object>() {
			@Override
			public void run(Object obj) {
				onconnected(obj);
			}

		}, Object.class);

		connection.received(new MessageReceivedHandler() {
			@Override
			public void onMessageReceived(JsonElement json) {

				System.out.println("RAW received message: " + json.toString());

			}
		});

		connection.start();
	}
	/**
	 * Expects the event payload to be a JSON array of objects, each carrying "MemberId"; a
	 * malformed payload is logged and adds nothing.
	 */
	private void onconnected(Object obj) {
		try {
			JSONArray json= new JSONArray(obj.toString());

			int countss=json.length();

			// Entries are appended without clearing the list first, so ids arriving in repeated
			// events are added again.
			for(int i=0;i<countss;i++){
				JSONObject by = json.getJSONObject(i);
				String MemberId =by.getString("MemberId");
				memberIdds.add(MemberId);
				System.out.println(memberIdds);
			}
		}
		catch(JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Shows a cancelable message dialog whose OK button only closes it.
	 */
	protected void alertbox(String title, String mymessage) {

		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog,
					int whichButton) {}
		})
		.show();
	}
	/**
	 * Reports a screen view to the analytics tracker each time the screen comes to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the stop is guarded; the connection is null only if signalR() never ran.
		if(connection!=null){
			connection.stop();
		}
	}
	/**
	 * Renders one room per row from the lists it is given; it keeps references to the activity's
	 * lists, so it shows whatever those lists hold when the view redraws.
	 */
	public class ImageAdapter extends BaseAdapter{

		private Context context;
		ArrayList names, messagearray, unread, profile,date;
		/**
		 * Arguments map to name, last message, unread badge, initials and time; ImageDownload
		 * passes counts, the per-member unread values, as the unread argument.
		 */
		public ImageAdapter(Context context,ArrayList names, ArrayList message, ArrayList unread, ArrayList profile,ArrayList date){
			this.context = context;
			this.names=names;
			this.messagearray=message;
			this.unread=unread;
			this.profile=profile;
			this.date=date;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses the recycled row view when the list supplies one and inflates the chatadapter
			// layout only otherwise.
			if(v == null) {
				v = getLayoutInflater().inflate(R.layout.chatadapter, parent, false);
			}

			TextView name = (TextView)v.findViewById(R.id.name);
			TextView message = (TextView)v.findViewById(R.id.message);
			TextView profile_image = (TextView)v.findViewById(R.id.profile_image);
			TextView time = (TextView)v.findViewById(R.id.time);
			TextView pendingmsg = (TextView)v.findViewById(R.id.pendingmsg);
			message.setText(messagearray.get(position).toString());
			name.setText(names.get(position).toString());
			profile_image.setText(profile.get(position).toString());
			time.setText(date.get(position).toString());
			// The badge is made visible for any unread value other than the string "0"; its text
			// is set in every case.
			if(!unread.get(position).toString().equals("0")){

				pendingmsg.setVisibility(View.VISIBLE);
			}
			pendingmsg.setText(unread.get(position).toString());
			return v;
		}
	}
	/**
	 * Fetches the member's rooms in this category and rebuilds the parallel lists, then binds them
	 * to the list view on completion.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		protected void onPreExecute() {
			super.onPreExecute();
			// the task refills the lists the adapter reads: the list shows none of them until it is done
			listView.setAdapter(null);
			// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
			// dismisses it.
			progress = new ProgressDialog(message_categories.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonobj1 = new JSONObject();
				jsonobj1.put("memberId", memberId);
				jsonobj1.put("categoryid", categoryid);
				// The request body is {"memberId": ..., "categoryid": ...} and is sent together
				// with the session token and key.
				String response3=httpclass.httpclass(message_categories.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				
				System.out.println(response3);
				try {
					Object json = new JSONTokener(response3).nextValue();
					// A JSON object response is read only for its "status", and the room lists
					// keep whatever they held before; only an array response clears and refills
					// them.
					if (json instanceof JSONObject){
						roomJson = new JSONObject(response3);
						status= roomJson.getString("status").toString();
					}else if (json instanceof JSONArray){
						groupNames.clear();
						counts.clear();
						lastMessages.clear();
						memberIds.clear();
						roomIds.clear();
						dates.clear();
						profiles.clear();
						unreadCounts.clear();
						nameOfMembers.clear();
						selects.clear();
						roomArray = new JSONArray(response3);
						Log.w("TAG", "Json value :" + roomArray);
						int count = roomArray.length();

						for (int i = 0; i < count; i++)
						{
						try {
							roomJson = roomArray.getJSONObject(i);
							// visibleMember is a comma-separated id list; with "3,7,12" and
							// memberId "7" the room is kept. There is no trimming, so "3, 7" would
							// yield " 7" and fail to match.
							String[] roomvaluesplit = roomJson.getString("visibleMember").toString().split(",");
							ArrayList<String> stringList = new ArrayList<String>(Arrays.asList(roomvaluesplit));
							if(stringList.contains(memberId))
							{
							String groupname =	roomJson.getString("groupName").toString();
							String select = "group";
							// An empty groupName marks a private room, so the name shown is taken
							// from nameOfMember, an object keyed by member id.
							if(groupname.equals("")){
								// private room: show the other member's name
								JSONObject jsonobj2=new JSONObject(roomJson.getString("nameOfMember").toString());
								
								JSONArray namearray=jsonobj2.names();
								
								// Example: for {"12":"Ann","34":"Bob"} and memberId "12", the
								// first key matches, so the second key's name "Bob" is shown;
								// otherwise the first key's name is used.
								if(memberId.equals(namearray.get(0).toString())){
									
									groupname=jsonobj2.getString(namearray.get(1).toString());
									select = "private";
								}else{
									groupname=jsonobj2.getString(namearray.get(0).toString());
									select = "private";
								}
								
							}
							// count is an object keyed by member id; with {"7":"2","12":"0"} and
							// memberId "7", counts1 is "2". A missing key throws, and the room is
							// skipped.
							JSONObject jsonobj2=new JSONObject(roomJson.getString("count").toString());
							
							String counts1=jsonobj2.getString(memberId);
							
							String lastMessage =  roomJson.getString("lastMessage").toString();
							String membersId = roomJson.getString("membersId").toString();
							String roomId = roomJson.getString("roomId").toString();
							String updatedate =roomJson.getString("updatedate").toString();

							Date date = inputDateFormat.parse(updatedate);

							Calendar calendar = Calendar.getInstance();
							calendar.setTime(date);

							// Adds the device's UTC offset to the parsed time, so at UTC+05:30 a
							// stored 09:00 AM is displayed as 02:30 PM.
							calendar.add(Calendar.MINUTE, TimeZone.getDefault().getOffset(date.getTime()) / 60000);

							Date date1 = calendar.getTime();

							// Only the clock time is shown in the row, and the date part is
							// dropped.
							String finaldate = timeFormat.format(date1); 
							String nameOfMember = roomJson.getString("nameOfMember");

							if(!groupname.equals(""))
							{
								String[] gpname = groupname.split(" ");

								// Initials for the avatar: "John Smith" gives "JS", while "Sales"
								// or "North Region Team" give only the first letter, "S" or "N".
								if(gpname.length==2)
								{
									String profile_img1 = gpname[0].toString().substring(0,1);
									String profile_img2 = gpname[1].toString().substring(0,1);

									String prof = profile_img1+profile_img2;

									profiles.add(prof);
								}else
								{
									String profile_img1 = gpname[0].toString().substring(0,1);
								

									String prof = profile_img1;

									profiles.add(prof);
								}



							}else
							{
								profiles.add("");
							}
							// All the list additions come after the field parsing, so a room that
							// throws while its fields are read adds to none of the lists and the
							// indexes stay aligned.
							groupNames.add(groupname);
							selects.add(select);
							unreadCounts.add(roomJson.getString("count").toString());
							nameOfMembers.add(nameOfMember);
							counts.add(counts1);
							lastMessages.add(lastMessage);
							memberIds.add(membersId);
							roomIds.add(roomId);
							dates.add(finaldate);
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
						Log.w("Testing", "Values1="+roomJson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only failures outside the response parsing reach here; the returned string is
				// not read by onPostExecute.
				String resultString = "Exception";
				return resultString;
			}
			return null;
		}
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// An empty groupNames after the load, whether from no visible rooms or a failed
			// request, shows the no-data layout in place of a list.
			if(groupNames.isEmpty())
			{
				nodata.setVisibility(View.VISIBLE);

			}
			else{
				// A new adapter is created on every load, replacing the null adapter set in
				// onPreExecute.
				imageAdapter = new ImageAdapter(message_categories.this,groupNames,lastMessages,counts,profiles,dates);

				listView.setAdapter(imageAdapter);
			}

		}
	}

}
