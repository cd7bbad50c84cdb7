/*
 * Plays the bundled splash.mp4 asset full screen with ExoPlayer and opens ProvisioningActivity
 * when playback ends. onCreate builds the player, binds it to the view, prepares the source and
 * starts playback. A listener reacts only to the ended state, and onDestroy releases the player.
 */
package com.jalvidex.sevenm3u;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class Splash extends AppCompatActivity {

    private SimpleExoPlayer mPlayer;
    private SimpleExoPlayerView mSimpleExoPlayerView;
    private MediaSource mMediaSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The bandwidth meter drives adaptive track selection, which picks among tracks by
        // measured throughput.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        mPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl());

        mSimpleExoPlayerView = findViewById(R.id.player_view);
        // Hides the playback controls, so the user cannot pause or seek through the splash.
        mSimpleExoPlayerView.setUseController(false);
        mSimpleExoPlayerView.setPlayer(mPlayer);

        DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "norvorix"), bandwidthMeter2);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

        // The null handler and listener mean no load events are reported for this source.
        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse("asset:///splash.mp4"),
                dataSourceFactory, extractorsFactory, null, null);

        // The source must be prepared first; setting play-when-ready then starts playback as soon
        // as enough is buffered.
        mPlayer.prepare(videoSource);
        mPlayer.setPlayWhenReady(true);
        mPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only the ended state opens the next screen. The splash activity is not finished,
                // so it stays under ProvisioningActivity in the back stack.
                if (playbackState == Player.STATE_ENDED) {
                    Intent provisioningActivity = new Intent(Splash.this, ProvisioningActivity.class);
                    startActivity(provisioningActivity);
                }
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's codecs and threads. mPlayer is always set in onCreate, so it is not
        // null here.
        mPlayer.release();
    }
}
