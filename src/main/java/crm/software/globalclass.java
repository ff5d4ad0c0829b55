package crm.software;

import android.app.Activity;

public class globalclass extends Activity {
    public static String DomainURL="https://www.vendorportal.example/core/api";
    public static String CrmAppURL="https://www.crm-app.example";
    public static String VendorPortalURL="https://www.vendor-portal.example";
    public static String BillingPortalURL="https://www.billing-portal.example";
    public static String VendorSiteURL="https://www.vendor-site.example";
    public static String InvoicePlannerURL="https://www.invoiceplanner.example";
    public static String BillingHubURL="https://www.billing-hub.example";
    public static String CrmSoftwareAppURL="https://www.crmsoftwareapp.com";
    public static String UpgradePortalURL="https://www.upgrade-portal.example";
    public static String PortalURL="https://portal.example";

    public static String APP_NAME="crm";

}
