/*
 * Shows one chat room's details: its name, initials, creation date and member list. Each member
 * row offers a private message or removal from the group. Three background tasks share the mutable
 * EMPLOYEE_SERVICE_URI, status, str and member fields. Callers set the URI just before starting a
 * task. ImageDownload loads the members and fills the lists. ImageDownload1 posts a removal and
 * reloads the list on success. ImageDownload2 creates a two-person room and opens Chats for it.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class groupinfo1 extends FragmentActivity{

    /**
     * Base address that every endpoint below is built from; the endpoint fields are reset from it
     * whenever the activity switches service.
     */
    String URL = globalclass.DomainURL;
    /**
     * Endpoint used by whichever task runs next. It starts on the member-list call, and the click
     * handlers change it just before starting ImageDownload1 or ImageDownload2.
     */
    private String EMPLOYEE_SERVICE_URI = URL+"/message/getroommemberlist";

    private String METHODNAME = "getroommemberlistResult";
    /**
     * Holds the status string only when the last response was a single JSON object. Array
     * responses leave the earlier value in place, and it starts as an empty string.
     */
    String status="";
    String categoryname="";
    JSONArray filterjson;
    ImageAdapter imageAdapter;
    /**
     * str holds the last parsed response object or array element, and later code reads roomId,
     * count and other keys from it. js_nameOfMember maps each member id to a full name.
     */
    JSONObject str,jsstr,jsstr1,nameOfMember,count,js_membersId,js_nameOfMember,js_count,_sscount,_namofmem;
    /**
     * Full member names, in the same order as the ids in str3 and the initials in str2; a row
     * position in the list indexes all three.
     */
    ArrayList<String> str01 = new ArrayList<String>();
    ArrayList<String> str2 = new ArrayList<String>();
    ArrayList<String> str3 = new ArrayList<String>();
    ArrayList<String> str4 = new ArrayList<String>();
    ArrayList<String> str5 = new ArrayList<String>();
    ArrayList<String> str6 = new ArrayList<String>();
    ArrayList<String> str8 = new ArrayList<String>();
    ArrayList<String> str9 = new ArrayList<String>();
    ArrayList<String> str10 = new ArrayList<String>();
    /**
     * Two entries rebuilt on every row click: index 0 is the message action and index 1 the remove
     * action, and the dialog handler branches on those positions.
     */
    ArrayList<String> Addmessage_array = new ArrayList<String>();

    JSONArray json1,json2,json3;
    UserSessionManager session;
    String  vendorid,roomId,memberId,stafid,stafsid,loginuser,str7,message,clintid,zone,firstname,groupName,membersId,_membersId,_memid,categoryid,lastname,userName,_visibleMember,jsvisibleMember;
    TextView addmembers,next,titles;

    String key,token;
    String groupname,colorfeatures,createdate;
    EditText  group;
    /**
     * Raw count JSON text from the member-list response; the remove action parses it afresh each
     * time so a removal starts from the server's latest values.
     */
    String _count;
    TextView gtext,gname,cdate;
    ListView listView;
    ArrayAdapter<String> myAdapter;
    RelativeLayout rel,backcolor;

    private static final String TAG = Inquiry.class.getSimpleName();
    private String name = "Groupinfo_1 Screen";

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupinfo1);


        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();


        // roomid, memberId and categoryid come from the caller's extras and are sent unchanged in
        // every request and onward Intent.
        Intent main=getIntent();
        roomId=main.getStringExtra("roomid");
        memberId=main.getStringExtra("memberId");
        categoryid = main.getStringExtra("categoryid");

        // Each field is read through a fresh getUserDetails() call. token and key are later passed
        // to every HTTP request.
        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid= session.getUserDetails().get("sno");
        clintid= session.getUserDetails().get("clientid");
        firstname = session.getUserDetails().get("firstname");
        lastname = session.getUserDetails().get("lastname");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        String colorfea = session.getUserDetails().get("colorfeatures");



        rel = (RelativeLayout)findViewById(R.id.rel);
        gtext = (TextView)findViewById(R.id.gtext);
        gname = (TextView)findViewById(R.id.gname);
        cdate= (TextView)findViewById(R.id.cdate);
        addmembers = (TextView)findViewById(R.id.addmembers);
        backcolor = (RelativeLayout)findViewById(R.id.backcolor);

        // Starts empty so that, if the stored value is missing or is not JSON with a Message key,
        // no colour branch matches and the layouts keep their defaults.
        colorfeatures = "";
        try {

            colorfeatures=new JSONObject(colorfea).getString("Message");
        } catch (Exception ej) {
            ej.printStackTrace();
        }


        // Runs after both layouts are found and colorfeatures is set, because it reads both.
        backgroungcolor();

        listView=(ListView)findViewById(R.id.listview);

        // Runs with EMPLOYEE_SERVICE_URI still at its initial member-list value. The rows and
        // header fill in when the task's onPostExecute runs.
        new ImageDownload().execute("");

        // position indexes the str01 and str3 lists current at click time. ImageDownload replaces
        // those lists before the adapter is rebuilt, so rows and ids stay aligned.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {


                // Cleared first so that each click shows exactly two actions instead of piling up
                // entries from earlier clicks.
                Addmessage_array.clear();

                String text = str01.get(position);
                Addmessage_array.add("Message To "+text);
                Addmessage_array.add("Remove "+text);

                final android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(groupinfo1.this);
                LayoutInflater inflater = getLayoutInflater();
                final View convertView = inflater.inflate(R.layout.listvi, null);
                alertDialog.setView(convertView);
                final ListView lv = (ListView) convertView.findViewById(R.id.listview);

                ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<String>(groupinfo1.this,
                        android.R.layout.simple_list_item_single_choice, Addmessage_array);

                lv.setAdapter(titleAdapter1);
                lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // show() returns the dialog so the inner handler can dismiss it once an action is
                // picked.
                final AlertDialog shownDialog = alertDialog.show();


                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position1, long id) {
                        final String item = (String) parent.getItemAtPosition(position1);
                        // Dismissed before any network work starts so the progress dialog of the
                        // task is not hidden behind it.
                        shownDialog.dismiss();

                        if(position1 == 0){

                            _sscount = new JSONObject();
                            _namofmem = new JSONObject();

                            try {

                                // Choosing yourself shows an alert instead of creating a room with
                                // yourself as both members.
                                if(memberId.equals(str3.get(position).toString())){
                                    alertbox("Message", "Don't send message to you");

                                }else{
                                    // Both members start with a count of 0. Example: memberId 5
                                    // and row id 8 give {"5":"0","8":"0"} and _memid "5,8".
                                    _sscount.put(memberId, "0");
                                    _sscount.put(str3.get(position).toString(), "0");

                                    System.out.println(_sscount);

                                    _memid = memberId+","+str3.get(position).toString();

                                    System.out.println(_memid);


                                    // getString throws if either id is missing from the loaded
                                    // name map; the JSONException is caught below and no room
                                    // request is sent.
                                    String nam = js_nameOfMember.getString(memberId);
                                    String nam1 = js_nameOfMember.getString(str3.get(position).toString());
                                    _namofmem.put(memberId,nam);
                                    _namofmem.put(str3.get(position).toString(),nam1);
                                    System.out.println(_namofmem);

                                    // The endpoint is switched just before the task starts,
                                    // because ImageDownload2 reads the shared field when it runs.
                                    EMPLOYEE_SERVICE_URI = URL+"/message.svc/createroom";
                                    METHODNAME = "createroomResult";
                                    System.out.println();
                                    new ImageDownload2().execute("");

                                }




                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }else if(position1 == 1){

                            // Switches to the member-update endpoint. Unlike the message branch,
                            // the task below starts even if the parsing in this try block throws.
                            EMPLOYEE_SERVICE_URI = URL+"/message/addgroupmember";
                            METHODNAME = "addgroupmemberResult";

                            try {

                                // Rebuilt from the saved _count text, then the removed member's
                                // key is dropped from this copy and from the live name map.
                                js_count = new JSONObject(_count);

                                js_count.remove(str3.get(position).toString());
                                js_nameOfMember.remove(str3.get(position).toString());

                                // Splits both comma lists so they can be walked together by index;
                                // this pairing assumes visibleMember has no more entries than
                                // membersId.
                                String  jsvisi[] = jsvisibleMember.split(",");
                                String  memid []= membersId.split(",");

                                StringBuilder builder = new StringBuilder();
                                StringBuilder builder1 = new StringBuilder();

                                // rebuild both comma lists without the removed member
                                for ( int a = 0; a<jsvisi.length; a++){

                                    // Keeps the membersId entry at the same index as each kept
                                    // visible entry. Example: removing 9 from "7,9,12" and
                                    // "7,9,12" leaves "7,12" in both.
                                    if(!str3.get(position).toString().equals(jsvisi[a].toString())){
                                        builder.append(jsvisi[a].toString()).append(",");
                                        builder1.append(memid[a].toString()).append(",");


                                    }
                                }

                                // Drops the trailing comma left by the loop. The check guards the
                                // case where every entry was removed; builder1 gets the same
                                // number of entries, so it is trimmed in step.
                                if (builder.length() > 0) {
                                    builder.setLength(builder.length() - 1);
                                    builder1.setLength(builder1.length()-1);
                                }

                                // These two fields, together with js_count and js_nameOfMember,
                                // form the body that ImageDownload1 sends.
                                _visibleMember = builder.toString();
                                _membersId = builder1.toString();


                                System.out.println(js_count);




                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Reloads the member list only if the server replies with status
                            // "success".
                            new ImageDownload1().execute("");
                        }
                    }});

            }
        });


        addmembers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // js_nameOfMember is set only after a member-list load has parsed an array
                // response, so taps before then do nothing.
                if (js_nameOfMember == null) return;
                // An empty MemberId list is sent; the current members go in inmem as the JSON name
                // map, along with the group name and room id.
                ArrayList<String> str11 = new ArrayList<String>();
                Intent main = new Intent(groupinfo1.this,groupinfo.class);
                main.putStringArrayListExtra("MemberId", str11);
                main.putExtra("mem", memberId);
                main.putExtra("message", "groupmsg");
                main.putExtra("categoryid", categoryid);
                main.putExtra("login","grop");
                main.putExtra("inmem",js_nameOfMember.toString());
                main.putExtra("groupname",groupname);
                main.putExtra("roomId",roomId);

                startActivity(main);
            }
        });


    }


    /**
     * Maps the theme name to the header drawable and then to the body drawable; an unknown or
     * empty name leaves both unchanged.
     */
    private void backgroungcolor() {
        if(colorfeatures.equals("blue")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }
        else if(colorfeatures.equals("orange")){

            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }
        else if(colorfeatures.equals("green")){

            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }
        else if(colorfeatures.equals("teal")){

            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        // A second chain, separate from the header one above, sets the body layout with the same
        // four theme names.
        if(colorfeatures.equals("blue")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }
        else if(colorfeatures.equals("orange")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }
        else if(colorfeatures.equals("green")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }
        else if (colorfeatures.equals("teal")){

            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }


    /**
     * Closes this screen by finishing the activity.
     */
    public void Back(View v)
    {

        finish();
    }

    /**
     * Shows a cancelable notice whose OK button has no action beyond closing the dialog.
     */
    protected void alertbox(String title, String mymessage)
    {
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

    /**
     * Sends a screen-view hit on every resume using the tracker set up in onCreate, which always
     * runs first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Creates a private room for the current user and the chosen member, then opens it in Chats.
     */
    private class ImageDownload2 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();



            // The dialog cannot be cancelled, so the screen is blocked until onPostExecute
            // dismisses it.
            progress = new ProgressDialog(groupinfo1.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // groupName is sent empty, which lets the reply's groupName be empty as well;
                // doInBackground then uses the other member's name instead.
                JSONObject jsonobj1=new JSONObject();




                jsonobj1.put("memberId", memberId);
                jsonobj1.put("membersId", _memid);
                jsonobj1.put("count", _sscount.toString());
                jsonobj1.put("nameOfMember", _namofmem.toString());
                jsonobj1.put("groupName","");
                jsonobj1.put("categoryid", categoryid);
                // Posts the JSON body with the session token and key to whichever endpoint the
                // field holds now; the reply is handled as a string.
                String response3 =  httpclass.httpclass(groupinfo1.this,jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);



                try {

                    // Peeks at the first JSON value to choose between an object reply, which
                    // carries only status, and an array reply, which carries the room.
                    Object jsonss = new JSONTokener(response3).nextValue();

                    if (jsonss instanceof JSONObject) {

                        str = new JSONObject(response3);
                        status=str.getString("status").toString();

                    } else if (jsonss instanceof JSONArray) {

                        json1 =new JSONArray(response3);

                        Log.w("TAG", "Json value :" + json1);

                        // Only the first array element is used as the room.
                        str=json1.getJSONObject(0);
                        groupname = str.getString("groupName").toString();

                        // With no group name, the title becomes the other member's name. Example:
                        // with keys ["5","8"] and memberId "5", it takes the name stored under
                        // "8".
                        if(groupname.equals("")){
                            JSONObject object6 = new JSONObject(str.getString("nameOfMember").toString());

                            // names() order is not fixed, so checking both positions against
                            // memberId finds the other member whichever order the keys come in.
                            JSONArray namearray = object6.names();
                            if(memberId.equals(namearray.get(0).toString())){
                                groupname  = object6.getString(namearray.get(1).toString());
                            }else{
                                groupname  = object6.getString(namearray.get(0).toString());
                            }


                        }

                        Log.w("Testing", "Values1=" + str);

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);


            // Runs on the UI thread after the request. If the reply was an object, str lacks
            // roomId, the JSONException below is caught, and the user stays on this screen.
            progress.dismiss();

            try {


                // The new room's id, counts, member ids and name map all come from the first array
                // element held in str.
                Intent main = new Intent(groupinfo1.this, Chats.class);
                main.putExtra("roomId", str.getString("roomId").toString());
                main.putExtra("memberId", memberId);
                main.putExtra("paging", "1");
                main.putExtra("unread", "0");
                main.putExtra("unread1", str.getString("count").toString());
                main.putExtra("membersid", str.getString("membersId").toString());
                main.putExtra("name", groupname);
                main.putExtra("categoryid", categoryid);
                main.putExtra("nameOfMember", str.getString("nameOfMember").toString());
                main.putExtra("select", "private");


                startActivity(main);
                // Finishing removes this screen, so Back from the chat does not return to the now
                // stale member view.
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Sends the updated member data after a removal and reloads the list on success.
     */
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();



            progress = new ProgressDialog(groupinfo1.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                JSONObject jsonobj1=new JSONObject();


                // js_count and js_nameOfMember have already had the removed id deleted by the
                // click handler, and the two comma strings were rebuilt to match.
                jsonobj1.put("roomId", roomId);
                jsonobj1.put("count", js_count.toString());
                jsonobj1.put("nameOfMember", js_nameOfMember.toString());
                jsonobj1.put("membersId",_membersId);
                jsonobj1.put("visibleMember",_visibleMember);


                String response3 =  httpclass.httpclass(groupinfo1.this,jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);



                try {

                    Object jsonss = new JSONTokener(response3).nextValue();

                    if (jsonss instanceof JSONObject) {

                        str = new JSONObject(response3);
                        status=str.getString("status").toString();

                    } else if (jsonss instanceof JSONArray) {

                        // An array reply is only logged; success is recognised only through an
                        // object reply's status field.
                        json1 =new JSONArray(response3);

                        Log.w("TAG", "Json value :" + json1);


                        Log.w("Testing", "Values1=" + str);

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
            catch(Exception e)
            {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);


            progress.dismiss();

            // status keeps its earlier value if this reply was not an object, so a previous
            // "success" can trigger the reload again.
            if(status.equals("success")){

                // Resets the shared endpoint that the click handlers changed, so the reload
                // queries the member list rather than the update call.
                EMPLOYEE_SERVICE_URI = URL+"/message/getroommemberlist";
                METHODNAME = "getroommemberlistResult";

                new ImageDownload().execute("");
            }
        }
    }




    /**
     * Binds two parallel lists to rows: names gives each row's full name and profile gives the
     * initials shown in the avatar text.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        ArrayList names;
        ArrayList profile;


        /**
         * Stores the lists it is given without copying them, so later changes to them show up in
         * the adapter.
         */
        public ImageAdapter(Context paramContext,ArrayList names,ArrayList profile) {
            this.context = paramContext;
            this.names = names;
            this.profile = profile;

        }

        public int getCount() {
            return names.size();
        }

        public Object getItem(int position) {
            return names.get(position);
        }

        public long getItemId(int position) {
            return position;
        }



        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            // Reuses a recycled row when the list offers one and inflates chatadapter1 only when
            // it does not.
            if (v == null) {
                v = getLayoutInflater().inflate(
                        R.layout.chatadapter1, parent, false);
            }

            TextView name = (TextView) v.findViewById(R.id.name);
            TextView profile_image = (TextView) v.findViewById(R.id.profile_image);


            name.setText(names.get(position).toString());
            profile_image.setText(profile.get(position).toString());

            return v;
        }


    }

    /**
     * Loads the room's members and group header by posting roomId to the current endpoint. It
     * fills str3, str2 and str01 in matching order and then rebuilds the list.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();



            progress = new ProgressDialog(groupinfo1.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {



                JSONObject jsonobj1=new JSONObject();

                // Only roomId is sent; everything else on the screen comes from the reply.
                jsonobj1.put("roomId", roomId);

                String response3 =  httpclass.httpclass(groupinfo1.this,jsonobj1.toString(), token, key,EMPLOYEE_SERVICE_URI);
                System.out.println(response3);

                try {

                    Object jsonss = new JSONTokener(response3).nextValue();

                    if (jsonss instanceof JSONObject) {

                        str = new JSONObject(response3);
                        status=str.getString("status").toString();

                    } else if (jsonss instanceof JSONArray) {

                        json1 =new JSONArray(response3);

                        Log.w("TAG", "Json value :" + json1);


                        // New lists replace the old ones, so the adapter that still shows the old
                        // rows is not changed while this runs off the UI thread.
                        str3 = new ArrayList<String>();
                        str2 = new ArrayList<String>();
                        str01 = new ArrayList<String>();
                        // If the array has several elements, the header fields keep the last
                        // element's values, while members from every element are appended.
                        int count = json1.length();

                        for (int a = 0; a < count; a++)
                        {

                            str=json1.getJSONObject(a);
                            groupname = str.getString("groupName").toString();
                            createdate = str.getString("createdate").toString();
                            _count = str.getString("count").toString();
                            membersId = str.getString("membersId").toString();
                            // The comma-split ids give the member order; each id must exist in
                            // nameOfMember or getString throws and the parse stops with the lists
                            // only partly filled.
                            String[] _membersId = membersId.split(",");

                            js_nameOfMember = new JSONObject(str.getString("nameOfMember").toString());
                            jsvisibleMember = str.getString("visibleMember").toString();

                            for (int b = 0;b < _membersId.length;b++)
                            {

                                String id = _membersId[b];
                                str3.add(id);
                                // Initials come from the name split on spaces. "Asha Rao" gives
                                // "AR", "Asha" gives "A", and three parts such as "Asha K Rao"
                                // also give "A". An empty name throws from substring.
                                String[] name = js_nameOfMember.getString(id).split(" ");
                                String names="";

                                if(name.length == 2){
                                    String first = name[0].toString().substring(0, 1);


                                    String second = name[1].toString().substring(0,1);

                                    names = first+second;
                                }else{
                                    String first = name[0].toString().substring(0, 1);


                                    names = first;
                                }

                                // These two adds plus the id add above keep all three lists the
                                // same length and in the same order.
                                str2.add(names);
                                str01.add(js_nameOfMember.getString(id).toString());

                            }

                        }

                        Log.w("Testing", "Values1=" + str);

                    }
                } catch (Exception e){
                    e.printStackTrace();
                }




            }
            catch(Exception e)
            {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }


        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);


            progress.dismiss();

            String prof="";
            // The header initials use the same rule as the member initials. The check skips a null
            // or empty name, and then prof stays empty.
            if(groupname != null && groupname.length() > 0){
            String[] gpname = groupname.split(" ");
            if(gpname.length == 2){
                String first = gpname[0].toString().substring(0, 1);


                String second = gpname[1].toString().substring(0,1);

                prof = first+second;
            }else{
                String first = gpname[0].toString().substring(0, 1);


                prof = first;
            }
            }


            gtext.setText(prof);
            gname.setText(groupname);
            cdate.setText(createdate);




            // A new adapter is built over the freshly filled lists. The row click handler reads
            // the same fields, so a clicked position matches the shown row.
            imageAdapter = new ImageAdapter(groupinfo1.this,str01,str2);
            listView.setAdapter(imageAdapter);
        }
    }
}
