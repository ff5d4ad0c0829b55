/*
 * Lets a staff user write a newsfeed post, choose which services can see it, optionally attach one
 * picked image, and send it to the server. When the launching intent's type is "edit", it updates
 * an existing post instead of adding one. Tapping the service row runs ImageDownload2, which fills
 * the parallel serviceNames and serviceIds lists and shows a multi-choice dialog that writes the
 * chosen ids into visibleServiceIds. post() checks the message and that selection, then
 * ImageDownload1 sends the post and, if it succeeds and onActivityResult has set a bitmap, uploads
 * that image against the returned postid. The fields status, postid, bitmap and visibleServiceIds
 * carry state between these steps.
 */
package crm.software;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Newsfeed_post  extends FragmentActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult acts only on
     * PICK_IMAGE_REQUEST, so results arriving under the other codes attach nothing.
     */
    private static int PICK_IMAGE_REQUEST = 1,PICK_AUDIO_REQUEST = 2,PICK_VIDEO_REQUEST = 3;
    private Tracker mTracker;
    /**
     * The session fields are filled in onCreate from UserSessionManager; name is the screen name
     * sent to the tracker in onResume.
     */
    String name=new String("Newsfeed_post Screen"), clientid, loginuser,vendorid,key,stafid,permission,token,username,passwoard,serviceIdText;
    RelativeLayout rel,backcolor,ser_txt, cust;
    EditText message;
    ImageView location,video,audio,photo;
    TextView servicename;
    private String selectedImagePath;
    LinearLayout image_layout;
    String active;
    JSONObject jsonobj1;
    /**
     * Both endpoints are built from globalclass.DomainURL when the activity is created.
     * EMPLOYEE_SERVICE_URI is switched to /post/updatepost in edit mode, and EMPLOYEE_SERVICE_URI1
     * receives the image upload.
     */
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI1= URL+"/contract/postimage",
            EMPLOYEE_SERVICE_URI= URL+"/post/addpost";
    /**
     * Set by onActivityResult after an image pick; while it is null, ImageDownload1 skips the
     * image upload.
     */
    Bitmap bitmap = null;
    /**
     * Parallel lists: index i in serviceNames and index i in serviceIds describe the same service,
     * which is how the dialog maps checked rows to ids.
     */
    ArrayList<String> serviceNames = new ArrayList<String>();
    ArrayList<String> serviceIds = new ArrayList<String>();
    /**
     * Static, so the value is shared by every instance of this activity; the photo click refreshes
     * it before opening the picker.
     */
    static boolean haspermission;
    /**
     * status holds the server's answer to the post call and decides onPostExecute's outcome.
     * visibleServiceIds is a comma-joined id list, and an empty value blocks post(). postid comes
     * from the edit intent or from the add reply.
     */
    String status="", visibleServiceIds = "", postid = "";
    UserSessionManager session;
    String keys;
    Intent main;
    String colorfeatures,type="";

    /**
     * Request code for the storage permission prompt; the photo click rechecks the permission
     * itself, so tapping photo again after granting opens the picker.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed_post);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();


        // Each value is read from the getUserDetails() map by key; in edit mode vendorid is later
        // replaced by the intent's "venid".
        session = new UserSessionManager(getApplicationContext());
        key=session.getUserDetails().get("key");
        token=session.getUserDetails().get("token");
        clientid=session.getUserDetails().get("clientid");
        loginuser=session.getUserDetails().get("loginuser");
        vendorid=session.getUserDetails().get("id");
        stafid=session.getUserDetails().get("sno");
        permission=session.getUserDetails().get("permi");
        username=session.getUserDetails().get("name");
        passwoard = session.getUserDetails().get("password");

        // Asking at startup lets the prompt appear before the user first tries to pick a photo.
        haspermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
        if (!haspermission) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // colorfeatures must be set here because backgroungcolor() reads it right after; the
        // stored value is a JSON object keyed by feature name, and only its "News Feed" entry is
        // used.
        try {
            JSONObject object = new JSONObject(colorfea);
            colorfeatures = object.getString("News Feed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backgroungcolor();

        main =getIntent();
        // "edit" switches the screen to update mode; any other value creates a new post.
        type=main.getStringExtra("type");

        ser_txt=(RelativeLayout) findViewById(R.id.ser_txt);
        image_layout=(LinearLayout) findViewById(R.id.image_layout);
        servicename=(TextView) findViewById(R.id.servicename);
        message=(EditText) findViewById(R.id.message);
        location=(ImageView) findViewById(R.id.location);
        video =(ImageView) findViewById(R.id.video);
        audio =(ImageView) findViewById(R.id.audio);
        photo =(ImageView) findViewById(R.id.photo);


        // Prefilling from the intent means post()'s checks pass without reopening the service
        // dialog, as long as the stored content and visible ids are non-empty.
        if(type.equals("edit")){
            EMPLOYEE_SERVICE_URI= URL+"/post/updatepost";
            vendorid= main.getStringExtra("venid");
            message.setText(main.getStringExtra("content"));
            servicename.setText(main.getStringExtra("visibleUIText"));
            visibleServiceIds = main.getStringExtra("visible");
            postid = main.getStringExtra("postid");
        }

        photo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Rechecked on every tap because the user can grant or revoke the permission
                // between taps.
                haspermission = (ContextCompat.checkSelfPermission(Newsfeed_post.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED);
                if (!haspermission) {
                    ActivityCompat.requestPermissions(Newsfeed_post.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                } else {
                    // The picked image comes back through onActivityResult with PICK_IMAGE_REQUEST
                    // and RESULT_OK.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
                }
            }
        });

        audio.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens a chooser for audio content; the result comes back under
                // PICK_AUDIO_REQUEST.
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Audio"), PICK_AUDIO_REQUEST);
            }
        });

        video.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Audio"), PICK_AUDIO_REQUEST);
            }
        });


        ser_txt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Cleared before each fetch so repeated taps do not append a second copy of every
                // service to the lists the dialog shows.
                serviceNames.clear();
                serviceIds.clear();
                new ImageDownload2().execute("");
            }
        });

    }

    /**
     * Maps colorfeatures to a matching pair of toolbar (rel) and background (backcolor) drawables,
     * so both areas share one theme. A value other than the four listed names leaves the layout's
     * own backgrounds.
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

    /**
     * Takes a View so it matches the signature of an XML onClick handler; finishing means the
     * typed message and picked image are discarded.
     */
    public void Back(View v) {

        Intent i =new Intent(this,Newsfeed.class);
        startActivity(i);
        finish();
    }

    /**
     * Checks run in order, message first. For example, a blank message with services selected
     * shows "Enter the Message ", and only when both are filled does the upload task start.
     */
    public void post(View view){
        if (message.getText().toString().equals("")) {
            alertbox("Message", "Enter the Message ");
        } else if(visibleServiceIds.equals("")){
            alertbox("Message", "Select Service ");
        }else{
            new ImageDownload1().execute("");
        }
    }

    /**
     * Runs the post request and then the optional image upload on a background thread, behind a
     * progress dialog that cannot be cancelled. The outcome is reported back to the UI only
     * through the status field.
     */
    private class ImageDownload1  extends AsyncTask<String, String, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progress = new ProgressDialog(Newsfeed_post.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... param) {
            String strResponse = null;
            String response2;
            String response3;
            try {
                // The request body always sends clientid as "00" rather than the session clientid;
                // "postid" is added only in edit mode so the update call knows which post to
                // change.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("venid", vendorid);
                jsonObject.put("content", message.getText().toString());
                jsonObject.put("visibleUIText",servicename.getText().toString());
                jsonObject.put("visible",visibleServiceIds);
                jsonObject.put("title","");
                jsonObject.put("mastertype","Share an Update");
                jsonObject.put("staffid",stafid);
                jsonObject.put("clientid","00");
                if(type.equals("edit")){
                jsonObject.put("postid",postid);
                }

                response2 = httpclass.httpclass(Newsfeed_post.this,jsonObject.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response2);

                // nextValue() checks the reply's JSON type first. A reply that is not an object
                // leaves status unchanged (initially ""), so neither success nor the image upload
                // follows.
                Object json = new JSONTokener(response2).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject json2 = new JSONObject(response2);
                    status = json2.getString("status");
                    // In add mode, the reply's postid links the image upload to the newly created
                    // post; in edit mode, the intent's postid is kept unless the reply also
                    // carries one.
                    if(json2.has("postid")){
                        postid = json2.getString("postid");
                    }
                }

                //Upload image
                if(status.equals("success")) {
                    // The image is sent only after the post itself succeeded and a bitmap was
                    // picked; imageStatus is printed but does not affect the result shown to the
                    // user.
                    if (bitmap != null) {
                        // The whole bitmap is sent as one Base64 PNG string inside the JSON body,
                        // so a large photo makes a large request.
                        String img = encodeTobase64(bitmap);
                        System.out.println(img);
                        String imageStatus = "";
                        jsonobj1 = new JSONObject();
                        jsonobj1.put("venid", vendorid);
                        jsonobj1.put("img", img);
                        jsonobj1.put("postid", postid);
                        jsonobj1.put("replyid", "");
                        jsonobj1.put("commentid", "");
                        jsonobj1.put("staffid", stafid);
                        jsonobj1.put("thumpimg", "");

                        response3 = httpclass.httpclass(Newsfeed_post.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                        System.out.println(response3);

                        json = new JSONTokener(response3).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject json2 = new JSONObject(response3);
                            imageStatus = json2.getString("status");
                            System.out.println(imageStatus);
                        }
                    }
                }

            }catch (Exception ce) {
                ce.printStackTrace();
                strResponse = "Exception";

            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {

            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // On success, the screen returns to Newsfeed and closes; on failure, it stays open
            // with the message, services and image intact so the user can retry.
            if(status.equals("success")) {
                Toast.makeText(getApplicationContext(), "Add Post Success", Toast.LENGTH_SHORT).show();
                Intent main =new Intent(Newsfeed_post.this,Newsfeed.class);
                startActivity(main);
                finish();
            } else {
                alertbox("Message", "Unable to add the post. Please try again.");
            }

        }
    }
    /**
     * Only successful image picks are handled; a cancelled pick keeps any previously chosen bitmap
     * and preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK)
        {
            if (requestCode == PICK_IMAGE_REQUEST)
            {
                Uri selectedImageUri = data.getData();

                if (null != selectedImageUri)
                {
                    // The MediaStore DATA column is tried first; document-provider URIs that do
                    // not yield it fall back to getPath_new_FromURI.
                    String path = getPathFromURI(selectedImageUri); // Get the image file absolute path
                    Log.i(TAG, "Image Path : " + path);


                    if(path == null) {
                        path = getPath_new_FromURI(selectedImageUri);
                    }
                    System.out.println(path);
                    // decodeFile returns null when the path is null or unreadable, which leaves
                    // bitmap null, shows an empty preview and skips the upload.
                    bitmap = BitmapFactory.decodeFile(path);
                    // Clearing first keeps a single preview, matching the single bitmap field that
                    // each new pick overwrites.
                    image_layout.removeAllViews();
                    LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View tableLayout=layoutInflater.inflate(R.layout.newsfeed_image, null);
                    ImageView image=(ImageView)tableLayout.findViewById(R.id.img);
                    image.setImageBitmap(bitmap);
                    image_layout.addView(tableLayout);
                }
            }

        }
    }

    // Get the absolute image path from Uri
    public String getPathFromURI(Uri contentUri)
    {
        // Asks the URI's content provider for the DATA column and returns null when there is no
        // cursor, no row or no such column, which lets the caller try the document lookup.
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index >= 0) {
                res = cursor.getString(column_index);
            }
        }
        cursor.close();
        return res;
    }

    /**
     * Handles document-provider URIs: the document id is split on ':' and its second part is
     * looked up by _ID in the external images table. For example, an id of "image:42" queries _ID
     * = "42". Non-document URIs and ids without a ':' return null.
     */
    public String getPath_new_FromURI(Uri contentUri)
    {
        String res = null;
        if (!DocumentsContract.isDocumentUri(this, contentUri)) {
            return null;
        }
        String[] idParts = DocumentsContract.getDocumentId(contentUri).split(":");
        if (idParts.length < 2) {
            return null;
        }
        String id = idParts[1];
        String[] column = { MediaStore.Images.Media.DATA };
        String sel = MediaStore.Images.Media._ID + "=?";
        // The lookup searches only MediaStore's external images, so only documents backed by that
        // table resolve to a path.
        Cursor cursor = getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{ id }, null);
        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            res = cursor.getString(columnIndex);
        }
        cursor.close();
        return res;
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the output
     * with line breaks every 76 characters, and those breaks travel inside the JSON "img" value.
     */
    public static String encodeTobase64(Bitmap image)
    {
        Bitmap immagex=image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immagex.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        return imageEncoded;
    }

    /**
     * Shows a one-button dialog; the OK listener is empty because the neutral button dismisses the
     * dialog by itself.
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
     * Sends a screen view every time the activity resumes, so returning from the image picker or
     * permission prompt counts as another view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Fetches the services this staff member may post to, then shows them in a multi-choice dialog
     * whose taps set servicename and visibleServiceIds.
     */
    private class ImageDownload2 extends AsyncTask<String, String, String>
    {
        ProgressDialog progress;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progress = new ProgressDialog(Newsfeed_post.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // This local String shadows the serviceNames list, which is why the list is reached
            // below as Newsfeed_post.this.serviceNames.
            String serviceNames;
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("permission",permission);
                // The request sends venid, staffid and permission; the reply is parsed as a JSON
                // array of objects, each with "servicename" and "serviceid".
                String response3 = httpclass.httpclass(Newsfeed_post.this,jsonobj1.toString(), token, key, URL+"/staffsandservices/crmservicedetail");

                System.out.println(response3);

                // A parse error or missing key stops the loop and keeps any rows already added.
                // Each row's name and id are appended in the same iteration, so they share an
                // index.
                try {
                    JSONArray new_array = new JSONArray(response3);
                    int count = new_array.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject js = new_array.getJSONObject(i);
                        serviceNames = js.getString("servicename").toString();
                        Newsfeed_post.this.serviceNames.add(serviceNames);
                        serviceNames = js.getString("serviceid").toString();
                        Newsfeed_post.this.serviceIds.add(serviceNames);
                    }
                } catch (Exception ce) {
                    ce.printStackTrace();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            progress.dismiss();
            // An empty list, from a failed request, an unparsable reply or an empty array, shows
            // an error instead of the dialog.
            if (serviceNames.isEmpty()) {
                alertbox("Message", "Unable to load services. Please try again.");
                return;
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Newsfeed_post.this );
            LayoutInflater inflater = getLayoutInflater();
            final View convertView = inflater.inflate(R.layout.listvi, null);
            alertDialog.setView(convertView);
            alertDialog.setTitle("List");
            alertDialog.setNeutralButton("OK", new  DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            final ListView lv = (ListView) convertView.findViewById(R.id.listview);
            // Here serviceNames is the activity's list, not the local from doInBackground. Every
            // row starts unchecked, so in edit mode the first tap replaces the prefilled
            // selection.
            final ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(Newsfeed_post.this, android.R.layout.simple_list_item_multiple_choice, serviceNames);
            lv.setAdapter(titleAdapter1);
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            alertDialog.show();

            // The listener is attached after show() and rebuilds the whole selection on every tap,
            // so the text and ids always reflect the currently checked rows.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    String z="";
                    SparseBooleanArray sp= lv.getCheckedItemPositions();
                    String names="";
                    String serviceid="";
                    // Rebuild the selection from the currently checked rows only
                    visibleServiceIds = "";
                    servicename.setText("");
                    // getCheckedItemPositions can keep rows that were unchecked with a false
                    // value, so those are skipped. For example, with names A, B, C and ids 5, 6,
                    // 7, checking rows 0 and 2 gives "A,C" and "5,7", with the trailing comma
                    // trimmed after each row. Unchecking everything leaves visibleServiceIds
                    // empty, which makes post() ask for a service.
                    for(int i=0;i<sp.size();i++)
                    {
                        if (!sp.valueAt(i)) {
                            continue;
                        }
                        z += serviceNames.toArray()[sp.keyAt(i)]+",";
                        names=z.substring(0, z.length() - 1);
                        serviceid += serviceIds.toArray()[sp.keyAt(i)]+",";
                        visibleServiceIds=serviceid.substring(0, serviceid.length() - 1);

                        servicename.setText(names);
                    }

                    System.out.println(visibleServiceIds);
                }

            });
        }

    }

}
