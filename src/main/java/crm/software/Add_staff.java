/*
 * Shows the staff site's home page inside a WebView, signed in with the app's existing server
 * session. onCreate takes the session id from the "sessionID" intent extra and stores it as the
 * ASP.NET_SessionId cookie for the page address. Only then does it load the page, so the first
 * request already carries the cookie. MyBrowser keeps every followed link inside the WebView, and
 * onResume reports each screen view to Analytics.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Add_staff extends FragmentActivity  {
	/**
	 * The log tag comes from the Staff class name, so this screen's logs appear under that tag.
	 */
	private static final String TAG = Staff.class.getSimpleName();
	private String name="Add_staff Screen";
	 WebView website;
	 String URLS=globalclass.StaffSiteURL+"/staffhome.aspx";
	 UserSessionManager session;
	 String colorfeatures;
	 RelativeLayout rel;
	 RelativeLayout backcolor;
	 private Tracker mTracker;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_staff);
		GoogleAnalyticsApplication  application = (GoogleAnalyticsApplication) getApplication();
		  mTracker = application.getDefaultTracker();
		  Intent i=getIntent();
		  String sessionid=i.getStringExtra("sessionID");
		  session=new UserSessionManager(getApplicationContext());
	 
	  website=(WebView)findViewById(R.id.website);
	    // JavaScript stays enabled for every page shown here, including pages reached by following
	    // links.
	    website.getSettings().setJavaScriptEnabled(true);
	   website.setWebViewClient(new MyBrowser());
	   // Carry the app's session over to the web page
	   String cookieString = "ASP.NET_SessionId=" +sessionid;
       CookieManager.getInstance().setCookie(URLS, cookieString);
	   website.loadUrl(URLS);
	 }
	 
	 public void Back(View v)
	 {
		  finish();
	 }
	 

	 @Override
     protected void onResume() {
          super.onResume();
          Log.i(TAG, "Setting screen name: " +name);
          mTracker.setScreenName(name);
          mTracker.send(new HitBuilders.ScreenViewBuilder().build());
      }



	private class MyBrowser extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	
	        view.loadUrl(url);
	        return true;
	    }
	}
}
