/*
 * Shows a news feed of posts for the user in the session: each post's author, service names, text,
 * like and comment counts, latest comment and attached images. onCreate reads the session, applies
 * the colour theme and starts ImageDownload. ImageDownload fetches the feed in the background,
 * merges rows that share a postid into one Newsfeedmain_data entry and hands the list to a new
 * Recycleradapter. Tapping Like fills the shared jsonobj1 field and starts ImageDownload1, which
 * sends the toggled state and, on a "success" status, runs ImageDownload again so the whole list
 * is rebuilt. The other row buttons, Back and post only open other activities.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Newsfeed extends FragmentActivity {
    /**
     * Filled from the session in onCreate before ImageDownload starts; loginuser, clientid,
     * vendorid and stafid choose the feed request body, and token and key go with every request.
     */
    String permission, loginuser, token, username, passwoard, key, active, colorfeatures;
    String clientid, vendorid, stafid;
    /**
     * Request body for the like call. The Like click listener writes it and
     * ImageDownload1.doInBackground reads it, so it must be assigned before that task executes; a
     * later tap replaces it.
     */
    JSONObject jsonobj1;

    /**
     * Holds the last parsed feed array, replaced on each load whose reply is a JSON array.
     */
    JSONArray jsonArray;
    /**
     * rel and backcolor receive the themed drawables; nodata is shown when the feed is empty or
     * loading fails.
     */
    RelativeLayout rel,nodata,backcolor,cust;
    /**
     * Feed entries in display order, one per postid; each ImageDownload run creates a new list and
     * a new adapter for it.
     */
    ArrayList<Newsfeedmain_data> newsfeedmainData;
    Recycleradapter recycleviewAdapter;
    RecyclerView recyclerview;
    /**
     * Postids in the same order as newsfeedmainData, so index i here names the entry at index i
     * there; it is used to find the earlier entry when a postid repeats.
     */
    ArrayList arrayList;
    UserSessionManager session;

    /**
     * Log tag for the screen-name message in onResume; it takes MainActivity's simple class name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Analytics tracker taken from the application in onCreate and used in onResume.
     */
    private Tracker mTracker;
    String name = new String("Newsfeed Screen");
    String str2;
    String keys;
    /**
     * Base URL read from globalclass when the activity instance is created; the two endpoint
     * strings below append their paths to it.
     */
    String URL = globalclass.DomainURL;
    /**
     * Feed endpoint requested by ImageDownload.
     */
    private String EMPLOYEE_SERVICE_URI = URL + "/post/getpost";
    /**
     * Like endpoint requested by ImageDownload1.
     */
    private String EMPLOYEE_SERVICE_URI1 = URL + "/post/postlike";
    String clintid = "";
    // Result of the last like request
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed);

        /**Start GOOGLE Analytics */
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        // The cast requires the app's Application object to be a GoogleAnalyticsApplication; any
        // other class throws ClassCastException here.
        mTracker = application.getDefaultTracker();
        /**End Google Analytics**/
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
        // A JSON object string; the "News Feed" key in it names this screen's colour.
        String colorfea = session.getUserDetails().get( "colorfeatures" );

        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        // If parsing fails or the key is missing, the exception is printed and colorfeatures keeps
        // its previous value, null on a fresh activity.
        try {
            JSONObject jsob = new JSONObject(colorfea);
            colorfeatures = jsob.getString("News Feed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nodata=(RelativeLayout)findViewById(R.id.nodata);
        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        // Runs after rel and backcolor are looked up, because it sets their backgrounds.
        backgroungcolor();
        // Starts the first feed load; the string argument is not read by doInBackground.
        new ImageDownload().execute("");

    }

    /**
     * Maps the colour name to a navigation drawable for rel and a background drawable for
     * backcolor. Only the exact lowercase values "blue", "orange", "green" and "teal" match, so
     * "Blue" or any other value leaves both views with their layout backgrounds.
     */
    private void backgroungcolor() {
        if (colorfeatures.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if (colorfeatures.equals( "orange" )) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        } else if (colorfeatures.equals( "green" )) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (colorfeatures.equals( "teal" )) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        // The same names choose the page background in a separate chain.
        if (colorfeatures.equals("blue")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        } else if (colorfeatures.equals( "orange" )) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        } else if (colorfeatures.equals( "green" )) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        } else if (colorfeatures.equals( "teal" )) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * finish() removes this screen after starting a new MainActivity, so the system back button
     * from there does not return here.
     */
    public void Back(View v){
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Opens Newsfeed_post in "add" mode. When the user returns, the feed is not reloaded, because
     * loading starts only in onCreate and after a successful like.
     */
    public void post(View v){
        Intent i = new Intent(this, Newsfeed_post.class);
        i.putExtra("type","add");
        startActivity(i);
    }



    /**
     * Sends a screen view each time the activity resumes, including returns from the post and
     * comment screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Sends one like or unlike built from jsonobj1 and records the reply's status field.
     * onPostExecute reads status instead of the returned string.
     */
    private class ImageDownload1 extends AsyncTask<String,String,String>{
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog blocks the screen until the request ends.
            progress = new ProgressDialog(Newsfeed.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            // Cleared first so a failed request or a non-object reply cannot leave an earlier
            // "success" behind and trigger a reload.
            status = "";
            try {
                // Passes the context, the body text, token, key and the like URL, and gets the
                // reply text back.
                String response3 = httpclass.httpclass(Newsfeed.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                // nextValue reads the reply's first value to see its type without requiring an
                // object. Only an object reply has its status read; an array or plain value leaves
                // status at "".
                Object json = new JSONTokener(response3).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject = new JSONObject(response3);
                        // getString throws when "status" is absent; the catch below then leaves
                        // status at "".
                        status=jsonObject.getString("status");
                    }
            } catch (Exception e) {
                e.printStackTrace();
                // Marks failure, although onPostExecute does not branch on the returned string.
                strResponse = "Exception";
            }
            return strResponse;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progress.dismiss();
            // Only the exact text "success" reloads the feed. For example, "Success" or "" leaves
            // the rows showing the old like labels.
            if (status.equals("success")){
                new ImageDownload().execute("");
            }
        }
    }

    /**
     * Fetches the feed and rebuilds newsfeedmainData. doInBackground returns null when no
     * exception occurred and "Exception" otherwise, and onPostExecute branches on that.
     */
    private class ImageDownload extends AsyncTask<String,String,String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Newsfeed.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResponse = null;
            try {
                // This local variable has the same name as the field jsonobj1, so building the
                // feed request does not overwrite a pending like payload.
                JSONObject jsonobj1 = new JSONObject();
                // A Customer asks by clientid with blank venid and staffid. Any other login type
                // asks by its session venid and staffid with clientid "00". paging is fixed at "1"
                // in both cases.
                if (loginuser.equals("Customer")) {
                    jsonobj1.put("clientid", clientid);
                    jsonobj1.put("venid", "");
                    jsonobj1.put("staffid", "");
                    jsonobj1.put("paging", "1");
                } else {
                    jsonobj1.put("venid", vendorid);
                    jsonobj1.put("staffid", stafid);
                    jsonobj1.put("clientid", "00");
                    jsonobj1.put("paging", "1");
                }

                String response3 = httpclass.httpclass(Newsfeed.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // Checks the reply's type before parsing; only an array reply is turned into
                // entries.
                Object json = new JSONTokener(response3).nextValue();
                // The list is replaced before the type check. A non-array reply therefore yields
                // an empty list, and onPostExecute shows nodata instead of the previous feed.
                newsfeedmainData = new ArrayList<>();
                if (json instanceof JSONArray) {
                    jsonArray = new JSONArray(response3);
                    arrayList = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // getString("postid") throws JSONException for a row without postid. That
                        // ends the whole loop, and the outer catch reports failure.
                        if (arrayList.contains(jsonObject.getString("postid"))) {
                            // arrayList and newsfeedmainData are appended together below, so the
                            // index found here also locates the earlier entry.
                            int possition =arrayList.indexOf(jsonObject.getString("postid")) ;
                            Newsfeedmain_data data=newsfeedmainData.get(possition);
                            // For example, rows {postid "7", servicename "Sales"} and {postid "7",
                            // servicename "Support"} become one entry whose servicename is
                            // "Sales,Support". The other fields of the repeated row are not read.
                            String name=data.getServicename()+","+jsonObject.getString("servicename");
                            data.setServicename(name);
                        } else {
                            // New entry for a postid not seen before. Each setter is called only
                            // when its key is present, so an absent key leaves that field as
                            // Newsfeedmain_data initialises it.
                            Newsfeedmain_data data = new Newsfeedmain_data();
                            if (!jsonObject.has("venid")) {
                            } else {
                                data.setVenid(jsonObject.getString("venid"));
                            }

                            if (!jsonObject.has("postid")) {
                            } else {
                                data.setPostid(jsonObject.getString("postid"));
                            }

                            if (!jsonObject.has("postid1")) {
                            } else {
                                data.setPostid1(jsonObject.getString("postid1"));
                            }

                            if (!jsonObject.has("name")) {
                            } else {
                                data.setName(jsonObject.getString("name"));
                            }

                            if (!jsonObject.has("clientid")) {
                            } else {
                                data.setClientid(jsonObject.getString("clientid"));
                            }

                            if (!jsonObject.has("staffid")) {
                            } else {
                                data.setStaffid(jsonObject.getString("staffid"));
                            }

                            if (!jsonObject.has("postcomment")) {
                            } else {
                                data.setPostcomment(jsonObject.getString("postcomment"));
                            }

                            if (!jsonObject.has("postreply")) {
                            } else {
                                data.setPostreply(jsonObject.getString("postreply"));
                            }

                            if (!jsonObject.has("postlike")) {
                            } else {
                                data.setPostlike(jsonObject.getString("postlike"));
                            }

                            if (!jsonObject.has("content")) {
                            } else {
                                data.setContent(jsonObject.getString("content"));
                            }

                            if (!jsonObject.has("serviceid")) {
                            } else {
                                // serviceid comes only from the first row of a postid, while
                                // servicename below can collect names from later rows.
                                data.setServiceid(jsonObject.getString("serviceid"));
                            }

                            if (!jsonObject.has("visible")) {
                            } else {
                                data.setVisible(jsonObject.getString("visible"));
                            }

                            if (!jsonObject.has("title")) {
                            } else {
                                data.setTitle(jsonObject.getString("title"));
                            }

                            if (!jsonObject.has("mastertype")) {
                            } else {
                                data.setMastertype(jsonObject.getString("mastertype"));
                            }

                            if (!jsonObject.has("subtype")) {
                            } else {
                                data.setSubtype(jsonObject.getString("subtype"));
                            }

                            if (!jsonObject.has("createdate")) {
                            } else {
                                data.setCreatedate(jsonObject.getString("createdate"));
                            }

                            if (!jsonObject.has("commentid")) {
                            } else {
                                data.setCommentid(jsonObject.getString("commentid"));
                            }

                            if (!jsonObject.has("commentedate")) {
                            } else {
                                data.setCommentedate(jsonObject.getString("commentedate"));
                            }

                            if (!jsonObject.has("comment")) {
                            } else {
                                data.setComment(jsonObject.getString("comment"));
                            }

                            if (!jsonObject.has("commentname")) {
                            } else {
                                data.setCommentname(jsonObject.getString("commentname"));
                            }

                            if (!jsonObject.has("likedate")) {
                            } else {
                                data.setLikedate(jsonObject.getString("likedate"));
                            }

                            if (!jsonObject.has("likecount")) {
                            } else {
                                data.setLikecount(jsonObject.getString("likecount"));
                            }

                            if (!jsonObject.has("paging")) {
                            } else {
                                data.setPaging(jsonObject.getString("paging"));
                            }

                            if (!jsonObject.has("totalcount")) {
                            } else {
                                data.setTotalcount(jsonObject.getString("totalcount"));
                            }

                            if (!jsonObject.has("servicename")) {
                            } else {
                                data.setServicename(jsonObject.getString("servicename"));
                            }

                            if (!jsonObject.has("photo")) {
                            } else {
                                // A comma-separated list of image paths that Add_image splits when
                                // the row is bound.
                                data.setPhoto(jsonObject.getString("photo"));
                            }

                            if (!jsonObject.has("liked")) {
                            } else {
                                data.setLiked(jsonObject.getString("liked"));
                            }

                            if (!jsonObject.has("audio")) {
                            } else {
                                data.setAudio(jsonObject.getString("audio"));
                            }

                            if (!jsonObject.has("video")) {
                            } else {
                                data.setVideo(jsonObject.getString("video"));
                            }
                            if (!jsonObject.has("commentcount")) {
                            } else {
                                data.setCommentcount(jsonObject.getString("commentcount"));
                            }

                            if (!jsonObject.has("replyid")) {
                            } else {
                                data.setReplyid(jsonObject.getString("replyid"));
                            }

                            if (!jsonObject.has("replieddate")) {
                            } else {
                                data.setReplieddate(jsonObject.getString("replieddate"));
                            }

                            if (!jsonObject.has("repliedname")) {
                            } else {
                                data.setRepliedname(jsonObject.getString("repliedname"));
                            }

                            if (!jsonObject.has("replycount")) {
                            } else {
                                data.setReplycount(jsonObject.getString("replycount"));
                            }

                            if (!jsonObject.has("commentphoto")) {
                            } else {
                                // Comma-separated image paths for the latest comment, used by
                                // Add_imagecomment.
                                data.setCommentphoto(jsonObject.getString("commentphoto"));
                            }

                            if (!jsonObject.has("replyphoto")) {
                            } else {
                                data.setReplyphoto(jsonObject.getString("replyphoto"));
                            }

                            if (!jsonObject.has("lastcommentvenid")) {
                            } else {
                                data.setLastcommentvenid(jsonObject.getString("lastcommentvenid"));
                            }

                            if (!jsonObject.has("lastcommentstaffid")) {
                            } else {
                                data.setLastcommentstaffid(jsonObject.getString("lastcommentstaffid"));
                            }

                            if (!jsonObject.has("lastcommentclientid")) {
                            } else {
                                data.setLastcommentclientid(jsonObject.getString("lastcommentclientid"));
                            }

                            if (!jsonObject.has("lastupdate")) {
                            } else {
                                data.setLastupdate(jsonObject.getString("lastupdate"));
                            }

                            if (!jsonObject.has("lastreplystaffid")) {
                            } else {
                                data.setLastreplystaffid(jsonObject.getString("lastreplystaffid"));
                            }

                            if (!jsonObject.has("lastreplyclientid")) {
                            } else {
                                data.setLastreplyclientid(jsonObject.getString("lastreplyclientid"));
                            }

                            if (!jsonObject.has("lastreplyvenid")) {
                            } else {
                                data.setLastreplyvenid(jsonObject.getString("lastreplyvenid"));
                            }

                            if (!jsonObject.has("replycontent")) {
                            } else {
                                data.setReplycontent(jsonObject.getString("replycontent"));
                            }

                            if (!jsonObject.has("img")) {
                            } else {
                                data.setImg(jsonObject.getString("img"));
                            }

                            if (!jsonObject.has("thumpimg")) {
                            } else {
                                data.setThumpimg(jsonObject.getString("thumpimg"));
                            }

                            if (!jsonObject.has("filename")) {
                            } else {
                                data.setFilename(jsonObject.getString("filename"));
                            }

                            if (!jsonObject.has("bytes")) {
                            } else {
                                data.setBytes(jsonObject.getString("bytes"));
                            }

                            // Appended in step with the entry on the next line, keeping both lists
                            // index-aligned.
                            arrayList.add(jsonObject.getString("postid"));
                            newsfeedmainData.add(data);
                        }
                    }
                    // The LinkedHashSet keeps first-seen order and drops entries that
                    // Newsfeedmain_data's equals and hashCode treat as equal. The postid merge
                    // above already leaves one entry per postid.
                    HashSet hs = new LinkedHashSet();
                    hs.addAll(newsfeedmainData);
                    // clear and addAll refill the same list object instead of replacing it.
                    newsfeedmainData.clear();
                    newsfeedmainData.addAll(hs);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any network or parsing exception ends here. Rows parsed before the failure stay
                // in the list, but onPostExecute does not show them in this case.
                strResponse = "Exception";
            }
            return strResponse;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before either branch, so the dialog closes on success and on failure.
            progress.dismiss();
            if (s==null){
                // A new adapter is created on each successful load. It wraps the list filled in
                // doInBackground, which is not changed afterwards, so no change notifications are
                // needed.
                recycleviewAdapter = new Recycleradapter(Newsfeed.this,newsfeedmainData);
                recyclerview.setAdapter(recycleviewAdapter);
                // An empty list, for example from a JSON object reply or an empty array, shows the
                // nodata view.
                if (newsfeedmainData.isEmpty()) {
                    nodata.setVisibility(View.VISIBLE);
                }else {
                    nodata.setVisibility(View.GONE);
                }
                LinearLayoutManager mlayoutManager = new LinearLayoutManager(Newsfeed.this);
                recyclerview.setLayoutManager(mlayoutManager);
            } else {
                // This failure branch leaves the adapter alone. Rows from an earlier load stay on
                // screen while nodata and the toast appear.
                nodata.setVisibility(View.VISIBLE);
                Toast.makeText(Newsfeed.this, "Unable to load news feed", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Binds Newsfeedmain_data entries to newsfeed_maindesign rows and sets the click actions for
     * each row's buttons. It keeps the list it is given by reference.
     */
    private class Recycleradapter extends RecyclerView.Adapter<Recycleradapter.ViewHolder> {
        Context context;
        ArrayList<Newsfeedmain_data> data;

        public Recycleradapter(Context context,ArrayList<Newsfeedmain_data> data) {
            this.context = context;
            this.data = data;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsfeed_maindesign, parent, false);
            ViewHolder holder = new ViewHolder(itemview);
            return holder;
        }

        @Override
        public void onBindViewHolder(
                Recycleradapter.ViewHolder holder,
                int position) {
            Newsfeedmain_data adapter=data.get(position);
            // venid "0" hides the edit button but keeps its space, because the button is INVISIBLE
            // rather than GONE.
            if (adapter.getVenid().equals("0")){
                holder.edit.setVisibility(View.INVISIBLE);
            }else {
                holder.edit.setVisibility(View.VISIBLE);
            }
            String fna ;
            // Builds the avatar initials. "alpha beta" gives "AB" and "alpha" gives "A"; three
            // words such as "alpha beta gamma" give only "A". The first word needs at least one
            // character for substring(0, 1).
            String[] nam = adapter.getName().split(" ");
            if (nam.length == 2) {
                fna = (nam[0].substring(0, 1) + nam[1].substring(0, 1)).toUpperCase();

            } else {
                fna = nam[0].substring(0, 1).toUpperCase();
            }
            holder.fl_name.setText(fna);
            // For example, name "alpha beta" with merged services shows "alpha beta in
            // Sales,Support".
            holder.name.setText(adapter.getName()+" in "+adapter.getServicename());
            holder.time.setText(adapter.getCreatedate());
            holder.message.setText(adapter.getContent());
            // "YES" shows the Unlike label and the like count. Any other value, including "NO",
            // shows Like and hides the count, so the count is visible only on posts the current
            // user liked.
            if (adapter.getLiked().equals("YES")){
                holder.like.setText("Unlike");
                holder.likeimg.setVisibility(View.VISIBLE);
                holder.liketxt.setVisibility(View.VISIBLE);
                holder.liketxt.setText(adapter.getLikecount());
            }else {
                holder.like.setText("Like");
                holder.likeimg.setVisibility(View.INVISIBLE);
                holder.liketxt.setVisibility(View.INVISIBLE);
            }
            // An empty commentcount hides both the comment icon and its number.
            if (adapter.getCommentcount().equals("")){
                holder.commentimg.setVisibility(View.INVISIBLE);
                holder.commenttxt.setVisibility(View.INVISIBLE);
            }else {
                holder.commentimg.setVisibility(View.VISIBLE);
                holder.commenttxt.setVisibility(View.VISIBLE);
                holder.commenttxt.setText(adapter.getCommentcount());
            }
            // An empty commentid means the post has no latest comment, so the comment block is
            // removed from the layout.
            if (adapter.getCommentid().equals("")){
                holder.layoutmargin.setVisibility(View.VISIBLE);
                holder.layoutcommend.setVisibility(View.GONE);
            }else {
                holder.layoutcommend.setVisibility(View.VISIBLE);
                String fnas ;
                // The same initials rule as the author avatar, applied to the commenter's name.
                String[] nams = adapter.getCommentname().split(" ");
                if (nams.length == 2) {
                    fnas = (nams[0].substring(0, 1) + nams[1].substring(0, 1)).toUpperCase();
                } else {
                    fnas = nams[0].substring(0, 1).toUpperCase();
                }
                holder.fl_name_comment.setText(fnas);
                holder.name_comment.setText(adapter.getCommentname());
                holder.time_comment.setText(adapter.getCommentedate());
                holder.message_comment.setText(adapter.getComment());
                holder.layoutmargin_comment.setVisibility(View.VISIBLE);
                // Comment images are rebuilt only when a comment exists.
                Add_imagecomment(holder,adapter.getCommentphoto());
            }
            // Post images are rebuilt on every bind, whether or not the post has a comment.
            Add_image(holder,adapter.getPhoto());


        }

        /**
         * Splits the comma-separated photo string and adds one inflated newsfeed_image view per
         * non-empty path to the post's image row.
         */
        private void Add_image(Recycleradapter.ViewHolder holder, String photo) {
            String[] img_array=photo.split(",");
            // Rows are recycled, so images from the previously bound post are removed first;
            // otherwise they would pile up.
            holder.imagelayout.removeAllViews();
            for (int i=0;i<img_array.length;i++){
                // Empty pieces are skipped. ",a.png" splits into "" and "a.png" and adds one
                // image; "" splits into a single "" and adds none.
                if (img_array[i].equals("")){

                }else {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
                        View tableLayout = inflater.inflate(R.layout.newsfeed_image, null);
                        ImageView imageView = (ImageView) tableLayout.findViewById(R.id.img);
                        // The path is appended directly after "/profile"; no separator is added
                        // here.
                        String url = globalclass.CrmAppURL+"/profile"+img_array[i];
                        // Picasso loads the image in the background, so the view is added before
                        // its picture arrives.
                        Picasso.with(context).load(url).into(imageView);
                        holder.imagelayout.addView(tableLayout);
                    }catch (Exception e){
                        // Caught per image so one failing path does not stop the ones after it.
                        System.out.println(e);
                    }

                }
            }
        }

         /**
          * Works like Add_image, but reads commentphoto and fills imagelayout_comment in the
          * comment block.
          */
         private void Add_imagecomment(Recycleradapter.ViewHolder holder, String photo) {
                 String[] img_array=photo.split(",");
                 holder.imagelayout_comment.removeAllViews();
                 for (int i=0;i<img_array.length;i++){
                     if (img_array[i].equals("")){

                     }else {
                         try {
                             LayoutInflater inflater = (LayoutInflater) getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE);
                             View tableLayout = inflater.inflate(R.layout.newsfeed_image, null);
                             ImageView imageView = (ImageView) tableLayout.findViewById(R.id.img);
                             String url = globalclass.CrmAppURL+"/profile"+img_array[i];
                             Picasso.with(context).load(url).into(imageView);
                             holder.imagelayout_comment.addView(tableLayout);
                         }catch (Exception e){
                             System.out.println(e);
                         }
                     }
                 }
             }


        @Override
        public int getItemCount() {
            // Counts the list passed to the constructor.
            return data.size();
        }


        /**
         * Looks up each row's views once per inflated row. The listeners set here fetch the row's
         * current entry with getAdapterPosition at click time, so they still match after the
         * holder is recycled.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            LinearLayout layoutmain,layoutmargin,layoutcommend,layoutmargin_comment,imagelayout,imagelayout_comment;
            TextView fl_name,name,time,message,like,comment,edit,liketxt,commenttxt;
            TextView fl_name_comment,name_comment,time_comment,message_comment;
            ImageView likeimg,commentimg;
             public ViewHolder(View itemView) {
                super(itemView);
                layoutmain=(LinearLayout)itemView.findViewById(R.id.layoutmain);
                layoutmargin=(LinearLayout)itemView.findViewById(R.id.layoutmargin);
                 layoutcommend=(LinearLayout)itemView.findViewById(R.id.layoutcommend);
                 layoutmargin_comment=(LinearLayout)itemView.findViewById(R.id.layoutmargin_comment);
                 imagelayout=(LinearLayout)itemView.findViewById(R.id.imagelayout);
                 imagelayout_comment=(LinearLayout)itemView.findViewById(R.id.imagelayout_comment);
                fl_name=(TextView) itemView.findViewById(R.id.fl_name);
                name=(TextView) itemView.findViewById(R.id.name);
                time=(TextView) itemView.findViewById(R.id.time);
                message=(TextView) itemView.findViewById(R.id.message);
                edit=(TextView) itemView.findViewById(R.id.edit);
                like=(TextView) itemView.findViewById(R.id.like);
                comment=(TextView) itemView.findViewById(R.id.comment);
                liketxt=(TextView) itemView.findViewById(R.id.liketxt);
                commenttxt=(TextView) itemView.findViewById(R.id.commenttxt);
                likeimg=(ImageView) itemView.findViewById(R.id.likeimg);
                commentimg=(ImageView) itemView.findViewById(R.id.commentimg);
                fl_name_comment=(TextView)itemView.findViewById(R.id.fl_name_comment);
                name_comment=(TextView)itemView.findViewById(R.id.name_comment);
                time_comment=(TextView)itemView.findViewById(R.id.time_comment);
                message_comment=(TextView)itemView.findViewById(R.id.message_comment);

                // Builds the like payload from this row's entry and starts ImageDownload1 to send
                // it.
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Assigns the shared field before ImageDownload1 is started below; a
                            // second tap before that task reads it replaces the payload.
                            jsonobj1 = new JSONObject();
                            Newsfeedmain_data adapter=data.get(getAdapterPosition());
                            // Both branches put the same keys and values.
                            if (loginuser.equals("Customer")){
                                jsonobj1.put("commentid","0");
                                jsonobj1.put("replyid","0");
                                jsonobj1.put("clientid", adapter.getClientid());
                                jsonobj1.put("venid", adapter.getVenid());
                                jsonobj1.put("postid", adapter.getPostid());
                                // Sends the opposite of the shown state: "YES" sends "NO", and
                                // anything else sends "YES".
                                if (adapter.getLiked().equals("YES")){
                                    jsonobj1.put("liked", "NO");
                                }else {
                                    jsonobj1.put("liked", "YES");
                                }
                                jsonobj1.put("staffid", adapter.getStaffid());
                                jsonobj1.put("title", adapter.getTitle());
                                jsonobj1.put("mastertype", adapter.getMastertype());
                                jsonobj1.put("visible", adapter.getVisible());
                                jsonobj1.put("visibleUIText", "");
                                jsonobj1.put("content", adapter.getContent());
                            }else {
                                jsonobj1.put("commentid","0");
                                jsonobj1.put("replyid","0");
                                jsonobj1.put("clientid", adapter.getClientid());
                                jsonobj1.put("venid", adapter.getVenid());
                                jsonobj1.put("postid", adapter.getPostid());
                                if (adapter.getLiked().equals("YES")){
                                    jsonobj1.put("liked", "NO");
                                }else {
                                    jsonobj1.put("liked", "YES");
                                }
                                jsonobj1.put("staffid", adapter.getStaffid());
                                jsonobj1.put("title", adapter.getTitle());
                                jsonobj1.put("mastertype", adapter.getMastertype());
                                jsonobj1.put("visible", adapter.getVisible());
                                jsonobj1.put("visibleUIText", "");
                                jsonobj1.put("content", adapter.getContent());
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            // If the payload cannot be built, no request is started.
                            return;
                        }
                        new ImageDownload1().execute("");
                    }
                });

                 // Tapping the latest-comment block opens the full comment list for this post.
                 layoutcommend.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Newsfeedmain_data adapter=data.get(getAdapterPosition());
                         Intent main = new Intent(Newsfeed.this, Newsfeed_comment_list.class);
                         main.putExtra("postid", adapter.getPostid());
                         startActivity(main);
                     }
                 });

                 // Opens the comment screen for this post with type "all".
                 comment.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Newsfeedmain_data adapter=data.get(getAdapterPosition());
                         Intent main = new Intent(Newsfeed.this, Newsfeed_comment.class);
                         main.putExtra("postid", adapter.getPostid());
                         main.putExtra("type", "all");
                         startActivity(main);
                     }
                 });
                 // Opens Newsfeed_post in "edit" mode. visibleUIText gets the possibly
                 // comma-joined service names and visible gets the serviceid taken from the post's
                 // first row.
                 edit.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         Newsfeedmain_data adapter=data.get(getAdapterPosition());
                         Intent i = new Intent(Newsfeed.this, Newsfeed_post.class);
                         i.putExtra("type","edit");
                         i.putExtra("venid",adapter.getVenid());
                         i.putExtra("content",adapter.getContent());
                         i.putExtra("visibleUIText",adapter.getServicename());
                         i.putExtra("visible",adapter.getServiceid());
                         i.putExtra("postid",adapter.getPostid());
                         startActivity(i);
                     }
                 });
            }
         }
    }
}
