/*
 * Presents a settings menu with two buttons, each opening a further settings screen and forwarding
 * the "setting" string this screen received in its launching intent. onCreate reads the stored
 * colour from the user session, and backgroungcolor then paints the header, the page background
 * and both buttons from that colour. The appointment button's visibility is then chosen by
 * comparing the build-wide APP_NAME against a fixed set of application names.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class select_settings extends FragmentActivity {
	Button customization,appointment;
	RelativeLayout rel, backcolor;
	 /**
	  * Read once from globalclass when the activity is constructed, and compared at the end of
	  * onCreate to decide whether the appointment button shows.
	  */
	 String App_Name = globalclass.APP_NAME;
	 UserSessionManager session;
	 String color;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_settings);
		customization=(Button)findViewById(R.id.customization);
		appointment=(Button)findViewById(R.id.appointment);
		rel = (RelativeLayout) findViewById(R.id.rel);
		backcolor 	= (RelativeLayout)findViewById(R.id.backcolor);
		session = new UserSessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		// Theme key consumed by backgroungcolor; only blue, orange, green and teal change anything
		// there.
		color = user.get("color");
		Intent main=getIntent();
		// Final so both click listeners can capture it; a missing extra arrives as null and is
		// forwarded as null to either target screen.
		final String setting=main.getStringExtra("setting");
		customization.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent main=new Intent(select_settings.this,setting_customization.class);
				main.putExtra("setting",setting);
				startActivity(main);
			}
		});
		appointment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent main=new Intent(select_settings.this,Appointment_settings.class);
				main.putExtra("setting",setting);
				startActivity(main);
			}
		});
		// Must run after every findViewById above, because it sets backgrounds on rel, backcolor
		// and both buttons.
		backgroungcolor();
		 /* Show or hide the appointment feature per app */
		if (App_Name.equals("crm")) {
			// An App_Name outside these eight values leaves the appointment button at whatever
			// visibility the layout gives it.
			appointment.setVisibility(View.VISIBLE);
		} 
		else if (App_Name.equals("appointmentscheduler")) {
			appointment.setVisibility(View.VISIBLE);
		}
		else if (App_Name.equals("invoicetemplate")) {
			appointment.setVisibility(View.GONE);
		}
		else if (App_Name.equals("projectmanagementsoftware")) {
			appointment.setVisibility(View.GONE);
		}
		else if (App_Name.equals("workscheduler")) {
			appointment.setVisibility(View.VISIBLE);
		}
		else if (App_Name.equals("timemanagement")) {
			appointment.setVisibility(View.GONE);
		}
		else if (App_Name.equals("taskmanager")) {
			appointment.setVisibility(View.GONE);
		}
		else if (App_Name.equals("invoicetemplategenerator")) {
			appointment.setVisibility(View.GONE);
		}
	}
	 /**
	  * Three independent chains test the same colour: the first sets the header rel, the second
	  * the page backcolor, and the third both buttons. For example, "green" gives navigationgreen,
	  * backgroundgreen and buttongreen. Any other value leaves all four views with their layout
	  * backgrounds.
	  */
	 private void backgroungcolor() {
			  if (color.equals("blue")) {
					rel.setBackground(getResources().getDrawable(
							R.drawable.navigationblue));
				}else if (color.equals("orange")) {
					rel.setBackground(getResources().getDrawable(
							R.drawable.navigationorange));
				}else if (color.equals("green")) {
					rel.setBackground(getResources().getDrawable(
							R.drawable.navigationgreen));
				}else if (color.equals("teal")) {
					rel.setBackground(getResources().getDrawable(
							R.drawable.navigationteal));
				}
				if (color.equals("blue")) {
					backcolor.setBackground(getResources().getDrawable(
							R.drawable.backgroundblue));
				}else if (color.equals("orange")) {
					backcolor.setBackground(getResources().getDrawable(
							R.drawable.backgroundorange));
				}else if (color.equals("green")) {
					backcolor.setBackground(getResources().getDrawable(
							R.drawable.backgroundgreen));
				}else if (color.equals("teal")) {
					backcolor.setBackground(getResources().getDrawable(
							R.drawable.backgroundteal));
				}
				if(color.equals("blue")){
					customization.setBackground(getResources().getDrawable(
							R.drawable.buttonblue));
					appointment.setBackground(getResources().getDrawable(
							R.drawable.buttonblue));
					}else if(color.equals("orange")){
						customization.setBackground(getResources().getDrawable(
								R.drawable.buttonorange));
						appointment.setBackground(getResources().getDrawable(
								R.drawable.buttonorange));
		
					}else if(color.equals("green")){
						customization.setBackground(getResources().getDrawable(
								R.drawable.buttongreen));
						appointment.setBackground(getResources().getDrawable(
								R.drawable.buttongreen));
		
					}else if(color.equals("teal")){
						customization.setBackground(getResources().getDrawable(
								R.drawable.buttonteal));
						appointment.setBackground(getResources().getDrawable(
								R.drawable.buttonteal));
		
					}


			}
	
	/**
	 * Its public (View) signature is the form a layout onClick attribute needs; finishing returns
	 * to whichever screen started this one.
	 */
	public void Back(View v){
		this.finish();
	}
	}
