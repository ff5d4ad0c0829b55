/*
 * The payment page, opened from Select_payment: shows the page address of the "url" extra in a
 * WebView. The payment itself happens on the billing page; nothing here reports a payment made.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class payment_webview extends FragmentActivity {

	WebView website;

	private Tracker mTracker;
	private static final String TAG = payment_webview.class.getSimpleName();
	private String name = "payment_webview Screen";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_webview);

		// Obtain the shared Tracker instance.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		Intent main = getIntent();
		String url = main.getStringExtra("url");

		website = (WebView) findViewById(R.id.website);
		website.setWebViewClient(new MyBrowser());
		website.getSettings().setLoadsImagesAutomatically(true);
		website.getSettings().setJavaScriptEnabled(true);
		website.loadUrl(url);
	}

	// Keeps navigation inside the WebView.
	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
