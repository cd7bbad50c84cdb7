// Stand-in for ExoPlayer 2.5 (not served here): only what this app calls; it decodes nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {
    public static final class Factory {
        /**
         * Ignores the meter, which the library's Factory uses for adaptive selections.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
