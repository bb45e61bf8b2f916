/*
 * Playback commands a player exposes: choose and prepare a source, then play, pause, stop, seek or
 * skip.
 */
package com.tellavex.romantic.ringtone.player;

public interface PlayerControls {
    void play();

    void pause();

    void next();

    void previous();

    void stop();

    void seekTo(int position);

    void setSource(String source);

    void prepare();
}
