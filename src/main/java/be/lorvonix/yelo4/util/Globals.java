package be.lorvonix.yelo4.util;

import java.util.HashMap;

public class Globals {

    /**
     * Per box MAC address, whether the box has been updated; seeded by GetBoxesJob.
     */
    public static final HashMap<String, Boolean> updatedBoxes = new HashMap<>();

    public static String encodeToSeachange(String pPathPart) {
        // "~" is replaced first, so the tildes added later are not escaped again. For example,
        // "a/b" becomes "a~~2Fb".
        return pPathPart.replace("~", "~~7E").replace("#", "~~23").replace("/","~~2F").replace("?","~~3F").replace("\\","~~5C");
    }
}
