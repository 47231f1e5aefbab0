// Stand-in for FreeWheel's IEventListener (an ad service's SDK, not served by any registry here).
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}
