/*
 * Creates a MyListTabbedGridFragment whose arguments carry the title, the offscreen page limit and
 * a selected tab index of 0, which is the continue-watching tab that is always present.
 */
package be.lorvonix.yelo4.discover;

import android.os.Bundle;

public class MyListTabbedGridFragmentBuilder extends TabbedGridFragmentBuilder {
    public MyListTabbedGridFragmentBuilder(String title) {
        super(title);
    }

    @Override public TabbedGridFragment build() {
        MyListTabbedGridFragment result = new MyListTabbedGridFragment();
        Bundle b = new Bundle();
        b.putString("title", mTitle);
        b.putInt("args_offscreen_limit", mOffscreenPageLimit);
        b.putInt("selectedIndex", getDefaultSelectedTabIndex());
        result.setArguments(b);
        return result;
    }

    @Override public int getDefaultSelectedTabIndex() {
        return 0;
    }
}
