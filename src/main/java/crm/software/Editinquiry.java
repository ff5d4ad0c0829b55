/*
 * Edits an existing inquiry. The caller passes the record as a JSON string in the "det" extra,
 * findid copies it into the form, and save() validates the fields and starts the ImageDownload
 * task, which posts them as JSON through httpclass and reacts to the returned status. The same
 * form and task serve two server calls, update and move to bookings. Which one runs depends on the
 * shared EMPLOYEE_SERVICE_URI and METHODNAME fields, which are set just before each save. Every
 * request carries the session key and token, and the theme colour comes from the session's colour
 * JSON under "Inquiry".
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Editinquiry extends FragmentActivity {

	RelativeLayout cust,rel,backcolor;
	TextView save,titles,move;
	EditText phone;
	/**
	 * Raw JSON of the inquiry as received in the "det" extra, parsed once in findid.
	 */
	String det;
	private int year, month, day;
	private Calendar cal;
	LinearLayout archives;
	UserSessionManager session;
	/**
	 * save() fills the form fields here just before validation; updated, vendorid, stafid,
	 * customer and client come from det and never appear on the form. ImageDownload reads all of
	 * these from its background thread, so they must be set before execute is called. active is
	 * set only when the move label matches one of two exact texts; otherwise it keeps its earlier
	 * value, which is null on first use.
	 */
	String firstname,colorfeatures,key, lastname,  emailid,  phoneno,  citys, states,  descri, 
	 addres, zipcod,updated,vendorid,stafid, active,token,count,customer,client;
	/**
	 * Status string from the last server reply, reset to null before each request so a failed
	 * request is not read as an earlier success.
	 */
	String str2;
	EditText first, last, email, city, state, description, address, zipcode, country;
	Spinner spinner;
		CheckBox checkBox;
		
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add__inquiry);
			
			
			// The tracker is used in onResume, which runs after onCreate, so it has to be obtained
			// here.
			GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
			mTracker = application.getDefaultTracker();
			session = new UserSessionManager(getApplicationContext());
			key = session.getUserDetails().get("key");
			token = session.getUserDetails().get("token");
			String colorfea = session.getUserDetails().get("colorfeatures");
			rel=(RelativeLayout) findViewById(R.id.rel);
			backcolor=(RelativeLayout) findViewById(R.id.backcolor);
			
			// colorfeatures takes the theme name stored under "Inquiry" in the session's colour
			// JSON; on a parse error it stays unset.
			try {
				JSONObject obj=new JSONObject(colorfea); 
				colorfeatures=obj.getString("Inquiry");
				
			} catch (JSONException e) {

				e.printStackTrace();
			}
			
			cal = Calendar.getInstance();
			day = cal.get(Calendar.DAY_OF_MONTH);
			month = cal.get(Calendar.MONTH);
			year = cal.get(Calendar.YEAR);
			// country and state are looked up here, before findid runs, because findid writes the
			// stored values into them.
			country = (EditText) findViewById(R.id.country);
			state = (EditText) findViewById(R.id.state);

			

			cust = (RelativeLayout) findViewById(R.id.cust);
			// The cust section of the shared add-inquiry layout is hidden while editing.
			cust.setVisibility(View.INVISIBLE);
			
			save = (TextView) findViewById(R.id.save);
			
			titles = (TextView) findViewById(R.id.titles);
			titles.setText("Edit Inquiry");
			spinner = (Spinner) findViewById(R.id.spinner);
			spinner.setVisibility(View.VISIBLE);
	        // Spinner positions drive the listener below: 0 (Others) does nothing, 1 moves the
	        // inquiry to bookings, and 2 and 3 open the comingsoon screen.
	        List<String> categories = new ArrayList<String>();
	        
	        categories.add("Others");
	        categories.add("Move to Bookings");
	        categories.add("Add Contract");
	        categories.add("Add Appointment");


	        // Creating adapter for spinner
	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_item, categories);

	        // Drop down layout style - list view with radio button
	        dataAdapter
	                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	        // attaching data adapter to spinner
	        spinner.setAdapter(dataAdapter);
	        
	        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	// Switches the shared endpoint and method name to the move-to-bookings call
	            	// and then reuses save(), so the same validation and JSON body go to a
	            	// different URI; onPostExecute later reads METHODNAME to pick its toast.
	            	if(position==1){
	            		
	            		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	            		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	            		if (activeNetwork == null || !activeNetwork.isConnected()) {
	            			alertbox("Message", "No internet Connection");
	            			return;
	            		}
	            		EMPLOYEE_SERVICE_URI=URL+"/inquiries/movebooking";
	            		METHODNAME="movebookingResult";

	            		save();
	            		
	            	}
	            	if(position==2){
	            		
	            		Intent main = new Intent(Editinquiry.this, comingsoon.class);
						startActivity(main);
	            		
	            	}
	            	if(position==3){
	            		
	            		Intent main = new Intent(Editinquiry.this, comingsoon.class);
						startActivity(main);
	            		
	            	}
	               
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {
	            }
	        });
			
			// Country and state are chosen on list screens; request codes 11 and 22 tie each reply
			// to its field in onActivityResult.
			country.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(Editinquiry.this, countrylist.class);
					startActivityForResult(i, 11);

				}
			});
			state.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent i = new Intent(Editinquiry.this, statelist.class);
					startActivityForResult(i, 22);

				}
			});
			
			// Order matters: findid fills the form, menuoptions may then hide save and the
			// spinner, and backgroungcolor needs rel, backcolor and colorfeatures set above.
			findid();
			menuoptions();
			backgroungcolor();
		}
		/**
		 * Maps the theme name to a toolbar drawable for rel and a background drawable for
		 * backcolor; a name other than the four listed leaves the layout's own backgrounds in
		 * place.
		 */
		private void backgroungcolor() {
			
			if(colorfeatures.equals("blue")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));}
			else if(colorfeatures.equals("orange")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));}
			else if(colorfeatures.equals("green")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
			else if(colorfeatures.equals("teal")){
				rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));}
			
			if(colorfeatures.equals("blue")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));}
			else if(colorfeatures.equals("orange")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));}
			else if(colorfeatures.equals("green")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));}
			else if(colorfeatures.equals("teal")){
				backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));}
			
			
		}
		/**
		 * Read once, when the activity object is constructed, from the static
		 * Recent_inquiry.Recentmenu.
		 */
		String menupermission = Recent_inquiry.Recentmenu;
		/**
		 * When the caller set Recentmenu to "Inquiry", the screen is view-only: save and the
		 * action spinner are hidden. Recentmenu is then cleared, so the next editor opened is
		 * editable unless the value is set again.
		 */
		private void menuoptions() {
			
			if (menupermission.equals("Inquiry")) {
				save.setVisibility(View.INVISIBLE);
				spinner.setVisibility(View.INVISIBLE);

				Recent_inquiry r = new Recent_inquiry();

				r.Recentmenu = "";

			}
		}
		public void Back(View v) {
			

			finish();

		}

		


		/**
		 * Click handler for the save control. It restores the update endpoint and method name,
		 * which a move-to-bookings selection may have replaced, and saves only when a network is
		 * connected.
		 */
		public void save(View v) {
			EMPLOYEE_SERVICE_URI = URL +"/inquiries/updateinquiries";
			METHODNAME = "updateinquiriesResult";
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	        if (activeNetwork != null && activeNetwork.isConnected()) 

			{

				
				save();

			} else {
				alertbox("Message", "No internet Connection");
			}
		}

		/**
		 * Only RESULT_OK replies are applied; a cancelled picker leaves the field as it was.
		 */
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK) {
				if (requestCode == 11) {
					String countryName = data
							.getStringExtra("itemname");
					country.setText(countryName);
				}
				if (requestCode == 22) {

					String stateName = data.getStringExtra("itemname1");

					state.setText(stateName);

				}

			}
		}
		
		
	
		/**
		 * Binds the form fields and fills them from the JSON record in the "det" extra. The "move"
		 * extra becomes the label that save() compares to decide the active flag. Each getString
		 * throws on a missing key, so one absent key stops the fill there and leaves the later
		 * fields and hidden ids unset.
		 */
		private void findid() {
			first = (EditText) findViewById(R.id.first);
			last = (EditText) findViewById(R.id.last);
			email = (EditText) findViewById(R.id.email);

			phone = (EditText) findViewById(R.id.phone);
			city = (EditText) findViewById(R.id.city);

			description = (EditText) findViewById(R.id.description);
			address = (EditText) findViewById(R.id.address);
			
			
			zipcode = (EditText) findViewById(R.id.zipcode);
			
			
			
			archives = (LinearLayout) findViewById(R.id.archive);
			archives.setVisibility(View.VISIBLE);
			checkBox = (CheckBox) findViewById(R.id.check);

			move = (TextView) findViewById(R.id.move);
			Intent intent = getIntent();
			move.setText(intent.getStringExtra("move"));

			det = intent.getStringExtra("det");
			try {

				JSONObject obj = new JSONObject(det);
				first.setText(obj.getString("firstname"));
				last.setText(obj.getString("lastname"));
				email.setText(obj.getString("emailid"));
				city.setText(obj.getString("city"));
				state.setText(obj.getString("state"));
				phone.setText(obj.getString("phoneno"));
				description.setText(obj.getString("description"));
				address.setText(obj.getString("address"));
				country.setText(obj.getString("country"));
				zipcode.setText(obj.getString("zipcode"));
				// These ids are not shown on the form; they are kept only to be sent back in the
				// update body.
				updated = obj.getString("updatedby");
				vendorid = obj.getString("venid");
				stafid = obj.getString("staffid");
				zipcode.setText(obj.getString("zipcode"));
				customer=obj.getString("customerid");
				client=obj.getString("clientid");

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		 public boolean onCreateOptionsMenu(Menu menu) {
		  getMenuInflater().inflate(R.menu.menu_editinquiry, menu);
		  return true;
		 }

		

		/**
		 * Each known menu item returns true, which consumes the selection without further action;
		 * other items go to the superclass.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
	         if (id == R.id.action_settings) {
	          return true;
	         }
	         switch (item.getItemId()) {

			case R.id.add_contract:

				return true;
			case R.id.add_appointment:

				return true;

			case R.id.move_booking:
				return true;
			 
			default:
				return super.onOptionsItemSelected(item);
			}

		
		}

		/**
		 * Computes the active flag and copies every field, then checks the fields in a fixed
		 * order. It stops at the first failure with an alert and moves focus to that field. Only
		 * when all checks pass is the request task started.
		 */
		private void save() {
			// Example: with the label "Move to active:", a ticked box gives active "1" and an
			// unticked box gives "2". With "Move to archive:" the mapping is reversed, and a
			// ticked box gives "2".
			if (move.getText().toString().equals("Move to active:")) {
				if (checkBox.isChecked()) {
					active = "1";
				} else if (!checkBox.isChecked()) {
					active = "2";
				}
			}
			if (move.getText().toString().equals("Move to archive:")) {
				if (checkBox.isChecked()) {
					active = "2";
				} else if (!checkBox.isChecked()) {
					active = "1";
				}
			}

			firstname = first.getText().toString();
			lastname = last.getText().toString();
			emailid = email.getText().toString();
			phoneno = phone.getText().toString();
			citys = city.getText().toString();
			states = state.getText().toString();
			descri = description.getText().toString();
			addres = address.getText().toString();
			count = country.getText().toString();
			zipcod = zipcode.getText().toString();
			
			// Every field except email only needs to be non-empty; email must match
			// Patterns.EMAIL_ADDRESS, so an empty email also fails at that step.
			if (first.getText().toString().equals("")) {
				
				alertbox("Message", "enter the First Name");
				first.requestFocus();
			} else if (last.getText().toString().equals("")) {
				alertbox("Message", "enter the Last Name");
				last.requestFocus();
			}else if (!isValidEmail(email.getText().toString())) {
				alertbox("Message", "enter the valid email id");
				email.requestFocus();
			}else if (phone.getText().toString().equals("")) {
				alertbox("Message", "enter the Phone Number");
				phone.requestFocus();
			}else if (city.getText().toString().equals("")) {
				alertbox("Message", "enter the City");
				city.requestFocus();
			}
			else if (state.getText().toString().equals("")) {
				alertbox("Message", "enter the State");
				state.requestFocus();
			}
			 else if (description.getText().toString().equals("")) {
				 alertbox("Message", "enter the Description");
				 description.requestFocus();
			} else if (address.getText().toString().equals("")) {
				alertbox("Message", "enter the Address");
				address.requestFocus();
			}else if (country.getText().toString().equals("")) {
				alertbox("Message", "enter the Country");
				country.requestFocus();
			}
			else if (zipcode.getText().toString().equals("")) {
				alertbox("Message", "enter the Zipcode");
				zipcode.requestFocus();
			}
			else {
				new ImageDownload().execute("");
				
			}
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
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		}
		/**
		 * Returns false for null; otherwise returns whether the whole text matches the platform
		 * email pattern.
		 */
		public final static boolean isValidEmail(CharSequence target) {
			if (target == null) {
				return false;
			} else {
				return Patterns.EMAIL_ADDRESS.matcher(target)
						.matches();
			}
		}
        
       /**
        * Prefixes "0" to any number up to 9, so 7 gives "07" and 12 gives "12".
        */
       public String checkDigit(int number) {
			return number <= 9 ? "0" + number : String.valueOf(number);
		}
		/**
		 * Instance fields are initialised on construction, before onCreate, so the default
		 * endpoint is the update call; the spinner and save(View) overwrite both fields as needed.
		 */
		String URL = globalclass.DomainURL;
		private String METHODNAME = "updateinquiriesResult";
		private String EMPLOYEE_SERVICE_URI = URL +"/inquiries/updateinquiries";
		

		
		/**
		 * Sends the form as JSON and stores the reply's status in str2 for onPostExecute. The
		 * returned string is either "Exception" on failure or null, and nothing reads it.
		 */
		private class ImageDownload extends AsyncTask<String, String, String> {

			ProgressDialog progress;

			/**
			 * Before starting background thread Show Progress Dialog
			 * */
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is non-cancelable, so the user cannot act on the form while the
				// request is in flight.
				progress = new ProgressDialog(Editinquiry.this);
				progress.setTitle("CRM");
				progress.setMessage("Loading Please wait ....");
				progress.setCancelable(false);
				progress.show();
				str2 = null;
			}

			protected String doInBackground(String... params) {
				String strResponse = null;
				try {

					// The body keys mirror those read from det in findid, plus active.
					JSONObject jsonobj1 = new JSONObject();
					jsonobj1.put("description", descri);
					jsonobj1.put("state", states);
					jsonobj1.put("lastname", lastname);
					jsonobj1.put("venid", vendorid);
					jsonobj1.put("firstname", firstname);
					jsonobj1.put("zipcode", zipcod);
					jsonobj1.put("address", addres);
					jsonobj1.put("city", citys);
					jsonobj1.put("staffid", stafid);
					jsonobj1.put("phoneno", phoneno);
					jsonobj1.put("emailid", emailid);
					jsonobj1.put("country", count);
					
					jsonobj1.put("updatedby", updated);
					jsonobj1.put("active", active);
					jsonobj1.put("customerid", customer);
					jsonobj1.put("clientid", client);

					// Blocking call on the background thread. Any exception, including a reply
					// that is not JSON or has no "status", leaves str2 null.
					String	response = httpclass.httpclass(Editinquiry.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI) ;
				System.out.println(response);
			
				JSONObject str=new JSONObject(response);
				
				str2=str.getString("status");
				
				Log.w("Testing", "Values1=" + str);
			} catch (Exception e2) {
				e2.printStackTrace();
				strResponse = "Exception";
			}
			return strResponse;

			

			}

			/**
			 * After completing background task Dismiss the progress dialog
			 * **/
			protected void onPostExecute(String res) {
				super.onPostExecute(res);
				progress.dismiss();
				// str2 leads to one of three outcomes. "success" shows a toast chosen by
				// METHODNAME, opens mainInquiry and closes this screen. "data missing" gets its
				// own alert. Anything else, null included, gets the generic retry alert.
				if("success".equals(str2)){
					if(METHODNAME.equals("movebookingResult")){
						Toast.makeText(getApplicationContext(),"Inquiry has been successfully moved To bookings.",Toast.LENGTH_SHORT).show();	
						
					}else{
					Toast.makeText(getApplicationContext(),"Update Inquiry Success",Toast.LENGTH_SHORT).show();
					}
					
					Intent main = new Intent(Editinquiry.this,
							mainInquiry.class);
					startActivity(main);
					finish();}
				
				if(!"success".equals(str2) && !"data missing".equals(str2)){
					alertbox("Message", "Unable to update the inquiry. Please try again.");
				}
				if("data missing".equals(str2)){
					
					alertbox("Message", "Data missing");
					
				
				}
				
				
			

			}
		}

		
		private Tracker mTracker;
		private String name = "Edit Inquiry Screen";
		

		/**
		 * Reports a screen view under the name above each time the screen comes back to the
		 * foreground.
		 */
		@Override
		protected void onResume() {
			super.onResume();
			Log.i(TAG, "Setting screen name: " + name);
			mTracker.setScreenName(name);
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		private static final String TAG = Editinquiry.class.getSimpleName();

	}
