/*
 * Sends a JSON body by POST to the given URL with a bearer token and returns the response body as
 * one string. The static entry makes a fresh instance and calls Data. When the server answers 401,
 * Data fetches a new token through getToken, stores it with its expiry through UserSessionManager,
 * and resends the same body once through newtoken. Errors come back inside the string: "no
 * Internet" for an unknown host, and otherwise whatever text was read before the failure, usually
 * empty.
 */
package crm.software;

import android.content.Context;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

public class httpclass {
    Context context;

    /**
     * Each call builds its own instance, so the context field set by Data is never shared between
     * calls.
     */
    public static String httpclass(Context context, String jsdata, String token, String key, String EMPLOYEE_SERVICE_URI) {
        httpclass ht = new httpclass();
        String result = ht.Data(context, jsdata, token, key, EMPLOYEE_SERVICE_URI);
        return result;
    }

    private String Data(Context context, String jsdata, String token, String key, String EMPLOYEE_SERVICE_URI) {
        this.context = context;
        String sURL;
        String responsecode;
        String NewToken;
        String Lines = "";
        HttpURLConnection connection = null;
        try {
            sURL = EMPLOYEE_SERVICE_URI;
            URL myUrl = new URL(sURL);
            connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Authorization", "bearer " + token);
            // send the json string
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(jsdata.getBytes("UTF-8"));
            wr.close();
            // read the response
            responsecode = Integer.toString(connection.getResponseCode());
            Log.w("Testing", "responsecode= " + responsecode);
            // getResponseCode has already sent the request, so this repeated call reads the same
            // cached status.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // token expired: fetch a new one, store it and retry the request
                NewToken = getToken.getToken(key);
                UserSessionManager session = new UserSessionManager(context);
                // The expiry is read from a static field of getToken after the fetch, so it holds
                // whatever that call left there.
                String token_expires_in = getToken.token_expires_in;
                session.TokenId(NewToken, key, token_expires_in);
                // Only one retry is made: a second 401 inside newtoken is not refreshed again, and
                // its failed body read leaves the result empty.
                Lines = newtoken(jsdata, NewToken, EMPLOYEE_SERVICE_URI);
            } else {
                // Lines are joined without separators, so a three-line reply {, "a":1, } becomes
                // the single string {"a":1}.
                Scanner inStream = new Scanner(connection.getInputStream());
                while (inStream.hasNextLine()) {
                    Lines = Lines + inStream.nextLine();
                }
                inStream.close();
            }
        } catch (UnknownHostException e) {
            Lines = "no Internet";
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL also lands here and returns
            // the empty string.
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return Lines;
    }

    /**
     * Repeats the POST with the refreshed token and an added Accept header, and returns the body
     * or "no Internet". It never refreshes the token again.
     */
    private String newtoken(String jsdata, String token, String EMPLOYEE_SERVICE_URI) {
        String sURL;
        String responsecode;
        String Lines = "";
        HttpURLConnection connection = null;
        try {
            sURL = EMPLOYEE_SERVICE_URI;
            URL myUrl = new URL(sURL);
            connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-type", "application/json");
            connection.setRequestProperty("Authorization", "bearer " + token);

            // send the json string
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(jsdata.getBytes("UTF-8"));
            wr.close();

            // read the response
            responsecode = Integer.toString(connection.getResponseCode());
            Log.w("Testing", "responsecode= " + responsecode);
            connection.getResponseMessage();

            // For a status of 400 or above, HttpURLConnection.getInputStream throws IOException,
            // so an error reply yields an empty string instead of the error body.
            Scanner inStream = new Scanner(connection.getInputStream());

            while (inStream.hasNextLine()) {
                Lines = Lines + inStream.nextLine();
            }
            inStream.close();


        } catch (UnknownHostException e) {
            Lines = "no Internet";
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return Lines;
    }
}
