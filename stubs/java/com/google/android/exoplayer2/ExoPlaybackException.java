// Stand-in for ExoPlayer 2.5 (not served here): only what this app calls; it decodes nothing.
package com.google.android.exoplayer2;

/** Reported to the listeners when a source cannot be opened or read. */
public final class ExoPlaybackException extends Exception {
    /**
     * The library's constructor is private; it builds these through static create methods instead.
     */
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
