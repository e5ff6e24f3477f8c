package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;

/** Java core behind {@link StbHelper}. */
final class StbHelperImpl {
    private StbHelperImpl() {
    }

    static boolean equalStbs(Stb lhs, Stb rhs) {
        throw Core.notImplemented();
    }

    static String nameOrMacAdress(Stb stb) {
        throw Core.notImplemented();
    }

    static String nameOrPrefixedMacAdress(Stb stb) {
        throw Core.notImplemented();
    }

    static ArrayList<Stb> sortStbs(ArrayList<Stb> stbs) {
        throw Core.notImplemented();
    }

    static boolean stbHasRecorderCapability(Stb device) {
        throw Core.notImplemented();
    }

    static boolean stbHasReplayCapability(Stb device) {
        throw Core.notImplemented();
    }

    static boolean stbHasSwipeCapability(Stb device) {
        throw Core.notImplemented();
    }
}
