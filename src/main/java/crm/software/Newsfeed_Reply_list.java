/*
 * Shows the replies under one news-feed comment and lets the user like or unlike each reply.
 * onCreate reads the session values and the comment id passed in the Intent, themes the screen,
 * then starts ImageDownload. That task posts to the getreply endpoint and parses the JSON array
 * into newsfeedmainData, which Recycleradapter then binds into rows. A Like tap builds the request
 * into the shared field jsonobj1 and runs ImageDownload1 against the postlike endpoint. When that
 * task reads a "success" status, it runs ImageDownload again, so the whole list is fetched and
 * rebuilt after each like.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class Newsfeed_Reply_list extends FragmentActivity {

    UserSessionManager session;
    /**
     * Values copied from UserSessionManager in onCreate; key and token go with every request, and
     * loginuser decides whether payloads carry the customer's clientid or the vendor and staff
     * ids.
     */
    String key, token, clientid, loginuser, clintid, status, vendorid, permission, username, passwoard,stafid, str2,active;
    /**
     * The tag is built from MainActivity's simple name, so this screen's log lines appear under
     * that tag.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Screen name sent to the analytics tracker on every onResume.
     */
    String name = new String("Newsfeed_Reply_list Screen");
    String URL = globalclass.DomainURL;
    /**
     * Endpoint that returns the replies for commentid; ImageDownload posts to it.
     */
    private String EMPLOYEE_SERVICE_URI = URL   + "/post/getreply";
    /**
     * Endpoint that records a like or unlike on a reply; ImageDownload1 posts to it.
     */
    private String EMPLOYEE_SERVICE_URI1 = URL + "/post/postlike";
    RecyclerView recyclerview;
    ArrayList<Newsfeedmain_data> newsfeedmainData;
    /**
     * Raw reply array from the latest load; it is replaced on every reload.
     */
    JSONArray jsonArray;
    Recycleradapter recycleviewAdapter;
    /**
     * Like request body; the like click listener writes it and ImageDownload1 sends it, so it must
     * be built before that task is executed.
     */
    JSONObject jsonobj1;
    /**
     * Id of the comment whose replies are listed; it comes from the launching Intent and is also
     * passed on to the reply composer.
     */
    String commentid;
    RelativeLayout nodata;
    /**
     * Theme colour name for the "News Feed" feature; it falls back to "" when the session JSON
     * cannot be parsed.
     */
    String keys, colorfeatures;
    RelativeLayout cust, rel, backcolor;
    private Tracker mTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed__reply_list);
        // status starts as "" so that ImageDownload1's status.equals check has a non-null value
        // even before any like response has been read.
        clintid = "";
        status = "";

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

        String colorfea = session.getUserDetails().get("colorfeatures");
        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);

        // The colorfeatures session entry is a JSON object keyed by feature name; only the "News
        // Feed" entry is used here.
        try {
            JSONObject jsonObject = new JSONObject(colorfea);
            colorfeatures = jsonObject.getString("News Feed");
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty string matches none of the colours in backgroungcolor, so the layouts keep
            // their default backgrounds.
            colorfeatures = "";
        }

        Intent main = getIntent();
        commentid = main.getStringExtra("commentid");


        nodata = (RelativeLayout) findViewById(R.id.nodata);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);


        // Must run after colorfeatures, rel and backcolor are assigned above, because it reads all
        // three.
        backgroungcolor();


        // The first load of the replies; it is repeated after each successful like.
        ImageDownload downloadimg = new ImageDownload();
        downloadimg.execute("");


    }

    /**
     * Applies the theme by picking a header drawable for rel and a body drawable for backcolor.
     * Only "blue", "orange", "green" and "teal" are recognised; for example, "teal" selects
     * navigationteal and backgroundteal. Any other value leaves both layouts unchanged.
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

        if (colorfeatures.equals("blue")){


            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }else if (colorfeatures.equals("orange")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }else if (colorfeatures.equals("green")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }else if (colorfeatures.equals("teal")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));

        }

    }

    /**
     * Returns to MainActivity by starting it fresh and finishing this activity, so this screen is
     * not left on the back stack.
     */
    public void Back(View v) {

        Intent feed = new Intent(Newsfeed_Reply_list.this, MainActivity.class);
        startActivity(feed);
        finish();

    }

    /**
     * Opens the composer in reply mode; the current commentid is passed as its "postid" extra.
     */
    public void post(View v) {


        Intent main = new Intent(Newsfeed_Reply_list.this, Newsfeed_comment.class);
        main.putExtra("postid", commentid);
        main.putExtra("type", "reply");
        startActivity(main);


    }

    /**
     * Sends a screen-view hit each time the activity comes to the foreground, including after
     * returning from the reply composer.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Loads the reply list. It shows a modal progress dialog, fetches and parses off the main
     * thread, then binds the results in onPostExecute. doInBackground returns null on success and
     * "Exception" on any failure.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {


            super.onPreExecute();
            progress = new ProgressDialog(Newsfeed_Reply_list.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Because the dialog cannot be cancelled, the user waits until onPostExecute dismisses
            // it.
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog

            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {



            try {
                JSONObject jsonobj = new JSONObject();

                // Customers are identified by their clientid. Everyone else sends vendor and staff
                // ids, with clientid fixed to "00".
                if (loginuser.equals("Customer")) {

                    jsonobj.put("clientid", clientid);
                    jsonobj.put("commentid", commentid);

                } else {


                    jsonobj.put("venid", vendorid);
                    jsonobj.put("staffid", stafid);
                    jsonobj.put("clientid", "00");

                    jsonobj.put("commentid", commentid);

                }

                // A blocking network call, which is why it runs in doInBackground; any failure
                // here or in parsing falls through to the catch below.
                String responses1 = httpclass.httpclass(Newsfeed_Reply_list.this, jsonobj.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(responses1);

                // The response is peeked first, so that a JSON object such as an error reply
                // leaves newsfeedmainData empty instead of throwing; the empty list then shows the
                // no-data view.
                Object json1 = new JSONTokener(responses1).nextValue();
                // A new list is created on every run, so a reload replaces the earlier rows
                // instead of adding to them.
                newsfeedmainData = new ArrayList<Newsfeedmain_data>();

                if (json1 instanceof JSONArray) {
                    jsonArray = new JSONArray(responses1);
                    // The bound i <= length - 1 covers every index from 0 to length - 1.
                    for (int i = 0; i <= jsonArray.length() - 1; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Newsfeedmain_data feedmainData = new Newsfeedmain_data();

                        // Each key is optional. A setter runs only when its key is present, so an
                        // absent field keeps whatever default Newsfeedmain_data gives it.
                        if (jsonObject.has("venid")) {

                            feedmainData.setVenid(jsonObject.getString("venid"));
                        }
                        if (jsonObject.has("postid")) {

                            feedmainData.setPostid(jsonObject.getString("postid"));
                        }
                        if (jsonObject.has("postid1")) {

                            feedmainData.setPostid1(jsonObject.getString("postid1"));
                        }
                        if (jsonObject.has("name")) {

                            feedmainData.setName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("clientid")) {

                            feedmainData.setClientid(jsonObject.getString("clientid"));
                        }
                        if (jsonObject.has("staffid")) {

                            feedmainData.setStaffid(jsonObject.getString("staffid"));
                        }
                        if (jsonObject.has("postcomment")) {

                            feedmainData.setPostcomment(jsonObject.getString("postcomment"));
                        }
                        if (jsonObject.has("postreply")) {

                            feedmainData.setPostreply(jsonObject.getString("postreply"));
                        }
                        if (jsonObject.has("postlike")) {

                            feedmainData.setPostlike(jsonObject.getString("postlike"));
                        }
                        if (jsonObject.has("content")) {

                            feedmainData.setContent(jsonObject.getString("content"));
                        }
                        if (jsonObject.has("serviceid")) {

                            feedmainData.setServiceid(jsonObject.getString("serviceid"));
                        }
                        if (jsonObject.has("visible")) {

                            feedmainData.setVisible(jsonObject.getString("visible"));
                        }
                        if (jsonObject.has("title")) {

                            feedmainData.setTitle(jsonObject.getString("title"));
                        }
                        if (jsonObject.has("mastertype")) {

                            feedmainData.setMastertype(jsonObject.getString("mastertype"));
                        }
                        if (jsonObject.has("subtype")) {

                            feedmainData.setSubtype(jsonObject.getString("subtype"));
                        }
                        if (jsonObject.has("createdate")) {

                            feedmainData.setCreatedate(jsonObject.getString("createdate"));
                        }
                        if (jsonObject.has("commentid")) {

                            feedmainData.setCommentid(jsonObject.getString("commentid"));
                        }
                        if (jsonObject.has("commentedate")) {

                            feedmainData.setCommentedate(jsonObject.getString("commentedate"));
                        }
                        if (jsonObject.has("comment")) {

                            feedmainData.setComment(jsonObject.getString("comment"));
                        }
                        if (jsonObject.has("commentname")) {

                            feedmainData.setCommentname(jsonObject.getString("commentname"));
                        }
                        if (jsonObject.has("likedate")) {

                            feedmainData.setLikedate(jsonObject.getString("likedate"));
                        }
                        if (jsonObject.has("likecount")) {

                            feedmainData.setLikecount(jsonObject.getString("likecount"));
                        }
                        if (jsonObject.has("paging")) {

                            feedmainData.setPaging(jsonObject.getString("paging"));
                        }
                        if (jsonObject.has("totalcount")) {

                            feedmainData.setTotalcount(jsonObject.getString("totalcount"));
                        }
                        if (jsonObject.has("servicename")) {

                            feedmainData.setServicename(jsonObject.getString("servicename"));
                        }
                        if (jsonObject.has("photo")) {

                            feedmainData.setPhoto(jsonObject.getString("photo"));
                        }
                        if (jsonObject.has("liked")) {

                            feedmainData.setLiked(jsonObject.getString("liked"));
                        }
                        if (jsonObject.has("audio")) {

                            feedmainData.setAudio(jsonObject.getString("audio"));
                        }
                        if (jsonObject.has("video")) {

                            feedmainData.setVideo(jsonObject.getString("video"));
                        }
                        if (jsonObject.has("commentcount")) {

                            feedmainData.setCommentcount(jsonObject.getString("commentcount"));
                        }
                        if (jsonObject.has("replyid")) {

                            feedmainData.setReplyid(jsonObject.getString("replyid"));
                        }
                        if (jsonObject.has("replieddate")) {

                            feedmainData.setReplieddate(jsonObject.getString("replieddate"));
                        }
                        if (jsonObject.has("repliedname")) {

                            feedmainData.setRepliedname(jsonObject.getString("repliedname"));
                        }
                        if (jsonObject.has("replycount")) {

                            feedmainData.setReplycount(jsonObject.getString("replycount"));
                        }
                        if (jsonObject.has("commentphoto")) {

                            feedmainData.setCommentphoto(jsonObject.getString("commentphoto"));
                        }
                        if (jsonObject.has("replyphoto")) {

                            feedmainData.setReplyphoto(jsonObject.getString("replyphoto"));
                        }
                        if (jsonObject.has("lastcommentvenid")) {

                            feedmainData.setLastcommentvenid(jsonObject.getString("lastcommentvenid"));
                        }
                        if (jsonObject.has("lastcommentstaffid")) {

                            feedmainData.setLastcommentstaffid(jsonObject.getString("lastcommentstaffid"));
                        }
                        if (jsonObject.has("lastcommentclientid")) {

                            feedmainData.setLastcommentclientid(jsonObject.getString("lastcommentclientid"));
                        }
                        if (jsonObject.has("lastupdate")) {

                            feedmainData.setLastupdate(jsonObject.getString("lastupdate"));
                        }
                        if (jsonObject.has("lastreplystaffid")) {

                            feedmainData.setLastreplystaffid(jsonObject.getString("lastreplystaffid"));
                        }
                        if (jsonObject.has("lastreplyclientid")) {

                            feedmainData.setLastreplyclientid(jsonObject.getString("lastreplyclientid"));
                        }
                        if (jsonObject.has("lastreplyvenid")) {

                            feedmainData.setLastreplyvenid(jsonObject.getString("lastreplyvenid"));
                        }
                        if (jsonObject.has("replycontent")) {

                            feedmainData.setReplycontent(jsonObject.getString("replycontent"));
                        }
                        if (jsonObject.has("img")) {

                            feedmainData.setImg(jsonObject.getString("img"));
                        }
                        if (jsonObject.has("thumpimg")) {

                            feedmainData.setThumpimg(jsonObject.getString("thumpimg"));
                        }
                        if (jsonObject.has("filename")) {

                            feedmainData.setFilename(jsonObject.getString("filename"));
                        }
                        if (jsonObject.has("bytes")) {

                            feedmainData.setBytes(jsonObject.getString("bytes"));
                        }

                        newsfeedmainData.add(feedmainData);


                    }
                    // drop duplicate entries
                    HashSet<Newsfeedmain_data> hashSet = new LinkedHashSet<Newsfeedmain_data>();
                    // LinkedHashSet keeps the first occurrence of each entry in response order.
                    // Which entries count as duplicates depends on Newsfeedmain_data's equals and
                    // hashCode.
                    hashSet.addAll(newsfeedmainData);

                    // The de-duplicated entries are copied back into the same list object, so code
                    // holding newsfeedmainData sees the filtered rows.
                    newsfeedmainData.clear();
                    newsfeedmainData.addAll(hashSet);


                }
            } catch (Exception e) {
                e.printStackTrace();
                String exception = "Exception";
                // A non-null result tells onPostExecute that loading failed.
                return exception;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            // The dialog is dismissed before either branch runs, so it closes on success and on
            // failure alike.
            progress.dismiss();

            if (aVoid == null) {


                // A new adapter is attached on each load, including reloads after a like, so every
                // row is rebound from the fresh list.
                recycleviewAdapter = new Recycleradapter(Newsfeed_Reply_list.this, newsfeedmainData);

                recyclerview.setAdapter(recycleviewAdapter);

                // An empty list, for example when the server answered with a JSON object instead
                // of an array, shows the no-data layout over the list.
                if (newsfeedmainData.isEmpty()) {
                    nodata.setVisibility(View.VISIBLE);

                } else {
                    nodata.setVisibility(View.GONE);

                }

                LinearLayoutManager mlayoutManager = new LinearLayoutManager(Newsfeed_Reply_list.this);
                recyclerview.setLayoutManager(mlayoutManager);

            } else {
                // On failure the earlier adapter, if any, is left attached; the no-data view and a
                // toast are shown.
                nodata.setVisibility(View.VISIBLE);
                Toast.makeText(Newsfeed_Reply_list.this, "Unable to load replies", Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * Binds the reply entries into the shared newsfeed_maindesign row layout. The adapter keeps a
     * reference to the list passed in rather than a copy.
     */
    private class Recycleradapter extends RecyclerView.Adapter<Recycleradapter.ViewHolder> {
        Context context;
        ArrayList<Newsfeedmain_data> data;

        public Recycleradapter(Context context, ArrayList<Newsfeedmain_data> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public Recycleradapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Row views come from the main feed's row layout; onBindViewHolder hides the parts of
            // it that a reply does not use.
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsfeed_maindesign, parent, false);
            Recycleradapter.ViewHolder ViewHolder = new Recycleradapter.ViewHolder(itemview);
            return ViewHolder;
        }

        @Override
        public void onBindViewHolder(Recycleradapter.ViewHolder holder, int position) {

            // These settings are applied on every bind, so a recycled row always gets the reply
            // styling: a green comment strip, hidden comment controls and the "Top Reply : "
            // label.
            holder.layoutcommend.setBackgroundColor(Color.GREEN);
            holder.commentimg.setVisibility(View.INVISIBLE);
            holder.commenttxt.setVisibility(View.INVISIBLE);
            holder.comment.setVisibility(View.INVISIBLE);
            holder.top.setText("Top Reply : ");

            final Newsfeedmain_data datas = data.get(position);

            holder.edit.setVisibility(View.INVISIBLE);


            // initials of the replier's name
            String[] names = datas.getRepliedname().split(" ");
            // Builds the avatar initials. For example, "Asha Rao" splits into two words and gives
            // "AR", and "asha" gives "A". A name of three or more words uses only its first word's
            // initial. An empty name splits to [""], which fails both tests and leaves the
            // initials blank.
            String s = "";
            if (names.length == 2) {
                s = names[0].substring(0, 1) + names[1].substring(0, 1);
                s = s.toUpperCase();
            } else if (names[0].length() > 0) {
                s = names[0].substring(0, 1);
                s = s.toUpperCase();
            }
            holder.fl_name.setText(s);
            holder.name.setText(datas.getRepliedname());
            holder.time.setText(datas.getReplieddate());
            // The reply text is taken from the comment field of the entry.
            holder.message.setText(datas.getComment());

            // The like count and icon are shown only when the current user has liked the reply
            // ("YES"); the button label then switches to "Unlike".
            if (datas.getLiked().equals("YES")) {
                holder.like.setText("Unlike");

                holder.likeimg.setVisibility(View.VISIBLE);
                holder.liketxt.setVisibility(View.VISIBLE);
                holder.liketxt.setText(datas.getLikecount());

            } else {
                holder.like.setText("Like");

                holder.likeimg.setVisibility(View.INVISIBLE);
                holder.liketxt.setVisibility(View.INVISIBLE);
            }

            holder.layoutmargin.setVisibility(View.VISIBLE);

            // Attached images come from the photo field, not from replyphoto.
            Add_image(holder, datas.getPhoto());


        }

        /**
         * Adds one image view per non-empty entry of the comma-separated photo string. For
         * example, "/a.jpg,,/b.jpg" splits into three parts; the empty middle one is skipped, so
         * two images load.
         */
        private void Add_image(ViewHolder holder, String photo) {

            String imagesplit[] = photo.split(",");
            // Recycled holders still contain the previous row's images, so the container is
            // emptied before new ones are added.
            holder.imagelayout.removeAllViews();


            for (int i = 0; i < imagesplit.length; i++) {
                if (!imagesplit[i].equals("")) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View v = inflater.inflate(R.layout.newsfeed_image, null);

                        final ImageView img = (ImageView) v.findViewById(R.id.img);

                        // The entry is appended straight after "/profile" with no separator added,
                        // so each entry must supply its own leading path characters.
                        final String URL = globalclass.CrmAppURL + "/profile" + imagesplit[i];
                        Picasso.with(context).load(URL).into(img);

                        holder.imagelayout.addView(v);


                    } catch (Exception e) {
                        // A failed entry is logged and skipped, so the remaining images still
                        // load.
                        System.out.println(e);
                    }
                }

            }

        }


        @Override
        public int getItemCount() {
            return data.size();
        }


        /**
         * Holds the lookups for the shared row layout, including comment sub-views that this
         * screen never fills. The constructor also attaches the Like handler once per holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {


            LinearLayout layoutmain, layoutmargin, layoutcommend, layoutmargin_comment, imagelayout, imagelayout_comment;
            TextView fl_name, name, time, message, edit, like, comment, liketxt, commenttxt, top;


            TextView fl_name_comment, name_comment, time_comment, message_comment;

            ImageView likeimg, commentimg;


            public ViewHolder(View itemView) {
                super(itemView);

                layoutmain = (LinearLayout) itemView.findViewById(R.id.layoutmain);
                layoutmargin = (LinearLayout) itemView.findViewById(R.id.layoutmargin);
                layoutcommend = (LinearLayout) itemView.findViewById(R.id.layoutcommend);
                layoutmargin_comment = (LinearLayout) itemView.findViewById(R.id.layoutmargin_comment);
                imagelayout = (LinearLayout) itemView.findViewById(R.id.imagelayout);
                imagelayout_comment = (LinearLayout) itemView.findViewById(R.id.imagelayout_comment);


                fl_name = (TextView) itemView.findViewById(R.id.fl_name);
                name = (TextView) itemView.findViewById(R.id.name);
                time = (TextView) itemView.findViewById(R.id.time);
                message = (TextView) itemView.findViewById(R.id.message);
                edit = (TextView) itemView.findViewById(R.id.edit);
                like = (TextView) itemView.findViewById(R.id.like);
                comment = (TextView) itemView.findViewById(R.id.comment);
                liketxt = (TextView) itemView.findViewById(R.id.liketxt);
                commenttxt = (TextView) itemView.findViewById(R.id.commenttxt);
                top = (TextView) itemView.findViewById(R.id.top);

                likeimg = (ImageView) itemView.findViewById(R.id.likeimg);
                commentimg = (ImageView) itemView.findViewById(R.id.commentimg);


                fl_name_comment = (TextView) itemView.findViewById(R.id.fl_name_comment);
                name_comment = (TextView) itemView.findViewById(R.id.name_comment);
                time_comment = (TextView) itemView.findViewById(R.id.time_comment);
                message_comment = (TextView) itemView.findViewById(R.id.message_comment);


                // The handler looks up the row's current item at click time through
                // getAdapterPosition, not at bind time, so the correct row is used after the
                // holder is recycled.
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // A fresh body is built on each tap, replacing any earlier request
                            // held in the shared field.
                            jsonobj1 = new JSONObject();

                            // If the holder is no longer bound, getAdapterPosition returns
                            // NO_POSITION; data.get then throws, and the catch below returns
                            // without sending anything.
                            final Newsfeedmain_data datas = data.get(getAdapterPosition());

                            {

                                if (loginuser.equals("Customer")) {
                                    jsonobj1.put("clientid", clientid);
                                    // Replies are liked by replyid alone, so commentid and postid
                                    // are sent as "0".
                                    jsonobj1.put("commentid", "0");
                                    jsonobj1.put("replyid", datas.getReplyid());
                                    jsonobj1.put("postid", "0");
                                    // Sends the opposite of the current state: "YES" becomes "NO",
                                    // and any other value becomes "YES".
                                    jsonobj1.put("liked", datas.getLiked().equals("YES") ? "NO" : "YES");


                                } else {
                                    jsonobj1.put("commentid", "0");


                                    jsonobj1.put("replyid", datas.getReplyid());
                                    // Staff requests carry the reply's own clientid, venid and
                                    // staffid instead of the logged-in user's session ids.
                                    jsonobj1.put("clientid", datas.getClientid());
                                    jsonobj1.put("venid", datas.getVenid());
                                    jsonobj1.put("postid", "0");


                                    // toggle the current like state
                                    if (datas.getLiked().equals("YES")) {

                                        jsonobj1.put("liked", "NO");
                                    } else {

                                        jsonobj1.put("liked", "YES");
                                    }


                                    // The post-related fields are sent as empty strings because a
                                    // reply like does not use them.
                                    jsonobj1.put("staffid", datas.getStaffid());
                                    jsonobj1.put("title", "");
                                    jsonobj1.put("mastertype", "");
                                    jsonobj1.put("visible", "");
                                    jsonobj1.put("visibleUIText", "");
                                    jsonobj1.put("content", "");


                                }

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            // Returning here means ImageDownload1 never runs with a half-built
                            // body.
                            return;
                        }

                        ImageDownload1 downloadimg = new ImageDownload1();
                        downloadimg.execute("");
                    }
                });

            }
        }
    }

    /**
     * Sends jsonobj1 to the like endpoint and records the reply status in the outer status field;
     * a "success" status triggers a full reload of the replies.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {


            super.onPreExecute();
            progress = new ProgressDialog(Newsfeed_Reply_list.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog

            progress.show();

        }

        @Override
        protected String doInBackground(String... params) {


            String exception = null;
            try {


                // jsonobj1 is read from the outer activity here, so it must not be rebuilt between
                // the click and this call.
                String responses1 = httpclass.httpclass(Newsfeed_Reply_list.this, jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI1);
                System.out.println(responses1);

                Object json1 = new JSONTokener(responses1).nextValue();


                // status changes only when the response is a JSON object. Otherwise it keeps the
                // value set in onCreate or by an earlier like.
                if (json1 instanceof JSONObject) {
                    JSONObject json = new JSONObject(responses1);
                    status = json.getString("status");

                }
                // Null means the request completed; whether the like was accepted is told by
                // status, not by this return value.
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                exception = "Exception";
                return exception;
            }
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);


            // The dialog closes whatever the outcome; nothing is shown to the user when status is
            // not "success".
            progress.dismiss();

            // reload the replies after a successful like/unlike
            if (status.equals("success")) {
                ImageDownload downloadimg = new ImageDownload();
                downloadimg.execute("");
            }

        }
    }

    }
