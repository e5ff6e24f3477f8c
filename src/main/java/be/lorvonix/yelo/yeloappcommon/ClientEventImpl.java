package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;

/** Java core behind {@link ClientEvent}. */
final class ClientEventImpl {
    private ClientEventImpl() {
    }

    static OpenAppEvent createOpenApp() {
        throw Core.notImplemented();
    }

    static PageViewEvent createPageView() {
        throw Core.notImplemented();
    }

    static UserLoginEvent createUserLogin() {
        throw Core.notImplemented();
    }

    static AddToMyListEvent createAddToMyList(MyListEntryType myListEntryType, ContentType contentType) {
        throw Core.notImplemented();
    }

    static RemoveFromMyListEvent createRemoveFromMyList(MyListEntryType myListEntryType, ContentType contentType) {
        throw Core.notImplemented();
    }

    static CreateRecordingEvent createRecording(String contentId, ArrayList<CapabilitiesEnum> capabilities) {
        throw Core.notImplemented();
    }

    static ActivateRemoteControlEvent createActivateRemoteControl(String stbId, ArrayList<CapabilitiesEnum> capabilities) {
        throw Core.notImplemented();
    }

    static SwipeActionEvent createSwipeAction(ContentType action, String contentId, ArrayList<CapabilitiesEnum> stbCapabilities) {
        throw Core.notImplemented();
    }

    static StopPlaybackEvent createStopPlayback(int watchDurationInPercent) {
        throw Core.notImplemented();
    }

    static DrmEvent createDrmEvent(String drmReasonId) {
        throw Core.notImplemented();
    }

    static UiActionEvent createUiAction(UiActionUiControlType uiActionUiControlType, String uiActionValue) {
        throw Core.notImplemented();
    }

    static NetworkChangeEvent createNetworkChangeEvent(Location location, NetworkType networkType) {
        throw Core.notImplemented();
    }

    static BroadcastMsgGetEvent createBroadcastMsgGet(String deviceType) {
        throw Core.notImplemented();
    }

    static BroadcastMsgAckEvent createBroadcastMsgAck(String messageId) {
        throw Core.notImplemented();
    }

    static ClientEventFlushExecutor flush(ClientEventFlushDelegate delegate) {
        throw Core.notImplemented();
    }
}
