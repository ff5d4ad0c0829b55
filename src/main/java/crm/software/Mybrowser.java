/*
 * Opens an invoice payment page from the client portal inside an in-app WebView. onCreate reads
 * the vendor and client ids and the "Payments" theme from the session, takes the invoice id from
 * the JSON object in the "det" extra, and builds the page URL from those three values. Links
 * opened inside the page load in the same WebView, and both the back button and the title open the
 * Payments screen.
 */
package crm.software;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class Mybrowser extends FragmentActivity {


    private static final String TAG = Mybrowser.class.getSimpleName();

    WebView website;

   /**
    * invoiceid and colorfeatures start empty, so a failed parse leaves an empty Iid in the URL and
    * no theme change rather than a null.
    */
   String vendorid,clientid,invoiceid = "",paymentUrl,colorfeatures = "";

    JSONObject obj;

    RelativeLayout rel,backcolor;

    private Tracker mTracker;

    private String name = "Mybrowser Screen";

    UserSessionManager session;

    String det,Iid;

    String cid,venId;

    ImageButton imageButton;

    TextView titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybrowser);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        imageButton = (ImageButton) findViewById(R.id.imageButton);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Starts Payments without finishing this screen.
                Intent i = new Intent(Mybrowser.this,Payments.class);
                startActivity(i);
            }
        });

        titles = (TextView)findViewById(R.id.titles);

        titles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(Mybrowser.this,Payments.class);
                startActivity(i);
            }
        });

        session = new UserSessionManager(getApplicationContext());
        vendorid = session.getUserDetails().get("id");

        clientid = session.getUserDetails().get("clientid");
        String colorfea = session.getUserDetails().get("colorfeatures");

        rel = (RelativeLayout)findViewById(R.id.rel);
        backcolor = (RelativeLayout)findViewById(R.id.backcolor);

        try {
            JSONObject jscolorfea = new JSONObject(colorfea);
            // Takes the theme name stored under "Payments" in the session's colour JSON.
            colorfeatures = jscolorfea.getString("Payments");

        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        Intent in=getIntent();
        det = in.getStringExtra("det");

        try
        {
            obj = new JSONObject(det);

            // If "det" fails to parse or lacks "invoiceid", invoiceid keeps its empty default.
            invoiceid = obj.getString("invoiceid");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // With clientid "12", vendorid "3" and invoiceid "45", the path ends in
        // "/invoice/clientpayment.aspx?cid=12&VenId=3&Iid=45".
        paymentUrl = globalclass.ClientPortalURL + "/invoice/clientpayment.aspx?cid="+clientid+"&VenId="+vendorid+"&Iid="+invoiceid;

        website = (WebView) findViewById(R.id.website);
        // The client is set before loadUrl so that links followed from the page stay in this view.
        website.setWebViewClient(new MyBrowser());
        website.loadUrl(paymentUrl);

        backgroungcolor();


    }


    /**
     * Same four theme names as the other screens; any other value leaves the layout's own
     * backgrounds.
     */
    private void backgroungcolor()
    {
        if (colorfeatures.equals("blue"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
        }
        else if (colorfeatures.equals("orange"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
        }
        else if (colorfeatures.equals("green"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
        }
        else if (colorfeatures.equals("teal"))
        {
            rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
        }

        if (colorfeatures.equals("blue"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundblue));
        }
        else if (colorfeatures.equals("orange"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundorange));
        }
        else if (colorfeatures.equals("green"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundgreen));
        }
        else if (colorfeatures.equals("teal"))
        {
            backcolor.setBackground(getResources().getDrawable(R.drawable.backgroundteal));
        }
    }

    /**
     * Pads to two digits: 7 gives "07", while 10 gives "10".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of passing it to another app.
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Sends a screen view hit under this screen's name each time it comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + name);
        mTracker.setScreenName(name);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }
}
