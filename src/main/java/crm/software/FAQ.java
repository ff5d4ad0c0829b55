/*
 * The help screen, opened by the home screen's help (MainActivity.faq): the questions users ask
 * about the app, in a list; tapping one shows its answer. Themed with the session's colour.
 */
package crm.software;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class FAQ extends FragmentActivity {

	/**
	 * Tag for the screen-name log line written in onResume.
	 */
	private static final String TAG = FAQ.class.getSimpleName();
	/**
	 * Sent to the analytics tracker as the screen name each time the screen resumes.
	 */
	private String name = "FAQ Screen";
	private Tracker mTracker;

	/**
	 * The list shows these in this order, and a tapped row's position indexes both this array and
	 * answers. The two arrays must keep the same length and order: an entry added to only one
	 * mismatches the answers after it, or throws ArrayIndexOutOfBoundsException when its row is
	 * tapped.
	 */
	String[] questions = { "How do I sign in as a customer?",
			"I forgot my password",
			"How do I choose the modules and colour of my home screen?",
			"Why can't I open Export Data or Recent Activity?",
			"The app asks me to update" };
	/**
	 * answers[i] is the reply to questions[i].
	 */
	String[] answers = {
			"On the login screen choose Customer, then enter the e-mail and password of your customer account.",
			"Tap Forgot password? on the login screen and enter your e-mail: your user name and password are sent to it.",
			"Open Settings from the home screen. Global settings are shared by the whole business, Local settings are your own: choose which apply, then set their modules and colour.",
			"These modules need a BUSINESS or ENTERPRISE package. Upgrade from Settings.",
			"Your version of the app is older than the oldest one the server supports. Update it from the store to continue." };

	ListView list;
	RelativeLayout rel, backcolor;
	String color;
	UserSessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		// The cast requires the app's Application class to be GoogleAnalyticsApplication; any
		// other class throws ClassCastException here.
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();

		session = new UserSessionManager(getApplicationContext());
		// The colour is read once, so a colour changed while this screen is open shows only when
		// the screen is created again.
		color = session.getUserDetails().get("color");

		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor = (RelativeLayout) findViewById(R.id.backcolor);
		list = (ListView) findViewById(R.id.faqlist);
		// simple_list_item_1 renders each question as a single text row.
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, questions));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is an index into the adapter's array, which is questions. Tapping
				// the third row (position 2) shows questions[2] as the title and answers[2] as the
				// message.
				alertbox(questions[position], answers[position]);
			}
		});
		// This must run after the findViewById calls above, because it sets backgrounds on rel and
		// backcolor.
		backgroungcolor();
	}

	/**
	 * Each colour picks a navigation-bar drawable for rel and a page drawable for backcolor. The
	 * constant is written first in each equals, so a null or unknown colour matches no branch and
	 * the layout's own backgrounds stay.
	 */
	private void backgroungcolor() {
		if ("blue".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		} else if ("orange".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		} else if ("green".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		} else if ("teal".equals(color)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
	}

	/**
	 * The View parameter gives this the signature Android needs for a layout onClick handler.
	 */
	public void Back(View v) {
		finish();
	}

	protected void alertbox(String title, String mymessage) {
		// The title is the question and the message its answer. Cancelable lets the back key close
		// the dialog. The OK listener can stay empty because AlertDialog dismisses itself on a
		// button tap.
		new AlertDialog.Builder(this).setMessage(mymessage).setTitle(title)
				.setCancelable(true)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
