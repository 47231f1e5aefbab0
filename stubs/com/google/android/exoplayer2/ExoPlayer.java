// Stand-in for ExoPlayer 2's player (not served by any registry here; it renders nothing). prepare() reads the
// media to learn its duration and then reports STATE_READY to the listeners by a post on the main looper; media
// that can't be read never gets ready. The position moves with SystemClock while the player is ready and
// playWhenReady is set, up to the duration.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer2.source.BaseMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private BaseMediaSource source; // the media prepared, until stop()
    private boolean ready;
    private boolean playWhenReady;
    private long duration = C.TIME_UNSET;
    private long position; // in milliseconds, as it was at positionTime
    private long positionTime;

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(BaseMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            position = 0;
        }
        source = mediaSource;
        long mediaDuration;
        try {
            mediaDuration = mediaSource.readDuration();
        } catch (IOException e) {
            Log.e("ExoPlayer", "Can't read " + mediaSource.uri, e);
            return;
        }
        mainHandler.post(() -> {
            if (source != mediaSource) {
                return;
            }
            duration = mediaDuration;
            positionTime = SystemClock.elapsedRealtime();
            ready = true;
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, STATE_READY);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        settlePosition();
        this.playWhenReady = playWhenReady;
    }

    public long getCurrentPosition() {
        if (!ready || !playWhenReady) {
            return position;
        }
        long now = position + SystemClock.elapsedRealtime() - positionTime;
        return duration == C.TIME_UNSET ? now : Math.min(now, duration);
    }

    public long getDuration() {
        return duration;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        positionTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void stop() {
        settlePosition();
        ready = false;
        source = null;
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
    }

    private void settlePosition() {
        seekTo(getCurrentPosition());
    }
}
