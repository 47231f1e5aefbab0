// Stand-in for FreeWheel's IConstants (an ad service's SDK, not served by any registry here): the event types and
// data keys of this stand-in, and the kinds that the project names.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    enum IdType { CUSTOM }

    enum VideoAssetDurationType { EXACT }

    enum VideoAssetAutoPlayType { ATTENDED }

    // DISPLAY is the class of a slot that is not in the video's time line, such as a splash slot.
    enum TimePositionClass { PREROLL, POSTROLL, PAUSE_MIDROLL, DISPLAY }

    default String EVENT_REQUEST_COMPLETE() {
        return "requestComplete";
    }

    default String EVENT_SLOT_STARTED() {
        return "slotStarted";
    }

    default String EVENT_SLOT_ENDED() {
        return "slotEnded";
    }

    default String INFO_KEY_SUCCESS() {
        return "success";
    }

    default String INFO_KEY_SLOT_CUSTOM_ID() {
        return "customId";
    }
}
