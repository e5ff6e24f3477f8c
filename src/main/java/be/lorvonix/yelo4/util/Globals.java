package be.lorvonix.yelo4.util;

public class Globals {

    public static String encodeToSeachange(String pPathPart) {
        // "~" is replaced first, so the tildes added later are not escaped again. For example,
        // "a/b" becomes "a~~2Fb".
        return pPathPart.replace("~", "~~7E").replace("#", "~~23").replace("/","~~2F").replace("?","~~3F").replace("\\","~~5C");
    }
}
