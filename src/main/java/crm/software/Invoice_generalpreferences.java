/*
 * Shows the invoice general preferences (currency, decimal places, currency format and position,
 * mileage unit, financial-year start month, default tabs, description text, branding flag and TDS
 * format) and saves them to the server. onCreate reads the session credentials and binds the
 * views. It then fills them from the stored settings JSON, applies the colour theme, and attaches
 * a picker dialog to each row. Each pick updates both a visible TextView label and a matching
 * underscore field that holds the code sent to the server. save builds a JSON payload from those
 * fields and runs ImageDownload, which sends it off the UI thread and, on a "success" status,
 * reopens Invoice_Settings and closes this screen.
 */
package crm.software;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invoice_generalpreferences extends FragmentActivity {
    RelativeLayout cust;
    /**
     * Tappable rows; each one's click listener opens the dialog that edits the value shown in the
     * matching TextView below.
     */
    LinearLayout libillsdefaulttab, liestimatesdefaulttab, liinvoicedefaulttab, lifinancialyearbegins, licurrency, lidecimalplaces, limileageunit, licurrencyposition, licurrencyformat, lidescription, litdsformat, branding;
    TextView mileageunit, currencyposition,currencyformat,decimalplaces,currency,financialyearbegins,invoicedefaulttab,estimatesdefaulttab,billsdefaulttab,description,tdsformat;
    /**
     * Decimal-place labels; the index of each label equals the digit stored in _decimalplaces,
     * e.g. index 2 is "2(1.00)" and is stored as "2".
     */
    String[] strings = { "0(1)","1(1.0)", "2(1.00)", "3(1.000)", "4(1.0000)"};
    /**
     * Index 0 maps to the code "iso" and index 1 to "symbol", both in the picker and when loading.
     */
    String[] currency_format = {"ISO Code (USD)", "Symbol ($)"};
    /**
     * Index 0 maps to the code "left" and index 1 to "right".
     */
    String[] amount={"Left of amount","Right of amount"};
    /**
     * Index 0 maps to the code "mile" and index 1 to "kilometer".
     */
    String[] mileage_unit={"Mile","Kilometer"};
    /**
     * Month labels; the stored _year is the index plus one, so "April" at index 3 is saved as "4"
     * and "4" loads back as year[3].
     */
    String[] year={"January","February","March","April","May","June","July","August","September","October","November","December"};
    CheckBox checkbox;
    /**
     * Index 0 maps to the TDS code "0" and index 1 to "1".
     */
    String[] tdsformats={"Amount","%"};
    UserSessionManager session;
    /**
     * Payload built by save and read later by ImageDownload.doInBackground on a worker thread, so
     * it must be filled before the task runs.
     */
    JSONObject output_object;
    /**
     * The underscore fields hold server-side codes: set_settings_Data seeds them, the dialogs
     * overwrite them and save sends them. status is written by the background task and read in
     * onPostExecute.
     */
    String vendorid,key,token, status,staffid, _currency,_decimalplaces,_currency_format,_currency_position,_mileageunit,_year,_default,_estdefault,_billsdefault,_description,_tdsformat,_branding;
    RelativeLayout rel,backcolor;
    /**
     * colorfeatures holds the theme name read from the "Invoice" key of the session's
     * colorfeatures JSON.
     */
    String colorfeatures,active;
    /**
     * Shared by the invoice and bills default-tab pickers; a choice is stored lowercased, e.g.
     * "Unpaid" becomes "unpaid".
     */
    String[] defaults={"Archived","All","Paid","Unpaid","Overdue"};
    /**
     * Estimates default-tab choices, also stored lowercased, e.g. "Pending" becomes "pending".
     */
    String[] defaults_estim={"Archived","All","Accepted","Pending","Expired"};
    private String name = "Invoice_generalpreferences Screen";
    private static final String TAG = Invoice_generalpreferences.class.getSimpleName();
    private Tracker mTracker;
    /**
     * Full save endpoint, built in onCreate by appending "/invoice/savesetting" to URL.
     */
    private String EMPLOYEE_SERVICE_URI;
    String URL = globalclass.DomainURL;
    // currencr_sym and currency_arr are parallel: same index, same currency
    String currencr_sym[] = {"afn", "all", "dzd", "aoa", "ars", "amd", "awg", "aud", "azn", "bsd", "bhd", "bdt", "bbd", "byr", "bzd", "bmd", "btn", "bob", "bam", "bwp", "brl", "gbp", "bnd", "bgn", "bif", "khr", "cad", "cve", "kyd", "xaf", "xpf", "clp", "cny", "cop", "kmf", "cdf", "crc", "hrk", "cuc", "cup", "czk", "dkk", "djf", "dop", "xcd", "egp", "ern", "eek", "etb", "eur", "fkp", "fjd", "gmd", "gel", "ghs", "gip", "gtq", "gnf", "gyd", "htg", "hnl", "hkd", "huf", "isk", "inr", "idr", "irr", "iqd", "ils", "jmd", "jpy", "jod", "kzt", "kes", "kwd", "kgs", "lak", "lvl", "lbp", "lsl", "lrd", "lyd", "ltl", "mop", "mkd", "mga", "mwk", "myr", "mvr", "mro", "mur", "mxn", "mdl", "mnt", "mad", "mzn", "mmk", "nad", "npr", "ang", "twd", "nzd", "nio", "ngn", "kpw", "nok", "omr", "pkr", "pab", "pgk", "pyg", "pen", "php", "pln", "qar", "ron", "rub", "rwf", "shp", "svc", "wst", "sar", "std", "rsd", "scr", "sll", "sgd", "skk", "sbd", "sos", "zar", "krw", "lkr", "sdg", "srd", "szl", "sek", "chf", "syp", "tjs", "tzs", "thb", "top", "ttd", "tnd", "try", "tmm", "ugx", "uah", "aed", "usd", "uyu", "uzs", "vuv", "vef", "vnd", "xof", "yer", "zmk", "zwl"};
    /**
     * Display labels for the picker and the loaded value, e.g. "afn" at index 0 pairs with "Afghan
     * Afghani - AFN".
     */
    String currency_arr[] = {"Afghan Afghani - AFN", "Albanian Lek - ALL", "Algerian Dinar - DZD", "Angolan Kwanza - AOA", "Argentine Peso - ARS", "Armenian Dram - AMD", "Aruban Florin - AWG", "Australian Dollar - AUD", "Azerbaijani Manat - AZN", "Bahamian Dollar - BSD", "Bahraini Dinar - BHD", "Bangladeshi Taka - BDT", "Barbadian Dollar - BBD", "Belarusian Ruble - BYR", "Belize Dollar - BZD", "Bermudian Dollar - BMD", "Bhutanese Ngultrum - BTN", "Bolivian Boliviano - BOB", "Bosnia and Herzegovina Convertible Mark - BAM", "Botswana Pula - BWP", "Brazilian Real - BRL", "British Pound - GBP", "Brunei Dollar - BND", "Bulgarian Lev - BGN", "Burundian Franc - BIF", "Cambodian Riel - KHR", "Canadian Dollar - CAD", "Cape Verdean Escudo - CVE", "Cayman Islands Dollar - KYD", "Central African Cfa Franc - XAF", "Cfp Franc - XPF", "Chilean Peso - CLP", "Chinese Renminbi Yuan - CNY", "Colombian Peso - COP", "Comorian Franc - KMF", "Congolese Franc - CDF", "Costa Rican Colón - CRC", "Croatian Kuna - HRK", "Cuban Convertible Peso - CUC", "Cuban Peso - CUP", "Czech Koruna - CZK", "Danish Krone - DKK", "Djiboutian Franc - DJF", "Dominican Peso - DOP", "East Caribbean Dollar - XCD", "Egyptian Pound - EGP", "Eritrean Nakfa - ERN", "Estonian Kroon - EEK", "Ethiopian Birr - ETB", "Euro - EUR", "Falkland Pound - FKP", "Fijian Dollar - FJD", "Gambian Dalasi - GMD", "Georgian Lari - GEL", "Ghanaian Cedi - GHS", "Gibraltar Pound - GIP", "Guatemalan Quetzal - GTQ", "Guinean Franc - GNF", "Guyanese Dollar - GYD", "Haitian Gourde - HTG", "Honduran Lempira - HNL", "Hong Kong Dollar - HKD", "Hungarian Forint - HUF", "Icelandic Króna - ISK", "Indian Rupee - INR", "Indonesian Rupiah - IDR", "Iranian Rial - IRR", "Iraqi Dinar - IQD", "Israeli New Sheqel - ILS", "Jamaican Dollar - JMD", "Japanese Yen - JPY", "Jordanian Dinar - JOD", "Kazakhstani Tenge - KZT", "Kenyan Shilling - KES", "Kuwaiti Dinar - KWD", "Kyrgyzstani Som - KGS", "Lao Kip - LAK", "Latvian Lats - LVL", "Lebanese Pound - LBP", "Lesotho Loti - LSL", "Liberian Dollar - LRD", "Libyan Dinar - LYD", "Lithuanian Litas - LTL", "Macanese Pataca - MOP", "Macedonian Denar - MKD", "Malagasy Ariary - MGA", "Malawian Kwacha - MWK", "Malaysian Ringgit - MYR", "Maldivian Rufiyaa - MVR", "Mauritanian Ouguiya - MRO", "Mauritian Rupee - MUR", "Mexican Peso - MXN", "Moldovan Leu - MDL", "Mongolian Tögrög - MNT", "Moroccan Dirham - MAD", "Mozambican Metical - MZN", "Myanmar Kyat - MMK", "Namibian Dollar - NAD", "Nepalese Rupee - NPR", "Netherlands Antillean Gulden - ANG", "New Taiwan Dollar - TWD", "New Zealand Dollar - NZD", "Nicaraguan Córdoba - NIO", "Nigerian Naira - NGN", "North Korean Won - KPW", "Norwegian Krone - NOK", "Omani Rial - OMR", "Pakistani Rupee - PKR", "Panamanian Balboa - PAB", "Papua New Guinean Kina - PGK", "Paraguayan Guaraní - PYG", "Peruvian Nuevo Sol - PEN", "Philippine Peso - PHP", "Polish Złoty - PLN", "Qatari Riyal - QAR", "Romanian Leu - RON", "Russian Ruble - RUB", "Rwandan Franc - RWF", "Saint Helenian Pound - SHP", "Salvadoran Colón - SVC", "Samoan Tala - WST", "Saudi Riyal - SAR", "São Tomé and Príncipe Dobra - STD", "Serbian Dinar - RSD", "Seychellois Rupee - SCR", "Sierra Leonean Leone - SLL", "Singapore Dollar - SGD", "Slovak Koruna - SKK", "Solomon Islands Dollar - SBD", "Somali Shilling - SOS", "South African Rand - ZAR", "South Korean Won - KRW", "Sri Lankan Rupee - LKR", "Sudanese Pound - SDG", "Surinamese Dollar - SRD", "Swazi Lilangeni - SZL", "Swedish Krona - SEK", "Swiss Franc - CHF", "Syrian Pound - SYP", "Tajikistani Somoni - TJS", "Tanzanian Shilling - TZS", "Thai Baht - THB", "Tongan Paʻanga - TOP", "Trinidad and Tobago Dollar - TTD", "Tunisian Dinar - TND", "Turkish Lira - TRY", "Turkmenistani Manat - TMM", "Ugandan Shilling - UGX", "Ukrainian Hryvnia - UAH", "United Arab Emirates Dirham - AED", "United States Dollar - USD", "Uruguayan Peso - UYU", "Uzbekistani Som - UZS", "Vanuatu Vatu - VUV", "Venezuelan Bolívar - VEF", "Vietnamese Đồng - VND", "West African CFA Franc - XOF", "Yemeni Rial - YER", "Zambian Kwacha - ZMK", "Zimbabwean Dollar - ZWL"};
    /**
     * List copy of the currency codes so indexOf can turn a stored code into a label index; a code
     * that is not in the list gives -1.
     */
    ArrayList<String> arrayList = new ArrayList<String>(
            Arrays.asList(currencr_sym));
    /**
     * Read once, when this activity object is constructed, from the static settings text; a later
     * reassignment of that static does not reach this instance.
     */
    String settings_Data=Invoice_Settings.setting_Datas;
    /**
     * Order matters here: every view must be bound before set_settings_Data writes to it, and
     * colorfeatures must be read before backgroungcolor uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_generalpreferences);
        // The tracker kept here is used by onResume to report screen views.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        session = new UserSessionManager(getApplicationContext());
        // key and token go with each save request; vendorid and staffid go inside the payload.
        key = session.getUserDetails().get("key");
        token = session.getUserDetails().get("token");
        vendorid = session.getUserDetails().get("id");
        staffid = session.getUserDetails().get("sno");
        String colorfea = session.getUserDetails().get("colorfeatures");
        EMPLOYEE_SERVICE_URI = URL + "/invoice/savesetting";
        rel=(RelativeLayout)findViewById(R.id.rel);
        backcolor=(RelativeLayout)findViewById(R.id.backcolor);
        // Picks the invoice theme out of the session's colour JSON; if parsing fails the exception
        // is printed and colorfeatures is left unset.
        try {
            JSONObject jj = new JSONObject(colorfea);
            colorfeatures = jj.getString("Invoice");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        checkbox=(CheckBox)findViewById(R.id.checkbox);
        description=(TextView)findViewById(R.id.description);
        invoicedefaulttab=(TextView)findViewById(R.id.invoicedefaulttab);
        estimatesdefaulttab=(TextView)findViewById(R.id.estimatesdefaulttab);
        billsdefaulttab=(TextView)findViewById(R.id.billsdefaulttab);
        financialyearbegins=(TextView)findViewById(R.id.financialyearbegins);
        mileageunit = (TextView) findViewById(R.id.mileageunit);
        currencyposition = (TextView) findViewById(R.id.currencyposition);
        currencyformat = (TextView) findViewById(R.id.currencyformat);
        decimalplaces = (TextView) findViewById(R.id.decimalplaces);
        currency = (TextView) findViewById(R.id.currency);
        tdsformat=(TextView)findViewById(R.id.tdsformat);
        branding=(LinearLayout)findViewById(R.id.branding);
        lidescription=(LinearLayout)findViewById(R.id.lidescription);
        liinvoicedefaulttab=(LinearLayout)findViewById(R.id.liinvoicedefaulttab);
        liestimatesdefaulttab=(LinearLayout)findViewById(R.id.liestimatesdefaulttab);
        libillsdefaulttab=(LinearLayout)findViewById(R.id.libillsdefaulttab);
        lifinancialyearbegins=(LinearLayout)findViewById(R.id.lifinancialyearbegins);
        limileageunit = (LinearLayout) findViewById(R.id.limileageunit);
        licurrencyposition = (LinearLayout) findViewById(R.id.licurrencyposition);
        licurrencyformat = (LinearLayout) findViewById(R.id.licurrencyformat);
        lidecimalplaces = (LinearLayout) findViewById(R.id.lidecimalplaces);
        licurrency = (LinearLayout) findViewById(R.id.licurrency);
        litdsformat=(LinearLayout)findViewById(R.id.litdsformat);
       // Fills the labels and codes from the stored settings before any picker can change them.
       set_settings_Data();
        backgroungcolor();
        // Toggles the checkbox and _branding together so the code sent ("1" checked, "0"
        // unchecked) matches what the user sees.
        branding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkbox.isChecked())
                {
                    checkbox.setChecked(false);
                    _branding="0";
                }
                else {
                    checkbox.setChecked(true);
                    _branding="1";
                }
            }
        });
        // Opens a text dialog prefilled with the current description; Save copies the text back to
        // the TextView and Cancel discards it.
        lidescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);

                // Setting Dialog Title
                alertDialog.setTitle("Description");
                final EditText input = new EditText(Invoice_generalpreferences.this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                alertDialog.setView(input);
                input.setText(description.getText().toString());
                alertDialog.setPositiveButton("Save",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the TextView changes here, because save reads the
                                // description straight from the TextView rather than from
                                // _description.
                                description.setText(input.getText().toString());
                            }
                        });
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                alertDialog.show();
            }
        });
        // Picker for the invoice default tab; the stored code is the lowercased label while the
        // row shows the capitalised label.
        liinvoicedefaulttab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);

                // Setting Dialog Title
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(defaults, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        _default = defaults[which].toLowerCase();
                        invoicedefaulttab.setText(defaults[which]);
                    }
                });

                alertDialog.show();
            }
        });
        // Same pattern as the invoice picker, using the estimate tab names.
        liestimatesdefaulttab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);

                // Setting Dialog Title
                alertDialog.setTitle("Estimates Default Tab");
                alertDialog.setItems(defaults_estim, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        _estdefault = defaults_estim[which].toLowerCase();
                        estimatesdefaulttab.setText(defaults_estim[which]);
                    }
                });

                alertDialog.show();
            }
        });
        // Reuses the invoice tab names for bills and stores the lowercased choice in
        // _billsdefault.
        libillsdefaulttab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);

                // Setting Dialog Title
                alertDialog.setTitle("Bills Default Tab");
                alertDialog.setItems(defaults, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        _billsdefault = defaults[which].toLowerCase();
                        billsdefaulttab.setText(defaults[which]);
                    }
                });

                alertDialog.show();
            }
        });
        // TDS format picker; index 0 gives "0" (Amount) and any other index gives "1" (%).
        litdsformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);
                // Setting Dialog Title
                alertDialog.setTitle("Invoice Default Tab");
                alertDialog.setItems(tdsformats, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tdsformat.setText("Amount");
                            _tdsformat = "0";
                        } else {
                            tdsformat.setText("%");
                            _tdsformat = "1";
                        }
                    }
                });
                alertDialog.show();
            }
        });
        // Financial-year start picker; the zero-based index becomes a 1-to-12 month number, e.g.
        // "October" at index 9 gives "10".
        lifinancialyearbegins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);
                // Setting Dialog Title
                alertDialog.setTitle("Finacial Year Begins");
                alertDialog.setItems(year, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _year = String.valueOf(which + 1);
                        financialyearbegins.setText(year[which]);
                    }
                });
                alertDialog.show();
            }
        });
        // Mileage picker; the label comes from the array, while the code is a fixed lowercase
        // word.
        limileageunit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);

                // Setting Dialog Title
                alertDialog.setTitle("Mileage Unit");
                alertDialog.setItems(mileage_unit, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if(which==0) {
                            _mileageunit = "mile";
                            mileageunit.setText(mileage_unit[which]);
                        }
                        else if(which==1) {
                            _mileageunit = "kilometer";
                            mileageunit.setText(mileage_unit[which]);
                        }
                    }
                });
                alertDialog.show();
            }
        });
        // Currency position picker, mapping index 0 to "left" and 1 to "right".
        licurrencyposition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);
                // Setting Dialog Title
                alertDialog.setTitle("Currency Position");
                alertDialog.setItems(amount, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            _currency_position = "left";
                            currencyposition.setText(amount[which]);
                        } else if (which == 1) {
                            _currency_position = "right";
                            currencyposition.setText(amount[which]);
                        }
                    }
                });
                alertDialog.show();
            }
        });
        // Currency format picker, mapping index 0 to "iso" and 1 to "symbol".
        licurrencyformat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);
                // Setting Dialog Title
                alertDialog.setTitle("Currency Format");
                alertDialog.setItems(currency_format, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            _currency_format = "iso";
                            currencyformat.setText(currency_format[which]);
                        } else if(which==1){
                            _currency_format = "symbol";
                            currencyformat.setText(currency_format[which]);
                        }
                    }
                });
                alertDialog.show();
            }
        });
        // Decimal-place picker; each index sets the same digit as its code plus the matching
        // sample label, e.g. index 3 gives "3" and "3(1.000)".
        lidecimalplaces.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);
                // Setting Dialog Title
                alertDialog.setTitle("Decimal Places");
                alertDialog.setItems(strings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            _decimalplaces = "0";
                            decimalplaces.setText("0(1)");
                        } else if(which==1){
                            _decimalplaces = "1";
                            decimalplaces.setText("1(1.0)");
                        }
                        else if(which==2){
                            _decimalplaces = "2";
                            decimalplaces.setText("2(1.00)");
                        }
                        else if(which==3){
                            _decimalplaces = "3";
                            decimalplaces.setText("3(1.000)");
                        }
                        else if(which==4){
                            _decimalplaces = "4";
                            decimalplaces.setText("4(1.0000)");
                        }
                    }
                });
                alertDialog.show();
            }
        });
        // Currency picker; the tapped index selects the code from the parallel array, so "Euro -
        // EUR" stores "eur".
        licurrency.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        Invoice_generalpreferences.this);
                // Setting Dialog Title
                alertDialog.setTitle("Select Currency");
                alertDialog.setItems(currency_arr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        _currency = currencr_sym[which];
                        currency.setText(currency_arr[which]);
                    }
                });
                alertDialog.show();
            }
        });
    }
    /**
     * Applies the theme in two passes: the header layout rel gets the navigation drawable and
     * backcolor gets the background drawable, for blue, orange, green or teal. Any other name
     * leaves both layouts as the layout file set them.
     */
    private void backgroungcolor(){
        if (colorfeatures.equals("blue")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        } else if (colorfeatures.equals("orange")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));

        } else if (colorfeatures.equals("green")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        } else if (colorfeatures.equals("teal")) {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }
        if (colorfeatures.equals("blue")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        } else if (colorfeatures.equals("orange")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));

        } else if (colorfeatures.equals("green")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        } else if (colorfeatures.equals("teal")) {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }
    /**
     * Gathers the current codes plus the description text into a fresh JSON payload, then starts
     * the background save. If a put fails, the exception is printed and the task still runs with
     * whatever keys were added.
     */
    public void save(View view) {
        output_object = new JSONObject();
        try {
            output_object.put("venid",vendorid);
            output_object.put("currency",_currency);
            output_object.put("decimalplaces",_decimalplaces);
            output_object.put("currencyformat",_currency_format);
            output_object.put("currencyposition",_currency_position);
            output_object.put("mileageunit",_mileageunit);
            output_object.put("financialyear",_year);
            output_object.put("invoicedefaulttab",_default);
            output_object.put("estimatedefaulttab",_estdefault);
            output_object.put("billdefaulttab",_billsdefault);
            // The description comes from the TextView, so edits made through the description
            // dialog are included.
            output_object.put("invoicedefaulttxt",description.getText().toString());
            output_object.put("invoicebranding",_branding);
            output_object.put("tdsformat",_tdsformat);
            output_object.put("staffid",staffid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Must come after the payload is built, since the task reads output_object when it runs.
        new ImageDownload().execute("");
    }

    /**
     * Closes this screen without sending anything.
     */
    public void Back(View view) {
        finish();
    }
    /**
     * Parses settings_Data as a JSON array and reads the first object. It sets each code field and
     * then the matching label. A missing key throws JSONException, which skips every later
     * assignment and label.
     */
    private void set_settings_Data() {
        try {
            JSONArray stockArr = new JSONArray(settings_Data);
            // Copies the first array element into a standalone object by serialising it and
            // parsing it again.
            JSONObject output_object1 = new JSONObject(stockArr.getJSONObject(0).toString());
            _decimalplaces = output_object1.getString("decimalplaces");
            _currency = output_object1.getString("currency");
            _currency_format = output_object1.getString("currencyformat");
            _currency_position = output_object1.getString("currencyposition");
            _mileageunit = output_object1.getString("mileageunit");
            _year = output_object1.getString("financialyear");
            _default = output_object1.getString("invoicedefaulttab");
            _estdefault = output_object1.getString("estimatedefaulttab");
            _billsdefault = output_object1.getString("billdefaulttab");
            _description = output_object1.getString("invoicedefaulttxt");
            _branding = output_object1.getString("invoicebranding");
            _tdsformat = output_object1.getString("tdsformat");
            // Looks up the label by code, e.g. "inr" finds its index and shows "Indian Rupee -
            // INR"; an unknown code leaves the currency text unchanged.
            int currency_possion= arrayList.indexOf(_currency);
            if (currency_possion >= 0) {
                currency.setText(currency_arr[currency_possion]);
            }
            // Each chain below maps a known code to its label; a value outside the listed codes
            // leaves that TextView showing the layout's default text.
            if(_decimalplaces.equals("0")) {
                decimalplaces.setText("0(1)");
            }else if(_decimalplaces.equals("1")){
                decimalplaces.setText("1(1.0)");
            }else if(_decimalplaces.equals("2")){
                decimalplaces.setText("2(1.00)");
            }else if(_decimalplaces.equals("3")){
                decimalplaces.setText("3(1.000)");
            }else if(_decimalplaces.equals("4")){
                decimalplaces.setText("4(1.0000)");
            }
            if(_currency_format.equals("iso")) {
                currencyformat.setText("ISO Code (USD)");
            }else if(_currency_format.equals("symbol")){
                currencyformat.setText("Symbol ($)");
            }
            if(_currency_position.equals("right")) {
                currencyposition.setText("Right of amount");
            }else if(_currency_position.equals("left")){
                currencyposition.setText("Left of amount");
            }
            if(_tdsformat.equals("0")) {
                tdsformat.setText("Amount");
            }else if(_tdsformat.equals("1")){
                tdsformat.setText("%");
            }
            if(_mileageunit.equals("mile")) {
                mileageunit.setText("Mile");
            }else if(_mileageunit.equals("kilometer")){
                mileageunit.setText("Kilometer");
            }
            // Turns the stored month number into a label, e.g. "1" shows year[0], "January".
            int yrars = Integer.parseInt(_year);
            financialyearbegins.setText(year[yrars-1]);
            // The three default tabs show the stored lowercase codes as they are, e.g. "unpaid",
            // until a picker replaces them with a capitalised label.
            invoicedefaulttab.setText(_default);
            estimatesdefaulttab.setText(_estdefault);
            billsdefaulttab.setText(_billsdefault);
            // Only the exact code "1" checks the box; any other value unchecks it.
            if (_branding.equals("1")) {
                checkbox.setChecked(true);
            }else{
                checkbox.setChecked(false);
            }
            description.setText(_description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reports a screen view under this screen's name each time the activity comes to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Shows a modal progress dialog, sends the payload on a worker thread, then reports the result
     * and navigates on the UI thread.
     */
    private class ImageDownload extends AsyncTask<String, String, String> {
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress = new ProgressDialog(Invoice_generalpreferences.this);
            progress.setTitle("CRM");
            progress.setMessage("Loading Please wait ....");
            // Not cancelable, so the user cannot dismiss the dialog while the request is in
            // flight.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null on success and becomes "Exception" on any failure; onPostExecute ignores
            // this value and decides only by status.
            String strResponse = null;
            String response3;
            try {
                // Sends the serialised payload with the session token and key to the save
                // endpoint; the returned text is parsed as JSON below.
                response3 = httpclass.httpclass(Invoice_generalpreferences.this, output_object.toString(), token, key, EMPLOYEE_SERVICE_URI);
                System.out.println(response3);
                // This local shadows the field of the same name, so the outgoing payload is left
                // untouched.
                JSONObject output_object = new JSONObject(response3);
                // Stored in the field so that onPostExecute can read it after the worker thread
                // finishes.
                status = output_object.getString("status");
            } catch (Exception e) {
                e.printStackTrace();
                strResponse = "Exception";
            }
            return strResponse;
        }

        @Override
        protected void onPostExecute(String exceptionMessage) {
            super.onPostExecute(exceptionMessage);
            progress.dismiss();
            // Calling equals on the literal handles a null status, so a request that threw before
            // setting status falls through to the failure toast.
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), "Update Setting Success", Toast.LENGTH_SHORT).show();
                // On success, opens the settings screen again and closes this one.
                Intent main = new Intent(Invoice_generalpreferences.this, Invoice_Settings.class);
                startActivity(main);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Update Setting Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
