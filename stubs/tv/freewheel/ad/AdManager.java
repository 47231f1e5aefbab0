// Stand-in for FreeWheel's AdManager (an ad service's SDK, not served by any registry here). It contacts no ad
// server: a request succeeds with the slots given through setSlots (by a test or a try; none by default). It keeps
// the network and configuration of the last request, and the custom ids of the slots played, for a test to read.
package tv.freewheel.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.request.config.AdRequestConfiguration;

public class AdManager implements IAdManager {
    static List<Slot> slots = new ArrayList<>();
    public static int lastNetworkId;
    public static AdRequestConfiguration lastRequest;
    public static final List<String> playedSlots = new ArrayList<>();

    private int networkId;

    public static IAdManager getInstance(Context context) {
        return new AdManager();
    }

    /** The slots that the following requests answer with; this also forgets the last request and the slots played. */
    public static void setSlots(Slot... given) {
        slots = Arrays.asList(given);
        lastNetworkId = 0;
        lastRequest = null;
        playedSlots.clear();
    }

    @Override
    public void setNetwork(int networkId) {
        this.networkId = networkId;
    }

    @Override
    public IAdContext newContext() {
        return new AdContext(networkId);
    }
}
