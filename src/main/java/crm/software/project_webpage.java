/*
 * Shows a web page or document inside an embedded WebView, themed with the colour the session
 * assigns to payments. onCreate reads the session's colour map and the intent's "det" address and
 * "type", chooses how to load the address, then applies the theme. MyBrowser keeps later
 * navigation in the same view.
 */
package crm.software;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class project_webpage extends FragmentActivity {
	WebView website;
	String clientid;
	private static final String TAG = project_webpage.class.getSimpleName();
	UserSessionManager session;
	String vendorid;
	RelativeLayout backcolor;
	RelativeLayout rel;
	String colorfeatures;
	String det;
	String type;
	TextView titles;
	ImageButton imageButton;
	String invoiceid = "";
	private Tracker mTracker;
	JSONObject obj;
	private String name = "project_webpage Screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_webpage);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		vendorid = session.getUserDetails().get("id");
		clientid = session.getUserDetails().get("clientid");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		
		// The session stores colour choices as one JSON object keyed by feature, and this screen
		// uses its "Payments" entry. If parsing fails, the error is only printed and colorfeatures
		// stays unset.
		try {
			JSONObject jscolorfea = new JSONObject(colorfea);
			colorfeatures = jscolorfea.getString("Payments");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		Intent intent = getIntent();
		det = intent.getStringExtra("det");
		type = intent.getStringExtra("type");
		website = (WebView) findViewById(R.id.website);
		website.setWebViewClient(new MyBrowser());
		// JavaScript is switched on so that pages relying on scripts render and respond.
		website.getSettings().setJavaScriptEnabled(true);

		// A "Document" is not opened directly: its address is URL-encoded and passed as the url
		// parameter of the viewer's embedded gview page, so any ? or & inside the file address
		// stays within that one parameter. Any other type loads det as it is.
		if(type.equals("Document")){
			website.loadUrl(globalclass.DocViewerURL+"/gview?embedded=true&url="+Uri.encode(det));	
		}else {
			website.loadUrl(det);
		}
		backgroungcolor();
	}

	/**
	 * Loading each requested URL into the same view and returning true keeps link navigation
	 * inside this screen rather than handing it to an outside browser.
	 */
	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	
	public void Back(View v) {
		finish();
	}
	
	/**
	 * Two separate chains map the four known colour names to a matching navigation bar and page
	 * background. Any other name leaves both layouts with the backgrounds their layout defines.
	 */
	private void backgroungcolor() {
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}	
	}
	
	/**
	 * This runs on every return to the foreground, not only on first creation, so each visit sends
	 * its own screen-view hit.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
