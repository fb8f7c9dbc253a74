// Stand-in for Fabric's kit base class: a feature (Crashlytics, Answers) that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
