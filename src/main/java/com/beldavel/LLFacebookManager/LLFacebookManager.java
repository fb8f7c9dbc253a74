/*
 * Wraps the Facebook SDK for login, access-token lookup and app-event logging behind static entry
 * points that all act on one lazily built singleton. Its constructor registers an activity
 * listener with LLActivity, and LLFacebookInit must run first so the callback manager and event
 * logger exist. Login stores the caller's callbacks, registers the login callback with the
 * callback manager and starts the permission request. The activity result then travels back
 * through the listener into the callback manager, which calls onSuccess, onCancel or onError, and
 * these report to the stored callbacks. Event and purchase logging do nothing until initialize has
 * created the logger.
 */
package com.beldavel.LLFacebookManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

public class LLFacebookManager {
	
	// For code test
	private static final boolean TEST = false;
	private static final String TAG = "LLFacebookManager";
	
	// For Facebook
	private static final String	PERMISSION_PROFILE = "public_profile";
	private static final String	PERMISSION_EMAIL = "email";
	private static final String	PERMISSION_FRIENDS = "user_friends";
	
	
	
	/**
	 * Created by initialize and shared by the activity listener and login; it is null until then.
	 */
	private CallbackManager _callbackManager;
	/**
	 * Set on each login that actually starts, and read later by the login callback, so a newer
	 * login replaces the callbacks of an earlier one.
	 */
	private ILLLibSetCallback _callbackLogin;
	private ILLLibSetCallback _callbackGetToken;
	private Object _activity;
	private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {
		
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			// Hands activity results to the login callback manager; before initialize there is none,
			// and the result is left to the other listeners.
			return _callbackManager != null && _callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
		public void onPause() {
			
		}
		
		public void onResume() {
			
		}
		
		public void onStop() {
			
		}
		
		public void onDestroy() {
			
		}
	};
	
	private AppEventsLogger _logger;
	
	// For singleton
	private static LLFacebookManager getInstance() {
		return Singleton.getInstance();
		
	}
	private static class Singleton {
		/**
		 * Built on the first static call, which also runs the private constructor and its listener
		 * registration, so LLActivity.selfInstance must be set by then.
		 */
		private final static LLFacebookManager instance = new LLFacebookManager();
		
		private static LLFacebookManager getInstance() {
			return instance;
		}
	}
	// Test instance
	private static LLFacebookManager _instanceTest;

	public LLFacebookManager(Activity activity) {
	
	}
	public LLInterfaces.ILLActivityListener getActivityListener() {
		return _activityListener;
	}
	
	private LLFacebookManager() {
		LLCustomDebug.logDebug(TAG, "Start LLFacebookManager");
		LLActivity.selfInstance.AddHandler(_activityListener);
	}

	private void initialize() {
		LLCustomDebug.logDebug(TAG, "LLFacebookManager initialize");

		_callbackManager = CallbackManager.Factory.create();

		// activateApp takes the Application, while the logger is built from the activity itself.
		AppEventsLogger.activateApp(getCurrentActivity().getApplication());
		_logger = AppEventsLogger.newLogger(getCurrentActivity());
	}
	/**
	 * Only the activated and token callbacks are kept. A call while a token already exists starts
	 * nothing and calls no callback.
	 */
	private void login(ILLLibSetCallback callbackActivated, ILLLibSetCallback callbackGetProfile, ILLLibSetCallback callbackGetEmail, ILLLibSetCallback callbackGetFriends, ILLLibSetCallback callbackGetToken) {
		if (!isLogin()) {
			_callbackLogin = callbackActivated;
			_callbackGetToken = callbackGetToken;
			LoginManager mgr = LoginManager.getInstance();
			// Registering with the same callback manager the activity listener forwards to is what
			// routes the login result into _facebookCallback.
			mgr.registerCallback(_callbackManager, _facebookCallback);
			mgr.logInWithReadPermissions(getCurrentActivity(), Arrays.asList(PERMISSION_PROFILE, PERMISSION_EMAIL, PERMISSION_FRIENDS));
		}
	}
	private void logout(ILLLibSetCallback callbackActivated) {
		if (isLogin()) {
			LoginManager.getInstance().logOut();
			// The callback gets false to report the logged-out state; when no token exists,
			// neither logOut nor the callback runs.
			if (callbackActivated != null)
				callbackActivated.OnCallback(false);
		}
	}
	/**
	 * Any current token counts as logged in; its expiry is not checked here.
	 */
	private boolean isLogin() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null;
	}
	private void getCurrentUserToken(ILLLibSetCallback callbackGetToken) {
		if (isLogin()) {
			if (callbackGetToken != null) {
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				// Reports the token string at once, unlike the login path, where it arrives later
				// through onSuccess.
				callbackGetToken.OnCallback(accessToken.getToken());
			}
		}
	}
	private void getUserProfile(ILLLibSetCallback getProfile) {
		
	}
	private void getUserEmail(ILLLibSetCallback getEmail) {
		
	}
	private void getUserFriends(ILLLibSetCallback getFriends) {
		
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	// get current activity
	private Activity getCurrentActivity() {
		return LLActivity.selfInstance;
	}
	//////////////////////////////////////////////////////////////////////////////////
	// FacebookCallback
	private FacebookCallback<LoginResult> _facebookCallback = new FacebookCallback<LoginResult>() {
		// Cancel and error both report false, so the callback alone cannot tell them apart.
		public void onCancel() {
			LLCustomDebug.logDebug(TAG, "Login cancelled");
			if(_callbackLogin != null)
				_callbackLogin.OnCallback(false);
		}

		public void onError(FacebookException error) {
			LLCustomDebug.logDebug(TAG, "Login error " + error.getMessage());
			if(_callbackLogin != null)
				_callbackLogin.OnCallback(false);
		}

		public void onSuccess(LoginResult result) {
			// With a token, the login callback gets true before the token callback gets the token
			// string; a result without a token calls neither.
			if (result.getAccessToken() != null) {
				LLCustomDebug.logDebug(TAG, "Token is available");
				if(_callbackLogin != null)
					_callbackLogin.OnCallback(true);
				if(_callbackGetToken != null)
					_callbackGetToken.OnCallback(result.getAccessToken().getToken());
			} 
		}
	};
	//////////////////////////////////////////////////////////////////////////////////
	// app Event
	private void logEvent(String eventName, double valueToSum, int numParams, String[] paramKeys, String[] paramVals) {
		if (_logger != null) {
			Bundle params = new Bundle();
			// If there is keys and values, then do logEvent with parameter
			if (paramKeys != null && paramVals != null) {
				// Keys drive the loop and values are read at the same index, so paramVals must be
				// at least as long as paramKeys. For example, keys {"level"} and values {"3"} put
				// level="3" in the bundle.
				for (int i = 0; i < paramKeys.length; i++) {
					params.putString(paramKeys[i], paramVals[i]);
				}
				_logger.logEvent(eventName, valueToSum, params);
			}
			// Otherwise, without parameter
			else {
				_logger.logEvent(eventName, valueToSum);
			}
			LLCustomDebug.logDebug(TAG, "logEvent : " + eventName);
		}
	}
	private void logPurchase(double amount, String currency, String[] paramKeys, String[] paramVals) {
		if (_logger != null) {
			Bundle params = new Bundle();
			// Currency.getInstance throws IllegalArgumentException unless given an ISO 4217 code
			// such as "USD", and then nothing is logged.
			Currency currencyObject = Currency.getInstance(currency);
			// If there is keys and values, then do logPurchase with parameter
			if (paramKeys != null && paramVals != null) {
				for (int i = 0; i < paramKeys.length; i++) {
					params.putString(paramKeys[i], paramVals[i]);
				}
				// BigDecimal.valueOf goes through the double's string form, so 1.99 is sent as
				// 1.99 rather than as its long binary expansion.
				_logger.logPurchase(BigDecimal.valueOf(amount), currencyObject, params);
			}
			// Otherwise, without parameter
			else {
				_logger.logPurchase(BigDecimal.valueOf(amount), currencyObject);
			}
			LLCustomDebug.logDebug(TAG, "logPurchase : " + amount + " " + currency);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	public static void LLFacebookInit(String appID, String facebookAppName, String facebookAppToken) {
		// Must run before login or logging, since it creates the callback manager and the event
		// logger.
		LLFacebookManager.getInstance().initialize();
	}
	public static void LLFacebookLogin(ILLLibSetCallback callbackActivated) {
		// The plain login passes no token callback, so only the true or false result is reported.
		LLFacebookManager.getInstance().login(callbackActivated, null, null, null, null);
	}
	public static void LLFacebookLoginWithGetData(ILLLibSetCallback callbackActivated, ILLLibSetCallback callbackGetProfile, ILLLibSetCallback callbackGetEmail, ILLLibSetCallback callbackGetFriends, ILLLibSetCallback callbackGetToken) {
		LLFacebookManager.getInstance().login(callbackActivated, callbackGetProfile, callbackGetEmail, callbackGetFriends, callbackGetToken);
	}
	public static void LLFacebookGetCurrentUserProfile(ILLLibSetCallback getUser) {
		
	}
	public static void LLFacebookGetCurrentUserEmail(ILLLibSetCallback getEmail) {
	}
	public static void LLFacebookGetCurrentUserFriends(ILLLibSetCallback getFriends) {
	}
	public static void LLFacebookLogout(ILLLibSetCallback callbackActivated) {
		LLFacebookManager.getInstance().logout(callbackActivated);
	}
	public static boolean LLFacebookIsLogin() {
		return LLFacebookManager.getInstance().isLogin();
	}
	public static void LLFacebookGetCurrentUserToken(ILLLibSetCallback callbackGetToken) {
		LLFacebookManager.getInstance().getCurrentUserToken(callbackGetToken);
	}
	public static void LLFacebookLogEvent(String eventName, double valueToSum, int numParams, String[] paramKeys, String[] paramVals) {
		LLFacebookManager.getInstance().logEvent(eventName, valueToSum, numParams, paramKeys, paramVals);
	}
	public static void LLFacebookLogPurchase(double amount, String currency, int numParams, String[] paramKeys, String[] paramVals) {
		LLFacebookManager.getInstance().logPurchase(amount, currency, paramKeys, paramVals);
	}
}
