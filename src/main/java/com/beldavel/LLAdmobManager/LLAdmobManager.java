/*
 * Shows one ad banner in a PopupWindow laid over the current LLActivity, driven by static entry
 * points that act on one lazily created instance. Init, resize, reposition, show and hide are
 * posted to the UI thread, where they create, rebuild or move the AdView and its popup.
 * Test-device IDs and callbacks are stored on the calling thread. Two flags tie the flow together:
 * _bannerShow records that a show was asked for, and _bannerLoad is set by the ad listener, so a
 * show issued before loading finishes is completed in onAdLoaded. The activity's onDestroy tears
 * the banner down.
 */
package com.beldavel.LLAdmobManager;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.beldavel.LLActivity.util.BeldaVelCallbackProxy;

public class LLAdmobManager {

	private static final String TAG 			= "LLAdmobManager";
	private static final boolean TEST 			= false;
	private static final boolean DEBUG_ADMOB 	= false;

	private static LLAdmobManager instanceTest;

	private AdView 				_banner;
	
	private BannerPosition 		_currentPosition;

	private PopupWindow 		_popupWindow;
	
	/**
	 * Requested visibility, not actual: it is true after showBanner even when nothing has loaded
	 * yet, so onAdLoaded can finish the show.
	 */
	private boolean 		_bannerShow;
	/**
	 * Volatile because LLAdmobIsBannerAvalaible reads it on the caller's thread without posting to
	 * the UI thread.
	 */
	private volatile boolean 	_bannerLoad;
	
	private Object 			_activity;
	
	private String			_unitId;
	
	private BeldaVelCallbackProxy 	_callbackBannerClick;
	private BeldaVelCallbackProxy 	_callbackLoadAd;
	
	private String[] 		_testDevicesIDs;

	/**
	 * Registered with LLActivity in the private constructor; only onDestroy acts, releasing the
	 * banner and its popup when the activity goes away.
	 */
	private LLInterfaces.ILLActivityListener 	_activityListener = new LLInterfaces.ILLActivityListener() {
		@Override
		public void onStop() {}
		@Override
		public void onResume() {}
		@Override
		public void onPause() {}
		@Override
		public void onDestroy() {
			destroyBanner();
		}
		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			return false;
		}
	};
	
	/**
	 * Holder class: the instance is built on the first getInstance call, which also registers
	 * _activityListener, so LLActivity.selfInstance must exist before any static entry point runs.
	 */
	private static class Singleton {
		private final static LLAdmobManager instance = new LLAdmobManager();				
		private static LLAdmobManager getInstance() {
			return instance;
		}
	}
	
	private static LLAdmobManager getInstance(){
		return Singleton.getInstance();
	}

	public LLAdmobManager(Activity activity, String appId, String unitId, int sizeType, int positionType) {}

	public LLInterfaces.ILLActivityListener getActivityListener() {
		return _activityListener;
	}

	private LLAdmobManager() {
		LLCustomDebug.logDebug(TAG, "Start LLAdmobManager");
		
		LLActivity.selfInstance.AddHandler(_activityListener);
	}
	
	private void initialize(final String appId, final String unitId, final int sizeType, final int positionType) {	
		LLCustomDebug.logDebug(TAG, "Init admob");
		
		Activity activity = getCurrentActivity();
		
		// A null appId throws here; an empty one skips SDK initialization, but the banner is still
		// created and requested.
		if(!appId.equals("")){
			MobileAds.initialize(activity, appId);
		}
		
		// Stored before createBanner, which reads it, and kept so resizeBanner can rebuild with
		// the same unit.
		_unitId = unitId;
		
		createBanner(activity, sizeType, positionType);	
	}
	
	// Define the setTestDevicesIDs for devices to request test ads for.
	private void setTestDevicesIDs(final boolean isTestDevicesNeeded, final String[] testDevicesIDs) {
		// When isTestDevicesNeeded is false the stored IDs stay as they were; they are read only
		// when createBanner builds a request, so setting them after init affects only later
		// resizes.
		if(isTestDevicesNeeded)
			_testDevicesIDs = testDevicesIDs;
	}
	
	private void setCallbacks(final ILLLibSetCallback callbackBannerClick, final ILLLibSetCallback callbackLoadAd)
	{
		// Runs on the caller's thread; the listener only checks that these proxies exist, so load
		// or click events before registration are not reported.
		_callbackBannerClick = new BeldaVelCallbackProxy(callbackBannerClick, BeldaVelCallbackProxy.HandlerMode.SaveThread);
		_callbackLoadAd = new BeldaVelCallbackProxy(callbackLoadAd, BeldaVelCallbackProxy.HandlerMode.SaveThread);		
	}
	
	private void resizeBanner(final int newSizeType, final int newPositionType){
		if(_banner != null){
			// createBanner resets _bannerShow to false, so the old request is saved first;
			// showBanner sets it again, and if the new ad has not loaded yet the show completes in
			// onAdLoaded.
			boolean tempBannerShow = _bannerShow;

			createBanner(getCurrentActivity(), newSizeType, newPositionType);
			
			if(tempBannerShow){
				showBanner();
			}
		}			
	}
	
	private void setPositionBanner(final int newPositionType){
		if(_banner != null){
			// The position is stored even while hidden, so the next showBanner uses it; an index
			// outside BannerPosition.values() throws ArrayIndexOutOfBoundsException.
			_currentPosition = BannerPosition.values()[newPositionType];
			
			if(_bannerShow){
				// A popup that is showing ignores showAtLocation, so it is closed first to move.
				_popupWindow.dismiss();
				showPopUpWindow(_currentPosition);
			}
		}			
	}
	
	private void showBanner(){
		_bannerShow = true;
		
		// Until an ad has loaded only the flag changes, and onAdLoaded calls back into this method
		// to finish. The isShowing check keeps a repeated show from reopening the popup or
		// resuming again.
		if(_bannerLoad){
			_banner.setVisibility(View.VISIBLE);
			
			if(!_popupWindow.isShowing()){				
				showPopUpWindow(_currentPosition);
				
				_banner.resume();
			}
		}
	}
	
	private void hideBanner(){
		if(_banner != null){
			_bannerShow = false;
			
			_banner.setVisibility(View.GONE);
			
			_popupWindow.dismiss();
			
			// showBanner resumes the AdView when it reopens the popup.
			_banner.pause();
		}		
	}
	
	private Activity getCurrentActivity(){
		return LLActivity.selfInstance;
	}
	
	private void createBanner(final Activity activity, final int sizeType, final int positionType){		
		// Any previous banner is dismissed and destroyed first, so only one AdView and popup exist
		// at a time; both flags restart false because the new view has no ad yet.
		if(_banner != null){
			destroyBanner();
		}

		_bannerShow = false;
		_bannerLoad = false;

		_banner = new AdView(activity);
		_banner.setAdUnitId(_unitId);
		_banner.setAdListener(_adListener);
		_banner.setVisibility(View.GONE);
		
		// sizeType and positionType are enum ordinals; for example, the ordinal of SkyscraperType
		// picks WIDE_SKYSCRAPER. Out-of-range values throw.
		AdSize adSize = getBannerAdSizeType(BannerSize.values()[sizeType]);		

		_banner.setAdSize(adSize);
		
		_currentPosition = BannerPosition.values()[positionType];
		
		// Must follow setAdSize, since the popup's dimensions are read from the banner's ad size.
		createPopupWindow();
		
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		
		// Check for the existence of Test Devices
		if(_testDevicesIDs != null){
		// Add each device to the ad request
			for (int i = 0; i < _testDevicesIDs.length; i++) {
				adRequestBuilder.addTestDevice(_testDevicesIDs[i]);
			}
		}	
		
		AdRequest adRequest = adRequestBuilder.build();
		
		LLCustomDebug.logDebug(TAG, "This device will receive test ads = " + adRequest.isTestDevice(getCurrentActivity()));
		
		// Loading is asynchronous; the result arrives in _adListener, which sets _bannerLoad.
		_banner.loadAd(adRequest);
	}

	private void createPopupWindow(){
		Activity activity = getCurrentActivity();
				
		int popUpWindowWidth = 0;
		
		// Smart banners take the full width
		if(_banner.getAdSize().equals(AdSize.SMART_BANNER)){
			popUpWindowWidth = WindowManager.LayoutParams.MATCH_PARENT;
		}
		else{
			// Other sizes use their fixed dp size converted to pixels; for example, BANNER at
			// 320x50 dp becomes 640x100 on a density-2 screen.
			popUpWindowWidth = _banner.getAdSize().getWidthInPixels(activity);
		}

		int popUpWindowHeight = _banner.getAdSize().getHeightInPixels(activity);
		
		_popupWindow = new PopupWindow(_banner, popUpWindowWidth, popUpWindowHeight);

		// The activity's system UI visibility is copied onto the banner view.
		int visibilityFlags = activity.getWindow().getDecorView().getSystemUiVisibility();

		_popupWindow.getContentView().setSystemUiVisibility(visibilityFlags);
	}
	
	private void showPopUpWindow(final BannerPosition positionType){
		View rootView = getCurrentActivity().getWindow().getDecorView().getRootView();

		// Anchored to the activity's root view with zero offsets, so gravity alone places the
		// banner; for example, AdPositionBottomRight puts it in the bottom-right corner.
		_popupWindow.showAtLocation(rootView, getLayoutGravityForPositionCode(positionType), 0, 0);
	}

	private static int getLayoutGravityForPositionCode(final BannerPosition bannerPosition) {
		int layoutGravity;
		switch (bannerPosition) {
			// Unlisted positions fall through to top-centre.
			default:
			case AdPositionTop:
				layoutGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				break;
			case AdPositionBottom:
				layoutGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				break;
			case AdPositionTopLeft:
				layoutGravity = Gravity.TOP | Gravity.LEFT;
				break;
			case AdPositionTopRight:
				layoutGravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case AdPositionBottomLeft:
				layoutGravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case AdPositionBottomRight:
				layoutGravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
		}
		return layoutGravity;
	}
	
	private AdSize getBannerAdSizeType(final BannerSize bannerSize) {
		AdSize adSize;
		switch (bannerSize) {
			// Unlisted sizes fall through to BANNER; both smart variants share SMART_BANNER, and
			// InvalidType yields a 0x0 size.
			default:
			case BannerType:
				adSize = AdSize.BANNER;
				break;
			case LargeBannerType:
				adSize = AdSize.LARGE_BANNER;
				break;
			case MediumRectangleType:
				adSize = AdSize.MEDIUM_RECTANGLE;
				break;
			case FullBannerType:
				adSize = AdSize.FULL_BANNER;
				break;
			case LeaderboardType:
				adSize = AdSize.LEADERBOARD;
				break;
			case SmartBannerPortraitType:
			case SmartBannerLandscapeType:
				adSize = AdSize.SMART_BANNER;
				break;
			case SkyscraperType:
				adSize = AdSize.WIDE_SKYSCRAPER;
				break;
			case FluidType:
				adSize = AdSize.FLUID;
				break;
			case InvalidType:
				adSize = new AdSize(0, 0);
				break;
		}
		return adSize;
	}
	
	private void destroyBanner() {
		if (_banner != null) {
			_popupWindow.dismiss();
			
			// The AdView is detached from whatever parent holds it before destroy, so no view
			// hierarchy keeps holding it.
			ViewParent parentView = _banner.getParent();
			
			if (parentView instanceof ViewGroup) {
				((ViewGroup) parentView).removeView(_banner);
			}

			_banner.destroy();
			_banner = null;
			// Nothing is loaded any more, so a later show does not reach the destroyed banner.
			_bannerLoad = false;
		}
	}
	
	private  AdListener _adListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			LLCustomDebug.logDebug(TAG, "onAdLoaded");

			// Set before the show check because showBanner does nothing while this flag is false.
			_bannerLoad = true;
			
			if(_bannerShow){
				showBanner();
			}
		
			if (_callbackLoadAd != null) {
				_callbackLoadAd.OnCallback(true);
			}
		}
		@Override
		public void onAdFailedToLoad(int errorCode) {
			LLCustomDebug.logDebug(TAG, "onAdFailedToLoad with errorCode = " + errorCode);

			_bannerLoad = false;
			
			// Only the AdView is hidden. _bannerShow keeps the request, so a later onAdLoaded
			// still shows the banner.
			_banner.setVisibility(View.GONE);
			
			if (_callbackLoadAd != null) {
				_callbackLoadAd.OnCallback(false);
			}
		}
		@Override
		public void onAdOpened() {
			LLCustomDebug.logDebug(TAG, "onAdOpened");
		}
		@Override
		public void onAdLeftApplication() {
			LLCustomDebug.logDebug(TAG, "onAdLeftApplication");

			// Leaving the app after a tap is reported to the caller as a banner click.
			if (_callbackBannerClick != null) {
				_callbackBannerClick.OnCallback();
			}
		}
		@Override
		public void onAdClosed() {
			LLCustomDebug.logDebug(TAG, "onAdClosed");
		}
	};

	public static void LLAdmobInit(final String appId, final String unitId, final int sizeType, final int positionType){
		// Init is posted to the UI thread, so it runs after this method returns, and the first
		// getInstance call happens there.
		LLActivity.selfInstance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {				
				getInstance().initialize(appId, unitId, sizeType, positionType);
			}
		});
		
	}
	
	// Sets the Test Devices Ids
	public static void LLAdmobSetTestDevicesIDs(final boolean isTestDevicesNeeded, final String[] testDevicesIDs) {
		// Runs on the caller's thread; call it before LLAdmobInit so the first ad request carries
		// the IDs.
		getInstance().setTestDevicesIDs(isTestDevicesNeeded, testDevicesIDs);
	}
	
	public static void LLAdmobRegisterCallbacks(final ILLLibSetCallback callbackBannerClick, final ILLLibSetCallback callbackLoadAd)
	{		
		getInstance().setCallbacks(callbackBannerClick, callbackLoadAd);	
	}
	
	public static void LLAdmobResize(final int newSizeType, final int newPositionType){
		// Posted like the other view operations because the AdView and PopupWindow must be touched
		// on the UI thread.
		getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getInstance().resizeBanner(newSizeType, newPositionType);
			}
		});
	}
	
	public static void LLAdmobSetPosition(final int newPositionType){
		getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				getInstance().setPositionBanner(newPositionType);
			}
		});
	}
	
	public static void LLAdmobShowBanner(){
		getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {				
				getInstance().showBanner();
			}
		});		
	}
	
	public static void LLAdmobHideBanner(){
		getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {				
				getInstance().hideBanner();
			}
		});	
	}
	
	public static boolean LLAdmobIsBannerAvalaible(){
		// Read on the caller's thread; it is true only between onAdLoaded and a failed load, a
		// rebuild, or the banner's destruction.
		return getInstance()._bannerLoad;
	}	
}
