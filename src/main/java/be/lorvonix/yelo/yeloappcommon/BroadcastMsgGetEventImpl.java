package be.lorvonix.yelo.yeloappcommon;

/** The client event of a service message shown to the user. */
final class BroadcastMsgGetEventImpl extends BroadcastMsgGetEvent {
    private final String mMessageId;

    BroadcastMsgGetEventImpl(String messageId) {
        mMessageId = messageId;
    }

    @Override
    public boolean submit() {
        com.google.gson.JsonObject event = ClientEventImpl.event("broadcast-msg-get");
        event.addProperty("messageId", mMessageId);
        return ClientEventImpl.submit(event);
    }
}
