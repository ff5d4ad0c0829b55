/*
 * Picks a country; opened for a result (request code 11) from Customer_details, EditInvoice,
 * Editinquiry and Signup_step2. The countries are the array R.array.countries shipped with the
 * app; the chosen name goes back under "itemname".
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class countrylist extends FragmentActivity {

	ListView listview;
	String[] countries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.countrylist);

		countries = getResources().getStringArray(R.array.countries);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new ArrayAdapter<String>(countrylist.this, android.R.layout.simple_list_item_1, countries));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("itemname", countries[position]);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
