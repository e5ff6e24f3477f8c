/*
 * Fetches an EPG broadcast detail by crid and imiid for one article page and, once it arrives,
 * makes the page's learn-more view open that broadcast. The click resolves an intent through
 * IntentResolver with the fragment's activity and starts it only when one is found. Before the
 * detail arrives, this class sets no click listener.
 */
package be.lorvonix.yelo4.article;

import android.content.Intent;
import android.view.View;

import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo4.util.IntentResolver;

class ArticlePageBroadcastCallback extends GetDetailImiSCJob {
	public final ArticlePageFragment fragment;
	public final View learnMoreView;

	public ArticlePageBroadcastCallback(ArticlePageFragment fragment, String crid, String imiid, View learnmore) {
		super(crid, imiid);
		this.fragment = fragment;
		this.learnMoreView = learnmore;
	}

	private void startEpgBroadcast(final EpgBroadcast broadcast, final View ignored) {
		Intent intent = IntentResolver.getIntentForEpgBroadcast(broadcast, fragment.getActivity());
		if (null != intent) {
			fragment.getActivity().startActivity(intent);
		}
	}

	@Override
	public void onDetailUpdated(EpgBroadcast detail) {
		learnMoreView.setOnClickListener(view -> openEpgBroadcast(this, detail, view));
	}

	public static void openEpgBroadcast(ArticlePageBroadcastCallback job, final EpgBroadcast broadcast, final View ignored) {
		job.startEpgBroadcast(broadcast, ignored);
	}
}
