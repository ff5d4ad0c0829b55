/*
 * Picks a state; opened for a result (request code 22) from Customer_details, EditInvoice,
 * Editinquiry and Signup_step2. The states are the array R.array.states shipped with the app
 * (the states of the countries countrylist offers); the chosen name goes back under "itemname1".
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class statelist extends FragmentActivity {

	ListView listview;
	String[] states;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statelist);

		states = getResources().getStringArray(R.array.states);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(statelist.this, android.R.layout.simple_list_item_1, states));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("itemname1", states[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
