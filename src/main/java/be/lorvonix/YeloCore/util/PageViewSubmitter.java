/*
 * Submits a page-view client event only when the page URL differs from the last one submitted, so
 * repeats of the same page are skipped.
 */
package be.lorvonix.YeloCore.util;

import be.lorvonix.yelo.yeloappcommon.ClientEvent;

public class PageViewSubmitter {

    private String mLastPageURL;

    /**
     * After reset, the next non-null URL is submitted even if it matches the previous one.
     */
    public void reset() {
        mLastPageURL = null;
    }

    public void submit(String pageURL, String pageLabels) {
        // A null URL is ignored and leaves the remembered URL unchanged.
        if (pageURL != null && (mLastPageURL == null || !mLastPageURL.equals(pageURL))) {
            ClientEvent.createPageView().pageContext(pageURL, pageLabels).submit();
            mLastPageURL = pageURL;
        }
    }
}
