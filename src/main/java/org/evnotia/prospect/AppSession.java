/*
 * Keeps one process-wide login state (status flag, session ID, token and cookie), read and written
 * through static methods. initialize fills it from the login response and logout resets every
 * field. getCookie also acts as an expiry check: when the stored cookie mentions expires, it ends
 * the user's login and opens the login screen.
 */
package org.evnotia.prospect;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

public class AppSession 
{
	
	private static AppSession	instance	= null;

	private int					status		= 0;
	private String				cookie		= "";
	private String				sessionID	= "";
	private String				token		= "";
	
	private AppSession() { }
	
	public static AppSession getInstance()
	{
		if (instance == null)
			instance = new AppSession();
		
		return instance;
	}
	
	/**
	 * Initiates session with status, session ID and token values from the login response.
	 * @param data
	 */
	public static boolean initialize (JSONObject data)
	{
		AppSession 	instance		= AppSession.getInstance();
		
		// A prior login is wiped first, so a failed or empty response leaves the session logged
		// out; null data then returns true with status 0.
		if (isLoggedIn())
			AppSession.logout();
		
		if (data == null)
			return true;
		
		try
		{
			if (!data.isNull("Error"))
			{
				JSONObject error = data.getJSONObject("Error");

				// An empty error code counts as success. Example: Status "0" with Error Code ""
				// still gives status 1.
				instance.status = ("1".equals(data.getString("Status")) || "".equals(error.getString("Code"))) ? 1 : 0;
				
				if (instance.status == 0)
					return false;
			}
			else
			{
				instance.status = (data.getString("Status").compareTo("1") == 0) ? 1 : 0;
			}

			// SessionID and Token are kept only when status came out as 1. A response without
			// Error and with a Status other than "1" returns true yet stays logged out.
			if (isLoggedIn())
			{
				if (!data.isNull("SessionID"))
					instance.sessionID	= data.getString("SessionID");
	
				if (!data.isNull("Token"))
					instance.token	= data.getString("Token");
			}
		}
		catch (Exception ex)
		{
			return false;
		}
		
		return true;
	}

	public static boolean isLoggedIn()
	{
		return AppSession.getInstance().status > 0;
	}
	
	public static String getCookie()
	{
		String	cookie	= AppSession.getInstance().cookie;
		
		if (cookie.contains("expires"))
		{
			// This ends the user's login and resets the session, so a caller that only wanted the
			// cookie also triggers logout and navigation.
			AppUser.getInstance().logout();
			AppSession.setCookie("");
			
			Context		context	= MyApplication.getInstance().getApplicationContext();
			Toast.makeText(context, context.getResources().getString(R.string.appsession_cookie_expired), Toast.LENGTH_LONG).show();
			
			Intent		loginIntent	= new Intent(context, LoginActivity.class);
			
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(loginIntent);
			
			return "";
		}
		
		return cookie;
	}

	public static String getSessionID()
	{
		return AppSession.getInstance().sessionID;
	}

	public static String getToken()
	{
		return AppSession.getInstance().token;
	}
	
	public static void logout()
	{
		AppSession instance = AppSession.getInstance();
		
		instance.cookie		= "";
		instance.status		= 0;
		instance.sessionID	= "";
		instance.token		= "";
	}
	
	public static void setCookie(String cookie)
	{
		AppSession.getInstance().cookie = cookie;
	}
}
