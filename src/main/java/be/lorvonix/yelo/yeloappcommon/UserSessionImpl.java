package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link UserSession}. */
final class UserSessionImpl {
    private UserSessionImpl() {
    }

    static boolean isValid() {
        throw Core.notImplemented();
    }

    static LogoutExecutor logout(LogoutDelegate delegate) {
        throw Core.notImplemented();
    }
}
