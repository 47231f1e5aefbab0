// Stand-in for ExoPlayer 2's HlsMediaSource (not served by any registry here): an HLS media playlist, which
// lasts as long as its segments (#EXTINF:<seconds>,) together.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.nio.charset.StandardCharsets;

public final class HlsMediaSource extends BaseMediaSource {
    private HlsMediaSource(DefaultHttpDataSourceFactory dataSourceFactory, Uri uri) {
        super(dataSourceFactory, uri);
    }

    @Override
    protected long durationOf(byte[] media) {
        // A malformed #EXTINF number throws NumberFormatException here, on the caller's thread.
        // ExoPlayer itself parses playlists on a loader thread.
        double seconds = new String(media, StandardCharsets.UTF_8).lines()
                .filter(line -> line.startsWith("#EXTINF:"))
                .mapToDouble(line -> Double.parseDouble(line.substring(8).split(",")[0].trim()))
                .sum();
        return seconds > 0 ? Math.round(seconds * 1000) : C.TIME_UNSET;
    }

    public static final class Factory {
        private final DefaultHttpDataSourceFactory dataSourceFactory;

        public Factory(DefaultHttpDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }
    }
}
