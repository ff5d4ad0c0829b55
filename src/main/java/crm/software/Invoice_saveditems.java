/*
 * Shows a vendor's saved invoice entries, fetched from the server, under four tabs (items, tasks,
 * expenses, trips), and lets the user add, edit and delete them. ImageDownload posts the vendor id
 * and stores the returned JSON array in jsonArray. Each time it finishes, it rebuilds the current
 * tab's rows through Resetview, set_settings_Data and addItem. Rows get ids 1, 2, 3 from the tag
 * counter, and arrayList maps id minus one back to the entry's index in jsonArray, which the edit
 * and delete paths rely on. Saves and deletes fill output_object and EMPLOYEE_SERVICE_URI1 before
 * ImageDownload1 posts them, and a success status triggers a fresh fetch.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared state between the click handlers, the dialogs and both background tasks:
 * the fetched list, the selected tab, the clicked row and the request being sent.
 */
public class Invoice_saveditems  extends FragmentActivity implements View.OnClickListener{
	RelativeLayout rel,reitems,retasks,reexpenses,retrips;
	LinearLayout additem;
	String token,key,vendorid;
	TextView items,tasks,expenses,trips,titles;
	/**
	 * Id of the last clicked row, counted from 1, so arrayList.get(possion - 1) finds its entry in
	 * jsonArray.
	 */
	int possion;
	
	private String name="Invoice_saveditems Screen";
	ImageButton Addbutton;
	RelativeLayout cust;
	/**
	 * Request body for ImageDownload1; doInBackground only reads it, so it must be filled before
	 * the task is started.
	 */
	JSONObject output_object;
	String active;
	/**
	 * Last list returned by getsavedlist; null until a fetch succeeds, and left unchanged when a
	 * later fetch fails.
	 */
	JSONArray jsonArray;
	/**
	 * Theme name read from the session's colorfeatures JSON under the key Invoice; stays null if
	 * that lookup fails.
	 */
	String colorfeatures;
	RelativeLayout backcolor;
	String URL=globalclass.DomainURL;
	private String EMPLOYEE_SERVICE_URI=URL+"/invoice/getsavedlist";
	
	/**
	 * Target of ImageDownload1; reassigned to saveproperty or deleteproperty right before each
	 * run.
	 */
	private String EMPLOYEE_SERVICE_URI1=URL+"/invoice/saveproperty";
	/**
	 * Selected tab label. It starts at Items, so the first fetch shows item entries, and it drives
	 * both the row filter in Resetview and the form in Add_itemsweb.
	 */
	String _titles="Items";
	
	
	/**
	 * Counter that gives each new row its view id; set back to 0 before every rebuild so ids
	 * restart at 1 and stay in step with arrayList.
	 */
	int tag=0;
	
	/**
	 * Entry being saved or deleted: propertyid is empty for a new entry, one id for an edit or a
	 * single delete, and a comma-joined list in clearall_items.
	 */
	String propertyid="",propertytype="",propertyname="";
	
	private static final String TAG = Invoice_saveditems.class.getSimpleName();
	private Tracker mTracker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.invoice_saveditems);
	    
	    GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
	       mTracker = application.getDefaultTracker();
            session = new UserSessionManager(getApplicationContext());
            // Key, token and id from the session go with every request the two tasks send.
            key = session.getUserDetails().get("key");
            token = session.getUserDetails().get("token");
    		vendorid = session.getUserDetails().get("id");
    		String colorfea = session.getUserDetails().get("colorfeatures");
    		    
    		

    		rel=(RelativeLayout)findViewById(R.id.rel);
    		backcolor=(RelativeLayout)findViewById(R.id.backcolor);
    		JSONObject jsonobj_colorfeatures;
			// If the stored colour JSON is missing, malformed or lacks Invoice, the exception is
			// caught here and colorfeatures stays null, which makes backgroungcolor return without
			// changes.
			try {
				jsonobj_colorfeatures = new JSONObject(colorfea);
				 colorfeatures=jsonobj_colorfeatures.getString("Invoice");
			} catch (Exception e) {
				e.printStackTrace();
			}

    		reitems=(RelativeLayout)findViewById(R.id.reitems);
    		retasks=(RelativeLayout)findViewById(R.id.retasks);
    		reexpenses=(RelativeLayout)findViewById(R.id.reexpenses);
    		retrips=(RelativeLayout)findViewById(R.id.retrips);
    		additem=(LinearLayout)findViewById(R.id.additem);
    		
    		
            items=(TextView)findViewById(R.id.items);
            tasks=(TextView)findViewById(R.id.tasks);
            expenses=(TextView)findViewById(R.id.expenses);
            trips=(TextView)findViewById(R.id.trips);
            titles=(TextView)findViewById(R.id.titles);
    		
    		Addbutton=(ImageButton)findViewById(R.id.Addbutton);
    		
            
            // Starts the first fetch. Rows appear only in its onPostExecute, so the setup below
            // runs before any data has arrived.
            new ImageDownload().execute("");
            
            
            
         backgroungcolor();
         
         Addbutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// An empty type means a new entry: Add_itemsweb clears propertyid and builds
					// the form for the current tab.
					Add_itemsweb("");
				}
		 });
         
   	     
         // Each tab handler highlights its own header and resets the others to blue text with no
         // background. It then rebuilds the rows from the jsonArray already fetched, without a new
         // request.
         reitems.setOnClickListener(new View.OnClickListener() {
 		
 			@Override
 			public void onClick(View v) {
 				_titles="Items";
 				reitems.setBackground(getResources().getDrawable(R.drawable.top));
 				retasks.setBackgroundResource(0);
 				reexpenses.setBackgroundResource(0);
 				retrips.setBackgroundResource(0);
 				
 				items.setTextColor(Color.WHITE);
 				
 				tasks.setTextColor(Color.BLUE);
 				expenses.setTextColor(Color.BLUE);
 				trips.setTextColor(Color.BLUE);
 				
 				titles.setText(_titles);
 				Resetview(_titles);
 			}
 		});
         
         retasks.setOnClickListener(new View.OnClickListener() {
     		
  			@Override
  			public void onClick(View v) {
  				_titles="Tasks";
  				reitems.setBackgroundResource(0);
  				retasks.setBackground(getResources().getDrawable(R.drawable.top));
  				reexpenses.setBackgroundResource(0);
  				retrips.setBackgroundResource(0);
  				
  				items.setTextColor(Color.BLUE);
  				tasks.setTextColor(Color.WHITE);
  				expenses.setTextColor(Color.BLUE);
  				trips.setTextColor(Color.BLUE);
  				
  				titles.setText(_titles);
  				Resetview(_titles);
  			}
  		});
         
         reexpenses.setOnClickListener(new View.OnClickListener() {
      		
  			@Override
  			public void onClick(View v) {
  				_titles="Expenses";
  				reitems.setBackgroundResource(0);
  				retasks.setBackgroundResource(0);
  				reexpenses.setBackground(getResources().getDrawable(R.drawable.top));
  				retrips.setBackgroundResource(0);
  				
  				items.setTextColor(Color.BLUE);
  				tasks.setTextColor(Color.BLUE);
  				expenses.setTextColor(Color.WHITE);
  				trips.setTextColor(Color.BLUE);
  				titles.setText(_titles);
  				Resetview(_titles);
  			}
  		});
         
         retrips.setOnClickListener(new View.OnClickListener() {
       		
   			@Override
   			public void onClick(View v) {
   				_titles="Trips";
   				reitems.setBackgroundResource(0);
   				retasks.setBackgroundResource(0);
   				reexpenses.setBackgroundResource(0);
   				retrips.setBackground(getResources().getDrawable(R.drawable.top));
   				
   				items.setTextColor(Color.BLUE);
   				tasks.setTextColor(Color.BLUE);
   				expenses.setTextColor(Color.BLUE);
   				trips.setTextColor(Color.WHITE);
   				
   				titles.setText(_titles);
   				Resetview(_titles);
   			}
   		});
		  
	}
	
	public void Back(View v)
	{
		finish();
	}


	/**
	 * Maps the tab label to the propertytype value stored on the entries (Trips becomes mileage)
	 * and rebuilds the rows. Clearing the container and resetting tag first keeps row ids in step
	 * with the new arrayList. Any other label leaves the rows as they are.
	 */
	private void Resetview(String _titles) {
		if(_titles.equals("Items"))
		{
			additem.removeAllViews();
			tag=0;
			set_settings_Data("item");
		}
		else if(_titles.equals("Tasks"))
		{
			additem.removeAllViews();
			tag=0;
			set_settings_Data("task");
		}
		else if(_titles.equals("Expenses"))
		{
			additem.removeAllViews();
			tag=0;
			set_settings_Data("expense");
		}
		else if(_titles.equals("Trips"))
		{
			additem.removeAllViews();
			tag=0;
			set_settings_Data("mileage");
		}
	}

	/**
	 * Applies the header and background drawables for blue, orange, green or teal; any other name
	 * leaves both views as the layout set them.
	 */
	private void backgroungcolor() {
    		if(colorfeatures==null)
    			return;

    		/*********Header View Color**********/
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

    		/************Header View End************/

    		
    		/**************Background Color**********/
    		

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

	}



	/**
	 * Indexes into jsonArray of the rows now shown, in display order. For example, entries [item,
	 * task, item] on the Items tab give [0, 2], so row id 2 maps back to index 2.
	 */
	ArrayList<Integer> arrayList;
	/**
	 * Fetches the saved list behind a progress dialog that cannot be cancelled, then redraws the
	 * current tab.
	 */
	private class ImageDownload extends AsyncTask<String, String, String> {
		ProgressDialog progress;
		ArrayList<String> list_array = new ArrayList<String>();
		protected void onPreExecute() {
			super.onPreExecute();
			progress =  new ProgressDialog(Invoice_saveditems.this);
			progress.setTitle("CRM");
			progress.setMessage("Loading Please wait ....");
			progress.setCancelable(false);
			progress.show();
		}
		protected String doInBackground(String... aurl) {

			String myString = null;
			
			try {
				
				
				JSONObject jsonobj1=new JSONObject();
				jsonobj1.put("venid", vendorid);
				
				// Posts {"venid": vendorid} with the session token and key. The reply must parse
				// as a JSON array; otherwise the exception sets the Exception result.
				String	output = httpclass.httpclass(Invoice_saveditems.this,jsonobj1.toString(), token, key, EMPLOYEE_SERVICE_URI);
				System.out.println(output);
				
				jsonArray = new JSONArray(output);

			} catch (Exception e1) {
				e1.printStackTrace();
				myString = "Exception";
			}
			// null stands for success; Exception is the only other result.
			return myString;
		}
		protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			
			progress.dismiss();
			
			if("Exception".equals(unused))
				alertbox("Message","Unable to load saved items");
			
			// Rows are rebuilt even after a failure, from whatever jsonArray already held.
			Resetview(_titles);
		}
	}
	
	/**
	 * Adds one row for each entry whose propertytype equals the given value and records its index.
	 * A JSONException, such as an entry lacking one of the keys read here, ends the loop and keeps
	 * the rows added so far.
	 */
	private void set_settings_Data(String _titles2) {
		 // arrayList maps each shown row (view id - 1) to its index in jsonArray
		 arrayList=new ArrayList<>();
	    try {
            if(jsonArray!=null){
                for (int i = 0; i < jsonArray.length(); i++) {


                    JSONObject json = new JSONObject(jsonArray.getJSONObject(i).toString());
                    String propertytype=json.getString("propertytype");
                    if(propertytype.equals(_titles2))
                    {
	                    json.getString("propertyid");
	                    String propertyname=json.getString("propertyname");
	                    String amount=json.getString("amount");
                       // Recorded before addItem, so the new row's id minus one points at this
                       // index.
                       arrayList.add(i);
                      addItem(propertyname,amount,propertytype);
                    }

                }
            }
	    }catch (JSONException e1) {
            e1.printStackTrace();
        }
	}
	
	
	/**
	 * After a confirmation, deletes every entry shown on the current tab in a single
	 * deleteproperty request.
	 */
	public void clearall_items(View v)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Are you sure about deleting this item?");
    	alertDialog.setPositiveButton("Ok",
	     	        new DialogInterface.OnClickListener() {
	     	            public void onClick(DialogInterface dialog,int which) {
	     	           
	     	            					                	
	     	            try {
	     	            	 StringBuilder builder = new StringBuilder();
	     	                
	     	                // Builds a comma-joined id list; for example, ids 5 and 9 give 5,9,
	     	                // once the trailing comma is cut below. With no rows shown, the list
	     	                // stays empty.
	     	                for(int i=0;i<arrayList.size();i++){
	     	                    JSONObject json = new JSONObject(jsonArray.getJSONObject(arrayList.get(i)).toString());
	     	                   
	     	                   builder.append(json.getString("propertyid").toString()).append(",");
	     	               
	     	                }
	     	                if(builder.length()>0)
	     	                builder.setLength(builder.length() - 1);
	     	               propertyid = builder.toString();
	     	               
	     	            } catch (JSONException e1) {
	     	                e1.printStackTrace();
	     	            }
	     	            	
	     	            
	     	           // Body and endpoint must both be set before the task starts, because
	     	           // ImageDownload1 reads these fields.
	     	           output_object = new JSONObject();
	     	         
	          			try {
	  						output_object.put("propertyid", propertyid);
	  						output_object.put("venid", vendorid);
		         		      		   } catch (JSONException e) {
	  						e.printStackTrace();
	  					}

	          			EMPLOYEE_SERVICE_URI1=URL+"/invoice/deleteproperty";
          		       	
	          			new ImageDownload1().execute("");

                                }
	     	        });
	     
	     	    alertDialog.setNegativeButton("Cancel",
	     	        new DialogInterface.OnClickListener() {
	     	            public void onClick(DialogInterface dialog, int which) {
	     	            }
	     	        });

	     	    alertDialog.show();
		
	}

	/**
	 * Inflates one row and gives it the next id from tag. Both the row and its delete button send
	 * clicks to onClick, which tells them apart by id and view tag.
	 */
	private void addItem(String propertyname, String amount, String propertytype) {

    	tag++;

    	

    	LayoutInflater layoutInflater
                = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
    	
    	View addView = layoutInflater.inflate(R.layout.layout_tds, null);
    	// The row id equals its position in this rebuild, counted from 1; onClick stores it in
    	// possion.
    	addView.setId(tag);
    
    	addView.setOnClickListener(this);

    	
        final TextView textOut = (TextView)addView.findViewById(R.id.tx1);
        final TextView textOut1 = (TextView)addView.findViewById(R.id.tx2);
        final TextView textOut2 = (TextView)addView.findViewById(R.id.tx3);
        final TextView textOut3 = (TextView)addView.findViewById(R.id.tx4);
        
        CheckBox check = (CheckBox) addView.findViewById(R.id.checkbox);
        ImageButton imageButton = (ImageButton)addView.findViewById(R.id.mibtn);
        // The same number on the delete button lets onClick find the entry from the button alone.
        imageButton.setTag(tag);
        
        check.setVisibility(View.GONE);
        
        
        // Items and tasks show name and unit price, and trips show name and rate. Expenses show
        // only the name, because their price views are hidden.
        if(propertytype.equals("item"))	
     	{
        	textOut.setText("Item Name : ");
    		textOut1.setText(propertyname);
    		textOut2.setText("Unit Price : ");
    		textOut3.setText(amount);
     	}
    	else if(propertytype.equals("expense"))
     	{
    		textOut2.setVisibility(View.INVISIBLE);
    		textOut3.setVisibility(View.INVISIBLE);
    		
    		textOut.setText("Expense Name : ");
    		textOut1.setText(propertyname);
    		
     	}
        else if(propertytype.equals("task"))
     	{
        	textOut.setText("Item Name : ");
    		textOut1.setText(propertyname);
    		textOut2.setText("Unit Price : ");
    		textOut3.setText(amount);
     	}
    	else if(propertytype.equals("mileage"))
     	{
    		textOut.setText("Trip Name : ");
    		textOut1.setText(propertyname);
    		textOut2.setText("Rate : ");
    		textOut3.setText(amount);
     	}
        
        
        
        imageButton.setOnClickListener(this);

        additem.addView(addView);

    } 

	/**
	 * A row click opens the edit form for that row. The delete button has the mibtn id, so it
	 * skips the edit branch and reaches the tag branch instead.
	 */
	@Override
	public void onClick(View v) {
		int i = v.getId();
		Object layoutClicked = v.getTag();

	    
	        if(i!=R.id.mibtn) 
    	          {
	        	
    	        	 // Row id that Add_itemsweb uses to look up arrayList.get(possion - 1).
    	        	 possion  =i;
    	        
    	        	 Add_itemsweb("edit");
      	        }

	    
	     // only the delete button of a row carries a tag
	     if (layoutClicked != null) {
    		
    		// The tag holds the row's id, counted from 1, set in addItem.
    		int position = (Integer) v.getTag();
	        additem.findViewById(position);
	        possion=position;
	      
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Are you sure about deleting this item?");
	    	alertDialog.setPositiveButton("Ok",
		     	        new DialogInterface.OnClickListener() {
		     	            public void onClick(DialogInterface dialog,int which) {
		     	           
		     	            					                	
		     	            try {
		     	                // Deletes only the entry behind this row. If this lookup fails,
		     	                // propertyid keeps its previous value.
		     	                JSONObject	json = new JSONObject(jsonArray.getJSONObject(arrayList.get(possion-1)).toString());
		     	                
								propertyid=json.getString("propertyid");
		     	               
		     	            } catch (JSONException e1) {
		     	                e1.printStackTrace();
		     	            }
		     	            	
		     	            
		     	           output_object = new JSONObject();
		     	         
		          			try {
		  						output_object.put("propertyid", propertyid);
		  						output_object.put("venid", vendorid);
			         		      		   } catch (JSONException e) {
		  						e.printStackTrace();
		  					}

		          			EMPLOYEE_SERVICE_URI1=URL+"/invoice/deleteproperty";
	          		       	
		          			new ImageDownload1().execute("");

                                    }
		     	        });
		     
		     	    alertDialog.setNegativeButton("Cancel",
		     	        new DialogInterface.OnClickListener() {
		     	            public void onClick(DialogInterface dialog, int which) {
		     	            }
		     	        });

		     	    alertDialog.show();
			        
	        
    	}
	}
	 /**
	  * Posts output_object to EMPLOYEE_SERVICE_URI1 and reads the status field from the JSON
	  * reply; it serves both saves and deletes.
	  */
	 private class ImageDownload1 extends AsyncTask<String, String, String> {
			ProgressDialog progress;
			ArrayList<String> list_array = new ArrayList<String>();
			protected void onPreExecute() {
				super.onPreExecute();
				progress =  new ProgressDialog(Invoice_saveditems.this);
				progress.setTitle("CRM");
				progress.setMessage("Loading Please wait ....");
				progress.setCancelable(false);
				progress.show();
			}
			protected String doInBackground(String... aurl) {

				String myString = null;
				
				try {
					// Cleared first, so a failed request cannot reuse the status left by an
					// earlier success.
					status=null;
					String	output = httpclass.httpclass(Invoice_saveditems.this,output_object.toString(), token, key, EMPLOYEE_SERVICE_URI1);
					System.out.println(output);

					JSONObject jobject=new JSONObject(output);
					
					status=jobject.getString("status");

				} catch (Exception e1) {
					e1.printStackTrace();
					myString = "Exception";
				}
				return myString;
			}
			protected void onPostExecute(String unused) {
				super.onPostExecute(unused);
				
				progress.dismiss();
				
				// Only the exact status success counts. Any other value, a missing key or a
				// network error shows the failure alert and leaves the list as it is.
				if("success".equals(status))
				{
					propertyid="";
	 				propertytype="";
	 				propertyname="";
	 				// Clears the entry just sent and fetches the list again; that fetch redraws
	 				// the current tab when it completes.
	 				tag=0;
	 				new ImageDownload().execute("");
	 				
				}
				else
				{
					alertbox("Message","Request failed, please try again");
				}
			}
		}
	
	
	String status;
	UserSessionManager session;
	
	
	/**
	 * Shows the save form for the current tab. An empty typer starts a new entry with an empty
	 * propertyid, while edit fills the form from row possion and keeps its id. Both cases send the
	 * same saveproperty request.
	 */
	private void Add_itemsweb(String typer) {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Invoice_saveditems.this);
		alertDialog.setTitle("Save Items");
		LayoutInflater inflater = getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.item_add, null);
     
    	final EditText name = (EditText) convertView.findViewById(R.id.name);
    	final EditText rate = (EditText) convertView.findViewById(R.id.rate);
    	final Button cancel = (Button) convertView.findViewById(R.id.cancel);
        final Button save = (Button) convertView.findViewById(R.id.save);
        
        
        // Hints and propertytype follow the tab. Expenses hide the rate field, so only a name is
        // asked for.
        if(_titles.equals("Items"))
		{
			name.setHint("Enter item name");
			rate.setHint("Enter unit price");
			propertytype="item";
		}
        else if(_titles.equals("Tasks"))
		{
			name.setHint("Enter task name");
			rate.setHint("Enter hourly rate");
			propertytype="task";
		}
        else if(_titles.equals("Expenses"))
		{
			name.setHint("Enter expenses name");
			rate.setVisibility(View.GONE);	
			propertytype="expense";
		}
        else if(_titles.equals("Trips"))
		{
			name.setHint("Enter trip name");
			rate.setHint("Enter rate");
			propertytype="mileage";
		}
      
		// Without this reset, a new entry would carry the id left over from an earlier edit or
		// delete.
		if(!typer.equals("edit"))
			propertyid="";
		if(typer.equals("edit"))
		{
			try {
				// In edit mode, the entry's own propertytype replaces the tab value; the two
				// agree, because each tab shows only matching entries.
				JSONObject json = new JSONObject(jsonArray.getJSONObject(arrayList.get(possion-1)).toString());
                propertyname=json.getString("propertyname");
                propertytype=json.getString("propertytype");
                String amount=json.getString("amount");
                propertyid=json.getString("propertyid");
                
                name.setText(propertyname);
                rate.setText(amount);
                
			} catch (JSONException e) {
				e.printStackTrace();
			}
			 
		
		}
		
		alertDialog.setView(convertView);
        // show returns the dialog so the form's own buttons can dismiss it. When validation fails,
        // the form stays open under the alert.
        final AlertDialog dlg =alertDialog.show();
		
        cancel.setOnClickListener(new View.OnClickListener() {
        
		@Override
		public void onClick(View v) {
			dlg.dismiss();
			
		}
	});
		save.setOnClickListener(new View.OnClickListener() {
	    
			@Override
			public void onClick(View arg0) {
				
				// Every tab but Expenses needs both fields. Expenses need only a name, and their
				// hidden rate field sends an empty amount for a new entry or the loaded amount on
				// an edit.
				if(!_titles.equals("Expenses"))
					{
						
						if(name.getText().toString().equals("")){
	    					alertbox("Message","Enter name");
	    				}
	      		 		  else if(rate.getText().toString().equals("")){
	    					alertbox("Message","Enter rate");
	    				}
	      		 		else
	    				{
	      		 			
	      		 			try {
      		 					output_object=new JSONObject();
      		 					output_object.put("propertytype", propertytype);
	      		 				output_object.put("propertyname", name.getText().toString());
	      		 				output_object.put("amount", rate.getText().toString());
	      		 				output_object.put("propertyid", propertyid);
	    						output_object.put("venid", vendorid);
	      		 			
	       		 		
	      		 			// The form closes only after the body is built. The endpoint is set
	      		 			// again because an earlier delete may have changed it.
	      		 			dlg.dismiss();
	      		 			
	              			EMPLOYEE_SERVICE_URI1=URL+"/invoice/saveproperty";
	              		       
    						new ImageDownload1().execute("");
	      	       	
	      		 			
	      		 		   } catch (JSONException e) {
	      						e.printStackTrace();
	      					}
	    				}
					}
				else
				{
					if(name.getText().toString().equals("")){
    					alertbox("Message","Enter Expenses name");
    				}
	      		 		else
	    				{
	      		 			
	      		 			try {
      		 					output_object=new JSONObject();
      		 					output_object.put("propertytype", propertytype);
	      		 				output_object.put("propertyname", name.getText().toString());
	      		 				output_object.put("amount", rate.getText().toString());
	      		 				output_object.put("propertyid", propertyid);
	    						output_object.put("venid", vendorid);
	      		 			
	       		 				dlg.dismiss();
	               		 			
		              		 			
		              			EMPLOYEE_SERVICE_URI1=URL+"/invoice/saveproperty";
	              		       
    						new ImageDownload1().execute("");
	      	       	
		              		 	}
		              		 	
			  catch (JSONException e) {
	      						e.printStackTrace();
	      					}
	    				}
					}
			}
		});

		
	}
	
	/**
	 * Shows a cancelable message with a single OK button that only closes it.
	 */
	protected void alertbox(String title, String mymessage) {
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
	/**
	 * Sends a screen view hit with this screen's name every time the activity resumes, including
	 * returns from other screens.
	 */
	@Override
	protected void onResume() {
	   super.onResume();
	   
	   Log.i(TAG, "Setting screen name: " + name);
	       mTracker.setScreenName(name);
	       mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	   
	   
	}
}
