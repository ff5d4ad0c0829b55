/*
 * Shows a fixed list of four appointment statuses and returns the tapped one to the calling
 * activity. The status name goes in the "status" extra with RESULT_OK, and its position is kept in
 * the static sdf. The "Appointments" entry of the session's colorfeatures JSON sets the header and
 * background drawables, and a screen view is sent to analytics on each resume.
 */
package crm.software;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Status_Appon extends FragmentActivity {
	RelativeLayout rel,backcolor;
	String colorfeatures;	
	private Tracker mTracker;
	private String name="Location_Appointments Screen";
	UserSessionManager session;
	/**
	 * Log lines from this screen carry Location_appon's simple name as their tag.
	 */
	private static final String TAG = Location_appon.class.getSimpleName();
	/**
	 * Static, so the last tapped position outlives this activity and can be read by any class; 0
	 * is Scheduled and 3 is No Show.
	 */
	public static int sdf;
	ListView listview;
	/**
	 * The order here sets what sdf means, so reordering changes the index other code reads.
	 */
	String[] cunt={"Scheduled","Confirmed","Completed","No Show"};
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status__appon);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();	
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		session=new UserSessionManager(getApplicationContext());
		String colorfea= session.getUserDetails().get("colorfeatures");
		JSONObject rel;
		try {
			// A missing colorfeatures value is parsed as an empty object; the absent key then
			// throws, leaving colorfeatures null for the guard in backgroundcolor.
			rel = new JSONObject(colorfea == null ? "{}" : colorfea);
			colorfeatures=	rel.getString("Appointments");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		listview=(ListView) findViewById(R.id.listview);
		ArrayAdapter<String>adpter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,cunt);
		listview.setAdapter(adpter);	

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int s, long l) {

				// Tapping the third row gives s = 2 and the value "Completed", and both are
				// recorded before finishing.
				String itemvalue = (String) listview.getItemAtPosition(s);
				sdf=s;
				// This intent names no target and only carries the result back to the caller.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("status",itemvalue);
				setResult(Activity.RESULT_OK,returnIntent);
				finish();	
			}
		});
		backgroundcolor();
	}
	private void backgroundcolor() {
		// No theme was read, so the layout's own backgrounds remain.
		if(colorfeatures==null){
			return;
		}


		// Each of the four colours maps to a navigation drawable for rel and a background drawable
		// for backcolor; any other value changes nothing.
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		// A screen view is sent on every resume.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
