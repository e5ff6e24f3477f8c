/*
 * Sends content and playback commands to a set-top box and reports the outcome. Each public send
 * stores the box in the shared static mBox and shows a "hold on" toast unless remote control is
 * enabled. It then routes to a private send that reads mBox, submits a ClientEvent swipe action
 * and runs a SendSwipeJob. The job's completion calls onSwipeCompleted, which shows a "done"
 * toast, clears the toast state and calls the SwipeCallback. addCommand handles commands: seeks
 * are merged on a timer, pause and play wait for the previous one to finish, and restarts are held
 * off for five seconds.
 */
package be.lorvonix.YeloCore.swipe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.ContentType;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.SwipeActionEvent;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.events.PauseSwipeCompleted;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SwipeSendManager {
    private static final String TAG = SwipeSendManager.class.getSimpleName();

    // in milliseconds
    private static final int BUFFER_TIMEOUT_RESTART = 5 * 1000;

    /**
     * Milliseconds before showALittleLonger swaps the toast text for the "longer" message.
     */
    private final static int sToastUpdateTime = 5000;
    /**
     * Box read by every private send overload. The public overloads set it before their null
     * check, so a call with a null box also clears it.
     */
    private static Stb mBox;
    /**
     * Timer of the seek that is still pending. Each new SEEK cancels and replaces it, so only the
     * last one scheduled sends the merged value.
     */
    private static Timer mSeekTimer;
    /**
     * Net seek amount collected while a seek timer is pending. It is reset to 0 when each send
     * takes it.
     */
    private static int mSeekValue = 0;

    /**
     * Toast state set by initToast and cleared by onSwipeCompleted. showLongerToastText and
     * onToastClick check it for null because they can run after the clear.
     */
    private static Toast mToast;
    private static View mToastView;
    private static Runnable mShowALittleLongerRunnable;

    /**
     * In addCommand, SWIPE and VOLUME send nothing and still return true.
     */
    public enum CommandType {
        SWIPE,
        SEEK,
        PAUSE,
        PLAY,
        RESTART,
        VOLUME,
    }

    /**
     * Shared by PAUSE and PLAY. It is false from a send until that job's completion sets it back
     * to true, whether or not the send succeeded.
     */
    private static boolean mPauseAllowed = true;
    /**
     * Closed by a RESTART and reopened 5000 ms later on a Timer thread.
     */
    private static boolean mRestartAllowed = true;

    /**
     * Returns false only when a PAUSE, PLAY or RESTART is turned away by its gate; every other
     * case returns true. The value is a seek amount in milliseconds for SEEK.
     */
    public static boolean addCommand(CommandType type, int value, final Stb box) {
        switch (type) {
            case SWIPE:
                break;
            case SEEK:
                // Cancelling the earlier timer merges seeks made within the delay. For example,
                // +10000, +10000 and -5000 in quick succession give one send of 15000 ms, which
                // skips forward 15 s.
                if (mSeekTimer != null) {
                    mSeekTimer.cancel();
                    mSeekTimer = null;
                }

                // Locked because the timer thread reads and clears the same sum.
                synchronized (SwipeSendManager.class) {
                    mSeekValue += value;
                }
                mSeekTimer = new Timer();
                mSeekTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread. The sum is taken and cleared before the send.
                        final int seek;
                        synchronized (SwipeSendManager.class) {
                            seek = mSeekValue;
                            mSeekValue = 0;
                        }
                        sendSeekCommand(box, seek);
                    }
                }, AndroidGlobalConfig.getSwipeSeekDelay());
                break;
            case PAUSE:
                // A PAUSE is turned away while an earlier pause or play is still waiting for its
                // completion.
                if(!mPauseAllowed) {
                    return false;
                }
                sendPauseCommand(box, value);
                mPauseAllowed = false;
                break;
            case PLAY:
                // PLAY shares the pause gate, so a play and a pause can't be in flight at the same
                // time.
                if(!mPauseAllowed) {
                    return false;
                }
                sendPlayCommand(box);
                mPauseAllowed = false;
                break;
            case RESTART:
                // Restarts within 5000 ms of the last accepted one are turned away.
                if(!mRestartAllowed) {
                    return false;
                }
                sendRestartCommand();
                mRestartAllowed = false;
                // A new Timer per restart; its only task reopens the gate and ends the timer.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mRestartAllowed = true;
                        timer.cancel();
                    }
                }, BUFFER_TIMEOUT_RESTART);
                break;
            case VOLUME:
                break;
        }
        return true;
    }

    private static void sendRestartCommand() {
        // Nothing is sent for a restart.
    }

    /**
     * Lets callers see whether a PAUSE or PLAY would be accepted now.
     */
    public static boolean isPauseAllowed() {
        return mPauseAllowed;
    }

    /**
     * A position of 0 or less looks up the stored bookmark first; a positive position, in
     * milliseconds, is sent as given.
     */
    public static void send(Vod vod, Stb box, long position, final SwipeCallback callback) {
        mBox = box;
        if (box == null) {
            return;
        }
        initToast();
        if (position <= 0) {
            send(vod, callback);
        } else {
            send(vod, position, callback);
        }
    }

    /**
     * The broadcast's channel is resolved by its channel id before the send.
     */
    public static void send(EpgBroadcast broadcast, Stb box, long position, final SwipeCallback callback) {
        mBox = box;
        if (broadcast == null || box == null) {
            return;
        }
        initToast();

        EpgChannel channel = Epg.getChannel(broadcast.getChannelid());
        send(broadcast, channel, position, callback);
    }

    /**
     * A recording whose STB id matches the box is sent as it is. Otherwise the recording with the
     * same event PVR id is looked up on this box, and sendRecording returns if none is found. If
     * the ids differ and there is no event PVR id, nothing is sent and the callback is never
     * called.
     */
    public static void send(Recording recording, Stb box, AssetButtonsProxyWatchOption option, final SwipeCallback callback) {
        if (recording == null) {
            return;
        }

        if (recording.getStbId() != null && box != null && recording.getStbId().equals(box.getStbId())) {
            sendRecording(recording, box, option, callback);
        } else if (recording.getEventPvrId() != null) {
            Recording retryRec = RecordingsService.recordingByEventPvrId(recording.getEventPvrId(), box);
            sendRecording(retryRec, box, option, callback);
        }
    }

    /**
     * The position is passed on as the offset of the trailer send.
     */
    public static void send(String crid, String mediaId, Stb box, long position, final SwipeCallback callback) {
        mBox = box;
        if (box == null) {
            return;
        }
        initToast();
        send(crid, mediaId, position, callback);
    }

    public static void send(EpgChannel channel, Stb box, final SwipeCallback callback) {
        mBox = box;
        if (box == null) {
            return;
        }
        initToast();
        send(channel, callback);
    }

    /**
     * mBox is set only after the null check, so a null recording leaves the previous box in place.
     */
    private static void sendRecording(Recording recording, Stb box, AssetButtonsProxyWatchOption option, final SwipeCallback callback) {
        if (recording == null) {
            return;
        }
        mBox = box;
        initToast();

        // A planned recording has nothing to play yet, so its live channel is tuned instead.
        // Without an event channel, or one that matches no known channel, nothing is sent.
        if (!RecordingsHelper.isPlanned(recording)) {
            send(recording, option, callback);
        } else {
            if (recording.getEventChannel() == null) {
                return;
            }
            EpgChannel channel = Epg.getChannelFromStbName(recording.getEventChannel());
            if (channel == null) {
                return;
            }
            send(channel, callback);
        }
    }

    /**
     * Positive values skip forward and negative ones skip back by their magnitude. A net of 0
     * sends nothing. The value is in milliseconds, as the remote control adds it; the box skips
     * seconds.
     */
    private static void sendSeekCommand(Stb stb, int value) {
        // Milliseconds are truncated to seconds: -2500 skips back 2 s, and -999 sends a skip of 0
        // s. The empty completion means seeks never touch the toast, the callback or the gates.
        if (value > 0) {
            SendSwipeJob job = new SendSwipeJob(stb, SwipeRequestBody.buildSkipFwdRemoteAction(TimeUnit.MILLISECONDS.toSeconds(value))) {
                @Override
                public void onSwipeCompleted(boolean success) {
                }
            };
            job.run();
        } else if (value < 0) {
            SendSwipeJob job = new SendSwipeJob(stb, SwipeRequestBody.buildSkipBwdRemoteAction(TimeUnit.MILLISECONDS.toSeconds(-value))) {
                @Override
                public void onSwipeCompleted(boolean success) {
                }
            };
            job.run();
        }
    }

    /**
     * Each call builds a new toast from the swipe_toast layout with the "hold on" text. Tapping
     * the view hides it, and the "longer" text is scheduled.
     */
    private static void initToast() {
        if(!AndroidGlobalConfig.getRemoteControlEnabled()) {
            Context context = ApplicationContextProvider.getContext();
            mToast = Toast.makeText(context, null, Toast.LENGTH_LONG);

            mToastView = LayoutInflater.from(context).inflate(R.layout.swipe_toast, null);
            mToast.setView(mToastView);
            TextView tv = mToastView.findViewById(R.id.swipe_toast_text);
            if (tv != null) {
                tv.setText(Glossary.localizedString("default_swipe_status_hold_on"));
            }

            mToast.show();
            mToastView.setOnClickListener(SwipeSendManager::onToastClick);
            showALittleLonger();
        }

    }

    /**
     * Shows a second message on the toast when the swipe takes longer than sToastUpdateTime.
     */
    private static void showALittleLonger() {
        if(!AndroidGlobalConfig.getRemoteControlEnabled()) {
            final TextView tv = mToastView.findViewById(R.id.swipe_toast_text);
            // Kept in a field so that onSwipeCompleted and onToastClick can remove it before it
            // runs.
            mShowALittleLongerRunnable = () -> showLongerToastText(tv);
            tv.postDelayed(mShowALittleLongerRunnable, sToastUpdateTime);
        }

    }

    /**
     * Public so it can be posted through DispatchingRunnable kind 0. After onSwipeCompleted has
     * nulled mToast it does nothing.
     */
    public static void showLongerToastText(final TextView tv) {
        if (mToast == null) {
            return;
        }
        tv.setText(Glossary.localizedString("default_swipe_status_longer"));
        mToast.show();
    }

    /**
     * The toast work happens only when remote control is disabled. Success shows a separate "done"
     * toast, and on success or failure the pending "longer" runnable is removed and the toast
     * fields are cleared. The callback is then called on every outcome, if it is not null.
     */
    public static void onSwipeCompleted(boolean success, final SwipeCallback callback, SendSwipeJob.SwipeErrorHolder swipeErrorHolder) {

        if (!AndroidGlobalConfig.getRemoteControlEnabled()) {
            if (success) {
                Context context = ApplicationContextProvider.getContext();
                final Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
                View toastView = LayoutInflater.from(context).inflate(R.layout.swipe_toast, null);

                toast.setView(toastView);
                TextView tv = toastView.findViewById(R.id.swipe_toast_text);
                if (tv != null) {
                    tv.setText(Glossary.localizedString("default_swipe_status_done"));
                }

                toast.show();
            }
            if (mToastView != null) {
                mToastView.removeCallbacks(mShowALittleLongerRunnable);
                mShowALittleLongerRunnable = null;
                mToastView = null;
                mToast = null;
            }
        }

        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(swipeErrorHolder);
            }
        }
    }

    /**
     * Acts on the stored mToastView, not on the view passed in. The fields are left set, so
     * onSwipeCompleted still clears them later.
     */
    public static void onToastClick(final View view) {
        if (mToastView == null) {
            return;
        }
        mToastView.removeCallbacks(mShowALittleLongerRunnable);
        mToastView.setVisibility(View.GONE);
    }

    /**
     * The completion reopens the pause gate and posts PauseSwipeCompleted on the default EventBus.
     * It doesn't go through onSwipeCompleted, so no toast is shown and no callback is called.
     */
    private static void sendPauseCommand(Stb stb, int value) {
        SendSwipeJob job = new SendSwipeJob(stb, SwipeRequestBody.buildSwipeRemoteAction(SwipeRequestBody.SwipeRemoteAction.PAUSE)) {
            @Override
            public void onSwipeCompleted(boolean success) {
                mPauseAllowed = true;
                EventBus.getDefault().post(new PauseSwipeCompleted());
            }
        };
        job.run();
    }

    /**
     * Play completes like pause, including posting the same PauseSwipeCompleted event.
     */
    private static void sendPlayCommand(Stb stb) {
        SendSwipeJob job = new SendSwipeJob(stb, SwipeRequestBody.buildSwipeRemoteAction(SwipeRequestBody.SwipeRemoteAction.PLAY)) {
            @Override
            public void onSwipeCompleted(boolean success) {
                mPauseAllowed = true;
                EventBus.getDefault().post(new PauseSwipeCompleted());
            }
        };
        job.run();
    }

    /**
     * Each private send returns silently when mBox is null. The event and the job both use the box
     * held at the time of the call.
     */
    private static void send(EpgChannel channel, final SwipeCallback callback) {
        if (mBox == null) {
            return;
        }

        ClientEvent.createSwipeAction(ContentType.TN_LIVE, mBox.getHardwareType(), mBox.getCapabilities())
                .channelName(channel.getName())
                .channelShortName(channel.getStbuniquename())
                .stbMAC(mBox.getMacAddress())
                .submit();

        SendSwipeJob job = new SendSwipeJob(mBox, channel) {
            @Override
            public void onSwipeCompleted(boolean success) {
                SwipeSendManager.onSwipeCompleted(success, callback, getError());
            }
        };
        job.run();
    }

    private static void send(EpgBroadcast broadcast, EpgChannel channel, long position, final SwipeCallback callback) {
        if (mBox == null) {
            return;
        }

        // The content id joins crid and imiid with a comma. The millisecond position becomes whole
        // seconds for the event, so 90500 gives 90.
        ClientEvent.createSwipeAction(ContentType.TN_REPLAY, mBox.getHardwareType(), mBox.getCapabilities())
                .contentTitle(broadcast.getTitle())
                .contentId(broadcast.getCrid() + "," + broadcast.getImiid())
                .channelName(channel.getName())
                .channelShortName(channel.getStbuniquename())
                .stbMAC(mBox.getMacAddress())
                .playbackOffset((int) (position / 1000))
                .submit();

        SendSwipeJob job = new SendSwipeJob(mBox, broadcast, null, position) {
            @Override
            public void onSwipeCompleted(boolean success) {
                SwipeSendManager.onSwipeCompleted(success, callback, getError());
            }
        };
        job.run();
    }

    /**
     * The bookmark is fetched through a watchlist updater. On success its offset in seconds is
     * turned into milliseconds, so 120 becomes 120000. On failure 0 is used. Passing 0L picks the
     * positional overload, so there is no loop back here. The delegate reads mBox when it runs, so
     * a public send to another box in the meantime changes the target.
     */
    private static void send(Vod vod, final SwipeCallback callback) {
        if (mBox == null) {
            return;
        }

        Watchlist.createWatchlistItemUpdater(AssetClass.TN_VOD, vod.getLysisid())
                .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                    @Override
                    public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater updater, BookmarkItem bookmarkItem) {
                        vod.getLysisid();
                        long startOffset = 0;
                        if (bookmarkItem != null) {
                            startOffset = bookmarkItem.getOffset();
                        }
                        SwipeSendManager.send(vod, startOffset * 1000, callback);

                    }

                    @Override
                    public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater updater, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        vod.getLysisid();
                        SwipeSendManager.send(vod, 0L, callback);
                    }
                })
                .submit();


    }

    private static void send(Vod vod, long position, final SwipeCallback callback) {
        if (mBox == null) {
            return;
        }
        boolean isDownloadable = VodService.isPlayableOTT(vod) || VodService.isPlayableSTB(vod);

        // FVOD comes first. TVOD without SVOD is TVOD. SVOD is SVOD unless the asset also has TVOD
        // and is playable neither OTT nor on the STB, which makes it TVOD. With none of the three
        // flags the type stays null.
        ContentType contentType = null;
        if (vod.getFvod()) {
            contentType = ContentType.TN_FVOD;
        } else if (vod.getTvod() && !vod.getSvod()) {
            contentType = ContentType.TN_TVOD;
        } else if (vod.getSvod()) {
            if(!isDownloadable && vod.getTvod()) {
                contentType = ContentType.TN_TVOD;
            } else {
                contentType = ContentType.TN_SVOD;
            }
        }

        ClientEvent.createSwipeAction(contentType, mBox.getHardwareType(), mBox.getCapabilities())
                .contentTitle(vod.getTitle())
                .contentId(vod.getLysisid())
                .stbMAC(mBox.getMacAddress())
                .playbackOffset((int) (position / 1000))
                .submit();

        // A VOD job passes null for the broadcast, just as the replay job passes null for the VOD.
        SendSwipeJob job = new SendSwipeJob(mBox, null, vod, position) {
            @Override
            public void onSwipeCompleted(boolean success) {
                SwipeSendManager.onSwipeCompleted(success, callback, getError());
            }
        };
        job.run();
    }

    private static void send(final String contentId, final String title, long offset, final SwipeCallback callback) {
        if (mBox == null) {
            return;
        }

        // Trailers use TN_TRAILER, and the content id goes unchanged to both the event and the
        // job.
        ClientEvent.createSwipeAction(ContentType.TN_TRAILER, mBox.getHardwareType(), mBox.getCapabilities())
                .contentTitle(title)
                .contentId(contentId)
                .playbackOffset((int) offset)
                .stbMAC(mBox.getMacAddress())
                .submit();

        SendSwipeJob job = new SendSwipeJob(mBox, contentId) {
            @Override
            public void onSwipeCompleted(boolean success) {
                SwipeSendManager.onSwipeCompleted(success, callback, getError());
            }
        };
        job.run();
    }

    private static void send(Recording recording, AssetButtonsProxyWatchOption watchOption, final SwipeCallback callback) {
        if (mBox == null) {
            return;
        }

        // offset in seconds, taken from a custom bookmark
        int offset = 0;
        // Only a custom-bookmark watch option with a nonzero bookmark value gives an offset, in
        // milliseconds turned into seconds: 45000 becomes 45.
        if (watchOption == AssetButtonsProxyWatchOption.RECORDINGFROMCUSTOMBOOKMARK && watchOption.getBookmarkValue() != 0) {
            offset = (int) (watchOption.getBookmarkValue() / 1000);
        }

        EpgChannel channel = Epg.getChannelFromStbName(recording.getEventChannel());
        // When the channel can't be resolved only the event is skipped; the job still runs.
        if (channel != null) {
            SwipeActionEvent event = ClientEvent.createSwipeAction(ContentType.TN_REC, mBox.getHardwareType(), mBox.getCapabilities())
                    .contentTitle(recording.getEventTitle())
                    .contentId(recording.getEventCrid())
                    .channelName(channel.getName())
                    .channelShortName(channel.getStbuniquename());
            if (event != null) {
                // The offset is attached only when the bookmark object is present, so a present
                // bookmark with value 0 reports an offset of 0.
                if (watchOption == AssetButtonsProxyWatchOption.RECORDINGFROMCUSTOMBOOKMARK && watchOption.getBookmark() != null) {
                    event = event.playbackOffset(offset);
                }
                event.stbMAC(mBox.getMacAddress())
                        .submit();
            }
        }

        SendSwipeJob job = new SendSwipeJob(mBox, recording) {
            @Override
            public void onSwipeCompleted(boolean success) {
                SwipeSendManager.onSwipeCompleted(success, callback, getError());
            }
        };
        job.run();
    }

    /**
     * Called once per content send that completes, through onSwipeCompleted. Seek, pause and play
     * commands never call it.
     */
    public interface SwipeCallback {
        void onSuccess();

        void onFailure(SendSwipeJob.SwipeErrorHolder swipeErrorHolder);
    }
}
