/*
 * The invoice settings screen, opened from All_Bills, All_Estimates, All_Invoice_web, List_Bills,
 * List_Estimates, List_Invoice_web and the preference screens, which go back to it.
 * Invoice_generalpreferences, Invoice_statementpreferences and Invoice_tds read the settings
 * (a JSON array, as text) from setting_Datas.
 * For now only what the build needs: the screen's own issue writes it whole.
 */
package crm.software;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class Invoice_Settings extends FragmentActivity {

	public static String setting_Datas = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
