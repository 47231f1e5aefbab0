// Stand-in for FreeWheel's Size (an ad service's SDK, not served by any registry here).
package tv.freewheel.ad.request.config.utils;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
