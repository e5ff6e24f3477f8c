/*
 * Base fragment that shows a ViewPager with one page per builder in mCardGridBuilders, a TabLayout
 * strip and an optional background image. onCreate reads the offscreen page limit and the selected
 * tab index. onCreateView inflates the layout, wires pager, adapter and tabs through initPager
 * and, when mLoadDefaultBackground is set, queues a job that loads a background picture.
 * onHiddenChanged refreshes the action bar title and the tab strip and passes the hidden state on
 * to the child pages; onResume calls it so a visible fragment gets the same refresh. The current
 * page is saved in onSaveInstanceState and read back first on recreation.
 */
package be.lorvonix.yelo4.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import be.lorvonix.YeloCore.indekijker.GetInDeKijkerBackgroundJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Objects;

public abstract class TabbedGridFragment extends YeloFragment {

	/**
	 * Handed to the adapter by reference, not copied, so the adapter counts and builds pages from
	 * whatever this list holds at that moment.
	 */
	public final ArrayList<YeloDrawerSectionBuilder> mCardGridBuilders = new ArrayList<>();
	public TabbedGridPagerAdapter mPagerAdapter;
	public ViewPager pager;
	public ImageView background;
	private TabLayout mTabs;

	/**
	 * Stays 0 when neither saved state nor arguments hold it; ViewPager treats any limit below 1
	 * as 1.
	 */
	private int offscreenPageLimit;
	private int mDefaultSelectedTabIndex;
	public boolean mLoadDefaultBackground;

	public static final String ARGS_OFFSCREEN_LIMIT = "args_offscreen_limit";
	public static final String ARGS_SELECTED_INDEX = "selectedIndex";

	private void initPager() {
		mPagerAdapter = new TabbedGridPagerAdapter(mCardGridBuilders, getChildFragmentManager());
		pager.setAdapter(mPagerAdapter);
		pager.setOffscreenPageLimit(offscreenPageLimit);
		// The pager starts at index 0, so only a later tab needs moving to. This runs before
		// setupWithViewPager, which then selects the tab for the pager's current page.
		if(mDefaultSelectedTabIndex > 0) {
			pager.setCurrentItem(mDefaultSelectedTabIndex, true);
		}
		mTabs.setupWithViewPager(pager);

	}

	private void setDefaultBackground() {
		GetInDeKijkerBackgroundJob backgroundJob = new GetInDeKijkerBackgroundJob() {
			@Override
			public void onBackgroundUpdated(ArrayList<String> backgroundImages) {
				// The job may report after the view is gone or the fragment has been detached, so
				// Glide starts only when the list, the ImageView and the attachment are all
				// present.
				if(backgroundImages != null && background != null && isAdded()) {
					RecipeImageTile recipeImageTile = new RecipeImageTile(RecipeImageTile.UseCase.CardLarge, backgroundImages);
					Glide.with(TabbedGridFragment.this)
							.load(recipeImageTile.getUrl())
							.transition(DrawableTransitionOptions.withCrossFade())
							.into(background);
				}
			}
		};
		DataJobQueue.getInstance().addJob(backgroundJob);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state is read before arguments, so a page the user moved to survives recreation.
		// For example, with arguments holding selectedIndex 2, a user who swipes to page 4 and
		// then rotates gets page 4 back.
		if(savedInstanceState != null && savedInstanceState.containsKey(ARGS_OFFSCREEN_LIMIT)) {
			offscreenPageLimit = savedInstanceState.getInt(ARGS_OFFSCREEN_LIMIT);
		} else if(getArguments() != null && getArguments().containsKey(ARGS_OFFSCREEN_LIMIT)) {
			offscreenPageLimit = getArguments().getInt(ARGS_OFFSCREEN_LIMIT);
		}
		if(savedInstanceState != null && savedInstanceState.containsKey(ARGS_SELECTED_INDEX)) {
			mDefaultSelectedTabIndex = savedInstanceState.getInt(ARGS_SELECTED_INDEX);
		} else if(getArguments() != null && getArguments().containsKey(ARGS_SELECTED_INDEX)) {
			mDefaultSelectedTabIndex = getArguments().getInt(ARGS_SELECTED_INDEX);
		}
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_tabbed_grid, container, false);
		pager = root.findViewById(R.id.discover_pager);
		background = root.findViewById(R.id.discover_bg);
		mTabs = root.findViewById(R.id.appbar_tabs);
		initPager();
		if (mLoadDefaultBackground) {
			setDefaultBackground();
		}

		return root;

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		if(!hidden) {
			if(getActivity() != null && !Objects.equals(((YeloMainActivity) getActivity()).getActionBarTitle(), getTitle())) {
				((YeloMainActivity) getActivity()).setActionBarTitle(getTitle());
			}

			// With 0 or 1 page there is nothing to switch between, so the strip is hidden; with 2
			// or more pages it is shown.
			if (mPagerAdapter.getCount() < 2) {
				mTabs.setVisibility(View.GONE);
			}
			else {
				mTabs.setVisibility(View.VISIBLE);
			}
		}

		// Runs whether the fragment is being hidden or shown, so every child page hears each
		// change.
		for(Fragment f : getChildFragmentManager().getFragments()) {
			f.onHiddenChanged(hidden);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A hidden fragment is skipped, so a tab that is not showing does not take over the action
		// bar title.
		if(!isHidden()) {
			onHiddenChanged(false);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		outState.putInt(ARGS_OFFSCREEN_LIMIT, offscreenPageLimit);
		// Stored under the same key that onCreate checks first, so the open page comes back after
		// recreation.
		outState.putInt(ARGS_SELECTED_INDEX, this.pager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	/**
	 * The index is stored: before the view exists initPager applies it, and a tab added later
	 * opens through showSelectedTab.
	 */
	public void selectTab(int index) {
		mDefaultSelectedTabIndex = index;
		if (this.pager != null) {
			this.pager.setCurrentItem(index);
		}
	}

	/** Shows the tab last asked for once the pager holds it, e.g. after tabs were added. */
	protected void showSelectedTab() {
		// For example, with index 3 and only 2 pages nothing happens; a later call once the count
		// reaches 4 opens page 3.
		if (pager != null && mPagerAdapter != null && mDefaultSelectedTabIndex < mPagerAdapter.getCount()) {
			pager.setCurrentItem(mDefaultSelectedTabIndex);
		}
	}
}
