/*
 * Wraps one ExoPlayer instance that plays audio from a path or URI string and turns its state
 * changes into start, completion and error callbacks. play() stops any current source, builds a
 * progressive source from the shared data source factory, prepares it with play-when-ready set,
 * and then attaches the event listener. The listener and play() share startPosition: play() resets
 * it, and the first ready state sets it, which gates both onStarted and onCompleted. pause(),
 * resume() and stop() act on the same player and leave startPosition unchanged.
 */
package com.tellavex.romantic.ringtone.player;

import android.net.Uri;

import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.utils.AppLogger;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.MediaItem;

/**
 * Plays one audio source at a time and reports start, completion and errors to the callback.
 */
public final class AudioPlayer {
    private final DataSource.Factory dataSourceFactory;
    private final SimpleExoPlayer player;
    private final PlayerEventListener playerListener;
    /**
     * Holds -1 until the first STATE_READY after play(). After that it holds the position recorded
     * at that moment.
     */
    private int startPosition;

    private final PlaybackCallback eventCallback;

    public AudioPlayer(PlaybackCallback eventCallback) {
        this.eventCallback = eventCallback;
        this.startPosition = -1;

        DefaultTrackSelector trackSelector = new DefaultTrackSelector();

        // The player is built from the application instance rather than an activity, with an
        // explicit default track selector.
        this.player = new SimpleExoPlayer.Builder(MainApplication.Companion.getInstance()).setTrackSelector(trackSelector).build();
        this.playerListener = new PlayerEventListener();
        // Passing true makes the player manage audio focus itself, so it can pause or duck when
        // another app takes focus.
        this.player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        // Every source built in play() uses this factory, which sends the user agent made from the
        // application and the given string.
        this.dataSourceFactory = new DefaultDataSourceFactory(MainApplication.Companion.getInstance(),
                Util.getUserAgent(MainApplication.Companion.getInstance(), "RingtoneDev6"));
    }

    /**
     * The long result is narrowed to int.
     */
    public final int getDuration() {
        return (int) this.player.getDuration();
    }

    public final int getCurrentPosition() {
        return (int) this.player.getCurrentPosition();
    }

    /**
     * True while idle, buffering or ended, so it is not simply the opposite of isPlaying.
     */
    public final boolean isNotReady() {
        return this.player.getPlaybackState() != Player.STATE_READY;
    }

    /**
     * Needs both STATE_READY and a true getPlayWhenReady(). isNotReady checks only the state.
     */
    public final boolean isPlaying() {
        return this.player.getPlaybackState() == Player.STATE_READY && this.player.getPlayWhenReady();
    }


    public final void pause() {
        try {
            // Clearing play-when-ready keeps the loaded source and position, so resume() continues
            // from the same point.
            this.player.setPlayWhenReady(false);
        } catch (Exception e) {
            AppLogger.logError(e, "pause Error!!!");
        }
    }

    public final void stop() {
        this.player.stop();
    }

    /**
     * Resets startPosition so that onStarted fires again for the new source. Exceptions are only
     * logged, and eventCallback gets no onError for them.
     */
    public final void play(String audioPath) {
        try {
            AppLogger.log("Play Audio: " + audioPath);
            startPosition = -1;
            this.player.stop();
            // Removing the listener before preparing and adding it again afterwards keeps one
            // registration across repeated play() calls.
            this.player.removeListener(this.playerListener);
            // Only progressive single-file media is supported; the string is parsed as a URI, so a
            // plain file path or an http address both go through Uri.parse.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(audioPath)));
            // Setting this before prepare means playback begins on its own as soon as the source
            // reaches the ready state.
            this.player.setPlayWhenReady(true);
            this.player.prepare(mediaSource);
            this.player.addListener(this.playerListener);
        } catch (Exception e) {
            AppLogger.logError(e, "Datasource Failed: ");
        }

    }

    public final void resume() {
        try {
            this.player.setPlayWhenReady(true);
        } catch (Exception e) {
            AppLogger.logError(e, "start error!!!");
        }
    }

    /**
     * Only onPlayerStateChanged and onPlayerError reach eventCallback. The other events go to the interface defaults or are ignored.
     */
    private final class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // onStarted fires at most once per play(). onCompleted only follows a recorded start.
            if (Player.STATE_READY == playbackState && startPosition == -1) {
                // For example, after play() the first READY records position 0 and fires
                // onStarted; a later READY after rebuffering sees 0, not -1, and fires nothing;
                // the ENDED that follows sees 0 and fires onCompleted. An ENDED before any READY
                // leaves -1 and fires nothing.
                startPosition = AudioPlayer.this.getCurrentPosition();
                eventCallback.onStarted();
            } else if (Player.STATE_ENDED == playbackState && startPosition >= 0) {
                eventCallback.onCompleted();
            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            eventCallback.onError(e);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }
    }

    /**
     * Implemented by the caller passed to the constructor; its methods are called from the
     * player's listener events.
     */
    public interface PlaybackCallback {
        public void onStarted();

        public void onError(ExoPlaybackException e);

        public void onCompleted();
    }

}
