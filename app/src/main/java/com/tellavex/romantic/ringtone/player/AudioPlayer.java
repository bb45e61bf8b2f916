package com.tellavex.romantic.ringtone.player;

import android.net.Uri;

import com.tellavex.romantic.ringtone.app.MainApplication;
import com.tellavex.romantic.ringtone.utils.AppLogger;

import d.c.b.b.f0;
import d.c.b.b.g0;
import d.c.b.b.i0.h_2;
import d.c.b.b.o0.o;
import d.c.b.b.o0.y;
import d.c.b.b.q0.g_2;
import d.c.b.b.r0.k_2;
import d.c.b.b.r0.q;
import d.c.b.b.s0.e0;
import d.c.b.b.v;
import d.c.b.b.w;
import d.c.b.b.x;

/**
 * Plays one audio source at a time and reports start, completion and errors to the callback.
 */
public final class AudioPlayer {
    private final k_2.a dataSourceFactory;
    private final f0 player;
    private final PlayerEventListener playerListener;
    /**
     * Holds -1 until the first state 3 after play(). After that it holds the position recorded at
     * that moment.
     */
    private int lastState;

    private final PlaybackCallback eventCallback;

    public AudioPlayer(PlaybackCallback eventCallback) {
        this.eventCallback = eventCallback;
        this.lastState = -1;

        d.c.b.b.q0.c_2 trackSelector = new d.c.b.b.q0.c_2();

        this.player = d.c.b.b.i_2.g(MainApplication.Companion.getInstance(), trackSelector);
        this.playerListener = new AudioPlayer.PlayerEventListener();
        this.player.P(h_2.a, true);
        this.dataSourceFactory = new q(MainApplication.Companion.getInstance(),
                e0.F(MainApplication.Companion.getInstance(), "RingtoneDev6"));
    }

    /**
     * The long result is narrowed to int.
     */
    public final int getDuration() {
        return (int) this.player.h();
    }

    public final int getCurrentPosition() {
        return (int) this.player.F();
    }

    public final boolean isNotReady() {
        return this.player.H() != 3;
    }

    /**
     * Needs both state 3 and a true G(). isNotReady checks only the state.
     */
    public final boolean isPlaying() {
        return this.player.H() == 3 && this.player.G();
    }


    public final void pause() {
        try {
            this.player.Q(false);
        } catch (Exception e) {
            AppLogger.INSTANCE.logError(e, "pause Error!!!");
        }
    }

    public final void stop() {
        this.player.L();
    }

    /**
     * Resets lastState so that onStarted fires again for the new source. Exceptions are only
     * logged, and eventCallback gets no onError for them.
     */
    public final void play(String audioPath) {
        try {
            AppLogger.INSTANCE.log("Play Audio: " + audioPath);
            lastState = -1;
            this.player.j();
            this.player.M(this.playerListener);
            o mediaSource = (new o.b_2(dataSourceFactory)).a(Uri.parse(audioPath));
            this.player.Q(true);
            this.player.J(mediaSource);
            this.player.C(this.playerListener);
        } catch (Exception e) {
            AppLogger.INSTANCE.logError(e, "Datasource Failed: ");
        }

    }

    public final void resume() {
        try {
            this.player.Q(true);
        } catch (Exception e) {
            AppLogger.INSTANCE.logError(e, "start error!!!");
        }
    }

    /**
     * Only d and n reach eventCallback. The other events are passed to w or ignored.
     */
    private final class PlayerEventListener implements x.a {
        @Override
        public void c(v playbackParameters) {
            w.b(this, playbackParameters);
        }

        @Override
        public void e(boolean isLoading) {
            w.a(this, isLoading);
        }

        @Override
        public void f(int repeatMode) {
            w.c(this, repeatMode);
        }

        @Override
        public void q() {
            w.d(this);
        }

        @Override
        public void D(y trackGroups, g_2 trackSelections) {
        }

        // Playback state 3 is ready, 4 is ended
        @Override
        public void d(boolean playWhenReady, int playbackState) {
            // onStarted fires at most once per play(). onCompleted also requires that the recorded
            // start position was above 0.
            if (3 == playbackState && lastState == -1) {
                lastState = AudioPlayer.this.getCurrentPosition();
                eventCallback.onStarted();
            } else if (4 == playbackState && lastState > 0) {
                eventCallback.onCompleted();
            }

        }

        @Override
        public void n(d.c.b.b.h_2 e) {
            eventCallback.onError(e);
        }

        @Override
        public void m(g0 timeline, Object manifest, int reason) {
            w.e(this, timeline, manifest, reason);
        }
    }

    public interface PlaybackCallback {
        public void onStarted();

        public void onError(d.c.b.b.h_2 e);

        public void onCompleted();
    }

}
