// Stand-in for ExoPlayer 2.5 (not served here): only what this app calls; it decodes nothing.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        // Ignores all three arguments, which the library uses to build its player.
        return new SimpleExoPlayer();
    }
}
