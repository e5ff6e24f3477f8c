package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonObject;

/**
 * Java core behind {@link KpiHelper}: the player's KPI client events, each carrying the running
 * stream session (the stream/* settings) and the player's position.
 */
final class KpiHelperImpl {
    private KpiHelperImpl() {
    }

    /** A KPI event of the type, with the running stream's session id, type, item and position. */
    private static JsonObject event(String type) {
        // ClientEventImpl.event supplies the base object for the type; the session and position
        // fields are added on top of it.
        JsonObject event = ClientEventImpl.event(type);
        Settings settings = YeloApi.instance().getSettings();
        // Should a stream setting be unset and get return null, Gson stores a JSON null for that
        // field rather than leaving it out.
        event.addProperty("streamSessionId", settings.get(Stream.SETTINGSSTREAMID));
        event.addProperty("streamType", settings.get(Stream.SETTINGSSTREAMTYPE));
        event.addProperty("contentId", settings.get(Stream.SETTINGSSTREAMITEMID));
        PlayerInfo info = YeloApi.instance().getPlayerInfo();
        // Without player info or a known position the playbackOffset field is left out entirely
        // instead of being sent as null.
        Long position = info == null ? null : info.getPositionInSeconds();
        if (position != null) event.addProperty("playbackOffset", position);
        return event;
    }

    static void submitStreamErrorEvent(ContentType contentType, long kpiStreamErrorCode, String errorMessage) {
        JsonObject event = event("stream-error");
        // contentType is optional and is sent as its enum constant name; errorCode and
        // errorMessage are always added.
        if (contentType != null) event.addProperty("contentType", contentType.name());
        event.addProperty("errorCode", kpiStreamErrorCode);
        event.addProperty("errorMessage", errorMessage);
        ClientEventImpl.submit(event);
    }

    static void submitPlayerStartKpiEvent(String contentId) {
        JsonObject event = event("start-playback");
        event.addProperty("method", contentId);
        ClientEventImpl.submit(event);
    }

    static void submitPauseResumeEvent() {
        ClientEventImpl.submit(event("pause-playback-resume"));
    }

    static void submitPausePlaybackEvent() {
        ClientEventImpl.submit(event("pause-playback"));
    }

    static void submitPlayerBitrateChangeEvent(long bitrate) {
        JsonObject event = event("bitrate-change");
        event.addProperty("bitrate", bitrate);
        ClientEventImpl.submit(event);
    }

    static void submitTrickPlayEvent(long kpiTrickPlaySpeed, long kpiTrickPlayPosition) {
        JsonObject event = event("trick-play");
        event.addProperty("from", kpiTrickPlaySpeed);
        event.addProperty("to", kpiTrickPlayPosition);
        ClientEventImpl.submit(event);
    }

    static void submitPlayerBufferingEvent(boolean buffering) {
        // One method covers both edges: true sends "buffering", false sends "buffering-resume".
        ClientEventImpl.submit(event(buffering ? "buffering" : "buffering-resume"));
    }
}
