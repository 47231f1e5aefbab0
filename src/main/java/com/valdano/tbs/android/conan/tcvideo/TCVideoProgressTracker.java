/*
 * Polls the player position every 200 ms and hands it to the listener. The first run() call starts
 * a loop that reschedules itself on the handler, and cleanup() removes the pending callback to end
 * it.
 */
package com.valdano.tbs.android.conan.tcvideo;

import android.os.Handler;

import com.google.android.exoplayer2.ExoPlayer;

// Handler that continuously reports the player position to a TCPositionListener
public class TCVideoProgressTracker implements Runnable {

    private final static int PERIOD = 200; // In milliseconds

    private final ExoPlayer player;
    private final Handler handler;
    private final TCVideoPlayer.TCPositionListener positionListener;

    public TCVideoProgressTracker(ExoPlayer player, TCVideoPlayer.TCPositionListener positionListener) {
        this.player = player;
        this.positionListener = positionListener;

        // With no Looper given, the handler binds to the constructing thread's Looper, so run()
        // repeats on that thread.
        handler = new Handler();
    }

    @Override
    public void run() {
        long position =  this.player.getCurrentPosition();
        positionListener.progress(position);

        handler.postDelayed(this, PERIOD);
    }

    public void cleanup() {
        handler.removeCallbacks(this);
    }

}
