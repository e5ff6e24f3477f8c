package be.lorvonix.yelo.yeloappcommon;

/** Java core behind {@link BingeData}. */
final class BingeDataImpl {
    private BingeDataImpl() {
    }

    static void createForEpg(EpgBroadcast broadcast, BingeDataDelegate delegate) {
        throw Core.notImplemented();
    }

    static void createForVod(Vod vod, BingeDataDelegate delegate, BingeData bingeData) {
        throw Core.notImplemented();
    }
}
