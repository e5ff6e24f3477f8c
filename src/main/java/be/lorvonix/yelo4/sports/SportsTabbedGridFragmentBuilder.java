/*
 * Builds a SportsTabbedGridFragment in place of the series one. The category id, title, offscreen
 * page limit and default selected tab index go into the argument bundle under fixed keys, so the
 * fragment is configured the same way as its superclass builder would configure it.
 */
package be.lorvonix.yelo4.sports;

import android.os.Bundle;

import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo4.discover.SeriesTabbedGridFragmentBuilder;
import be.lorvonix.yelo4.discover.TabbedGridFragment;

public class SportsTabbedGridFragmentBuilder extends SeriesTabbedGridFragmentBuilder {

    public SportsTabbedGridFragmentBuilder(VodCategory category, int offscreenPageLimit) {
        super(category, offscreenPageLimit);
    }

    @Override
    public TabbedGridFragment build() {
        TabbedGridFragment result = new SportsTabbedGridFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("category", mVodCategory.getId());
        bundle.putString("title", mTitle);
        bundle.putInt("args_offscreen_limit", mOffscreenPageLimit);
        bundle.putInt("selectedIndex", getDefaultSelectedTabIndex());
        result.setArguments(bundle);
        return result;
    }
}
