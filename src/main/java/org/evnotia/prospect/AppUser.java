/*
 * Drives login, profile loading, periodic keep-alive and logout for the single app user, and
 * reports progress to registered listeners as AppUserAction events. login validates input and
 * posts credentials through the shared DataLoader. Its callback hands the response to
 * AppSession.initialize and, on success, requests the profile. The profile's patients are parsed
 * into AppPatient objects before the keep-alive timer starts and LOGIN_END is sent. Each request
 * registers a one-shot listener on the DataLoader singleton and clears all of that loader's
 * listeners when it answers. logout clears local state first and then notifies the server.
 */
package org.evnotia.prospect;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.models.TestResults;
import org.evnotia.prospect.models.TestTrends;
import org.evnotia.prospect.utils.DataLoader;

final public class AppUser 
{
	private static final String USERNAME = "tester@mail.example";
	private static final String PASSWORD = "PASSWORD_PLACEHOLDER";
	
	/**
	 * A login attempt opens with LOGIN_START and, once its request chain answers, closes with
	 * LOGIN_END; VALIDATE_ERROR or ACTION_ERROR is sent before the close when a step fails.
	 */
	public enum AppUserAction				{ ACTION_ERROR, LOGIN_START, LOGIN_END, LOGOUT_START, LOGOUT_END, VALIDATE_ERROR };
	public enum AppUserNetworkAction		{ REQUEST_START, REQUEST_END };
	public enum AppUserError				{ NO_ERROR, SYSTEM_ERROR, ERROR_EMPTY_USERNAME, ERROR_EMPTY_PASSWORD, ERROR_INVALID_CREDENTIALS }; 	

	private static AppUser					instance			= null;
	/**
	 * The timer and task are static and shared by the singleton: keepSessionAlive replaces both,
	 * and logout cancels the timer.
	 */
	private static Timer					keepAliveTimer		= null;
	private static TimerTask				keepAliveTimerTask	= null;
	
	/**
	 * Set from the profile: true when the response has no Patients list, so the user is their own
	 * patient, and false when it carries one.
	 */
	private boolean							isPatient			= true;
	private String							userName			= "";
	
	private HashSet<AppUserActionListener>	listeners			= null;
	/**
	 * Patients keyed by getPatientID; null until a profile loads and set back to null by logout.
	 */
	private Hashtable<String, AppPatient>	patients			= null;
	
	private AppUser() 
	{
		this.listeners = new HashSet<AppUserActionListener>();
	}

	public static AppUser getInstance()
	{
		if (instance == null)
			instance = new AppUser();
		
		return instance;
	}
	
    public interface AppUserActionListener 
    {
        public void onAction(AppUserAction action, AppUserError error, String message);
    }

	public void addStatusListener(AppUserActionListener listener) 
	{
		if (!this.listeners.contains(listener))
				this.listeners.add(listener);
    }

	public void clearStatusListeners() 
	{
		this.listeners.clear();
    }

	public AppPatient getPatient()
	{
		// For a patient user this is the only entry; with several patients it is whichever the
		// Hashtable enumerates first.
		return this.patients.values().iterator().hasNext() ? this.patients.values().iterator().next() : null;
	}
	
	public String getUserName() 
	{
		return this.userName;
	}
	
	public boolean isPatient()
	{
		return AppUser.getInstance().isPatient;
	}
	
	public void removeStatusListener(AppUserActionListener listener) 
	{
		if (this.listeners.contains(listener))
			this.listeners.remove(listener);
	}

	/**
	 * Notifies all listeners with status action and error if is there any.
	 * @param action
	 * @param error
	 * @param message
	 */
	private void notifyListeners(final AppUserAction action, final AppUserError error, final String message)
    {
        // Listeners run synchronously on the calling thread, in HashSet order.
        for (AppUserActionListener l : this.listeners) 
            l.onAction(action, error, message);
	}

	/**
	 * Validates entered username and password.
	 * @param username
	 * @param password
	 * @return
	 */
	private boolean validateLoginData(String username, String password)
	{
		// Only an exact empty string counts as missing. The username is checked first, so when
		// both are empty only the username error is sent.
		if ("".equals(username))
		{
			notifyListeners(AppUserAction.VALIDATE_ERROR, AppUserError.ERROR_EMPTY_USERNAME, MyApplication.getInstance().getResources().getString(R.string.appuser_error_username));
		}
		else if ("".equals(password))
		{
			notifyListeners(AppUserAction.VALIDATE_ERROR, AppUserError.ERROR_EMPTY_PASSWORD, MyApplication.getInstance().getResources().getString(R.string.appuser_error_password));
		}
		else
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Setup the timer to keep session alive
	 */
	private void keepSessionAlive()
	{
		if (AppSession.isLoggedIn())
		{
	        // Runs on the Timer's background thread; each run registers its own one-shot listener
	        // and sends the current session ID to the keep-alive endpoint.
	        keepAliveTimerTask	= new TimerTask() 
	        {
	        	public void run() 
	        	{
					final DataLoader		loader	= DataLoader.getInstance();
					
					loader.addStatusListener(new DataLoader.DataLoaderStatusListener() 
					{
						@Override
						public void onLoadStart() { }
						
						@Override
						public void onLoadEnd(int errorCode, String errorMessage, JSONObject data) 
						{
							loader.clearStatusListeners();
							
							// Logging through AppSession.getCookie can log the user out and open
							// the login screen if the cookie contains expires.
							if (errorCode == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR)
								Log.d("KEEP_ALIVE", ("".equals(data.toString()) ? "OK" : data.toString()) + ";\r\n Coookie: " + AppSession.getCookie());
							else
								Log.e("KEEP_ALIVE", "ERROR CODE = " + errorCode + "; ERROR MESSAGE: " + 	(errorMessage == null ? "" : errorMessage) + ";\r\n Coookie: " + AppSession.getCookie());
						}
					});
					
					ContentValues			params	= new ContentValues();
					params.put("sessionID", AppSession.getSessionID());
					
					loader.load(Constants.URL_BWHMAINURL + Constants.URL_KEEPALIVE, params, Request.Method.GET);	
					AppSession.setCookie("");
				}
			};			

			keepAliveTimer = new Timer();
	        // The first delay and the period are both 2*60*1000*9 = 1,080,000 ms, i.e. 18 minutes.
	        // No timer is created if AppSession is not logged in at call time.
	        keepAliveTimer.scheduleAtFixedRate(keepAliveTimerTask, 2 * 60 * 1000 * 9, 2 * 60 * 1000 * 9);
		}
	}
	
	/**
	 * Allows user to login into the application
	 */
	public void login(String username, String password)
	{
		// An existing session is logged out first, which fires its logout events and server
		// request before LOGIN_START.
		if (AppSession.isLoggedIn())
			this.logout();
		
		notifyListeners(AppUserAction.LOGIN_START, AppUserError.NO_ERROR, null);
		
		if (!validateLoginData(username, password))
		{
			// validateLoginData has already sent VALIDATE_ERROR; LOGIN_END closes the attempt
			// without any network call.
			notifyListeners(AppUserAction.LOGIN_END, AppUserError.NO_ERROR, null);
		}
		else
		{
			final DataLoader		loader		= DataLoader.getInstance();
			
			loader.addStatusListener(new DataLoader.DataLoaderStatusListener() 
			{
				@Override
				public void onLoadStart() { }
				
				@Override
				public void onLoadEnd(int errorCode, String errorMessage, JSONObject data) 
				{
					// Clears every DataLoader listener, this one included, so the shared loader
					// will not call it again for later requests.
					loader.clearStatusListeners();
                    
					// initialize runs only when the request itself succeeded. A false result from
					// it, or any loader error, is reported as invalid credentials.
					if (errorCode == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR && AppSession.initialize(data))
					{
						// LOGIN_END is not sent here; getProfile's callback sends it once patients
						// load or loading fails.
						AppUser.this.getProfile();
					}
					else
					{
						AppUser.this.notifyListeners(AppUserAction.VALIDATE_ERROR, AppUserError.ERROR_INVALID_CREDENTIALS, MyApplication.getInstance().getResources().getString(R.string.appuser_error_unable_login));
						AppUser.this.notifyListeners(AppUserAction.LOGIN_END, AppUserError.NO_ERROR, null);
					}
				}
			});
			
			ContentValues			params	= new ContentValues();
			params.put("username", username);
			params.put("password", password);
			
			loader.load(Constants.URL_BWHMAINURL + Constants.URL_LOGIN, params, Request.Method.POST);			
		}
	}
	
	/**
	 * Allows user to logout of the application and clears the session.
	 */
	public void logout()
	{
		// The timer is cancelled even without an active session, so no further keep-alive runs
		// stay scheduled.
		if (keepAliveTimer != null)
		{
			keepAliveTimer.cancel();
			keepAliveTimerTask = null;
		}
		
		// Local state is cleared before the server request is sent, which names the session read
		// before the clearing; LOGOUT_START follows the clearing.
		if (AppSession.isLoggedIn())
		{
			final String			sessionID	= AppSession.getSessionID();
			AppUser.this.userName = "";
			AppSession.logout();
			
			if (AppUser.this.patients != null)
			{
				AppUser.this.patients.clear();
				AppUser.this.patients = null;
			}
			
			// Cached test trends and results are emptied along with the rest of the per-user
			// state.
			TestTrends.getInstance().clear();
			TestResults.getInstance().clear();
			notifyListeners(AppUserAction.LOGOUT_START, AppUserError.NO_ERROR, null);
			
			final DataLoader		loader	= DataLoader.getInstance();
			
			loader.addStatusListener(new DataLoader.DataLoaderStatusListener() 
			{
				@Override
				public void onLoadStart() { }
				
				@Override
				public void onLoadEnd(int errorCode, String errorMessage, JSONObject data) 
				{
					loader.clearStatusListeners();

					if (errorCode != DataLoader.DATALOADER_ERROR_CODE_NO_ERROR)
					{
						AppUser.this.notifyListeners(AppUserAction.ACTION_ERROR, AppUserError.SYSTEM_ERROR, null);
						Log.e("LOGOUT", "ERROR CODE = " + errorCode + "; ERROR MESSAGE: " + (errorMessage == null ? "" : errorMessage) + "; Coookie: " + AppSession.getCookie());
					}
					else
						Log.d("LOGOUT", ("".equals(data.toString()) ? "OK" : data.toString()) + "; Coookie: " + AppSession.getCookie());
					
					// The login screen opens whether or not the server logout succeeded. NEW_TASK
					// is required to start an activity from the application context, and CLEAR_TOP
					// with SINGLE_TOP reuses an existing login screen.
					Context		context	= MyApplication.getInstance().getApplicationContext();
					Intent		loginIntent	= new Intent(context, LoginActivity.class);
					
					loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(loginIntent);
					notifyListeners(AppUserAction.LOGOUT_END, AppUserError.NO_ERROR, null);
				}
			});
			
			ContentValues			params	= new ContentValues();
			params.put("sessionID", sessionID);
			
			loader.load(Constants.URL_BWHMAINURL + Constants.URL_LOGOUT, params, Request.Method.POST);			
		}
	}

    /**
     * Loads the user's profile and patients.
     */
    private void getProfile()
    {
		final DataLoader		loader	= DataLoader.getInstance();
		
		loader.addStatusListener(new DataLoader.DataLoaderStatusListener() 
		{
			@Override
			public void onLoadStart() { }
			
			@Override
			public void onLoadEnd(int errorCode, String errorMessage, JSONObject data) 
			{
				loader.clearStatusListeners();
				
				if (errorCode == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR)
				{
					Hashtable<String, AppPatient>	patients	= new Hashtable<String, AppPatient>();

					// A null body still counts as success: LOGIN_END is sent, but no patients are
					// stored and the keep-alive timer is not started.
					if (data != null)
					{			
	                    try 
	                    {
							JSONObject user			= data.getJSONObject("User");
	                    	String userName	= user.getString("Name");
	                    	
		                    // isNull is also true when the Patients key is absent, so any profile
		                    // without a list is treated as a patient's own and its User object is
		                    // parsed as the patient.
		                    if (data.isNull("Patients"))
		                    {
		                    	AppUser.this.isPatient	= true;
		                    	
		                    	AppPatient patient = AppUser.this.parsePatientData(user);
		                    	String patientId = patient.getPatientID();
		                    	
		                    	// An empty id, for example from an empty Ids object, makes the
		                    	// whole profile invalid and fails the login.
		                    	if ("".equals(patientId))
									throw new JSONException(MyApplication.getInstance().getResources().getString(R.string.appuser_error_invalid_profile_data));
		                    	
		                    	patients.put(patientId, patient);
		                    } 
		                    else
		                    {
		                    	AppUser.this.isPatient	= false;
		                    	
		                    	JSONArray ptarray		= data.getJSONArray("Patients");
		                    	int			cnt			= ptarray.length();
		                    	
		                    	for (int i = 0; i < cnt; ++i)
		                    	{
		                    		AppPatient patient = AppUser.this.parsePatientData(ptarray.getJSONObject(i));
									String patientId = patient.getPatientID();
			                    	
			                    	if ("".equals(patientId))
										throw new JSONException(MyApplication.getInstance().getResources().getString(R.string.appuser_error_invalid_profile_data));
			                    	
			                    	// Entries sharing an id overwrite each other, so the table
			                    	// holds one patient per id.
			                    	patients.put(patientId, patient);
		                    	}
		                    }
		                    
		                    // The table is published only after every entry has parsed, so a
		                    // failure midway leaves no partial list behind.
		                    AppUser.instance.patients	= patients;
		                    AppUser.instance.userName	= userName;
		                    
		                    AppUser.this.keepSessionAlive();
						}
	                    catch (JSONException e) 
						{
							AppUser.this.notifyListeners(AppUserAction.ACTION_ERROR, AppUserError.SYSTEM_ERROR, e.getMessage());
		                    AppUser.this.notifyListeners(AppUserAction.LOGIN_END, AppUserError.NO_ERROR, null);
					        // The session is already active at this point, so this logout also
					        // sends the server logout and fires LOGOUT events after LOGIN_END.
					        AppUser.this.logout();
							return;
						}	
					}
				
					AppUser.this.notifyListeners(AppUserAction.LOGIN_END, AppUserError.NO_ERROR, null);
				}
				else
				{
					AppUser.this.notifyListeners(AppUserAction.ACTION_ERROR, AppUserError.SYSTEM_ERROR, null);
		            AppUser.this.notifyListeners(AppUserAction.LOGIN_END, AppUserError.NO_ERROR, null);
					AppUser.this.logout();
				}
				
			}
		});
		
		ContentValues			params	= new ContentValues();
		// Depends on AppSession.initialize having stored the session ID from the login response.
		params.put("sessionID", AppSession.getSessionID());
		
		loader.load(Constants.URL_BWHMAINURL + Constants.URL_PROFILE, params, Request.Method.GET);			
    }
    
    /**
     * Parse single patient
     * @param ptdata
     * @return
     * @throws JSONException 
     */
    private AppPatient parsePatientData(JSONObject ptdata) throws JSONException
    {
        // Ids, Name and ImageUrl are required; a missing key throws JSONException, which
        // getProfile turns into a failed login. Every Ids value is read as a string.
        JSONObject 								json		= ptdata.getJSONObject("Ids");
        HashMap<String, String> 				patientIds	= new HashMap<String, String>(); 
        Iterator<String> 						i			= json.keys();
        
        while (i.hasNext()) 
        {
            String key = i.next();
            patientIds.put(key, json.getString(key));
        }
        
        return new AppPatient(ptdata.getString("Name"), patientIds, ptdata.getString("ImageUrl"));
    }
}
