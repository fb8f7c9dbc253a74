/*
 * Sends events to Firebase Analytics through static entry points that all reach one lazily built
 * singleton. LLGoogleManagerInit must come first: it gets the FirebaseAnalytics instance for
 * LLActivity's shared activity. Every logging method checks that instance and silently drops the
 * event while it is null. Events can carry no parameters, a single "value" string, string
 * parameters parsed from a JSON object, or purchase details. Unlike the other managers, the
 * constructor registers no activity listener; the do-nothing listener is only handed out by
 * getActivityListener.
 */
package com.beldavel.LLGoogleAnalyticsManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LLGoogleAnalyticsManager {
	private static final String TAG = "LLGoogleAnalytics";

	private FirebaseAnalytics mFirebaseAnalytics;

	private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener() {

		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return false;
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

	// For singleton
	private static LLGoogleAnalyticsManager getInstance() {
		return Singleton.getInstance();

	}

	private static class Singleton {
		/**
		 * Created on the first static call, logging calls included, so logging before init builds
		 * the manager but still sends nothing.
		 */
		private final static LLGoogleAnalyticsManager instance = new LLGoogleAnalyticsManager();

		private static LLGoogleAnalyticsManager getInstance() {
			return instance;
		}
	}

	private LLGoogleAnalyticsManager() {
		LLCustomDebug.logDebug(TAG, "Start LLGoogleAnalyticsManager");
	}

	private void initialize() {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getCurrentActivity());
		LLCustomDebug.logDebug(TAG, "LLGoogleAnalyticsManager initialize");
	}

	private void logEvent(String event) {
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			mFirebaseAnalytics.logEvent(event, bundle);
		}
	}

	private void logEvent(String event, String value) {
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			// The single value travels under the fixed parameter name "value".
			bundle.putString("value", value);
			mFirebaseAnalytics.logEvent(event, bundle);
		}
	}

	/**
	 * Malformed JSON is logged and the whole event is dropped, rather than sent without
	 * parameters.
	 */
	private void logEventParams(String eventName, String json) {
		if (mFirebaseAnalytics != null) {
			Bundle parameters = new Bundle();

			HashMap<String, String> values;
			try {
				// For example, '{"stage":"2","mode":"hard"}' becomes two bundle strings, stage="2"
				// and mode="hard".
				values = jsonToMap(json);
			} catch (JSONException e) {
				LLCustomDebug.logDebug(TAG, "logEventParams: Error on json reading for : " + eventName );
				return;
			}

			for (Map.Entry<String, String> entry : values.entrySet()) {
				parameters.putString(entry.getKey(), entry.getValue());
			}

			LLCustomDebug.logDebug(TAG, "logEvent: " + eventName);
			mFirebaseAnalytics.logEvent(eventName, parameters);
		}
	}

	private void logPurchase(String id, double amount, String currency) {
		if (mFirebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putDouble(FirebaseAnalytics.Param.VALUE, amount);
			bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
			bundle.putString("ProductId", id);
			// The amount goes in as a double under Firebase's VALUE key and the currency code as a
			// string, beside a custom "ProductId" string.
			mFirebaseAnalytics.logEvent("ecommerce_purchase", bundle);
		}
	}

	/**
	 * Reads only the object's top-level keys, one map entry each, and any parse or lookup failure
	 * reaches the caller as JSONException.
	 */
	private static HashMap<String, String> jsonToMap(String json) throws JSONException {
		HashMap<String, String> retMap = new HashMap<String, String>();

		JSONObject jObject = new JSONObject(json);
		Iterator<String> keys = jObject.keys();

		while( keys.hasNext() ){
			String key = keys.next();
			String value = jObject.getString(key);
			retMap.put(key, value);
		}
		return retMap;
	}

	private Activity getCurrentActivity() {
		return LLActivity.selfInstance;
	}

	public LLInterfaces.ILLActivityListener getActivityListener() {
		return _activityListener;
	}

	public static void LLGoogleManagerInit() {
		LLGoogleAnalyticsManager.getInstance().initialize();
	}

	public static void LLGoogleManagerLogEvent(String event) {
		LLGoogleAnalyticsManager.getInstance().logEvent(event);
	}

	public static void LLGoogleManagerLogEvent(String event, String value) {
		LLGoogleAnalyticsManager.getInstance().logEvent(event, value);
	}

	public static void LLGoogleManagerLogEventParams(String event, String value) {
		LLGoogleAnalyticsManager.getInstance().logEventParams(event, value);
	}


	public static void LLGoogleManagerLogPurchase(String id, double amount, String currency) {
		LLGoogleAnalyticsManager.getInstance().logPurchase(id, amount, currency);
	}
}
