/*
 * Lists the time slots between the from and to times chosen on Addservices, spaced by the service
 * duration, and lets the user tick several of them before handing the selection back. Its inputs
 * are copied from static fields of Addservices when the activity is constructed, so those fields
 * must be set before launch. onCreate builds the list. On every tap, the click listener rebuilds
 * the three static result strings from all checked rows, and save returns them in the result
 * intent. updateTime formats each generated slot as hh:mm:00 followed by AM or PM.
 */
package crm.software;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class serviceDuration extends FragmentActivity {

	ListView listView;
	ArrayList list;

	/**
	 * Copied from Addservices at construction; a later change there does not reach this screen.
	 */
	int finterHH = Addservices.finthour, durHH;
	String startdate = Addservices.startdate;
	String dHH = Addservices.durhour;
	int finterMM = Addservices.fintmin, durMM;
	String dMM = Addservices.durmin;
	/**
	 * Static, so they outlive the activity. str1 holds the checked start times, str5 the service
	 * date with each start, and str6 the service date with each end time, each joined by |.
	 */
	public static String str1;
	public static String str5;
	public static String str6;

	String serviceDate = Addservices.sdate1;

	int tinterHH = Addservices.tinthour;
	int tinterMM = Addservices.tintmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_duration);
		// On a recreated activity the previous selection strings are kept.
		if (savedInstanceState == null) {
			str1 = null;
			str5 = null;
			str6 = null;
		}
         listView = (ListView) findViewById(R.id.dulist);
         list = new ArrayList();
         
         /*             codeing for add time          */
        durHH = Integer.parseInt(dHH);
		durMM = Integer.parseInt(dMM);
		int startMinutes, endMinutes, durationMinutes, Diff;

		// Times become minutes since midnight. For example, from 09:00 to 11:00 with a duration of
		// 0h30 gives 540, 660 and 30, so Diff is 4 slots.
		startMinutes = (finterHH * 60) + finterMM;
		endMinutes = (tinterHH * 60) + tinterMM;
		durationMinutes = (durHH * 60) + durMM;

		// number of duration slots between the from and to time
		Diff = (endMinutes - startMinutes) / durationMinutes;
		// The warning is only shown and the method carries on. The else covers only the next
		// statement, so startdate is listed only for a valid range.
		if (endMinutes <= startMinutes) {
			alertbox("Message","please select Valid Duration, Service From & To Time");
		} else
		list.add(startdate);
		// startdate is the first slot, so Diff-1 more are generated. In the example, 570, 600 and
		// 630 give 09:30, 10:00 and 10:30. A count of zero or less adds nothing.
		int count = Diff - 1;
		int i, intHH, intMM;
		int slotMinutes = startMinutes;

		for (i = 0; i < count; i++) {
			slotMinutes += durationMinutes;
			intHH = slotMinutes / 60;    
			intMM = slotMinutes % 60;

			updateTime(intHH, intMM);
		}

		ArrayAdapter adapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_multiple_choice,
				android.R.id.text1, list);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Unticked positions can remain in this array with a false value, which is why the
				// loop skips them.
				SparseBooleanArray sp = listView.getCheckedItemPositions();
				int i;
				String result = "";
				String toTime = "";

				String strtext = "";
				String strtext1 = "";
				String strDate = "";
				str1 = null;
				str5 = null;
				str6 = null;
               

				for (i = 0; i < sp.size(); i++) {
					if (!sp.valueAt(i)) continue;
					
					// strtext is cleared after each row, so it holds only this row's label, e.g.
					// 09:30:00 AM.
					strtext += list.toArray()[sp.keyAt(i)];
					String[] parts = strtext.split(":");
					
					
					// Splitting on : gives the hour, the minute and "00 AM" or "00 PM". The hour
					// becomes 24-hour form, so 12 AM maps to 0 and 12 PM to 12.
					int d = Integer.parseInt(parts[0]) % 12 + (parts[2].endsWith("PM") ? 12 : 0);
					int e = Integer.parseInt(parts[1]);
					// Adds the duration plus the minute carry. For 10:45 PM with 0h30: d=22, e=45,
					// f=22+0+75/60=23, and the minutes are (45+30)%60=15, which gives 11:15:00 PM.
					int f = d+durHH+(e+durMM)/60;
					String HH,MM,timeSet = f % 24 < 12 ? "AM" : "PM";
					// Maps back to 1..12: 0 gives 12, 13 gives 1, and 12 stays 12.
					f = (f + 11) % 12 + 1;
					if(f<10){
						HH="0"+f;
					}else{
						HH=String.valueOf(f);
					}
					int g = (e+durMM)%60;
					if(g<10){
						MM="0"+g;
					}else{
						MM=String.valueOf(g);
					}
					toTime = HH + ":" + MM + ":00 " + timeSet;
					if(toTime!=""){
						strtext="";
					}					
					 
					
					
             // Each checked row appends to the running strings, and the trailing | is trimmed
             // every time. After the loop they hold every checked row in ascending position order.
             strDate = strDate+serviceDate+" "+list.toArray()[sp.keyAt(i)]+"|";
					str5 = strDate.substring(0,strDate.length()-1);	
				
				     	strtext1 += serviceDate+" "+toTime + "|";
					str6=strtext1.substring(0,strtext1.length()-1);
					
					
					result += list.toArray()[sp.keyAt(i)] + "|";
					str1 = result.substring(0,result.length() - 1);
					System.out.println(str6);
					
					 	
					
					
				}
			}
		});

	}

	public void Back(View v) {

		this.finish();
	}
	
	/* Return the selected times to Add Services  */
	
	public void save(View v){    
		// If nothing is ticked, all three extras are null.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("result", str1);
		returnIntent.putExtra("date", str5);
		returnIntent.putExtra("totime", str6);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Turns a 24-hour hour and minute into the list's 12-hour text: 13:05 becomes 01:05:00 PM,
	 * 0:30 becomes 12:30:00 AM, and 12:00 becomes 12:00:00 PM.
	 */
	private void updateTime(int hours, int mins) {

		String timeSet = "";
		if (hours > 12) {
			hours -= 12;
			timeSet = "PM";
		} else if (hours == 0) {
			hours += 12;
			timeSet = "AM";
		} else if (hours == 12)
			timeSet = "PM";
		else
			timeSet = "AM";

		String minutes = "";
		if (mins < 10)
			minutes = "0" + mins;
		else
			minutes = String.valueOf(mins);

		String hoursstr="";
		// Append in a StringBuilder
		if (hours < 10)
			hoursstr = "0" + hours;
		else
			hoursstr = String.valueOf(hours);
		
		String aTime = new StringBuilder().append(hoursstr).append(':')
				.append(minutes).append(":").append("00").append(' ')
				.append(timeSet).toString();

		list.add(aTime);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_service_duration, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Consumes the menu item without any further action.
		case R.id.selectbusi:

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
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
}
