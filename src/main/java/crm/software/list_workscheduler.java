/*
 * Screen that lists scheduler positions from the server and lets the user add, edit or delete
 * them. onCreate reads session values, picks a theme colour and applies it, then starts
 * ImageDownload. That task posts the vendor id to getposition, keeps the returned array in json1,
 * collects each entry's name into arrayList, and builds myAdapters from that list. Tapping a row
 * sends the matching json1 object to Add_workscheduler for editing. The delete icon, after
 * confirmation, stores the row index in the adapter's position field and runs ImageDownload1,
 * which on "success" removes that index from both the adapter list and json1. Rows are looked up
 * in json1 by index, so the two lists must stay in the same order.
 */
package crm.software;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class list_workscheduler extends FragmentActivity{
    String loginuser;
    String key;
    String token;
    String vendorid;
    String stafid;
    String permission;
    String colorfeatures;
    String clientid;
    RelativeLayout rel;
    RelativeLayout backcolor;
    /**
     * Read once when the field is set up; both endpoint fields below are built from it.
     */
    String URL=globalclass.DomainURL;
    private static final String TAG = mainInquiry.class.getSimpleName();
    private String name = "list_workscheduler Screen";
    private Tracker mTracker;
    private String EMPLOYEE_SERVICE_URI  =URL+"/scheduler/getposition";
    private String EMPLOYEE_SERVICE_URI1 =URL+"/scheduler/addposition";
    /**
     * json1 holds the server's position array in row order. status holds the "status" text from
     * the last object-shaped reply.
     */
    JSONArray json1; String client="";String status="";

    RecyclerView recyclerView;
    myAdapters adapters;
    /**
     * Raw list of position names. The adapter keeps this same object, so its removals change this
     * list too.
     */
    ArrayList arrayList = new ArrayList();
    UserSessionManager session;
    RelativeLayout nodata;
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_workscheduler);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        session = new UserSessionManager(getApplicationContext());
        // Every value comes from the stored session map; a missing key gives null.
        loginuser=session.getUserDetails().get("loginuser");
        key=session.getUserDetails().get("key");
        token=session.getUserDetails().get("token");
        vendorid=session.getUserDetails().get("id");
        stafid=session.getUserDetails().get("sno");
        permission=session.getUserDetails().get("permi");
        clientid=session.getUserDetails().get("clientid");
        loginuser=session.getUserDetails().get("loginuser");
        String colorfea=session.getUserDetails().get("colorfeatures");
        String color=session.getUserDetails().get("color");
        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            // A WorkScheduler entry in the feature map overrides the general colour; for example
            // {"WorkScheduler":"teal"} gives teal even if color is blue.
            if(jscolorfea.has("WorkScheduler")){
                colorfeatures= jscolorfea.getString("WorkScheduler");
            }else{
                colorfeatures= color;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        nodata  =(RelativeLayout) findViewById(R.id.nodata);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManagers = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManagers);
        // Must run after the colour parse above, because it reads colorfeatures.
        backgroungcolor();
        // The "" argument is not read by doInBackground.
        new ImageDownload().execute("");
    }
    /**
     * Two separate chains map the same colour names to a header drawable and a page drawable. Any
     * other name leaves both layouts as inflated.
     */
    private void backgroungcolor(){
        if (colorfeatures.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if(colorfeatures.equals("orange")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));

        }else if(colorfeatures.equals("green")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));

        }else if(colorfeatures.equals("teal")){
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));

        }
        if (colorfeatures.equals("blue")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        } else if(colorfeatures.equals("orange")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));

        }else if(colorfeatures.equals("green")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));

        }else if(colorfeatures.equals("teal")){
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));

        }

    }

    /**
     * Opens the scheduler screen and finishes this one so it does not remain on the back stack.
     */
    public void Back(View v){
        Intent i =new Intent(list_workscheduler.this,workscheduler.class);
        startActivity(i);
        finish();
    }
    /**
     * The "Add" function extra tells Add_workscheduler to create; rows send "edit" plus the row
     * data instead.
     */
    public void addbutton(View v){
        Intent i =new Intent(list_workscheduler.this,Add_workscheduler.class);
        i.putExtra("function","Add");
        startActivity(i);
    }

    // deletes the position selected in the adapter
    private class ImageDownload1 extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(list_workscheduler.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Reset first, so a "success" left over from an earlier reply cannot make a failed
            // delete remove a row.
            status="";
            try {
                // adapters.position was set by the confirm dialog before this task started, and
                // indexes the same entry in json1.
                JSONObject obj = json1.getJSONObject(adapters.position);
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("positionid",obj.getString("positionid").toString());
                jsonobj1.put("delete","yes");
                jsonobj1.put("venid",vendorid);
                // The delete goes to the addposition endpoint with delete set to "yes" and the
                // entry's positionid.
                String response1=httpclass.httpclass(list_workscheduler.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI1);
                System.out.println(response1);
                try {
                    // Only the reply's first value is checked for type. An empty reply throws and
                    // is caught below, and "no Internet" matches neither branch, so status stays
                    // empty in both cases.
                    Object jsonss = new JSONTokener(response1).nextValue();
                    if (jsonss instanceof JSONObject) {
                        JSONObject st = new JSONObject(response1);
                        status = st.getString("status").toString();
                    }else if (jsonss instanceof JSONArray) {
                        // An array reply replaces json1 but leaves status empty, so onPostExecute
                        // shows the error toast.
                        json1 = new JSONArray(response1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // onPostExecute does not read this result; only status decides the outcome.
                return "Exception";
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            if(status.equals("success")){
                // The index is read once and then removed from both lists, so row i still matches
                // json1 entry i afterwards.
                int pos=adapters.position;
                adapters.removeview(pos);
                json1.remove(pos);
            }else {
                Toast.makeText(getApplicationContext(), "Error!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    // loads the list of positions
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(list_workscheduler.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid",vendorid);
                // The list request sends only the vendor id.
                String response1=httpclass.httpclass(list_workscheduler.this,jsonobj1.toString(),token,key,EMPLOYEE_SERVICE_URI);
                System.out.println(response1);
                try {
                    Object jsonss = new JSONTokener(response1).nextValue();
                    if (jsonss instanceof JSONObject) {
                        JSONObject st = new JSONObject(response1);
                        // An object reply carries a status but no rows, so arrayList stays empty
                        // and the no-data view appears.
                        status = st.getString("status").toString();
                    }else if (jsonss instanceof JSONArray) {
                        json1 = new JSONArray(response1);
                        Log.w("TAG", "Json value :" + json1);
                        int count = json1.length();
                        // Names are added in array order, so adapter row i matches json1 entry i.
                        // An entry without "name" throws, and the catch leaves arrayList holding
                        // only the names added before it.
                        for (int i = 0; i < count; i++) {
                            JSONObject obv = json1.getJSONObject(i);
                            arrayList.add(obv.getString("name").toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // With no rows, no adapter is created and adapters stays unset.
            if(arrayList.isEmpty()){
                nodata.setVisibility(View.VISIBLE);
            }else {
                // The adapter receives the same arrayList object, not a copy.
                adapters = new myAdapters(list_workscheduler.this, arrayList);
                recyclerView.setAdapter(adapters);
            }
        }
    }
    public class myAdapters extends RecyclerView.Adapter<myAdapters.myViewholder> {
        Context context;
        ArrayList<String> namearray;
        /**
         * Index of the row chosen for deletion; the confirm dialog writes it and ImageDownload1
         * reads it.
         */
        public int position;

        public myAdapters(Context context, ArrayList namearray) {
            this.namearray = namearray;
            this.context = context;
        }
        /**
         * Removes the name from the shared list, then tells the RecyclerView to animate that
         * single row out.
         */
        public void removeview(int position) {
            namearray.remove(position);
            notifyItemRemoved(position);
        }
        @Override
        public myViewholder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.workscheduler_adapter, parent, false);
            return new myViewholder(view);
        }

        @Override
        public void onBindViewHolder(myViewholder holder, int position) {
            // Only the name is shown; other position fields stay in json1.
            holder.name.setText(namearray.get(position));
        }

        @Override
        public int getItemCount() {
            return namearray.size();
        }


        public class myViewholder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView imageView;
            public myViewholder(View itemView) {
                super(itemView);
                imageView  =(ImageView)   itemView.findViewById(R.id.delete);
                name = (TextView) itemView.findViewById(R.id.position_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i =new Intent(list_workscheduler.this,Add_workscheduler.class);
                        i.putExtra("function","edit");
                        // The row's current layout index selects its json1 entry, which is sent as
                        // a JSON string extra.
                        i.putExtra("data", json1.optJSONObject(getLayoutPosition()).toString());
                        startActivity(i);
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only the OK button starts the delete; because the dialog is cancelable,
                        // back dismisses it with no request.
                        new AlertDialog.Builder(list_workscheduler.this)
                                .setMessage("Delete")
                                .setTitle("Message")
                                .setCancelable(true)
                                .setNeutralButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            // The index is taken when OK is pressed, so it matches
                                            // the row as laid out at that moment.
                                            position=getLayoutPosition();
                                                new ImageDownload1().execute("");
                                            }
                                        }).show();

                    }
                });

            }
        }
    }
}
