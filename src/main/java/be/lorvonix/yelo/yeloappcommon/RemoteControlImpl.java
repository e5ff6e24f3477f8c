package be.lorvonix.yelo.yeloappcommon;

/** The core side of RemoteControl. */
final class RemoteControlImpl {

    private RemoteControlImpl() {
    }

    static RemoteControlHandler createRemoteControlForStb(String stbId, ActionSource source, RemoteControlStbStatusDelegate delegate) {
        throw new UnsupportedOperationException("not implemented yet");
    }
}
