package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link SessionLookup}. */
final class SessionLookupImpl {
    private SessionLookupImpl() {
    }

    static SessionLookupExecutor lookupSession(SessionLookupDelegate delegate) {
        throw Core.notImplemented();
    }
}
