/*
 * Lets a user edit one existing project. The project arrives as a JSON string in the "det" intent
 * extra, and its values fill the form. Tapping update copies the form into string fields, which
 * the ImageDownload task posts as JSON to the update endpoint. The director and the responsible
 * person are picked from a staff list fetched by ImageDownload1 or ImageDownload2, which keep the
 * chosen staff ids in _director and _ressu for the next update. Picking a gallery photo encodes it
 * as Base64 into ba1 and sends it through the SOAP ImageUpload task. The session values read in
 * onCreate, such as vendorid, go into every request, so onCreate must run before any task starts.
 */
package crm.software;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Editproject extends FragmentActivity {
    /**
     * Static, so the last start and completion dates are shared by every instance of this screen.
     * showDate writes them when a date is picked, and the update click overwrites them from the
     * text fields before each update.
     */
    public static String sdate1, sdate2, startdate;
    EditText generatenumber, productname, projectname, projectnum, location, description, catdep,  director, ressu, sdate, codate, tags;
    Spinner sp1;
    TextView update, titles, allprojects ;
    UserSessionManager session;
    /**
     * key, token, vendorid and stafid come from the session in onCreate and are sent with the
     * requests. colorfeatures is the theme name taken from the session's colorfeatures JSON. det
     * is the raw project JSON passed in the intent, and projectID is read from it.
     */
    String key, token, colorfeatures,zone,det, status1, vendorid, projectID, stafid, clientid,permission,userid;
    private static final String TAG = Editproject.class.getSimpleName();
    private String name = "Edit Projects Screen";
    /**
     * Both request codes are 1, and so is SELECT_PICTURE, so onActivityResult cannot tell these
     * requests apart and runs every block whose checks pass for a single result.
     */
    private static int PICK_IMAGE_REQUEST = 1,GET_FROM_GALLERY = 1;
    /**
     * ImageUpload builds a SOAP 1.1 request for METHOD_NAME in NAMESPACE. SOAP_ACTION joins the
     * two, and URLs is the endpoint the transport posts to.
     */
    private final String NAMESPACE = "http://www.service.workhub.example/",  METHOD_NAME = "projectimage";
    private final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
    private final String URLs = globalclass.WorkhubServiceURL + "/photoupload.asmx?op=projectimage";
    String uniqueID = null;
     /**
      * Today's date, read in onCreate. month is zero-based, as both Calendar and DatePickerDialog
      * use it, so these values seed the date pickers directly.
      */
     private int year,month,day;
    private Calendar calendar;
    /**
     * ba1 holds the Base64 PNG of the picked photo and must be set before ImageUpload or uploadsss
     * runs. thumb, commentID and taskID are sent alongside it.
     */
    String ba1, thumb, commentID, taskID;
    CircleImageView profile_image;
    RelativeLayout rel, cust, backcolor;
    Button menu,click, click1;
    private static final int SELECT_PICTURE = 1;
    private Bitmap bitmap;
    private String selectedImagePath;
    /**
     * Collects photo URLs for ImageDownload's array branch. It is not reset between items, so
     * every split sees all the URLs appended so far.
     */
    StringBuilder builder = new StringBuilder();
    JSONObject obj;
    JSONObject str;
    JSONArray   json1, json2, filterjson;
    EditText examp;
    String photo, imageclick = "" ;
    private Intent data;
    /**
     * Bitmaps decoded from project photo URLs by ImageDownload. instantiateItem shows the one at
     * the requested position.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    ImageButton imageButton;
    ImageView imgView;
    Button buttonLoadImage;
    String[] photo_array,imgArray;
    ListView listView;
    ArrayAdapter<String> myAdapter;
    ArrayAdapter<String> youAdapter;
    ProgressDialog pDialog;
    /**
     * _status holds the spinner's current choice and is sent as the project status. date names the
     * field, sdate or codate, that the next picked date goes to. status holds the last status
     * string from a response. It starts empty, so the equals checks in ImageDownload.onPostExecute
     * always have a value, even when no reply was parsed.
     */
    String photodomain,pdotoURL,jsdata="",_status="",_photo="",date="",endtimes="",status="",title="";
    String loginuser;
    RelativeLayout nodata;
    /**
     * Most of these are copied from the inputs on each update tap. _director and _ressu instead
     * hold staff ids, and they are set only when a name is picked from a staff list.
     */
    String _Photo,_projectnum,_productname,_projectname,_location,_description,_catdep,_director,_ressu,_tags,_customer1;
    private Tracker mTracker;

    String URL = globalclass.DomainURL;
    /**
     * EMPLOYEE_SERVICE_URI receives project updates and EMPLOYEE_SERVICE_URI1 returns the staff
     * list. METHODNAME is the key that uploadsss reads from its JSON reply.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/project/updateproject",
            EMPLOYEE_SERVICE_URI1 = URL + "/staffsandservices/crmstafflist",
            EMPLOYEE_SERVICE_URI2 = URL + "/project.svc/updateproject",
            METHODNAME = "updateprojectResult";
    /**
     * These lists are filled by the background tasks. str4 and str5 hold project numbers and names
     * from an array reply to an update. str6 and str7 hold director names and ids, and str8 and
     * str10 hold responsible-person names and ids. In each pair, the same index in the name list
     * and the id list belongs to the same staff member.
     */
    ArrayList<String> str4 = new ArrayList<String>();
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    ArrayList<String> str7 = new ArrayList<String>();
    ArrayList<String> str8 = new ArrayList<String>();
    ArrayList<String> str9 = new ArrayList<String>();
    ArrayList<String> str10 = new ArrayList<String>();



    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editproject);

        // onResume reports the screen through this tracker, so it must be set here, before
        // onResume runs.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        Random rd = new Random();

        session = new UserSessionManager(getApplicationContext());
        // Every request credential comes from the stored session. A missing entry makes
        // HashMap.get return null for that field.
        HashMap<String, String> user = session.getUserDetails();
        key = user.get("key");
        token = user.get("token");
        vendorid = user.get("id");
        stafid = user.get("sno");
        permission = user.get("permi");
        clientid = user.get("clientid");
        String colorfea = (user.get("colorfeatures"));
        rel = (RelativeLayout) findViewById(R.id.rel);
        cust = (RelativeLayout) findViewById(R.id.cust);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // The colorfeatures value is a JSON object keyed by screen, and this screen's theme is
        // stored under Projects. If parsing fails, colorfeatures keeps its default of null.
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            colorfeatures = jscolorfea.getString("Projects");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // findid must run before anything that uses the inputs or projectID, because it binds the
        // views and fills them from the intent's project JSON.
        findid();

        // Needs colorfeatures from the block above and the three layouts bound just before it.
        backgroungcolor();

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // date is still empty at this point, so showDate matches neither field and the dates
        // loaded from the project JSON stay in place.
        showDate(year, month + 1, day);
        // get a Calendar object with current time
        Calendar cal = Calendar.getInstance();
        // get the timezone of the Calendar object
        TimeZone tz = cal.getTimeZone();
        // get the offset of the timezone of the Calendar object.
        int offsetInMillis = tz.getOffset(0);
        // offsetInMillis is in milliseconds; convert to minutes with the sign inverted
        int offsetInMins = offsetInMillis / 1000;
        // getOffset(0) gives the zone's offset at the epoch, so any daylight-saving shift in
        // effect now is left out. Example: at UTC+05:30 the offset is 19800000 ms, which is 19800
        // s, then 330 minutes, negated to -330. A zone west of UTC gives a positive number.
        offsetInMins = (offsetInMins / 60) * -1;
        zone = String.valueOf(offsetInMins);

        // Opens the gallery. The chosen image comes back to onActivityResult with
        // PICK_IMAGE_REQUEST.
        profile_image.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
               Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
               startActivityForResult(i, Editproject.PICK_IMAGE_REQUEST);
            }
        });


    // Read once here, after findid has filled the form, so the Members screen gets the loaded name
    // even if the user edits the field later.
    final String proname = projectname.getText().toString();
        menu = (Button) findViewById(R.id.menu);
        click = (Button)findViewById(R.id.click);
        click1 = (Button)findViewById(R.id.click1);
        menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(Editproject.this, menu);
                //Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.popupmenu, popup.getMenu());

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their title text, so renaming an item in the
                        // popupmenu resource stops it from opening its screen. Each screen opened
                        // from here receives the project id.
                        if (item.getTitle().equals("Members")) {
                            Intent intent = new Intent(Editproject.this, Projects_Members.class);
                            intent.putExtra("proname" , proname);
                            intent.putExtra("projid" , projectID);
                            startActivity(intent);
                        } else if (item.getTitle().equals("Likes")) {
                            Intent intent1 = new Intent(Editproject.this, Project_Likes.class);
                            intent1.putExtra("projid" , projectID);
                            startActivity(intent1);
                        } else if (item.getTitle().equals("Tasks")) {
                            Intent intent3 = new Intent(Editproject.this, Project_Task.class);
                            intent3.putExtra("types" , "");
                            intent3.putExtra("projid" , projectID);
                            startActivity(intent3);
                        } else if (item.getTitle().equals("Bugs")) {
                            Intent intent4 = new Intent(Editproject.this, Project_Bugs.class);
                            intent4.putExtra("projid" , projectID);
                            intent4.putExtra("types" , "");
                            startActivity(intent4);
                        }
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
        });//closing the setOnClickListener method

        update = (TextView) findViewById(R.id.update);

        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The inputs are copied into fields here because ImageDownload builds its request
                // from these fields on a background thread rather than reading the views.
                _projectnum = generatenumber.getText().toString();
                _productname = productname.getText().toString();
                _projectname = projectname.getText().toString();
                _location = location.getText().toString();
                _description = description.getText().toString();
                _catdep = catdep.getText().toString();
                sdate1 = sdate.getText().toString();
                sdate2 = codate.getText().toString();
                _tags = tags.getText().toString();

                jsdata= "json" ;

                // Project number and project name are required. The first empty one shows a
                // message and takes focus, and no update is sent.
                if (generatenumber.getText().toString().equals("")) {

                    alertbox("Message", "enter the Project Number");
                    generatenumber.requestFocus();
                }
                else if (projectname.getText().toString().equals("")) {
                    alertbox("Message","enter the Project Name");
                    projectname.requestFocus();
                }  else {
                    // ImageDownload posts the update, and the status in its reply decides whether
                    // the screen returns to the project list.
                    new ImageDownload().execute("");
                }
            }
        });

        titles = (TextView) findViewById(R.id.titles);
        titles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                finish();
            }
        });

        // The back button, the title and the all-projects label each just close this screen.
        imageButton = (ImageButton) findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editproject.this.finish();
            }
        });

        allprojects = (TextView) findViewById(R.id.allprojects);
        allprojects.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Editproject.this.finish();
            }
        });

        // The spinner choices. The loaded project status picks the initial item by its index in
        // this list; for example, Active selects index 1.
        List<String> Status = new ArrayList<String>();
        Status.add("Pending");
        Status.add("Active");
        Status.add("Completed");

        ArrayAdapter<String> dataAdapt1 = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Status);
        dataAdapt1.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
        sp1.setAdapter(dataAdapt1);
        sp1.setSelection(Status.indexOf(_status));

        // sp1 was already bound in findid, so this lookup returns the same spinner that was given
        // the adapter above.
        sp1 = (Spinner) findViewById(R.id.sp1);
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The chosen label becomes _status, which the next update sends as the project
                // status.
                String item = parent.getItemAtPosition(position).toString();
                _status = item;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    /**
     * Applies the theme to the header (rel), a second header area (cust) and the page background
     * (backcolor). Only blue, orange, green and teal are recognised; any other value leaves the
     * backgrounds set by the layout.
     */
    private void backgroungcolor() {

        if (colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));

        } else if (colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));

        } else if (colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));

        } else if (colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));

        }

        if (colorfeatures.equals("blue")){
            cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));

        } else if (colorfeatures.equals("orange")){
            cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));

        } else if (colorfeatures.equals("green")){
            cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));

        } else if (colorfeatures.equals("teal")){
            cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));

        }

        if (colorfeatures.equals("blue")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));

        } else if (colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));

        } else if (colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));

        } else if (colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));

        }
    }

    /**
     * Opens the start-date picker and marks sdate as the target field. The picker's callback runs
     * later, so setting date after showDialog still takes effect. Activity.showDialog reuses the
     * dialog it created for an id, so the picker reopens on its last state.
     */
    @SuppressWarnings("deprecation")
    public void setDatefrom(View view) {
        showDialog(999);
        date = "sdate";
    }

    /**
     * The completion-date counterpart of setDatefrom, using dialog id 888 and the codate target.
     */
    @SuppressWarnings("deprecation")
    public void setDateto(View view) {
        showDialog(888);
        date = "codate";
    }

    /**
     * Both ids open a DatePickerDialog starting on the date read in onCreate. Which field receives
     * the result depends on date, not on the id. Any other id returns null, so no dialog is shown.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            // set date picker as current date
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        else if (id == 888) {
            // set date picker as current date
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }


    /**
     * Expects a month numbered from 1. It zero-pads the day and month, writes day-month-year into
     * the field named by date, and stores the same text in sdate1 or sdate2. Example: day 5 and
     * month 3 give 05-03 followed by a dash and the four-digit year.
     */
    private void showDate(int year, int month, int day) {
        String mun;
        String days;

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
            sdate.setText(new StringBuilder().append(days)
                    .append("-").append(mun).append("-").append(year));
            sdate1 = sdate.getText().toString();
        }
        if (date == "codate") {
            codate.setText(new StringBuilder().append(days)
                    .append("-").append(mun).append("-").append(year));
            sdate2 = codate.getText().toString();
        }
    }
    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {

                // DatePicker reports a zero-based month, so it is raised by one before showDate
                // pads it.
                @Override
                public void onDateSet(DatePicker arg0,
                                      int arg1, int arg2, int arg3) {
                    // arg1 = year
                    // arg2 = month
                    // arg3 = day
                    showDate(arg1, arg2+1, arg3);
                }
            };

    /**
     * Clears the director name and id lists so that a repeated tap does not append the staff list
     * a second time, then fetches the list with ImageDownload1.
     */
    public void click(View v) {
        str6.clear();
        str7.clear();
        new ImageDownload1().execute("");

    }
    /**
     * Same as click, but for the responsible-person lists, fetched with ImageDownload2.
     */
    public void click1(View v) {
        str8.clear();
        str10.clear();
        new ImageDownload2().execute("");
    }


    /**
     * All three request-code constants are 1, so a successful gallery result passes the checks of
     * the three blocks below in turn.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Decodes the full picture, shows it in the round profile view, and encodes it as Base64
        // PNG into ba1. It then starts the SOAP upload, which needs ba1 to be set first. PNG is
        // lossless, so the quality argument of 100 has no effect.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                ImageView imageView = (ImageView) findViewById(R.id.imgView);
                profile_image.setImageBitmap(bitmap);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
                ba1 = Base64.encodeToString(bs.toByteArray(), Base64.DEFAULT);
                new ImageUpload().execute("");

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Looks up the file path of the same picture through the MediaStore DATA column and shows
        // it in imgView when a path is found. A missing row or column leaves picturePath null, and
        // nothing is shown.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = (cursor.moveToFirst() && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                cursor.close();

                if (picturePath != null) {
                    imgView = (ImageView) findViewById(R.id.imgView);
                    imgView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                }
            }

        }

        // Decodes the picture again into a local bitmap. A missing file or a read error is only
        // logged.
        if (requestCode == GET_FROM_GALLERY && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds the form views and fills them from the det JSON. Keys are read in order, and getString
     * throws on a missing key, so one absent key leaves every later value unset, including _status
     * and projectID.
     */
    private void findid() {
        generatenumber = (EditText) findViewById(R.id.generatenumber);
        productname = (EditText) findViewById(R.id.productname);
        projectname = (EditText) findViewById(R.id.projectname);
        location = (EditText) findViewById(R.id.location);
        description = (EditText) findViewById(R.id.description);
        catdep = (EditText) findViewById(R.id.catdep);
        director = (EditText) findViewById(R.id.director);
        ressu = (EditText) findViewById(R.id.ressu);
        sdate = (EditText) findViewById(R.id.sdate);
        codate = (EditText) findViewById(R.id.codate);
        tags = (EditText) findViewById(R.id.tags);
        sp1 = (Spinner) findViewById(R.id.sp1);
        update = (TextView) findViewById(R.id.update);
        profile_image     = (CircleImageView)       findViewById(R.id.profile_image);

        det = getIntent().getStringExtra("det");

        try {
            obj = new JSONObject(det);
            generatenumber.setText(obj.getString("projectnumber"));
            productname.setText(obj.getString("product"));
            projectname.setText(obj.getString("name"));
            location.setText(obj.getString("location"));
            description.setText(obj.getString("descrip"));
            catdep.setText(obj.getString("category"));
            director.setText(obj.getString("directorname"));
            ressu.setText(obj.getString("responsiblename"));
            sdate.setText(obj.getString("start"));
            codate.setText( obj.getString("completion"));
            tags.setText(obj.getString("tags"));
            _status = obj.getString("status");
            projectID = obj.getString("projectid");

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addproject, menu);
        return true;
    }

    /**
     * Shows a cancellable message whose single OK button just closes it.
     */
    protected void alertbox(String title, String mymessage) {
        new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
                .setCancelable(true)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Builds the page view showing the photo at the given position and adds it to the container.
     *
     * @param container The containing View in which the page will be shown.
     * @param position  The page position to be instantiated.
     * @return The layout that was added to the container.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a vertical LinearLayout holding the bitmap at this position in bitmapArray
        // and filling the container. position must be below the size of bitmapArray.
        TextView textView = new TextView(this);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(30);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(java.lang.String.valueOf(position));

        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmapArray.get(position));
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, // or set height to any fixed value
                ViewGroup.LayoutParams.FILL_PARENT); // or set height to any fixed value
        imageView.setLayoutParams(imageParams);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(layoutParams);

        layout.addView(imageView);

        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While imageclick is empty, tapping a page lists the photo_array choices. The
                // first choice opens a system image chooser that returns with SELECT_PICTURE, and
                // the second opens the project list.
                if (imageclick.equals("")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Editproject.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = inflater.inflate(R.layout.listvi, null);
                    alertDialog.setView(convertView);
                    alertDialog.setTitle("Select Photo From");

                    ListView lv = (ListView) convertView.findViewById(R.id.listview);
                    ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Editproject.this, android.R.layout.simple_list_item_1, photo_array);
                    lv.setAdapter(titleAdapter1);
                    lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    alertDialog.show();

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            String selectedFromList = (String) parent.getItemAtPosition(position);

                            if (position == 0) {

                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

                            } else if (position == 1) {

                                Intent main = new Intent(Editproject.this, Projects.class);
                                startActivity(main);
                            }

                        }
                    });
                }
            }
        });

        container.addView(layout);
        return layout;
    }

    /**
     * Removes the page that instantiateItem added. object must be the LinearLayout that
     * instantiateItem returned.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }


    /**
     * Reports this screen name to Analytics each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends the same photo data as ImageUpload, but as a JSON string wrapped under JSONdata and
     * POSTed to a REST endpoint. An unknown host gives "no Internet", and any other error gives
     * "Exception". onPostExecute only closes the progress dialog and does not use that result.
     */
    private class uploadsss extends AsyncTask<String, String, String> {
        String checkinter = "";
        ProgressDialog progress;
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Editproject.this);
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        protected String doInBackground(String... params) {
            String strResponse = null;


            try {
                JSONObject jsonobj1 = new JSONObject();

                jsonobj1.put("img", ba1);
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("projectid", projectID);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("commentid", commentID);
                jsonobj1.put("thumpimg",thumb);
                jsonobj1.put("taskid", taskID);


                JSONObject json = new JSONObject();
                json.put("JSONdata", jsonobj1.toString());

                URL myUrl3 = new URL(globalclass.WorkhubServiceURL + "/contractupload.svc/projectimage");
                HttpURLConnection connection = (HttpURLConnection) myUrl3
                        .openConnection();

                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestProperty("Accept", "application/json");
                connection.setRequestProperty("Content-type",
                        "application/json");

                // The body is written before getResponseCode, which completes the request and
                // waits for the reply.
                DataOutputStream strJson3 = new DataOutputStream(connection.getOutputStream());
                strJson3.writeBytes(json.toString());
                Log.e("TAG", "The Value od Post is=" + json.toString());
                int responseCode = connection.getResponseCode();
                Log.w("Testing", "responsecode= " + responseCode);
                String response3 = "";
                // The reply lines are joined without separators, which still parses as JSON.
                Scanner inStream3 = new Scanner(connection.getInputStream());
                while (inStream3.hasNextLine()) {
                    response3 += (inStream3.nextLine());
                }

                // The reply must be an object holding METHODNAME. Otherwise getString throws and
                // the task returns "Exception".
                JSONObject jsonres3 = new JSONObject(response3);
                Log.w("Testing", "URL Responce1=" + jsonres3.toString());
                String str1 = jsonres3.getString(METHODNAME);

                Log.w("Testing", "Values=" + str1);
                Object json1 = new JSONTokener(str1).nextValue();

            } catch (UnknownHostException e) {
                checkinter = "no Internet";
                strResponse = "no Internet";
            }
            catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";

            }
            return strResponse;
        }

        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);

            progress.dismiss();


        }
    }

    /**
     * SOAP upload of the picked photo. A non-null response body counts as success: the user is
     * sent to the project list and this screen closes. Any exception during the call leaves
     * result1 null, which shows the no-connection message.
     */
    private class ImageUpload extends AsyncTask<String, String, String> {
        String checkinter = "";
        SoapObject result1;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Editproject.this);
            progress.setTitle("WorkHub");
            progress.setMessage("Image Uploading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            request.addProperty("img", ba1);
            request.addProperty("venid", vendorid);
            request.addProperty("projectid", projectID);
            request.addProperty("staffid", stafid);
            request.addProperty("commentid", commentID);
            request.addProperty("thumpimg",thumb);
            request.addProperty("taskid", taskID);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // dotNet mode makes ksoap2 shape the request the way .NET ASMX services expect.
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
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();


            if( result1 != null) {
                Toast.makeText(Editproject.this," Image Upload Success ", Toast.LENGTH_SHORT).show();

                Intent main = new Intent(Editproject.this, Projects.class);
                main.putExtra("type", "main");
                startActivity(main);


                finish();
            }
            else {
                Toast.makeText(Editproject.this," No Internet Connection!  ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the staff list for the responsible-person field. The reply is either an object
     * carrying a status or an array of staff, whose staffname and staffid values fill str8 and
     * str10 in the same order.
     */
    private class ImageDownload2 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(Editproject.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        protected String doInBackground(String... params) {
            String strResponse = null;

            try
            {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("id", "0");

                // httpclass.httpclass posts the JSON body to the staff-list endpoint with the
                // session token and key, and returns the reply text.
                String response3 = httpclass.httpclass(Editproject.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                try {
                    Object json2 = new JSONTokener(response3).nextValue();
                    if (json2 instanceof JSONObject) {
                        str = new JSONObject(response3);
                        status = str.getString("status");


                    } else if (json2 instanceof JSONArray) {

                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);

                        int count = json1.length();

                        // A staff entry without staffname or staffid throws, which stops the loop;
                        // the entries added before it are kept.
                        for (int i = 0; i < count; i++) {
                            JSONObject js = json1.getJSONObject(i);
                            String f1 = js.getString("staffname").toString();
                            String f2 = js.getString("staffid").toString();

                            str8.add(f1);
                            str10.add(f2);

                        }
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();
                }
            }catch (Exception e) {

                e.printStackTrace();
                strResponse = "Exception";
            }

            return strResponse;
        }

        /**
         * The list dialog opens even when the fetch failed and shows whatever str8 holds.
         */
        protected void onPostExecute(String imageUrl) {

            progress.dismiss();


            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Editproject.this);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.listvi, null);
            alertDialog.setView(convertView);
            alertDialog.setTitle("List");
            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            final ListView lv = (ListView) convertView.findViewById(R.id.listview);
            ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Editproject.this, android.R.layout.simple_list_item_single_choice, str8);
            lv.setAdapter(titleAdapter1);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            alertDialog.show();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Shows the chosen name and keeps the matching id from str10, which the next
                    // update sends as responsible.
                    ressu.setText(str8.get(position).toString());

                    _ressu = str10.get(position).toString();

                }
            });

        }

    }
    ////// director///////

    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(Editproject.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        /**
         * Same staff request as ImageDownload2, but the names and ids fill str6 and str7 for the
         * director field.
         */
        protected String doInBackground(String... params) {
            String strResponse = null;

            try
            {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("id", "0");

                String response3 = httpclass.httpclass(Editproject.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                try {
                    Object json2 = new JSONTokener(response3).nextValue();
                    if (json2 instanceof JSONObject) {
                        str = new JSONObject(response3);
                        status = str.getString("status");


                    } else if (json2 instanceof JSONArray) {

                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);

                        int count = json1.length();

                        for (int i = 0; i < count; i++) {
                            JSONObject js = json1.getJSONObject(i);
                            String f1 = js.getString("staffname").toString();
                            String f2 = js.getString("staffid").toString();

                            str6.add(f1);
                            str7.add(f2);

                        }
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();
                }
            }catch (Exception e) {

                e.printStackTrace();
                strResponse = "Exception";
            }

            return strResponse;
        }

        /**
         * The dialog lists str6. Picking a row puts the name in director and its staff id in
         * _director, which the update sends as director.
         */
        protected void onPostExecute(String imageUrl) {

            progress.dismiss();


            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Editproject.this);
            LayoutInflater inflater = getLayoutInflater();
            View convertView = inflater.inflate(R.layout.listvi, null);
            alertDialog.setView(convertView);
            alertDialog.setTitle("List");
            alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            final ListView lv = (ListView) convertView.findViewById(R.id.listview);
            ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Editproject.this, android.R.layout.simple_list_item_single_choice, str6);
            lv.setAdapter(titleAdapter1);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            alertDialog.show();

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    director.setText(str6.get(position).toString());
                    _director = str7.get(position).toString();

                }
            });

        }

    }


    /**
     * Posts the edited project to EMPLOYEE_SERVICE_URI. An object reply sets status. An array
     * reply is read as a list of projects whose names, numbers and photos are collected.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {


        ProgressDialog progress;
        protected void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(Editproject.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();

        }

        protected String doInBackground(String... params) {
            String strResponse = null;

            try
            {

                JSONObject jsonobj1 = new JSONObject();

                // org.json's put removes a key whose value is null, so director, responsible and
                // photoid are left out of the body until they have been set.
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("projectid", projectID);
                jsonobj1.put("projectnumber", _projectnum);
                jsonobj1.put("product", _productname);
                jsonobj1.put("name", _projectname);
                jsonobj1.put("location", _location);
                jsonobj1.put("descrip", _description);
                jsonobj1.put("photoid", photo);
                jsonobj1.put("category", _catdep);
                jsonobj1.put("director", _director);
                jsonobj1.put("responsible",_ressu);
                jsonobj1.put("start", sdate1);
                jsonobj1.put("completion", sdate2);
                jsonobj1.put("tags", _tags);
                jsonobj1.put("status", _status);

                String response3 = httpclass.httpclass(Editproject.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);

                try
                {
                    // nextValue checks whether the reply is an object or an array before it is
                    // parsed in full. A reply that is neither is ignored, and status keeps its
                    // previous value.
                    Object json2 = new JSONTokener(response3).nextValue();
                    if (json2 instanceof JSONObject) {

                        str = new JSONObject(response3);
                        status = str.getString("status").toString();

                    } else if (json2 instanceof JSONArray) {

                        json1 = new JSONArray(response3);
                        Log.w("TAG", "Json value :" + json1);

                        int count = json1.length();

                        for (int i = 0; i < count; i++) {

                            str = json1.getJSONObject(i);

                            String f1 = str.getString("name").toString();
                            String f2 = str.getString("projectnumber").toString();

                            str5.add(f1);
                            str4.add(f2);


                            // This local str hides the field for the rest of the iteration. photo
                            // keeps its previous value when an item has no photo key.
                            JSONObject str = json1.getJSONObject(i);

                            if (str.has("photo")) {
                                photo = str.getString("photo");

                            }

                            // builder keeps growing across items, so each split returns all the
                            // URLs appended so far, not only this item's. When _photo is not empty
                            // it is added after a pipe. Example: with photo a and _photo b, the
                            // string a|b splits into two URLs.
                            builder.append(photo);
                            if(!_photo.equals(""))
                                builder.append("|").append(_photo);
                            String imagestring = builder.toString();
                            imgArray = imagestring.split("\\|");
                            String finalurl;
                            for (String urls : imgArray) {
                               finalurl = urls;
                                // Every occurrence of http in the URL is replaced by photodomain
                                // before the image is fetched.
                                String photourls = finalurl.replace("http", photodomain);
                                try{

                                    bitmap = BitmapFactory.decodeStream((InputStream) new URL(photourls).getContent());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // If the fetch fails, the previous bitmap (or null) is added in
                                // this URL's place, so bitmapArray still gets one entry per URL.
                                bitmapArray.add(bitmap);
                            }

                        }
                        System.out.println("hiii " + str9);

                        Log.w("Testing", "Values1=" + str);
                    }
                }
                catch (Exception e) {

                    e.printStackTrace();
                }

            } catch ( Exception e) {

                e.printStackTrace();
                strResponse = "Exception";
            }

            return strResponse;
        }

        /**
         * status decides the outcome. "no data" reveals the nodata view when it exists. "success"
         * shows a toast, reopens the project list and closes this screen. Any other value leaves
         * the form open with no message.
         */
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            if (status.equals("no data") && nodata != null) {
                nodata.setVisibility(View.VISIBLE);
            }

            if (status.equals("success")) {
                Toast.makeText(getApplicationContext(), "Update Project Success", Toast.LENGTH_SHORT).show();
                Intent main = new Intent(Editproject.this, Projects.class);
                main.putExtra("type","main");
                startActivity(main);
                finish();
            }


        }

    }
}
