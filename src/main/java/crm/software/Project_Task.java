/*
 * Lists the tasks of a project, optionally limited to one milestone, with a second list of the
 * tasks that have a completion date. onCreate reads credentials and the theme from the session and
 * projid, types and milestoneid from the intent, then starts ImageDownload, which posts them to
 * the task endpoint. An array reply fills names for the main list, and dependencies together with
 * detailList for the second list, each kept index-aligned with its rows. The dependency button
 * swaps to the second list and Back swaps back. A row tap opens EditTask with that task's JSON,
 * and the more menu opens Addtask or Project_Task_Report.
 */
package crm.software;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Project_Task extends FragmentActivity {
    UserSessionManager session;
    private static final String TAG = Project_Task.class.getSimpleName();
    private Tracker mTracker;
    private String name1 = "Project Tasks Screen";

    String vendorid, stafid, permission, key,token;
    ListView listview, listviewdep;
    Button dependency, more;
    String projectid, proname;
    /**
     * detail holds the record being parsed; lastDetail holds the most recent record with a
     * completion date.
     */
    JSONObject detail, lastDetail;
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI = URL + "/project/gettask";
    /**
     * Set only when the reply is a JSON object, so it stays empty after an array reply.
     */
    String status = "";
    /**
     * Last array reply; its indexes match names and therefore the rows of the main list.
     */
    JSONArray json1;
    ArrayList<String> names = new ArrayList<String>();
    ArrayList<String> staffIds = new ArrayList<String>();
    /**
     * detailList and dependencies grow together, one entry per completed task, so a row position
     * in listviewdep indexes detailList.
     */
    ArrayList<String> detailList = new ArrayList<String>();
    ArrayList<String> dependencies = new ArrayList<String>();
    ArrayAdapter<String> myAdapter;
    RelativeLayout nodata, backcolor;
    /**
     * Empty unless the intent type is "milestone"; sent as milestoneid in every request.
     */
    String milestoneid = "";


    TextView title;
    RelativeLayout rel;
    /**
     * Starts empty so that, if the session value cannot be parsed, backgroundcolor matches none of
     * the theme names.
     */
    String colorfeatures = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project__task);

        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");
        stafid = session.getUserDetails().get("sno");
        permission = session.getUserDetails().get("permi");
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        listview = (ListView) findViewById(R.id.listview);
        listviewdep = (ListView) findViewById(R.id.listviewdep);
        title = (TextView) findViewById(R.id.title123);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
        more = (Button) findViewById(R.id.more);
        dependency = (Button) findViewById(R.id.dependency);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        rel = (RelativeLayout) findViewById(R.id.rel);
        backcolor = (RelativeLayout) findViewById(R.id.backcolor);
        String colorfea = session.getUserDetails().get("colorfeatures");
        try {
            JSONObject json = new JSONObject(colorfea);
            // Any failure while reading the session theme is caught by the broad catch, leaving
            // colorfeatures empty.
            colorfeatures = json.getString("Projects");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        projectid = intent.getStringExtra("projid");
        String type = intent.getStringExtra("types");
        // The types extra is required here, since equals is called on it directly; only
        // "milestone" makes the screen read a milestone id.
        if (type.equals("milestone")) {
            milestoneid = intent.getStringExtra("milestoneid");
        }

        // The only load this screen starts; both lists are filled when it finishes.
        new ImageDownload().execute("");
        dependency.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        title.setText("Dependency");
                        dependency.setVisibility(View.INVISIBLE);
                        listview.setVisibility(View.INVISIBLE);
                        listviewdep.setVisibility(View.VISIBLE);
                        System.out.println(detailList);
                        for (int i = 0; i < detailList.size(); i++) {
                        }
                        // Rebuilt from dependencies on each press, so it shows whatever the last
                        // load collected.
                        ArrayAdapter<String> myAdapter1 = new ArrayAdapter<String>(Project_Task.this, R.layout.listview, R.id.fistname, dependencies);
                        listviewdep.setAdapter(myAdapter1);

                    }
                }
        );
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(Project_Task.this, EditTask.class);
                intent.putExtra("whichclas", "fromproject");
                // position indexes json1 because names was filled in json1 order.
                intent.putExtra("det",json1.optJSONObject(position).toString());
                startActivity(intent);

            }
        });
        listviewdep.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                Intent intent = new Intent(Project_Task.this, EditTask.class);
                intent.putExtra("whichclas", "fromproject");
                // detailList already holds each completed task as a JSON string aligned with
                // dependencies, so it is passed on unchanged.
                intent.putExtra("det",detailList.get(position));
                startActivity(intent);

            }
        });
        more.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popup = new PopupMenu(Project_Task.this, more);
                        popup.getMenuInflater().inflate(R.menu.task_moremenu, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Items are matched by displayed title, so these strings must
                                // equal the titles in task_moremenu.
                                if (item.getTitle().equals("Add")) {
                                    Intent intent = new Intent(Project_Task.this, Addtask.class);
                                    intent.putExtra("fromclas", "project");
                                    startActivity(intent);

                                } else if (item.getTitle().equals("Task Report")) {
                                    Intent intent = new Intent(Project_Task.this, Project_Task_Report.class);
                                    // Only the report receives the project id; Add passes just the
                                    // origin marker.
                                    intent.putExtra("projid", projectid);
                                    startActivity(intent);
                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                }
        );
        // Called last so every view it recolours is already bound.
        backgroundcolor();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + name1);
        mTracker.setScreenName(name1);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Applies the theme to the header, the dependency button and the page background; unknown or
     * empty names leave the layout's own backgrounds.
     */
    private void backgroundcolor() {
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
            dependency.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        } else if (colorfeatures.equals("orange")) {
            dependency.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        } else if (colorfeatures.equals("green")) {
            dependency.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        } else if (colorfeatures.equals("teal")) {
            dependency.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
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

    // Returns from the dependency list to the task list
    public void Back(View v) {
        // Acts only while the dependency list is showing, that is when the main list is invisible;
        // on the main list Back does nothing and the screen stays open.
        if (listview.getVisibility() == View.INVISIBLE) {
            listviewdep.setVisibility(View.INVISIBLE);
            listview.setVisibility(View.VISIBLE);
            dependency.setVisibility(View.VISIBLE);
            title.setText("Tasks");
        }
    }


    /**
     * Fetches the tasks and builds all list data off the UI thread, then binds the main list in
     * onPostExecute.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Project_Task.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                int projid = Integer.parseInt(projectid);
                JSONObject jsonobj1 = new JSONObject();
                jsonobj1.put("venid", vendorid);
                jsonobj1.put("staffid", stafid);
                jsonobj1.put("projectid", projid);
                // clientid is fixed at "00" for this request.
                jsonobj1.put("clientid", "00");
                jsonobj1.put("milestoneid",milestoneid);
                String data1 = jsonobj1.toString();

                String jsonString = httpclass.httpclass(Project_Task.this, data1,token,key, EMPLOYEE_SERVICE_URI);

                System.out.println(jsonString);
                try {
                    // The first JSON token picks the branch; anything other than an object or an
                    // array makes the task return "Exception".
                    Object json = new JSONTokener(jsonString).nextValue();
                    if (json instanceof JSONObject) {
                        detail = new JSONObject(jsonString);
                        status = detail.getString("status").toString();
                    } else if (json instanceof JSONArray) {
                        json1 = new JSONArray(jsonString);
                        Log.w("TAG", "Json value :" + json1);
                        // names, staffIds and detailList are emptied before being refilled from
                        // this reply.
                        names.clear();
                        staffIds.clear();
                        detailList.clear();
                        int length = json1.length();
                        for (int i = 0; i < length; i++) {
                            detail = json1.getJSONObject(i);
                            String firstname = detail.getString("title");
                            names.add(firstname);
                            String staffid = detail.getString("staffid");
                            staffIds.add(staffid);
                            System.out.println(names);
                            // Tasks with a completion date are listed as dependencies
                            if (!Objects.equals(detail.getString("completiondate"), "")) {
                                String dep = detail.getString("title");
                                dependencies.add(dep);
                                lastDetail = json1.getJSONObject(i);
                                detailList.add(String.valueOf(lastDetail));
                            }
                        }
                        Log.w("Testing", "Values1=" + lastDetail);
                        System.out.println(lastDetail);
                    } else {
                        return "Exception";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Rows added before a parse failure stay in names, and onPostExecute still
                    // shows them alongside the toast.
                    return "Exception";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Exception";
            }
            return null;
        }

        // Called after the background computation finishes
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progress.dismiss();
            // Only the "Exception" result from doInBackground raises the toast; a normal finish
            // returns null.
            if ("Exception".equals(result)) {
                Toast.makeText(Project_Task.this, "Unable to load tasks", Toast.LENGTH_SHORT).show();
            }
            // The nodata view is shown, but the list below is still bound to whatever names holds.
            if (status.equals("no data")) {
                nodata.setVisibility(View.VISIBLE);
            }

            // The adapter is always rebound, even after a failure or no data, and shows each title
            // in the fistname view of the listview row layout.
            myAdapter = new ArrayAdapter<String>(Project_Task.this, R.layout.listview, R.id.fistname, names);
            myAdapter.notifyDataSetChanged();
            listview.setAdapter(myAdapter);
        }

    }
}
