// Stand-in for ExoPlayer 2.5 (not served here): only what this app calls; it decodes nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

public final class ExtractorMediaSource implements MediaSource {
    public interface EventListener {
    }

    private final Uri mUri;
    private final DefaultDataSourceFactory mDataSourceFactory;

    /**
     * Ignores the last three arguments, which the library uses for parsing and load-error reports.
     */
    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
        mUri = uri;
        mDataSourceFactory = dataSourceFactory;
    }

    /** Opens the source's bytes; called by SimpleExoPlayer off the main thread. */
    public InputStream open() throws IOException {
        return mDataSourceFactory.open(mUri);
    }
}
