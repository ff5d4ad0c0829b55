/*
 * Builds a checkable list of service start times by stepping from a from time to a to time in
 * steps of a service duration, all taken from static fields of Editservices. Tapping a row
 * rebuilds three pipe-joined strings in static fields: the checked start times, the same times
 * with a date prefix, and their end times with that date. save hands these back to the caller as
 * Intent extras and closes the activity.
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

public class serviceDuration1 extends FragmentActivity{
	/**
	 * These are copied from Editservices when the activity object is constructed, so those statics
	 * must be set before this screen is launched.
	 */
	int finterHH=Editservices.finthour;
	int finterMM=Editservices.fintmin;
	int tinterHH=Editservices.tinthour;
	int tinterMM=Editservices.tintmin;
	 String dHH=Editservices.durhour;
	String startdate=Editservices.startdate;
	String sdate2=Editservices.sdate1;
	  String dMM=Editservices.durmin;
	ListView listView ;
	 ArrayList list ;
	 int durHH,durMM;
	 /**
	  * Static, so the values live past this instance; onCreate clears them only on a fresh start,
	  * not when state is being restored.
	  */
	 public static String str1,str5,str6;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_duration1);
		getActionBar();
		
		listView = (ListView) findViewById(R.id.dulist);
		  list = new ArrayList();
		  if(savedInstanceState==null){str1=null;str5=null;str6=null;}
		  // A non-numeric duration string makes parseInt throw here.
		  durHH=Integer.parseInt(dHH);
		  durMM=Integer.parseInt(dMM);
		  // Times become minutes since midnight, e.g. 9:00 to 11:00 with a 30-minute duration
		  // gives st=540, et=660, Du=30 and howmany=4.
		  int st=finterHH*60+finterMM;
		  int et=tinterHH*60+tinterMM;
		  int Du=durHH*60+durMM;
		  // number of service slots that fit between the from and to times
		  int howmany=Du>0?(et-st)/Du:0;
		  if(et<=st){
			     alertbox("Message", "please select Valid Duration, Service From & To Time");
			    }
		  else
		  list.add(startdate);
		  // The first slot is the startdate entry already added, so only howmany-1 more are
		  // generated; with the example above these are 09:30, 10:00 and 10:30 AM.
		  for(int i=0;i<howmany-1;i++)
		  {st=st+Du;
		    int hh=st/60;
		    int mm=st%60;
			  	updateTime( hh , mm );
		  }
		  
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		        android.R.layout.simple_list_item_multiple_choice,
		        android.R.id.text1,list);
		    listView.setAdapter(adapter);
		    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		 
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		      @Override
		      public void onItemClick(AdapterView<?> parent, View view,
		          int position, long id) {
		    	  SparseBooleanArray sp =	listView.getCheckedItemPositions();
		    	String str = "", str3 = "" , str2 ="",str4="",str7="";
		    	// Cleared first so an empty selection leaves all three results null.
		    	str1=null;str5=null;str6=null;
		    	  for(int i =0;i<sp.size();i++) {
		    			  if (!sp.valueAt(i)) continue;
		    			  str4 = str4 + list.toArray()[sp.keyAt(i)];
		    int ho,min,dHH,dMM;
		    			  // end time of the slot: start time plus the service duration
		    			  String[] parts7 = str4.split(":");
		    			  String part66 = parts7[0];
		    			  // Turns the 12-hour text into a 24-hour hour, e.g. "01:30:00 PM" splits
		    			  // into "01", "30", "00 PM" and gives 1%12+12=13.
		    			  ho =Integer.parseInt(part66) % 12 + (parts7[2].endsWith("PM") ? 12 : 0);
		    			  String part777 = parts7[1];
		    			  min= Integer.parseInt(part777);
		    			  // The carry from the minutes is added to the hours, e.g. 13:30 plus
		    			  // 0h45m gives 13+0+1=14 and dMM=15.
		    			  dHH=ho+durHH+(min+durMM)/60;
		    			  String timeSet = dHH % 24 < 12 ? "AM" : "PM";
		    			  // Maps the 24-hour value back to 1..12, so 14 becomes 2 and the result
		    			  // reads "02:15:00 PM".
		    			  dHH = (dHH + 11) % 12 + 1;
		    			  String part7=""+dHH;
			    int ab = dHH;
			    if(ab<10){
			    	part7 = "0"+dHH;
			    }
		    			  dMM=(min+durMM)%60;
		    			 String part88=""+dMM;
		    			 if(dMM<10){
		    			  part88 = "0"+dMM;
		    			  }
		    			 
		    					  String part9 = "00 " + timeSet;
		    				
		    			 str7=part7+":"+part88+":"+part9;
		    			 if(str7!=""){
		    			str4="";
		    			 }
		        // Each checked row appends a date-prefixed entry, and the substring drops the
		        // trailing pipe.
		        str2=str2+sdate2+" "+ list.toArray()[sp.keyAt(i)]+"|";
		        str5=str2.substring(0, str2.length()-1);
		        str3=str3+sdate2+" "+ str7+"|";
		        str6=str3.substring(0, str3.length()-1);
		        str=str+list.toArray()[sp.keyAt(i)]+"|";
		        str1=str.substring(0, str.length()-1);
		        System.out.println(str6);
		        
		         
		      }}
		    });
		    }
	
	
	public void Back(View v){
		finish();
	}
	public void save(View vbv){
		Intent returnIntent = new Intent();                                      
		returnIntent.putExtra("result",str1);   
		returnIntent.putExtra("date",str5);
		returnIntent.putExtra("totime",str6);                 
		setResult(RESULT_OK,returnIntent);    
		finish();
		
		}
	/**
	 * Converts a 24-hour time to padded 12-hour text before appending it to the list, e.g. 13,5
	 * gives "01:05:00 PM" and 0,0 gives "12:00:00 AM".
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
	    String hour = "";
	    if (hours < 10)
	        hour = "0" + hours;
	    else
	        hour = String.valueOf(hours);
	    

	    String aTime = hour + ":" + minutes + ":00"+" " + timeSet;
	    list.add(aTime);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.menu_service_duration1, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case R.id.selectbusi:
	             
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	/**
	 * Shows a cancelable message dialog whose OK button only closes it.
	 */
	protected void alertbox(String title, String mymessage)
	   {
	      new AlertDialog.Builder(this)
	      .setMessage(mymessage)
	      .setTitle(title)
	      .setCancelable(true)
	      .setNeutralButton(android.R.string.ok,
	         new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton){}
	         })
	      .show();
	   }
}
