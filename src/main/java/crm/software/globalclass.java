/*
 * Holds app-wide base addresses and two static list helpers. DomainURL is the base that the
 * fragment and getToken add their service paths to; every field here is public and static but not
 * final, so any code can reassign them. sourceIndex maps a filtered adapter row back to its place
 * in the full list, and addNewRecords merges fetched JSON records into a held array by appid.
 */
package crm.software;

import android.app.Activity;

public class globalclass extends Activity {
    public static String DomainURL="https://www.vendorportal.example/core/api";
    public static String ContractServiceURL="https://service.example";
    public static String ApiURL="http://api.example";
    public static String BackendHostServiceURL="https://service.backend-host.example";
    public static String BackendServiceURL="http://service.backend.example";
    public static String BackendURL="http://backend.example";
    public static String WsBackendURL="http://www.ws.backend.example";
    public static String ContractsWsURL="https://ws.contracts.example";
    public static String PaymentURL="https://www.paypal.com";
    public static String PaymentReturnURL="http://www.vendor.example";
    public static String CrmAppURL="https://www.crm-app.example";
    public static String NewsfeedHostURL="https://www.newsfeed-host.example";
    public static String CalendarSyncURL="https://service.calendar-sync.example";
    public static String PortalURL="https://www.vendorportal.example";
    public static String VendorPortalURL="https://www.vendor-portal.example";
    public static String ChatHubURL="https://www.chathub.example/";
    public static String ChatServerURL="http://chat.example/";
    public static String VendorSiteURL="https://www.vendor-site.example";
    public static String PhotoUploadURL="http://www.testservice.sample-vendor.example";
    public static String WorkhubServiceURL="http://www.service.workhub.example";
    public static String DocumentURL="https://www.docportal.example";
    public static String DocViewerURL="https://docs.google.com";
    public static String StaffSiteURL="https://www.sample-host.example";
    public static String BillingPortalURL="https://www.billing-portal.example";
    public static String InvoicePlannerURL="https://www.invoiceplanner.example";
    public static String BillingHubURL="https://www.billing-hub.example";
    public static String CrmSoftwareAppURL="https://www.crmsoftwareapp.com";
    public static String UpgradePortalURL="https://www.upgrade-portal.example";
    public static String ClientPortalURL="https://portal.example";
    public static String ReportApiURL="https://api.example";

    public static String APP_NAME="crm";

    /** Index in names of the row an adapter shows: a search filter keeps the same String objects, so they are matched as such, and two rows that read alike stay apart. */
    public static int sourceIndex(java.util.List<?> names, Object shown) {
        // Identity is tried first, so of two equal strings the exact object shown wins; with names
        // ["A","A"] and the second object shown, the loop returns 1 where indexOf would return 0.
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i) == shown) return i;
        }
        // Falls back to equals() for a value that is not one of the held objects, giving the first
        // equal entry or -1.
        return names.indexOf(shown);
    }

    /** Adds to held the fetched records whose appid it does not hold yet; true when any was added. */
    public static boolean addNewRecords(org.json.JSONArray held, org.json.JSONArray fetched) {
        java.util.HashSet<String> ids = new java.util.HashSet<String>();
        for (int i = 0; i < held.length(); i++) {
            // Records without an appid all get the same default id from optString, so only one
            // such record is kept across both arrays.
            ids.add(held.optJSONObject(i).optString("appid"));
        }
        int before = held.length();
        for (int i = 0; i < fetched.length(); i++) {
            // HashSet.add returns false for an id already seen, which also drops repeats within
            // fetched; with held ids {1,2} and fetched {2,3,3}, only one record, 3, is added.
            if (ids.add(fetched.optJSONObject(i).optString("appid"))) {
                held.put(fetched.opt(i));
            }
        }
        // held is changed in place, and comparing the lengths shows whether anything was appended.
        return held.length() > before;
    }

}
