// Stand-in for ExoPlayer 2.5 (not served here): only what this app calls; it decodes nothing.
package com.google.android.exoplayer2;

/**
 * Empty, while the library's class holds playback speed and pitch.
 */
public final class PlaybackParameters {
}
