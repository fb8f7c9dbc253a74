// Stand-in for the Tapdaq SDK: the callback of Tapdaq.initialize; the default body logs.
package com.tapdaq.sdk.listeners;

import android.util.Log;

public class TMInitListener {
    public void didInitialise() {
        Log.d("Tapdaq", "didInitialise");
    }
}
