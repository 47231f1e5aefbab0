// Stand-in for ExoPlayer 2's ExoPlayerFactory (not served by any registry here).
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static ExoPlayer newSimpleInstance(Context context) {
        return new ExoPlayer();
    }
}
