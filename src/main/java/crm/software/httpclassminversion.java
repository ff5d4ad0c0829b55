/*
 * Posts a caller-encoded form body with a bearer token and returns the response text, using the
 * same flow as the JSON client. On a 401 it gets a new token from getToken, saves it and its
 * expiry in UserSessionManager, and resends once through newtoken. The body string is written
 * unchanged as UTF-8 bytes, so the caller must pass it already in form-urlencoded shape, such as
 * a=1&b=2. An unknown host gives "no Internet"; other I/O errors give whatever was read so far,
 * usually nothing.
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

public class httpclassminversion {
    Context context;
    /**
     * Static, so it holds the result of the most recent call across all callers and instances.
     */
    private static String Result;

    /**
     * Each call uses a new instance; only the returned string and the static Result outlive it.
     */
    public static String httpclassminversion(Context context, String jsdata, String token,String key, String EMPLOYEE_SERVICE_URI) {
        httpclassminversion ht = new httpclassminversion();
        Result = ht.Data(context, jsdata, token,key, EMPLOYEE_SERVICE_URI);
        return Result;
    }
    private String Data(Context context, String jsdata, String token,String key, String EMPLOYEE_SERVICE_URI) {
        this.context = context;
        String sURL;
        String responsecode;
        String NewToken;
        String Lines = "";
        try {
            sURL = EMPLOYEE_SERVICE_URI;
            URL myUrl = new URL(sURL);
            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // The Accept header also names the form type, but the reply is read as plain text
            // either way.
            connection.setRequestProperty("Accept", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Authorization", "bearer " + token);

            // send the request body
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(jsdata.getBytes("UTF-8"));
            wr.close();
            // read the response
            responsecode = Integer.toString(connection.getResponseCode());
            Log.w("Testing", "responsecode= " + responsecode);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // token expired: fetch a new one, store it and retry the request
                NewToken = getToken.getToken(key);
                UserSessionManager session = new UserSessionManager(context);
                String token_expires_in =  getToken.token_expires_in;
                session.TokenId(NewToken,key,token_expires_in);
                Lines = newtoken(jsdata, NewToken, EMPLOYEE_SERVICE_URI);
            }else {
                Scanner inStream = new Scanner(connection.getInputStream());
                // Response lines are concatenated with no newline between them.
                while (inStream.hasNextLine()) {
                    Lines = Lines + inStream.nextLine();
                }
                inStream.close();
            }
            // Reached only when no exception was thrown earlier in the try block.
            connection.disconnect();
        } catch (UnknownHostException e) {
            Lines = "no Internet";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Lines;
    }

    /**
     * Sends the same body once more with the refreshed token. A status of 400 or above makes
     * getInputStream throw, so the result is then empty.
     */
    private String newtoken(String jsdata, String token, String EMPLOYEE_SERVICE_URI) {
        String sURL;
        String responsecode;
        String Lines = "";
        try {
            sURL = EMPLOYEE_SERVICE_URI;
            URL myUrl = new URL(sURL);
            HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Authorization", "bearer " + token);

            // send the request body
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.write(jsdata.getBytes("UTF-8"));
            wr.close();

            // read the response
            responsecode = Integer.toString(connection.getResponseCode());
            Log.w("Testing", "responsecode= " + responsecode);

            connection.getResponseMessage();
            Scanner inStream = new Scanner(connection.getInputStream());
            while (inStream.hasNextLine()) {
                Lines = Lines + inStream.nextLine();
            }
            inStream.close();
            connection.disconnect();
        } catch (UnknownHostException e) {
            Lines = "no Internet";
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Lines;
    }
}
