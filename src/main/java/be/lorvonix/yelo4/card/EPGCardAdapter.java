/*
 * Inflates the EPG card layout and fills it from an EPGCard. adaptView is built for recycled
 * holders: it stores the broadcast's crid/imi as a view tag and reloads the poster and labels only
 * when that id changes. The progress bar and recording or replay icon are refreshed on every call.
 * The poster starts cropped without padding, and if the image tile falls back it switches to a
 * padded, centred style.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo4.epg.EPGDateUtil;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.RecordingImageHelper;

public class EPGCardAdapter extends CardAdapter {

	@Override
	public CardViewHolder buildView(Card card, Context context) {

		// Inflated with no parent through the application context, so the caller attaches the view
		// and layout params from the parent are not applied here.
		final ViewGroup modernTVEPGCardView = (ViewGroup) LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.card_epg, null);
		return new EPGCard.CardViewHolder(modernTVEPGCardView);
	}

	@Override
	public View adaptView(Card card, final CardViewHolder castViewHolder) {

		// Both casts assume the holder came from buildView and the card is an EPGCard; anything
		// else throws ClassCastException.
		final EPGCard.CardViewHolder viewHolder = (EPGCard.CardViewHolder) castViewHolder;

		EPGCard showCard = (EPGCard) card;
		EpgBroadcast tvShow = showCard.getTVShow();
		showCard.getChannel();

		if(tvShow != null) {

			//Check if this is a different tv show than previous tv show
			boolean isTvShowUpdate = true;
			// Example: the tag already holds "c#i" and the show's crid/imi is "c#i", so the poster
			// and labels are left as they are.
			if(viewHolder.itemView.getTag(R.id.eventid) != null && viewHolder.itemView.getTag(R.id.eventid).equals(tvShow.getCridImii())){
				isTvShowUpdate = false;
			}
			//Update viewholder tag with new eventid
			viewHolder.itemView.setTag(R.id.eventid, tvShow.getCridImii());

			//Only reload image and labels when the tv show changed
			if(isTvShowUpdate) {
				// EPGCard passes a RecipeImageTile to Card, which is what makes this cast hold.
				final RecipeImageTile imageTile = (RecipeImageTile) card.getImageTile();
				if(showCard.getTVShow() != null) {
					imageTile.setUrl(showCard.getTVShow().getPoster(), RecipeImageTile.UseCase.Card);
				}
				// A recycled holder may still show the last poster with channel padding, so both
				// are reset before the new load.
				viewHolder.poster.setImageDrawable(null);
				resetChannelPadding(viewHolder.poster);
				// Registered before Glide loads the URL so that a fallback switches the poster to
				// the padded channel style.
				imageTile.setFallbackListener(new ImageTile.FallbackListener() {
					@Override
					public void onFallback(String fallbackUrl) {
						setChannelPadding(viewHolder.poster);
					}
				});
				Glide.with(viewHolder.poster).load(imageTile.getUrl()).into(viewHolder.poster);

				//Fill in labels
				viewHolder.showTime.setText(EPGDateUtil.getPhoneCardDateString(tvShow.getStarttime()));
				viewHolder.title.setText(tvShow.getTitle());
				viewHolder.title.setTextColor(Color.WHITE);
			}

			//Update cd to title
			viewHolder.itemView.setContentDescription(tvShow.getTitle());

			// update progressbar
			long now = System.currentTimeMillis();
			long start = tvShow.getStarttime().getTime();
			long end = tvShow.getEndtime().getTime();
			// Example: start 1000, end 4000, now 2500 gives a visible bar with max 3000 and
			// progress 1500; at now 4000 the bar is gone.
			boolean isShowing = (start <= now && now < end);
			viewHolder.progressBar.setVisibility(isShowing ? View.VISIBLE : View.GONE);
			if(isShowing) {
				// Millisecond spans are narrowed to int; this keeps its value only for spans up to
				// about 24.8 days.
				viewHolder.progressBar.setMax((int) (end - start));
				viewHolder.progressBar.setProgress((int) (now - start));
			}

			Recording recording = showCard.getRecording();
			if (recording == null) {
				// No recording exists on the client.
				// When the show has a replay icon, display it.
				int iconResource = EPGService.getReplayIcon(tvShow);
				// 0 from getReplayIcon means the show has no replay icon.
				if (iconResource != 0) {
					viewHolder.recordingView.setVisibility(View.VISIBLE);
					viewHolder.recordingView.setImageResource(iconResource);
				} else {
					// INVISIBLE rather than GONE, so the icon's space in the layout is kept.
					viewHolder.recordingView.setVisibility(View.INVISIBLE);
				}
			} else {
				RecordingImageHelper.setImageDetailView(recording, viewHolder.recordingView, true);
			}
		}

		// Without a broadcast the view is returned untouched and keeps whatever a previous bind
		// left.
		return viewHolder.itemView;
	}

	/**
	 * Applies the card_channel_padding dimension horizontally and centres the image without
	 * cropping.
	 */
	private void setChannelPadding(ImageView view){
		int padding = view.getResources().getDimensionPixelSize(R.dimen.card_channel_padding);
		view.setPadding(padding, 0, padding, 0);
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}

	/**
	 * Restores the default style used for normal posters: no padding and CENTER_CROP.
	 */
	private void resetChannelPadding(ImageView view){
		view.setPadding(0, 0, 0, 0);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
