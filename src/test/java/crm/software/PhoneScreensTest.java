/*
 * Starts a backend with one paid account and walks the app by simulated finger taps at a 360 by
 * 740 dp size. The walk goes from launch to the login screen, its forgotten-password and sign-up
 * screens, then after signing in to the home screen, its help and settings screens and each grid
 * item. touch sends a down and up pair at a view's centre through the window, and opened turns the
 * next started intent into a new activity. check then walks every visible view of that activity
 * and collects faults. A fault is a used view of zero size, one outside the window or above the
 * content area with no scrolling parent, or a clickable view whose centre is topped by a clickable
 * view that is neither it nor inside it.
 */
package crm.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import crm.software.backend.Backend;

/** The screens on a phone of 360 by 740 dp, walked by touch from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneScreensTest {

	@Test
	public void everyControlFromTheStartHasSizeStaysOnTheScreenAndTakesATouch() throws Exception {
		Backend backend = TestSupport.startBackend();
		TestSupport.register(backend, "walk@shop.test", "secret1", "Walk Shop");
		TestSupport.markPaid(backend, "walk@shop.test");
		// MainActivity is expected to start Login straight away; opened builds that started
		// screen, which is the first one checked.
		Login login = (Login) opened(Robolectric.buildActivity(MainActivity.class).setup().get());
		check(login);
		check(opened(touch(login, login.findViewById(R.id.forgetpass))));
		// touch leaves the tapped screen in place, and opened takes the next started intent off
		// the queue, so each opened screen is checked once and nothing carries over to the next
		// tap.
		check(opened(touch(login, TestSupport.withText(login.getWindow().getDecorView(), "Sign up"))));
		TestSupport.type(login, R.id.username, "walk@shop.test");
		TestSupport.type(login, R.id.password, "secret1");
		MainActivity home = (MainActivity) opened(touch(login, login.findViewById(R.id.signin)));
		check(home);
		check(opened(touch(home, home.findViewById(R.id.help))));
		check(opened(touch(home, TestSupport.withText(home.getWindow().getDecorView(), "Settings"))));
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		// Every adapter item must already be a laid-out child; otherwise the loop below would tap
		// only part of the grid.
		assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
		for (int i = 0; i < grid.getChildCount(); i++) {
			check(opened(touch(home, grid.getChildAt(i))));
		}
		backend.stop();
	}

	/** Touches the middle of the view as a finger would, through the window, and returns the screen touched. */
	static Activity touch(Activity screen, View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Centre in window coordinates: a view at 20,100 of 80 by 40 px is tapped at 60,120.
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		View window = screen.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up follows 50 ms after the down at the same point, so the pair forms one tap.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Clicks and steps posted to the main looper within 500 ms run before the screen is handed
		// back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestSupport.settle();
		// The tapped screen is returned, not the one the tap opened; callers pass it to opened to
		// get that one.
		return screen;
	}

	/** The screen the given one opened last. */
	static Activity opened(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from Robolectric's queue of started
		// activities, so a second call sees the next one or null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
		// The class is loaded by the intent's component name and built with that same intent, so
		// the new screen receives its extras.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		TestSupport.settle();
		return screen;
	}

	/** Fails on a control or text of the screen that is 0 px, off the screen, under the bar or out of a touch's reach. */
	static void check(Activity screen) {
		View window = screen.getWindow().getDecorView();
		View content = screen.findViewById(android.R.id.content);
		int[] top = new int[2];
		// top is the content area's y in the window; a view above it, under the bar, counts as off
		// the screen.
		content.getLocationInWindow(top);
		List<String> faults = new ArrayList<String>();
		check(content, window, top[1], faults);
		// All faults are gathered first, so one failure lists every bad view of the screen.
		assertEquals(screen.getClass().getSimpleName() + ": " + faults, 0, faults.size());
	}

	static void check(View v, View window, int top, List<String> faults) {
		// Invisible and gone views are skipped together with their subtrees; web views are skipped
		// as well.
		if (v.getVisibility() != View.VISIBLE || v instanceof WebView) {
			return;
		}
		// A view counts as named when the top byte of its id is 0x7f; only such ids are looked up
		// by getResourceEntryName below.
		boolean named = v.getId() >>> 24 == 0x7f;
		// Only named views, clickable views and views showing text are held to the size and place
		// checks.
		boolean used = named || v.hasOnClickListeners() || v instanceof TextView && ((TextView) v).getText().length() > 0;
		// Groups with no visible child and images with no drawable may be 0 px or lie anywhere
		// without a fault.
		boolean empty = v instanceof ViewGroup && !showsChild((ViewGroup) v) || v instanceof ImageView && ((ImageView) v).getDrawable() == null;
		String name = v.getClass().getSimpleName() + (named ? "@" + v.getResources().getResourceEntryName(v.getId()) : "")
				+ (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "");
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The checks are exclusive: a 0 px view is not also tested for place or touch, and a view
		// off the screen is not hit-tested.
		if (used && !empty && (v.getWidth() == 0 || v.getHeight() == 0)) {
			faults.add(name + " is 0 px");
		} else if (used && !empty && !scrolls(v) && (at[0] < 0 || at[1] < top
				|| at[0] + v.getWidth() > window.getWidth() || at[1] + v.getHeight() > window.getHeight())) {
			faults.add(name + " lies off the screen at " + at[0] + "," + at[1]);
		} else if (v.hasOnClickListeners() && v.getWidth() > 0) {
			View hit = hit(window, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2);
			// A hit on a descendant of v still counts as reaching v.
			if (hit != v && !within(hit, v)) {
				faults.add(name + " is under " + (hit == null ? "nothing that takes a touch" : hit.getClass().getSimpleName()));
			}
		}
		// Children are checked even when their parent was reported, so faults nested inside show
		// as well.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			check(((ViewGroup) v).getChildAt(i), window, top, faults);
		}
	}

	static boolean showsChild(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i).getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/** Whether a scrolling container holds the view, so that it may lie beyond the screen. */
	static boolean scrolls(View v) {
		// The walk stops at the first parent that is not a View, the root of the window.
		for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
			if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AdapterView
					|| p instanceof android.support.v7.widget.RecyclerView) {
				return true;
			}
		}
		return false;
	}

	static boolean within(View v, View parent) {
		// Walks from v up through its View parents, so v itself counts as within.
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p == parent) {
				return true;
			}
		}
		return false;
	}

	/** The topmost view at a point of the window that takes a touch, as touches are handed down. */
	static View hit(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
			return null;
		}
		// Children are tried from last to first, since later children draw over earlier ones; a
		// plain view starts at -1 and skips the loop.
		for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
			View hit = hit(((ViewGroup) v).getChildAt(i), x, y);
			if (hit != null) {
				return hit;
			}
		}
		// A view that is not clickable gives null, so the caller goes on to the views beneath it
		// or to its own parent.
		return v.isClickable() ? v : null;
	}
}
