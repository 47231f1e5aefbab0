// Stand-in for FreeWheel's IAdManager (an ad service's SDK, not served by any registry here).
package tv.freewheel.ad.interfaces;

public interface IAdManager {
    void setNetwork(int networkId);

    IAdContext newContext();
}
