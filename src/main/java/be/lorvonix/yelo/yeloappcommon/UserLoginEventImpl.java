package be.lorvonix.yelo.yeloappcommon;

/** The client event of a sign-in. */
final class UserLoginEventImpl extends UserLoginEvent {
    @Override
    public boolean submit() {
        return ClientEventImpl.submit(ClientEventImpl.event("user-login"));
    }
}
