package be.lorvonix.yelo.yeloappcommon;

/** The client event of a service message the user acknowledged. */
final class BroadcastMsgAckEventImpl extends BroadcastMsgAckEvent {
    private final String mMessageId;

    BroadcastMsgAckEventImpl(String messageId) {
        mMessageId = messageId;
    }

    @Override
    public boolean submit() {
        com.google.gson.JsonObject event = ClientEventImpl.event("broadcast-msg-ack");
        event.addProperty("messageId", mMessageId);
        return ClientEventImpl.submit(event);
    }
}
