// Stand-in for FreeWheel's ad context (an ad service's SDK, not served by any registry here). It contacts no ad
// server and shows no ad: a request is answered by a post on the main looper, failing when the video asset id is
// missing or empty, else succeeding with the slots given to AdManager.setSlots.
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.VideoAssetConfiguration;

class AdContext implements IAdContext {
    private final int networkId;
    private final IConstants constants = new IConstants() { };
    private final Map<String, List<IEventListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Slot> slots = new ArrayList<>();

    AdContext(int networkId) {
        this.networkId = networkId;
    }

    // This stand-in shows no ads, so it needs neither the activity nor the video's view.
    @Override
    public void setActivity(Activity activity) {
    }

    @Override
    public void registerVideoDisplayBase(FrameLayout base) {
    }

    @Override
    public IConstants getConstants() {
        return constants;
    }

    @Override
    public void addEventListener(String eventType, IEventListener listener) {
        listeners.computeIfAbsent(eventType, type -> new ArrayList<>()).add(listener);
    }

    // The answer comes at once, so the timeout never runs out.
    @Override
    public void submitRequestWithConfiguration(AdRequestConfiguration configuration, double timeoutSeconds) {
        AdManager.lastNetworkId = networkId;
        AdManager.lastRequest = configuration;
        VideoAssetConfiguration asset = configuration.videoAssetConfiguration;
        boolean success = asset != null && asset.id != null && !asset.id.isEmpty();
        if (success) {
            for (Slot slot : AdManager.slots) {
                slot.context = this;
                slots.add(slot);
            }
        }
        post(constants.EVENT_REQUEST_COMPLETE(), constants.INFO_KEY_SUCCESS(), success);
    }

    @Override
    public List<ISlot> getSlotsByTimePositionClass(IConstants.TimePositionClass timePositionClass) {
        List<ISlot> found = new ArrayList<>();
        for (Slot slot : slots) {
            if (slot.getSlotTimePositionClass() == timePositionClass) {
                found.add(slot);
            }
        }
        return found;
    }

    @Override
    public ISlot getSlotByCustomId(String customId) {
        for (Slot slot : slots) {
            if (slot.getCustomId().equals(customId)) {
                return slot;
            }
        }
        return null;
    }

    /** Tells the listeners of an event type, by a post on the main looper, with one item of data. */
    void post(String eventType, String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        IEvent event = new IEvent() {
            @Override
            public String getType() {
                return eventType;
            }

            @Override
            public Map<String, Object> getData() {
                return data;
            }
        };
        mainHandler.post(() -> {
            for (IEventListener listener : new ArrayList<>(listeners.getOrDefault(eventType, new ArrayList<>()))) {
                listener.run(event);
            }
        });
    }
}
