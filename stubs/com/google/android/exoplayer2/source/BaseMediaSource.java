// Stand-in for ExoPlayer 2's BaseMediaSource (not served by any registry here): media at a URI, read whole
// through its data source factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;

public abstract class BaseMediaSource {
    public final Uri uri;
    private final DefaultHttpDataSourceFactory dataSourceFactory;

    protected BaseMediaSource(DefaultHttpDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    /** Reads the media; returns its duration in milliseconds, or C.TIME_UNSET when it doesn't tell. */
    public long readDuration() throws IOException {
        return durationOf(dataSourceFactory.read(uri));
    }

    protected abstract long durationOf(byte[] media);
}
