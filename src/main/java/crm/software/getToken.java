/*
 * Gets an access token by posting the given key string as a form body to the gettoken endpoint and
 * parsing the JSON reply. The static getToken creates an instance, which builds the endpoint from
 * DomainURL, then stores the result in the static token field and returns it. A reply that has
 * access_token also updates the static token_expires_in.
 */
package crm.software;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class getToken {
    private static String token;

    public static String token_expires_in="";
    String URL = globalclass.DomainURL;
    private String EMPLOYEE_SERVICE_URI =URL+"/gettoken";

    public static String getToken(String key) {
        getToken tokenFetcher = new getToken();
        token = tokenFetcher.Token(key);
        return token;
    }

    private String Token(String key) {
        String result = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(EMPLOYEE_SERVICE_URI);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept","application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());

            // The key is written as the raw form body, and writeBytes keeps only the low byte of
            // each char, so the key should be ASCII.
            out.writeBytes(key);
            out.close();
            int responseCode = connection.getResponseCode();

            Log.w("Testing", "responsecode= " + responseCode);

            String response = "";
            Scanner inStream = new Scanner(connection.getInputStream());

            // Lines are joined without separators, which leaves the JSON parse unaffected.
            while (inStream.hasNextLine())
                response += (inStream.nextLine());
            inStream.close();

            JSONObject jsonRes = new JSONObject(response);

            // An access_token reply takes precedence; otherwise a status value is returned in its
            // place, so callers get either a token or that status text.
            if (jsonRes.has("access_token")) {
                result = jsonRes.getString("access_token");
                token_expires_in = jsonRes.getString("expires_in");
            }
            else if(jsonRes.has("status")){
                result = jsonRes.getString("status");
            }

        } catch (UnknownHostException e) {
            // A host that cannot be resolved gives "no Internet"; other I/O errors, including an
            // error response code, and JSON errors leave the result null.
            result = "no Internet";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return result;
    }
}
