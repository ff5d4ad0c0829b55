/*
 * Shows a menu screen with two buttons that open the customer service list in one of two modes.
 * onCreate reads the "Services" entry from the colour-features JSON in the user session. It then
 * wires each button to start Servicelist_Customer with a Title, an endpoint path and a
 * result-field name. backgroungcolor themes the navigation bar, the background and both buttons
 * from that colour name. onResume reports a screen view to the analytics tracker each time the
 * screen comes to the front.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCustomer extends FragmentActivity 
{

	Button servicelist;
	/**
	 * Starts empty, so when the JSON parse below throws JSONException, backgroungcolor matches no
	 * colour and the layout keeps its own backgrounds.
	 */
	String colorfeatures = "";
	Button servicesused;
	UserSessionManager session;
	RelativeLayout rel;
	RelativeLayout backcolor;
	private Tracker mTracker;
	private String name= "ServiceCustomer Screen";
	private static final String TAG = Inquiry.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_customer);
		
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
	
		// The stored value is a JSON object of per-screen theme names; this screen reads only its
		// "Services" key.
		String colorfea = session.getUserDetails().get("colorfeatures");
		
		rel=(RelativeLayout) findViewById(R.id.rel);
		
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		try
		{
			JSONObject jsonobj=new JSONObject(colorfea);	
			colorfeatures=jsonobj.getString("Services");			
		} 
		catch (JSONException e){

			e.printStackTrace();
		}
		
		servicelist=(Button) findViewById(R.id.servicelist);
		servicesused=(Button) findViewById(R.id.servicesused);
		// Must run after every findViewById above, because it sets backgrounds on rel, backcolor
		// and both buttons.
		backgroungcolor();
		servicelist.setOnClickListener(new View.OnClickListener() 
		{
					
					@Override
					public void onClick(View v) 
					{
						// Both buttons open the same list screen; only the extras differ.
						// ServiceDuration_Customer branches on a Title extra with these same two
						// values.
						Intent i= new Intent(ServiceCustomer.this, Servicelist_Customer.class);
						i.putExtra("Title","servicelist");
						i.putExtra("URLname", "/customer/crmservicelist");
						i.putExtra("methodname", "crmservicelistResult");
						startActivity(i);
					}
				});
				
				servicesused.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v) 
					{
						Intent i= new Intent(ServiceCustomer.this, Servicelist_Customer.class);
						i.putExtra("Title","servicesused");
						i.putExtra("URLname", "/servicecalender/getservicesinups");
						i.putExtra("methodname", "getservicesinupsResult");
						startActivity(i);
					}
				});
		
	}
	
	/**
	 * Three separate chains test the same value, one each for the bar, the background and the
	 * buttons. For example, "teal" applies navigationteal, backgroundteal and buttonteal to both
	 * buttons. Any other string changes nothing.
	 */
	private  void backgroungcolor() 
	{
		if(colorfeatures.equals("blue"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		}
		else if(colorfeatures.equals("green"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
		
		
		if(colorfeatures.equals("blue"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		}
		else if(colorfeatures.equals("green"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		}
		
		
		if(colorfeatures.equals("blue"))
		{
			servicelist.setBackground(getResources().getDrawable(R.drawable.buttonblue));
			servicesused.setBackground(getResources().getDrawable(R.drawable.buttonblue));
		}
		else if(colorfeatures.equals("orange"))
		{
			servicelist.setBackground(getResources().getDrawable(R.drawable.buttonorange));
			servicesused.setBackground(getResources().getDrawable(R.drawable.buttonorange));
		}
		else if(colorfeatures.equals("green"))
		{
			servicelist.setBackground(getResources().getDrawable(R.drawable.buttongreen));
			servicesused.setBackground(getResources().getDrawable(R.drawable.buttongreen));
		}
		else if(colorfeatures.equals("teal"))
		{
			servicelist.setBackground(getResources().getDrawable(R.drawable.buttonteal));
			servicesused.setBackground(getResources().getDrawable(R.drawable.buttonteal));
		}
		
	}


	/**
	 * The public void method taking a View is the signature Android needs for an onClick handler
	 * named in layout XML. Finishing returns to the activity below this one.
	 */
	public void Back(View v)
	{
		finish();
	}

	@Override
	protected void onResume() 
	{
		// Sending on every resume means a return to this screen counts as another view.
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
