package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;
import java.util.Comparator;

/** Java core behind {@link StbHelper}. */
final class StbHelperImpl {
    private StbHelperImpl() {
    }

    /** The same box: the same id. */
    static boolean equalStbs(Stb lhs, Stb rhs) {
        return lhs == rhs || lhs != null && rhs != null && lhs.getStbId().equals(rhs.getStbId());
    }

    /** The box's name, or its MAC address when it has none. */
    static String nameOrMacAdress(Stb stb) {
        return stb.getName() == null || stb.getName().isEmpty() ? stb.getMacAddress() : stb.getName();
    }

    /** The box's name, or "Recorder" (the glossary's word) and its MAC address when it has none. */
    static String nameOrPrefixedMacAdress(Stb stb) {
        return stb.getName() == null || stb.getName().isEmpty()
                ? GlossaryImpl.localizedString("default_digicorder") + " " + stb.getMacAddress() : stb.getName();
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

    private static boolean has(Stb device, CapabilitiesEnum capability) {
        return device != null && device.getCapabilities() != null && device.getCapabilities().contains(capability);
    }

    static boolean stbHasRecorderCapability(Stb device) {
        return has(device, CapabilitiesEnum.TN_RECORDER);
    }

    static boolean stbHasReplayCapability(Stb device) {
        return has(device, CapabilitiesEnum.TN_REPLAY);
    }

    static boolean stbHasSwipeCapability(Stb device) {
        return has(device, CapabilitiesEnum.TN_SWIPE);
    }
}
