// Stand-in for FreeWheel's ISlot (an ad service's SDK, not served by any registry here).
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {
    String getCustomId();

    IConstants.TimePositionClass getSlotTimePositionClass();

    List<String> getAdInstances();

    void play();
}
