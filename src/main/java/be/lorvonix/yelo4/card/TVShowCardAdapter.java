/*
 * Binds a TV broadcast card. buildView inflates one of two layouts. adaptView then fills the
 * holder from the card's EpgBroadcast and from the channel found by the broadcast's channel id.
 * That channel supplies the image fallback and the entitlement checks, which decide the upsell
 * badge and whether the card can be swiped. Poster loading is posted and goes through Glide, with
 * the channel's square logo as the error image. The failure callback and the tile's fallback
 * listener switch the view to padded logo styling, so every bind resets that styling first.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.entitlements.PackageService;
import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Segments;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.RecordingImageHelper;
import be.lorvonix.yelo4.util.TextViewWithImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class TVShowCardAdapter extends CardAdapter {

    /**
     * Builds one Glide request for the tile's current URL, with the show placeholder and a centre
     * crop, and starts it into the view. Both callbacks return false, which leaves Glide to
     * display the result or the error request itself.
     */
    private void loadImage(ImageView imageView, RecipeImageTile imageTile, EpgChannel channel) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView).load(imageTile.getUrl())
                .placeholder(R.drawable.tvshow_fallback)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // When the poster fails as the first resource, the view is padded and
                        // centred so that the channel logo loaded as the error image sits inset.
                        if (isFirstResource) setChannelPadding(imageView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .placeholder(R.drawable.tvshow_fallback)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().centerCrop());

        // Only a known channel gives a failed poster a second request for the square logo. That
        // request is fit-centred instead of cropped so the whole logo stays in view.
        if (channel != null) {
            requestBuilder = requestBuilder.error(
                    Glide.with(imageView).load(new RecipeImageTile(channel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo).getUrl())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(new RequestOptions().fitCenter())
            );
        }

        requestBuilder.into(imageView);
    }

    /**
     * Restores full-bleed poster styling. Holders are reused, so padding left by an earlier logo
     * fallback would otherwise carry over to the next poster.
     */
    private void resetChannelPadding(@NonNull ImageView imageView) {
        imageView.setPadding(0, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Insets the view horizontally by card_channel_padding and centres the image without enlarging
     * it; this styling is used whenever a channel logo stands in for the poster.
     */
    private void setChannelPadding(@NonNull ImageView imageView) {
        final int padding = imageView.getResources().getDimensionPixelSize(R.dimen.card_channel_padding);
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * Nothing is written when the card has no broadcast or the layout has no description view, so
     * a reused view then keeps its earlier text.
     */
    private void setDescription(TextView description, TVShowCard card) {
        EpgBroadcast event = card.getTVShow();
        if (event == null)
            return;

        if (description != null) {
            description.setText(Epg.getShowtimeWithChannelName(event));
        }
    }

    /**
     * The tile is created on first bind and stored on the card, so later binds of the same card
     * reuse it together with its fallback state. It starts from the broadcast poster and has the
     * channel's square logo as fallback URL when a channel is known.
     */
    private void setImage(TVShowCard card, ImageView imageView, EpgChannel channel) {
        if (card.getImageTile() == null) {
            RecipeImageTile imageTile = new RecipeImageTile(card.getTVShow().getPoster(), RecipeImageTile.UseCase.Card);

            if (channel != null) {
                imageTile.addFallbackUrl(channel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo);
            }

            card.setImageTile(imageTile);
        }

        RecipeImageTile imageTile = (RecipeImageTile) card.getImageTile();
        if (imageTile == null) return;

        // A stored tile that has lost its URL gets the broadcast poster again, provided the card
        // still has a broadcast.
        if (imageTile.getUrl() == null && card.getTVShow() != null) {
            imageTile.setUrl(card.getTVShow().getPoster(), RecipeImageTile.UseCase.Card);
        }

        // Each bind starts from poster styling. Only the tile's fallback callback switches back to
        // logo styling, and it does so only when a fallback URL is actually used.
        resetChannelPadding(imageView);
        imageTile.setFallbackListener(new ImageTile.FallbackListener() {
            @Override
            public void onFallback(String s) {
                setChannelPadding(imageView);
            }
        });

        imageView.post(() -> loadImage(imageView, imageTile, channel));
    }

    /**
     * Nothing here runs when the layout has no multipleLayout. The other views are optional and
     * are skipped when absent.
     */
    private void setMultipleStatus(TVShowCard.CardViewHolder holder, EpgBroadcast event) {
        // Is there more than 1?
        if (holder.multipleLayout == null) return;
        holder.multipleLayout.setVisibility(event.getEpcnt() != null && event.getEpcnt() > 1 ? View.VISIBLE : View.INVISIBLE);
        // Counts under 100 print as numbers and anything else, including a missing count, shows
        // "+99". For example, 7 prints 7 and 150 prints +99.
        if (holder.counter != null)
            holder.counter.setText(event.getEpcnt() != null && event.getEpcnt() < 100 ? String.valueOf(event.getEpcnt()) : "+99");

        // Do we have multiple replays?
        if (holder.multipleLayoutSearch != null)
            holder.multipleLayoutSearch.setVisibility(event.getEpcnt() != null && event.getEpcnt() > 1 && event.getReplaycnt() != null && event.getReplaycnt() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Recorded and planned counters are always hidden on TV show cards. The replay counter
        // shows only for a replay count above zero.
        if (holder.recordedCountContainer != null)
            holder.recordedCountContainer.setVisibility(View.GONE);
        if (holder.plannedCountContainer != null)
            holder.plannedCountContainer.setVisibility(View.GONE);
        if (holder.replayCountContainer != null)
            holder.replayCountContainer.setVisibility(event.getReplaycnt() != null && event.getReplaycnt() > 0 ? View.VISIBLE : View.GONE);
        if (holder.replayCounter != null)
            holder.replayCounter.setText(event.getReplaycnt() != null && event.getReplaycnt() < 100 ? String.valueOf(event.getReplaycnt()) : "+99");
        if (holder.replayIcon != null) {
            int replayIcon = EPGService.getReplayIcon(event);
            if (replayIcon != 0) {
                holder.replayIcon.setVisibility(View.VISIBLE);
                holder.replayIcon.setImageResource(replayIcon);
            } else {
                holder.replayIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Measures the search badge at its natural size and lays it out anchored to its current
        // right and bottom edges. A changed count therefore resizes it leftward and upward at
        // once.
        if (holder.multipleLayoutSearch != null) {
            holder.multipleLayoutSearch.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            holder.multipleLayoutSearch.layout(holder.multipleLayoutSearch.getRight() - holder.multipleLayoutSearch.getMeasuredWidth(), holder.multipleLayoutSearch.getBottom() - holder.multipleLayoutSearch.getMeasuredHeight(), holder.multipleLayoutSearch.getRight(), holder.multipleLayoutSearch.getBottom());
        }
    }

    /**
     * This will set and decide whether the status icon is visible and which image it needs to use.
     */
    private void setRecordingOrReplayStatus(ImageView imageView, EpgBroadcast event) {
        if (imageView == null) return;

        // A recording for the broadcast's eventpvrid takes precedence. Its icon and visibility are
        // then left to RecordingImageHelper, which is told whether the isPhone resource is set.
        Recording recording = RecordingsService.recordingByEventPvrId(event.getEventpvrid());

        if (recording != null) {
            RecordingImageHelper.setImage(recording, imageView, imageView.getResources().getBoolean(R.bool.isPhone));
        } else {
            // A replay icon of 0 means there is no resource. The icon is then hidden with
            // INVISIBLE, so it still keeps its space.
            int replayIcon = EPGService.getReplayIcon(event);
            if (replayIcon != 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(replayIcon);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * This function will show or hide the upsell based on the data.
     *
     * @param upsellTextView        This is the upsell TextView
     * @param replayEntitled        true if user is replay entitled
     * @param isReplay              true if replay
     * @param partOfEntitlements    true if part of user entitlements
     * @param upsellSegment         This is the matching upsell segment
     * @param replaySegment this is the segment with the lowest priority that has replay on it
     * @param epgBroadcast          This is the EPGBroadcast
     */
    private void setUpsell(
            TextView upsellTextView,
            boolean replayEntitled,
            boolean isReplay,
            boolean partOfEntitlements,
            Segment upsellSegment,
            Segment replaySegment,
            EpgBroadcast epgBroadcast) {
        if (upsellTextView == null) return;

        upsellTextView.setVisibility(View.VISIBLE);

        String message = null;
        String messageImageInline = null;

        // The first matching case wins. A multi-episode card never gets the badge. A channel
        // outside the user's entitlements gets it with the upsell segment's image. A replay
        // without replay entitlement gets it with the replay segment's image, but only once the
        // broadcast has ended, where an end time equal to now already counts as ended.
        if ((epgBroadcast.getEpcnt() != null && epgBroadcast.getEpcnt() > 1)) {
            // message stays null
        } else if (!partOfEntitlements) {
            message = AndroidGlossary.getString("default_card_only_in", "badge");
            if (upsellSegment != null) messageImageInline = upsellSegment.getInlineImage();
        } else if (isReplay && !replayEntitled) {
            if (epgBroadcast.getEndtime().getTime() <= System.currentTimeMillis()) {
                message = AndroidGlossary.getString("default_card_only_in", "badge");
                if (replaySegment != null) messageImageInline = replaySegment.getInlineImage();
            }
        }

        // The badge needs both the text and an inline image. If either is missing, for example
        // when no segment was found, the view made visible above is hidden again.
        if (message != null && messageImageInline != null) {
            TextViewWithImageLoader.load(message, messageImageInline, upsellTextView, -1, upsellTextView.getLineHeight());
        } else {
            upsellTextView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View adaptView(Card card, CardViewHolder cardViewHolder) {
        TVShowCard.CardViewHolder viewHolder = (TVShowCard.CardViewHolder) cardViewHolder;
        TVShowCard tvShowCard = (TVShowCard) card;

        EpgBroadcast event = tvShowCard.getTVShow();
        // For a card without a broadcast, all binding is skipped and the holder's views keep what
        // an earlier bind left in them.
        if (event != null) {
            viewHolder.title.setText(event.getTitle());
            viewHolder.itemView.setContentDescription(event.getTitle());

            // Without a channel id, or when the lookup finds nothing, channel is null. Both
            // entitlement flags below are then false and no replay segment is looked up.
            final EpgChannel channel = event.getChannelid() != null ? Epg.getChannel(event.getChannelid()) : null;

            setImage(tvShowCard, viewHolder.poster, channel);

            // show the upsell banner if user is not part of the right segments
            // if it is a replay and the replay ended and user is not replay entitled for the channel
            boolean userIsPartOfSegments = channel != null && Epg.isChannelPartOfUserEntitlements(channel);
            boolean userReplayEntitled = channel != null && Epg.isUserReplayEntitledForChannel(channel);

            Segment highestPrioritySegment = PackageService.getMatchingUpsellSegment(channel);
            Segment replaySegment = channel != null
                    ? Segments.lowestPrioritySegmentWithReplayFromSegmentNames(channel.getSegments())
                    : null;

            setRecordingOrReplayStatus(viewHolder.statusIcon, event);
            setUpsell(viewHolder.upsell, userReplayEntitled, Epg.isReplay(event), userIsPartOfSegments, highestPrioritySegment, replaySegment, event);

            // Check if user is replay entitled and is a replay.
            // And check if user is part of user segments and is a live show.
            boolean isEntitledReplay = Epg.isReplay(event) && userReplayEntitled;
            boolean isEntitledLive = userIsPartOfSegments && Epg.isLive(event);
            // Swiping is allowed for a live show on an entitled channel, or for a replay on a
            // channel the user is replay entitled for.
            card.setSwipeable(isEntitledLive || isEntitledReplay);

            setDescription(viewHolder.description, tvShowCard);
            setMultipleStatus(viewHolder, event);
            setProgress(viewHolder.progressBar, event);
        }

        return viewHolder.itemView;
    }

    @Override
    public CardViewHolder buildView(Card model, Context context) {
        TVShowCard card = (TVShowCard) model;

        // Asset-block cards get their own layout. The view is inflated without a parent, so its
        // layout params are left to whoever attaches it.
        int layoutResource = card.isAssetBlock() ? R.layout.card_tvshow_assetblock : R.layout.card_tvshow;

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(layoutResource, null);
        return new TVShowCard.CardViewHolder(rootView);
    }

    public void setProgress(ProgressBar progressBar, EpgBroadcast event) {
        if (progressBar == null) return;

        final long currentTime = System.currentTimeMillis();
        final long startTime = event.getStarttime().getTime();
        final long endTime = event.getEndtime().getTime();

        // The start is inclusive and the end exclusive, so at the exact end time the bar is
        // already hidden.
        final boolean isOngoing = (startTime <= currentTime && currentTime < endTime);

        progressBar.setVisibility(isOngoing ? View.VISIBLE : View.INVISIBLE);

        if (isOngoing) {
            // For a one-hour broadcast viewed 15 minutes in, max becomes 3,600,000 ms and progress
            // 900,000, so the bar is a quarter full.
            progressBar.setMax((int) (endTime - startTime));
            progressBar.setProgress((int) (currentTime - startTime));
        }
    }
}
