package com.tellavex.romantic.ringtone.list;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stands in for the device's audio output: Robolectric's AudioTrack plays written audio at once, this
 * one plays it at its sample rate on the (test) clock, so a preview lasts as long as its tone.
 */
@Implements(AudioTrack.class)
public class RealTimeAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    private long played;
    private long since = -1;

    private long frames() {
        long playingFrames = since < 0 ? 0 : (SystemClock.uptimeMillis() - since) * track.getSampleRate() / 1000;
        return Math.min(played + playingFrames, super.getPlaybackHeadPosition());
    }

    @Implementation
    @Override
    protected void play() {
        super.play();
        since = SystemClock.uptimeMillis();
    }

    @Implementation
    protected void native_pause() {
        played = frames();
        since = -1;
    }

    @Implementation
    @Override
    protected void flush() {
        super.flush();
        played = 0;
        since = since < 0 ? -1 : SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        return (int) frames();
    }
}
