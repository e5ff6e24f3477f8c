/*
 * Holds the process-wide queue of client events and the factories for each event kind. An event is
 * a JsonObject whose "type" comes from event(). submit() stamps it, appends it, and starts a flush
 * once the queue reaches its size limit or its oldest entry reaches its age limit. A flush drains
 * the queue through take() and, on failure, refills it with putBack(), so events keep their order
 * across retries.
 */
package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Java core behind {@link ClientEvent}. A submitted event waits in a queue, with the time, the
 * device and the session; the queue is sent to the backend when it holds
 * "clientParameters.eventsBatchSize" events, when its oldest is "clientParameters.flushEventsPeriod"
 * seconds old, or on flush. With "clientParameters.logNewAPI" false nothing is queued.
 */
final class ClientEventImpl {
    /**
     * Shared by submit, take and putBack across threads, and every access locks on the list
     * itself. Index 0 holds the oldest event, which the age check reads.
     */
    private static final List<JsonObject> sQueue = new ArrayList<>();

    private ClientEventImpl() {
    }

    static JsonObject event(String type) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        return event;
    }

    static boolean submit(JsonObject event) {
        YeloGlobalConfig config = YeloApi.instance().getGlobalConfig();
        // With events disabled, the event is dropped and false is returned. The default is
        // enabled.
        if (!config.boolForKey(ClientEvent.APPCONFIGEVENTSENABLED, true)) return false;
        Settings settings = YeloApi.instance().getSettings();
        event.addProperty("time", System.currentTimeMillis());
        event.addProperty("deviceId", YeloApi.instance().getSecureSettings().get("session/deviceId"));
        event.addProperty("sessionId", settings.get("session/sessionId"));
        event.addProperty("userId", settings.get("session/userId"));
        boolean due;
        synchronized (sQueue) {
            sQueue.add(event);
            // With the defaults of 10 and 60, a flush starts on the tenth queued event, or on any
            // submit once the head is at least 60000 ms old. Restored events keep their old time,
            // so after a failed send the next submit can flush at once.
            due = sQueue.size() >= config.integerForKey(ClientEvent.APPCONFIGEVENTSQUEUEMAXSIZE, 10)
                    || System.currentTimeMillis() - sQueue.get(0).get("time").getAsLong()
                    >= 1000L * config.integerForKey(ClientEvent.APPCONFIGEVENTSQUEUEMAXAGE, 60);
        }
        // The flush starts outside the lock and has no delegate, so nothing reports its result.
        if (due) flush(null).execute();
        return true;
    }

    /** Takes the queued events out to send them. */
    static JsonArray take() {
        // Copying and clearing under one lock means an event is either in this batch or stays
        // queued, never both.
        JsonArray events = new JsonArray();
        synchronized (sQueue) {
            for (JsonObject e : sQueue) events.add(e);
            sQueue.clear();
        }
        return events;
    }

    /** Puts events that could not be sent back at the head of the queue. */
    static void putBack(JsonArray events) {
        synchronized (sQueue) {
            // Inserting from last to first at index 0 keeps the batch's order and places it ahead
            // of events submitted while the request was in flight. Batch [a,b] with queue [c]
            // gives [a,b,c].
            for (int i = events.size() - 1; i >= 0; i--) sQueue.add(0, events.get(i).getAsJsonObject());
        }
    }

    static OpenAppEvent createOpenApp() {
        return new OpenAppEventImpl();
    }

    static PageViewEvent createPageView() {
        return new PageViewEventImpl();
    }

    static UserLoginEvent createUserLogin() {
        return new UserLoginEventImpl();
    }

    static AddToMyListEvent createAddToMyList(MyListEntryType myListEntryType, ContentType contentType) {
        return new MyListEventImpl.Add(myListEntryType, contentType);
    }

    static RemoveFromMyListEvent createRemoveFromMyList(MyListEntryType myListEntryType, ContentType contentType) {
        return new MyListEventImpl.Remove(myListEntryType, contentType);
    }

    static CreateRecordingEvent createRecording(String contentId, ArrayList<CapabilitiesEnum> capabilities) {
        return new CreateRecordingEventImpl(contentId, capabilities);
    }

    static ActivateRemoteControlEvent createActivateRemoteControl(String stbId, ArrayList<CapabilitiesEnum> capabilities) {
        return new ActivateRemoteControlEventImpl(stbId, capabilities);
    }

    static SwipeActionEvent createSwipeAction(ContentType action, String contentId, ArrayList<CapabilitiesEnum> stbCapabilities) {
        return new SwipeActionEventImpl(action, contentId, stbCapabilities);
    }

    static StopPlaybackEvent createStopPlayback(int watchDurationInPercent) {
        return new StopPlaybackEventImpl(watchDurationInPercent);
    }

    static DrmEvent createDrmEvent(String drmReasonId) {
        return new DrmEventImpl(drmReasonId);
    }

    static UiActionEvent createUiAction(UiActionUiControlType uiActionUiControlType, String uiActionValue) {
        return new UiActionEventImpl(uiActionUiControlType, uiActionValue);
    }

    static NetworkChangeEvent createNetworkChangeEvent(Location location, NetworkType networkType) {
        return new NetworkChangeEventImpl(location, networkType);
    }

    static BroadcastMsgGetEvent createBroadcastMsgGet(String deviceType) {
        return new BroadcastMsgGetEventImpl(deviceType);
    }

    static BroadcastMsgAckEvent createBroadcastMsgAck(String messageId) {
        return new BroadcastMsgAckEventImpl(messageId);
    }

    static ClientEventFlushExecutor flush(ClientEventFlushDelegate delegate) {
        return new ClientEventFlushExecutorImpl(delegate);
    }
}
