// Stand-in for the Answers kit of Fabric (usage analytics); Fabric.with starts it.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

/**
 * Empty here, so no usage events are recorded, unlike the real Answers kit.
 */
public class Answers extends Kit {
}
