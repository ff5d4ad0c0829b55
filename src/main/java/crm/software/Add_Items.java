/*
 * Edits one invoice line of type item, expense, mileage or task. The user enters a description,
 * quantity and unit cost, attaches tax, discount and shipping entries, and the activity returns
 * the line as JSON to its caller through setResult. Launch extras set the line type, whether an
 * existing line is being edited (a non-empty data JSON plus an Id) and whether taxes are hidden.
 * Each attached entry is held as a JSON string in hashMap under an integer key; Addview_new
 * rebuilds every row from that map after each add or removal. Decimal places, the mileage unit,
 * the percent-or-flat rule and the saved presets come from a settings JSON that other screens hold
 * statically, and a background task fetches saved catalogue entries of the same type to prefill
 * the form.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Items extends FragmentActivity implements View.OnClickListener{
	LinearLayout taxes,add_tax;
	TextView itemnametext,quantitytext,unitcosttext,save;
	private Tracker mTracker;
	/**
	 * Request id passed to showDialog; onCreateDialog answers it with the time picker used for
	 * task durations.
	 */
	static final int TIME_DIALOG_ID=1111;
    private int hour;
    private int minute;
    private int day;
    private int month;
	private int year;
  	 private Calendar calendar;  
    /**
     * time stays empty until the task quantity field is tapped, and updateTime writes into the
     * quantity only after that; digit holds the DecimalFormat pattern chosen in settings_Data.
     */
    String type,data,Default_taxes,time="",colorfeatures,amount,symbol="",token,vendorid,key,digit="",amountstart,tdsformat,str2;
    private static final String TAG = Add_Items.class.getSimpleName(); 
    EditText item_name,ed_quantity,ed_cost;
    RelativeLayout rel,backcolor,cust;
   	UserSessionManager session;
	/**
	 * tag is the key the next attached entry gets in hashMap; Addview1 bumps it once per row
	 * drawn, so once a rebuild has drawn the new entry's row the next key lies above the keys in
	 * use. Id is echoed back to the caller unchanged.
	 */
	int tag=0,Id;
	/**
	 * jsonArray gathers the attached entries for the result in save; Result_jsonArray holds the
	 * fetched catalogue entries, index for index with the names shown in the pick list.
	 */
	JSONArray jsonArray=new JSONArray(),Result_jsonArray=new JSONArray();
	JSONObject line_item=new JSONObject();
	/**
	 * Attached entries keyed by tag, each a JSON string with item_type, item_name, amount and
	 * sometimes defaults; iteration follows HashMap order, not the order the user added them.
	 */
	HashMap<Integer,String> hashMap=new HashMap<Integer,String>();
	/**
	 * Presets from settings keyed by a letter for their kind plus their position in the matching
	 * spinner list.
	 */
	HashMap<String,String> taxlist_hashmap=new HashMap<String,String>();
	List<String> tax_list=new ArrayList<>();
	List<String> discount_list=new ArrayList<>();
	List<String> shipping_list=new ArrayList<>();
	String URL=globalclass.DomainURL;
	/**
	 * Endpoint queried by ImageDownload for the saved catalogue entries.
	 */
	private String EMPLOYEE_SERVICE_URI = URL + "/invoice/getsavedlist";
	String permission,stafid,mileageunit="";
	/**
	 * Read when the activity object is constructed; onCreate falls back to other screens' copies
	 * while it is still empty.
	 */
	String settings_Data=All_Estimates.settings_Data;
	LinearLayout unitcostlayout,quantitylayout;
	DecimalFormat format;
	private String name = "Add Invoice Screen";
	/** Called when the activity is first created. */
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add__items);
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
		mTracker = application.getDefaultTracker();	
		// The first non-empty settings string among the four screens wins; settings_Data() parses
		// it further down, so this chain has to run first.
		if(settings_Data.equals("")){
			settings_Data=All_Invoice_web.settings_Data;
		}
		if(settings_Data.equals("")){
			settings_Data=All_Bills.settings_Data;
		}
		if(settings_Data.equals("")){
			settings_Data=Time_track.settings_Data;
		}
		session = new UserSessionManager(getApplicationContext());
		key=session.getUserDetails().get("key");
		token=session.getUserDetails().get("token");
		vendorid=session.getUserDetails().get("id");
		stafid=session.getUserDetails().get("sno");
		permission=session.getUserDetails().get("permi");
		String colorfea=session.getUserDetails().get("colorfeatures");
		
		rel=(RelativeLayout) findViewById(R.id.rel);
		backcolor=(RelativeLayout) findViewById(R.id.backcolor);
		cust=(RelativeLayout) findViewById(R.id.cust);
		// colorfeatures keeps the session's colour choice for invoices, which backgroungcolor
		// compares against four names.
		try {
			JSONObject jsonObj = new JSONObject(colorfea);
			colorfeatures=jsonObj.getString("Invoice");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The current hour and minute become the picker's starting time; the updateTime call
		// writes nothing yet because time is still empty.
		calendar=Calendar.getInstance();
		 year=calendar.get(Calendar.YEAR);
		 month=calendar.get(Calendar.MONTH);
		 day=calendar.get(Calendar.DAY_OF_MONTH);
		 hour=calendar.get(Calendar.HOUR_OF_DAY);
	     minute=calendar.get(Calendar.MINUTE);
	     updateTime(hour,minute);
       	add_tax=(LinearLayout) findViewById(R.id.add_tax);
       	itemnametext=(TextView) findViewById(R.id.itemnametext);
       	quantitytext=(TextView) findViewById(R.id.quantitytext);
       	unitcosttext=(TextView) findViewById(R.id.unitcosttext);
       	save=(TextView) findViewById(R.id.save);		
       	item_name=(EditText) findViewById(R.id.item_name);
       	ed_quantity=(EditText) findViewById(R.id.ed_quantity);
       	ed_cost=(EditText) findViewById(R.id.ed_cost);		
       	quantitylayout=(LinearLayout) findViewById(R.id.quantitylayout);
       	unitcostlayout=(LinearLayout) findViewById(R.id.unitcostlayout);
       	taxes=(LinearLayout) findViewById(R.id.taxes);
       	
		Intent main=getIntent();
		// type, data and Default_taxes are compared with equals without a null check, so callers
		// have to supply all three extras.
		type=main.getStringExtra("type");
		data=main.getStringExtra("data");
		Default_taxes=main.getStringExtra("Default_taxes");
		 // A Default_taxes value of yes hides the tax area.
		 if(Default_taxes.equals("yes")){
		   	 taxes.setVisibility(View.GONE);
		    }
		// Must run before update(): it builds format and the preset lists, and update's row
		// rebuild formats every amount with format.
		settings_Data();
		
		// A non-empty data extra means edit mode: the fields and attached entries are refilled
		// from it and the button reads Update.
		if(!data.equals("")){
			Id=main.getIntExtra("Id", 0);
			save.setText("Update  ");
			update();	
		}		
		
		backgroungcolor();		
	    if(type.equals("item")){		  
	    	itemnametext.setText("Item Name/Description");
	    	quantitytext.setText("Quantity");
	    	unitcosttext.setText("Unit Cost");
		    
	    }
	    else if(type.equals("expense")){
	    	// Expenses are a single amount, so quantity is hidden and forced to 1, replacing
	    	// whatever update() filled in.
	    	quantitylayout.setVisibility(View.GONE);
	    	itemnametext.setText("Expense Name/Description");
	    	ed_quantity.setText("1");
	    	quantitytext.setText("Quantity");
	    	unitcosttext.setText("Amount");
	    	
	    }
	    else if(type.equals("mileage")){
	    	itemnametext.setText("Trip Name/Description");
	    	// Mileage lines label the quantity with the distance unit from settings.
	    	quantitytext.setText(mileageunit);
	    	unitcosttext.setText("Unit Cost");
	    	
	    } else if (type.equals("task")){
	    	itemnametext.setText("Task Name/Description");
	    	quantitytext.setText("Quantity");
	    	unitcosttext.setText("Unit Cost");
	    	// A task quantity is a duration written as hours.minutes and set only through the time
	    	// picker; picking 9:05 fills 09.05, later read as 9 + 5/60 hours.
	    	ed_quantity.setHint("hh.mm");
	    	ed_quantity.setFocusable(false);
	    	ed_quantity.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// time is set after showDialog is called, but the picker callback fires only
					// once the user confirms, by which point the flag is in place.
					showDialog(TIME_DIALOG_ID);
					time="time";
				}
			});
	    }
	    
	}
	/**
	 * Tints the title bar, the cust area and the page background to the session's invoice colour;
	 * a value other than blue, orange, green or teal leaves the layout's own backgrounds.
	 */
	private void backgroungcolor(){
		if(colorfeatures.equals("blue")){
		   rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		   
	   } else if(colorfeatures.equals("orange")){
		   rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		   
	   }else if(colorfeatures.equals("green")){
		   rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		   
	   }else if(colorfeatures.equals("teal")){
		   rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		   
	   }
		if(colorfeatures.equals("blue")){
		   cust.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		   
	   } else if(colorfeatures.equals("orange")){
		   cust.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		   
	   }else if(colorfeatures.equals("green")){
		   cust.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		   
	   }else if(colorfeatures.equals("teal")){
		   cust.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		   
	   }
		if(colorfeatures.equals("blue")){
		   backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
		   
	   } else if(colorfeatures.equals("orange")){
		   backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
		   
	   }else if(colorfeatures.equals("green")){
		   backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
		   
	   }else if(colorfeatures.equals("teal")){
		   backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
		   
	   }
	}
	/**
	 * Parses the first object of the settings array: it sets the number pattern, the mileage unit
	 * and tdsformat, and sorts each tds preset into the tax, discount or shipping list. Each list
	 * starts with a placeholder, so spinner position 0 means nothing chosen.
	 */
	private void settings_Data() {
		tax_list.add("Choose Tax");
		discount_list.add("Choose Discount");
		shipping_list.add("Choose shipping");
		// Counters start at 1 because position 0 of each list is the placeholder, so spinner
		// position n maps straight to key "a"+n, "b"+n or "c"+n.
		int constent1=1,constent2=1,constent3=1;
		try {
			JSONArray jsonArray = new JSONArray(settings_Data);
			JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());
			String decimalplaces=jsonObject.getString("decimalplaces");
			mileageunit=jsonObject.getString("mileageunit");
			tdsformat=jsonObject.getString("tdsformat");
			// decimalplaces picks the pattern, e.g. 2 gives 0.00, so 37.5 is shown as 37.50; a
			// value outside 0 to 4 leaves digit as it was.
			if(decimalplaces.equals("0"))
	         {
	        	 digit="0";
	         }
	        else if(decimalplaces.equals("1"))
	        {
	        	digit="0.0";
	        }
	        else if(decimalplaces.equals("2"))
	        {
	        	digit="0.00";
	        }
	        else if(decimalplaces.equals("3"))
	        {
	        	digit="0.000";
	        }
	        else if(decimalplaces.equals("4"))
	        {
	        	digit="0.0000";
	        }
			 format=new DecimalFormat(digit);
			 JSONArray js = new JSONArray(jsonObject.getString("tds"));
			 // keys: "a" = tax, "b" = discount, "c" = shipping, followed by the position in the matching spinner list
			  for (int i = 0; i < js.length(); i++) {
				  // A preset whose item_type is none of the three kinds is skipped and gets no
				  // key.
				  JSONObject tax_ob= new JSONObject(js.get(i).toString());
				  String type = tax_ob.getString("item_type");
				  if(type.equals("tax")){
					  tax_list.add(tax_ob.getString("item_name"));
					  taxlist_hashmap.put("a"+constent1, tax_ob.toString());
					  constent1++;
				  } else if(type.equals("discount")){
					  discount_list.add(tax_ob.getString("item_name"));
					  taxlist_hashmap.put("b"+constent2, tax_ob.toString());
					  constent2++;
				  } else if(type.equals("shipping")){
					  shipping_list.add(tax_ob.getString("item_name"));
					  taxlist_hashmap.put("c"+constent3, tax_ob.toString());
					  constent3++;
				  }
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Refills the form from the line being edited and replays each of its pricing_items through
	 * hashMap and Addview_new, one rebuild per entry, so each entry's row is drawn and tag
	 * advanced before the next entry takes a key.
	 */
	private void update() {
		try {
			JSONObject jsonObject = new JSONObject(data);
			item_name.setText(jsonObject.getString("line_item_description"));
			ed_quantity.setText(jsonObject.getString("line_item_quantity"));
			ed_cost.setText(jsonObject.getString("line_item_unit_price"));
			JSONArray jsonArray =jsonObject.getJSONArray("pricing_items");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = new JSONObject(jsonArray.get(i).toString());
				String name = obj.getString("item_name");
				String  am = obj.getString("amount");
				hashMap.put(tag,obj.toString());
				Addview_new();
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	public void Back(View V){
		finish();
	}

	public void choose_item(View V){
		// Loads the saved catalogue on a background thread; the pick dialog opens when the load
		// finishes.
		new ImageDownload().execute("");
	}	

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only TIME_DIALOG_ID is answered; the picker opens at the last chosen hour and minute in
		// 12-hour mode.
		switch (id) {
		case TIME_DIALOG_ID:
			// set time picker as current time
			return new TimePickerDialog(this, timePickerListener, hour, minute,
					false);
		}
		return null;
	}
	
	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// Stores the picked time so a reopened picker starts there, then writes it into the
		// quantity field.
		public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
			hour = selectedHour;
			minute = selectedMinute;
			// set current time into textview
			updateTime(hour,minute);
		}
	};
	/**
	 * Zero-pads hours and minutes to two digits and joins them with a dot, e.g. 14 and 7 give
	 * 14.07; nothing is written unless a task quantity tap has set time.
	 */
	private void updateTime(int hours, int mins) {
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
		
		if(time.equals("time")){
			String aTime=new StringBuilder().append(hour)
                   .append('.').append(minutes).toString();
			ed_quantity.setText(aTime);
		}	
	}
	/**
	 * Checks the three fields, gathers every attached entry into pricing_items, computes the line
	 * amount for the line type and returns it with the description, the calculation text and Id
	 * before closing.
	 */
	public void save(View V){	
		if (item_name.getText().toString().equals("")) {
			alertbox("Message", "Enter Item Name/Description");
		} else if (ed_quantity.getText().toString().equals("")) {
			alertbox("Message", "Enter Quantity");
		} else if (ed_cost.getText().toString().equals("")) {
			alertbox("Message", "Enter unitcosttext");
		}
		else{
			
			try {
				// Entries enter pricing_items in HashMap iteration order.
				Set<Integer> setita=hashMap.keySet();
				Iterator<Integer> it=setita.iterator();
				while (it.hasNext()) {
					int  key1=(int) it.next();
					String value=hashMap.get(key1);
					JSONObject jsonObject=new JSONObject(value);
					jsonArray.put(jsonObject);
				}
				line_item.put("line_item_type", type);
				line_item.put("line_item_description", item_name.getText().toString());
				line_item.put("line_item_quantity", ed_quantity.getText().toString());
				// The unit price is stored rounded to the settings' decimal places.
				line_item.put("line_item_unit_price", format.format(Double.parseDouble(ed_cost.getText().toString())));
				line_item.put("pricing_items", jsonArray);
				if(type.equals("expense")){
					// An expense amount is the cost itself and calcu is empty, since there is no
					// quantity to show.
					amount=ed_cost.getText().toString();
					
		        	Intent returnIntent = new Intent();
		        	returnIntent.putExtra("pricing_items", line_item.toString());
		        	returnIntent.putExtra("name_description",item_name.getText().toString());
					returnIntent.putExtra("amount",format.format(Double.parseDouble(amount)));
					returnIntent.putExtra("calcu", "");
					returnIntent.putExtra("Id", Id);
					setResult(RESULT_OK,returnIntent);
					finish();
				}
				else if (type.equals("task")){
					// Task amount is hours times rate plus minutes over 60 times rate: 02.30 at 40
					// gives 2*40 + 0.5*40 = 100. A value with no dot counts as whole hours.
					double amo = Double.parseDouble(ed_cost.getText().toString());
					String  time[] = ed_quantity.getText().toString().split("\\.");
					int hour = Integer.parseInt(time[0]);
					Double hhmin = time.length > 1 ? Integer.parseInt(time[1])/60.0 : 0.0;
					Double total = (hour*amo )+ (hhmin*amo);
					String amounttotal = format.format(total);
								Intent returnIntent = new Intent();
								returnIntent.putExtra("pricing_items", line_item.toString());
								returnIntent.putExtra("name_description",item_name.getText().toString());
								returnIntent.putExtra("amount",amounttotal);
								returnIntent.putExtra("calcu",ed_quantity.getText().toString()+" * "+ed_cost.getText().toString());
								returnIntent.putExtra("Id", Id);
								setResult(RESULT_OK,returnIntent);
								finish();
				}
				else{
					// Other types multiply quantity by cost, e.g. 3 * 12.5 = 37.5, returned
					// formatted, with calcu 3 * 12.5 for the caller to display.
					double d=Double.parseDouble(ed_quantity.getText().toString());
					double dd=Double.parseDouble(ed_cost.getText().toString());
					amount=String.valueOf(d*dd);
					
		        	Intent returnIntent = new Intent();
		        	returnIntent.putExtra("pricing_items", line_item.toString());
		        	returnIntent.putExtra("name_description",item_name.getText().toString());
					returnIntent.putExtra("amount",format.format(Double.parseDouble(amount)));
					returnIntent.putExtra("calcu",ed_quantity.getText().toString()+" * "+ed_cost.getText().toString());
					returnIntent.putExtra("Id", Id);
					setResult(RESULT_OK,returnIntent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Tax, discount and shipping each demand all three fields first, because Addview_new parses
	 * quantity and cost to price the rows.
	 */
	public void tax(View V){
		if (item_name.getText().toString().equals("")) {
			alertbox("Message", "Enter Item Name/Description");
		} else if (ed_quantity.getText().toString().equals("")) {
			alertbox("Message", "Enter Quantity");
		} else if (ed_cost.getText().toString().equals("")) {
			alertbox("Message", "Enter unitcosttext");
		}
		else{
			// Shows the saved taxes in a spinner beside a New Tax button; choosing a preset or
			// saving a new one stores it under the current tag and rebuilds the rows.
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View convertview = inflater.inflate(R.layout.choose_item, null);
			alertdialog.setView(convertview);
			final	Spinner spinner=(Spinner) convertview.findViewById(R.id.chooselist);
			final Button newtax=(Button) convertview.findViewById(R.id.newtax);
			final AlertDialog dlg = alertdialog.show();
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, tax_list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				 public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
					 // Position 0 is the placeholder; a spinner reports its initial selection when
					 // shown, so ignoring 0 keeps the dialog from adding anything on its own.
					 if(pos==0){			
						
					 }else{
						try {							
							// Only the preset's name and amount are copied into the new entry.
							JSONObject jsonObject= new JSONObject(taxlist_hashmap.get("a"+pos));
							String  ss= jsonObject.getString("amount");
							String  name= jsonObject.getString("item_name");
							dlg.dismiss();								
							JSONObject taxObject=new JSONObject();
							taxObject.put("item_type", "tax");
							taxObject.put("item_name", name);
							taxObject.put("amount", ss);
							hashMap.put(tag,taxObject.toString());
							Addview_new();							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 }
				 }
				public void onNothingSelected(AdapterView<?> arg0) {	
				}
			});
			newtax.setOnClickListener(new View.OnClickListener() {	
				@Override			
				public void onClick(View v) {
					dlg.dismiss();
					AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Items.this);
					LayoutInflater inflater = getLayoutInflater();
					View convertview = inflater.inflate(R.layout.choose_add_item, null);
					alertdialog.setView(convertview);
					final	EditText name=(EditText) convertview.findViewById(R.id.name);
					final	EditText rate=(EditText) convertview.findViewById(R.id.rate);
					final Button add=(Button) convertview.findViewById(R.id.add);
					final Button cancels=(Button) convertview.findViewById(R.id.cancels);
					final CheckBox checkBox=(CheckBox) convertview.findViewById(R.id.checkbox);
					final AlertDialog dlg1 = alertdialog.show();	
					add.setOnClickListener(new View.OnClickListener() {	
						@Override			
						public void onClick(View v) {
							if (name.getText().toString().equals("")) {
								alertbox("Message", "Enter Tax Name");
							}
							else if (rate.getText().toString().equals("")) {
								alertbox("Message", "Enter Tax Rate");
							}
							else{
								String ss;
								// With tdsformat 1 the typed rate becomes a percentage, e.g. 18
								// becomes 18%, which Addview_new charges on the discounted amount;
								// otherwise it is a flat sum.
								if(tdsformat.equals("1")){
							    	ss=rate.getText().toString()+"%";
							     }else{
							    	 ss=rate.getText().toString();  
							     }
								dlg1.dismiss();								
								// defaults records the checkbox as 1 or 0 and is passed along
								// inside the entry; nothing here reads it back.
								String defaults = null;
								if(checkBox.isChecked()){
								defaults="1";}
								else{
								defaults="0";}
								JSONObject jsonObject=new JSONObject();
								try {
									jsonObject.put("item_type", "tax");
									jsonObject.put("item_name", name.getText().toString());
									jsonObject.put("amount", ss);
									jsonObject.put("defaults", defaults);
									hashMap.put(tag,jsonObject.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Addview_new();
							}
						}
					});    
					cancels.setOnClickListener(new View.OnClickListener() {	
						@Override			
						public void onClick(View v) {
							dlg1.dismiss();
						}
					});    
				}
			});
		}
	}
	/**
	 * Redraws every attached entry from hashMap. The base is quantity times cost, with task
	 * quantities converted from hours.minutes and expenses using the cost alone; discounts are
	 * totalled first so that percentage taxes can be charged on the discounted amount.
	 */
	private void Addview_new () { 
	  try {
		  	add_tax.removeAllViews();
		  	 Double quantity = null,amount,it_amo,item_amount; 
		  	  if(!type.equals("expense")){
			    	  if(type.equals("task")){
			    		  // e.g. 01.45 becomes 1 + 45/60 = 1.75 hours.
			    		  String hm[] = ed_quantity.getText().toString().split("\\.");
			    		  quantity = Integer.parseInt(hm[0]) + (hm.length > 1 ? Integer.parseInt(hm[1])/60.0 : 0.0);
			    	  }else{
			    	  quantity =Double.parseDouble(ed_quantity.getText().toString());
			    	  }
			    	  amount = Double.parseDouble(ed_cost.getText().toString());
			    		// quantity now holds the line's gross amount rather than a count, and the
			    		// later steps use it as the base.
			    		quantity=quantity*amount;
			    		
			    	}else{
			    		amount = Double.parseDouble(ed_cost.getText().toString());
			    		quantity=amount;
			    	}
		  	    // Percentage and flat discounts are summed apart because the first scale with the
		  	    // base and the second do not.
		  	    Double total_disc = 0.0,total_disc_per=0.0;
		  	  	Set set2 = hashMap.keySet();
				Iterator iterator2 = set2.iterator();
				while(iterator2.hasNext()) {
					int key = (Integer)iterator2.next();
					String value=hashMap.get(key);
					JSONObject jsonObject=new JSONObject(value);
					String type=jsonObject.getString("item_type");
					if(type.equals("discount")){
						String toteldiscount=jsonObject.getString("amount");		
						if(toteldiscount.contains("%")){
						    total_disc_per=total_disc_per+Double.parseDouble(toteldiscount.replace("%",""));
						}else{
						total_disc=total_disc+Double.parseDouble(toteldiscount);
						}
					}
				}
				// taxes are charged on the line amount after all discounts
				it_amo=quantity*((total_disc_per/100));
				// e.g. a base of 100 with 10% and a flat 5 off: it_amo = 10, item_amount = 85, and
				// an 18% tax then shows 15.30 at two decimals.
				item_amount=(quantity-(it_amo+total_disc));
	  	 	Set set = hashMap.keySet();
			Iterator iterator = set.iterator();
			while(iterator.hasNext()) {
				int key = (Integer)iterator.next();
				String value=hashMap.get(key);
				JSONObject jsonObject=new JSONObject(value);
				 // This local type shadows the line type field inside the loop.
				 String type=jsonObject.getString("item_type");
				 if(type.equals("tax")){
					 String toteldiscount=jsonObject.getString("amount");		
							if(toteldiscount.contains("%")){
								String ss=jsonObject.getString("amount");
								Double amo=item_amount*(Double.valueOf(ss.replace("%","").toString())/100);
								String sss=String.valueOf(format.format(amo));
								String data= jsonObject.getString("item_name")+" ("+ss+") = "+symbol+" "+sss;
								Addview1(data,key);
							}
							else{
								String ss=jsonObject.getString("amount");
								// A flat tax shows its amount twice, once as the rate and once as
								// the value.
								String data= jsonObject.getString("item_name")+" ("+format.format(Double.parseDouble(ss))+") = "+symbol+" "+format.format(Double.parseDouble(ss));
								Addview1(data,key);
								
							}
		
				 }
				 else if(type.equals("discount")){
					 String toteldiscount=jsonObject.getString("amount");		
						if(toteldiscount.contains("%")){
							String ss=jsonObject.getString("amount");
							// Percentage discounts are shown against the gross base, not the
							// discounted one, so 10% of 100 shows 10.
							Double amo=quantity*(Double.valueOf(ss.replace("%","").toString())/100);
							String sss=String.valueOf(format.format(amo));
							String data= jsonObject.getString("item_name")+" ("+ss+") = "+symbol+" "+sss;
							Addview1(data,key);
						}
						else{
							String ss=jsonObject.getString("amount");
							String data= jsonObject.getString("item_name")+" ("+format.format(Double.parseDouble(ss))+") = "+symbol+" "+format.format(Double.parseDouble(ss));
							Addview1(data,key);
						}
				}
				 else if(type.equals("shipping")){
					 // Shipping is treated as a flat amount; its value is parsed with no percent
					 // handling.
					 String ss=jsonObject.getString("amount");
					 String data= jsonObject.getString("item_name")+" ("+format.format(Double.parseDouble(ss))+") = "+symbol+" "+format.format(Double.parseDouble(ss));
					 Addview1(data,key);
				 }
			}
			  
		}catch (JSONException e1) {
			e1.printStackTrace();
		}
		  
	}
	/**
	 * Inflates one row showing the label, gives the row and its close button the entry key as id
	 * and tag, and advances tag. Only the close button carries a tag, so in onClick a tap on the
	 * row body does nothing.
	 */
	private void Addview1(String data,int id) {
		LayoutInflater inflater1 = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);           
		View tableLayout = inflater1.inflate(R.layout.add_tax, null);     
		    tableLayout.setId(id);
		    tableLayout.setOnClickListener(this);
			TextView textView1=(TextView)tableLayout.findViewById(R.id.datas);
			ImageButton imageButton=(ImageButton) tableLayout.findViewById(R.id.close);
		 	imageButton.setTag(id);
		 	imageButton.setOnClickListener(this);
			textView1.setText(data);
			add_tax.addView(tableLayout);
			tag++;
			
	}
/**
 * Same flow as tax but with the discount presets under b keys; a new discount's rate likewise
 * becomes a percentage when tdsformat is 1.
 */
public void discount(View V){
	if (item_name.getText().toString().equals("")) {
			alertbox("Message", "Enter Item Name/Description");
		} else if (ed_quantity.getText().toString().equals("")) {
			alertbox("Message", "Enter Quantity");
		} else if (ed_cost.getText().toString().equals("")) {
			alertbox("Message", "Enter unitcosttext");
		}
		else{
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View convertview = inflater.inflate(R.layout.choose_item, null);
			alertdialog.setView(convertview);
			final	Spinner spinner=(Spinner) convertview.findViewById(R.id.chooselist);
			final Button newtax=(Button) convertview.findViewById(R.id.newtax);
			newtax.setText("New Discount");
			final AlertDialog dlg = alertdialog.show();
		
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, discount_list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
			spinner.setAdapter(dataAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
		        	
		        	if(pos==0){		        		
		        	}else{
		        		try {		        		
		        			JSONObject jsonObject= new JSONObject(taxlist_hashmap.get("b"+pos));
	        				String  ss= jsonObject.getString("amount");		        		
	        				String  name= jsonObject.getString("item_name");
	        				dlg.dismiss();								
	        				JSONObject taxObject=new JSONObject();
	        				taxObject.put("item_type", "discount");
	        				taxObject.put("item_name", name);
	        				taxObject.put("amount", ss);
	        				hashMap.put(tag,taxObject.toString());
	        				Addview_new();
		        				
						} catch (JSONException e) {
							e.printStackTrace();
						}
		        	}	
		        }

				public void onNothingSelected(AdapterView<?> arg0) {		
				}
		    });
			newtax.setOnClickListener(new View.OnClickListener() {	
				@Override			
				public void onClick(View v) {
					dlg.dismiss();
					AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Items.this);
					LayoutInflater inflater = getLayoutInflater();
					View convertview = inflater.inflate(R.layout.choose_add_item, null);
					alertdialog.setView(convertview);
					final	EditText name=(EditText) convertview.findViewById(R.id.name);
					name.setHint("Discount Name");
					final	EditText rate=(EditText) convertview.findViewById(R.id.rate);
					final Button add=(Button) convertview.findViewById(R.id.add);
					final Button cancels=(Button) convertview.findViewById(R.id.cancels);
					final CheckBox checkBox=(CheckBox) convertview.findViewById(R.id.checkbox);
					final AlertDialog dlg1 = alertdialog.show();	
					add.setOnClickListener(new View.OnClickListener() {	
						@Override			
						public void onClick(View v) {
							if (name.getText().toString().equals("")) {
								alertbox("Message", "Enter Discount Name");
							}
							else if (rate.getText().toString().equals("")) {
								alertbox("Message", "Enter Discount Rate");
							}
							else{
								String ss;
								if(tdsformat.equals("1")){
							    	ss=rate.getText().toString()+"%";
							     }else{
							    	 ss=rate.getText().toString();  
							     }
								dlg1.dismiss();								
								String defaults = null;
								if(checkBox.isChecked()){
								defaults="1";}
								else{
								defaults="0";}
								System.out.println(data);
								JSONObject jsonObject=new JSONObject();
								try {
									jsonObject.put("item_type", "discount");
									jsonObject.put("item_name", name.getText().toString());
									jsonObject.put("amount", ss);
									jsonObject.put("defaults", defaults);
									hashMap.put(tag,jsonObject.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Addview_new();
							}
						}
					});    
					cancels.setOnClickListener(new View.OnClickListener() {	
						@Override			
						public void onClick(View v) {
							dlg1.dismiss();
						}
					});    
				}
			});
		}
	}
/**
 * Same flow for shipping with c keys. Shipping amounts added here are stored already formatted and
 * with no percent sign, whatever tdsformat says.
 */
public void shipping(View V){
	if (item_name.getText().toString().equals("")) {
		alertbox("Message", "Enter Item Name/Description");
	} else if (ed_quantity.getText().toString().equals("")) {
		alertbox("Message", "Enter Quantity");
	} else if (ed_cost.getText().toString().equals("")) {
		alertbox("Message", "Enter unitcosttext");
	} else{
			AlertDialog.Builder alertdialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View convertview = inflater.inflate(R.layout.choose_item, null);
			alertdialog.setView(convertview);
			final Spinner spinner=(Spinner) convertview.findViewById(R.id.chooselist);
			final Button newtax=(Button) convertview.findViewById(R.id.newtax);
			newtax.setText("New Shipping");
			final AlertDialog dlg = alertdialog.show();
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, shipping_list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
			spinner.setAdapter(dataAdapter);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			    public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
			    	if(pos==0){		        		
			        	}else{
			        		try {		        		
			        			JSONObject jsonObject= new JSONObject(taxlist_hashmap.get("c"+pos));
		        				String  ss= jsonObject.getString("amount");		        		
		        				String  name= jsonObject.getString("item_name");		        				
		        				dlg.dismiss();								
		        				JSONObject taxObject=new JSONObject();
		        				taxObject.put("item_type", "shipping");
		        				taxObject.put("item_name", name);
		        				taxObject.put("amount", format.format(Double.parseDouble(ss)));
		        				hashMap.put(tag,taxObject.toString());
		        				Addview_new();
		        				
							} catch (JSONException e) {
								e.printStackTrace();
							}
			        	}
			    }

				public void onNothingSelected(AdapterView<?> arg0) {		
				}
			});
			newtax.setOnClickListener(new View.OnClickListener() {	
				@Override			
				public void onClick(View v) {
					dlg.dismiss();
					AlertDialog.Builder alertdialog = new AlertDialog.Builder(Add_Items.this);
					LayoutInflater inflater = getLayoutInflater();
					View convertview = inflater.inflate(R.layout.choose_add_item, null);
					alertdialog.setView(convertview);
					final	EditText name=(EditText) convertview.findViewById(R.id.name);
					final	EditText rate=(EditText) convertview.findViewById(R.id.rate);
					name.setHint("Shipping Name");
					final Button add=(Button) convertview.findViewById(R.id.add);
					final Button cancels=(Button) convertview.findViewById(R.id.cancels);
					final CheckBox checkBox=(CheckBox) convertview.findViewById(R.id.checkbox);
					final AlertDialog dlg1 = alertdialog.show();	
					add.setOnClickListener(new View.OnClickListener() {	
						@Override			
						public void onClick(View v) {
							if (name.getText().toString().equals("")) {
								alertbox("Message", "Enter Shipping Name");
							}
							else if (rate.getText().toString().equals("")) {
								alertbox("Message", "Enter Shipping Rate");
							}
							else{
								// The typed rate has to parse as a number; the data label built
								// from it is only printed.
								double d=Double.parseDouble(rate.getText().toString());
								String ss=format.format(d);
								dlg1.dismiss();	
								String data=name.getText().toString()+" ("+ss+") = "+symbol+" "+d;
							
								String defaults = null;
								if(checkBox.isChecked()){
								defaults="1";}
								else{
								defaults="0";}
								System.out.println(data);
								JSONObject jsonObject=new JSONObject();
								try {
									jsonObject.put("item_type", "shipping");
									jsonObject.put("item_name", name.getText().toString());
									jsonObject.put("amount", format.format(d));
									jsonObject.put("defaults", defaults);
									hashMap.put(tag,jsonObject.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Addview_new();
								
							}
						}
					});    
					cancels.setOnClickListener(new View.OnClickListener() {	
						@Override			
						public void onClick(View v) {
							dlg1.dismiss();
						}
					});    
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();	
			Object k= v.getTag();		
		if(k!=null){
			int s=(int) v.getTag();	
			View tableRow2=add_tax.findViewById(s);
			add_tax.removeView(tableRow2);
			hashMap.remove(s);
			// The rebuild parses both fields, so it is skipped while either is empty and the
			// remaining rows stay as drawn.
			if (!ed_quantity.getText().toString().equals("") && !ed_cost.getText().toString().equals("")) {
				Addview_new();
			}
			Toast.makeText(getApplicationContext(),"removed", Toast.LENGTH_LONG).show();
		}
			
	}
	/******Alert Box Function*****/
	
	protected void alertbox(String title, String mymessage) {
		// Shows a dismissable message with a single OK button that only closes it; used for the
		// validation prompts.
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
	 * Fetches the vendor's saved catalogue entries, keeps those whose propertytype equals the line
	 * type, and lets the user pick one to prefill the form.
	 */
	private class ImageDownload extends AsyncTask<String, String, String>{
		ProgressDialog progress;
		ArrayList<String> list_array= new ArrayList<String>();
		protected void onPreExecute() {
			super.onPreExecute();
			progress= new ProgressDialog(Add_Items.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		protected String doInBackground(String... params) {
			String response3;
			String strResponse = null;
			try {
				JSONObject jsonobj1 = new JSONObject();
				// Reset on each run so that positions in the pick list match Result_jsonArray,
				// which receives the same entries in the same order.
				Result_jsonArray=new JSONArray();
				jsonobj1.put("venid", vendorid);
				String jso = jsonobj1.toString();
				
				// Posts the vendor id as JSON along with the session token and key; the reply is
				// parsed as a JSON array.
				response3 =httpclass.httpclass( Add_Items.this, jso, token, key,  EMPLOYEE_SERVICE_URI);
				System.out.println(response3);
				  JSONArray jsonArray=new JSONArray(response3);
				  for(int i=0;i<jsonArray.length();i++){
				    JSONObject jsonObject1=new JSONObject(jsonArray.getJSONObject(i).toString());
				    String propertytype=jsonObject1.getString("propertytype");
				    if(propertytype.equals(type)){
				     Result_jsonArray.put(jsonObject1);
				     list_array.add(jsonObject1.getString("propertyname"));
				    }
				  }	
			}catch (Exception e) {
				e.printStackTrace();
				strResponse = "Exception";
				return strResponse;
			}
			return strResponse;
	}
		protected void onPostExecute(String strResponse) {
			super.onPostExecute(strResponse);	
			progress.dismiss();
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(Add_Items.this);	
				LayoutInflater inflater = getLayoutInflater();
				View convertView = inflater.inflate(R.layout.listvi, null);
				alertDialog.setView(convertView);
				   ListView lvss1 = (ListView) convertView.findViewById(R.id.listview);
				   ArrayAdapter<String> titleAdapter1 = new ArrayAdapter<>(Add_Items.this, android.R.layout.simple_list_item_single_choice, list_array);   
				   lvss1.setAdapter(titleAdapter1);
				   lvss1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				   final AlertDialog dlg = alertDialog.show();
				   lvss1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> a, View v, int position,	long id) {
						try {
							dlg.dismiss();
							// position indexes Result_jsonArray because both lists were filled
							// together.
							JSONObject resultObject=new JSONObject(Result_jsonArray.getJSONObject(position).toString()); 
							// The name becomes propertyname, with a slash and the description
							// appended when the description is not empty.
							if(resultObject.getString("description").toString().equals("")){
		                    	  item_name.setText(resultObject.getString("propertyname").toString());
		                     }else{
		                     item_name.setText(resultObject.getString("propertyname").toString()+" / "+resultObject.getString("description").toString());   
		                     }	
							ed_cost.setText(resultObject.getString("amount").toString());	
		                     // Tasks get one hour as 01.00 so the hours.minutes parsing reads it;
		                     // other types get a quantity of 1.
		                     ed_quantity.setText(type.equals("task") ? "01.00" : "1");	
								
						} catch (JSONException e1) {
							e1.printStackTrace();
						}								
					}
				});
				  
		}
	}
}
