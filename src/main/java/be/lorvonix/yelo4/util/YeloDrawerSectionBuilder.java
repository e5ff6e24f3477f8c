/*
 * Extends DrawerSectionBuilder with a title that is fixed at construction and read back through
 * getTitle.
 */
package be.lorvonix.yelo4.util;

import be.lorvonix.yelo4.drawer.DrawerSectionBuilder;

public class YeloDrawerSectionBuilder extends DrawerSectionBuilder {
    private String mTitle;

    public YeloDrawerSectionBuilder(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
}
