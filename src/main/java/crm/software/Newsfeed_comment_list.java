/*
 * Shows the comments on one news-feed post and lets the user like or unlike each one. onCreate
 * reads session values and the post id from the launching intent, applies a colour theme, then
 * starts ImageDownload. ImageDownload posts a request to the comment endpoint, turns each JSON
 * array element into a Newsfeedmain_data and hands the list to Recycleradapter. Each row's like
 * control fills the shared jsonobj1 field and then starts ImageDownload1, which sends that object
 * to the like endpoint and reruns ImageDownload on a "success" status to reload the list. Tapping
 * a row's reply area opens the reply list for that comment.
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

public class Newsfeed_comment_list extends FragmentActivity
{
    UserSessionManager session;
    /**
     * rel takes the header background and nodata is shown only when the loaded list is empty; cust
     * is never assigned in this class.
     */
    RelativeLayout rel, nodata, cust;
    RelativeLayout backcolor;
    Recycleradapter recycleviewAdapter;
    RecyclerView  recyclerview;
    /**
     * Request body for the like call. The like click listener writes it and ImageDownload1 reads
     * it, so it must be filled before ImageDownload1 runs; ImageDownload uses its own local object
     * of the same name and leaves this field alone.
     */
    JSONObject jsonobj1;
    /**
     * Filled from the session in onCreate; vendorid comes from the "id" entry and stafid from
     * "sno", and colorfeatures holds the theme name read from the "News Feed" key.
     */
    String key, token, clientid, loginuser, vendorid, stafid, colorfeatures;
    String permission, username, passwoard;

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Screen name sent to the analytics tracker on every onResume.
     */
    String name = new String("Newsfeed_comment_list Screen");
    private Tracker mTracker;
    String active;

    /**
     * Rows for the adapter, rebuilt from scratch on each ImageDownload run and shared by reference
     * with the adapter built in onPostExecute.
     */
    ArrayList<Newsfeedmain_data> newsfeedmainData;

    JSONArray jsonArray;
    String keys, str2;
    /**
     * Status text from the last like request; ImageDownload1 resets it to empty before each call,
     * so a failed call never reuses an old "success".
     */
    String status = "";
    /**
     * Id of the post whose comments are listed, taken from the "postid" intent extra and passed on
     * to the compose screen by post().
     */
    String postid="";
    String URL = globalclass.DomainURL;
    /**
     * Both endpoints are built once at field initialisation by appending a path to
     * globalclass.DomainURL; the first returns comments, the second records a like.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/post/getcomment";
    private String EMPLOYEE_SERVICE_URI1 = URL+"/post/postlike";
    String clintid = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsfeed_comment_list);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());

        // Every session value comes from a fresh getUserDetails() map; each lookup is by key, so
        // an absent entry leaves that field null.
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
        try {
            // The stored colour setting is a JSON object text; only its "News Feed" entry matters
            // here, and a parse failure is printed and leaves colorfeatures unset.
            JSONObject object = new JSONObject(colorfea);
            colorfeatures = object.getString("News Feed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent i=getIntent();
        // If the extra is absent, postid is null, and org.json's put with a null value leaves
        // "postid" out of the request body.
        postid=i.getStringExtra("postid");
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // The theme must be applied after rel and backcolor are looked up, because backgroungcolor
        // writes to both views.
        backgroungcolor();
        // The comment list loads once on creation; after that it reloads only when a like request
        // reports success.
        new ImageDownload().execute("");
    }
    /**
     * Maps the theme name to drawables through two separate chains, one for the header (rel) and
     * one for the page background (backcolor). Only "blue", "orange", "green" and "teal" are
     * matched; any other value leaves both views with their layout defaults.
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
     * Loads the comments for postid. doInBackground returns null on success and "Exception" on any
     * thrown error, and onPostExecute fills the list only in the null case.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Newsfeed_comment_list.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it, whether the call succeeded or failed.
            progress.setCancelable(false);
            progress.show();
        }
        protected String doInBackground(String... urls) {
            String strResponse = null;
            try {
                JSONObject jsonobj1 = new JSONObject();
                // Customers send their own clientid; other users send their vendor and staff ids
                // with clientid fixed to "00". Both forms include postid.
                if (loginuser.equals("Customer")) {
                    jsonobj1.put("clientid", clientid);
                    jsonobj1.put("postid", postid);
                }
                else
                {
                    jsonobj1.put("venid", vendorid);
                    jsonobj1.put("staffid", stafid);
                    jsonobj1.put("clientid", "00");
                    jsonobj1.put("postid", postid);
                }
                String response3 = httpclass.httpclass(Newsfeed_comment_list.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // nextValue reads only the first JSON value, so the code can check whether the
                // reply is an array before parsing it in full. Any other reply, such as an object,
                // leaves the list empty and the empty-list view appears.
                Object json= new JSONTokener(response3).nextValue();
                // A new list is made on every run, so a reload after a like replaces the old rows
                // instead of adding to them.
                newsfeedmainData=new ArrayList<Newsfeedmain_data>();
                if (json instanceof JSONArray) {
                    jsonArray = new JSONArray(response3);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Newsfeedmain_data data = new Newsfeedmain_data();
                        // Each field is copied only when its key is present; an absent key leaves
                        // the setter uncalled, and the adapter later calls equals on commentname,
                        // liked, replycount, replyid and photo values.
                        if (jsonObject.has("venid")) {
                            data.setVenid(jsonObject.getString("venid"));
                        }
                        if (jsonObject.has("postid")) {
                            data.setPostid(jsonObject.getString("postid"));
                        }
                        if (jsonObject.has("postid1")) {
                            data.setPostid1(jsonObject.getString("postid1"));
                        }
                        if (jsonObject.has("name")) {
                            data.setName(jsonObject.getString("name"));
                        }
                        if (jsonObject.has("clientid")) {
                            data.setClientid(jsonObject.getString("clientid"));
                        }
                        if (jsonObject.has("staffid")) {
                            data.setStaffid(jsonObject.getString("staffid"));
                        }
                        if (jsonObject.has("postcomment")) {
                            data.setPostcomment(jsonObject.getString("postcomment"));
                        }
                        if (jsonObject.has("postreply")) {
                            data.setPostreply(jsonObject.getString("postreply"));
                        }
                        if (jsonObject.has("postlike")) {
                            data.setPostlike(jsonObject.getString("postlike"));
                        }
                        if (jsonObject.has("content")) {
                            data.setContent(jsonObject.getString("content"));
                        }
                        if (jsonObject.has("serviceid")) {
                            data.setServiceid(jsonObject.getString("serviceid"));
                        }
                        if (jsonObject.has("visible")) {
                            data.setVisible(jsonObject.getString("visible"));
                        }
                        if (jsonObject.has("title")) {
                            data.setTitle(jsonObject.getString("title"));
                        }
                        if (jsonObject.has("mastertype")) {
                            data.setMastertype(jsonObject.getString("mastertype"));
                        }
                        if (jsonObject.has("subtype")) {
                            data.setSubtype(jsonObject.getString("subtype"));
                        }
                        if (jsonObject.has("createdate")) {
                            data.setCreatedate(jsonObject.getString("createdate"));
                        }
                        if (jsonObject.has("commentid")) {
                            data.setCommentid(jsonObject.getString("commentid"));
                        }
                        if (jsonObject.has("commentedate")) {
                            data.setCommentedate(jsonObject.getString("commentedate"));
                        }
                        if (jsonObject.has("comment")) {
                            data.setComment(jsonObject.getString("comment"));
                        }
                        if (jsonObject.has("commentname")) {
                            data.setCommentname(jsonObject.getString("commentname"));
                        }
                        if (jsonObject.has("likedate")) {
                            data.setLikedate(jsonObject.getString("likedate"));
                        }
                        if (jsonObject.has("likecount")) {
                            data.setLikecount(jsonObject.getString("likecount"));
                        }
                        if (jsonObject.has("paging")) {
                            data.setPaging(jsonObject.getString("paging"));
                        }
                        if (jsonObject.has("totalcount")) {
                            data.setTotalcount(jsonObject.getString("totalcount"));
                        }
                        if (jsonObject.has("servicename")) {
                            data.setServicename(jsonObject.getString("servicename"));
                        }
                        if (jsonObject.has("photo")) {
                            data.setPhoto(jsonObject.getString("photo"));
                        }
                        if (jsonObject.has("liked")) {
                            data.setLiked(jsonObject.getString("liked"));
                        }
                        if (jsonObject.has("audio")) {
                            data.setAudio(jsonObject.getString("audio"));
                        }
                        if (jsonObject.has("video")) {
                            data.setVideo(jsonObject.getString("video"));
                        }
                        if (jsonObject.has("commentcount")) {
                            data.setCommentcount(jsonObject.getString("commentcount"));
                        }
                        if (jsonObject.has("replyid")) {
                            data.setReplyid(jsonObject.getString("replyid"));
                        }
                        if (jsonObject.has("replieddate")) {
                            data.setReplieddate(jsonObject.getString("replieddate"));
                        }
                        if (jsonObject.has("repliedname")) {
                            data.setRepliedname(jsonObject.getString("repliedname"));
                        }
                        if (jsonObject.has("replycount")) {
                            data.setReplycount(jsonObject.getString("replycount"));
                        }
                        if (jsonObject.has("commentphoto")) {
                            data.setCommentphoto(jsonObject.getString("commentphoto"));
                        }
                        if (jsonObject.has("replyphoto")) {
                            data.setReplyphoto(jsonObject.getString("replyphoto"));
                        }
                        if (jsonObject.has("lastcommentvenid")) {
                            data.setLastcommentvenid(jsonObject.getString("lastcommentvenid"));
                        }
                        if (jsonObject.has("lastcommentstaffid")) {
                            data.setLastcommentstaffid(jsonObject.getString("lastcommentstaffid"));
                        }
                        if (jsonObject.has("lastcommentclientid")) {
                            data.setLastcommentclientid(jsonObject.getString("lastcommentclientid"));
                        }
                        if (jsonObject.has("lastupdate")) {
                            data.setLastupdate(jsonObject.getString("lastupdate"));
                        }
                        if (jsonObject.has("lastreplystaffid")) {
                            data.setLastreplystaffid(jsonObject.getString("lastreplystaffid"));
                        }
                        if (jsonObject.has("lastreplyclientid")) {
                            data.setLastreplyclientid(jsonObject.getString("lastreplyclientid"));
                        }
                        if (jsonObject.has("lastreplyvenid")) {
                            data.setLastreplyvenid(jsonObject.getString("lastreplyvenid"));
                        }
                        if (jsonObject.has("replycontent")) {
                            data.setReplycontent(jsonObject.getString("replycontent"));
                        }
                        if (jsonObject.has("img")) {
                            data.setImg(jsonObject.getString("img"));
                        }
                        if (jsonObject.has("thumpimg")) {
                            data.setThumpimg(jsonObject.getString("thumpimg"));
                        }
                        if (jsonObject.has("filename")) {
                            data.setFilename(jsonObject.getString("filename"));
                        }
                        if (jsonObject.has("bytes")) {
                            data.setBytes(jsonObject.getString("bytes"));
                        }
                        newsfeedmainData.add(data);
                    }
                    // Drop duplicate entries
                    HashSet hashSet = new LinkedHashSet();
                    hashSet.addAll(newsfeedmainData);
                    newsfeedmainData.clear();
                    newsfeedmainData.addAll(hashSet);
                }
                                   } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before the result is checked, so it closes on failure as
            // well as on success.
            progress.dismiss();
            if (result == null) {
                // A new adapter is created on each successful load instead of updating the old
                // one, so the reloaded list replaces whatever was shown before.
                recycleviewAdapter= new Recycleradapter(Newsfeed_comment_list.this, newsfeedmainData);
                recyclerview.setAdapter(recycleviewAdapter);
                // An empty result, from an empty array or a reply that was not an array, shows the
                // no-data view.
                if(newsfeedmainData.isEmpty())
                {
                    nodata.setVisibility(View.VISIBLE);
                }
                else
                {
                    nodata.setVisibility(View.GONE);
                }
                LinearLayoutManager mlayoutManager = new LinearLayoutManager(Newsfeed_comment_list.this);
                recyclerview.setLayoutManager(mlayoutManager);
            }
        }
    }
    /**
     * Sends the like request built in jsonobj1 to the like endpoint. A reply that is a JSON object
     * supplies status; any other reply or an exception leaves status empty.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Newsfeed_comment_list.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        protected String doInBackground(String... urls) {
            String strResponse = null;
            status = "";
            try {
                String response3 = httpclass.httpclass(Newsfeed_comment_list.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI1);
                System.out.println(response3);
                Object json = new JSONTokener(response3).nextValue();
                if (json instanceof JSONObject) {
                    JSONObject jsonObject=new JSONObject(response3);
                    status = jsonObject.getString("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Only the exact text "success" starts a full reload of the comment list; any other
            // outcome leaves the rows as they were, with their old like labels.
            if(status.equals("success"))
            {
                new ImageDownload().execute("");
            }
        }
    }
    /**
     * Binds each Newsfeedmain_data to the shared newsfeed_maindesign row layout and relabels it
     * for comments: the action reads "Reply", the nested block "Top Reply : " and the edit control
     * is hidden.
     */
    private class Recycleradapter extends RecyclerView.Adapter<Recycleradapter.ViewHolder> {
        ArrayList<Newsfeedmain_data> data;
        Context context;

        public Recycleradapter(Context ctx, ArrayList<Newsfeedmain_data> arraylist) {
            this.context = ctx;
            this.data = arraylist;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemview = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.newsfeed_maindesign, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemview);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // These labels are set on every bind, because the row layout is shared and a recycled
            // holder gets no other setup.
            holder.layoutcommend.setBackgroundColor(Color.GREEN);
            holder.comment.setText("Reply");
            holder.top.setText("Top Reply : ");

            final Newsfeedmain_data datas = data.get(position);
            holder.edit.setVisibility(View.INVISIBLE);
            // Builds the avatar initials from the trimmed name. "ab cd" gives "AC" and "ab" gives
            // "A"; "ab cd ef" splits into three parts and gives only "A", and so does "ab  cd",
            // because the double space leaves an empty middle part. An empty name splits to one
            // empty part and gives "".
            String str[]=datas.getCommentname().trim().split(" ");
            String fna;
            if(str[0].isEmpty())
            {
                fna="";
            }
            else if(str.length == 2)
            {
                fna=((str[0].substring(0,1))+(str[1].substring(0,1))).toUpperCase();
            }
            else
            {
                fna=((str[0].substring(0,1))).toUpperCase();
            }
            holder.fl_name.setText(fna);
            holder.name.setText(datas.getCommentname());
            holder.time.setText(datas.getCommentedate());
            holder.message.setText(datas.getComment());
            // Only the exact value "YES" counts as liked; it shows "Unlike" and the like count.
            // Any other value shows "Like" and hides the count.
            if(datas.getLiked().equals("YES")) {
                holder.like.setText("Unlike");
                holder.likeimg.setVisibility(View.VISIBLE);
                holder.liketxt.setVisibility(View.VISIBLE);
                holder.liketxt.setText(datas.getLikecount());
            }
            else
            {
                holder.like.setText("Like");
                holder.likeimg.setVisibility(View.INVISIBLE);
                holder.liketxt.setVisibility(View.INVISIBLE);
            }
            // An empty reply count hides the reply counter; any other text, including "0", is
            // shown as it is.
            if(datas.getReplycount().equals(""))
            {
                holder.commentimg.setVisibility(View.INVISIBLE);
                holder.commenttxt.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.commentimg.setVisibility(View.VISIBLE);
                holder.commenttxt.setVisibility(View.VISIBLE);
                holder.commenttxt.setText(datas.getReplycount());
            }
            // An empty replyid means no top reply: the nested reply block is hidden and its image
            // strip cleared, so images from an earlier binding of this recycled holder do not stay
            // visible.
            if(datas.getReplyid().equals(""))
            {
                holder.layoutmargin.setVisibility(View.VISIBLE);
                holder.layoutmargin_comment.setVisibility(View.GONE);
                holder.imagelayout_comment.removeAllViews();
            }
            else
            {
                holder.layoutcommend.setVisibility(View.VISIBLE);
                // Uses the same initials rule as the comment author above, here applied to the
                // name of the person who wrote the top reply.
                String str1[]=datas.getRepliedname().trim().split(" ");
                String fnas;
                if(str1[0].isEmpty())
                {
                    fnas="";
                }
                else if(str1.length == 2)
                {
                    fnas=((str1[0].substring(0,1))+(str1[1].substring(0,1))).toUpperCase();
                }
                else
                {
                    fnas=((str1[0].substring(0,1))).toUpperCase();
                }
                holder.fl_name_comment.setText(fnas);
                holder.name_comment.setText(datas.getRepliedname());
                holder.time_comment.setText(datas.getReplieddate());
                holder.message_comment.setText(datas.getReplycontent());
                holder.layoutmargin_comment.setVisibility(View.VISIBLE);
                // Reply images are added only in this branch; the other branch clears them.
                Add_imagecomment(holder, datas.getReplyphoto());
            }
            // The comment's own photos are rebuilt on every bind, whether or not there is a top
            // reply.
            Add_image(holder, datas.getPhoto());
        }
        /**
         * Treats images as a comma-separated list and inflates one newsfeed_image view per
         * non-empty part. Each part is appended straight after NewsfeedHostURL + "/profile" with
         * no separator, so "/a.jpg" becomes host + "/profile/a.jpg", and "/a.jpg,,/b.jpg" makes
         * two views because the empty part is skipped.
         */
        private void Add_image(final Recycleradapter.ViewHolder holder, String images) {
            String array[];
            array = images.split(",");
            // The strip is emptied first because holders are reused; without this, each rebind
            // would add images to those already shown.
            holder.imagelayout.removeAllViews();
            int i;
            for (i = 0; i < array.length; i++) {
                if (!array[i].equals("")) {
                    try {
                        View tableLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newsfeed_image, null);
                        ImageView bmImage = (ImageView) tableLayout.findViewById(R.id.img);
                        String url = globalclass.NewsfeedHostURL + "/profile" + array[i];
                        // Picasso loads the image asynchronously into the view, which is added to
                        // the strip right away and fills in once the image arrives.
                        Picasso.with(context).load(url).into(bmImage);
                        holder.imagelayout.addView(tableLayout);
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                }
            }
        }
        /**
         * Works like Add_image, but reads the top reply's photo list and fills the nested reply
         * strip.
         */
        private void Add_imagecomment(final Recycleradapter.ViewHolder holder, String images) {
            String array[];
            array = images.split(",");
            holder.imagelayout_comment.removeAllViews();
            int i;
            for (i = 0; i < array.length; i++) {
                if (!array[i].equals("")) {
                    try {
                        View tableLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newsfeed_image, null);
                        ImageView bmImage = (ImageView) tableLayout.findViewById(R.id.img);
                        String url = globalclass.NewsfeedHostURL + "/profile" + array[i];
                        Picasso.with(context).load(url).into(bmImage);
                        holder.imagelayout_comment.addView(tableLayout);
                    } catch (Exception ex) {
                        System.out.println(ex);
                    }
                }
            }
        }


        @Override
        public int getItemCount() {
            // The count follows the list passed in at construction, which ImageDownload builds
            // fresh on each load.
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView fl_name, name, time, message, edit, like,
                     comment, liketxt, commenttxt, top,fl_name_comment, name_comment,
                     time_comment, message_comment;
            LinearLayout layoutmain,layoutmargin,layoutcommend,layoutmargin_comment, imagelayout, imagelayout_comment;
            ImageView likeimg, commentimg;
            public ViewHolder(final View v) {
                super(v);
                layoutmain = (LinearLayout) v.findViewById(R.id.layoutmain);
                layoutmargin = (LinearLayout) v.findViewById(R.id.layoutmargin);
                layoutcommend = (LinearLayout) v.findViewById(R.id.layoutcommend);
                layoutmargin_comment = (LinearLayout) v.findViewById(R.id.layoutmargin_comment);
                imagelayout = (LinearLayout) v.findViewById(R.id.imagelayout);
                imagelayout_comment = (LinearLayout) v.findViewById(R.id.imagelayout_comment);
                fl_name = (TextView) v.findViewById(R.id.fl_name);
                name = (TextView) v.findViewById(R.id.name);
                time = (TextView) v.findViewById(R.id.time);
                message = (TextView) v.findViewById(R.id.message);
                edit = (TextView) v.findViewById(R.id.edit);
                like = (TextView) v.findViewById(R.id.like);
                comment = (TextView) v.findViewById(R.id.comment);
                liketxt = (TextView) v.findViewById(R.id.liketxt);
                commenttxt = (TextView) v.findViewById(R.id.commenttxt);
                top = (TextView) v.findViewById(R.id.top);
                likeimg = (ImageView) v.findViewById(R.id.likeimg);
                commentimg = (ImageView) v.findViewById(R.id.commentimg);
                fl_name_comment = (TextView) v.findViewById(R.id.fl_name_comment);
                name_comment = (TextView) v.findViewById(R.id.name_comment);
                time_comment = (TextView) v.findViewById(R.id.time_comment);
                message_comment = (TextView) v.findViewById(R.id.message_comment);
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            jsonobj1 = new JSONObject();
                            // getAdapterPosition gives the row's current place in the list, so the
                            // like goes to the comment now shown in that row, even if the holder
                            // has been recycled.
                            final Newsfeedmain_data datas = data.get(getAdapterPosition());
                            // The request flips the current state: "YES" becomes "NO" and anything
                            // else becomes "YES". replyid and postid are "0", so the like is aimed
                            // at the comment itself. Customers send their own clientid; other
                            // users send the comment's clientid, venid and staffid plus empty post
                            // fields.
                            if (loginuser.equals("Customer")) {
                                jsonobj1.put("clientid", clientid);
                                jsonobj1.put("commentid", datas.getCommentid());
                                jsonobj1.put("replyid", "0");
                                jsonobj1.put("postid", "0");
                                jsonobj1.put("liked", datas.getLiked().equals("YES") ? "NO" : "YES");
                            } else {
                                jsonobj1.put("commentid", datas.getCommentid());
                                jsonobj1.put("replyid", "0");
                                jsonobj1.put("clientid", datas.getClientid());
                                jsonobj1.put("venid", datas.getVenid());
                                jsonobj1.put("postid", "0");
                                if (datas.getLiked().equals("YES")) {
                                    jsonobj1.put("liked", "NO");
                                } else {
                                    jsonobj1.put("liked", "YES");
                                }
                                jsonobj1.put("staffid", datas.getStaffid());
                                jsonobj1.put("title", "");
                                jsonobj1.put("mastertype", "");
                                jsonobj1.put("visible", "");
                                jsonobj1.put("visibleUIText", "");
                                jsonobj1.put("content", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If building the request fails, no request is sent and jsonobj1 may
                            // be only partly filled.
                            return;
                        }
                        // Starts only after jsonobj1 is fully built, because ImageDownload1 reads
                        // that field on its background thread.
                        new ImageDownload1().execute("");
                    }
                });
                layoutcommend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the reply list for this row's comment, passing its id as the
                        // "commentid" extra.
                        final Newsfeedmain_data datas = data.get(getAdapterPosition());
                        Intent main=new Intent(Newsfeed_comment_list.this,Newsfeed_Reply_list.class);
                        main.putExtra("commentid",datas.getCommentid());
                        startActivity(main);
                    }
                });
            }
        }
    }

    /**
     * Click handler tied to the layout: starts MainActivity and finishes this screen, so going
     * back from MainActivity does not return here.
     */
    public void Back(View view)
    {
        Intent i=new Intent(this,MainActivity.class);
        startActivity(i);
        finish();
    }
    /**
     * Click handler that opens the compose screen for the same post, with type "comment". This
     * screen stays in the stack and does not reload when the user returns to it.
     */
    public void post(View view)
    {
        Intent main=new Intent(this,Newsfeed_comment.class);
        main.putExtra("postid",postid);
        main.putExtra("type","comment");
        startActivity(main);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every return to the foreground, so each resume records a new screen view under
        // the name field.
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
