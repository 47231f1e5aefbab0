// Stand-in for FreeWheel's AdRequestConfiguration (an ad service's SDK, not served by any registry here): it keeps
// what it is given.
package tv.freewheel.ad.request.config;

import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.request.config.utils.Size;

/**
 * Keeps its constructor's values, every key-value added in order, and the last site section and
 * video asset set.
 */
public class AdRequestConfiguration {
    public final String serverUrl;
    public final String profile;
    public final Size size;
    public final List<KeyValueConfiguration> keyValueConfigurations = new ArrayList<>();
    public SiteSectionConfiguration siteSectionConfiguration;
    public VideoAssetConfiguration videoAssetConfiguration;

    public AdRequestConfiguration(String serverUrl, String profile, Size size) {
        this.serverUrl = serverUrl;
        this.profile = profile;
        this.size = size;
    }

    public void addKeyValueConfiguration(KeyValueConfiguration configuration) {
        keyValueConfigurations.add(configuration);
    }

    public void setSiteSectionConfiguration(SiteSectionConfiguration configuration) {
        siteSectionConfiguration = configuration;
    }

    public void setVideoAssetConfiguration(VideoAssetConfiguration configuration) {
        videoAssetConfiguration = configuration;
    }
}
