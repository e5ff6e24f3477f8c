package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link UserInfo}. */
final class UserInfoImpl {
    private UserInfoImpl() {
    }

    static UserInfoUpdater createUserInfoUpdater() {
        return new UserInfoUpdaterImpl();
    }
}
