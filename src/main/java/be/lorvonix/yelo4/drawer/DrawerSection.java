/*
 * Holds one navigation drawer entry: its title, a discover flag, an optional icon resource and the
 * builder that makes its fragment, with toString giving the title.
 */
package be.lorvonix.yelo4.drawer;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class DrawerSection {

    /**
     * -1 stands for no icon; only the four-argument constructor replaces it.
     */
    private int mIcon = -1;
    private String mTitle;
    private boolean mIsDiscover;
    private DrawerSectionBuilder mBuilder;

    public DrawerSection(String title, boolean isDiscover, DrawerSectionBuilder sectionBuilder) {
        mTitle = title;
        mIsDiscover = isDiscover;
        mBuilder = sectionBuilder;
    }

    public DrawerSection(String title, boolean isDiscover, DrawerSectionBuilder sectionBuilder, int icon) {
        mTitle = title;
        mIsDiscover = isDiscover;
        mBuilder = sectionBuilder;
        mIcon = icon;
    }

    /**
     * Returns null when no builder was given, as for the search entry, so callers have to skip
     * null fragments.
     */
    public Fragment createFragment() {
        if (mBuilder != null) return mBuilder.build();
        return null;
    }

    public DrawerSectionBuilder getBuilder() {
        return mBuilder;
    }

    public String getTitle() {
        return mTitle;
    }

    @NonNull
    @Override
    public String toString() {
        return mTitle;
    }

}
