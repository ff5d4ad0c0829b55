/*
 * Keeps the signed-in user's session in one private SharedPreferences file. Three writers each
 * store one group of values and commit it: login identity with the logged-in flag, app settings
 * and profile, and the token with its key and expiry. getUserDetails reads everything back into a
 * map keyed by the public key constants, which callers such as the dashboard use for lookups.
 * checkLogin and logoutUser send the user to the Login screen when there is no session or after it
 * is cleared.
 */
package crm.software;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSessionManager {
	
	/**
	 * The preferences and editor are bound once in the constructor, and every writer below reuses
	 * this single editor.
	 */
	SharedPreferences pref;
	
	SharedPreferences.Editor editor;
	
	Context _context; 

	/**
	 * 0 is the value of Context.MODE_PRIVATE, so only this app can read the file.
	 */
	int PRIVATE_MODE = 0;
	
	private static final String PREFER_NAME = "AndroidExamplePref";
	
	private static final String IS_USER_LOGIN = "IsUserLoggedIn";
	/**
	 * These constants serve both as preference names and as the keys of the maps that
	 * getUserDetails returns.
	 */
	public static final String key = "key";
	public static final String Token_ID = "token";
	public static final String Token_expires_in = "tokenexpires";
	
	public static final String KEY_NAME = "name";
	public static final String KEY_ID = "id";
	public static final String KEY_pass ="password";
	public static final String KEY_PER="permi";
	public static final String KEY_sno="sno";
	public static final String KEY_cliid="clin";
	public static final String KEY_stfssid="stfss";
	public static final String KEY_appcode="appcode";
	public static final String KEY_clientid="clientid";
	public static final String KEY_loginuser="loginuser"; 
	public static final String KEY_SETTINGS="settings"; 
	public static final String KEY_colorfeatures="colorfeatures";
	public static final String KEY_currency="currency";
	public static final String KEY_date="date";
	public static final String KEY_localcurrency="localcurrency";
	public static final String KEY_localdate="localdate";
	public static final String KEY_localfeatures="localfeatures";
	public static final String KEY_glfeatures="glfeatures";
	public static final String KEY_appointment_settings="appointment_settings";
	public static final String KEY_color="color";
	public static final String KEY_firstname="firstname";
	public static final String KEY_lastname="lastname";
	public static final String KEY_packagetype="packagetype";
	public static final String KEY_expirydate="expirydate";
	public  UserSessionManager(Context context){
		this._context      = context;
		pref    =_context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
		editor  = pref.edit();
	}
	
	//Create login session
	public void createUserLoginSession(String id,String sno,String permi,String clin,String stfss,String name,String pwd,String appcode,String clientid,String loginuser){
		
		//put login value to SharedPreferences
		editor.putBoolean(IS_USER_LOGIN, true);
		// Only this writer sets the logged-in flag; the settings and token writers leave it
		// unchanged.
		editor.putString(KEY_NAME,name);
		editor.putString(KEY_pass,pwd);
		editor.putString(KEY_ID,id);
		editor.putString(KEY_PER,permi);
		editor.putString(KEY_sno,sno);
		editor.putString(KEY_cliid,clin);
		editor.putString(KEY_stfssid,stfss);
		editor.putString(KEY_appcode, appcode);
		editor.putString(KEY_clientid, clientid);
		editor.putString(KEY_loginuser, loginuser);
		// commit writes synchronously, so the values are stored before the next screen reads them.
		editor.commit();
	}
	/**
	 * Overwrites all fourteen settings and profile values in one commit. Passing null for an
	 * argument removes that key, so it later reads back as null.
	 */
	public void UserappcolorSession(String settings,String colorfeatures,String currency,String date,String localcurrency,String localdate,String localfeatures,String glfeatures,String appointment_settings,String color, String firstname,String lastname,String packagetype, String expirydate) {
		
		editor.putString(KEY_SETTINGS, settings);
		editor.putString(KEY_colorfeatures, colorfeatures);
		editor.putString(KEY_currency, currency);
		editor.putString(KEY_date, date);
		editor.putString(KEY_localcurrency, localcurrency);
		editor.putString(KEY_localdate, localdate);
		editor.putString(KEY_localfeatures, localfeatures);
		editor.putString(KEY_glfeatures, glfeatures);
		editor.putString(KEY_appointment_settings, appointment_settings);
		editor.putString(KEY_color, color);
		editor.putString(KEY_firstname, firstname);
		editor.putString(KEY_lastname, lastname);
		editor.putString(KEY_packagetype, packagetype);
		editor.putString(KEY_expirydate, expirydate);
		editor.commit();
		
	}
	/**
	 * The keys argument is stored under the "key" name, which the dashboard reads back as the
	 * request key.
	 */
	public void TokenId(String token,String keys,String token_expires) {
		
		editor.putString(UserSessionManager.Token_ID, token);
		editor.putString(UserSessionManager.Token_expires_in, token_expires);
		editor.putString(UserSessionManager.key, keys);
		editor.commit();
		
	}
	/**
	 * Check login method wil check user login status
	 * If false it will redirect user to login page
	 * Else won't do anything
	 * */
	public boolean checkLogin(){
		// Check login status
		if(!this.isUserLoggedIn()){
			// NEW_TASK is required because _context may be an application context, which cannot
			// start an activity without it. CLEAR_TOP drops any screens above an existing Login.
			Intent i = new Intent(_context,Login.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(i);
	         // true tells the caller that a redirect to Login was started; false means a session
	         // exists.
	         return true;
		}
		else{
			return false;
		}
	}

	public HashMap<String, String> getUserDetails(){
	    // Every known key is present in the map, and a value never stored comes back as null. For
	    // example, before TokenId runs the token is null, so callers must expect nulls.
	    HashMap<String, String> user = new HashMap<String, String>();

	    // user name
	    user.put(KEY_NAME, pref.getString(KEY_NAME, null));
	    user.put(KEY_ID, pref.getString(KEY_ID, null));
	    user.put(KEY_pass, pref.getString(KEY_pass, null));
	    user.put(KEY_PER, pref.getString(KEY_PER, null));
	    user.put(KEY_sno, pref.getString(KEY_sno, null));
	    user.put(KEY_cliid, pref.getString(KEY_cliid, null));
	    user.put(KEY_stfssid, pref.getString(KEY_stfssid, null));
	    user.put(KEY_appcode, pref.getString(KEY_appcode, null));
	    user.put(KEY_clientid, pref.getString(KEY_clientid, null));
	    user.put(KEY_loginuser, pref.getString(KEY_loginuser, null));
	    
	    user.put(KEY_SETTINGS, pref.getString(KEY_SETTINGS, null));
	    user.put(KEY_colorfeatures, pref.getString(KEY_colorfeatures, null));
	    user.put(KEY_currency, pref.getString(KEY_currency, null));
	    user.put(KEY_date, pref.getString(KEY_date, null));
	    user.put(KEY_localcurrency, pref.getString(KEY_localcurrency, null));
	    user.put(KEY_localdate, pref.getString(KEY_localdate, null));
	    user.put(KEY_localfeatures,pref.getString(KEY_localfeatures, null));
	    user.put(KEY_glfeatures, pref.getString(KEY_glfeatures, null));
	    user.put(KEY_appointment_settings, pref.getString(KEY_appointment_settings, null));
	    user.put(KEY_color, pref.getString(KEY_color, null));
	    user.put(KEY_firstname, pref.getString(KEY_firstname, null));
	    user.put(KEY_lastname, pref.getString(KEY_lastname, null));
	    user.put(KEY_packagetype, pref.getString(KEY_packagetype, null));
	    user.put(KEY_expirydate, pref.getString(KEY_expirydate, null));
	    
	    user.put(Token_ID, pref.getString(Token_ID, null));
	    user.put(Token_expires_in, pref.getString(Token_expires_in, null));
	    user.put(key, pref.getString(key, null));
	    return user;
	}
	
	/**
	 * Returns only the permission and sno values, each null when not stored.
	 */
	public HashMap<String, String> getUserDetails1(){
	    HashMap<String, String> user = new HashMap<String, String>();

	    user.put(KEY_PER, pref.getString(KEY_PER, null));
	    user.put(KEY_sno, pref.getString(KEY_sno, null));
	    return user;
	}
	//Clear sharedpreferences
	public void logoutUser(){
		// Clearing removes every key, the logged-in flag included. Afterwards isUserLoggedIn
		// returns false and getUserDetails returns all nulls.
		editor.clear();
		editor.commit();
		Intent i = new Intent(_context,Login.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(i);			
	}
	
	public boolean isUserLoggedIn(){
		// Defaults to false, so a fresh install or a cleared session counts as logged out.
		return pref.getBoolean(IS_USER_LOGIN, false);
	}
}
