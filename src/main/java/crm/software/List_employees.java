/*
 * Shows the vendor's employees in a list and lets the user open one for editing, hand one back to
 * a calling screen, or start adding a new staff member. On create, it reads login details from the
 * session and picks a theme from the stored color features. It then starts a background task that
 * posts the vendor id to the employee service: a JSON array reply feeds the list adapter, while a
 * JSON object reply only sets the shared status field. The add button runs a second task that
 * posts the stored email and password to a session-creation service; when its status is "success",
 * it opens the staff form with the returned session id. What a row tap does depends on the
 * "fromclassname" extra: "fragment" returns the picked employee as the activity result, and any
 * other value opens the edit screen with that row's JSON.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class List_employees extends FragmentActivity {
	String URL = globalclass.DomainURL;
	/**
	 * Endpoint for the employee list, used by ImageDownload together with the session token and
	 * key.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/scheduler/getemployee";
	String token, key, vendorid, stafid, permission, clientid, loginuser,
			username, password, colorfeatures;
	String client = "";
	RecyclerView recyclerView;
	myAdapters adapters;
	/**
	 * Holds the employee array parsed from the list reply; it stays null when the server answers
	 * with an object, and the adapter then reports zero rows.
	 */
	JSONArray json1;
	UserSessionManager session;
	RelativeLayout rel, backcolor;
	/**
	 * Shared by both tasks: the list task may set it from a status object, and the add task
	 * compares it with "success", so a value written by one task is visible to the other.
	 */
	String status = "";
	/**
	 * Read from the "fromclassname" extra; the value "fragment" switches row taps into
	 * pick-and-return mode.
	 */
	String from_classname;
	/**
	 * Set by ImageDownload1 from the session-creation reply and passed to Add_staff under the key
	 * "sessionID".
	 */
	String sessionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_employees);
		session = new UserSessionManager(getApplicationContext());
		loginuser = session.getUserDetails().get("loginuser");
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		username = session.getUserDetails().get("name");
		password = session.getUserDetails().get("password");

		// The colorfeatures entry is a JSON object string whose "WorkScheduler" entry overrides
		// the plain color for this screen, e.g. {"WorkScheduler":"teal"} gives teal even when
		// color is "blue".
		String colorfea = session.getUserDetails().get("colorfeatures");
		String color = session.getUserDetails().get("color");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			if (jscolorfea.has("WorkScheduler")) {
				String scolorfea = jscolorfea.getString("WorkScheduler");
				colorfeatures = scolorfea;
			} else {
				colorfeatures = color;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		from_classname = getIntent().getStringExtra("fromclassname");
		recyclerView = (RecyclerView) findViewById(R.id.list);
		RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		// Runs only after colorfeatures is resolved and rel and backcolor are looked up, since it
		// reads all three.
		backgroungcolor();
		new ImageDownload().execute("");
	}

	/**
	 * Maps the four known theme names to a header drawable on rel and a background drawable on
	 * backcolor; any other name leaves both views with their layout backgrounds.
	 */
	private void backgroungcolor() {
		if (colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		} else if (colorfeatures.equals("orange")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		} else if (colorfeatures.equals("green")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		} else if (colorfeatures.equals("teal")) {
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));
		}

		if (colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundblue));
		} else if (colorfeatures.equals("orange")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundorange));
		} else if (colorfeatures.equals("green")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundgreen));

		} else if (colorfeatures.equals("teal")) {
			backcolor.setBackground(getResources().getDrawable(
					R.drawable.backgroundteal));
		}
	}

	/**
	 * Opens workscheduler as a new activity and finishes this one, so this list is not left on the
	 * back stack.
	 */
	public void Back(View v) {
		Intent i = new Intent(this, workscheduler.class);
		startActivity(i);
		finish();
	}

	/**
	 * Called from the layout's add button; the staff form opens only after the session task
	 * reports success.
	 */
	public void addbutton(View v) {
		new ImageDownload1().execute("");

	}

	/**
	 * Creates a server session from the stored email and password before the staff form can open,
	 * blocking the screen with a non-cancelable progress dialog meanwhile.
	 */
	private class ImageDownload1 extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(List_employees.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when every step succeeds; otherwise it holds "no Internet" or
			// "Exception", which onPostExecute turns into an alert message.
			String responseSudeep = null;
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("emailid", username);
				jsonObject.put("password", password);

				URL serviceUrl = new URL(EMPLOYEE_SERVICE_URI1);

				// Make an HTTP Request to the above mentioned Service Url using
				// HTTP POST Method
				HttpURLConnection urlConnection = (HttpURLConnection) serviceUrl
						.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				urlConnection.setRequestProperty("Accept",
						"application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("Content-type",
						"application/json");

				DataOutputStream wr = new DataOutputStream(
						urlConnection.getOutputStream());
				// The request body is the JSON text {"emailid":...,"password":...}, written as one
				// byte per character.
				wr.writeBytes(jsonObject.toString());
				wr.close();

				int responseCode = urlConnection.getResponseCode();
				Log.w("Testing", "responsecode= " + responseCode);
				String response = "";
				// HttpURLConnection throws from getInputStream for error status codes, so such
				// replies land in the generic catch and yield "Exception".
				Scanner inStream = new Scanner(urlConnection.getInputStream());

				// read the response
				while (inStream.hasNextLine())
					response += (inStream.nextLine());
				inStream.close();
				urlConnection.disconnect();

				// parsing the response to JSON Object
				JSONObject jsonObjectsudeep = new JSONObject(response);
				// The payload arrives as a JSON string under "d", so it is parsed twice: first the
				// outer object, then the "d" text as an array whose first element carries
				// sessionid and status, e.g.
				// {"d":"[{\"sessionid\":\"...\",\"status\":\"success\"}]"}.
				String jsondata = jsonObjectsudeep.getString("d");
				JSONArray jsonobjarray = new JSONArray(jsondata);

				JSONObject jsonobject = jsonobjarray.getJSONObject(0);
				sessionID = jsonobject.getString("sessionid");
				status = jsonobject.getString("status");

				Log.w("Testing", "Values1=" + jsonObjectsudeep);
			} catch (UnknownHostException e) {
				responseSudeep = "no Internet";
			} catch (Exception e) {
				e.printStackTrace();
				responseSudeep = "Exception";
			}

			return responseSudeep;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// Success is judged from the shared status field, not from result.
			if (status.equals("success")) {
				Intent main = new Intent(List_employees.this, Add_staff.class);
				main.putExtra("sessionID", sessionID);
				startActivity(main);
				finish();
			} else if (result != null) {
				alertbox("CRM", result.equals("no Internet") ? "No internet connection" : "Unable to open the staff form");
			}
		}
	}

	/**
	 * Loads the vendor's employees and installs the list adapter, showing a progress dialog for
	 * the duration.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(List_employees.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("venid", vendorid);
				// Sends {"venid": vendorid} along with the session token and key to the employee
				// endpoint.
				String responseSudeep1 = httpclass.httpclass(
						List_employees.this, jsonObject.toString(), token, key,
						EMPLOYEE_SERVICE_URI);
				System.out.println(responseSudeep1);
				try {
					// nextValue reads only the first JSON value, which tells an object reply from
					// an array reply before either is parsed fully.
					Object json = new JSONTokener(responseSudeep1).nextValue();
					if (json instanceof JSONObject) {
						JSONObject jsonObjectsudeep1 = new JSONObject(
								responseSudeep1);
						// An object reply carries no list; only its status is kept, and json1
						// keeps whatever it held before.
						status = jsonObjectsudeep1.getString("status")
								.toString();
					} else if (json instanceof JSONArray) {
						json1 = new JSONArray(responseSudeep1);
						Log.w("TAG", "Json value :" + json1);
					}

				} catch (Exception e) {
					e.printStackTrace();
					return "Exception";
				}

			} catch (Exception e) {
				e.printStackTrace();
				try {
					return "Exception";
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			// A null result means the reply was parsed, whether it held a list or a status object.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();
			// The adapter is installed even after a failure; if json1 is still null, the list
			// shows zero rows.
			adapters = new myAdapters(List_employees.this, json1);
			recyclerView.setAdapter(adapters);
			if (result != null) {
				alertbox("CRM", "Unable to load data");
			}
		}
	}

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

	private String EMPLOYEE_SERVICE_URI1 = globalclass.CrmAppURL + "/settings/accountdetail.aspx/createsession";
	ArrayList arrayList = new ArrayList<>();

	/**
	 * Binds each element of the employee array to one row, showing the name, a colored badge and
	 * the position names.
	 */
	public class myAdapters extends RecyclerView.Adapter<myAdapters.myViewholder> {
		Context context;
		JSONArray namearray;

		public myAdapters(Context c, JSONArray namearray) {
			this.namearray = namearray;
			this.context = c;
		}

		@Override
		public myViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.employees_design, parent,
					false);
			myViewholder viewHolder = new myViewholder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(myViewholder holder, int position) {
			try {
				JSONObject json_data = namearray.getJSONObject(position);
				// The "color" field holds hex digits without the leading '#', e.g. "FF5722"
				// becomes #FF5722.
				int color = Color.parseColor("#"
						+ json_data.getString("color").toString());

				// mutate() gives this row its own copy of the drawable state, so recoloring one
				// badge does not recolor badges in other rows that share the same background.
				GradientDrawable bgShape = (GradientDrawable) holder.position_color
						.getBackground().mutate();
				bgShape.setColor(color);

				String name = json_data.getString("firstname").toString() + " "
						+ json_data.getString("lastname").toString();
				holder.employee_name.setText(name);

				StringBuilder sb = new StringBuilder();
				// "position" holds entries separated by '|', each made of comma-separated parts,
				// and only the first part of each is shown; e.g. "Manager,3|Clerk,5" displays as
				// "Manager,Clerk".
				String[] position_name = json_data.getString("position")
						.toString().split("\\|");
				for (int i = 0; i < position_name.length; i++) {
					sb.append(position_name[i].split(",")[0]).append(",");
				}
				// Drops the trailing comma; split always returns at least one element, so at least
				// one comma has been appended.
				sb.setLength(sb.length() - 1);
				holder.position_name.setText(sb.toString());

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getItemCount() {
			// the list is null when the server answered with a status object
			return namearray == null ? 0 : namearray.length();
		}

		public class myViewholder extends RecyclerView.ViewHolder {
			TextView employee_name, position_color, position_name;

			public myViewholder(View itemView) {
				super(itemView);
				employee_name = (TextView) itemView
						.findViewById(R.id.employee_name);
				position_color = (TextView) itemView
						.findViewById(R.id.position_color);
				position_name = (TextView) itemView
						.findViewById(R.id.position_name);
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Any caller other than "fragment" gets the edit screen; "fragment"
						// callers get the picked row back as the result.
						if (!from_classname.equals("fragment")) {
							Intent i = new Intent(List_employees.this,
									Edit_employees.class);
							// The edit screen receives the tapped row's JSON as a string, taken
							// from json1, the array the adapter was built with.
							i.putExtra("data", json1.optJSONObject(
									getLayoutPosition()).toString());
							startActivity(i);
						} else {
							try {
								JSONObject json_data = namearray
										.getJSONObject(getLayoutPosition());
								String name = json_data.getString("firstname")
										.toString()
										+ " "
										+ json_data.getString("lastname")
												.toString();
								String id = json_data.getString("staffid")
										.toString();
								Intent returnIntent = new Intent();
								returnIntent.putExtra("name", name);
								returnIntent.putExtra("id", id);
								// Returns the full name and staffid under the keys "name" and "id"
								// to the starting activity, then closes this list.
								setResult(RESULT_OK, returnIntent);
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				});

			}
		}

	}

}
