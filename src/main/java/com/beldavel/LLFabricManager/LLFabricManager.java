/*
 * Sets up Fabric with the Crashlytics and Answers kits for the app's shared activity. The static
 * entry point reaches a lazily built singleton, whose constructor registers an activity listener
 * with LLActivity. Then init builds Fabric against that activity with the caller's debug flag and
 * hands it to Fabric.with. LLActivity.selfInstance must already be set before the first call,
 * since both the constructor and getCurrentActivity read it.
 */
package com.beldavel.LLFabricManager;

import android.app.Activity;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;

import io.fabric.sdk.android.Fabric;

public class LLFabricManager {
	
	private static final String TAG = "LLFabricManager";
	
	/**
	 * The listener reacts to no lifecycle event, and onActivityResult reports every activity
	 * result as not handled.
	 */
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
	private static LLFabricManager getInstance() {
		return Singleton.getInstance();
	}
	
	/**
	 * The holder class is loaded only on first use, so the manager and its listener registration
	 * are created once, at the first LLFabricManagerInit call.
	 */
	private static class Singleton {
		private final static LLFabricManager instance = new LLFabricManager();
		
		private static LLFabricManager getInstance() {
			return instance;
		}
	}
	
	private LLFabricManager() {
		LLCustomDebug.logDebug(TAG, "Start LLFabricManager");
		LLActivity.selfInstance.AddHandler(_activityListener);
	}

	private void init(boolean isDebug) {
		LLCustomDebug.logDebug(TAG, "LLFabricManager initialize");
		final Fabric fabric = new Fabric.Builder(getCurrentActivity()).kits(new Crashlytics(), new Answers()).debuggable(isDebug).build();
		Fabric.with(fabric);
	}
	
	

	//////////////////////////////////////////////////////////////////////////////////
	// get current activity
	private Activity getCurrentActivity() {
		return LLActivity.selfInstance;
	}
	
	public LLInterfaces.ILLActivityListener getActivityListener() {
		return _activityListener;
	}
	
	//////////////////////////////////////////////////////////////////////////////////
	public static void LLFabricManagerInit(boolean isDebug) {
		LLFabricManager.getInstance().init(isDebug);
	}

}
