/*
 * Wraps one ExoPlayer shown in the activity's player_view. Create must run first, because
 * ChangeStream, CanPlay and Release all use the player it builds. After Release, the player cannot
 * be used until Create runs again. ChangeStream stores the URL under "lastStream" before preparing
 * it, so the saved channel changes even if that stream never plays.
 */
package com.jalvidex.sevenm3u.Utlities;

import android.app.Activity;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jalvidex.sevenm3u.R;

/**
 * Reprodutor dos canais da MainActivity. O canal em exibição fica salvo em "lastStream".
 */
public class Player {
    private Activity mActivity;
    private SimpleExoPlayer mPlayer;

    public Player(Activity activity) {
        mActivity = activity;
    }

    //Cria o reprodutor e o liga à view player_view
    public void Create() {
        // Adaptive track selection picks tracks from the bandwidth meter's estimates.
        mPlayer = ExoPlayerFactory.newSimpleInstance(mActivity,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())), new DefaultLoadControl());
        SimpleExoPlayerView playerView = mActivity.findViewById(R.id.player_view);
        // Hiding the controller leaves only the video in the view, so channel changes go through
        // the app's own keys and buttons.
        playerView.setUseController(false);
        playerView.setPlayer(mPlayer);
    }

    //Salva o canal como último assistido e inicia a sua reprodução
    public void ChangeStream(String url) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        // This is why a read of lastStream right after this call already sees the new URL.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putString("lastStream", url).apply();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mActivity,
                Util.getUserAgent(mActivity, "sevenm3u"), new DefaultBandwidthMeter());
        // Each call builds a new source and prepares the same player again, replacing whatever was
        // playing. The extractor source reads a progressive stream, such as the .ts files the
        // tests serve. The null handler and listener mean load errors are not reported here.
        mPlayer.prepare(new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * Changes only playWhenReady, without preparing again: false pauses the prepared stream and
     * true resumes it.
     */
    public void CanPlay(boolean canPlay) {
        mPlayer.setPlayWhenReady(canPlay);
    }

    public void Release() {
        mPlayer.release();
    }
}
