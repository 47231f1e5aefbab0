// Stand-in for ExoPlayer 2's Player (not served by any registry here): only the members this project calls.
package com.google.android.exoplayer2;

public interface Player {
    int STATE_READY = 3;

    void stop();

    void release();

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }
}
