// Stand-in for Fabric: starting it logs to android.util.Log (tag "Fabric") which kits start and
// whether it is debuggable.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {
    private static final String TAG = "Fabric";

    private final Kit[] mKits;
    private final boolean mDebuggable;

    private Fabric(Kit[] kits, boolean debuggable) {
        mKits = kits;
        mDebuggable = debuggable;
    }

    /** Starts the kits; logs e.g. "start kits=[Crashlytics, Answers] debuggable=false". */
    public static Fabric with(Fabric fabric) {
        List<String> names = new ArrayList<String>();
        for (Kit kit : fabric.mKits) {
            names.add(kit.getClass().getSimpleName());
        }
        Log.d(TAG, "start kits=" + names + " debuggable=" + fabric.mDebuggable);
        return fabric;
    }

    public static class Builder {
        private Kit[] mKits = new Kit[0];
        private boolean mDebuggable;

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            mKits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            mDebuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(mKits, mDebuggable);
        }
    }
}
