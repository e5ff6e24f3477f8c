/*
 * Abstract drawer-section builder that holds a title, an offscreen page limit starting at 1 and a
 * default tab index. It narrows build so that it returns a TabbedGridFragment.
 */
package be.lorvonix.yelo4.discover;

import be.lorvonix.yelo4.drawer.DrawerSectionBuilder;

public abstract class TabbedGridFragmentBuilder extends DrawerSectionBuilder{

	public String mTitle;
	public int mOffscreenPageLimit = 1;
	private int mDefaultSelectedTabIndex;

	public TabbedGridFragmentBuilder(String title) {
		mTitle = title;
	}

	public int getDefaultSelectedTabIndex() {
		return mDefaultSelectedTabIndex;
	}

	public void setDefaultSelectedTabIndex(int defaultSelectedTabIndex) {
		this.mDefaultSelectedTabIndex = defaultSelectedTabIndex;
	}

	public void setOffscreenPageLimit(int offscreenPageLimite) {
		this.mOffscreenPageLimit = offscreenPageLimite;
	}

	/**
	 * The one-argument constructor leaves the index at 0; this one sets the starting tab instead.
	 */
	public TabbedGridFragmentBuilder(String title, int selectedTab) {
		this.mTitle = title;
		mDefaultSelectedTabIndex = selectedTab;
	}

	@Override
	public abstract TabbedGridFragment build();
}
