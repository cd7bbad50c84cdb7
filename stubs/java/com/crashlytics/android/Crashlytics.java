// Stand-in for Fabric/Crashlytics (not served here), a crash-reporting service: it reports nothing anywhere.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty, while the library's Crashlytics kit offers logging and crash-report calls.
 */
public class Crashlytics extends Kit {
}
