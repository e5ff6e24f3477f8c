/*
 * Shows an article of list type as horizontally swiped pages, with one ArticlePageFragment per
 * panel. onCreate sets up an overlaying action bar, then queues a GetArticleJob for the id extra.
 * When the article arrives it is stored, a page view is submitted and initData builds the layout
 * and pager; a null article or a failed job closes the activity instead. On phones, a page-change
 * listener fades the action bar background in as the current page's number label moves up under
 * it, and blends two pages while swiping. triggerPageView runs again on each resume once the
 * article is known.
 */
package be.lorvonix.yelo4.article;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.lorvonix.YeloCore.article.GetArticleJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.data.ArticlePanel;
import be.lorvonix.yelo4.main.YeloActivity;

import java.util.ArrayList;

public class ArticleListActivity extends YeloActivity {

	public static final String EXTRA_DETAIL_ID = "id";

	private static final String TAG = ArticleListActivity.class.getSimpleName();

	/**
	 * Fractions of the pager width that each page takes; 0.95 on tablets leaves a strip of the
	 * next page visible.
	 */
	private static final float ARTICLE_PAGE_WIDTH_PHONE = 1f;
	private static final float ARTICLE_PAGE_WIDTH_TABLET = 0.95f;

	private ScreenSlidePagerAdapter mPagerAdapter;
	private float mArticlePageWidth;
	private Article mArticle;

	public class FillActionBarPagerListener implements ViewPager.OnPageChangeListener {

		/**
		 * Reference distance of the page number label below the action bar, shared by all pages;
		 * the label sits at zero opacity at this distance.
		 */
		private float mDy;

		private void forceActionBarUpdate(ActionBar actionBar) {
			// Force the action bar to redraw after changing the background
			// by toggling the DISPLAY_SHOW_TITLE option.
			boolean showTitle = (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0;
			actionBar.setDisplayShowTitleEnabled(!showTitle);
			actionBar.setDisplayShowTitleEnabled(showTitle);
		}

		/**
		 * Opacity for the page at position: 0 if its view, page number label or action bar is
		 * missing, otherwise 1 - y/mDy clamped to 0..1, where y is the label's window position
		 * less the action bar height. Example: with mDy 400 and the label now at 100 this gives
		 * 0.75, and a label at or below its first position gives 0.
		 */
		private float getAlpha(int position) {
			ArticleListActivity activity = ArticleListActivity.this;
			Fragment fragment = activity.mPagerAdapter.getItem(position);
			View view = fragment.getView();
			if (null == view) {
				return 0.0f;
			}

			final TextView pageNumber = (TextView)
				view.findViewById(R.id.discover_articlelist_pagenumber);
			if (null == pageNumber) {
				return 0.0f;
			}

			int[] location = { 0, 0 };
			pageNumber.getLocationInWindow(location);

			ActionBar actionBar = activity.getSupportActionBar();
			if (null == actionBar) {
				return 0.0f;
			}

			location[1] -= actionBar.getHeight();
			// The first non-zero reading becomes the reference, so later readings are measured
			// against the label's starting position.
			if (0.0f == mDy) {
				mDy = location[1];
			}
			return Math.min(
				1.0f,
				Math.max(0.0f, 1.0f - (location[1] / mDy))
			);
		}

		@Override
		public void onPageScrolled(
			int position,
			float positionOffset,
			int positionOffsetPixels)
		{
			// The last page has no neighbour to blend with, so scrolling there leaves the
			// background unchanged.
			int nextPosition = position + 1;
			if (nextPosition >= mPagerAdapter.getCount()) {
				return;
			}

			ActionBar actionBar = getSupportActionBar();
			if (null != actionBar) {
				float alpha = getAlpha(position);
				float alphaNext = getAlpha(nextPosition);
				// Linear blend weighted by how far the swipe has gone: offset 0.25 with alpha 0.8
				// and next alpha 0 gives 0.6, which becomes 153 of 255.
				float calcAlpha = (positionOffset * alphaNext)
					+ ((1.0f - positionOffset) * alpha);

				ColorDrawable colorDrawable = new ColorDrawable(
					getResources().getColor(R.color.default_actionbar));
				colorDrawable.setAlpha((int) (calcAlpha * 255));
				actionBar.setBackgroundDrawable(colorDrawable);
				forceActionBarUpdate(actionBar);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// Once a page settles, the colour follows that page alone.
			ActionBar actionBar = getSupportActionBar();
			if (null != actionBar) {
				float alpha = getAlpha(position);
				ColorDrawable colorDrawable = new ColorDrawable(
					getResources().getColor(R.color.default_actionbar));
				colorDrawable.setAlpha((int) (alpha * 255));
				actionBar.setBackgroundDrawable(colorDrawable);
				forceActionBarUpdate(actionBar);
			}
		}
	}

	public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> mFragments;

		/**
		 * Makes one fragment per panel, numbered from 1 in panel order; an article without panels
		 * gives an empty pager.
		 */
		public ScreenSlidePagerAdapter(FragmentManager fm, Article article) {
			super(fm);
			mFragments = new ArrayList<>();

			ArrayList<ArticlePanel> panels = article.getPanels();
			if (panels == null) {
				return;
			}
			int p = 0;
			for (ArticlePanel articlePanel : panels)
			{
				mFragments.add(ArticlePageFragment.newInstance(++p, article, articlePanel));
			}
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public float getPageWidth(int position) {
			return mArticlePageWidth;
		}
	}

	/**
	 * Sets the layout and page width, then closes the activity for any type other than List.
	 * Otherwise it titles the action bar and attaches the pager, adding the fading listener only
	 * on phones, where each page takes the full width.
	 */
	private void initData(final Article article)
	{
		setContentView(R.layout.discover_articlelist);

		boolean isPhone = getResources().getBoolean(R.bool.isPhone);
		mArticlePageWidth = isPhone ? ARTICLE_PAGE_WIDTH_PHONE : ARTICLE_PAGE_WIDTH_TABLET;

		if (Article.Type.List != article.getType())
		{
			finish();
			return;
		}

		ActionBar actionBar = getSupportActionBar();
		String articleTitle = article.getTitle();
		if (null != actionBar) {
			actionBar.setTitle(articleTitle);
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.discover_articlelist_pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), article);
		viewPager.setAdapter(mPagerAdapter);
		if (isPhone) {
			viewPager.setOnPageChangeListener(new FillActionBarPagerListener());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setDefaultMenuActions(true);
		// The overlay feature has to be requested before any content is set, which initData does
		// later.
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

		ActionBar actionBar = getSupportActionBar();
		if (null != actionBar) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle("");
		}

		// Passes null, so no page is restored: the pages are built anew once the article loads, as
		// the pager is laid out only then.
		super.onCreate(null);
		Intent intent = getIntent();
		// Without the extra, no article is requested and no layout is set.
		if (!intent.hasExtra(EXTRA_DETAIL_ID)) {
			return;
		}

		String id = intent.getStringExtra(EXTRA_DETAIL_ID);
		final GetArticleJob job = new GetArticleJob(id) {
			@Override
			public void onArticleUpdated(final Article article)
			{
				// The job may report after the activity has begun closing; nothing is touched
				// then.
				if (ArticleListActivity.this.isFinishing() || ArticleListActivity.this.isDestroyed()) {
					return;
				}

				if (null == article) {
					ArticleListActivity.this.finish();
					return;
				}

				mArticle = article;
				triggerPageView();
				initData(article);
			}

			@Override
			public void onJobFailed()
			{
				if (ArticleListActivity.this.isFinishing() || ArticleListActivity.this.isDestroyed()) {
					return;
				}
				ArticleListActivity.this.finish();
			}
		};
		DataJobQueue.getInstance().addJob(job);
	}

	@Override
	public void onResume() {
		super.onResume();
		triggerPageView();
	}

	/**
	 * Does nothing until the article has loaded, so on first start the resume call submits nothing
	 * and the view is counted from onArticleUpdated instead.
	 */
	public void triggerPageView() {
		if (mArticle != null) {
			pageViewSubmitter().submit(
				mArticle.getUrl(),
				getResources().getString(R.string.pv_article_list));
		}
	}
}
