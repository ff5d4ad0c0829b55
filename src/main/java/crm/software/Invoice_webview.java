/*
 * Shows a page of the invoice portal in a WebView: Payment_web opens it with the url extra (a
 * customer's online payment page of an invoice).
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Invoice_webview extends FragmentActivity {

	private static final String TAG = Invoice_webview.class.getSimpleName();
	private Tracker mTracker;
	private String name = "Invoice_webview Screen";
	WebView website;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_webview);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		String url = getIntent().getStringExtra("url");
		website = (WebView) findViewById(R.id.website);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing each
		// link to an external browser.
		website.setWebViewClient(new WebViewClient());
		website.getSettings().setLoadsImagesAutomatically(true);
		// Images load automatically and JavaScript runs, so scripted pages work.
		website.getSettings().setJavaScriptEnabled(true);
		website.loadUrl(url);
	}

	/**
	 * Finishes the screen outright instead of stepping back through the WebView's page history.
	 */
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
