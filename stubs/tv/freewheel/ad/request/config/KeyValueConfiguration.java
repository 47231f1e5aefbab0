// Stand-in for FreeWheel's KeyValueConfiguration (an ad service's SDK, not served by any registry here).
package tv.freewheel.ad.request.config;

public class KeyValueConfiguration {
    public final String key;
    public final String value;

    public KeyValueConfiguration(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
