/*
 * Models a 2x2 card for one EPG broadcast, with an optional channel and an optional recording
 * attached later via setRecording. Rendering is done by a single EPGCardAdapter that every EPGCard
 * shares. That adapter reads the broadcast and recording back through the getters. Tapping the
 * card first submits a UI-action event built from getActionUrl and getActionTitle, then resolves
 * an Intent for the broadcast.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.IntentResolver;

import butterknife.BindView;
import butterknife.ButterKnife;

public class EPGCard extends Card {

	/**
	 * Shared by every EPG card and created on the first getAdapter call, so cards hold no adapter
	 * state of their own.
	 */
	private static EPGCardAdapter sShowCardAdapter;

	@Nullable
	private EpgBroadcast mShow;

	@Nullable
	private Recording mRecording;

	@Nullable
	private final EpgChannel mChannel;

	public EPGCard(@Nullable EpgBroadcast show, RecipeImageTile imageTile, @Nullable EpgChannel epgChannel) {
		super(imageTile, Size.CARD2x2);
		mShow = show;
		mChannel = epgChannel;
	}

	@Nullable
	public EpgBroadcast getTVShow() {
		return mShow;
	}

	@Nullable
	public EpgChannel getChannel() {
		return mChannel;
	}

	/**
	 * Null is accepted. The adapter then shows the broadcast's replay icon instead of a recording
	 * status.
	 */
	public void setRecording(Recording recording) {
		mRecording = recording;
	}

	@Nullable
	/**
	 * The optional recording that this card represents
	 */
	public Recording getRecording() {
		return mRecording;
	}

	@Override
	public CardAdapter getAdapter() {
		if(sShowCardAdapter == null) {
			sShowCardAdapter = new EPGCardAdapter();
		}
		return sShowCardAdapter;
	}

	/**
	 * The tracking event is submitted before the null check, so a tap on a card without a
	 * broadcast is still logged.
	 */
	@Override
	public Intent getIntent(final Context context) {
		//TA
		ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl())
				.uiControlTitle(getActionTitle())
				.submit();

		final EpgBroadcast tvShow = getTVShow();
		if(tvShow == null) {
			// With no broadcast there is nothing to open, so the caller receives null.
			return null;
		}
		return IntentResolver.getIntentForEpgBroadcast(tvShow, context, IntentResolver.Source.FromEPG);
	}

	@Override
	public String getActionUrl(boolean doubleTap) {
		EpgBroadcast show = getTVShow();
		if(show != null) {
			// For example, crid/imi c#i gives "/card/show-tap#c#i", or "/card/show-double-tap#c#i" on
			// a double tap.
			return "/card/show-" + ((doubleTap) ? "double-tap" : "tap") + "#" + show.getCridImii();
		}
		// Cards without a broadcast fall back to the URL built by Card.
		return super.getActionUrl(doubleTap);
	}

	@Override
	public String getActionTitle(boolean doubleTap) {
		final EpgBroadcast tvShow = getTVShow();
		if (tvShow != null) {
			return tvShow.getTitle();
		}
		// An empty title rather than null, so the tracking event always receives a string.
		return "";
	}

	/**
	 * Fields are package-private so that EPGCard$CardViewHolder_ViewBinding, in the same package,
	 * can assign them during ButterKnife.bind.
	 */
	public static class CardViewHolder extends be.lorvonix.yelo4.card.CardViewHolder {

		@BindView(R.id.card_epg_poster)
		ImageView poster;

		@BindView(R.id.card_epg_show1_time)
		TextView showTime;

		@BindView(R.id.card_epg_title)
		TextView title;

		@BindView(R.id.card_epg_progress)
		ProgressBar progressBar;

		@BindView(R.id.card_epg_recording)
		ImageView recordingView;

		/**
		 * Only code in this package, such as EPGCardAdapter.buildView, creates holders. The fields
		 * are usable once bind returns.
		 */
		CardViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}
}
