/*
 * Lets a user write a comment on a news-feed post, or a reply to a comment, optionally attach one
 * picked image, and send it to the server. onCreate reads session credentials and the "postid" and
 * "type" extras, and "type" chooses the endpoint. post() checks the message and starts
 * ImageDownload1, which sends the text first. Only if the server answers with status "success" and
 * a bitmap was picked does it upload that image as Base64 PNG, linked to the returned comment or
 * reply id. The fields status, commentid, bitmap and type are shared between the UI thread and
 * that task, and onPostExecute reads status to open the matching list screen or show an error.
 */
package crm.software;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Newsfeed_comment extends FragmentActivity {
	EditText message;
	String username,passwoard;
	/**
	 * The tag is taken from MainActivity's simple name, so log lines from this screen carry that
	 * name.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult; onActivityResult only acts on
	 * PICK_IMAGE_REQUEST.
	 */
	private static int PICK_IMAGE_REQUEST = 1;
	private static int PICK_AUDIO_REQUEST = 2;
	ImageView audio,photo;
	Bitmap bitmap;
	String colorfeatures,loginuser,keys,active;
	RelativeLayout backcolor,cust,rel;
	String clientid;
	UserSessionManager session;
	String key;String token,stafid,permission,vendorid;
	String name = new String("Newsfeed_comment Screen");
	private Tracker mTracker;
	private static final int REQUEST_WRITE_STORAGE = 112; 
	/**
	 * Static, so one value is shared by every instance; it is refreshed in onCreate and on each
	 * photo tap.
	 */
	static boolean haspermission = false;
	String str2;
	String URL = globalclass.DomainURL;
	/**
	 * Both endpoints are built from globalclass.DomainURL when the object is created; onCreate
	 * swaps EMPLOYEE_SERVICE_URI for the reply endpoint when type is "reply".
	 */
	private String EMPLOYEE_SERVICE_URI1 = URL+"/contract/postimage"; 
	private String EMPLOYEE_SERVICE_URI = URL+"/post/addcomment"; 
	/**
	 * Starts empty so that onPostExecute treats a response that was never parsed as a failure.
	 */
	String status="";
	LinearLayout image_layout;
	JSONObject jsonobj1;
	String postid="";
	String type="";
	String commentid="";
 @Override
 protected void onCreate(Bundle savedInstanceState)
 {
  super.onCreate(savedInstanceState);
  bitmap=null;
  status="";
  postid="";
  type="";
  commentid="";
  setContentView(R.layout.newsfeed_comment);
  GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
  mTracker = application.getDefaultTracker(); 
  session = new UserSessionManager(getApplicationContext());
  key = session.getUserDetails().get("key");
  token = session.getUserDetails().get("token");
  clientid = session.getUserDetails().get("clientid");
  loginuser = session.getUserDetails().get("loginuser");
  vendorid = session.getUserDetails().get("id");
  stafid = session.getUserDetails().get("sno");
  permission = session.getUserDetails().get("permi");
  username = session.getUserDetails().get("name");  
  passwoard = session.getUserDetails().get("password"); 
  // The permission is requested up front, but the answer is not handled here; the photo button
  // checks again before opening the picker.
  haspermission =  (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
  if(!haspermission)
  {
  	ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_STORAGE);
  }
  
  String colorfea = session.getUserDetails().get("colorfeatures");
  rel = (RelativeLayout) findViewById(R.id.rel);
  backcolor = (RelativeLayout) findViewById(R.id.backcolor);
  try {
	// colorfea is a JSON object mapping screen names to a theme colour, and this screen uses its
	// "News Feed" entry.
	colorfeatures = new JSONObject(colorfea).getString("News Feed");
  } catch (JSONException e2) {
	e2.printStackTrace();
  }
  backgroungcolor();
  Intent main = getIntent();
  postid = main.getStringExtra("postid");
  type = main.getStringExtra("type");
  // The caller must pass "type"; "reply" routes to the reply endpoint, and any other value keeps
  // the comment endpoint.
  if(type.equals("reply"))
  {
	  EMPLOYEE_SERVICE_URI =URL+"/post/postreply"; 
  }
  image_layout = (LinearLayout) findViewById(R.id.image_layout);
  message = (EditText) findViewById(R.id.message);
  audio = (ImageView) findViewById(R.id.audio);
  photo = (ImageView) findViewById(R.id.photo);

photo.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View arg0) {
	 // Checked again on each tap because the user may have granted the permission after onCreate
	 // asked; if it is still missing, the tap asks again instead of opening the picker.
	 haspermission = (ContextCompat.checkSelfPermission(Newsfeed_comment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	 if (!haspermission) {
	        ActivityCompat.requestPermissions(Newsfeed_comment.this,
	                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                REQUEST_WRITE_STORAGE);
	    }
	 else
	 {
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      startActivityForResult(Intent.createChooser(intent, "Select Picture"),PICK_IMAGE_REQUEST);
	 }
}
});	
	 
audio.setOnClickListener(new View.OnClickListener(){
@Override
public void onClick(View arg0) {
Intent intent = new Intent();
intent.setType("audio/*");
intent.setAction(Intent.ACTION_GET_CONTENT);
startActivityForResult(Intent.createChooser(intent, "Select Audio"),PICK_AUDIO_REQUEST);
}
});
}
private void backgroungcolor()
{	
	// Colour names are matched exactly; any other value leaves the layout's default background.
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
	
	// A second chain themes the content area with the matching background drawable for the same
	// colour.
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
public void Back(View v) {
	// Opens a fresh Newsfeed and finishes this screen so it is not left on the back stack.
	Intent i = new Intent(Newsfeed_comment.this,
			Newsfeed.class);
	startActivity(i);
	finish();
}

public void post(View view)
{
	// Only an empty string is rejected; a message of spaces still goes through.
	if(message.getText().toString().equals(""))
	{
		alertbox("Message","Enter the Message ");
	}
	else
	{		 
		// The string argument is not read by doInBackground.
		new ImageDownload1().execute("");
	}
}
public static String encodeTobase64(Bitmap image) {
    Bitmap immagex=image;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value of 100 has no effect; Base64.DEFAULT also inserts line
    // breaks into the encoded text.
    immagex.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] b = baos.toByteArray();
    String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

    return imageEncoded;
}
@TargetApi(Build.VERSION_CODES.KITKAT)
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
	super.onActivityResult(requestCode, resultCode, data);
	// Cancelled picks and any other request code, including the audio pick, leave the screen
	// unchanged.
	if (resultCode == RESULT_OK && requestCode == PICK_IMAGE_REQUEST)
	{
		Uri selectedImageUri = data.getData();
		if (null != selectedImageUri) {
			// Get the path from the Uri
			String path = getPathFromURI(selectedImageUri);
			Log.i(TAG, "Image Path : " + path);
			// When the direct DATA query yields no path, the document-id lookup is tried next.
			if(path==null)
			{
				path = getPath_new_FromURI(selectedImageUri);
			}
			System.out.println(path);
			// Set the image in ImageView
			bitmap = BitmapFactory.decodeFile(path);
			// Clearing the container first means only the latest pick is previewed.
			image_layout.removeAllViews();
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 			  View addView = mInflater.inflate(R.layout.newsfeed_image, null);
 			 
 			 ImageView img =(ImageView)addView.findViewById(R.id.img);
 			 img.setImageBitmap(bitmap);
 			 image_layout.addView(addView);
			
		}
	}
	 }
public String getPath_new_FromURI(Uri selectedImageUri) {
	// A documents-provider id has the form type:number, for example "image:42", which gives the
	// MediaStore _ID "42"; an id without a colon returns null.
	String wholeID = DocumentsContract.getDocumentId(selectedImageUri);

	if (!wholeID.contains(":")) return null;
	String id = wholeID.split(":")[1];
	 String  filePathColumn = MediaStore.Images.Media.DATA;
	String[] column = { filePathColumn };     
	String sel = MediaStore.Images.Media._ID + "=?";
	    
	Cursor cursor = getContentResolver().
	                          query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	                          column, sel, new String[]{ id }, null);
	String filePath = null;
	int columnIndex = cursor.getColumnIndex(column[0]);
	// When no MediaStore row matches, filePath stays null.
	if (cursor.moveToFirst()) 
	{
	   filePath = cursor.getString(columnIndex);
	 
	}
	cursor.close();
	return filePath;
}
	/*Get the resource path from uri*/
	public String getPathFromURI(Uri contentUri) {
	String res = null;
	String[] proj = { MediaStore.Images.Media.DATA };
	Cursor cursor = null;
	try {
	// Any exception during the query is printed and null is returned, which sends the caller to
	// the fallback lookup.
	cursor = getContentResolver().query(contentUri, proj, null, null, null);
	if (cursor.moveToFirst()) {
	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	res = cursor.getString(column_index);
	
	}
	} catch (Exception e) {
	e.printStackTrace();
	} finally {
	if (cursor != null) cursor.close();
	}
	return res;
	}
private class ImageDownload1 extends AsyncTask<String, String, String> {
	ProgressDialog progress;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(Newsfeed_comment.this);
		progress.setTitle("CRM");
		progress.setMessage("Loading Please wait ....");
		// Not cancellable, so the dialog blocks the screen until onPostExecute dismisses it.
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String str2 = null;
		
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("venid", vendorid);
					jsonObject.put("content", "");
					jsonObject.put("visibleUIText", "");
					jsonObject.put("visible", "");
					jsonObject.put("title", "");
					// For replies, the "postid" extra actually holds the parent comment's id and
					// is sent as "commentid".
					if(type.equals("reply"))
					{
					jsonObject.put("commentid",postid);
					jsonObject.put("mastertype","Add a Reply");
					}
					else
					{
					jsonObject.put("mastertype","");
					jsonObject.put("postid",postid);	
					}
					jsonObject.put("staffid",stafid);
					// clientid is always sent as "00", not the session's clientid.
					jsonObject.put("clientid", "00");
					jsonObject.put("comment",message.getText().toString());
					
					str2 = httpclass.httpclass(Newsfeed_comment.this,jsonObject.toString(), token,key,EMPLOYEE_SERVICE_URI);
					
					System.out.println(str2);
					// Only an object response is parsed; otherwise status keeps whatever value it
					// already had.
					Object json = new JSONTokener(str2).nextValue();
		            if (json instanceof JSONObject){
		            	JSONObject jsonobj = new JSONObject(str2);
						status = jsonobj.getString("status");
						// The new id is read from "replyid" or "commentid" depending on type, and
						// the image upload below links to it.
						if(type.equals("reply"))
						{
							commentid = jsonobj.getString("replyid");
						}
						else
						{
							commentid = jsonobj.getString("commentid");
						}
		            }
		    			            
		            // The image is sent only after the text is accepted, because its request needs
		            // the id the server just returned.
		            if(status.equals("success"))
		            {		         
		         if(bitmap!=null)
		         {
		            String img = encodeTobase64(bitmap);
		            System.out.println(img);
		            String imageStatus="";
					jsonobj1 = new JSONObject();
					jsonobj1.put("venid", vendorid);
					jsonobj1.put("img", img);
					jsonobj1.put("postid", "");
					// Exactly one of replyid and commentid is filled, matching the kind of item
					// just created.
					if(type.equals("reply"))
					{
						jsonobj1.put("replyid", commentid);
						jsonobj1.put("commentid", "");
					}
					else
					{
						jsonobj1.put("replyid", "");
						jsonobj1.put("commentid", commentid);
					}
					jsonobj1.put("staffid", stafid);
					jsonobj1.put("thumpimg", "");
					String	str1 = httpclass.httpclass(Newsfeed_comment.this,jsonobj1.toString(), token,key,EMPLOYEE_SERVICE_URI1);
					System.out.println(str1);
					Object json1 = new JSONTokener(str1).nextValue();
		            if (json1 instanceof JSONObject){
		            	JSONObject jsonobj3 = new JSONObject(str1);
						// The image upload's status is only printed; it does not change status, so
						// onPostExecute reports success based on the text request alone.
						imageStatus = jsonobj3.getString("status");
						System.out.println(imageStatus);
		            }
		                
		         }
		            }
		            // Returns null on normal completion and "Exception" after an error;
		            // onPostExecute ignores the result and decides from status.
		            return null;
		} 
				catch (Exception e) {
			e.printStackTrace();
				}
			return "Exception";
		
		
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progress.dismiss();
		if(status.equals("success"))
		{
			Toast.makeText(getApplicationContext(), "Add Comment Success", Toast.LENGTH_SHORT).show();
		// "comment" returns to the post's comment list, "reply" to the reply list with postid
		// passed as "commentid", and any other type to the main feed.
		if(type.equals("comment"))
		{
			Intent main = new Intent(Newsfeed_comment.this,
			Newsfeed_comment_list.class);
	        main.putExtra("postid", postid);
			startActivity(main);
			finish();
		}
		else if(type.equals("reply"))
		{
			Intent main = new Intent(Newsfeed_comment.this,
			Newsfeed_Reply_list.class);
	        main.putExtra("commentid", postid);
			startActivity(main);
			finish();
		}
		else
		{
		Intent main = new Intent(Newsfeed_comment.this,
				Newsfeed.class);
		startActivity(main);
		finish();
		}
		
		}
		else
		{
			alertbox("Message", "Comment could not be posted");
		}
	
	}
		}
protected void alertbox(String title, String mymessage) {
	   // A simple dismissible dialog; the OK button only closes it.
	   new AlertDialog.Builder(this)
	      .setMessage(mymessage)
	      .setTitle(title)
	      .setCancelable(true)
	      .setNeutralButton(android.R.string.ok,
	         new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton){}
	         })
	      .show();
	}
@Override
protected void onResume() {
super.onResume();
// A screen view is reported to Analytics each time the screen becomes visible, not only when it is
// created.
Log.i(TAG, "Setting screen name: " + name);
mTracker.setScreenName(name);
mTracker.send(new HitBuilders.ScreenViewBuilder().build());
}
}
