package be.lorvonix.yelo4.swipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.swipe.SwipeSendManager;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.card.EpgBroadcastCard;
import be.lorvonix.yelo4.card.RecordingCard;
import be.lorvonix.yelo4.card.TVShowCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.card.WatchTVCard;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.remotecontrol.RemoteControlActivity;

/**
 * Holds what is being handed over to a set-top box, from the card or player where the swipe
 * starts, through the swipe screen, to the remote control that sends it. One shared instance;
 * the setters chain.
 */
public class SwipeHandover {

    public enum Source {
        FromCard,
        FromPlayer
    }

    public interface AssetNameCallback {
        void onNameLoaded(String name);
    }

    private static SwipeHandover sInstance;

    private Source mSource = Source.FromCard;
    private Card mCard;
    private View mCardView;
    private boolean mCrossFade;
    private String mBackgroundUrl;
    private EpgBroadcast mShow;
    private EpgBroadcast mRecordingShow;
    private EpgChannel mChannel;
    private Recording mRecording;
    private String mVodId;
    private String mTrailerCrid;
    private String mTrailerTitle;
    /**
     * In milliseconds. Null leaves the start position to the box or the stored bookmark.
     */
    private Long mBookmark;

    public static SwipeHandover getInstance() {
        if (sInstance == null) {
            sInstance = new SwipeHandover();
        }
        return sInstance;
    }

    /**
     * Starts a new handover from the given source; whatever was set before is dropped.
     */
    public static SwipeHandover from(Source source) {
        sInstance = new SwipeHandover();
        sInstance.mSource = source;
        return sInstance;
    }

    public static void finishHandOver() {
        finishHandOver(false);
    }

    /**
     * Drops the handed-over content. The card view stays when keepCardView is set, so the card
     * can still be restored when the screen that shows it closes.
     */
    public static void finishHandOver(boolean keepCardView) {
        View cardView = (keepCardView && sInstance != null) ? sInstance.mCardView : null;
        sInstance = null;
        if (cardView != null) {
            getInstance().mCardView = cardView;
        }
    }

    public Source getSource() {
        return mSource;
    }

    public Card getCard() {
        return mCard;
    }

    /** The card handed over, and what it shows: that is what the box is sent. */
    public SwipeHandover setCard(Card card) {
        mCard = card;
        if (card instanceof WatchTVCard) {
            mChannel = ((WatchTVCard) card).getChannel();
            mShow = ((WatchTVCard) card).getCurrentShow();
        } else if (card instanceof TVShowCard) {
            mShow = ((TVShowCard) card).getTVShow();
        } else if (card instanceof EpgBroadcastCard) {
            mShow = ((EpgBroadcastCard) card).getTVShow();
        } else if (card instanceof VodCard && ((VodCard) card).getVod() != null) {
            mVodId = ((VodCard) card).getVod().getLysisid();
        } else if (card instanceof RecordingCard) {
            mRecording = ((RecordingCard) card).getRecording();
        }
        return this;
    }

    public View getCardView() {
        return mCardView;
    }

    public SwipeHandover setCardView(View cardView) {
        mCardView = cardView;
        return this;
    }

    public boolean getCrossFade() {
        return mCrossFade;
    }

    public SwipeHandover setCrossFade(boolean crossFade) {
        mCrossFade = crossFade;
        return this;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public SwipeHandover setBackgroundUrl(String backgroundUrl) {
        mBackgroundUrl = backgroundUrl;
        return this;
    }

    public EpgBroadcast getShow() {
        return mShow;
    }

    public SwipeHandover setShow(EpgBroadcast show) {
        mShow = show;
        return this;
    }

    public EpgBroadcast getRecordingShow() {
        return mRecordingShow;
    }

    public SwipeHandover setRecordingShow(EpgBroadcast recordingShow) {
        mRecordingShow = recordingShow;
        return this;
    }

    public SwipeHandover setChannel(EpgChannel channel) {
        mChannel = channel;
        return this;
    }

    public Recording getRecording() {
        return mRecording;
    }

    public SwipeHandover setRecording(Recording recording) {
        mRecording = recording;
        return this;
    }

    public String getVodId() {
        return mVodId;
    }

    public SwipeHandover setVodId(String vodId) {
        mVodId = vodId;
        return this;
    }

    public String getTrailerCrid() {
        return mTrailerCrid;
    }

    public SwipeHandover setTrailerCrid(String trailerCrid) {
        mTrailerCrid = trailerCrid;
        return this;
    }

    public SwipeHandover setTrailerTitle(String trailerTitle) {
        mTrailerTitle = trailerTitle;
        return this;
    }

    public SwipeHandover setBookmark(long bookmark) {
        mBookmark = bookmark;
        return this;
    }

    public void handOverToSwipeScreen(Context context) {
        context.startActivity(new Intent(context, SwipeTransitionActivity.class));
    }

    public void handOverToSwipeScreen(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SwipeTransitionActivity.class), requestCode);
    }

    /**
     * Opens the remote control, which sends the content to the box and finishes the handover when
     * it closes. With remote control off, the content is sent to the box at once.
     */
    public void handOverToRemoteControl(Activity activity, Stb box, int sourceWidth, boolean fromSwipe, Bundle options) {
        if (!AndroidGlobalConfig.getRemoteControlEnabled()) {
            handOverToStb(box, null);
            // Sent: what was handed over goes, the card view stays for the screen that shows it.
            finishHandOver(true);
            return;
        }

        Intent intent = new Intent(activity, RemoteControlActivity.class);
        if (box != null) {
            intent.putExtra(RemoteControlActivity.EXTRA_BOX, box.getStbId());
        }
        intent.putExtra(RemoteControlActivity.EXTRA_SOURCE_WIDTH, sourceWidth);
        intent.putExtra(RemoteControlActivity.EXTRA_ENTRY_FROM_SWIPE, fromSwipe);
        activity.startActivity(intent, options);
    }

    public void handOverToRemoteControlFromButtons(Activity activity, Stb box, Bundle options) {
        handOverToRemoteControl(activity, box, 0, true, options);
    }

    /**
     * Sends the content to the box. Order: recording, live channel (a channel with no bookmark
     * or bookmark 0), replay of the show, trailer, VOD.
     */
    public void handOverToStb(Stb box, SwipeSendManager.SwipeCallback callback) {
        final long position = mBookmark == null ? 0 : mBookmark;
        if (mRecording != null) {
            AssetButtonsProxyWatchOption option;
            if (mBookmark == null) {
                option = AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK;
            } else if (mBookmark == 0) {
                option = AssetButtonsProxyWatchOption.RECORDINGFROMSTART;
            } else {
                option = AssetButtonsProxyWatchOption.RECORDINGFROMCUSTOMBOOKMARK;
                option.setBookmarkValue(mBookmark);
            }
            SwipeSendManager.send(mRecording, box, option, callback);
        } else if (mChannel != null && position == 0) {
            SwipeSendManager.send(mChannel, box, callback);
        } else if (mShow != null) {
            SwipeSendManager.send(mShow, box, position, callback);
        } else if (mTrailerCrid != null) {
            SwipeSendManager.send(mTrailerCrid, mTrailerTitle, box, position, callback);
        } else if (mVodId != null) {
            DataJobQueue.getInstance().addJob(new GetVodJob(mVodId) {
                @Override
                public void onDetailUpdated(Vod vod) {
                    SwipeSendManager.send(vod, box, position, callback);
                }
            });
        }
    }

    /**
     * Hands the title of what is handed over to the callback; a VOD's title is looked up first.
     */
    public void getDescriptiveAssetName(final AssetNameCallback callback) {
        if (mRecording != null) {
            callback.onNameLoaded(mRecording.getEventTitle());
        } else if (mShow != null) {
            callback.onNameLoaded(mShow.getTitle());
        } else if (mChannel != null) {
            callback.onNameLoaded(mChannel.getName());
        } else if (mTrailerCrid != null) {
            callback.onNameLoaded(mTrailerTitle);
        } else if (mVodId != null) {
            DataJobQueue.getInstance().addJob(new GetVodJob(mVodId) {
                @Override
                public void onDetailUpdated(Vod vod) {
                    callback.onNameLoaded(vod.getTitle());
                }
            });
        }
    }
}
