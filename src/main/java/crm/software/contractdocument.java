/*
 * Lets a user place signature, date and text markers over a contract page, then renders the page
 * to a PNG and sends it to a SOAP service along with each marker's position and type. onCreate
 * loads session values and the colour theme and wires three menus. One adds or removes blank page
 * editors, one puts a drawn signature or a picked date directly onto the page, and one adds
 * movable placeholder buttons whose ids and types are tracked in controlIds and controlTypes.
 * Clicking any placed control attaches a touch listener so drag can move it by rewriting its
 * margins. Save reads the placeholders' coordinates, removes them, captures what remains and hands
 * everything to ImageUpload, which on a response opens contractterms and closes this screen.
 */
package crm.software;

import android.app.Activity;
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
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Also serves as the click listener for every control it places on remotecontrol, so one onClick
 * handles them all.
 */
public class contractdocument extends FragmentActivity implements
		OnClickListener {
	private Tracker mTracker;
	private static final String TAG = Inquiry.class.getSimpleName();
	private String name = "Contract_document Screen";
	ImageView image;
	/**
	 * Takes the bitmap held by contractterms when this activity is constructed; in the Images case
	 * it becomes the page background that markers are placed over.
	 */
	Bitmap bitmap = contractterms.imagebitmap, bitmap1;
	LinearLayout docu, page;
	TextView addpage, inperson, remote;
	RelativeLayout rel, cust;// common background color
	RelativeLayout remotecontrol;
	String erase = "";
	/**
	 * Id counters, one per kind of control, each incremented before use. The first page editor
	 * gets 1, and the first signature button, date button, text button, signature image and date
	 * label get 11, 21, 31, 41 and 51.
	 */
	int ID = 0, btnID = 10, dateID = 20, textID = 30, imgID = 40, dateimgID = 50;
	UserSessionManager session;
	String loginuser, permission, vendorid, _duedate, date,
			_Settings, stafid, clientid, colorfeatures, contname,
			serviceoffered;
	/**
	 * Menu entries are matched by list position in the click handlers, so reordering these arrays
	 * changes which action runs.
	 */
	String[] pageActions = { "Add Page", "Remove Page" };
	String[] inpersonActions = { "Signature", "Date" };
	String[] remoteActions = { "Signature", "Date", "Text" };
	/**
	 * Parallel lists: entry i of controlTypes names the kind of the placeholder whose view id is
	 * entry i of controlIds. Only the remote placeholder buttons are recorded here, and Save reads
	 * and then empties both.
	 */
	ArrayList<Integer> controlIds = new ArrayList<Integer>();
	ArrayList<String> controlTypes = new ArrayList<String>();
	String client = "", status = "";
	String uniqueID = null, imgname;

	/**
	 * Pipe-separated marker coordinates and types built by Save and sent as the position, title
	 * and signid properties.
	 */
	String xypoint = "", titles = "";

	private final String NAMESPACE = "http://ws.contracts.example/";
	/**
	 * Endpoint for the createterms operation, formed from the shared base URL held by globalclass.
	 */
	private final String URLs = globalclass.ContractsWsURL + "/contractupload.asmx?op=createterms";
	private final String SOAP_ACTION = "http://ws.contracts.example/createterms";
	private final String METHOD_NAME = "createterms";
	private Calendar calendar;
	private int year, month, day, hour, minute;
	static final int TIME_DIALOG_ID = 1111;
	String encodedImage;

	/**
	 * Reads the logged-in user's ids and permission from the session, applies the theme and the
	 * page background, and installs the three menu handlers. The key extra is dereferenced with
	 * equals directly, so callers are expected to supply it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contractdocument);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		stafid = session.getUserDetails().get("sno");
		permission = session.getUserDetails().get("permi");
		clientid = session.getUserDetails().get("clientid");
		loginuser = session.getUserDetails().get("loginuser");
		_Settings = session.getUserDetails().get("settings");
		String colorfea = session.getUserDetails().get(
				"colorfeatures");

		rel = (RelativeLayout) findViewById(R.id.rel);
		remotecontrol = (RelativeLayout) findViewById(R.id.remotecontrol);
		image = (ImageView) findViewById(R.id.image);
		docu = (LinearLayout) findViewById(R.id.docu);
		addpage = (TextView) findViewById(R.id.addpage);
		inperson = (TextView) findViewById(R.id.inperson);
		remote = (TextView) findViewById(R.id.remote);
		// common background color
		cust = (RelativeLayout) findViewById(R.id.cust);
		page = (LinearLayout) findViewById(R.id.page);

		// The colorfeatures session value is a JSON object whose Contracts entry names the theme.
		// Any parse failure or missing entry falls back to an empty string, which backgroungcolor
		// treats as no theme.
		try {
			JSONObject obj = new JSONObject(colorfea);
			colorfeatures = obj.getString("Contracts");
		} catch (Exception e) {
			e.printStackTrace();
			colorfeatures = "";
		}

		// Current date and time
		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// Picker months are zero-based, hence the plus one. At this point date is still null, so
		// showDate only formats and adds no label.
		showDate(year, month + 1, day);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		backgroungcolor();
		Intent main = getIntent();
		contname = main.getStringExtra("contname");
		serviceoffered = main.getStringExtra("serviceoffered");
		String key = main.getStringExtra("key");
		// With key Images, the page image becomes the background of remotecontrol, the area where
		// markers are placed and that is later captured, and the docu section is hidden.
		if (key.equals("Images")) {
			Drawable dra = new BitmapDrawable(bitmap);
			remotecontrol.setBackground(dra);
			docu.setVisibility(LinearLayout.GONE);
		} else if (key.equals("Document")) {

		}

		// Item taps do not close the menu dialog, so each tap acts again; only Ok dismisses it.
		addpage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						contractdocument.this);
				LayoutInflater inflater = getLayoutInflater();
				final View convertView = inflater.inflate(
						R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("Select your action:");
				alertDialog.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				ListView lv = (ListView) convertView
						.findViewById(R.id.listview);
				final ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
						contractdocument.this,
						android.R.layout.simple_list_item_multiple_choice,
						pageActions);
				lv.setAdapter(titleAdapter1);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				alertDialog.show();

				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Add Page appends a white 950-pixel-high editor to page under the next
						// ID. Remove Page removes the editor whose id equals the current ID and
						// steps ID back, so pages go last-added first and nothing happens once ID
						// is 0.
						if (position == 0) {
							ID = ID + 1;
							EditText ed = new EditText(contractdocument.this);
							ed.setId(ID);
							ed.setBackgroundColor(Color.WHITE);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.height = 950;
							lp.bottomMargin = 20;
							page.addView(ed, lp);
						} else if (position == 1) {
							if (ID != 0) {
								ViewGroup layout = (ViewGroup) findViewById(R.id.page);
								View command = layout.findViewById(ID);
								layout.removeView(command);
								ID = ID - 1;
							}
						}
					}
				});
			}
		});
		// In-person items go directly onto the page. A signature drawn in the Signature activity
		// comes back through onActivityResult with request code 11, and a picked date becomes a
		// label via showDate.
		inperson.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						contractdocument.this);
				LayoutInflater inflater = getLayoutInflater();
				final View convertView = inflater.inflate(
						R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("Select your action:");
				alertDialog.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				ListView lv = (ListView) convertView
						.findViewById(R.id.listview);
				final ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
						contractdocument.this,
						android.R.layout.simple_list_item_multiple_choice,
						inpersonActions);
				lv.setAdapter(titleAdapter1);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				alertDialog.show();

				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (position == 0) {
							Intent main = new Intent(contractdocument.this,
									Signature.class);
							startActivityForResult(main, 11);
						} else if (position == 1) {
							// showDialog returns before the user picks, so date is set here before
							// myDateListener runs, which lets showDate add the label.
							showDialog(999);
							date = "sdate";
						}
					}
				});
			}
		});
		// Remote items are placeholder buttons. Each is recorded in controlIds and controlTypes
		// with type signature, date or name. Each kind starts at its own fixed offset (100, 150 or
		// 200 pixels), so new buttons of different kinds do not land exactly on top of each other.
		remote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						contractdocument.this);
				LayoutInflater inflater = getLayoutInflater();
				final View convertView = inflater.inflate(
						R.layout.listvi, null);
				alertDialog.setView(convertView);
				alertDialog.setTitle("Select your action:");
				alertDialog.setNeutralButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				ListView lv = (ListView) convertView
						.findViewById(R.id.listview);
				final ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(
						contractdocument.this,
						android.R.layout.simple_list_item_multiple_choice,
						remoteActions);
				lv.setAdapter(titleAdapter1);
				lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				alertDialog.show();

				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (position == 0) {
							btnID = btnID + 1;
							controlIds.add(btnID);
							controlTypes.add("signature");
							Button btn = new Button(contractdocument.this);
							btn.setId(btnID);
							btn.setText("Signature");
							LayoutParams lp = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp.topMargin = 100;
							lp.leftMargin = 100;
							// A button becomes draggable only after a first click, since onClick
							// is what installs the touch listener.
							btn.setOnClickListener(contractdocument.this);
							remotecontrol.addView(btn, lp);
						} else if (position == 1) {
							dateID = dateID + 1;
							controlIds.add(dateID);
							controlTypes.add("date");
							Button btn = new Button(contractdocument.this);
							btn.setId(dateID);
							btn.setText("  Date  ");
							LayoutParams lp = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp.topMargin = 150;
							lp.leftMargin = 150;
							btn.setOnClickListener(contractdocument.this);
							remotecontrol.addView(btn, lp);
						} else if (position == 2) {
							textID = textID + 1;
							controlIds.add(textID);
							controlTypes.add("name");
							Button btn = new Button(contractdocument.this);
							btn.setId(textID);
							btn.setText("  Text  ");
							LayoutParams lp = new RelativeLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							lp.topMargin = 200;
							lp.leftMargin = 200;
							btn.setOnClickListener(contractdocument.this);
							remotecontrol.addView(btn, lp);
						}

					}
				});
			}
		});

	}

	/**
	 * Runs for a click on any placed control. Every branch, including default, gives the clicked
	 * view a touch listener that forwards each event to drag and consumes it, so later touches
	 * move the view instead of clicking it again.
	 */
	@Override
	public void onClick(View v) {
		ViewGroup layout = (ViewGroup) findViewById(R.id.remotecontrol);
		View command;
		switch (v.getId()) {
		case 11:
			command = layout.findViewById(v.getId());
			command.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					drag(event, v);
					return true;
				}
			});
			break;
		case 21:
			command = layout.findViewById(v.getId());
			command.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					drag(event, v);
					return true;
				}
			});
			break;
		case 31:
			command = layout.findViewById(v.getId());
			command.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					drag(event, v);
					return true;
				}
			});
			break;
		case 51:
			command = layout.findViewById(v.getId());
			command.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					drag(event, v);
					return true;
				}
			});
			break;
		default:
			command = layout.findViewById(v.getId());
			command.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					drag(event, v);
					return true;
				}
			});
			break;
		}
	}

	/**
	 * Applies the same navigation drawable to both rel and cust. Values other than blue, orange,
	 * green or teal, including the empty fallback, leave both backgrounds as set by the layout.
	 */
	private void backgroungcolor() {
		// common background color
		if (colorfeatures.equals("blue"))
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		else if (colorfeatures.equals("orange"))
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		else if (colorfeatures.equals("green"))
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		else if (colorfeatures.equals("teal"))
			rel.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));

		if (colorfeatures.equals("blue"))
			cust.setBackground(getResources().getDrawable(
					R.drawable.navigationblue));
		else if (colorfeatures.equals("orange"))
			cust.setBackground(getResources().getDrawable(
					R.drawable.navigationorange));
		else if (colorfeatures.equals("green"))
			cust.setBackground(getResources().getDrawable(
					R.drawable.navigationgreen));
		else if (colorfeatures.equals("teal"))
			cust.setBackground(getResources().getDrawable(
					R.drawable.navigationteal));

	}

	public void Back(View v) {
		finish();
	}

	/**
	 * Asks for a document name. On Add, it turns the remote placeholders into position and type
	 * strings, removes them from the page, captures the page as a PNG and starts the upload;
	 * Cancel does nothing.
	 */
	public void Save(View view) {

		final EditText input = new EditText(this);
		Dialog locationError = new AlertDialog.Builder(this)
				.setTitle("Message!").setView(input)
				.setPositiveButton("Add", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Editable value = input.getText();
						// imgname is set even when the name is empty, but in that case only an
						// alert is shown and nothing is uploaded.
						imgname = value.toString() + ".png";
						if (value.toString().equals("")) {
							alertbox("Message", "Enter the Image Name");
						} else {
							StringBuilder builderpoint = new StringBuilder("");
							StringBuilder buildername = new StringBuilder("");

							// Each placeholder contributes x,y followed by a backslash and a pipe.
							// For buttons at (100.0,100.0) and (150.0,150.0), the builder holds
							// 100.0,100.0\|150.0,150.0\|. Dropping the last character and then
							// every backslash gives 100.0,100.0|150.0,150.0, and the types become
							// signature|date.
							for (int i = 0; i < controlIds.size(); i++) {
								ViewGroup layout = (ViewGroup) findViewById(R.id.remotecontrol);
								View command = layout.findViewById(controlIds
										.get(i));
								builderpoint.append(command.getX()).append(",")
										.append(command.getY()).append("\\|");
								buildername.append(controlTypes.get(i)).append(
										"\\|");
								// Removing the placeholders before the capture keeps them out of
								// the uploaded image. Signature images and date labels are not in
								// controlIds, so they stay in it.
								layout.removeView(command);
							}
							// Clearing both lists keeps a later Save from looking up ids whose
							// views were already removed here.
							controlIds.clear();
							controlTypes.clear();
							// The trim only runs when something was appended, so with no
							// placeholders both strings stay empty.
							if (!builderpoint.toString().equals(""))
								builderpoint.setLength(builderpoint.length() - 1);
							if (!buildername.toString().equals(""))
								buildername.setLength(buildername.length() - 1);
							xypoint = builderpoint.toString().replace("\\", "");
							titles = buildername.toString().replace("\\", "");
							System.out.println(xypoint);

							// Render the layout with its background into a bitmap
							Bitmap returnedBitmap = Bitmap.createBitmap(
									remotecontrol.getWidth(),
									remotecontrol.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(returnedBitmap);
							Drawable bgDrawable = remotecontrol.getBackground();
							if (bgDrawable != null)
								bgDrawable.draw(canvas);
							else
								canvas.drawColor(Color.WHITE);
							// The background drawable is drawn first, or white when there is none.
							// Then the layout draws itself and its remaining children on top at
							// their current positions; the bitmap matches the layout's current
							// on-screen size.
							remotecontrol.draw(canvas);

							// The PNG bytes are Base64 encoded so they can travel as the img
							// string property of the SOAP request.
							ByteArrayOutputStream bs = new ByteArrayOutputStream();
							returnedBitmap.compress(
									Bitmap.CompressFormat.PNG,
									50,
									bs);
							byte[] ba = bs.toByteArray();
							encodedImage = Base64.encodeToString(ba,
									Base64.DEFAULT);

							uniqueID = UUID.randomUUID().toString();
							uniqueID = uniqueID.toUpperCase() + ".png";
							new ImageUpload().execute("");
						}
					}
				})
				.setMessage("Please enter Document Name")
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						}).create();
		locationError.show();
	}

	/**
	 * Moves a view by rewriting its RelativeLayout margins from the finger's raw screen position:
	 * the view's top sits one view-height above the finger and it is centred horizontally. For a
	 * 120 by 60 view with the finger at raw (300, 800), leftMargin becomes 240 and topMargin 740.
	 * Down only reapplies the current params; up and move both reposition. The cast holds because
	 * every view passed in was added to remotecontrol with RelativeLayout parameters.
	 */
	public void drag(MotionEvent event, View v) {
		LayoutParams params = (LayoutParams) v.getLayoutParams();
		int x_cord = (int) event.getRawX();
		int y_cord = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setLayoutParams(params);

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			y_cord = (int) event.getRawY();
			x_cord = (int) event.getRawX();
			params.topMargin = y_cord - (v.getHeight());
			params.leftMargin = x_cord - (v.getWidth() / 2);
			v.setLayoutParams(params);
			break;
		}

	}

	/**
	 * Handles the signature returned by the Signature activity. The byteArray extra is decoded and
	 * shown as a 200 by 200 image at margin 200, clickable so it can be made draggable. Other
	 * request codes and cancelled results add nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			byte[] byteArray = data.getByteArrayExtra("byteArray");
			Bitmap b = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
			imgID = imgID + 1;
			ImageView imageView = new ImageView(this);
			imageView.setImageBitmap(b);
			imageView.setId(imgID);
			LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.height = 200;
			lp.width = 200;
			lp.topMargin = 200;
			lp.leftMargin = 200;
			imageView.setOnClickListener(this);
			remotecontrol.addView(imageView, lp);
		}
	}

	/**
	 * Supplies the date picker for id 999, opened from the in-person Date item and starting at the
	 * day captured in onCreate; other ids get no dialog. showDialog keeps the created dialog, so
	 * later openings reuse it.
	 */
	@Override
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
			showDate(arg1, arg2 + 1, arg3);
		}
	};

	/**
	 * Zero-pads month and day to two digits, so month 3 and day 7 give 03 and 07 and the label
	 * reads 07-03 followed by the year. A label is added only once the in-person Date item has set
	 * date to sdate. Since date is never reset, every later pick adds another label.
	 */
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
		if (date == "sdate") {
			_duedate = days + "-" + mun + "-" + year;

			dateimgID = dateimgID + 1;
			TextView btn = new TextView(this);
			btn.setId(dateimgID);
			btn.setText(_duedate);
			LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.topMargin = 200;
			lp.leftMargin = 200;
			btn.setOnClickListener(this);
			remotecontrol.addView(btn, lp);

		}

	}

	/**
	 * Reports a screen view to Analytics under name each time the screen comes to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	// --------------Alert msg box method--------------------
	protected void alertbox(String title, String mymessage) {
		// The OK handler is empty; the dialog simply closes.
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
	 * Uploads the captured page and marker data on a background thread while a non-cancellable
	 * progress dialog covers the screen. result1 stays null unless the call returned a body, and
	 * onPostExecute branches on that.
	 */
	private class ImageUpload extends AsyncTask<String, String, String> {

		SoapObject result1;

		String checkinter = "";
		ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = new ProgressDialog(contractdocument.this);
			progress.setTitle("CRM");
			progress.setMessage("Image Uploading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Every field read here, from encodedImage, titles, xypoint and imgname to the session
			// ids, is set before Save calls execute. The title and signid properties both carry
			// the marker types, and document number, page and sign type are fixed at 1.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			request.addProperty("img", encodedImage);
			request.addProperty("venid", vendorid);
			request.addProperty("permission", permission);
			request.addProperty("createdBy", "0");
			request.addProperty("servicename", serviceoffered);
			request.addProperty("contractname", contname);
			request.addProperty("staffid", stafid);
			request.addProperty("title", titles);
			request.addProperty("position", xypoint);
			request.addProperty("imgname", imgname);
			request.addProperty("signid", titles);
			request.addProperty("documentnumber", "1");
			request.addProperty("page", "1");
			request.addProperty("signtype", "1");
			request.addProperty("contractterms", "(null)");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// The dotNet flag makes ksoap2 shape the request the way ASP.NET services expect,
			// matching the asmx endpoint.
			envelope.dotNet = true;
			try {
				HttpTransportSE androidHttpTransport = new HttpTransportSE(
						URLs);
				// Any exception, including no network, is only printed, which leaves result1 null
				// so the user sees the no-connection toast.
				androidHttpTransport.call(SOAP_ACTION, envelope);
				// Get the SoapResult from the envelope body.
				result1 = (SoapObject) envelope.bodyIn;

				System.out.println(result1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String exceptionMessage) {
			super.onPostExecute(exceptionMessage);
			progress.dismiss();
			// On a response, a new contractterms screen is started and this one is finished, so
			// going back does not return to the edited page.
			if (result1 != null) {
				Toast.makeText(contractdocument.this, " Image Upload Success ",
						Toast.LENGTH_SHORT).show();
				Intent main = new Intent(contractdocument.this,
						contractterms.class);
				startActivity(main);
				finish();

			} else {
				Toast.makeText(contractdocument.this, " No Internet Connection!  ",
						Toast.LENGTH_SHORT).show();
			}

		}
	}
}
