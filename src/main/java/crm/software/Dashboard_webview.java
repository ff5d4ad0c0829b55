/*
 * Opens a URL taken from the starting intent inside a WebView with JavaScript enabled, after
 * installing the intent's cookie string for the portal. headersFor decides for each URL whether
 * the Cookie header is attached. The first load and every link followed through MyBrowser both go
 * through headersFor, so the header is sent only to HTTPS pages on the portal's host.
 */
package crm.software;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class Dashboard_webview extends FragmentActivity{

	WebView website;
	
	private Tracker mTracker;
	private static final String TAG = Googlec_Sync.class.getSimpleName();
	private String name = "Dashboard_webview Screen";
	private static final String PORTAL_URL = globalclass.VendorPortalURL;
	String cookies="";
	Map<String, String> hashMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_webview);
		
        // Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		
		Intent main = getIntent();
		String url=main.getStringExtra("url");
		cookies=main.getStringExtra("cookies");
		
		hashMap = new HashMap<String, String>();
		CookieManager cookieManager = CookieManager.getInstance();
		
		// Session cookies are cleared before the passed cookie string is set for the portal URL.
		cookieManager.removeSessionCookies(null);
		cookieManager.setCookie(PORTAL_URL, cookies);
		// The same header map is returned for every request that headersFor accepts.
		hashMap.put("Cookie", cookies);
		
		website =(WebView)findViewById(R.id.website);
		website.setWebViewClient(new MyBrowser());
        website.getSettings().setLoadsImagesAutomatically(true);
        website.getSettings().setJavaScriptEnabled(true);
        website.loadUrl(url,headersFor(url));
	}
	
	/**
	 * Returns the cookie header map only when the URL's scheme is https and its host equals the
	 * portal host, ignoring case. A null URL, the same host over http, or any other host gets a
	 * new empty map, so no Cookie header is added.
	 */
	private Map<String, String> headersFor(String url) {
		if (url != null) {
			Uri target = Uri.parse(url);
			Uri portal = Uri.parse(PORTAL_URL);
			if ("https".equalsIgnoreCase(target.getScheme())
					&& portal.getHost().equalsIgnoreCase(target.getHost())) {
				return hashMap;
			}
		}
		return new HashMap<String, String>();
	}
	
	// Keeps navigation inside the WebView and resends the session cookie header to the portal host.
	private class MyBrowser extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	view.loadUrl(url,headersFor(url));
	        // Returning true tells the WebView that this code has already started the load, so it
	        // does not also load the URL itself.
	        return true;
	    }
	}
	
	public void Back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
