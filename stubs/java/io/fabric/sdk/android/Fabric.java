// Stand-in for Fabric/Crashlytics (not served here), a crash-reporting service: it reports nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        // Starts no kits, unlike the library, which initialises the kits passed in.
        return new Fabric();
    }
}
