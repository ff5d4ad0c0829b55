package crm.software;

import android.app.Activity;

public class globalclass extends Activity {
    public static String DomainURL="https://www.vendorportal.example/core/api";
    public static String PaymentURL="https://www.paypal.com";
    public static String PaymentReturnURL="http://www.vendor.example";
    public static String AppSiteURL="https://www.crm-app.example";

    public static String APP_NAME="crm";

}
