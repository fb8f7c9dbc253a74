// Stand-in for the Crashlytics kit of Fabric (crash reporting); Fabric.with starts it.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty here, so no crash is reported, unlike the real Crashlytics kit.
 */
public class Crashlytics extends Kit {
}
