/*
 * Connects the Tapjoy SDK and forwards analytics events to it. The singleton is built on the first
 * init call, and its constructor registers a lifecycle listener with LLActivity.selfInstance, so
 * that activity must exist by then. Init connects with the application context and posts an
 * activity-start signal to the UI thread, and the listener's onStop sends the matching stop
 * signal. The event methods call Tapjoy statically and never create the instance.
 */
package com.beldavel.LLTapjoyManager;

import android.app.Activity;
import android.content.Intent;

import com.beldavel.LLActivity.LLActivity;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class LLTapjoyManager
{
    // ========    Private variables
    private static final String TAG = "LLTapjoy";

    // ========    Singleton class
    private static class Singleton
    {
        private final static LLTapjoyManager instance = new LLTapjoyManager();
        private static LLTapjoyManager getInstance(){return instance;}
    }

    private static LLTapjoyManager getInstance()
    {
        return Singleton.getInstance();
    }

    // ========        Constructor and initialize     ========
    private LLTapjoyManager()
    {
        LLCustomDebug.logDebug(TAG, "Start LLTapjoy");

        // Done in the constructor, so the listener is registered once per process.
        LLActivity.selfInstance.AddHandler(_activityListener);
    }

    // ========    Initialize method
    private void initialize(String key, Boolean debug)
    {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // The flag value is the string "true" or "false" from Boolean.toString; debug comes from
        // an autoboxed primitive, so it is never null here.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", debug.toString());

        // The connect result is only logged; initialize does not wait for it and nothing else
        // reacts to failure.
        Tapjoy.connect(getCurrentActivity().getApplicationContext(), key, connectFlags, new TJConnectListener()
        {
            @Override
            public void onConnectSuccess()
            {
                LLCustomDebug.logDebug(TAG, "Connection successful");
            }

            @Override
            public void onConnectFailure()
            {
                LLCustomDebug.logDebug(TAG, "Connection failed");
            }
        });

        // Posted to the UI thread, so it may run after initialize has returned and logged.
        getCurrentActivity().runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                Tapjoy.onActivityStart(getCurrentActivity());
            }
        });

        LLCustomDebug.logDebug(TAG, "LLTapjoy initialize");
    }

    // ========    Additional methods

    private Activity getCurrentActivity()
    {
        return LLActivity.selfInstance;
    }

    public LLInterfaces.ILLActivityListener getActivityListener()
    {
        return _activityListener;
    }

    // ========    Private activity listener
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener()
    {
        @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data)
        {
            return false;
        }

        // LLActivity life cycle
        @Override public void onPause()
        {
        }

        @Override public void onStop()
        {
            // Pairs with the onActivityStart call made during initialize.
            Tapjoy.onActivityStop(getCurrentActivity());
        }

        @Override public void onDestroy()
        {
        }

        @Override public void onResume()
        {
        }
    };

    // ========    Static methods

    public static void LLTapjoyManagerInit(String key, boolean debug)
    {
        getInstance().initialize(key, debug);
    }

    public static void LLTapjoyManagerLogEvent(String eventName, String category, String param1,
            String param2)
    {
        // Tapjoy receives category before eventName, the reverse of this method's parameter order.
        Tapjoy.trackEvent(category, eventName, param1, param2);
    }

    public static void LLTapjoyManagerLogEvent(String eventName, String category, String param1,
            String param2, int value)
    {
        // Same argument mapping as the four-argument overload, plus an integer value.
        Tapjoy.trackEvent(category, eventName, param1, param2, value);
    }
}
