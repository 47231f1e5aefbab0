// Stand-in for FreeWheel's IEvent (an ad service's SDK, not served by any registry here).
package tv.freewheel.ad.interfaces;

import java.util.Map;

public interface IEvent {
    String getType();

    Map<String, Object> getData();
}
