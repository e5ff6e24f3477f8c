/*
 * Gson model for the logon section of the start-page JSON: field names must match the JSON keys
 * exactly, so renaming a field breaks parsing. It carries welcome and what's-new videos, terms and
 * conditions, and the logon background whose phone or tablet image BootService caches.
 */
package be.lorvonix.YeloCore.boot;

public class LogonData {
    private Video welcome;
    private Video whatsnew;
    private TermsAndConditions termsandconditions;
    private Background background;

    public Background getBackground() {
        return background;
    }

    public TermsAndConditions getTermsandconditions() {
        return termsandconditions;
    }

    public Video getWelcome() {
        return welcome;
    }

    public Video getWhatsnew() {
        return whatsnew;
    }

    public static class Background {
        public String image;
        public String title;
        public String titleasset;
        public String subtitle;
        public String phoneimage;
    }

    public static class TermsAndConditions {
        public String toptitle;
        public String title;
        public String summary;
        public String agreement;
        public String telenetterms;
        public String yeloterms;
        public String telenettermsurl;
        public String yelotermsurl;
        public String buttonlabel;
        /**
         * Boxed types here and in Video let a missing version stay null instead of becoming 0.
         */
        public Integer version;
    }

    public static class Video {
        public String toptitle;
        public String title;
        public String info;
        public String url;
        public String buttonlabel;
        public Long version;
    }
}
