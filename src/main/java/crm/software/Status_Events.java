/*
 * Shows a two-entry list, Busy or Free, and returns the tapped entry to the calling activity. The
 * text goes in the "status" extra with RESULT_OK, and the position is stored in the static sdf.
 * The theme is taken from the "Appointments" entry of the session's colorfeatures JSON, and a
 * screen view is sent to analytics on each resume.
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

public class Status_Events extends FragmentActivity {
	/**
	 * Static, so the last tapped position stays readable by other classes after this screen
	 * closes; 0 is Busy and 1 is Free.
	 */
	public static int sdf;
	/**
	 * Entry order fixes the meaning of sdf.
	 */
	String[] cunt={"Busy","Free"};
	ListView listView;
	RelativeLayout rel,backcolor;
	UserSessionManager session;
	String colorfeatures;
	private Tracker mTracker;
	private String name="Time as shown events Screen";
	
	private static final String TAG=Status_Events.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status__events);		
		GoogleAnalyticsApplication application=(GoogleAnalyticsApplication) getApplication();
		mTracker=application.getDefaultTracker();
		listView=(ListView) findViewById(R.id.listview);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,cunt);
		listView.setAdapter(adapter);	 

		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);		
		session=new UserSessionManager(getApplicationContext());
		String colorfea=	session.getUserDetails().get("colorfeatures");
		JSONObject rel;
		try {
			rel = new JSONObject(colorfea);
			// Shares the "Appointments" theme key; a parse error or missing key leaves
			// colorfeatures null, which backgroundcolor checks for.
			colorfeatures=	rel.getString("Appointments");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View arg1, int s, long l) {				
				// Tapping the second row gives s = 1 and "Free".
				String itemvalue=(String) listView.getItemAtPosition(s);
				sdf=s;
				// This intent carries only result data; it starts nothing.
				Intent returnintent=new Intent();
				returnintent.putExtra("status", itemvalue);
				setResult(Activity.RESULT_OK, returnintent);
				finish();
			}
		});
		backgroundcolor();
	}

	private void backgroundcolor() {
		// Without a theme value, the layout's default backgrounds stay in place.
		if(colorfeatures==null){
			return;
		}
		// The four known colours set rel's navigation drawable and backcolor's background
		// drawable; other values leave both as they are.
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
		// Screen name is reported on every resume.
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

}
