/*
 * Defines a swipeable 2x2 card for one EPG channel; a tap starts live playback of that channel on
 * a connected Cast device if there is one, and otherwise in the local player. Card identity is the
 * channel id, which equals and hashCode both use. The current broadcast is set from outside
 * through setCurrentShow and checked at tap time for an OTT live blackout. getIntent starts
 * playback as a side effect and returns null on every path, so callers never receive an Intent to
 * launch. A nested view holder looks up the card layout's views.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.CastHelper;
import be.lorvonix.yelo4.player.utils.PlayerHelper;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.util.Objects;

/**
 * A card representing a TV channel.
 * Size: Card2x2
 */
public class WatchTVCard extends Card {

    private final EpgChannel mChannel;
    private EpgBroadcast mCurrentShow;

    public WatchTVCard(EpgChannel channel, RecipeImageTile recipeImageTile) {
        super( recipeImageTile, Size.CARD2x2);
        this.mChannel = channel;

        // Enable swipe
        this.setSwipeable( true );
    }

    @Override
    public CardAdapter getAdapter() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WatchTVCard card = (WatchTVCard) o;
        // Two cards for the same channel id are equal whatever their current show, so swapping the
        // broadcast does not change identity.
        return Objects.equals( mChannel.getId(), card.mChannel.getId() );
    }

    @Override
    public int hashCode() {
        // Uses the same channel id as equals, so equal cards hash alike.
        return mChannel != null ? Objects.hashCode( mChannel.getId() ) : 0;
    }

    @Override
    public String getActionTitle(boolean extraInfo) {
        return mChannel.getName();
    }

    @Override
    public String getActionUrl(boolean extraInfo) {
        // Example: channel id 42 with extraInfo true gives "/card/watchtv-double-tap#42", and with
        // false gives "/card/watchtv-tap#42".
        return "/card/watchtv-" + (extraInfo ? "double-tap" : "tap") + "#" + mChannel.getId();
    }

    public EpgChannel getChannel() {
        return mChannel;
    }

    public EpgBroadcast getCurrentShow() {
        return mCurrentShow;
    }

    public void setCurrentShow(EpgBroadcast mCurrentShow) {
        this.mCurrentShow = mCurrentShow;
    }

    @Override
    public Intent getIntent(Context context) {
        // A null context returns before any event is submitted or playback starts.
        if (context == null) {
            return null;
        }

        // Submitted before the blackout check, so a tap that is blocked is still reported.
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();

        // Live playback is blocked when the current broadcast has an OTT live blackout
        YeloActivity activity = (YeloActivity) context;
        // The field is read once, so the null check and the blackout lookup see the same broadcast
        // even if setCurrentShow runs in between.
        EpgBroadcast currentShow = mCurrentShow;
        if (currentShow != null && currentShow.getBlackout().contains(EpgBlackout.OTT_LIVE)) {
            PlayerHelper.showLiveBlackoutErrorDialog(activity);
            return null;
        }

        // The card was tapped, record the playback method for KPI data
        KpiHelper.setPlaybackMethod(PlaybackMethod.WATCHTV_CARD_TAPPED);

        // [X]CAST
        CastContext castContext = CastContext.getSharedInstance();
        // Without a shared cast context or a current session, playback falls through to the local
        // player.
        CastSession castSession = (castContext != null) ? castContext.getSessionManager().getCurrentCastSession() : null;
        if (castSession != null && castSession.getCastDevice() != null) {
            CastHelper.startLiveStream(activity, getChannel(), null, castSession.getCastDevice());
        }
        // [/X]CAST
        else
        {
            // Passes whether PlayerHelper holds a previous stream starter result and whether live
            // streaming is not already active.
            PlayerHelper.startLiveStream(activity, getChannel(), null, PlayerHelper.streamStarterResult != null, !PlayerHelper.isStreamingLive());
        }

        return null;
    }

    /**
     * Shares its simple name with the package's CardViewHolder, so the superclass has to be
     * written fully qualified.
     */
    static public class CardViewHolder extends be.lorvonix.yelo4.card.CardViewHolder {

        public final ImageView logo;
        public final ImageView poster;
        public final TextView title;
        public final ProgressBar progressBar;
        public final TextView time;
        public final ImageView recordingStatus;
        public final ImageView gradient;

        public CardViewHolder(View view) {
            super(view);

            this.logo = view.findViewById(R.id.card_watchtv_channellogo);
            this.poster = view.findViewById(R.id.card_watchtv_poster);
            this.title = view.findViewById(R.id.card_watchtv_title);
            this.progressBar = view.findViewById(R.id.card_watchtv_progress);
            this.time = view.findViewById(R.id.card_watchtv_time);
            this.recordingStatus = view.findViewById(R.id.card_watchtv_recordingstatus);
            this.gradient = view.findViewById(R.id.card_watchtv_bg_gradient);
        }
    }
}
