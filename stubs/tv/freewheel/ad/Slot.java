// Stand-in for a FreeWheel ad slot (an ad service's SDK, not served by any registry here): it shows no ad; play()
// tells its context's listeners that it started, then that it ended, each with its custom id.
package tv.freewheel.ad;

import java.util.Arrays;
import java.util.List;

import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.ISlot;

public class Slot implements ISlot {
    private final String customId;
    private final IConstants.TimePositionClass timePositionClass;
    private final List<String> adInstances;
    AdContext context; // the context whose request answered with this slot

    public Slot(String customId, IConstants.TimePositionClass timePositionClass, String... adIds) {
        this.customId = customId;
        this.timePositionClass = timePositionClass;
        this.adInstances = Arrays.asList(adIds);
    }

    @Override
    public String getCustomId() {
        return customId;
    }

    @Override
    public IConstants.TimePositionClass getSlotTimePositionClass() {
        return timePositionClass;
    }

    @Override
    public List<String> getAdInstances() {
        return adInstances;
    }

    @Override
    public void play() {
        AdManager.playedSlots.add(customId);
        IConstants constants = context.getConstants();
        context.post(constants.EVENT_SLOT_STARTED(), constants.INFO_KEY_SLOT_CUSTOM_ID(), customId);
        context.post(constants.EVENT_SLOT_ENDED(), constants.INFO_KEY_SLOT_CUSTOM_ID(), customId);
    }
}
