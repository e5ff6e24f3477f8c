package be.lorvonix.yelo.yeloappcommon;

/** The client event of an app start. */
final class OpenAppEventImpl extends OpenAppEvent {
    @Override
    public boolean submit() {
        return ClientEventImpl.submit(ClientEventImpl.event("open-app"));
    }
}
