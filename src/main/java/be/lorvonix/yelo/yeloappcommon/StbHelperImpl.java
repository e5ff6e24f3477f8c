package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;
import java.util.Comparator;

/** Java core behind {@link StbHelper}. */
final class StbHelperImpl {
    private StbHelperImpl() {
    }

    static boolean equalStbs(Stb lhs, Stb rhs) {
        throw Core.notImplemented();
    }

    /** The box's name, or its MAC address when it has none. */
    static String nameOrMacAdress(Stb stb) {
        return stb.getName() == null || stb.getName().isEmpty() ? stb.getMacAddress() : stb.getName();
    }

    static String nameOrPrefixedMacAdress(Stb stb) {
        throw Core.notImplemented();
    }

    /** Sorts the boxes in place by name (or MAC address), ignoring case, and returns them. */
    static ArrayList<Stb> sortStbs(ArrayList<Stb> stbs) {
        if (stbs == null) return null;
        stbs.sort(new Comparator<Stb>() {
            @Override
            public int compare(Stb lhs, Stb rhs) {
                return String.valueOf(nameOrMacAdress(lhs)).compareToIgnoreCase(String.valueOf(nameOrMacAdress(rhs)));
            }
        });
        return stbs;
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
