/*
 * Collects a business's second-step signup details, keeping the email and password passed in by
 * the launching intent. Category is picked from a dialog list, and country and state come back
 * from picker activities through onActivityResult. Continuing validates the fields in a fixed
 * order, then posts a form-encoded body on a background task. The task resets the shared status
 * field before starting, sets it from the server's JSON reply, and reads it on the UI thread to
 * either forward every field to Select_package or show an alert.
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

public class Signup_step2 extends FragmentActivity {
	
	/**
	 * Bound in onCreate; category, country and state also open pickers when clicked.
	 */
	EditText category,businessname,website,phone,country,state,city;
	/**
	 * key is the request body built in continues; email and password arrive from the launching
	 * intent and are only forwarded after success.
	 */
	String key,email,password;
	String _category;
	private Tracker mTracker;
	private static final String TAG = Signup_step2.class.getSimpleName();
	private String name = "Signup step 2 Screen";
	String URL=globalclass.DomainURL;
	/**
	 * Resolved once at construction from the global domain value.
	 */
	private String EMPLOYEE_SERVICE_URI =URL+"/signup/crmcheckregistration";
	/**
	 * Shared between the background task and its UI callback; it stays empty when no usable JSON
	 * object arrives.
	 */
	String status="";
	/**
	 * Array order is the dialog order; the picked label goes into the category field unchanged,
	 * and its lowercased form is kept in _category.
	 */
	String[] category_list = {"Wedding Bands","Wedding Caterers","Wedding Ceremony Musicians","Wedding Dance Lessons","Wedding DJ",
			"Wedding Dress and Attire","Wedding Favors","Wedding Flowers","Wedding Gifts and Registries","Wedding Gown Cleaning and Preservation",
			"Wedding Guest Accommodations","Wedding Health and Beauty","Wedding House and Home","Wedding Invitations","Wedding Lighting and Decor",
			"Wedding Name Change Service","Wedding Officiants","Wedding Party Rentals and Photo Booths","Wedding Photographers","Wedding Reception and Ceremony Venues",
			"Wedding Rehearsal Dinners","Wedding Rings and Jewelry","Wedding Transportation","Wedding Travel and Honeymoons","Wedding Tuxedos and Formal Wear",
			"Wedding services","Wedding Videographers","Wedding Wine, Champagne and Liquor","Wedding Cakes and Desserts","Wedding Planners",
			
			"Accountants",
			"Acupuncturists",
			"Advertising",
			"Alternative Medicine",
			"Appliance Services",
			"Architects",
			"Audiologists",
			"Auto Detailing",
			"Auto Repair",
			"Automotive",
			"Barbers",
			"Blow Dry/Out Services",
			"Bridal",
			"Business Coaches",
			"Cannabis Clinics",
			"Car Wash",
			"Cardiologists",
			"Career Counseling",
			"Carpenters",
			"Carpet Cleaning",
			"Carpeting",
			"Child Day Care",
			"Childbirth Services",
			"Chimney Sweeps",
			"Chiropractors",
			"Clairvoyance",
			"Coaches",
			"College Counseling",
			"Community Service/Non-Profit",
			"Consultants",
			"Contractors",
			"Cosmetic Surgeons",
			"Counseling Mental Health",
			"Dance Instruction",
			"Day Spas",
			"Debt Relief Services",
			"Dentists",
			"Dermatologists",
			"Designers",
			"Diagnostic Imaging",
			"Dietician",
			"Doctors",
			"Dog Walkers",
			"Drainers",
			"Driving Instruction",
			"Ear, Nose Throat",
			"Educational Institution",
			"Educational Professional",
			"Electricians",
			"Electronics Repair",
			"Entertainment",
			"Events",
			"Eyelash Service",
			"Family Law",
			"Family Practice",
			"Finance Brokers",
			"Financial Planning",
			"Fingerprinting",
			"Fitness",
			"Flooring",
			"Food Services",
			"Furniture Repair",
			"General Medicine",
			
			
			"Golf",
			"Graphic Design",
			"Hair Removal",
			"Hair Salons",
			"Handyman",
			"Health Care",
			"Heating AC/HVAC",
			"Herbalists",
			"Home Cleaning",
			"Home Inspection",
			"Home Maintenance",
			"Home Media Installation",
			"Homeopaths",
			"Hypnotherapist",
			"IT Services Computer Repair",
			"Insulation Contractors",
			"Insurance",
			"Interior Decorators",
			"Internal Medicine",
			"Investing",
			"Junk Removal",
			"Keys Locksmiths",
			"Lactation Services",
			"Landscaping",
			"Laser Eye Surgery",
			"Lawyers",
			"Legal Services",
			"Makeup Artists",
			"Marketing",
			"Marriage Counseling",
			"Massage Therapists",
			"Matchmakers",
			"Mattress Cleaning",
			"Med Spas",
			"Mediation",
			"Medical Centers",
			"Medical Practitioners",
			"Midwives",
			"Miscellaneous",
			"Mobile Phone Repair",
			"Mortgage Brokers",
			"Motorcycle Repair",
			"Movers",
			"Music Instruction",
			"Nail Salons",
			"Naturopaths",
			"Notaries",
			"Nutritionists",
			"Obstetricians Gynecologists",
			"Office Cleaning",
			"Online Consulting",
			"Ophthalmologist",
			"Opticians",
			"Optometrists",
			"Orthodontists",
			"Osteopaths",
			"Others",
			"Painters",
			"Pediatricians",
			"Personal Trainers",
			"Pest Control",
			"Pet Care Services",
			"Pet Groomers",
			"Pet Training",
			"Photographers",
			"Physical Therapists",
			"Physicians",
			"Piano Service",
			"Piercing",
			"Pilates Instructors",
			"Plastic Surgeons",
			"Plumbers Gasfitters",
			"Podiatrists",
			"Professors",
			
			"Psychiatrists",
			"Psychologists",
			"Psychoanalysts",
			"Psychotherapist",
			"Real Estate",
			"Recording Rehearsal Studios",
			"Reflexologists",
			"Reiki",
			
			"Retail",
			
			"Roofing",
			"Sewing Alterations",
			"Shades Blinds",
			"Shared Office Spaces",
			"Shoe Repair",
			"Skin Care",
			"Software",
			"Solar Installation",
			"Speech Therapists",
			"Sports Instruction",
			"Sports Medicine",
			"Storage",
			"Stylists",
			"Swimming Pools",
			"Tailors",
			"Talent Agency",
			"Tanning",
			"Tattoo",
			"Tattoo Removal",
			"Tax Services",
			"Teachers",
			"Teeth Whitening",
			"Tree Services",
			"Tutors",
			
			"University",
			"Urgent Care",
			
			"Veterinarians",
			"Web Design",
			"Weight Loss",
			"Wellness",
			"Wills, Probates Estates",
			"Window Cleaning",
			"Yoga Instructors"
			
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_step2);
		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		// Used in onResume to send screen-view hits.
		mTracker = application.getDefaultTracker();
		
		 category=(EditText)findViewById(R.id.category);
		 businessname=(EditText)findViewById(R.id.businessname);
		 website=(EditText)findViewById(R.id.website);
		 phone=(EditText)findViewById(R.id.phone);
		 country=(EditText)findViewById(R.id.country);
		 state=(EditText)findViewById(R.id.state);
		 city=(EditText)findViewById(R.id.city);
		
		 Intent main=getIntent();
		 // Either extra may be null if the caller omits it; the values are passed on as they are.
		 email=main.getStringExtra("email");
		 password=main.getStringExtra("password");
		
		 category.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view) 
			{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						Signup_step2.this);
				alertDialog.setTitle("Business Category");
				alertDialog.setItems(category_list, new DialogInterface.OnClickListener()
						{

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// which indexes category_list, so tapping the first entry stores "wedding
						// bands" here and shows "Wedding Bands" in the field.
						_category=category_list[which].toLowerCase();
						category.setText(category_list[which]);
					}
						});
				alertDialog.show();
			}
		});
	
	 country.setOnClickListener(new View.OnClickListener()
	{


		@Override
		public void onClick(View v) 
		{
			 Intent i=new Intent(Signup_step2.this,countrylist.class);
			 // Request code 11 is matched in onActivityResult to fill the country field.
			 startActivityForResult(i, 11);
		}
		
	});	 
	 state.setOnClickListener(new View.OnClickListener()
		{


			@Override
			public void onClick(View v) 
			{
				 Intent i=new Intent(Signup_step2.this,statelist.class);
				 // Request code 22 is matched in onActivityResult to fill the state field.
				 startActivityForResult(i, 22);
			}
			
		});	 
		
	}
	public void continues(View v)
	{
		// Checks run in this order and only the first failure is shown; website is never checked,
		// so it may be left empty.
		if(category.getText().toString().equals(""))
		{
			alertbox("Message", "Select the Category Name");
		}
		else if(businessname.getText().toString().equals(""))
		{
			alertbox("Message", "Enter the Business Name");
		}
		else if(phone.getText().toString().equals(""))
		{
			alertbox("Message", "Enter the Phone Number");
		}
		else if(country.getText().toString().equals(""))
		{
			alertbox("Message", "Enter the Country Name");
		}
		else if(state.getText().toString().equals(""))
		{
			alertbox("Message", "Enter the State Name");
		}
		else if(city.getText().toString().equals(""))
		{
			alertbox("Message", "Enter the City Name");
		}
		else if(!categoryValidator(businessname.getText().toString()))
		{
			alertbox("Message", "Enter the valid Business Name");
		}
		else
		{
			// Each value is percent-encoded so that an & or = typed by the user cannot split the
			// body; for example "Trinidad & Tobago" becomes "Trinidad+%26+Tobago". Only these four
			// fields are posted.
			key="businessname="+encode(businessname.getText().toString())+"&country="+encode(country.getText().toString())+"&state="+encode(state.getText().toString())+"&city="+encode(city.getText().toString());
			// The string argument is never read by doInBackground.
			new ImageDownload().execute("");
		}
	}

	// Form-encodes a single request parameter value
	private static String encode(String value)
	{
		try
		{
			// UTF-8 support is required on every Java platform, so the fallback that returns the
			// raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}

	/**
	 * Applied to the business name; matches() needs the whole string to fit, and because +
	 * requires at least one character, an empty string fails.
	 */
	public boolean categoryValidator(String email)
	{
		Pattern pattern;
		Matcher matcher;
		String EMAIL_PATTERN = "[a-zA-Z0-9]+$";
	       pattern = Pattern.compile(EMAIL_PATTERN);
	       matcher = pattern.matcher(email);
	       return matcher.matches();
	    }
		
protected void alertbox(String title, String mymessage)
{
	// Shows a single OK button whose handler does nothing; the dialog closes on its own when
	// tapped.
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	       super.onActivityResult(requestCode, resultCode, data);
	       // A cancelled picker leaves the field unchanged; with RESULT_OK, data is used without a
	       // null check.
	       if (resultCode == RESULT_OK)
	       {
	          if (requestCode == 11) 
	          {
	             // The country picker's extra key is "itemname" and the state picker's is
	             // "itemname1"; they must match what those activities put.
	             String name = data.getStringExtra("itemname");
	             country.setText(name);
	          }
	          if (requestCode == 22) 
	          {
	             String name = data.getStringExtra("itemname1");
	             state.setText(name);
	          }
	       }
	 }
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		// Runs on every resume, so returning from a picker sends another screen view.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
	/**
	 * Posts key to the registration-check endpoint and stores the server's status string for
	 * onPostExecute.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> 
	{
		ProgressDialog progress;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Cleared so a status left by an earlier attempt cannot decide the outcome of this
			// one.
			status = "";

			
			progress = new ProgressDialog(Signup_step2.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... args)
		{
			String responsecode = null;
			HttpURLConnection conn3 = null;
			try 
			{

				URL myUrl3 = new URL(EMPLOYEE_SERVICE_URI);
				conn3 = (HttpURLConnection) myUrl3
						.openConnection();
				conn3.setRequestMethod("POST");
				conn3.setDoInput(true);
				conn3.setDoOutput(true);
				conn3.setRequestProperty("Accept", "application/x-www-form-urlencoded");
				conn3.setRequestProperty("Content-type",
						"application/x-www-form-urlencoded");

				DataOutputStream strJson3 = new DataOutputStream(conn3
						.getOutputStream());
				// writeBytes keeps only the low byte of each char, which is enough here because
				// key is already percent-encoded ASCII.
				strJson3.writeBytes(key);
				strJson3.close();
				// The code is only logged; for an error status getInputStream throws, and the
				// generic catch handles it.
				int intResopnseCode1 = conn3.getResponseCode();
				Log.w("Testing", "responsecode= " + intResopnseCode1);
				String strResponse3 = "";

				Scanner inStream3 = new Scanner(conn3.getInputStream());

				while (inStream3.hasNextLine())
				{
					// Lines are joined without separators, which leaves the JSON text intact.
					strResponse3 += inStream3.nextLine();
				}
				inStream3.close();

				// Peeking at the first value lets an array or bare text skip parsing without an
				// exception; getString throws when "status" is missing, and the generic catch then
				// leaves status empty.
				Object json1 = new JSONTokener(strResponse3).nextValue();
				if (json1 instanceof JSONObject) {
					JSONObject strSignUpData = new JSONObject(strResponse3);
					status = strSignUpData.getString("status");
					Log.w("Testing", "Values1=" + strSignUpData);
				}

			} catch (UnknownHostException e) {
				// onPostExecute ignores this returned string; on any failure status stays empty,
				// which leads to the generic alert.
				responsecode = "no Internet";
			} catch (Exception e) {
				e.printStackTrace();
				responsecode = "Exception";
			} finally {
				if (conn3 != null) {
					conn3.disconnect();
				}
			}
			return responsecode;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			progress.dismiss();
			
			// Only the exact strings "success" and "businessname already exists" are recognised;
			// any other value, including empty, shows the generic message.
			if(status.equals("success"))
			{
				Intent i1=new Intent(Signup_step2.this, Select_package.class);
				i1.putExtra("email", email);
				i1.putExtra("password",password);
				i1.putExtra("category", category.getText().toString());
				i1.putExtra("businessname",businessname.getText().toString());
				i1.putExtra("phone", phone.getText().toString());
				i1.putExtra("website", website.getText().toString());
				i1.putExtra("country",country.getText().toString());
				i1.putExtra("state", state.getText().toString());
				i1.putExtra("city", city.getText().toString());
				// Tells the next screen which step launched it.
				i1.putExtra("from","step2");
				startActivity(i1);
				// Finishing removes this step from the back stack, so pressing back from package
				// selection does not return here.
				finish();

			}
			else if(status.equals("businessname already exists"))
			{
				alertbox("Message", "Your Business name already exists");
			}
			else
			{
				alertbox("Message", "Something went wrong. Try again later");
			}

		}

	}
}
