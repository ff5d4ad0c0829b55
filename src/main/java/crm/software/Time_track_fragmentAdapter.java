/*
 * Supplies a one-page ViewPager adapter whose only page, titled "Item", is the fragment from
 * track_fragment.setdatas("Item"). getItem and getPageTitle return null for any other position,
 * and getCount of 1 keeps the pager from asking for one.
 */
package crm.software;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class Time_track_fragmentAdapter extends FragmentPagerAdapter {
	Context context;
	public Time_track_fragmentAdapter(FragmentManager fm,Context context) {
		super(fm);
		this.context = context;
	}
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		switch (position) {
		case 0:
			fragment = track_fragment.setdatas("Item");
			break;

		}
		return fragment;
	}
	@Override
	public int getCount() {
		return 1;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;

		switch (position) {
		case 0:
			title = "Item";
			break;
		}
		return title;
	}
}
