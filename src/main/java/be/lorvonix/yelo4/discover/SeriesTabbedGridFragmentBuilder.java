/*
 * Creates a SeriesTabbedGridFragment titled with the category name. build stores the category id
 * under category, along with the title, the offscreen limit and the default tab index, so the
 * fragment can look the category up again in onCreate.
 */
package be.lorvonix.yelo4.discover;

import android.os.Bundle;

import be.lorvonix.yelo.yeloappcommon.VodCategory;

public class SeriesTabbedGridFragmentBuilder extends TabbedGridFragmentBuilder {
    public final VodCategory mVodCategory;

    public SeriesTabbedGridFragmentBuilder(VodCategory vodCategory, int offscreenPageLimit) {
        super(vodCategory.getName(), offscreenPageLimit);
        mVodCategory = vodCategory;
    }

    @Override
    public TabbedGridFragment build() {
        SeriesTabbedGridFragment result = new SeriesTabbedGridFragment();
        Bundle b;
        b = new Bundle();
        b.putLong("category", mVodCategory.getId());
        b.putString("title", mTitle);
        b.putInt("args_offscreen_limit", mOffscreenPageLimit);
        b.putInt("selectedIndex", this.getDefaultSelectedTabIndex());
        result.setArguments(b);
        return result;
    }
}
