/*
 * Shows one chat room: it reads the room and member details from the launching Intent, keeps a
 * SignalR hub connection open for live messages, and fetches pages of message history over HTTP in
 * an AsyncTask. History pages are parsed in ImageDownload.doInBackground and merged into
 * chatHistory, then onPostExecute rebuilds the list through loadDummyHistory and displayMessage.
 * Live messages from hub handlers go through Recivemessage or Sendmessage into displayMessage,
 * which appends on the UI thread. The fields deletmsg, paging, checking and stop are shared
 * between the click and scroll listeners and the task, and they decide which request the next task
 * run sends.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class Chats extends FragmentActivity{
	/**
	 * The log tag is taken from Inquiry's simple name, so the onResume log line appears under that
	 * tag rather than this class's name.
	 */
	private static final String TAG = Inquiry.class.getSimpleName();
	private Tracker mTracker;
	private ListView messagesContainer;
	private ImageView sendBtn;
	private EditText messageET;
	private ChatAdapter adapter;

	/**
	 * Replaced in onCreate by the "name" extra, which is used both as the header title and as the
	 * analytics screen name in onResume.
	 */
	private String name = "Chats Screen";
	/**
	 * Starts at page 1 and goes up by one each time the list is scrolled to the top; paging holds
	 * the same number as a string for the request body.
	 */
	private int pageCount = 1;
	/**
	 * The number of visible messages in the most recently fetched page; loadDummyHistory selects
	 * this position so the view rests where the older page meets what was already shown.
	 */
	private int scroll = 0;
	/**
	 * The last index of the merged history; the scroll listener loads another page only while
	 * totalItemCount is greater than this.
	 */
	private int scrollcount = 0;
	String userid="";
	String roomId, unread,paging, memberId,_unreadcount,categoryid,match="";
	/**
	 * nameofmem maps a sender id to a display name; unreadcounts is the Updatereadmessage payload;
	 * ob is the delete-message payload; object is the Connect payload.
	 */
	JSONObject nameofmem,unreadcounts,ob,object,deletroom;
	String nameOfMember,key,status="";
	String membersId,select;
	String zone;
	TextView username;
	RelativeLayout back,delete;

	String token;
	UserSessionManager session;
	/**
	 * deletmsg picks the next ImageDownload request: empty means fetch history, and "delete" means
	 * send the delete request once and then reset it to empty.
	 */
	String vendorid,stafid,stafsid,clintid,deletmsg="",firstname,lastname,colorfeatures;
	RelativeLayout rel;
	LinearLayout backcolor;
	String URL = globalclass.DomainURL;
	String EMPLOYEE_SERVICE_URI = URL+"/message/getAllMessages";
	String METHODNAME = "getAllMessagesResult";
	/**
	 * Holds the loaded history with older pages in front, because each new page is prepended in
	 * doInBackground.
	 */
	private ArrayList<ChatMessage> chatHistory =new ArrayList<ChatMessage>();
	ArrayList<ChatMessage> chatHistory1;
	/**
	 * checking is false while a page request is running; stop becomes false once a page returns no
	 * visible messages, which ends paging.
	 */
	boolean checking=true;
	boolean stop=true;
	/**
	 * sdf parses the server's createdate; sss formats a full date and time label, and sdf1 formats
	 * a time-only label.
	 */
	DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
	DateFormat sss = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
	DateFormat sdf1 = new SimpleDateFormat("hh:mm a");
	Date testdeate = new Date();
	int unreadcount=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chats);

		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		
		Intent main=getIntent();
		roomId =main.getStringExtra("roomId");
		// A comma-separated list of member ids, split when sending, deleting and filtering
		// visibility.
		membersId =main.getStringExtra("membersid");
		unread = main.getStringExtra("unread");
		paging =main.getStringExtra("paging");

		name =main.getStringExtra("name");
		memberId = main.getStringExtra("memberId");
		userid = memberId;
		_unreadcount=main.getStringExtra("unread1");
		nameOfMember=main.getStringExtra("nameOfMember");
		select=main.getStringExtra("select");
		categoryid=main.getStringExtra("categoryid");

		delete=(RelativeLayout)findViewById(R.id.delete);
		// The "select" extra must be present, or equals throws; only group rooms show the button
		// that opens group info.
		if(select.equals("group")){
			delete.setVisibility(View.VISIBLE);
		}
		try {
			// Expected to be a JSON object keyed by member id; if parsing fails, nameofmem stays
			// null and incoming history senders cannot be named.
			nameofmem =new JSONObject(nameOfMember);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// Builds the local offset in minutes with its sign reversed: UTC+5:30 gives 19800000 ms,
		// then 19800 s, then 330 min, then -330. The local sss here hides the sss formatter field.
		Calendar cal = Calendar.getInstance();
		int s=cal.getTimeZone().getOffset(cal.getTimeInMillis());
		int ss=s/1000;
		int sss=ss/60;
		sss=sss*-1;
		
		
		zone=String.valueOf(sss);
		
		
		
		session = new UserSessionManager(getApplicationContext());

		vendorid=session.getUserDetails().get("id");
		stafid=session.getUserDetails().get("sno");
		stafsid=session.getUserDetails().get("stfss");
		clintid = session.getUserDetails().get("clientid");
		firstname=session.getUserDetails().get("firstname");
		lastname=session.getUserDetails().get("lastname");
		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		String colorfea=session.getUserDetails().get("colorfeatures");

		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(LinearLayout)findViewById(R.id.backcolor);
		// The "Message" entry sets the theme colour; backgroungcolor calls equals on it, so it
		// must be non-null by then.
		try {
			JSONObject colorjson=new JSONObject(colorfea);
			colorfeatures =colorjson.getString("Message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			// get views
		messagesContainer = (ListView) findViewById(R.id.messagesContainer);
		username=(TextView)findViewById(R.id.username);
		username.setText(name);

		// Copies the room's unread counts with this member's count set to "0" and wraps it, as a
		// string under "count", together with roomId for the Updatereadmessage call made after
		// history loads.
		try {
			JSONObject unrecount =new JSONObject(_unreadcount);
			unrecount.remove(memberId);
			unrecount.put(memberId,"0");
			unreadcounts =new JSONObject();
			unreadcounts.put("count",unrecount.toString());
			unreadcounts.put("roomId",roomId);
		} catch (JSONException e) {
			e.printStackTrace();
		}



		backgroungcolor();
		// Built before signalR() because the connection's done callback sends this object with the
		// Connect call.
		object=new JSONObject();
		try {
			object.put("memberId",memberId);
			object.put("userName",firstname+" "+lastname);
			object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// proxy must exist before the first ImageDownload finishes, since onPostExecute invokes
		// Updatereadmessage on it.
		signalR();
		new ImageDownload().execute("");

		initControls();



		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent main =new Intent(Chats.this,groupinfo1.class);
				main.putExtra("roomid",roomId);
				main.putExtra("memberId",memberId);
				main.putExtra("categoryid",categoryid);
				startActivity(main);
			}
		});


	}

	/**
	 * Maps the theme name to header and body drawables; a name outside the four known values
	 * leaves the layout's own backgrounds in place.
	 */
	private void backgroungcolor() {
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else 	if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else 	if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else 	if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}

		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}else 	if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else 	if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	/**
	 * Closes the screen; the View parameter lets it serve as a click handler.
	 */
	public void Back(View v){
		finish();
	}
	



	HubConnection connection;
	HubProxy proxy;

	private void signalR(){
		// The Android platform component is loaded before the HubConnection is created, so the
		// client uses the Android HTTP stack.
		Platform.loadPlatformComponent(new AndroidPlatformComponent());
		String host = globalclass.ChatHubURL;
		connection = new HubConnection(host);
		proxy = connection.createHubProxy("SentientITChat");
		// The methods of this object are registered as hub handlers by their names and only print
		// what they receive.
		proxy.subscribe(new Object()
		{

			public void addMessage(String name, String message)
			{
				System.out.println(name);
				System.out.println(message);
			}
			public void onConnected(String data)
			{
				System.out.println(data);
			}
		});
		proxy.on("receiveMessage", new SubscriptionHandler1<Object>() {
			@Override
			public void run(final Object msgnew) {
				System.out.println(msgnew );

			}
		}, Object.class);

		// The payload is a JSON array whose first element carries roomId, and only messages for
		// this room are appended; handlers run off the UI thread, which is why displayMessage
		// posts to it.
		proxy.on("onReceivedNewMessage", new SubscriptionHandler1<Object>() {
			@Override
			public void run(final Object msgnew) {
				System.out.println(msgnew );
				try {
					JSONArray jsonArray =new JSONArray(msgnew.toString());
					JSONObject object4 = jsonArray.getJSONObject(0);
					String roomid=  object4.getString("roomId");
					
					if(roomid.equals(roomId)){
						Recivemessage(msgnew);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, Object.class);
		proxy.on("SendPrivateMessage", new SubscriptionHandler1<Object>() {
			@Override
			public void run(final Object msgnew) {
				System.out.println(msgnew );

			}
		}, Object.class);
		// The server confirms this client's own send here, so a sent message appears in the list
		// only when this arrives, not when Send is tapped.
		proxy.on("sendMessageSuccess", new SubscriptionHandler1<Object>() {
			@Override
			public void run(final Object msgnew) {
				System.out.println(msgnew );
				Sendmessage(msgnew);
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
			public void stateChanged(ConnectionState connectionState, ConnectionState connectionState1) {
				System.out.println("CONN state " +connectionState+"state111"+connectionState1);
			}
		});

		SignalRFuture<Void> awaitConnection = connection.start();
		// Once the connection is up, the client announces itself with Connect, sending memberId
		// and the user's full name.
		awaitConnection.done(new Action<Void>() {

			@Override
			public void run(Void obj) throws Exception
			{
				System.out.println("Done Connecting!");
				String [] ss={"rdtgdeg","fhgd"};
				proxy.invoke("Connect",object.toString());
			}
		});

		connection.received(new MessageReceivedHandler() {
			@Override
			public void onMessageReceived(JsonElement json) {
				System.out.println("RAW received message: "+json.toString());
			}
		});
		connection.start();

	}

	private void initControls() {
		messageET = (EditText) findViewById(R.id.messageEdit);
		sendBtn = (ImageView) findViewById(R.id.chatSendButton);

		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Empty input is ignored, and the field is cleared only after an attempted send.
				String messageText = messageET.getText().toString();
				if (TextUtils.isEmpty(messageText)) {
					return;
				}

				try {
					JSONObject countjs=new JSONObject();
					// unreadcount counts the sends in this screen; every other member gets that
					// count and the sender gets "0". For membersId "4,7,9", memberId "4" and the
					// third send, count is {"4":"0","7":3,"9":3}.
					unreadcount=unreadcount+1;
					String [] mem=membersId.split(",");
					for(int i=0;i<mem.length;i++){
						String fistid=mem[i];
						if(fistid.equals(memberId)){
							countjs.put(memberId,"0");
						}else{
							countjs.put(fistid,unreadcount);
						}
					}
					JSONObject sendmsg=new JSONObject();
					sendmsg.put("membersId",membersId);
					sendmsg.put("memberId", memberId);
					sendmsg.put("sendBy", memberId);
					sendmsg.put("roomId",roomId);
					sendmsg.put("visibletoID",membersId);
					sendmsg.put("message",messageText);
					sendmsg.put("lastMessage",messageText);
					sendmsg.put("visibleMember",membersId);
					sendmsg.put("count",countjs.toString());
					
					// The message goes out through the hub, not HTTP; the echo on
					// sendMessageSuccess adds it to the list.
					proxy.invoke("SendPrivateMessage",sendmsg.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				messageET.setText("");
			}
		});

		// A tapped message opens a dialog that offers to delete it or to quote it in a reply.
		messagesContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println(position);
				 adapter.getCount();
				 Object o = messagesContainer.getItemAtPosition(position);
				 ChatMessage newsData = (ChatMessage)o;
				 final String sendmsg=newsData.getMessage();
				 final String mesgID=String.valueOf(newsData.getId());
				  AlertDialog.Builder alertDialog = new AlertDialog.Builder(Chats.this);
				  alertDialog.setMessage("Message...");
				 	 	  
				  alertDialog.setNegativeButton("Delet",
	                   new DialogInterface.OnClickListener() {
	                     public void onClick(DialogInterface dialog, int which) {
	                    	 deletmsg="delete";
		                 	// visibleid ends as the last member id that differs from userid:
		                 	// "4,7,9" with userid "4" gives "9"; it stays null if no id differs.
		                 	String [] mem=membersId.split(",");
		                 	String visibleid = null;
		                 	for(int i=0;i<mem.length;i++){
		                 		String fistid=mem[i];
		                 		if(!fistid.equals(userid)){
		                 			visibleid=fistid;
		                 		}
		                 	}
		                 	ob=new JSONObject();
							try {
								ob.put("roomId",roomId);
								ob.put("messageID",mesgID);
								ob.put("visibletoID",visibleid);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The adapter's Deletemsg is called with the position before the
							// request goes out; the task then sees deletmsg "delete", posts ob to
							// deletemessage and resets the flag.
							adapter.Deletemsg(position);
			                new ImageDownload().execute("");
	                    }
	                    });


				  alertDialog.setNeutralButton("Reply", new DialogInterface.OnClickListener() {

					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  // Prefills the input with the quoted message, and the user types after
						  // "Reply:".
						  messageET.setText("message :"+sendmsg+"\nReply:");
					  }
				  });

				  alertDialog.show();
				 
			}
		});
		
		messagesContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				messagesContainer.getCount();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				System.out.println(firstVisibleItem);
				System.out.println(visibleItemCount);
				System.out.println(totalItemCount);
				// load the next page of older messages when the top is reached
				if(totalItemCount>scrollcount){
					// checking is set back to true after a page is merged or when the task fails;
					// stop stays false once an empty page has come back.
					if(firstVisibleItem ==0&&checking&&stop){
						checking=false;
						pageCount=pageCount+1;
						paging =String.valueOf(pageCount);
						System.out.println(visibleItemCount);
						new ImageDownload().execute("");

					}
				}
				
				
			}
		});
	}


	/**
	 * Hub callbacks call this from a library thread, so the add, refresh and scroll to the last
	 * row are posted to the UI thread.
	 */
	public void displayMessage(final ChatMessage message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.add(message);
				adapter.notifyDataSetChanged();
				scroll();
			}
		});
	}

	private void scroll() {
		messagesContainer.setSelection(messagesContainer.getCount() - 1);
	}
	/**
	 * The time label is the current local time at arrival, not a server time; a message from
	 * userid is shown as outgoing.
	 */
	private void Recivemessage(Object obj) {
		try {
			JSONArray jsonArray =new JSONArray(obj.toString());

			JSONObject object4 = jsonArray.getJSONObject(0);
			String _message = object4.getString("message");
			String _sendby = object4.getString("sendBy");
			String _messageID = object4.getString("messageID");
			ChatMessage msg = new ChatMessage();
			msg.setId(Long.parseLong(_messageID));
			msg.setMessage(_message);
			msg.setDate(sdf1.format(new Date()));
			if (_sendby.equals(userid)) {
				msg.setIncoming(false);
			} else {
				msg.setIncoming(true);
			}

			displayMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the server's echo of our own message, so it is always outgoing and labelled "You".
	 */
	private void Sendmessage(Object obj) {
		try {
			JSONArray jsonArray =new JSONArray(obj.toString());

			JSONObject object4 = jsonArray.getJSONObject(0);
			String _message = object4.getString("message");
			String _sendby = object4.getString("sendBy");
			String _messageID = object4.getString("messageID");
			ChatMessage msg1 = new ChatMessage();
			msg1.setId(Long.parseLong(_messageID));
			msg1.setMessage(_message);
			msg1.setSender("You");
			msg1.setDate(sdf1.format(new Date()));
			msg1.setIncoming(false);

			displayMessage(msg1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * A new empty adapter replaces the old one each time, so afterwards the list holds exactly
	 * chatHistory in order. Because displayMessage scrolls to the bottom for each row, the
	 * selection is then moved to the page boundary.
	 */
	private void loadDummyHistory(){
		adapter = new ChatAdapter(Chats.this,new ArrayList<ChatMessage>());
		messagesContainer.setAdapter(adapter);
		for(int i=0; i<chatHistory.size(); i++) {
			ChatMessage message = chatHistory.get(i);
			displayMessage(message);
		}
		messagesContainer.setSelection(scroll);
	}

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
		if(connection!=null){
			connection.stop();
		}
	}
	
	/**
	 * Runs one HTTP request behind a modal progress dialog and returns null on success or
	 * "Exception" on any failure, which onPostExecute checks.
	 */
	private class ImageDownload extends AsyncTask<String, String, String>{
		ProgressDialog progress;
		String checkinter="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(Chats.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
			// Reset so that a status from an earlier run cannot steer this run's onPostExecute
			// branch.
			status="";
		}

		@Override
		protected String doInBackground(String... params) {

			String strResponse = null;
			try {
				JSONObject jsonobj1 = new JSONObject();
				
				jsonobj1.put("roomId",roomId);
				jsonobj1.put("memberId",memberId);
				jsonobj1.put("unread",unread);
				jsonobj1.put("paging",paging);




				String response3 = null;
				// An empty deletmsg sends the history request with roomId, memberId, unread and
				// the current paging.
				if(deletmsg.equals("")){
					response3 = httpclass.httpclass(Chats.this, jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
					System.out.println(response3);
				}else if(deletmsg.equals("delete")){
					response3 = httpclass.httpclass(Chats.this, ob.toString(),token,key,URL+"/message/deletemessage");
					System.out.println(response3);
					deletmsg="";
				}else{
					response3 = httpclass.httpclass(Chats.this, deletroom.toString(),token,key,EMPLOYEE_SERVICE_URI);
					System.out.println(response3);
				}

				// A JSON object reply carries only a status, while an array reply is a page of
				// messages.
				Object jsonss =new JSONTokener(response3).nextValue();
				if (jsonss instanceof JSONObject) {
					JSONObject js =new JSONObject(response3);
					status=js.getString("status");
				} else if (jsonss instanceof JSONArray) {

					// The new page is older than what is shown, so it is rebuilt first and the
					// earlier contents are appended after it. With m5..m9 held and m1..m4
					// returned, the result is m1..m9 and scroll is 4.
					chatHistory1=new ArrayList<ChatMessage>(chatHistory);
					chatHistory.clear();

					JSONArray jsonArray =new JSONArray(response3);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object4 = jsonArray.getJSONObject(i);
						String _date=	object4.getString("createdate");
						String _message = object4.getString("message");
						String _messageID = object4.getString("messageID");
						String _sendby = object4.getString("sendBy");
						String _visibletoid = object4.getString("visibletoID");

						// A message is kept only if memberId appears in its comma-separated
						// visibletoID.
						String [] visi=_visibletoid.split(",");
						Date dt = new Date();
						Date date =sdf.parse(_date);
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(date);
						// convert the server time to local time, with the zone's offset at that date
						calendar.add(Calendar.MINUTE, TimeZone.getDefault().getOffset(date.getTime()) / 60000);
						Date date1 = calendar.getTime();
						String finaldate="";
						
						 // The first message of a page always gets the full date. Later ones get
						 // the time only when they are in the future, or when they fall on the
						 // same calendar day as the previous message's raw, unshifted createdate.
						 long duration  = dt.getTime() - date1.getTime(); 
						 finaldate=sss.format(date1);
						if(i>0){
					      if(duration > 0){
					    	  	JSONObject objects = jsonArray.getJSONObject(i-1);
								String _dates=	objects.getString("createdate");
								Date sdd1 = sdf.parse(_dates);
								if(sdd1.getDate()==date.getDate()&&sdd1.getMonth()==date.getMonth()&&sdd1.getYear()==date.getYear()){
									finaldate=sdf1.format(date1);
								}
					      }else	{
					    	  finaldate=sdf1.format(date1);
					      }
						}
						
						boolean showmsg=false;
						for(int a=0;a<visi.length;a++){
							String test=visi[a];
							
							if(test.equals(memberId)){
								showmsg=true;
							}
						}
						if(showmsg){
							ChatMessage msg = new ChatMessage();
							msg.setId(Long.parseLong(_messageID));
							msg.setMessage(_message);
							msg.setDate(finaldate);
							if (_sendby.equals(memberId)) {
								msg.setSender("You");
								msg.setIncoming(false);
							} else {
								// The sender label is the first space-separated word of that
								// member's name in nameofmem.
								msg.setSender(nameofmem.getString(_sendby).split(" ")[0].toString());
								msg.setIncoming(true);
							}
							chatHistory.add(msg);
						}
					}
					// An empty page clears stop, so the scroll listener loads no more pages.
					scroll=chatHistory.size();
					if(scroll==0){
						stop=false;
					}
					
					for(int a=0;a<chatHistory1.size();a++){
						chatHistory.add(chatHistory1.get(a));
					}
					// These flags are set on the background thread, and the next scroll event
					// reads them.
					scrollcount=chatHistory.size()-1;
					System.out.println(chatHistory);
					checking=true;	
				}
			} catch (Exception e) {
				e.printStackTrace();
				strResponse = "Exception";
			}
			return strResponse;
		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// On failure, paging is unblocked and an empty adapter is set if none exists yet, so
			// the list and its click handler still have an adapter.
			if(exceptionMessage!=null){
				checking=true;
				if(adapter==null){
					adapter = new ChatAdapter(Chats.this,new ArrayList<ChatMessage>());
					messagesContainer.setAdapter(adapter);
				}
				return;
			}
			// An empty status comes from an array reply, and "no data" from the server; both
			// redraw the history and mark the room read through the hub.
			if(status.equals("")){
				loadDummyHistory();
				proxy.invoke("Updatereadmessage",unreadcounts.toString());

			}
			else if(status.equals("no data")){
				loadDummyHistory();
				proxy.invoke("Updatereadmessage",unreadcounts.toString());
			}else{
				if(METHODNAME.equals("deletechatroomResult")){
					adapter.Deleteroom(0);
					adapter.notifyDataSetChanged();
				}else{
					adapter.notifyDataSetChanged();
				}


			}

		}

	}

}
