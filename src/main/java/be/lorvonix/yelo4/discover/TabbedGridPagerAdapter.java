/*
 * Turns each YeloDrawerSectionBuilder in a shared list into a pager page. The count is the list
 * size, each page is built fresh from its builder when the pager asks, and each title comes from
 * that builder.
 */
package be.lorvonix.yelo4.discover;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import java.util.ArrayList;

public class TabbedGridPagerAdapter extends FragmentStatePagerAdapter {

	private final ArrayList<YeloDrawerSectionBuilder> mCardGridBuilders;

	public TabbedGridPagerAdapter(ArrayList<YeloDrawerSectionBuilder> cardGridBuilders, FragmentManager fragmentManager) {
		super(fragmentManager);
		mCardGridBuilders = cardGridBuilders;
	}

	@Override
	public int getCount() {
		return mCardGridBuilders.size();
	}

	@Override
	@NonNull
	public Fragment getItem(int position) {

		// Every builder in the list must build a YeloFragment, or this cast throws
		// ClassCastException.
		YeloFragment fragment = (YeloFragment)mCardGridBuilders.get(position).build();

		// Existing arguments are kept and only position is added; for example, page 2 gets
		// position 2 alongside its own keys.
		final Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A null list or an out-of-range position returns an empty title instead of throwing.
		if (mCardGridBuilders == null || position >= getCount()) {
			return "";
		}
		return mCardGridBuilders.get(position).getTitle();
	}
}
