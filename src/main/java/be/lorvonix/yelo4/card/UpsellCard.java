/*
 * Shows a card backed by a Link. At construction it finds out whether the link is an upsell to a
 * named segment. On tap it records a UI-action event, then returns an intent for YeloMainActivity
 * carrying the link, or a VIEW intent for the link URL, or null. It derives action URLs and titles
 * from the link and falls back to the Card defaults when there is no link. Every instance hands
 * out the same lazily created UpsellCardAdapter for rendering.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Segments;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.data.Link;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.main.YeloMainActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

public class UpsellCard extends Card {
    private static final String TAG = "UpsellCard";
    /**
     * UpsellCardAdapter chooses a matching image URL for each of these three sizes.
     */
    private static final Size[] ALLOWED_SIZES = new Size[]{Size.CARD2x2, Size.CARD2x3, Size.CARD2x4};
    /**
     * Created on the first getAdapter() call and then shared by all UpsellCard instances.
     */
    private static UpsellCardAdapter sUpsellCardAdapter;

    private Link mLink;

    /**
     * Non-null only when the link is an upsell and its target segment name resolves through
     * Segments.segmentByName; isUpsell() reads it.
     */
    @Nullable
    private Segment mUpsellSegment;

    /**
     * With this constructor mLink stays null, so init() returns at once and getIntent() yields
     * null.
     */
    public UpsellCard(ImageTile imageTile, Size cardSize) {
        super(imageTile, cardSize);
        init();
    }

    public UpsellCard(Link link) {
        // mLink is set before init() runs, because init() reads it.
        super(Size.CARD2x2);
        mLink = link;
        init();
    }

    protected void init() {
        if (mLink == null) {
            return;
        }

        if (mLink.isUpsell()) {
            // An unknown segment name leaves mUpsellSegment null, so the card then acts as a plain
            // link even though the link is an upsell.
            Segment upsellSegment = Segments.segmentByName(mLink.getUpsellTargetSegment());
            if (upsellSegment != null) {
                setUpsell(upsellSegment);
            }
        }
    }

    public static Size[] allowedSizes() {
        return ALLOWED_SIZES;
    }

    public Link getLink() {
        return mLink;
    }

    private void setUpsell(Segment segment) {
        mUpsellSegment = segment;
    }

    public boolean isUpsell() {
        return mUpsellSegment != null;
    }

    @Nullable
    public Segment getUpsellSegment() {
        return mUpsellSegment;
    }

    @Override
    public CardAdapter getAdapter() {
        if (sUpsellCardAdapter == null) {
            sUpsellCardAdapter = new UpsellCardAdapter();
        }

        return sUpsellCardAdapter;
    }

    @Override
    public Intent getIntent(Context context) {
        // The event is submitted on every call, before the null-link check, so a card without a
        // link still records a tap.
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();

        if (mLink == null) {
            return null;
        }

        if (isUpsell()) {
            final Segment tgtSegment = getUpsellSegment();
            // tgtSegment cannot be null here, because isUpsell() just checked it.
            Log.d(TAG, "Upsell target segment: " + tgtSegment.getName());
            Intent mainIntent = new Intent(context, YeloMainActivity.class);
            mainIntent.putExtra("upselllink", mLink);

            return mainIntent;
        }

        try {
            // Any exception while the intent is built ends in the catch, so callers must accept a
            // null intent.
            Uri linkUri = Uri.parse(getLink().getUrl());
            Log.d(TAG, "Link: " + linkUri);
            return new Intent(android.content.Intent.ACTION_VIEW, linkUri);
        } catch (Exception ex) {
            // Invalid urls make Uri.parse(..) fail.
            return null;
        }
    }

    @Override
    public String getActionUrl(boolean isDoubleTap) {
        // Here an upsell is decided by a non-null banner URL, not by mUpsellSegment. For example,
        // a double tap on such a link with URL X gives "/card/upsell-double-tap#X", while a single
        // tap on a plain link with id 7 gives "/card/link-tap#7".
        if (mLink != null) {
            String result;

            // If it's an upsell link, use its url as ID
            if (mLink.getUpsellbannerurl() != null) {
                result = "/card/upsell" + (isDoubleTap ? "-double-tap" : "-tap") + "#" + mLink.getUrl();
            } else {
                result = "/card/link" + (isDoubleTap ? "-double-tap" : "-tap") + "#" + mLink.getId();
            }

            return result;
        }

        // Fall back to the card's default
        return super.getActionUrl(isDoubleTap);
    }

    @Override
    public String getActionTitle(boolean isDoubleTap) {
        // Uses the same banner-URL test as getActionUrl; isDoubleTap matters only in the fallback.
        if (mLink != null) {
            // If it's an upsell link, use upsellbannerurl as title
            if (mLink.getUpsellbannerurl() != null) {
                return mLink.getUpsellbannerurl();
            } else return mLink.getUrl();
        }

        return super.getActionTitle(isDoubleTap);
    }

    /**
     * ButterKnife.bind fills the optional poster through UpsellCard$CardViewHolder_ViewBinding.
     */
    public static class CardViewHolder extends be.lorvonix.yelo4.card.CardViewHolder {
        @Nullable
        @BindView(R.id.card_poster)
        ImageView poster;

        CardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
