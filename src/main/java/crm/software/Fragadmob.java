/*
 * Inflates an ad banner layout and asks its AdView to load an ad. A stored "Admob" preference
 * equal to "AdmobOFF" hides the banner's container. The ad request is still built and sent in
 * every case.
 */
package crm.software;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Fragadmob extends Fragment {

	String Admob;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragadmob, container, false);

		RelativeLayout gonad = (RelativeLayout) rootView
				.findViewById(R.id.admob);

		 SharedPreferences prefs = PreferenceManager
		 .getDefaultSharedPreferences(getActivity());
		
		 Admob = prefs.getString("Admob","");
		
		 // The preference defaults to an empty string, so when it is absent the banner stays
		 // visible.
		 if (Admob.equals("AdmobOFF")) {
		 gonad.setVisibility(View.GONE);
		 }
		
		 if (Admob.equals("AdmobON")) {
		 }
		ImageView ViewImg = (ImageView) rootView.findViewById(R.id.image123);
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		return rootView;

	}

}
