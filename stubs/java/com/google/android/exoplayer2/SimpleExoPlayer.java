// Stand-in for ExoPlayer 2.5 (not served here): only what this app calls; it decodes nothing.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * prepare() reads the source to its end on a thread of its own; then, on the main thread, the
 * listeners get STATE_READY and, while play-when-ready is set, STATE_ENDED. A source that cannot
 * be read gives onPlayerError. A later prepare() or release() drops an earlier source's events.
 */
public class SimpleExoPlayer implements Player {
    /**
     * Events always go through the main looper, whereas the library uses the looper of the thread
     * that built the player.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mPlayWhenReady;
    private int mState = STATE_IDLE;
    private int mGeneration;

    public void prepare(MediaSource mediaSource) {
        final int generation = ++mGeneration;
        final ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
        setState(STATE_BUFFERING);
        new Thread(() -> {
            Exception error = null;
            try (InputStream in = source.open()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                }
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            mMainHandler.post(() -> {
                if (generation != mGeneration) return;
                if (failure != null) {
                    setState(STATE_IDLE);
                    for (EventListener listener : mListeners) listener.onPlayerError(new ExoPlaybackException(failure));
                } else {
                    setState(STATE_READY);
                    // Ends as soon as the bytes are read, unlike the library, which reports
                    // STATE_ENDED only after playing the media through.
                    if (mPlayWhenReady) setState(STATE_ENDED);
                }
            });
        }).start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        mPlayWhenReady = playWhenReady;
        if (playWhenReady && mState == STATE_READY) setState(STATE_ENDED);
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public void addListener(EventListener listener) {
        mListeners.add(listener);
    }

    public void release() {
        mGeneration++;
        mListeners.clear();
        mState = STATE_IDLE;
    }

    private void setState(int state) {
        mState = state;
        for (EventListener listener : mListeners) listener.onPlayerStateChanged(mPlayWhenReady, state);
    }
}
