/*
 * The first sign-up step, opened from Login: takes the e-mail and the password, checks that the
 * e-mail is not taken yet (/signup/crmcheckregistration) and opens Signup_step2 with both.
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
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Signup extends FragmentActivity {

	EditText email,password;
	/**
	 * The form body for the check, "emailid=" plus the encoded address; set in continues just
	 * before the task starts and written unchanged by doInBackground.
	 */
	String key;
	private Tracker mTracker;
	private static final String TAG = Signup.class.getSimpleName();
	private String name = "Signup Screen";
	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI =URL+"/signup/crmcheckregistration";
	String status="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		email=(EditText)findViewById(R.id.email);
		password=(EditText)findViewById(R.id.password);
	}

	/**
	 * Checks run in order and only the first failure is shown: empty e-mail, malformed e-mail,
	 * empty password. Only the e-mail goes to the server; the password is carried on to
	 * Signup_step2 with no check beyond being non-empty.
	 */
	public void continues(View v)
	{
		if(email.getText().toString().equals(""))
		{
			alertbox("Message", "Enter the Email Id");
		}
		else if(!emailValidator(email.getText().toString()))
		{
			alertbox("Message", "Enter the valid Email Id");
		}
		else if(password.getText().toString().equals(""))
		{
			alertbox("Message", "Enter the Password");
		}
		else
		{
			key="emailid="+encode(email.getText().toString());
			new ImageDownload().execute("");
		}
	}

	// Form-encodes a single request parameter value
	private static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support, so this fallback is not reached
			// in practice.
			return value;
		}
	}

	public boolean emailValidator(String email)
	{
		Pattern pattern;
		Matcher matcher;
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);
		return matcher.matches();
	}

	protected void alertbox(String title, String mymessage)
	{
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setNeutralButton(android.R.string.ok,
		new DialogInterface.OnClickListener()
		{
		@Override
		public void onClick(DialogInterface dialog, int whichButton){}
		})
		.show();
	}

	/**
	 * A screen view is sent each time the screen comes to the front, including returns from other
	 * screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private class ImageDownload extends AsyncTask<String, String, String>
	{
		ProgressDialog progress;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Cleared before each attempt so a second tap never acts on the first reply.
			status = "";
			progress = new ProgressDialog(Signup.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... args)
		{
			// Null when the exchange completes, "no Internet" for a host that cannot be resolved,
			// "Exception" otherwise; onPostExecute does not read it, and those failures fall to
			// the generic message because status stays empty.
			String responsecode = null;
			try
			{
				URL myUrl = new URL(EMPLOYEE_SERVICE_URI);
				HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Accept", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

				DataOutputStream strJson = new DataOutputStream(conn.getOutputStream());
				strJson.writeBytes(key);
				strJson.close();
				int intResopnseCode = conn.getResponseCode();
				Log.w("Testing", "responsecode= " + intResopnseCode);
				String strResponse = "";

				// Lines are joined without separators, which is harmless for a JSON reply; for an
				// error response code getInputStream throws, which lands in the generic catch.
				Scanner inStream = new Scanner(conn.getInputStream());
				while (inStream.hasNextLine())
				{
					strResponse += inStream.nextLine();
				}
				inStream.close();
				conn.disconnect();

				// Only a JSON object sets status; an array, a bare value or an object without
				// status leaves it empty and ends in the generic message.
				Object json = new JSONTokener(strResponse).nextValue();
				if (json instanceof JSONObject) {
					JSONObject strSignUpData = new JSONObject(strResponse);
					status = strSignUpData.getString("status");
					Log.w("Testing", "Values1=" + strSignUpData);
				}

			} catch (UnknownHostException e) {
				responsecode = "no Internet";
			} catch (Exception e) {
				e.printStackTrace();
				responsecode = "Exception";
			}
			return responsecode;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress.dismiss();

			// Three outcomes: "success" moves on with both fields and closes this screen, the
			// server's "emailid already exists" gets its own message, and anything else, failures
			// included, gets the generic one.
			if(status.equals("success"))
			{
				Intent i1=new Intent(Signup.this, Signup_step2.class);
				i1.putExtra("email", email.getText().toString());
				i1.putExtra("password", password.getText().toString());
				startActivity(i1);
				finish();
			}
			else if(status.equals("emailid already exists"))
			{
				alertbox("Message", "Your Emailid already exists");
			}
			else
			{
				alertbox("Message", "Something went wrong. Try again later");
			}
		}
	}
}
