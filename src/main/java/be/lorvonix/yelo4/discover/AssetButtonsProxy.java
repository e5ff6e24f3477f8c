/*
 * Decides which watch, record, trailer, watch-over and watch-movie buttons an asset detail view
 * shows, and what each does, for either a broadcast (EpgBroadcast with its recordings and channel)
 * or a Vod. The setData and setDataForRemoteControl calls fill the shared fields mShow, mRecs,
 * mVod, mChannel and mBoxes and set visibility and labels; the tap handlers read those fields, so
 * a setData call must come first. On a tap, the static getWatchOptions methods build one option
 * list per device: this device, each set-top box, and cast receivers treated as boxes. The handler
 * then either acts on the single option or opens SwipeDialog, whose callbacks play here through
 * PlayerHelper, cast through CastHelper, or hand over to a box through SwipeHandover.
 */
package be.lorvonix.yelo4.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.media.MediaRouter;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.bookmark.BookmarkHelper;
import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.CapabilitiesEnum;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.StreamingProtocol;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistBookmarkViewState;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingDialogUtil;
import be.lorvonix.yelo4.events.PlanRecordingDialogEvent;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.PhonePlayerActivity;
import be.lorvonix.yelo4.player.PipPlayerActivity;
import be.lorvonix.yelo4.player.PlayerActivity;
import be.lorvonix.yelo4.player.utils.CastHelper;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.remotecontrol.RemoteControlActivity;
import be.lorvonix.yelo4.swipe.SwipeDialog;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.AccessibilityHelper;

import com.google.android.gms.cast.CastDevice;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xml.sax.XMLReader;

public class AssetButtonsProxy {
    private final String TAG = "AssetButtonsProxy";
    /**
     * Broadcast shown by the buttons. setData stores it even when null. The record, replay, live
     * and recording paths read it, and onRecordButtonClicked does nothing while it is null.
     */
    private EpgBroadcast  mShow;
    public  boolean       mWatchableOnThisDevice = true;  // false means watching is handed over to a box
    /**
     * Recordings found for mShow's event PVR id. Only element 0 decides the record button's label
     * and action and the target of the three confirm handlers; when watching on a box, the
     * recording is matched by set-top-box id.
     */
    private ArrayList<Recording> mRecs;
    /**
     * Asset for the VOD and trailer paths. Only the Vod overload of setDataForRemoteControl
     * assigns it, and when it is non-null the watch button prefers it over mShow.
     */
    private Vod                  mVod;
    /**
     * Channel of mShow. It feeds the show watch options, the live and replay handovers, and the
     * alpha of the watch-over button, so it must be set before setWatchoverButtonVisible runs.
     */
    public  EpgChannel    mChannel;
    /**
     * Set-top boxes known to the device handler at the last setData call. The phone watch path
     * uses it to allow a direct handover only when exactly one box exists, and
     * setWatchButtonVisible hides the button when it is empty and this device cannot play.
     */
    public  ArrayList<Stb> mBoxes;
    /**
     * Digibox count from DeviceService. The private setDataForRemoteControl only changes record
     * button visibility when this is above zero.
     */
    public  int            mTotalBoxCount;

    /**
     * Root of the button views. It stays null when the constructor gets null, and then every
     * visibility and wiring method returns early.
     */
    private ViewGroup mButtonsView;

    private Button mWatchButton;
    private ViewGroup mRecordContainer;
    private Button mRecordButton;
    /**
     * setRecordButtonVisible always hides this overlay; only the progress bar shows the busy
     * state.
     */
    private View mRecordButtonBusyOverlay;
    private View mRecordButtonBusyProgressbar;
    private View mWatchButtonBusyProgressbar;
    private Button mTrailerButton;
    private Button mWatchMovieButton;

    private TextView mSubscriptionTextView;

    private Button mWatchOverButton;

    /**
     * Looks up every button view once and sets the localized labels. A null root leaves all view
     * fields null, so the object still exists but every UI method does nothing. Any of the lookups
     * may return null when the layout lacks that view, which is why each use checks first.
     */
    public AssetButtonsProxy(ViewGroup buttonsView) {
        if (buttonsView == null) return;
        mButtonsView = buttonsView;
        mWatchButton               = mButtonsView.findViewById(R.id.discover_asset_buttons_watch);
        mRecordContainer           = mButtonsView.findViewById(R.id.discover_asset_buttons_record_layout);
        mRecordButton              = mButtonsView.findViewById(R.id.discover_asset_buttons_record);
        mRecordButtonBusyOverlay   = mButtonsView.findViewById(R.id.discover_asset_buttons_record_busy_overlay);
        mRecordButtonBusyProgressbar   = mButtonsView.findViewById(R.id.discover_asset_buttons_record_busy_progressbar);
        mWatchButtonBusyProgressbar   = mButtonsView.findViewById(R.id.discover_asset_buttons_watch_busy_progressbar);
        mTrailerButton             = mButtonsView.findViewById(R.id.discover_asset_buttons_trailer);
        if (mTrailerButton != null) mTrailerButton.setText(Glossary.localizedString("default_action_trailer"));
        mWatchMovieButton             = mButtonsView.findViewById(R.id.discover_asset_buttons_watchmovie);
        if (mWatchMovieButton != null) mWatchMovieButton.setText(Glossary.localizedString("default_action_watch_movie"));

        mSubscriptionTextView      = mButtonsView.findViewById(R.id.discover_asset_buttons_subscription);
        mWatchOverButton = mButtonsView.findViewById(R.id.discover_asset_buttons_watchover);
        if (mWatchOverButton != null) {
            mWatchOverButton.setText(Glossary.localizedString("default_swipe_watchover_action"));
        }


    }

    /**
     * The static on... methods take the instance as their first argument and forward to private
     * handlers. Listener objects built with this instance (AssetButtonsClickListener,
     * AssetButtonsDialogClickListener) can reach those handlers through them.
     */
    public static void onUnplanRecordingConfirmed(AssetButtonsProxy instance, DialogInterface dialog, int which) {
        instance.unplanRecordingConfirmed(dialog, which);
    }

    public static void onTrailerButtonClicked(AssetButtonsProxy instance, Button button, YeloActivity activity, View view) {
        instance.onTrailerButtonClicked(button, activity, view);
    }

    public static void onWatchMovieButtonTapped(AssetButtonsProxy instance,
                                              Button button,
                                              YeloActivity activity,
                                              View view) {
        instance.onWatchMovieButtonTapped(button, activity, view);
    }

    public static void onWatchButtonClicked(AssetButtonsProxy instance, Button button,
                                             YeloActivity activity,
                                             View view) {
        instance.onWatchButtonClicked(button, activity, view);
    }

    public static void onDeleteRecordingConfirmed(AssetButtonsProxy instance, DialogInterface dialog, int which) {
        instance.deleteRecordingConfirmed(dialog, which);
    }

    public static void onStopRecordingConfirmed(AssetButtonsProxy instance, DialogInterface dialog, int which) {
        instance.stopRecordingConfirmed(dialog, which);
    }

    public static void onWatchoverButtonTapped(AssetButtonsProxy instance,
                                                Button button,
                                                YeloActivity activity,
                                                View view) {
        instance.onWatchoverButtonTapped(button, activity, view);
    }

    public static void onRecordButtonTapped(AssetButtonsProxy instance,
                                             YeloActivity activity,
                                             View view) {
        instance.onRecordButtonTapped(activity, view);
    }

    /**
     * Stop, unplan and delete all confirm with the same call on the first recording. They differ
     * only in the dialog that led here: codes 0, 1 and 2 in onRecordButtonClicked. mRecs must
     * still be non-empty when the user confirms.
     */
    private void stopRecordingConfirmed(DialogInterface dialog, int which) {
        AssetButtonProxyDialogListener.onPositiveButtonClicked(mRecs.get(0));
    }

    private void unplanRecordingConfirmed(DialogInterface dialog, int which) {
        AssetButtonProxyDialogListener.onPositiveButtonClicked(mRecs.get(0));
    }

    private void deleteRecordingConfirmed(DialogInterface dialog, int which) {
        AssetButtonProxyDialogListener.onPositiveButtonClicked(mRecs.get(0));
    }

    private void onRecordButtonTapped(YeloActivity activity, View view) {
        onRecordButtonClicked(activity);
    }

    private void onTrailerButtonClicked(Button button,
                                        YeloActivity activity,
                                        View view) {
        // Logs the tap with the button's current text as title before anything else, so the event
        // is sent even if playback later does nothing.
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/trailer-tapped").uiControlTitle(button.getText().toString()).submit();
        // The trailer variant of getWatchOptions ignores the box. Every pair therefore gets the
        // same list: TRAILER when the trailer is offered over DASH, otherwise nothing.
        ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> allDeviceWatchOptions = getWatchOptionsForAllDevices(mVod, true);

        int totalOptions = 0;
        if (allDeviceWatchOptions != null) {
            for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> optionsForDevice : allDeviceWatchOptions) {
                totalOptions += optionsForDevice.second.size();
            }
        }

        // With the DASH trailer, no boxes and no cast devices there is 1 option; without DASH
        // there are 0. Both cases play on this device at once. With two boxes the total is 3 and
        // the dialog opens.
        if (totalOptions < 2) {
            onWatchTrailerOnThisDevice(activity);
            return;
        }

        SwipeDialog.show(activity,
                allDeviceWatchOptions,
                Glossary.localizedString("default_swipe_watch_asset_trailer"),
                                    true,
                                    new SwipeDialog.IDeviceListener() {
            @Override
            public void onBoxSelected(Stb box, AssetButtonsProxyWatchOption option) {
                // The dialog may report a box with no value. Only a non-null box with a Vod hands
                // over the trailer by its crid.
                if (box == null) return;
                if (mVod != null) {
                    SwipeHandover.getInstance()
                            .setTrailerCrid(mVod.getLysisid())
                            .handOverToRemoteControlFromButtons(activity, box, null);
                }
            }

            @Override
            public void onCastSelected(AssetButtonsProxyWatchOption option,
                                       CastDevice device) {
                onWatchTrailerOnCast(activity, device);
            }

            @Override
            public void onDeviceSelected(AssetButtonsProxyWatchOption option) {
                onWatchTrailerOnThisDevice(activity);
            }

            @Override
            public void onOptionSelected(String value) {
                ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/trailer-tapped", value);
            }
        });
    }

    private void onWatchoverButtonTapped(Button button,
                                         YeloActivity activity,
                                         View view) {
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped").uiControlTitle(button.getText().toString()).submit();
        onWatchoverButtonClicked(activity);
    }

    private void onWatchMovieButtonTapped(Button button,
                                                                YeloActivity activity,
                                                                View view) {
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped").uiControlTitle(button.getText().toString()).submit();
        onWatchMovieButtonClicked(activity);
    }
    /**
     * Returns true so the menu system treats the click as consumed; the menu item runs the same
     * record flow as the record button.
     */
    private boolean onMenuItemTapped(FragmentActivity                 activity,
                                                                    MenuItem item) {
        onRecordButtonClicked(activity);
        return true;
    }

    /**
     * Picks the watch target. Here "optionsForStb" counts every option on every device, including
     * this one; deviceCountThatCanSwipe counts only options on pairs with a box, including cast
     * boxes. The rest of the method branches on these two counts and on whether another stream is
     * already playing.
     */
    private void onWatchButtonClicked(final Button button,
                                      final YeloActivity activity,
                                      final View view) {
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped").uiControlTitle(button.getText().toString()).submit();

        ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> allDeviceWatchOptions = null;
        String title = null;

        if (mVod != null) {
            allDeviceWatchOptions = getWatchOptionsForAllDevices(mVod);
            title = mVod.getAssettype();
        } else if (mShow != null) {
            allDeviceWatchOptions = getWatchOptionsForAllDevices(mRecs, mShow, mChannel, null);
        }

        boolean doNotShowSwipeIfStreaming = false;
        int deviceCountThatCanSwipe = 0;
        int optionsForStb = 0;
        Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> optionsForStbOnly = null;

        // Example: this device has [VOD] and one box has [] gives optionsForStb 1,
        // deviceCountThatCanSwipe 0, and optionsForStbOnly points at this device's pair.
        if (allDeviceWatchOptions != null) {
            for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> optionsForDevice : allDeviceWatchOptions) {
                if (optionsForDevice.first != null) {
                    deviceCountThatCanSwipe  += optionsForDevice.second.size();
                }
                optionsForStb+= optionsForDevice.second.size();
                // Holds the last pair with any options. It names the right device only when
                // optionsForStb is 1, which is the only case where it is used.
                if (optionsForDevice.second.size() > 0) optionsForStbOnly = optionsForDevice;
            }
        }

        // Handle tablets
        if (!isPhone) {
            // Exactly 1 option: watch directly
            if (optionsForStb == 1 && optionsForStbOnly != null) {
                // On tablets a single option is always acted on directly: here if this device may
                // play, otherwise by handing over to that pair's box. onSwipeBoxSelected does
                // nothing when that pair's box is null.
                if (mWatchableOnThisDevice) {
                    onWatchOnThisDevice(activity,
                            optionsForStbOnly.second.get(0));
                } else {
                    onSwipeBoxSelected(activity,
                            optionsForStbOnly.first,
                            optionsForStbOnly.second.get(0));
                }
                return;
            }
        }

        // Handle phones
        if (isPhone) {
            // Exactly 1 option: watch directly
            if (optionsForStb == 1 && optionsForStbOnly != null) {
                if (mWatchableOnThisDevice) {
                    onWatchOnThisDevice(activity, optionsForStbOnly.second.get(0));
                    return;
                } else if (mBoxes != null && mBoxes.size() == 1) {
                    onSwipeBoxSelected(activity, optionsForStbOnly.first, optionsForStbOnly.second.get(0));
                    return;
                }
            }
        }

        // Another stream is active right now
        boolean streaming = PlayerHelper.isStreaming(1) || PlayerHelper.isStreaming(2) || PlayerHelper.isStreaming(3);
        // When something is already streaming and no box can take over, the tap is ignored and no
        // dialog opens.
        if (deviceCountThatCanSwipe == 0 && streaming) {
            return;
        }

        // The dialog gets a flag when the same VOD or the same replayed show is already the active
        // stream; otherwise the flag stays false.
        if (streaming) {
            if (mVod != null && PlayerHelper.isStreaming(3)) {
                doNotShowSwipeIfStreaming = PlayerHelper.isPlayingVodStream(mVod);
            } else if (mShow != null) {
                doNotShowSwipeIfStreaming = PlayerHelper.isShowBeingStreamedInReplay(mShow);
            }
        }
        // For a show, title stays null; for a Vod it is the asset type. Each dialog callback maps
        // to the matching play, cast or handover method.
        SwipeDialog.show(activity, allDeviceWatchOptions, title, true, new SwipeDialog.IDeviceListener() {
            @Override
            public void onBoxSelected(Stb box, AssetButtonsProxyWatchOption option) {
                onSwipeBoxSelected(activity, box, option);
            }

            @Override
            public void onCastSelected(AssetButtonsProxyWatchOption option, CastDevice device) {
                onWatchOnCast(activity, option, device);
            }

            @Override
            public void onDeviceSelected(AssetButtonsProxyWatchOption option) {
                onWatchOnThisDevice(activity, option);
            }

            @Override
            public void onOptionSelected(String value) {
                ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped", value);
            }
        }, doNotShowSwipeIfStreaming);
    }

    /**
     * Every cast starts at position 0. The option decides the stream type, and each branch returns
     * so that only one stream starts.
     */
    private void onWatchOnCast(YeloActivity activity, AssetButtonsProxyWatchOption option, CastDevice device) {
        if (activity == null) return;

        if (option == AssetButtonsProxyWatchOption.VOD && mVod != null) {
            CastHelper.startVodStream(activity, mVod, device, 0L);
            return;
        }

        if (option == AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK
                || option == AssetButtonsProxyWatchOption.RECORDINGFROMSTART) {
            if (mRecs != null && mRecs.size() > 0) {
                // Both recording options cast the first recording; the bookmark variant is not
                // passed on here.
                CastHelper.startRecordingStream(activity, mRecs.get(0), mShow, 0L, device);
            }
            return;
        }

        if (option == AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK
                || option == AssetButtonsProxyWatchOption.REPLAYFROMSTART) {
            if (mShow != null) {
                CastHelper.startReplayStream(activity, mShow, 0L, device, true);
            }
            return;
        }

        if (option == AssetButtonsProxyWatchOption.LIVE) {
            // Live needs mShow; the channel is looked up again from the show's channel id instead
            // of using mChannel.
            if (mShow.getChannelid() != null) {
                CastHelper.startLiveStream(activity, Epg.getChannel(mShow.getChannelid()), null, device);
            }
            return;
        }
}

    /**
     * Plays on this device for the chosen option, mirroring onWatchOnCast but through PlayerHelper
     * with this proxy passed along. A null activity does nothing.
     */
    private void onWatchOnThisDevice(YeloActivity    activity,
                                     AssetButtonsProxyWatchOption option) {
        if (activity == null) return;
        // Expands the app bar, if the activity has one, before any stream starts.
        AppBarLayout appbar = activity.findViewById(R.id.appbar);
        if (appbar != null) {
            appbar.setExpanded(true);
        }

        if (option == AssetButtonsProxyWatchOption.VOD && mVod != null) {
            PlayerHelper.startVodStream(activity, mVod, this);
            return;
        }

        if (option == AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK
                || option == AssetButtonsProxyWatchOption.RECORDINGFROMSTART) {
            // Only the first recording is played; an empty or null list starts nothing.
            if (mRecs != null && mRecs.size() > 0) {
                PlayerHelper.startRecordingStream(activity, mRecs.get(0), mShow, this);
            }
            return;
        }

        if (option == AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK
            || option == AssetButtonsProxyWatchOption.REPLAYFROMSTART) {
            if (mShow != null) {
                if (option == AssetButtonsProxyWatchOption.REPLAYFROMSTART) {
                    PlayerHelper.startReplayStream(activity, mShow, this, 0L, true);
                } else {
                    PlayerHelper.startReplayStream(activity, mShow, this, 0L, true);
                }
            }
            return;
        }

        if (option == AssetButtonsProxyWatchOption.LIVE) {
            if (mShow.getChannelid() != null) {
                PlayerHelper.startLiveStream(activity, Epg.getChannel(mShow.getChannelid()), AssetButtonsProxy.this, false, true);
            }
            return;
        }
    }

    /**
     * activity is the YeloActivity holding the buttons (the player or the remote control).
     */
    private void onWatchTrailerOnCast(Activity activity, CastDevice device) {
        CastHelper.startTrailer((YeloActivity)activity,
                                device,
                                mVod,
                                0L);
    }

    /**
     * Chooses the trailer player by platform. From API level 26 (Build.VERSION_CODES.O) a
     * PipPlayerActivity opens. Below that, phones and users with accessibility settings on get
     * PhonePlayerActivity. Everyone else plays in the current activity.
     */
    private void onWatchTrailerOnThisDevice(Activity activity) {

        if (activity == null) return;
        if (mButtonsView == null) return;
        // Show trailer as floating window
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(activity,
                    PipPlayerActivity.class);
            // Extras are added only when a Vod is set; without one the activity still starts, with
            // no trailer data.
            if (mVod != null)  {
                intent.putExtra("trailertitle", mVod.getTitle());
                intent.putExtra("trailercrid", mVod.getLysisid());
                intent.putExtra("trailervodid", mVod);
            }
            activity.startActivity(intent);
            return;
        }

        // Phones and accessibility users get the phone player activity
        boolean isPhone = mButtonsView.getResources().getBoolean(R.bool.isPhone);
        // The isPhone flag comes from the buttons view's resources here, not from BoolResourceUtil
        // as in onWatchButtonClicked.
        if (isPhone || AccessibilityHelper.isAccessibilitySettingsOn(activity)) {
            Intent intent = new Intent(activity,
                                                                                    PhonePlayerActivity.class);
            if (mVod != null)  {
                intent.putExtra("trailertitle", mVod.getTitle());
                intent.putExtra("trailercrid", mVod.getLysisid());
                intent.putExtra("trailervodid", mVod);
            }
            activity.startActivity(intent);

            return;
        }


        // On this path the activity must be a PlayerActivity, because it is cast without a check.
        if (mVod != null) PlayerHelper.startTrailer((PlayerActivity)activity,
                                                    mVod);
    }


    /*
     * setButtonsFunctionality()
     * Sets functions for the buttons.
     */

    private void setButtonsFunctionality(final YeloActivity activity) {
        // Wires the buttons in a fixed order and stops at the first view that is missing. A
        // missing watch button skips everything; a missing record button skips the trailer,
        // watch-over and watch-movie buttons; a missing trailer button skips the last two.
        if (activity == null) return;
        if (mButtonsView == null) return;
        // Set the functionality for the watch button regardless of visibility
        Button watchButton = mButtonsView.findViewById(R.id.discover_asset_buttons_watch);
        if (watchButton == null) return;
        // The watch button gets listener code 0 through setWatchbuttonClickListener. It is wired
        // whether or not it is visible, so later visibility changes need no rewiring.
        setWatchbuttonClickListener(watchButton, activity);

        // Set the functionality for the record button regardless of visibility
        Button recordButton = mButtonsView.findViewById(R.id.discover_asset_buttons_record);

        if (recordButton == null) return;

        recordButton.setOnClickListener(view -> onRecordButtonTapped(activity, view));

        Button trailerButton = mButtonsView.findViewById(R.id.discover_asset_buttons_trailer);

        if (trailerButton == null) return;

        // Codes 1, 2 and 3 passed here, and 0 for the watch button, tell the shared
        // AssetButtonsClickListener type which button it serves.
        trailerButton.setOnClickListener(
                                            new AssetButtonsClickListener(this, trailerButton, activity, 1)
                                            );
        Button watchoverButton = mButtonsView.findViewById(R.id.discover_asset_buttons_watchover);
        if (watchoverButton != null) {
            watchoverButton.setText(Glossary.localizedString("default_swipe_watchover_action"));
            watchoverButton.setOnClickListener(
                    new AssetButtonsClickListener(this, watchoverButton, activity, 2)
            );
        }

        Button watchMovieButton = mButtonsView.findViewById(R.id.discover_asset_buttons_watchmovie);
        if (watchMovieButton != null) {
            watchMovieButton.setText(Glossary.localizedString("default_action_watch_movie"));
            watchMovieButton.setOnClickListener(
                    new AssetButtonsClickListener(this, watchMovieButton, activity, 3)
            );
        }
    }

    /**
     * Refreshes the label from the current mRecs state; call it after mRecs changes.
     */
    private void setRecordButtonText() {
        if (mButtonsView == null) return;
        Button recordButton = mButtonsView.findViewById(R.id.discover_asset_buttons_record);
        if (recordButton != null) recordButton.setText(buildRecordButtonText());
    }

    private void setTrailerButtonVisible(boolean visible) {
        if (mButtonsView == null) return;
        if (mTrailerButton == null) return;
        mTrailerButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setWatchoverButtonVisible(boolean visible) {
        if (mButtonsView == null) return;
        if (mWatchOverButton == null) return;
        mWatchOverButton.setVisibility(visible ? View.VISIBLE : View.GONE);

        // When visible, the button is dimmed to 0.3 alpha if there is no channel or the user is
        // not replay-entitled for it. It stays clickable either way.
        if (visible) {
            if (mChannel != null && Epg.isUserReplayEntitledForChannel(mChannel)) {
                mWatchOverButton.setAlpha(1);
            } else {
                mWatchOverButton.setAlpha(0.3f);
            }
        }
    }

    /**
     * Hides all five buttons. Passing false to setWatchButtonVisible skips its option counting, so
     * the empty text is never used.
     */
    public void hideButtons() {
        setWatchButtonVisible(false, "");
        setTrailerButtonVisible(false);
        setWatchoverButtonVisible(false);
        setRecordButtonVisible(false);
        setWatchMovieButtonVisible(false);
    }

    /**
     * Runs one of four flows based on the first recording. With no recording it opens the plan
     * dialog; if it is recording now, it asks to stop; if it is pending or pending-conflict, it
     * asks to unplan; otherwise it asks to delete. buildRecordButtonText uses the same checks in
     * the same order, so the label matches the action.
     */
    public void onRecordButtonClicked(FragmentActivity activity) {
        if (mShow == null || activity == null) return;
        // Ignores the tap while a recording change for this event is in progress, so two changes
        // never overlap.
        if (RecordingsService.getRecordingBeingChanged(mShow.getEventpvrid())) return;

        if (mRecs == null || mRecs.size() == 0) { // record show

            DetailRecordingDialogUtil.showRecordTVShowDialog( /* EpgBroadcast */mShow,
                    activity,
                    getRecordButtonText());
            // The event is posted right after the dialog is shown, for any subscriber of the
            // default EventBus.
            EventBus.getDefault().post(new PlanRecordingDialogEvent());

        } else if (RecordingsHelper.isBeingRecorded(mRecs.get(0))) {  // stop recording

            YeloAlertDialog.with(activity)
                    .setTitle(Glossary.localizedString("default_recording_stop_title"))
                    .setMessage(Glossary.localizedString("default_recording_stop_subtitle"))
                    .setPositiveButton(Glossary.localizedString("default_recording_confirmation_yes"),
                            new AssetButtonsDialogClickListener(this, 0)
                    )
                    .setNegativeButton(Glossary.localizedString("default_recording_confirmation_no"), null)
                    .show();
            // Each branch logs its own path, with the record button's current label as the control
            // title.
            ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/record/stop").uiControlTitle(getRecordButtonText()).submit();
        } else if (RecordingRecordingState.TN_PENDING.equals(mRecs.get(0).getRecordingState()) || RecordingRecordingState.TN_PENDING_CONFLICT.equals(mRecs.get(0).getRecordingState())) {

            YeloAlertDialog.with(activity)
                    .setTitle(Glossary.localizedString("default_recording_unplan_title"))
                    .setMessage(Glossary.localizedString("default_recording_unplan_subtitle"))
                    .setPositiveButton(Glossary.localizedString("default_recording_confirmation_yes"),
                            new AssetButtonsDialogClickListener(this, 1)
                    )
                    .setNegativeButton(Glossary.localizedString("default_recording_confirmation_no"), null)
                    .show();
            ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/record/cancel").uiControlTitle(getRecordButtonText()).submit();
        } else {
            YeloAlertDialog.with(activity)
                    .setTitle(Glossary.localizedString("default_recordings_delete_single_title"))
                    .setMessage(Glossary.localizedString("default_recordings_delete_single_info"))
                    .setPositiveButton(
                            Glossary.localizedString("default_recording_confirmation_yes"),
                            new AssetButtonsDialogClickListener(this, 2)
                            )
                    .setNegativeButton(Glossary.localizedString("default_recording_confirmation_no"), null)
                    .show();
            ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/record/remove").uiControlTitle(getRecordButtonText()).submit();
        }
    }

    /**
     * Hands playback over to a box for the chosen option; a null box does nothing. Every branch
     * builds the handover by chaining setters on the object from SwipeHandover.getInstance().
     */
    public void onSwipeBoxSelected(Activity activity, Stb box, AssetButtonsProxyWatchOption option) {

        if (box != null) {
            if (option == AssetButtonsProxyWatchOption.VOD && mVod != null) {
                SwipeHandover.getInstance()
                        .setVodId(mVod.getLysisid())
                        .handOverToRemoteControlFromButtons(activity, box, null);
            } else if (option == AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK
                    || option == AssetButtonsProxyWatchOption.RECORDINGFROMSTART) {
                if (mRecs != null) {
                    // Every recording whose set-top-box id matches the chosen box triggers its own
                    // handover.
                    for (Recording rec:mRecs) {
                        if (rec.getStbId() != null && rec.getStbId().equals(box.getStbId())) {
                            SwipeHandover handover = SwipeHandover.getInstance().setRecording(rec);
                            // Only the from-start option forces bookmark 0; the bookmark option
                            // leaves the bookmark unset on the handover.
                            if (option == AssetButtonsProxyWatchOption.RECORDINGFROMSTART ) {
                                handover.setBookmark(0L);
                            }
                            handover.handOverToRemoteControlFromButtons(activity, box, null);
                        }
                    }
                }
            } else if (option == AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK
                || option == AssetButtonsProxyWatchOption.REPLAYFROMSTART) {
                if (mShow != null) {
                   // Asks the watchlist for the replay bookmark first. The handover happens only
                   // in its success or failure callback, so it is delayed until the request ends.
                   Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, mShow.getCridImii())
                           .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                               @Override
                               public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater updater, BookmarkItem bookmarkItem) {
                                   mShow.getCrid();
                                   // The stream offset from the bookmark is multiplied by 1000
                                   // before it is passed. Example: an offset of 90 becomes 90000;
                                   // the from-start option always uses 0.
                                   SwipeHandover.getInstance()
                                           .setShow(mShow)
                                           .setBookmark(option == AssetButtonsProxyWatchOption.REPLAYFROMSTART ? 0L : (BookmarkHelper.getStreamOffset(bookmarkItem, mShow) * 1000))
                                           .handOverToRemoteControlFromButtons(activity, box, null);
                               }

                               @Override
                               public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater u, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                                   mShow.getCrid();
                                   // If the bookmark request fails, the replay still hands over,
                                   // starting from 0.
                                   SwipeHandover.getInstance()
                                           .setShow(mShow)
                                           .setBookmark(0L)
                                           .handOverToRemoteControlFromButtons(activity, box, null);
                               }
                           })
                           .submit();
                }
            } else if (option == AssetButtonsProxyWatchOption.LIVE) {
                // Live handover passes mChannel and mShow and sets no bookmark.
                SwipeHandover.getInstance()
                        .setChannel(mChannel)
                        .setShow(mShow)
                        .handOverToRemoteControlFromButtons(activity, box, null);
            }
        }
    }

    /**
     * Acts only inside a RemoteControlActivity, passing the stored button; in any other activity
     * the tap does nothing.
     */
    public void onWatchMovieButtonClicked(Activity activity) {
        if (activity instanceof RemoteControlActivity) ((RemoteControlActivity)activity).onClicked(mWatchMovieButton);
    }

    public void onWatchoverButtonClicked(Activity activity) {
        if (activity instanceof RemoteControlActivity) ((RemoteControlActivity)activity).onClicked(mWatchOverButton);
    }

    /*
     * setData
     * Sets the show and updates the record menu item.
     * @param show The show whose availability is to be determined
     */

    public void setData(final EpgBroadcast show,
                        MenuItem item,
                        final FragmentActivity activity) {
        // A null activity leaves every field untouched. After that, mShow and the watchable flag
        // are reset before the null-show and null-item checks, so those early returns still clear
        // the old state.
        if (activity == null) return;
        mShow = show; // even if the show is null
        mWatchableOnThisDevice = true;
        if (show == null) return;
        if (item == null) return;
        // Boxes and the box count are fetched on each call, since the device list can change
        // between shows.
        mBoxes          = Device.createDeviceHandler().stbs();
        mTotalBoxCount = DeviceService.getDigiboxCount(true, false);
        EpgChannel epgChannel = Epg.getChannel(show.getChannelid());
        ArrayList<Stb> boxes = mBoxes;

        // No boxes: no recording available
        if (boxes.isEmpty()) {
            // Without boxes the record menu item is hidden, and mRecs and the listener are left as
            // they were.
            item.setVisible(false);
            return;
        }

        // Find recording on any box
        mRecs = RecordingsService.recordingsByEventPvrId( /* eventPvrId */ mShow.getEventpvrid());

        // The record item appears only for a live show with no recording yet, on a channel the
        // user is entitled to. Any existing recording or a non-live show hides it.
        if (Epg.isLive(mShow) && (mRecs == null || mRecs.isEmpty())) {
            item.setVisible(epgChannel != null && Epg.isChannelPartOfUserEntitlements(epgChannel));
        } else {
            item.setVisible(false);
        }

        // The listener is set even when the item was just hidden.
        item.setOnMenuItemClickListener(menuItem -> onMenuItemTapped(activity, menuItem));
    }

    /**
     * Example: an empty list gives the record label; a first recording in TN_PENDING_CONFLICT
     * gives "do not record"; a finished one gives delete.
     */
    private String buildRecordButtonText() {
        if (mRecs == null || mRecs.size() == 0) return Glossary.localizedString("default_epg_action_record");
        if (RecordingsHelper.isBeingRecorded(mRecs.get(0))) {  // stop record
            return   Glossary.localizedString("default_epg_action_stop_recording");
        } else     if (RecordingRecordingState.TN_PENDING.
                equals(mRecs.get(0).getRecordingState()) || RecordingRecordingState.TN_PENDING_CONFLICT.equals(mRecs.get(0).getRecordingState())) {

            return Glossary.localizedString("default_epg_action_do_not_record");

        } else {
            return Glossary.localizedString("default_recording_action_delete");
        }
    }

    /**
     * Vod setup: hides every button, optionally shows only the watch-movie button, then wires
     * listeners. mShow keeps its earlier value.
     */
    public void setDataForRemoteControl(Vod vod, boolean showMovieButton, YeloActivity activity) {
        mVod = vod;
        hideButtons();
        if (showMovieButton) {
            setWatchMovieButtonVisible(true);
        }
        setButtonsFunctionality(activity);
    }

    /*
     * setDataForRemoteControl()
     * Gets the data needed to determine button functionality.
     * @param show The show whose availability is to be determined
     */

    public void setDataForRemoteControl(final EpgBroadcast show,
                                        boolean data_is_available,
                                        boolean recordEnabled,
                                        final YeloActivity activity) {
        // When data_is_available is false, recordings are looked up and the record button is set
        // up, labelled and wired. Either way the watch, trailer and movie buttons are then hidden
        // and only watch-over is evaluated.
        if (!data_is_available) {
            ArrayList<Recording> recs = RecordingsService.recordingsByEventPvrId( /* eventPvrId */ show.getEventpvrid());
            setDataForRemoteControl(show, recs, recordEnabled, activity);
            setRecordButtonText();
            setButtonsFunctionality(activity);

        }
        setWatchButtonVisible(false, "");
        setTrailerButtonVisible(false);
        setWatchMovieButtonVisible(false);
        // mChannel is set before setWatchoverButtonVisible because that method reads it to choose
        // the button's alpha.
        mChannel =  Epg.getChannel(show.getChannelid());
        boolean     playable_stb = Epg.isPlayableSTB(show);

        setWatchoverButtonVisible(playable_stb);
    }

    /**
     * Stores the show and recordings before the activity check, so the fields change even when the
     * activity is null.
     */
    private void setDataForRemoteControl(EpgBroadcast show,
                                         ArrayList<Recording> recs,
                                         boolean recordEnabled,
                                         YeloActivity activity) {
        mShow = show;
        mRecs = recs;
        mWatchableOnThisDevice = true;
        // The first recording, if any, decides whether the record button may show even on a
        // channel the user is not entitled to.
        Recording recording = (recs != null && recs.size() > 0) ? mRecs.get(0) : null;
        if (activity == null) return;

        // A disabled record feature hides the button and skips the channel and box lookups, so
        // mChannel and mBoxes keep their old values.
        if (!recordEnabled) {
            setRecordButtonVisible(false);
            return;
        }

        mChannel = Epg.getChannel(show.getChannelid());
        ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();
        mTotalBoxCount = DeviceService.getDigiboxCount(true, false);
        // Copies the box list and turns a null result into an empty list, so later size checks on
        // mBoxes need no null test.
        mBoxes = boxes != null ? new ArrayList<>(boxes) : new ArrayList<>();
        boolean channelEntitled = mChannel != null && Epg.isChannelPartOfUserEntitlements(mChannel);

        // With zero digiboxes the record button's visibility is left unchanged.
        if (mTotalBoxCount > 0) {
            setRecordButtonVisible(recording != null || channelEntitled);
        }
    }

    /**
     * Visibility depends on the caller's flag, at least one box, and whether a change for this
     * event is in progress. The layout views must all exist, or nothing changes.
     */
    public void setRecordButtonVisible(boolean visible) {
        if (mButtonsView == null || mRecordContainer == null || mRecordButtonBusyOverlay == null || mRecordButtonBusyProgressbar == null) return;

        ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();

        boolean boxCountOk = visible && boxes.size() >= 1;

        boolean recordingBusy = mShow != null && RecordingsService.getRecordingBeingChanged(mShow.getEventpvrid());   // a recording change is in progress
        mRecordContainer.setVisibility(boxCountOk ? View.VISIBLE : View.GONE);
        // While busy, the button is INVISIBLE, not GONE, so it keeps its space and the progress
        // bar shows in its place.
        mRecordButton.setVisibility(boxCountOk ? (recordingBusy ? View.INVISIBLE :View.VISIBLE) : View.GONE);
        mRecordButtonBusyOverlay.setVisibility(View.GONE);
        mRecordButtonBusyProgressbar.setVisibility(boxCountOk && recordingBusy ?View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE keeps the watch button's layout space while the progress bar shows.
     */
    public void setWatchButtonBusy(boolean busy) {
        if (mWatchButton == null || mWatchButtonBusyProgressbar == null) return;

        mWatchButton.setVisibility(busy ? View.INVISIBLE : View.VISIBLE);
        mWatchButtonBusyProgressbar.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    public void setWatchButtonVisible(boolean visible, String buttonText) {
        if (mButtonsView == null || mWatchButton == null) return;

        int watchButtonVisibility = View.GONE;

        if (visible == true) {
            watchButtonVisibility = View.VISIBLE;
            // A visible request still hides the button when this device cannot play and no boxes
            // are known.
            if (!mWatchableOnThisDevice && (mBoxes == null || mBoxes.size() == 0)) watchButtonVisibility = View.GONE;
        }

        mWatchButton.setVisibility(watchButtonVisibility);

        // Count the devices that have watch options; more than one adds a "+" to the title
        if (visible && buttonText != null) {
            // Builds the same device options as the tap handler, so the label matches what a tap
            // would offer.
            ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> allDeviceWatchOptions = null;
            if (mVod != null) {
                allDeviceWatchOptions = getWatchOptionsForAllDevices(mVod);
            } else if (mShow != null) {
                allDeviceWatchOptions = getWatchOptionsForAllDevices( /* recordings */ mRecs, /* EpgBroadcast */ mShow, /* EpgChannel */ mChannel, /* BookmarkItem */ null);
            }

            int optionsForStb = 0;

            if (allDeviceWatchOptions != null) {
                for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> optionsForDevice : allDeviceWatchOptions) {
                    // Counts devices with at least one option, not options. One device with two
                    // options counts once.
                    if (optionsForDevice.second.size() > 0) optionsForStb++;
                }
            }

            String replacement = buttonText;

            // Example: this device and one box each have VOD, so the count is 2 and the label
            // becomes the text with a superscript "+". A count of 1 leaves the text as it is.
            if (optionsForStb > 1) {
                replacement  += "<sup>+</sup>";
            }

            // mark as no watch options
            if (optionsForStb == 0) {
                // No device with options hides the button even though visibility was requested.
                mWatchButton.setVisibility(View.GONE);
            } else {
                // Parses the label as HTML with a tag handler that adds strikethrough for "strike"
                // and "s" tags.
                mWatchButton.setText(Html.fromHtml(replacement,null, new Html.TagHandler() {

                    // Finds the most recent span of the given kind still flagged SPAN_MARK_MARK,
                    // searching from the end; that is the open marker of the innermost unclosed
                    // tag.
                    private Object getLast(Editable text, Class kind) {
                        Object[] objects = text.getSpans(0, text.length(), kind);

                        if (objects.length == 0) {
                            return null;
                        } else {
                            for(int i = objects.length;i>0;i--) {
                                if(text.getSpanFlags(objects[i-1]) == Spanned.SPAN_MARK_MARK) {
                                    return objects[i-1];
                                }
                            }
                            return null;
                        }
                    }


                    // An opening tag places a zero-length marker at the current end. A closing tag
                    // removes the matching marker and sets a real strikethrough from the marker's
                    // start to the current end.
                    private void processStrike(boolean opening, Editable output) {
                        int len = output.length();
                        if (opening) {
                            output.setSpan(new StrikethroughSpan(), len, len, Spanned.SPAN_MARK_MARK);
                        } else {
                            Object obj = getLast(output, StrikethroughSpan.class);
                            int where = output.getSpanStart(obj);

                            output.removeSpan(obj);

                            // An empty range, where the tag closed at its own start, gets no span.
                            if (where != len) {
                                output.setSpan(new StrikethroughSpan(), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }

                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        // The "strike" tag is matched in any case, "s" only in lower case; other
                        // tags are left to the default handling.
                        if (tag.equalsIgnoreCase("strike") || tag.equals("s")) {
                            processStrike(opening, output);
                        }
                    }
                }));
            }
        }
    }

    public void setWatchMovieButtonVisible(boolean visible) {
        if (mButtonsView == null) return;
        if (mWatchMovieButton == null) return;
        mWatchMovieButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Code 0 tells AssetButtonsClickListener this is the watch button.
     */
    public void setWatchbuttonClickListener(Button button, final YeloActivity activity) {
        button.setOnClickListener(new AssetButtonsClickListener(this, button, activity, 0));
    }

    /**
     * Returns the record button's current label, or an empty string when the view is missing or
     * not a Button. Used as the title in the record analytics events.
     */
    private String          getRecordButtonText() {
        if (mButtonsView == null) return "";
        if (mButtonsView.findViewById(R.id.discover_asset_buttons_record) == null)  return "";
        if (!(mButtonsView.findViewById(R.id.discover_asset_buttons_record) instanceof Button)) return "";

        Button record_button = mButtonsView.findViewById(R.id.discover_asset_buttons_record);
        return record_button.getText().toString();
    }

    /*
     * Returns the trailer option when trailer is set, else the regular watch options.
     */

    private static ArrayList<AssetButtonsProxyWatchOption> getWatchOptions(Stb box, Vod vod, boolean trailer) {
        // With trailer false this falls through to the plain VOD options, ignoring the new list.
        ArrayList<AssetButtonsProxyWatchOption> result = new ArrayList<>();

        if (!trailer) return getWatchOptions(box, vod);

        // The box is not checked here, so every device gets the same trailer list.
        if (vod.getTrailerlivefor().contains(StreamingProtocol.TN_DASH)) {
            result.add(AssetButtonsProxyWatchOption.TRAILER);
        }
        return result;
    }

    /*
     * Returns the watch options of a vod for the given box, or for this device when box is null.
     */

    public static @NonNull ArrayList<AssetButtonsProxyWatchOption> getWatchOptions(Stb box,
        Vod vod
    ) {
        // This device (box null) gets VOD when the asset can play over the top. A box gets VOD
        // only when it can swipe, the asset is sellable on TV, and it can play on a set-top box.
        ArrayList<AssetButtonsProxyWatchOption> result     = new ArrayList<AssetButtonsProxyWatchOption>();

        if (vod == null) return result;
        // Any of these failed checks returns an empty list, never null, as the NonNull annotation
        // promises.
        if (box != null && !StbHelper.stbHasSwipeCapability(box)) return result;
        if (box != null && vod.getSellabletv() == false) return result;

        if (box == null) {
            if (VodService.isPlayableOTT(vod)) result.add(AssetButtonsProxyWatchOption.VOD);;
        } else {
            if (VodService.isPlayableSTB(vod)) result.add(AssetButtonsProxyWatchOption.VOD);
        }
        return result;
    }

    /*
     * getWatchOptions()
     *
     * Returns the watch options of a show for the given box, or for this device when box is null.
     */

    public static @NonNull ArrayList<AssetButtonsProxyWatchOption> getWatchOptions(Stb box,
                                                                                   ArrayList<Recording> recs,
                                                                                   EpgBroadcast show,
                                                                                   EpgChannel channel,
                                                                                   BookmarkItem bookmarkItem
    ) {
        // Builds the options of a show for one device: at most one recording option, a replay
        // option only when there is no recording option, then LIVE on top. Example: a
        // replay-capable box, a past replayable show, a playable channel and no bookmark give
        // [REPLAYFROMSTART]; if the show is also live with no STB blackout, the result is
        // [REPLAYFROMSTART, LIVE].
        ArrayList<AssetButtonsProxyWatchOption> result     = new ArrayList<AssetButtonsProxyWatchOption>();

        // A box that cannot swipe gets no options at all, not even live.
        if (box != null && !StbHelper.stbHasSwipeCapability(box)) return result;

        // Recordings
        Recording chosenRecording = null;

        if (recs != null && recs.size() > 0) {
            // Find recording on any box
            if (box == null) {
                // This device only considers the first recording, and only if it can be watched
                // here.
                if (RecordingsHelper.isRecordingWatchableOnDevice(recs.get(0))) chosenRecording = recs.get(0);
            } else {
                // For a box, failed and incomplete recordings are skipped; if several recordings
                // match the box, the last one wins.
                for (Recording rec:recs) {
                    if (rec.getStbId() != null && rec.getStbId().equals(box.getStbId())) {
                        // What kind of recording?
                        if (RecordingRecordingState.TN_FAILED.equals(rec.getRecordingState())) continue;
                        if (RecordingRecordingState.TN_INCOMPLETE.equals(rec.getRecordingState())) continue;;
                        chosenRecording = rec;
                    }
                }
            }

            if (chosenRecording != null) {
                // The bookmark must be strictly above the configured limit. A null bookmark, or
                // one equal to the limit, plays from start.
                if (chosenRecording.getBookmark() != null &&
                    chosenRecording.getBookmark() > AndroidGlobalConfig.getBookmarkLimit()) {
                    result.add(AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK);
                } else {
                    result.add(AssetButtonsProxyWatchOption.RECORDINGFROMSTART);
                }
            }
        }


        // Replay and live need both a channel and a show; without them only a recording option can
        // result.
        if (channel != null && show != null) {
            boolean channelPlayable =
                              channel.getReplayableOtt() &&
                              Epg.isUserReplayEntitledForChannel(channel) &&
                              Epg.isChannelPartOfUserEntitlements(channel);

            // A recording option suppresses replay, so a device never gets both.
            if (result.size() == 0) {
                // Replays
                if (box != null && Epg.isReplay(show) && StbHelper.stbHasReplayCapability(box)) {
                    if (channelPlayable) {
                        if (bookmarkItem != null && be.lorvonix.yelo.yeloappcommon.BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int) show.getRecPreTimeInSeconds(), (int) show.getDurationInSeconds()) == WatchlistBookmarkViewState.PARTIALLYVIEWED) {
                            AssetButtonsProxyWatchOption replayWatchOption = AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK;
                            replayWatchOption.setBookmark(bookmarkItem);
                            result.add(replayWatchOption);
                        }  else {
                            result.add(AssetButtonsProxyWatchOption.REPLAYFROMSTART);
                        }
                    }
                } else if (box == null && channelPlayable && (Epg.isPast(show)|| Epg.isLive(show)) && Epg.isPlayableOTT(show) && !show.getBlackout().contains(EpgBlackout.OTT_REPLAY)) {
                    // On this device, replay also needs a past or live show, OTT playability and
                    // no OTT_REPLAY blackout.
                    if (be.lorvonix.yelo.yeloappcommon.BookmarkHelper.viewStateForBookmarkItem(bookmarkItem, (int) show.getRecPreTimeInSeconds(), (int) show.getDurationInSeconds()) == WatchlistBookmarkViewState.PARTIALLYVIEWED) {
                        AssetButtonsProxyWatchOption replayWatchOption = AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK;
                        replayWatchOption.setBookmark(bookmarkItem);
                        result.add(replayWatchOption);
                    }  else {
                        result.add(AssetButtonsProxyWatchOption.REPLAYFROMSTART);
                    }
                }
            }

            // Live is checked on its own and can be added next to a recording or replay option.
            if (Epg.isLive(show)) {
                boolean mayWatchLive = false;
                if (box == null) {
                    if (Epg.isChannelPartOfUserEntitlements(channel)    &&
                        channel.getStreamingEnabledForLive()            &&
                        !show.getBlackout().contains(EpgBlackout.OTT_LIVE)) mayWatchLive = true;
                } else {
                    if (Epg.isChannelPartOfUserEntitlements(channel)    &&
! show.getBlackout().contains(EpgBlackout.STB)) mayWatchLive = true;
                }

                // This device needs entitlement, live streaming on the channel and no OTT_LIVE
                // blackout; a box needs entitlement and no STB blackout.
                if (mayWatchLive) result.add(AssetButtonsProxyWatchOption.LIVE);
            }
        }
        return result;
    }

    /**
     * Result order: this device first (box null), then one pair per box, then one per cast
     * receiver. Example: two boxes and one cast receiver give four pairs when this device has
     * options, three when it has none.
     */
    public static ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> getWatchOptionsForAllDevices(Vod vod) {
        ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();
        ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> allDeviceWatchOptions = new ArrayList<>();

        // This device's options are computed here and again for the cast check below.
        allDeviceWatchOptions.add(new Pair<>(
                null,
                getWatchOptions(null /* box */,vod)));

        for ( Stb box : boxes) {
            allDeviceWatchOptions.add(new Pair<>(box, getWatchOptions(box,vod)));
        }

        // if watching is possible on this device, then add the chromecast boxes
        if (!getWatchOptions(/* box */ null, vod).isEmpty()) {
            // Cast receivers are listed only when this device itself can play the VOD; each is
            // then checked as a box.
            List<Stb> castBoxes = getCastBoxes();
            if (!castBoxes.isEmpty()) {
                for (Stb stb : castBoxes) {
                    allDeviceWatchOptions.add(new Pair<>(stb, getWatchOptions(stb,vod)));
                }
            }
        }
        return allDeviceWatchOptions;
    }

    /**
     * Same layout as the plain Vod overload, but with the trailer flag passed on, so with the flag
     * set every pair gets the same trailer list.
     */
    public static ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> getWatchOptionsForAllDevices(Vod vod, boolean trailer) {
        ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();
        ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> allDeviceWatchOptions = new ArrayList<>();

        allDeviceWatchOptions.add(new Pair<>(
                null,
                getWatchOptions(null /* box */,vod, trailer)));

        for ( Stb box : boxes) {
            allDeviceWatchOptions.add(new Pair<>(box, getWatchOptions(box,vod, trailer)));
        }

        // if watching is possible on this device, then add the chromecast boxes
        if (!getWatchOptions(/* box */ null, vod, trailer).isEmpty()) {
            List<Stb> castBoxes = getCastBoxes();
            if (!castBoxes.isEmpty()) {
                for (Stb stb : castBoxes) {
                    allDeviceWatchOptions.add(new Pair<>(stb, getWatchOptions(stb,vod, trailer)));
                }
            }
        }
        return allDeviceWatchOptions;
    }

    /**
     * Same layout for a show. Cast receivers are listed only when this device has options, and
     * each one gets a copy of this device's options, not options checked against the receiver.
     */
    public static ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> getWatchOptionsForAllDevices(ArrayList<Recording> recs,
                                                                                                             EpgBroadcast show,
                                                                                                             EpgChannel channel,
                                                                                                             BookmarkItem bookmarkItem) {
        ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();
        ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> allDeviceWatchOptions = new ArrayList<>();

        allDeviceWatchOptions.add(new Pair<>(
                null,
                getWatchOptions(/* box */ null, recs, show, channel, bookmarkItem)));

        for ( Stb box : boxes) {
            allDeviceWatchOptions.add(new Pair<>(box, getWatchOptions(box,  recs, show, channel, bookmarkItem)));
        }

        // if watching is possible on this device, then add the chromecast boxes with the options of this device
        if (!getWatchOptions( /* null */ null, recs, show, channel, bookmarkItem).isEmpty()) {
            List<Stb> castBoxes = getCastBoxes();
            if (!castBoxes.isEmpty()) {
                for ( Stb box : castBoxes) {
                    allDeviceWatchOptions.add(new Pair<>(box, getWatchOptions(/* null */ null,  recs, show, channel, bookmarkItem)));
                }
            }
        }

        return allDeviceWatchOptions;
    }

    private static List<Stb> getCastBoxes() {
        ArrayList<Stb> castBoxes = new ArrayList<>();
        // With casting turned off in the global config, no receivers are offered.
        if (!YeloApi.instance().getGlobalConfig().boolForKey("clientParameters.casting.chromecastEnabled", false)) {
            return castBoxes;
        }

        final List<MediaRouter.RouteInfo> routes = MediaRouter
                .getInstance(ApplicationContextProvider.getContext())
                .getRoutes();

        ArrayList<CastDevice> castDevices = new ArrayList<>();
        // Keeps only routes that carry a cast device with video output on the local network.
        for (final MediaRouter.RouteInfo route : routes) {
            final CastDevice candidate = CastDevice
                    .getFromBundle(route.getExtras());
            if (candidate != null
                    && candidate.hasCapability(CastDevice.CAPABILITY_VIDEO_OUT)
                    && candidate.isOnLocalNetwork()) {
                castDevices.add(candidate);
            }
        }


        // Chromecast devices are offered as boxes that can swipe and replay

        if (!castDevices.isEmpty()) {
            for (CastDevice device : castDevices) {
                // Each receiver gets its own capability list with swipe and replay, so it passes
                // the same checks as a real box.
                ArrayList<CapabilitiesEnum> stbCapabilities	= new ArrayList<CapabilitiesEnum>();

                stbCapabilities.add(CapabilitiesEnum.TN_SWIPE);
                stbCapabilities.add(CapabilitiesEnum.TN_REPLAY);
                // The receiver's device id becomes the box id, and " (Chromecast)" is appended to
                // its friendly name for display.
                castBoxes.add(new Stb(device.getDeviceId(), device.getFriendlyName()+" (Chromecast)", null, device.getModelName(), stbCapabilities, 0.0d));
            }
            ;
        }
        return castBoxes;
    }
}
