/*
 * Fetches a VOD item by crid for one article page and, once it arrives, makes the learn-more view
 * open it. A non-empty series crid opens the series, otherwise the single item opens; nothing
 * starts if IntentResolver gives no intent.
 */
package be.lorvonix.yelo4.article;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.util.IntentResolver;

class ArticlePageVodCallback extends GetVodJob {
  public final ArticlePageFragment fragment;
	public final View learnMoreView;

	public ArticlePageVodCallback(ArticlePageFragment fragment, String crid, View learnmore) {
			super(crid);
      this.fragment = fragment;
			this.learnMoreView = learnmore;
	}

	private void startVod(final Vod vod, final View ignored) {
		Intent intent;
		if (!TextUtils.isEmpty(vod.getSeriescrid())) {
			intent = IntentResolver.getIntentForVodSeries(vod, fragment.getActivity());
		} else {
			intent = IntentResolver.getIntentForVod(vod, fragment.getActivity());
		}
		if (null != intent) {
			fragment.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onDetailUpdated(@NonNull Vod detail) {
		// Until this runs, the view has no click action from this class.
		learnMoreView.setOnClickListener(view -> openVod(this, detail, view));
	}

	public static void openVod(ArticlePageVodCallback job, final Vod vod, final View ignored) {
		job.startVod(vod, ignored);
	}
}
