// Stand-in for Fabric/Crashlytics (not served here), a crash-reporting service: it reports nothing anywhere.
package io.fabric.sdk.android;

/**
 * Empty, while the library's Kit declares the methods each kit implements.
 */
public abstract class Kit {
}
