/*
 * Binds each EPG channel row: ArrayAdapter's default binding writes the channel into the name text
 * view, then this code shows or hides the favorite indicator, loads the square logo with Glide and
 * attaches a click handler. A click plays a slide-in then slide-out animation on an overlay image
 * whose colors reflect the current favorite state, and the favorite is toggled only when the
 * slide-in ends. Favorite state lives in FavoriteChannelService, which is queried fresh on each
 * bind and each click.
 */
package be.lorvonix.yelo4.epg;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import be.lorvonix.YeloCore.favorites.FavoriteChannelService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * List adapter that contains the channels.
 * Allows the user to favorite channels.
 */
public class EPGChannelListAdapter extends ArrayAdapter<EpgChannel> {

	private final EPGTabletFragment mFragment;

	public EPGChannelListAdapter(List<EpgChannel> list, EPGTabletFragment fragment) {
		// Passing the name view id makes ArrayAdapter write each channel's string form into that
		// TextView inside epg_channel_item.
		super(fragment.getContext(), R.layout.epg_channel_item, R.id.epg_channel_name, list);
		mFragment = fragment;
	}

	@Override
	public long getItemId(int position) {
		EpgChannel channel = getItem(position);
		// A missing item yields id 0.
		if (channel != null) return channel.getId();
		return 0;
	}

	@Override
	@NonNull
	public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
		// Rows are recycled through convertView, so every visibility, image and listener below is
		// reset on each bind rather than only on creation.
		final RelativeLayout view = (RelativeLayout) super.getView(position, convertView, parent);
		final EpgChannel channel = getItem(position);

		// Find view and set visibility to favorite
		final View favorite_indicator = view.findViewById(R.id.epg_channel_favorite_indicator);
		// The indicator is optional in the layout, so a null lookup just skips it here and after
		// the toggle.
		if (favorite_indicator != null) {
			favorite_indicator.setVisibility(FavoriteChannelService.isFavoriteChannel(channel) ? View.VISIBLE : View.GONE);
		}

		// Find view for setting squarelogo
		ImageView logo_squarelogo_view = (ImageView) view.getChildAt(0);
		// Visibility is set in both branches so a recycled row never keeps the previous channel's
		// visible logo.
		if (!TextUtils.isEmpty(channel.getSquarelogo())) {
			logo_squarelogo_view.setVisibility(View.VISIBLE);
			ImageTile squarelogo = new RecipeImageTile(channel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo);
			Glide.with(mFragment)
				 .load(squarelogo.getUrl())
				 .transition(DrawableTransitionOptions.withCrossFade())
				 .apply(new RequestOptions().centerInside())
				 .into(logo_squarelogo_view);
		} else
			logo_squarelogo_view.setVisibility(View.INVISIBLE);

		logo_squarelogo_view.setContentDescription(channel.getName());

		// Favoring logic
		final ImageView animationImageView = view.findViewById(R.id.animation_image);

		// The listener is replaced on every bind, so it captures this row's current position and
		// reads the channel again at click time.
		view.setOnClickListener(v -> {
			EpgChannel channel1 = getItem(position);

			int yellow = ContextCompat.getColor(animationImageView.getContext(), R.color.main_yellow);
			int white = ContextCompat.getColor(animationImageView.getContext(), R.color.main_grey_bg);
			// Colors show the state before the toggle: a current favorite gets a grey background
			// with a yellow icon, any other channel a yellow background with a grey-tinted icon.
			if (FavoriteChannelService.isFavoriteChannel(channel1)) {
				animationImageView.setBackgroundColor(ContextCompat.getColor(animationImageView.getContext(),
																			 R.color.main_grey));
				ImageViewCompat.setImageTintList(animationImageView, ColorStateList.valueOf(yellow));
			} else {
				animationImageView.setBackgroundColor(yellow);
				ImageViewCompat.setImageTintList(animationImageView, ColorStateList.valueOf(white));
			}

			Animation slideInLeft = AnimationUtils.loadAnimation(ApplicationContextProvider.getContext(),
																 R.anim.slidein_left);
			slideInLeft.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Toggling waits for the slide-in to end, so the indicator changes while the
					// overlay covers the row; the returned flag is the new state.
					boolean favorite = FavoriteChannelService.toggleFavoriteChannel(channel1);
					if (favorite_indicator != null) {
						favorite_indicator.setVisibility(favorite ? View.VISIBLE : View.GONE);
					}
				}
			});

			Animation slideOutRight = AnimationUtils.loadAnimation(ApplicationContextProvider.getContext(),
																   R.anim.slideout_left);
			// Offsetting by the slide-in duration makes the slide-out run strictly after it, and
			// AnimationSet(false) keeps each animation's own interpolator.
			slideOutRight.setStartOffset(slideInLeft.getDuration());

			AnimationSet set = new AnimationSet(false);
			set.addAnimation(slideInLeft);
			set.addAnimation(slideOutRight);
			animationImageView.startAnimation(set);
		});

		return view;
	}

	/**
	 * Sets the channels that are displayed in the channel list
	 *
	 * @param channels list of channels
	 */
	public void setChannels(List<EpgChannel> channels) {
		// Clearing before adding replaces the list instead of appending duplicates.
		clear();
		addAll(channels);
	}
}
