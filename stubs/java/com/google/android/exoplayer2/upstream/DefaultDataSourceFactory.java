// Stand-in for ExoPlayer 2.5 (not served here): only what this app calls; it decodes nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultDataSourceFactory {
    private final Context mContext;
    private final String mUserAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        mContext = context.getApplicationContext();
        mUserAgent = userAgent;
    }

    /** asset:///name from the app's assets; http(s) and file URIs as URLs. */
    public InputStream open(Uri uri) throws IOException {
        // The library's factory has no open(); it hands out DataSource objects through
        // createDataSource().
        if ("asset".equals(uri.getScheme())) {
            return mContext.getAssets().open(uri.getPath().substring(1));
        }
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", mUserAgent);
        return connection.getInputStream();
    }
}
