/*
 * Builds one page of a list article from its panel: the page number, titles, panel text split over
 * two columns, a learn-more link and a background image. newInstance stores the article, panel and
 * number in fields that onCreateView reads, so they must be set before the view is created. A
 * linked "epg" or "vod" asset queues a job that later gives the learn-more view its click action.
 * On phones, scrolling the page drives a FillActionBarListener built from the page number label
 * and a transparent action bar colour.
 */
package be.lorvonix.yelo4.article;

import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.customviews.YeloScrollView;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.data.ArticleAsset;
import be.lorvonix.yelo4.data.ArticlePanel;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.FillActionBarListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class ArticlePageFragment extends Fragment {

	private Article mData;
	private ArticlePanel mPanelData;
	private RecipeImageTile mBackgroundTile;
	private int mPagerNumber;

	public static ArticlePageFragment newInstance(
		int page,
		Article article,
		ArticlePanel panelData)
	{
		ArticlePageFragment articlePageFragment = new ArticlePageFragment();
		articlePageFragment.setPageNumber(page);
		articlePageFragment.setData(article, panelData);
		return articlePageFragment;
	}

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(
			R.layout.discover_articlelist_content_page,
			container,
			false);

		final View content = rootView.findViewById(R.id.discover_articlelist_content);
		final TextView articleNumber =
			(TextView) rootView.findViewById(R.id.discover_articlelist_pagenumber);
		final TextView title =
			(TextView) rootView.findViewById(R.id.discover_articlelist_title);
		final TextView mainTitle =
			(TextView) rootView.findViewById(R.id.discover_articlelist_titleprefix_line1);
		final TextView desc1 =
			(TextView) rootView.findViewById(R.id.discover_articlelist_desc1);
		final TextView desc2 =
			(TextView) rootView.findViewById(R.id.discover_articlelist_desc2);
		View learnmore = rootView.findViewById(R.id.discover_articlelist_learnmore);
		TextView learnmoreLabel = (TextView) rootView.findViewById(R.id.discover_articlelist_learnmore_label);
		if (learnmoreLabel != null)
		{
			learnmoreLabel.setText(Glossary.localizedString("default_articles_learnmore"));
		}
		final ImageView bg =
			(ImageView) rootView.findViewById(R.id.discover_articlelist_bg);

		// Makes the content at least as tall as the display, so each page fills at least one
		// screen.
		if (null != content) {
			Point size = new Point();
			Display display =
				getActivity().getWindowManager().getDefaultDisplay();
			display.getSize(size);
			content.setMinimumHeight(size.y);
		}

		// Without panel data, only the empty layout is shown.
		if (mPanelData == null) {
			return rootView;
		}

		final ArticleAsset linkedData = mPanelData.getAsset();
		// Two-digit, zero-padded number: page 3 shows "03".
		articleNumber.setText(String.format("%02d", mPagerNumber));
		if (null != title) {
			title.setText(mPanelData.getPaneltitle());
		}
		if (null != mainTitle) {
			mainTitle.setText(mData.getTitle());
		}

		// A layout without the second column gets the whole text in desc1.
		if (desc2 == null)
		{
			desc1.setText(mPanelData.getText());
		}
		else if (desc1 != null)
		{
			// Both stay invisible until the text is split, still taking layout space, so the
			// unsplit text is never shown.
			desc1.setVisibility(View.INVISIBLE);
			desc2.setVisibility(View.INVISIBLE);
			final String text = mPanelData.getText();
			desc1.setText(text);
			// splits the text over both descriptions once it has been laid out
			desc1.getViewTreeObserver().addOnGlobalLayoutListener(
				() -> {
					// The listener stays registered, so later layout passes return here once the
					// split has been made.
					if (desc2.getVisibility() == View.VISIBLE)
					{
						return;
					}

					int numLinesOnFirst = (int) Math.ceil(desc1.getLineCount() * 0.5);
					// one extra line on the first part when an asset is linked
					if (numLinesOnFirst <= 8 && linkedData != null)
					{
						++numLinesOnFirst;
					}
					numLinesOnFirst = Math.min(numLinesOnFirst, desc1.getLineCount());

					int idx = desc1.getLayout().getLineStart(numLinesOnFirst);
					desc1.setVisibility(View.VISIBLE);
					desc2.setVisibility(View.VISIBLE);
					desc1.setText(text.substring(0, idx));
					desc2.setText(text.substring(idx));
				});
		}

		if (null != linkedData)
		{
			if (learnmore != null)
			{
				// The view is shown and clickable at once but gets its click action only when the
				// queued job delivers its detail; asset types other than "epg" and "vod" get no
				// action.
				learnmore.setVisibility(View.VISIBLE);
				learnmore.setClickable(true);
				if (linkedData.getType().equals("epg"))
				{
					ArticlePageBroadcastCallback job = new ArticlePageBroadcastCallback(this, linkedData.getCrid(), linkedData.getImiid(), learnmore);
					DataJobQueue.getInstance().addJob(job);
				}
				else if (linkedData.getType().equals("vod"))
				{
					ArticlePageVodCallback job = new ArticlePageVodCallback(this, linkedData.getCrid(), learnmore);
					DataJobQueue.getInstance().addJob(job);
				}
			}
		}
		else if (learnmore != null)
		{
			learnmore.setVisibility(View.GONE);
		}

		boolean isPhone = getResources().getBoolean(R.bool.isPhone);
		if (isPhone &&
			null != getActivity() &&
			null != ((AppCompatActivity) getActivity()).getSupportActionBar())
		{
			ColorDrawable colorDrawable = new ColorDrawable(
				getResources().getColor(R.color.default_actionbar));
			colorDrawable.setAlpha(0);
			YeloScrollView scrollView = (YeloScrollView)
				rootView.findViewById(R.id.discover_articlelist_scrollview);
			FillActionBarListener fillActionBarListener = new FillActionBarListener(
				getActivity(),
				articleNumber,
				colorDrawable);
			// The content's vertical padding is passed as the listener's offset.
			int padding =
				scrollView.getResources().getDimensionPixelOffset(R.dimen.article_content_vertical_padding);
			fillActionBarListener.setOffset(padding);
			scrollView.setScrollListener(fillActionBarListener);
		}

		if (null != bg) {
			// Uses the Detail tile on phones and the Background tile otherwise, loaded
			// centre-cropped with a cross-fade.
			mBackgroundTile = new RecipeImageTile(
				ArticleHelper.getArticlePanelBackground(mPanelData),
				isPhone ? RecipeImageTile.UseCase.Detail : RecipeImageTile.UseCase.Background);
			RequestOptions options = new RequestOptions().centerCrop();
			Glide.with(this)
				.load(mBackgroundTile.getUrl())
				.transition(DrawableTransitionOptions.withCrossFade())
				.apply(options)
				.into(bg);
		}

		return rootView;
	}

	public void setData(Article article, ArticlePanel data) {
		mData = article;
		mPanelData = data;
	}

	public void setPageNumber(int page) {
		mPagerNumber = page;
	}
}
