package com.beldavel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.vending.billing.StandInPlayStore;
import com.beldavel.LLActivity.ILLLibSetCallback;
import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLAdmobManager.LLAdmobManager;
import com.beldavel.LLAppLovinManager.LLAppLovinManager;
import com.beldavel.LLAppsflyerManager.LLAppsflyerManager;
import com.beldavel.LLFabricManager.LLFabricManager;
import com.beldavel.LLFacebookManager.LLFacebookManager;
import com.beldavel.LLGoogleAnalyticsManager.LLGoogleAnalyticsManager;
import com.beldavel.LLNotificationManager.LLNotificationManager;
import com.beldavel.LLSocialGPGS.LLLocalUserGPGS;
import com.beldavel.LLSocialGPGS.LLSocialGPGS;
import com.beldavel.LLStoreManager.LLStoreManager;
import com.beldavel.LLTapdaqManager.LLTapdaqManager;
import com.beldavel.LLTapjoyManager.LLTapjoyManager;
import com.beldavel.LLTenjinManager.LLTenjinManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.SignInScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (mvn -Pstart test): launches LLActivity under Robolectric and does the game
 * scripts' part. It calls each manager's static entry points as a game would, answers the host's
 * screens and taps and closes the ads as a user would, and prints every callback that comes back,
 * with the plug-ins' and the stand-in SDKs' log.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptsExample {

    /**
     * The returned callback prints its name and the arguments it got, so every callback shows in
     * the output in the order it ran.
     */
    static ILLLibSetCallback print(final String name) {
        return args -> System.out.println("callback " + name + " " + Arrays.toString(args));
    }

    /**
     * Runs what is due on the main looper. The plug-ins post their work and their callbacks there,
     * so a call's effects and callbacks appear only after this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Also moves the looper's clock forward, so work posted with a delay of up to this time runs
     * too. idle alone leaves that work waiting.
     */
    static void idleFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    @Test
    public void play() throws Exception {
        // Set before the activity is built, so the log written while it is created is printed too.
        ShadowLog.stream = System.out;
        // setup runs onCreate, which sets LLActivity.selfInstance. The managers read the activity
        // from there, so this has to come before any manager call.
        LLActivity activity = Robolectric.buildActivity(LLActivity.class).setup().get();
        store(activity);
        gpgs(activity);
        ads(activity);
        analytics(activity);
        notifications(activity);
    }

    static void store(LLActivity activity) {
        // Host's act: the Play Store app on the device, with the game's products in its catalogue. It is
        // bound before anything touches LLStoreManager (its first call starts the billing setup).
        StandInPlayStore playStore = new StandInPlayStore(RuntimeEnvironment.getApplication());
        playStore.addProduct("coins_100", "$0.99", "100 coins", "A pack of 100 coins");
        playStore.addProduct("no_ads", "$2.99", "No ads", "Removes the ads");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "StandInPlayStore"), playStore);

        // Game: init, then each action once.
        LLStoreManager.LLStoreManagerRegisterCallbacks(print("productRequest"), print("purchaseSuccess"),
                print("purchaseFailed"), print("restoreComplete"));
        LLStoreManager.LLStoreManagerSetConsumableProducts(new String[] {"coins_100"}, 1);
        // gold_pass is not in the store's catalogue. The loop below shows one product that is
        // there and one that is not.
        LLStoreManager.LLStoreManagerRequestProducts(new String[] {"coins_100", "no_ads", "gold_pass"}, 3);
        // The products request completes only here, so the lines printed below read its results.
        idle();
        System.out.println("canMakePurchase " + LLStoreManager.LLStoreManagerCanMakePurchase());
        for (String id : new String[] {"coins_100", "gold_pass"}) {
            System.out.println(id + ": available " + LLStoreManager.LLStoreManagerIsAvailableProduct(id)
                    + ", price '" + LLStoreManager.LLStoreManagerLocalizedPriceProduct(id)
                    + "', title '" + LLStoreManager.LLStoreManagerLocalizedTitleProduct(id)
                    + "', description '" + LLStoreManager.LLStoreManagerLocalizedDescriptionProduct(id) + "'");
        }

        // no_ads is not among the consumable products, so this purchase is kept, not consumed.
        LLStoreManager.LLStoreManagerPurchaseProduct("no_ads", "reward_no_ads");
        idle();
        // User's act: the store's buy screen opens (request 5000); the user leaves it without paying.
        int request = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        Instrumentation.ActivityResult screen = playStore.finishBuyScreen();
        // request is the code the billing helper gave the buy screen. The result has to come back
        // with it, or no listener takes it. LLActivity.onActivityResult offers it to each listener
        // until one takes it.
        shadowOf(activity).callOnActivityResult(request, screen.getResultCode(), screen.getResultData());
        // The purchase callback is posted, so it runs only here.
        idle();
        System.out.println("no_ads purchase data '" + LLStoreManager.LLStoreManagerGetPurchaseData("no_ads")
                + "', signature '" + LLStoreManager.LLStoreManagerGetPurchaseSignature("no_ads") + "'");

        LLStoreManager.LLStoreManagerRestorePurchases();
        idle();
    }

    static void gpgs(LLActivity activity) {
        LLSocialGPGS.LLSocialGPGSInit("example-web-client-id");

        // Nobody is signed in: silent sign-in fails and the sign-in screen (5100) is started.
        LLLocalUserGPGS.LLLocalUserGPGSAuthenticate(print("gpgs.authenticate"));
        // Silent sign-in answers on the main looper, and the sign-in screen is started only after
        // this.
        idle();
        // User's act: picks the account "p1" (Ann) on the sign-in screen.
        Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult finds the request started with this intent and delivers the result with
        // that request's code.
        shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, SignInScreens.signIn(signInScreen, "p1", "Ann"));
        idle();
        System.out.println("gpgs isAuthenticated " + LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());
        System.out.println("gpgs currentPlayer " + LLLocalUserGPGS.LLLocalUserGPGSGetCurrentPlayerJSON());
        System.out.println("gpgs serverAuthCode " + LLSocialGPGS.LLSocialGPGSGetServerAuthCode());

        LLSocialGPGS.LLSocialGPGSUnlockAchievement("achievement_first_win", print("gpgs.unlock"));
        LLSocialGPGS.LLSocialGPGSIncrementAchievement("achievement_hundred_shots", 3, print("gpgs.increment"));
        LLSocialGPGS.LLSocialGPGSSubmitScore(1200L, "leaderboard_best_score", print("gpgs.submitScore"));
        idle();

        // Both screens are started for a result (4999); user's act: closes each with Back.
        LLSocialGPGS.LLSocialGPGSShowAchievementsUI();
        idle();
        Intent achievementsScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(achievementsScreen, Activity.RESULT_CANCELED, null);
        LLSocialGPGS.LLSocialGPGSShowLeaderboardUI();
        idle();
        Intent leaderboardScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(leaderboardScreen, Activity.RESULT_CANCELED, null);

        // Permission 0 is Profile: without it the permission screen (5101) is started.
        System.out.println("gpgs hasPermission(Profile) " + LLSocialGPGS.LLSocialGPGSHasPermission(0));
        // No idle comes before the screen is read, because the permission screen is started within
        // this call.
        LLSocialGPGS.LLSocialGPGSRequestPermission(0, print("gpgs.requestPermission"));
        // User's act: allows the profile scope on the permission screen.
        Intent permissionScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(permissionScreen, Activity.RESULT_OK, SignInScreens.grant(permissionScreen));
        idle();
        System.out.println("gpgs hasPermission(Profile) " + LLSocialGPGS.LLSocialGPGSHasPermission(0));

        LLSocialGPGS.LLSocialGPGSSignOut();
        System.out.println("gpgs isAuthenticated " + LLLocalUserGPGS.LLLocalUserGPGSIsAuthenticated());
    }

    static void ads(LLActivity activity) {
        // AdMob: a standard banner (size 0) at the bottom (position 1), shown once it has loaded.
        LLAdmobManager.LLAdmobSetTestDevicesIDs(true, new String[] {"B372EDD6D989671B164E1139B4CF3CE0"});
        LLAdmobManager.LLAdmobRegisterCallbacks(print("admob click"), print("admob load"));
        LLAdmobManager.LLAdmobInit("ca-app-pub-0000000000000000~0000000000", "banner-unit", 0, 1);
        LLAdmobManager.LLAdmobShowBanner();
        // Gives the banner's delayed load time to finish, since its popup window is shown only
        // once it has loaded.
        idleFor(500);
        System.out.println("admob available " + LLAdmobManager.LLAdmobIsBannerAvalaible());
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((AdView) banner.getContentView()).performClick(); // the user taps the banner
        idle();
        // Position 0 is AdPositionTop in BannerPosition's order. In Resize below, size 2 is
        // MediumRectangleType in BannerSize's order.
        LLAdmobManager.LLAdmobSetPosition(0);
        LLAdmobManager.LLAdmobResize(2, 0); // a medium rectangle, shown again once it has loaded
        idleFor(500);
        LLAdmobManager.LLAdmobHideBanner();

        // AppLovin: interstitial, then rewarded video.
        LLAppLovinManager.LLApplovinInit();
        // Printed once before and once after the ads have had time to load.
        System.out.println("applovin ready " + LLAppLovinManager.LLApplovinIsInterstitialReady()
                + " " + LLAppLovinManager.LLApplovinIsVideoReady());
        idleFor(500);
        System.out.println("applovin ready " + LLAppLovinManager.LLApplovinIsInterstitialReady()
                + " " + LLAppLovinManager.LLApplovinIsVideoReady());
        LLAppLovinManager.LLApplovinShowInterstitial(print("applovin show"), print("applovin click"), print("applovin finish"));
        idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick(); // the user taps the ad
        ShadowDialog.getLatestDialog().dismiss(); // the user closes it
        idle();
        LLAppLovinManager.LLApplovinShowVideo(print("video show"), print("video click"), print("video finish"));
        idle();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick(); // the user taps the ad
        idleFor(5000); // the user watches the video to its end: the reward is verified
        ShadowDialog.getLatestDialog().dismiss(); // the user closes it
        idle();

        // Tapdaq: init answers after 500 ms, the interstitial loads 500 ms later.
        LLTapdaqManager.LLTapdaqSetCallbacks(print("tapdaq show"), print("tapdaq finish"));
        LLTapdaqManager.LLTapdaqInit("tapdaq-app-id", "tapdaq-client-key", "default", true, true);
        // 1000 ms covers the init answer at 500 ms and the interstitial load 500 ms after it.
        idleFor(1000);
        System.out.println("tapdaq available " + LLTapdaqManager.LLTapdaqIsInterstitialAvailable());
        LLTapdaqManager.LLTapdaqShowInterstitial();
        idle();
        ShadowDialog.getLatestDialog().dismiss(); // the user closes the ad
        idle();

        // Tapjoy: connect and session start, two events; see the log lines under tag "Tapjoy".
        LLTapjoyManager.LLTapjoyManagerInit("tapjoy-sdk-key", true);
        LLTapjoyManager.LLTapjoyManagerLogEvent("win", "battle", "map1", "tank2");
        // The form with a value: 5 is logged with the event.
        LLTapjoyManager.LLTapjoyManagerLogEvent("buy", "shop", "gold", "pack", 5);
        idle();
    }

    static void analytics(LLActivity activity) throws Exception {
        LLGoogleAnalyticsManager.LLGoogleManagerInit();
        LLGoogleAnalyticsManager.LLGoogleManagerLogEvent("game_start");
        LLGoogleAnalyticsManager.LLGoogleManagerLogEvent("level_end", "3");
        LLGoogleAnalyticsManager.LLGoogleManagerLogEventParams("shop_open", "{\"tab\":\"gems\",\"level\":3}");
        LLGoogleAnalyticsManager.LLGoogleManagerLogPurchase("gems_100", 0.99, "USD");

        LLAppsflyerManager.LLInit("dev-key", true);
        LLAppsflyerManager.LLLogRichEvent("level_up", 2, new String[] {"level", "mode"}, new String[] {"3", "hard"});
        // The store's act: it signs the purchase data with its key (SHA1withRSA) and hands the game both.
        String purchaseData = "{\"productId\":\"gems_100\",\"purchaseToken\":\"t1\"}";
        // A new key pair is made on each run. The public key handed over below is the one the
        // signature is checked against.
        KeyPair storeKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(storeKey.getPrivate());
        // The signature covers exactly these UTF-8 bytes, so the same purchaseData string has to
        // be passed with it.
        signer.update(purchaseData.getBytes("UTF-8"));
        // The key and the signature both go as Base64 without line breaks.
        LLAppsflyerManager.LLLogPurchase(Base64.encodeToString(storeKey.getPublic().getEncoded(), Base64.NO_WRAP),
                Base64.encodeToString(signer.sign(), Base64.NO_WRAP), purchaseData, "USD", "0.99");
        idle(); // the validator listener logs onValidateInApp (tag LLAppsflyerManager)

        LLTenjinManager.LLTenjinManagerInit("tenjin-key");
        LLTenjinManager.LLTenjinManagerLogEvent("game_start");
        LLTenjinManager.LLTenjinManagerLogEventWithParam("level_end", "3");
        LLTenjinManager.LLTenjinManagerCompleteTransaction("gems_100", "USD", 1, "0.99");
        // The second form also carries the purchase data and an order id.
        LLTenjinManager.LLTenjinManagerCompleteTransaction("gems_100", "USD", 1, "0.99", purchaseData, "order-1");

        LLFabricManager.LLFabricManagerInit(true);

        LLFacebookManager.LLFacebookInit("fb-app-id", "Tanks", "fb-app-token");
        LLFacebookManager.LLFacebookLoginWithGetData(print("facebookLogin"), print("facebookProfile"),
                print("facebookEmail"), print("facebookFriends"), print("facebookToken"));
        // The user's act: the login screen (request 64206) answers with a token.
        ShadowActivity.IntentForResult loginScreen = shadowOf(activity).getNextStartedActivityForResult();
        // The login screen was started within the login call, so no idle comes before it is
        // answered.
        shadowOf(activity).receiveResult(loginScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "user-token"));
        idle();
        System.out.println("facebookIsLogin " + LLFacebookManager.LLFacebookIsLogin());
        LLFacebookManager.LLFacebookGetCurrentUserToken(print("facebookCurrentToken"));
        LLFacebookManager.LLFacebookLogEvent("level_up", 1, 1, new String[] {"level"}, new String[] {"3"});
        LLFacebookManager.LLFacebookLogPurchase(0.99, "USD", 1, new String[] {"sku"}, new String[] {"gems_100"});
        LLFacebookManager.LLFacebookLogout(print("facebookLogout"));
        idle();
    }

    static void notifications(LLActivity activity) {
        System.out.println("== Local notifications");
        LLNotificationManager.LLNotificationManagerScheduleLocalNotification("daily", "bonus", "notification_icon",
                "Tanks", "Your daily bonus is waiting", "12/31/2030 18:00:00");
        // the alarm goes off at its time (the host's part)
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm at once, without waiting for its time on the clock.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        // Uses the idKey it was scheduled with. The same key always gives the same notification
        // id.
        LLNotificationManager.LLNotificationManagerCancelAllLocalNotificationWithKey("daily");
        System.out.println("alarms left after cancel: " + alarms.getScheduledAlarms().size());
    }
}
