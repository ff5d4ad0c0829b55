/*
 * Lets the user pick an effort amount from 0 to 100 and a unit of Hours, Minutes or Days on two
 * number pickers, and shows the pair in a label. On Done it returns the label text to the calling
 * activity as the "effort1" extra with RESULT_OK. Both picker listeners write to shared string
 * fields, which the Done handler checks before returning. The header image button and the title
 * both open Addtask, and the theme colour is read from the session's colour JSON under "Task".
 */
package crm.software;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Effort extends FragmentActivity {
	/**
	 * Empty until the matching picker first reports a change, so a picker that was never moved
	 * counts as unselected even though it shows a value.
	 */
	String newvalues = "",newvalues1 = "";
	ImageButton imageButton,imagebutton1;
	RelativeLayout rel,backcolor;
	UserSessionManager session;
	private Tracker mTracker;
	private String name = "Effort Screen";
	
	String colorfeatures = "",key,token;
	TextView titles;
	NumberPicker np ,np1;
	TextView dell,done;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.effort);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		mTracker = application.getDefaultTracker();
		session = new UserSessionManager(getApplicationContext());
		key = session.getUserDetails().get("key");
		token = session.getUserDetails().get("token");
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		
		try {
			JSONObject obj=new JSONObject(colorfea); 
			// On a parse error colorfeatures stays "" and no theme drawable is applied.
			colorfeatures=obj.getString("Task");
			
		} catch (JSONException e) {

			e.printStackTrace();
		}
		
		imageButton=(ImageButton) findViewById(R.id.imageButton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(Effort.this, Addtask.class);
				
				startActivity(i);
			}
		});
		titles=(TextView) findViewById(R.id.titles);
		titles.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent(Effort.this, Addtask.class);
				
				startActivity(i);
				
			}
		});
		
		dell=(TextView) findViewById(R.id.dell);
		 np=(NumberPicker) findViewById(R.id.np);
		 np1=(NumberPicker) findViewById(R.id.np1);
		dell.setTextColor(Color.parseColor("#ffd32b3b"));
		// Amount picker: values 0 to 100, wrapping from 100 back to 0.
		np.setMinValue(0);
		np.setMaxValue(100);
		np.setWrapSelectorWheel(true);
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
		    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		        //Display the newly selected number from picker
				newvalues = String.valueOf(newVal);
				// The label is rebuilt from both fields, so before a unit is chosen it reads "5 "
				// with a trailing space.
				dell.setText(newvalues+" "+newvalues1);
		    }
			
		});
		// The unit picker holds indices 0 to 2 and displays these names; the listener maps the
		// index back, so index 2 becomes "Days".
		final String[] values = { "Hours", "Minutes","Days"};
		np1.setMinValue(0);
		np1.setMaxValue(values.length-1);
		np1.setDisplayedValues(values);
		np1.setWrapSelectorWheel(true);
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
		    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				newvalues1 = String.valueOf(values[newVal]);
				dell.setText(newvalues+" "+newvalues1);
		    }
			
		});
				done=(TextView) findViewById(R.id.done);
				done.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        
						 // Checks the amount first and then the unit. Example: amount 5 and unit
						 // index 1 return "5 Minutes".
						 if(newvalues.equals("")){
							 alertbox("Message", "Select the values");
							}else
								if(newvalues1.equals("")){
									alertbox("Message", "Select Hours/Minutes/Days");
								}
							
						else {
							Intent returnIntent = new Intent();
							// The caller receives the label text, not the two separate fields.
							returnIntent.putExtra("effort1", dell.getText().toString());
							
							setResult(RESULT_OK,returnIntent);
							finish();
						}
					}
				});
				backgroungcolor();
				
		     
	}

	/**
	 * Maps the theme name to a toolbar drawable for rel and a background drawable for backcolor;
	 * unknown names leave the layout's own backgrounds.
	 */
	private void backgroungcolor() {
		
		if(colorfeatures.equals("blue")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));}
		else if(colorfeatures.equals("orange")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));}
		else if(colorfeatures.equals("green")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));}
		else if(colorfeatures.equals("teal")){
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));}
		
		if(colorfeatures.equals("blue")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));}
		else if(colorfeatures.equals("orange")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));}
		else if(colorfeatures.equals("green")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));}
		else if(colorfeatures.equals("teal")){
			backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));}
		
		
	}

	/**
	 * Shows a cancelable dialog whose single OK button only closes it.
	 */
	protected void alertbox(String title, String mymessage) {
		new AlertDialog.Builder(this)
		.setMessage(mymessage)
		.setTitle(title)
		.setCancelable(true)
		.setNeutralButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					}
				}).show();
	}
	/**
	 * Reports a screen view under the name above each time the screen returns to the foreground;
	 * mTracker is set in onCreate, which runs first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "Setting screen name: " + name);
		mTracker.setScreenName(name);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	private static final String TAG = Add_Inquiry.class.getSimpleName();
}
