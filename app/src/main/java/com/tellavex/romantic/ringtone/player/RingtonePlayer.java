package com.tellavex.romantic.ringtone.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.tellavex.romantic.ringtone.data.model.other.Ringtone;
import com.tellavex.romantic.ringtone.network.base.AppConstants;
import com.tellavex.romantic.ringtone.ui.fragment.home.listring.Injectable;
import com.tellavex.romantic.ringtone.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one ringtone preview at a time through its AudioPlayer and reports to PlayerControls
 * listeners. Used on the main thread only.
 *
 * The list rows (which are also Injectable) and the detail screen draw the PlayerControls calls
 * differently, so each event goes out in the form its listener draws:
 * <pre>
 * event        list row     detail screen
 * loading      setSource    setSource
 * started      stop         next + prepare
 * paused       pause        previous
 * resumed      previous     pause
 * stopped      reset        stop
 * error        next         stop
 * completed    play         play
 * tick         seekTo(percent of the duration)
 * </pre>
 */
public final class RingtonePlayer implements AudioPlayer.PlaybackCallback {

    public enum PlaybackState {LOADING, PLAY, PAUSE, STOP}

    private static final long TICK_MS = 200L;

    private static RingtonePlayer instance;

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            instance = new RingtonePlayer();
        }
        return instance;
    }

    private final List<PlayerControls> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long duration = getDuration();
            int percent = duration > 0 ? (int) (getCurrentPosition() * 100 / duration) : 0;
            for (PlayerControls listener : new ArrayList<>(listeners)) {
                listener.seekTo(percent);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    // Created on the first play, then reused.
    private AudioPlayer audioPlayer;
    private Ringtone current;
    private PlaybackState state = PlaybackState.STOP;
    private boolean looping;

    private RingtonePlayer() {
    }

    public boolean isPlaying() {
        return state == PlaybackState.PLAY;
    }

    /**
     * false (the list screen's start and end) stops playback silently and forgets the current
     * ringtone and the listeners of screens that are gone.
     */
    public void setPlaying(boolean playing) {
        if (!playing) {
            clear();
        }
    }

    /**
     * true while the ringtone is the current one, whether it is loading, playing, paused or done.
     */
    public boolean isPlaying(Ringtone ringtone) {
        return current != null && current.equals(ringtone);
    }

    public PlaybackState getPlaybackState() {
        return state;
    }

    /**
     * Asked again by the same listener for the current ringtone, this pauses or resumes it (the
     * detail screen's play button). Otherwise the ringtone plays from the start and the listener
     * replaces the previous ones, which are told that playback stopped.
     */
    public void play(Ringtone ringtone, PlayerControls listener) {
        if (isPlaying(ringtone) && listeners.contains(listener)) {
            if (state == PlaybackState.LOADING) {
                return;
            }
            if (state != PlaybackState.STOP) {
                togglePlayback();
                return;
            }
        } else {
            if (current != null && state != PlaybackState.STOP) {
                notifyStopped();
            }
            listeners.clear();
            if (listener != null) {
                listeners.add(listener);
            }
        }
        load(ringtone);
    }

    /**
     * Pauses or resumes the current ringtone; once it has finished or stopped it plays again.
     */
    public void togglePlayback() {
        if (state == PlaybackState.PLAY) {
            pause();
        } else if (state == PlaybackState.PAUSE) {
            audioPlayer.resume();
            state = PlaybackState.PLAY;
            handler.post(tick);
            for (PlayerControls listener : new ArrayList<>(listeners)) {
                if (listener instanceof Injectable) {
                    listener.previous();
                } else {
                    listener.pause();
                }
            }
        } else if (state == PlaybackState.STOP && current != null) {
            load(current);
        }
    }

    public void pause() {
        if (state != PlaybackState.PLAY) {
            return;
        }
        audioPlayer.pause();
        state = PlaybackState.PAUSE;
        handler.removeCallbacks(tick);
        for (PlayerControls listener : new ArrayList<>(listeners)) {
            if (listener instanceof Injectable) {
                listener.pause();
            } else {
                listener.previous();
            }
        }
    }

    /**
     * The ringtone stays current, so playing it again starts over.
     */
    public void stop() {
        if (state == PlaybackState.STOP) {
            return;
        }
        stopAudio();
        notifyStopped();
    }

    /**
     * 0 until the source is ready.
     */
    public long getDuration() {
        if (audioPlayer == null || state == PlaybackState.LOADING) {
            return 0;
        }
        return audioPlayer.getDuration();
    }

    public long getCurrentPosition() {
        if (audioPlayer == null || state == PlaybackState.LOADING) {
            return 0;
        }
        return audioPlayer.getCurrentPosition();
    }

    /**
     * While looping, a finished ringtone starts again instead of reporting completion.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * true when the activity goes away: playback ends and the listeners are dropped.
     */
    public void setReleaseOnExit(boolean releaseOnExit) {
        if (releaseOnExit) {
            clear();
        }
    }

    public void addListener(PlayerControls listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onStarted() {
        state = PlaybackState.PLAY;
        handler.removeCallbacks(tick);
        handler.post(tick);
        for (PlayerControls listener : new ArrayList<>(listeners)) {
            if (listener instanceof Injectable) {
                listener.stop();
            } else {
                listener.next();
                listener.prepare();
            }
        }
    }

    @Override
    public void onError(ExoPlaybackException e) {
        AppLogger.logError(e, "play ringtone failed");
        state = PlaybackState.STOP;
        handler.removeCallbacks(tick);
        for (PlayerControls listener : new ArrayList<>(listeners)) {
            if (listener instanceof Injectable) {
                listener.next();
            } else {
                listener.stop();
            }
        }
    }

    @Override
    public void onCompleted() {
        handler.removeCallbacks(tick);
        if (looping && current != null) {
            load(current);
            return;
        }
        state = PlaybackState.STOP;
        for (PlayerControls listener : new ArrayList<>(listeners)) {
            listener.play();
        }
    }

    private void load(Ringtone ringtone) {
        current = ringtone;
        state = PlaybackState.LOADING;
        handler.removeCallbacks(tick);
        for (PlayerControls listener : new ArrayList<>(listeners)) {
            listener.setSource(ringtone.getName());
        }
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(this);
        }
        audioPlayer.play(sourceOf(ringtone));
    }

    private static String sourceOf(Ringtone ringtone) {
        if (!ringtone.isOnline()) {
            return ringtone.getFile();
        }
        return AppConstants.getBaseUrl() + ringtone.getRingUrl();
    }

    private void notifyStopped() {
        for (PlayerControls listener : new ArrayList<>(listeners)) {
            if (listener instanceof Injectable) {
                ((Injectable) listener).reset();
            } else {
                listener.stop();
            }
        }
    }

    private void stopAudio() {
        handler.removeCallbacks(tick);
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        state = PlaybackState.STOP;
    }

    private void clear() {
        stopAudio();
        current = null;
        listeners.clear();
    }
}
