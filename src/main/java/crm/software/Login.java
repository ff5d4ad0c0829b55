/*
 * Sign-in screen that turns a username and password into a stored session. The click handler
 * checks the fields and builds the form-encoded key, then starts the ImageDownload task. That task
 * requests a token with the key, posts the credentials as JSON to the endpoint picked by the radio
 * group, and copies the reply into shared fields. onPostExecute branches on those fields: it
 * creates the session and opens MainActivity, or it shows an expiry, payment, activation or error
 * dialog. The radio listener writes the endpoint, Type value and user kind that the task later
 * reads.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Login extends FragmentActivity {
	EditText txtUsername, txtPassword;

	UserSessionManager session;
	/**
	 * Name of the private preferences file where the current "loginuser" kind is written, both in
	 * onCreate and on every radio change.
	 */
	public static final String REMOVENAME = "MyPref";
	TextView btnLogin, forpwd;
	String username, password, permissions, staffId, venId, clientid,
			clientIdValue, staffSid, token, appcode;
	JSONObject employee;
	ProgressDialog pd;
	CheckBox check, checkBox2;
	RadioButton customer;
	RadioGroup radioGroup;
	SharedPreferences.Editor edit;
	TextView logintxt;
	private Tracker mTracker;

	/**
	 * Filled by the background task and compared in onPostExecute. If nothing is parsed,
	 * verification "" is not "0" and status "" matches no case, so the user sees
	 * "Username/Password is incorrect".
	 */
	String packageType = "", status = "", verification = "";
	JSONObject json;
	private static final String TAG = Login.class.getSimpleName();
	private String name = "Login Screen";
	String URL = globalclass.DomainURL;
	/**
	 * The default endpoint matches the business mode; the radio listener swaps it together with
	 * login_key and loginuser.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/service/crmlogin";
	String loginuser = "Business";
	SharedPreferences sharedPreferences;
	String App_Name = globalclass.APP_NAME;
	/**
	 * Sent as the Type parameter inside key and passed to Forgetpwd as the "login" extra, so both
	 * screens use the same account kind.
	 */
	String login_key = "vendor";
	/**
	 * Form-encoded credential string built on each click. It is used for the token request, passed
	 * to every httpclass call, stored in the session and handed to Select_payment.
	 */
	String key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());

		forpwd = (TextView) findViewById(R.id.forgetpass);
		txtUsername = (EditText) findViewById(R.id.username);
		txtPassword = (EditText) findViewById(R.id.password);
		check = (CheckBox) findViewById(R.id.checkBox1);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
		radioGroup = (RadioGroup) findViewById(R.id.radioselect);
		customer = (RadioButton) findViewById(R.id.customer);
		logintxt = (TextView) findViewById(R.id.logintext);

		btnLogin = (TextView) findViewById(R.id.signin);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Pre-fills the username remembered by a past successful login; onPostExecute writes ""
		// there when the remember box was unchecked.
		String name = sharedPreferences.getString("p_name", "");
		txtUsername.setText(name);

		SharedPreferences prefs = getSharedPreferences(REMOVENAME,
				Context.MODE_PRIVATE);

		// Resets the stored user kind to "Business" on every create, matching the field defaults
		// of loginuser and login_key.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("loginuser", "Business");
		editor.commit();

		checkBox2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Unchecked masks the password; checked swaps in
						// HideReturnsTransformationMethod so the typed characters show.
						if (!isChecked) {
							txtPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
						} else {
							txtPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
						}
					}
				});
		forpwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent main = new Intent(Login.this, Forgetpwd.class);
				main.putExtra("login", login_key);
				startActivity(main);

			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				username = txtUsername.getText().toString();
				password = txtPassword.getText().toString();
				// Username is checked before password, and the task starts only when both are
				// non-empty; whitespace-only input passes.
				if (username.toString().equals("")) {
					alertbox("Message", "Enter the username");
					txtUsername.requestFocus();
				} else if (password.toString().equals("")) {
					alertbox("Message", "Enter the password");
					txtPassword.requestFocus();
				} else {
					key = "EmailId=" + encode(username) + "&Password=" + encode(password)
							+ "&Type=" + login_key;
					// A fresh task is created per click because an AsyncTask instance can be
					// executed only once.
					new ImageDownload().execute("");
				}

			}
		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Each branch keeps endpoint, Type value, loginuser and the stored
						// preference in step; any other id changes nothing.
						if (checkedId == R.id.business) {
							logintxt.setText("You are in Business Login");
							EMPLOYEE_SERVICE_URI = URL + "/service/crmlogin";
							login_key = "vendor";
							loginuser = "Business";

							SharedPreferences prefs = getSharedPreferences(
									REMOVENAME, Context.MODE_PRIVATE);

							SharedPreferences.Editor editor = prefs.edit();

							editor.putString("loginuser", "Business");
							editor.commit();

						} else if (checkedId == R.id.customer) {
							logintxt.setText("You are in Customer Login");
							EMPLOYEE_SERVICE_URI = URL
									+ "/customer/customerlogin";
							login_key = "customer";
							loginuser = "Customer";
							SharedPreferences prefs = getSharedPreferences(
									REMOVENAME, Context.MODE_PRIVATE);

							SharedPreferences.Editor editor = prefs.edit();

							editor.putString("loginuser", "Customer");
							editor.commit();

						}

					}
				});

		// These four app names hide the customer option, so only the business login can be chosen
		// for them.
		if (App_Name.equals("projectmanagementsoftware")) {
			customer.setVisibility(View.GONE);

		} 
		else if(App_Name.equals("workscheduler"))
		{
			customer.setVisibility(View.GONE);

		}
		else if(App_Name.equals("timemanagement"))
		{
			customer.setVisibility(View.GONE);

		}
		else if(App_Name.equals("taskmanager"))
		{
			customer.setVisibility(View.GONE);

		}

	}

	/**
	 * Runs the token request and the login call off the UI thread, then decides the outcome on the
	 * UI thread.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		String checkinter = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress = new ProgressDialog(Login.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... args) {

			try {

				String res = null;
				// A null token throws here and is caught below as "Exception". The literal
				// "Invalid credentials" skips the login call, so no fields are set.
				token = getToken.getToken(key);
				if (!token.equals("Invalid credentials")) {

					JSONObject jsonobj1 = new JSONObject();
					// The customer endpoint expects "username"; the business endpoint expects
					// "emailid" plus the app name.
					if (loginuser.equals("Customer")) {

						jsonobj1.put("username", username);
						jsonobj1.put("password", password);
					} else {
						jsonobj1.put("emailid", username);
						jsonobj1.put("password", password);
						jsonobj1.put("appname", App_Name);
					}

					String response = httpclass.httpclass(Login.this, jsonobj1
							.toString(), token, key, EMPLOYEE_SERVICE_URI);

					System.out.println(response);

					// The customer reply is read as one JSON object; the business reply as an
					// array whose first element carries the fields.
					if (loginuser.equals("Customer")) {

						JSONObject json1 = new JSONObject(response);

						status = json1.getString("status");
						venId = json1.getString("venid");
						staffId = json1.getString("staffid");
						clientid = json1.getString("clientid");
						permissions = json1.getString("permission");
						clientIdValue = json1.getString("clientid");
						staffSid = "";
						appcode = "";

					} else {
						JSONArray json1 = new JSONArray(response);
						Log.w("TAG", "Json value :" + json1);
						JSONObject json = json1.getJSONObject(0);
						status = json.getString("status");
						// Optional key; when it is absent verification keeps its current value.
						if (json.has("verification")) {
							verification = json.getString("verification");
						}
						venId = json.getString("venid");
						staffId = json.getString("staffid");
						permissions = json.getString("permission");
						clientIdValue = json.getString("clientid");
						staffSid = json.getString("staffsid");
						appcode = json.getString("appcode");
						clientid = json.getString("clientid");
						// packagetype is read only when status is not "success", because
						// onPostExecute needs it only to split the expired case into free and
						// paid.
						if (!status.equals("success")) {
							packageType = json.getString("packagetype");
						}
						Log.w("Testing", "Values1=" + json);
					}
				}
				// The normal path returns null, so onPostExecute decides from the parsed fields,
				// not from this value.
				return res;
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception";
			}
		}

		@Override
		protected void onPostExecute(String res) {

			super.onPostExecute(res);
			progress.dismiss();

			if (checkinter.equals("no Internet")) {

				alertbox("Message", "No internet");
			} else if ("Exception".equals(res)) {

				alertbox("Message", "Unable to login. Please try again.");
			} else {
				// Decision table: verification "0" means not verified. Otherwise "success", or
				// "expired" with a "free" package, logs in. "expired" with another package asks
				// for an upgrade; "pending" asks for payment; "notenabled" asks for activation;
				// anything else is treated as wrong credentials.
				if (!verification.equals("0")) {
					if (status.equals("success")
							|| (status.equals("expired") && packageType
									.equals("free"))) {

						session.createUserLoginSession(venId, staffId,
								permissions, clientIdValue, staffSid, username,
								password, appcode, clientid, loginuser);
						// The expiry comes from a static field on getToken set by the getToken
						// call in doInBackground, and is saved with the token and key for later
						// requests.
						String tokenExpiresIn = getToken.token_expires_in;
						session.TokenId(token, key, tokenExpiresIn);

						Crashlytics.setUserName(username);
						Crashlytics.setUserIdentifier("venid " + venId);
						Crashlytics.setUserIdentifier("clientid "+clientIdValue);
						
						
						Intent i = new Intent(getApplicationContext(),
								MainActivity.class);
						// CLEAR_TOP with NEW_TASK, since the intent is built from the application
						// context.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


						startActivity(i);
						finish();

						// Runs after finish(), which only schedules the close, so the view still
						// holds its text. The remembered name is saved or cleared by the checkbox.
						if (check.isChecked()) {

							SharedPreferences.Editor e = sharedPreferences.edit();
							e.putString("p_name",
									txtUsername.getText().toString());
							e.commit();
						} else {
							SharedPreferences.Editor e = sharedPreferences.edit();
							e.putString("p_name", "");
							e.commit();
						}

					} else if (status.equals("expired")
							&& !packageType.equals("free")) {

						// alertboxnew routes to Select_payment on OK, carrying packageType and
						// venId from this reply.
						alertboxnew("Your account has been EXPIRED",
								"If you want to use this feature."
										+ " \nplease upgrade to BUSINESS or ENTERPRISE package");

					} else if (status.equals("pending")) {

						alertboxnew("Your Payment is Pending", "Pay Now");

					} else if (status.equals("notenabled")) {

						alertbox("Message",
								"Please check your E-Mail to activate your account for this App.");

					} else {
						alertbox("Message", "Username/Password is incorrect");
					}
				} else {
					alertbox("Account is not verified!",
							"Please check your E-Mail.\nYour account verification is pending!");
				}
			}
		}

	}

	/**
	 * UTF-8 URL form encoding. String.valueOf turns null into "null". The fallback returns the raw
	 * value, though UTF-8 is always supported.
	 */
	static String encode(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Opens the Signup screen; the View parameter lets it act as a click handler.
	 */
	public void signup(View v) {
		Intent signupIntent = new Intent(Login.this, Signup.class);
		startActivity(signupIntent);
	}

	/**
	 * Cancelable informational dialog whose OK button only dismisses it.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Non-cancelable dialog. OK opens Select_payment with the package, vendor id, token key and
	 * "from"="login", then closes this screen.
	 */
	protected void alertboxnew(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(false)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent main = new Intent(Login.this,
								Select_payment.class);
						main.putExtra("package", packageType);
						main.putExtra("venid", venId);
						main.putExtra("from", "login");
						main.putExtra("token_key", key);
						startActivity(main);
						finish();
					}
				}).show();
	}

	/**
	 * Reports a screen view each time the screen returns to the foreground, not only on first
	 * create.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
