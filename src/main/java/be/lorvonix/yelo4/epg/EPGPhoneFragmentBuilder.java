/*
 * Creates the phone EPG main fragment for a drawer section, handing it the title given at
 * construction as the "title" argument of a fresh Bundle.
 */
package be.lorvonix.yelo4.epg;

import android.os.Bundle;

import be.lorvonix.yelo4.drawer.DrawerSectionBuilder;

public class EPGPhoneFragmentBuilder extends DrawerSectionBuilder {
    private String mTitle;

    public EPGPhoneFragmentBuilder(String title) {
        mTitle = title;
    }

    @Override
    public EPGPhoneMainFragment build() {
        EPGPhoneMainFragment fragment = new EPGPhoneMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", mTitle);
        fragment.setArguments(bundle);
        return fragment;
    }
}
