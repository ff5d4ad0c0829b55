package crm.software;

import android.app.Activity;

public class globalclass extends Activity {
    public static String DomainURL="https://www.vendorportal.example/core/api";
    public static String PaymentURL="https://www.paypal.com";
    public static String PaymentReturnURL="http://www.vendor.example";
    public static String PhotoUploadURL="http://www.testservice.sample-vendor.example";
    public static String WorkhubServiceURL="http://www.service.workhub.example";
    public static String DocumentURL="https://www.docportal.example";
    public static String DocViewerURL="https://docs.google.com";

    public static String APP_NAME="crm";

}
