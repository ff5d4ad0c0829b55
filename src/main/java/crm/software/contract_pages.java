/*
 * Lets a user fill in a contract page shown in a WebView, then uploads an image of the finished
 * page over SOAP. The launching intent supplies the page URL and, for unsigned contracts,
 * pipe-separated field kinds and positions; each position becomes a placeholder button over the
 * page, recorded in hashMap by view id. Tapping a placeholder opens a signature screen, date
 * picker or text prompt, and the result replaces the button and removes its map entry. Save
 * renders the layout to a PNG only once the map is empty, and ImageUpload sends it and opens
 * contractterms on a non-null reply.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

@SuppressWarnings("deprecation")
public class contract_pages extends FragmentActivity implements View.OnClickListener {

	static final int TIME_DIALOG_ID = 1111;

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private Calendar calendar;

	/**
	 * date is set to "sdate" by Date(); showDate compares it by reference against the same
	 * literal, so calls made before Date(), such as the one in onCreate, add no view.
	 */
	String date, _duedate;
	UserSessionManager session;
	String colorfeatures, _Settings, loginuser, clientid, image, contractsign;
	RelativeLayout rel, backcolor,relwebsite,save,page;
	private static final String TAG = Inquiry.class.getSimpleName();
	private Tracker mTracker;
	private String name = "Contracts_pages Screen";

	private final String NAMESPACE = "http://www.ws.backend.example/";
	private final String URLs = globalclass.WsBackendURL + "/contractupload.asmx?op=clientsign";
	private final String SOAP_ACTION = "http://www.ws.backend.example/clientsign";
	private final String METHOD_NAME = "clientsign";
	/**
	 * These are copied from Edit_contract_customer's static fields when the activity is
	 * constructed, so they must be set before this screen starts.
	 */
	String imgname = Edit_contract_customer.imgname + ".jpg";
	String contractid = Edit_contract_customer.contractid;
	String venid = Edit_contract_customer.venid;
	String documentnumber = Edit_contract_customer.documentnumber;
	String ba1;
	String[] title, position;
	WebView website;
	StringBuilder builder = new StringBuilder();

	/**
	 * Maps a placeholder view id to [first coordinate, second coordinate, kind], where kind 1 is
	 * text, 2 is signature and 3 is date; an entry is removed once its field is filled.
	 */
	HashMap<Integer, List<Integer>> hashMap = new HashMap<Integer, List<Integer>>();
	/**
	 * Id counters are pre-incremented, so signatures get 11, 12, ..., dates 21, 22, ... and text
	 * fields 31, 32, ...; onClick routes by these ranges, which stay apart only while each kind
	 * has at most nine placeholders.
	 */
	int btnID = 10;
	int dateID = 20;
	int txtID = 30;
	/**
	 * Id of the last tapped view, read later by the dialog and activity-result callbacks to find
	 * the placeholder they replace.
	 */
	int IDS = 0;
	String uniqueID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contract_pages);
		GoogleAnalyticsApplication mApp = (GoogleAnalyticsApplication) getApplication();
		mTracker = mApp.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());
		relwebsite = (RelativeLayout) findViewById(R.id.relwebsite);
		save = (RelativeLayout) findViewById(R.id.save);
		Intent main = getIntent();
		
		image = main.getStringExtra("image");
		contractsign = main.getStringExtra("contractsign");
		
		// A signed contract gets no placeholders, so hashMap stays empty and Save uploads at once.
		if (!contractsign.equals("signed")) {
			title = main.getStringExtra("title").split("\\|");
			position = main.getStringExtra("position").split("\\|");
			for (int i = 0; i < title.length; i++) {
				String _title = title[i];
				// Each position is "a,b" in the same order as the titles; for example "120.6,40.2"
				// rounds to 121 and 40, used as topMargin and leftMargin.
				String[] _position = (position[i].split(","));
				float posX = Float.parseFloat(_position[0]);
				float posY = Float.parseFloat(_position[1]);
				int x = Math.round(posX);
				int y = Math.round(posY);

				// Titles other than name, signature and date get no placeholder.
				if (_title.equals("name")) {
					txtID++;
					Button btn = new Button(this);
					btn.setId(txtID);
					btn.setText("Text");
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = x;
					lp.leftMargin = y;
					List<Integer> list = new ArrayList<>();
					list.add(x);
					list.add(y);
					list.add(1);
					hashMap.put(txtID, list);
					btn.setOnClickListener(this);
					relwebsite.addView(btn, lp);

				} else if (_title.equals("signature")) {
					btnID++;
					Button btn = new Button(this);
					btn.setId(btnID);
					btn.setText("Sign here");
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = x;
					lp.leftMargin = y;
					List<Integer> list = new ArrayList<>();
					list.add(x);
					list.add(y);
					list.add(2);
					hashMap.put(btnID, list);
					btn.setOnClickListener(this);
					relwebsite.addView(btn, lp);

				} else if	(_title.equals("date")) {
					dateID++;
					Button btn = new Button(this);
					btn.setId(dateID);
					btn.setText("Date");
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = x;
					lp.leftMargin = y;
					List<Integer> list = new ArrayList<>();
					list.add(x);
					list.add(y);
					list.add(3);
					hashMap.put(dateID, list);
					btn.setOnClickListener(this);
					relwebsite.addView(btn, lp);
				}
			}
		}

		HashMap<String, String> details = session.getUserDetails();
		_Settings = details.get("settings");
		loginuser = details.get("loginuser");
		clientid = details.get("clientid");
		String colorfea = details.get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		page = (RelativeLayout) findViewById(R.id.page);
		
		// Save is made visible here only for the Customer login type.
		if(loginuser.equals("Customer")){
			save.setVisibility(View.VISIBLE);
		}
		
		website = (WebView) findViewById(R.id.website);
		// MyBrowser keeps links inside this WebView instead of handing them to another app.
		website.setWebViewClient(new MyBrowser());
		website.loadUrl(image);
		try {
			// colorfeatures is the Contracts value of the stored JSON; on a parse error it is left
			// unset.
			JSONObject jscolorfea = new JSONObject(colorfea);
			colorfeatures = jscolorfea.getString("Contracts");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		backgroungcolor();

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar months start at 0, so one is added before formatting.
		showDate(year, month + 1, day);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		
		page.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				relwebsite.setVisibility(View.VISIBLE);
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// An empty map means every placeholder has been replaced, so the page is captured
				// and uploaded.
				if (hashMap.isEmpty()) {
					// Draws the background (or white when there is none) and then the layout's
					// children into a bitmap the size of relwebsite, so it must already be laid
					// out.
					Bitmap returnedBitmap = Bitmap.createBitmap(relwebsite.getWidth(), relwebsite.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(returnedBitmap);
					Drawable bgDrawable = relwebsite.getBackground();
					if (bgDrawable!=null) 
					    bgDrawable.draw(canvas);
					else 
					    canvas.drawColor(Color.WHITE);   
					relwebsite.draw(canvas);

					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 50 has no effect on the output.
					returnedBitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);
					byte[] ba = bs.toByteArray();
					// ba1 is read by ImageUpload.doInBackground as the img property.
					ba1 = Base64.encodeToString(ba, Base64.DEFAULT);

					uniqueID = UUID.randomUUID().toString();
					uniqueID = uniqueID.toUpperCase()+".png";
					
					new ImageUpload().execute("");
				} else {
					// Lists each unfilled kind with a trailing comma, in the map's iteration
					// order, for example "Sign,Date,".
					builder.setLength(0);
					java.util.Iterator<Integer> it = hashMap.keySet().iterator();
					while(it.hasNext()){
						Integer key=it.next();
						ArrayList<Integer> val=(ArrayList<Integer>) hashMap.get(key);
						int lastVal = val.get(2);
						if (lastVal==1) {
							builder.append("Text").append(",");

						}else if (lastVal==2) {
							builder.append("Sign").append(",");

						}else if (lastVal==3) {
							builder.append("Date").append(",");

						}
					}
					alertbox("Finish All", "you have remining "+builder.toString());
				}
			}
		});

	}

	/**
	 * Sets the header and page backgrounds from colorfeatures; values other than the four named
	 * colors leave both unchanged.
	 */
	private void backgroungcolor() {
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

	public void Back(View v) {
		finish();
	}

	/**
	 * Request code 11 is matched in onActivityResult, which places the returned signature.
	 */
	public void Signature() {
		Intent main = new Intent(this, Signature.class);
		startActivityForResult(main, 11);
	}

	public void Date() {
		// Dialog 999 is built by onCreateDialog; the date is placed later in showDate once a date
		// is picked, so setting the flag after showDialog is soon enough.
		showDialog(999);
		date = "sdate";
	}

	/**
	 * On Ok, non-empty text becomes a TextView at the tapped placeholder's margins and the
	 * placeholder and its map entry are removed; empty text shows an alert and leaves the
	 * placeholder in place.
	 */
	public void Text() {
		final EditText input = new EditText(this);

		Dialog locationError = new AlertDialog.Builder(this).setTitle("Message!").setView(input)

		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String value = input.getText().toString();
				if (value.equals("")) {
					alertbox("Message", "Enter the Text here");
				} else {
					ArrayList<Integer> array = (ArrayList<Integer>) hashMap.get(IDS);

					TextView btn = new TextView(contract_pages.this);
					btn.setText(value);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.topMargin = array.get(0);
					lp.leftMargin = array.get(1);
					relwebsite.addView(btn, lp);
					relwebsite.removeView(relwebsite.findViewById(IDS));
					hashMap.remove(IDS);
				}
			}
		}).setMessage("Please enter App Code").setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		}).create();
		locationError.show();
	}

	@Override
	public void onClick(View v) {
		IDS = v.getId();
		if (IDS > 10 && IDS < 20) {
			Signature();
		} else if (IDS > 20 && IDS < 30) {
			Date();
		} else if (IDS > 30) {
			Text();
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Signature screen returns the image as encoded bytes under "byteArray"; they are
		// decoded and shown at a fixed 200 by 200 size at the placeholder's margins.
		if (requestCode == 11 && resultCode == RESULT_OK) {
			Bitmap b = BitmapFactory.decodeByteArray(data.getByteArrayExtra("byteArray"), 0, data.getByteArrayExtra("byteArray").length);

			ArrayList<Integer> array = (ArrayList<Integer>) hashMap.get(IDS);

			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(b);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.height = 200;
			lp.width = 200;
			lp.topMargin = array.get(0);
			lp.leftMargin = array.get(1);
			imageView.setOnClickListener(this);
			relwebsite.addView(imageView, lp);
			// The placeholder is removed after the image is added, and its map entry is dropped so
			// Save no longer counts it.
			relwebsite.removeView(relwebsite.findViewById(IDS));
			hashMap.remove(IDS);
		}
	}

	/**
	 * Create a new dialog for date picker
	 * */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 999:
			return new DatePickerDialog(this, myDateListener, year, month, day);
		}
		return null;
	}

	private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
			// arg1 = year
			// arg2 = month
			// arg3 = day
			showDate(arg1, arg2 + 1, arg3);

		}
	};

	/**
	 * Method to show current and selected date in text view
	 * */
	private void showDate(int year, int month, int day) {
		String mun, days;
		if (month < 10) {
			mun = "0" + month;
		} else {
			mun = String.valueOf(month);
		}

		if (day < 10) {
			days = "0" + day;
		} else {
			days = String.valueOf(day);
		}
		// Only when started from Date() does the chosen date replace the tapped placeholder with a
		// TextView.
		if (date == "sdate") {
			_duedate = (new StringBuilder().append(days).append("-").append(mun).append("-").append(year)).toString();
			ArrayList<Integer> array = (ArrayList<Integer>) hashMap.get(IDS);

			TextView btn = new TextView(this);
			btn.setText(_duedate);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = array.get(0);
			lp.leftMargin = array.get(1);
			relwebsite.addView(btn, lp);
			relwebsite.removeView(relwebsite.findViewById(IDS));
			hashMap.remove(IDS);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * Shows a cancelable message with a single OK button that only closes it.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(true).setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}
	
	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Shows a modal progress dialog, calls the clientsign SOAP operation off the UI thread, and
	 * treats any reply body as success.
	 */
	private class ImageUpload extends AsyncTask<String, String, String> {

		SoapObject result1;
		String checkinter = "";
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(contract_pages.this);
			progress.setTitle("CRM");
			progress.setMessage("Image Uploading Please wait ....");
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected String doInBackground(String... arg0) {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("img", ba1);
			request.addProperty("venid", venid);
			request.addProperty("imgname", imgname);
			request.addProperty("createdBy", "0");
			request.addProperty("documentnumber", documentnumber);
			request.addProperty("page", "1");
			request.addProperty("clientid", clientid);
			request.addProperty("contractid", contractid);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// The ksoap2 dotNet flag sets the encoding used by .NET web services.
			envelope.dotNet = true;

			try {
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URLs);
				androidHttpTransport.call(SOAP_ACTION, envelope);
				result1 = (SoapObject) envelope.bodyIn;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			progress.dismiss();
			// On success it opens contractterms marked as signed and closes this screen so Back
			// does not return to it.
			if (result1 != null) {
				Toast.makeText(contract_pages.this, " Image Upload Success ", Toast.LENGTH_SHORT).show();
				Intent main = new Intent(contract_pages.this, contractterms.class);
				main.putExtra("documentnumber", documentnumber);
				main.putExtra("venid", venid);
				main.putExtra("contractsign", "signed");
				startActivity(main);
				finish();
			} else {
				Toast.makeText(contract_pages.this, " No Internet Connection!  ", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
