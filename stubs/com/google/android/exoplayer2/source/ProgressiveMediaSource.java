// Stand-in for ExoPlayer 2's ProgressiveMediaSource (not served by any registry here): a media file whose duration
// is known when it is an MP4, from its movie header box (mvhd).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ProgressiveMediaSource extends BaseMediaSource {
    private ProgressiveMediaSource(DefaultHttpDataSourceFactory dataSourceFactory, Uri uri) {
        super(dataSourceFactory, uri);
    }

    // After "mvhd": a version byte and three flag bytes; then creation and modification times, a 32-bit
    // timescale (units a second) and the duration; times and duration take 64 bits in version 1, else 32.
    @Override
    protected long durationOf(byte[] media) {
        int box = new String(media, StandardCharsets.ISO_8859_1).indexOf("mvhd");
        if (box < 0) {
            return C.TIME_UNSET;
        }
        try {
            ByteBuffer header = ByteBuffer.wrap(media, box + 4, media.length - box - 4);
            boolean wide = header.get() == 1;
            header.position(header.position() + 3 + (wide ? 16 : 8));
            long timescale = header.getInt() & 0xffffffffL;
            long duration = wide ? header.getLong() : header.getInt() & 0xffffffffL;
            return duration * 1000 / timescale;
        } catch (BufferUnderflowException | IllegalArgumentException e) {
            return C.TIME_UNSET; // the file ends inside the box
        }
    }

    public static final class Factory {
        private final DefaultHttpDataSourceFactory dataSourceFactory;

        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ProgressiveMediaSource createMediaSource(Uri uri) {
            return new ProgressiveMediaSource(dataSourceFactory, uri);
        }
    }
}
