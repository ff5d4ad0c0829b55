package crm.software;

import android.app.Activity;

public class globalclass extends Activity {
    public static String DomainURL="https://www.vendorportal.example/core/api";
    public static String CrmAppURL="https://www.crm-app.example";
    public static String StaffSiteURL="https://www.sample-host.example";

    public static String APP_NAME="crm";

}
