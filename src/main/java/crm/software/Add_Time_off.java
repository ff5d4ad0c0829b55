/*
 * Builds the screen for adding time off, with two tabs ("All Day" and "Partial Day") that switch
 * between two fragments. onCreate reads the session once per value: the login name, the
 * colour-feature JSON text and the general colour. It then picks the WorkScheduler colour, or
 * falls back to the general colour, and only after that wires Tab_Adapter into the ViewPager and
 * TabLayout and paints the backgrounds. Back returns to List_Time_off and closes this screen.
 */
package crm.software;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Add_Time_off extends FragmentActivity {
	String loginuser,colorfeatures;
	UserSessionManager session;
	TabLayout tablayout;RelativeLayout rel,backcolor;
	ViewPager viewPager;Tab_Adapter adapter;

	@SuppressLint("WrongViewCast") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add__time_off);
		session = new UserSessionManager(getApplicationContext());
		// Each getUserDetails call returns a map, and only one key is read from each map.
		HashMap<String, String> user = session.getUserDetails();
		loginuser = user.get("loginuser");
		HashMap<String, String> colorfea = session.getUserDetails();
		String colorfea_ = colorfea.get("colorfeatures");
		HashMap<String, String> color = session.getUserDetails();
		String color_ = color.get("color");
		rel=(RelativeLayout)findViewById(R.id.rel);
		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
		JSONObject jscolorfea;
		try {
			// colorfea_ holds JSON text mapping screen areas to colour names; a "WorkScheduler"
			// entry overrides the general "color" value.
			jscolorfea = new JSONObject(colorfea_);
			if(jscolorfea.has("WorkScheduler")){
				colorfeatures=jscolorfea.getString("WorkScheduler");

			}
			else
			{
				colorfeatures=color_;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		tablayout = (TabLayout) findViewById(R.id.tablayout);
		viewPager = (ViewPager) findViewById(R.id.container);
		// The child fragment manager is not used here; the pager's fragments belong to this
		// activity's support manager.
		adapter = new Tab_Adapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// setupWithViewPager builds one tab per adapter page and labels each tab from
		// getPageTitle, so the tab labels come from name_array.
		tablayout.setupWithViewPager(viewPager);
		tablayout.setTabGravity(tablayout.GRAVITY_FILL);	
		// Must run after colorfeatures is assigned and both layouts are found, because it reads
		// all three.
		backgroungcolor();
	}
	/**
	 * Two separate chains, one for the header (rel) and one for the body (backcolor); a name other
	 * than blue, orange, green or teal leaves both backgrounds as the layout defines them.
	 */
	private void backgroungcolor(){
		if(colorfeatures.equals("blue")) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));  }
		else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange)); }
		else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
		else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal)); }
		if(colorfeatures.equals("blue")) {
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));  }
		else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange)); }
		else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));}
		else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal)); }
	}
	public void Back(View v) {
		// Starting the list and then calling finish removes this screen from the back stack, so
		// Back does not return here.
		Intent i = new Intent(this,List_Time_off.class);
		startActivity(i);
		finish();
	}
	/**
	 * Page count is the length of name_array (two), so getItem is only asked for positions 0 and
	 * 1, which map to the all-day and partial-day fragments.
	 */
	public class Tab_Adapter extends FragmentPagerAdapter {
		String[] name_array = { "All Day", "Partial Day" };
		public Tab_Adapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {

			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new fragment_timeoff_allday();
				break;
			case 1:
				fragment = new fragment_timeoff_partialday();
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return name_array.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return name_array[position];
		}
	}
}
