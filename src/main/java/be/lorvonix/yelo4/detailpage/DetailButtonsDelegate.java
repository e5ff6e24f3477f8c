/*
 * Turns taps on a detail page's trailer and watch buttons into playback: locally through
 * PlayerHelper, on a Chromecast through CastHelper, or on a set-top box through the SwipeHandover
 * remote-control handover. Each public entry point asks AssetButtonsProxy for the watch options
 * per device, counts them and checks for a current cast session. It then either starts one target
 * directly or opens a SwipeDialog whose listener routes the user's choice back into the private
 * onWatch and onSwipeBoxSelected helpers. The only state is the activity passed in at
 * construction, which every player, cast, handover and dialog call receives.
 */
package be.lorvonix.yelo4.detailpage;

import android.util.Pair;

import be.lorvonix.YeloCore.bookmark.BookmarkHelper;
import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.Watchlist;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemBookmarkUpdaterDelegate;
import be.lorvonix.yelo.yeloappcommon.WatchlistItemUpdater;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.CastHelper;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.swipe.SwipeDialog;
import be.lorvonix.yelo4.swipe.SwipeHandover;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * Takes care of showing the correct dialog to choose how to view the asset on the available devices.
 */
public class DetailButtonsDelegate {
    private static final String TAG = "DetailButtonsDelegate";

    /**
     * Host activity used for view lookup, dialogs and every handover or player start; the public
     * handlers and several helpers return early when it is null.
     */
    private final YeloActivity mActivity;

    public DetailButtonsDelegate(YeloActivity activity) {
        mActivity = activity;
    }

    /**
     * Opens the Remote Control on the given STB.
     */
    private void onSwipeBoxSelected(final DetailAsset asset, final Stb stb, final AssetButtonsProxyWatchOption option) {
        // Nothing happens without a box. A VOD option hands over the VOD's id; otherwise the
        // selected broadcast decides between recording, replay and live by option, and any other
        // option or a missing broadcast does nothing.
        if (stb != null) {
            if (option == AssetButtonsProxyWatchOption.VOD && asset.vod() != null) {
                SwipeHandover.getInstance().setVodId(asset.vod().getLysisid()).handOverToRemoteControlFromButtons(mActivity, stb, null);
            } else if (asset.selectedBroadcast() != null) {
                final DetailBroadcastAsset broadcast = asset.selectedBroadcast();
                if (option == AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK || option == AssetButtonsProxyWatchOption.RECORDINGFROMSTART) {
                    // find recording for the correct stb
                    if (broadcast.hasRecordings()) {
                        for (Recording recording : broadcast.recordings()) {
                            // Only recordings stored on the chosen box are handed over; each
                            // recording whose STB id matches triggers its own handover, and
                            // RECORDINGFROMSTART forces a bookmark of 0.
                            if (recording.getStbId().equals(stb.getStbId())) {
                                SwipeHandover recordingCommand =
                                        SwipeHandover.getInstance().setRecording(recording);
                                if (option == AssetButtonsProxyWatchOption.RECORDINGFROMSTART) {
                                    recordingCommand.setBookmark(0);
                                }
                                recordingCommand.handOverToRemoteControlFromButtons(mActivity, stb, null);
                            }
                        }
                    }
                } else if (option == AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK || option == AssetButtonsProxyWatchOption.REPLAYFROMSTART) {
                    if (broadcast.show() != null) {
                        // Replay first refreshes the show's watchlist bookmark; the handover
                        // happens only inside the success or failure callback, after the submitted
                        // request answers.
                        Watchlist.createWatchlistItemUpdater(AssetClass.TN_EPG, broadcast.show().getCridImii())
                                .addUpdateBookmarkRequest(new WatchlistItemBookmarkUpdaterDelegate() {
                            @Override
                            public void onWatchlistItemBookmarkUpdateSuccess(WatchlistItemUpdater watchlistItemUpdater, BookmarkItem bookmarkItem) {
                                broadcast.show().getCrid();
                                // REPLAYFROMSTART ignores the fetched bookmark; REPLAYFROMBOOKMARK
                                // uses BookmarkHelper's stream offset for the show scaled by 1000,
                                // e.g. an offset of 90 becomes 90000.
                                final boolean isStartOver = (option == AssetButtonsProxyWatchOption.REPLAYFROMSTART);
                                SwipeHandover.getInstance()
                                        .setShow(broadcast.show())
                                        .setBookmark(isStartOver ? 0 : BookmarkHelper.getStreamOffset(bookmarkItem, broadcast.show()) * 1000)
                                        .handOverToRemoteControlFromButtons(mActivity, stb, null);
                            }

                            @Override
                            public void onWatchlistItemBookmarkUpdateFailure(WatchlistItemUpdater watchlistItemUpdater,
                                    ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                                // When the bookmark update fails, the show is still handed over,
                                // with a bookmark of 0.
                                broadcast.show().getCrid();
                                SwipeHandover.getInstance()
                                        .setShow(broadcast.show())
                                        .setBookmark(0)
                                        .handOverToRemoteControlFromButtons(mActivity, stb, null);
                            }
                        }).submit();
                    }
                } else if (option == AssetButtonsProxyWatchOption.LIVE) {
                    // Live passes both the broadcast's channel and its show to the handover.
                    SwipeHandover.getInstance().setChannel(broadcast.channel()).setShow(broadcast.show()).handOverToRemoteControlFromButtons(mActivity, stb, null);
                }
            }
        }
    }

    /**
     * Starts the chosen option on the given Chromecast at offset 0. Recordings use the broadcast's
     * first recording rather than one tied to a box, both replay options pass true as the last
     * argument, and live resolves the channel from the show's channel id through Epg.
     */
    private void onWatchOnCast(final DetailAsset asset, AssetButtonsProxyWatchOption watchOption, final CastDevice castDevice) {
        if (mActivity == null || asset == null) {
            return;
        }

        if (watchOption == AssetButtonsProxyWatchOption.VOD && asset.vod() != null) {
            CastHelper.startVodStream(mActivity, asset.vod(), castDevice, 0);
        } else if (asset.selectedBroadcast() != null) {
            final DetailBroadcastAsset broadcast = asset.selectedBroadcast();
            if (watchOption == AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK || watchOption == AssetButtonsProxyWatchOption.RECORDINGFROMSTART) {
                if (broadcast.hasRecordings()) {
                    CastHelper.startRecordingStream(mActivity, broadcast.recording(0), broadcast.show(), 0, castDevice);
                }
            } else if (watchOption == AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK || watchOption == AssetButtonsProxyWatchOption.REPLAYFROMSTART) {
                if (broadcast.show() != null) {
                    CastHelper.startReplayStream(mActivity, broadcast.show(), 0, castDevice, true);
                }
            } else if (watchOption == AssetButtonsProxyWatchOption.LIVE && broadcast.show().getChannelid() != null) {
                CastHelper.startLiveStream(mActivity, Epg.getChannel(broadcast.show().getChannelid()), null, castDevice);
            }
        }
    }

    /**
     * Plays the option on this device after expanding the app bar. Dispatch mirrors onWatchOnCast,
     * except that replay passes whether the option is REPLAYFROMBOOKMARK, so the two replay
     * options differ only in that flag with a start value of 0.
     */
    private void onWatchOnThisDevice(DetailAsset asset, AssetButtonsProxyWatchOption watchOption) {
        if (mActivity == null || asset == null) {
            return;
        }

        // The app bar is looked up by id and expanded only if the activity's layout contains it.
        final AppBarLayout appBar = mActivity.findViewById(R.id.appbar);
        if (appBar != null) {
            appBar.setExpanded(true);
        }

        if (watchOption == AssetButtonsProxyWatchOption.VOD && asset.vod() != null) {
            PlayerHelper.startVodStream(mActivity, asset.vod(), null);
        } else if (asset.selectedBroadcast() != null) {
            final DetailBroadcastAsset broadcast = asset.selectedBroadcast();
            if (watchOption == AssetButtonsProxyWatchOption.RECORDINGFROMBOXBOOKMARK || watchOption == AssetButtonsProxyWatchOption.RECORDINGFROMSTART) {
                if (broadcast.hasRecordings()) {
                    PlayerHelper.startRecordingStream(mActivity, broadcast.recording(0), broadcast.show(), null);
                }
            } else if (watchOption == AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK || watchOption == AssetButtonsProxyWatchOption.REPLAYFROMSTART) {
                if (broadcast.show() != null) {
                    PlayerHelper.startReplayStream(mActivity, broadcast.show(), null, 0, watchOption == AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK);
                }
            } else if (watchOption == AssetButtonsProxyWatchOption.LIVE && broadcast.show().getChannelid() != null) {
                PlayerHelper.startLiveStream(mActivity, Epg.getChannel(broadcast.show().getChannelid()), null, false, true);
            }
        }
    }

    /**
     * Casts the trailer VOD to the given device from offset 0.
     */
    private void onWatchTrailerOnCast(CastDevice castDevice, Vod trailerVod) {
        CastHelper.startTrailer(mActivity, castDevice, trailerVod, 0);
    }

    private void onWatchTrailerOnThisDevice(Vod trailerVod) {
        if (mActivity == null) {
            return;
        }
        PlayerHelper.startTrailer(mActivity, trailerVod);
    }

    /**
     * Uses the featured asset's VOD as the trailer, logs the tap, then picks a target. A cast
     * session whose device id matches any STB entry casts directly; fewer than two options play
     * locally; otherwise a SwipeDialog offers every device.
     */
    public void onTrailerButtonClicked(final DetailAssetDataSource detailPageSource) {
        if (detailPageSource == null || mActivity == null) {
            return;
        }

        final DetailAsset featured = detailPageSource.featuredAsset();
        final Vod trailerVod = (featured != null) ? detailPageSource.featuredAsset().vod() : null;
        if (trailerVod == null) {
            return;
        }

        final String uiCtrlTitleTrailerForUiAction = Glossary.localizedString("default_vod_trailer_watch_trailer");
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/trailer-tapped").uiControlTitle(uiCtrlTitleTrailerForUiAction).submit();

        // A null result skips both the counting and the cast check, leaving numOptions at 0, so
        // the trailer then plays on this device.
        final ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> options =
                AssetButtonsProxy.getWatchOptionsForAllDevices(trailerVod, true);

        // Count total number of options
        int numOptions = 0;
        if (options != null) {
            for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> box : options) {
                // numOptions sums every device's list, e.g. two boxes with 2 and 1 options give 3,
                // which leads to the dialog.
                numOptions += box.second.size();
            }

            // Check if we have a chromecast session
            CastDevice castDevice = null;
            CastContext castContext = CastContext.getSharedInstance();
            CastSession castSession = (castContext != null) ? castContext.getSessionManager().getCurrentCastSession() : null;
            if (castSession != null && castSession.getCastDevice() != null) {
                castDevice = castSession.getCastDevice();
            }

            // Chromecast connected
            if (castDevice != null) {
                // Find the STB linked to the Chromecast
                for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> box : options) {
                    // The cast device is matched to a box by comparing its device id with the STB
                    // id; a match casts the trailer however many options that box has.
                    if (box.first == null || !castDevice.getDeviceId().equals(box.first.getStbId())) {
                        continue;
                    }

                    onWatchTrailerOnCast(castDevice, trailerVod);
                    return;
                }
            }
        }

        // With fewer than 2 options play on this device, otherwise show a dialog
        if (numOptions < 2) {
            onWatchTrailerOnThisDevice(trailerVod);
            return;
        }

        final String localizedWatchTrailer = Glossary.localizedString("default_swipe_watch_asset_trailer");
        SwipeDialog.show(mActivity, options, localizedWatchTrailer, true, new SwipeDialog.IDeviceListener() {
            @Override
            public void onCastSelected(AssetButtonsProxyWatchOption watchOption, CastDevice castDevice) {
                onWatchTrailerOnCast(castDevice, trailerVod);
            }

            @Override
            public void onDeviceSelected(AssetButtonsProxyWatchOption watchOption) {
                onWatchTrailerOnThisDevice(trailerVod);
            }

            @Override
            public void onBoxSelected(Stb stb, AssetButtonsProxyWatchOption watchOption) {
                if (stb != null) {
                    // Selecting a box hands the trailer's id over to its remote control; a null
                    // box is ignored.
                    SwipeHandover.getInstance().setTrailerCrid(trailerVod.getLysisid()).handOverToRemoteControlFromButtons(mActivity, stb, null);
                }
            }

            @Override
            public void onOptionSelected(String opt) {
                // Every option picked in the dialog is reported as a UI action under the same
                // trailer path.
                ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/trailer-tapped", opt);
            }
        });
    }

    /**
     * Delegates with the featured asset; a null source does nothing, and the overload rejects a
     * null featured asset.
     */
    public void onWatchButtonClicked(final DetailAssetDataSource detailPageSource) {
        if (detailPageSource != null) {
            onWatchButtonClicked(detailPageSource.featuredAsset());
        }
    }

    /**
     * Builds per-device options from either the VOD or the selected broadcast's recordings, show,
     * channel and replay bookmark. It then checks, in order, for casting, a single-option
     * shortcut, streaming without box options, and finally the dialog.
     */
    public void onWatchButtonClicked(final DetailAsset source) {
        if (source == null || mActivity == null) {
            return;
        }

        final boolean ottCapable = source.canPlayOtt();
        final boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped").uiControlTitle("watch").submit();

        ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> options = null;
        if (source.vod() != null) {
            options = AssetButtonsProxy.getWatchOptionsForAllDevices(source.vod());
        } else if (source.selectedBroadcast() != null) {
            final DetailBroadcastAsset broadcast = source.selectedBroadcast();
            options = AssetButtonsProxy.getWatchOptionsForAllDevices(broadcast.recordings(), broadcast.show(), broadcast.channel(),
                    broadcast.replayBookmark());
        } else {
            // Without a VOD or selected broadcast there is nothing to watch, so no option lookup
            // or dialog happens.
            return;
        }

        // Count total number of options
        int numOptions = 0;
        // numBoxes counts only options on entries with a non-null Stb, e.g. [(null,[VOD]),
        // (boxA,[LIVE,REPLAYFROMSTART])] gives numOptions 3 and numBoxes 2.
        int numBoxes = 0;
        Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> firstOpt = null;

        for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> box : options) {
            if (box.first != null) {
                numBoxes += box.second.size();
            }
            numOptions += box.second.size();
            if (box.second.size() > 0) {
                // firstOpt is overwritten on every non-empty entry, so it ends as the last one. It
                // is read only when numOptions is 1, when exactly one entry holds an option, so
                // first and last coincide.
                firstOpt = box;
            }
        }

        // This should never be a situation where we cant watch the content
        if (numOptions == 0) {
            return;
        }

        // Check if we have a chromecast session
        CastDevice castDevice = null;
        CastContext castContext = CastContext.getSharedInstance();
        CastSession castSession = (castContext != null) ? castContext.getSessionManager().getCurrentCastSession() : null;
        if (castSession != null && castSession.getCastDevice() != null) {
            castDevice = castSession.getCastDevice();
        }

        // Chromecast connected
        if (castDevice != null) {
            // Find the STB linked to the Chromecast
            for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> box : options) {
                if (box.first == null || !castDevice.getDeviceId().equals(box.first.getStbId())) {
                    continue;
                }

                // A single option for the linked STB is started on the Chromecast directly
                if (box.second != null && box.second.size() == 1) {
                    onWatchOnCast(source, box.second.get(0), castDevice);
                    return;
                }

                // 2 or more options, show the dialog
                if (box.second != null && box.second.size() > 1) {
                    options = new ArrayList<>();
                    // Two or more options narrow the dialog to this single entry.
                    // numOptions and firstOpt below still reflect the full list.
                    options.add(box);
                }
                // The loop stops at the first matching box; with no match, or an empty list for
                // that box, options stays the full list.
                break;
            }
        }

        // No Chromecast, or Chromecast without actions for linked STB
        final ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();

        // When isPhone is false, a single option always skips the dialog: OTT-capable assets play
        // here and record the watch-button KPI, and others swipe to the option's box.
        if (!isPhone) {
            // If there is only 1 option to handle, use it directly
            if (numOptions == 1 && firstOpt != null) {
                if (ottCapable) {
                    KpiHelper.setPlaybackMethod(PlaybackMethod.DETAILPAGE_WATCHBUTTON);
                    onWatchOnThisDevice(source, firstOpt.second.get(0));
                } else {
                    onSwipeBoxSelected(source, firstOpt.first, firstOpt.second.get(0));
                }
                return;
            }
        } else {
            // On a phone, the non-OTT shortcut needs exactly one registered STB; with several
            // boxes, a single option still falls through to the dialog.
            if (numOptions == 1 && firstOpt != null) {
                if (ottCapable) {
                    KpiHelper.setPlaybackMethod(PlaybackMethod.DETAILPAGE_WATCHBUTTON);
                    onWatchOnThisDevice(source, firstOpt.second.get(0));
                    return;
                } else if (boxes.size() == 1) { // if no ott capabilities and a single box, just swipe, no dialog
                    onSwipeBoxSelected(source, firstOpt.first, firstOpt.second.get(0));
                    return;
                }
            }
        }

        // No box options while streaming: no dialog
        final boolean isStreaming = PlayerHelper.isStreaming(1) || PlayerHelper.isStreaming(2)
                || PlayerHelper.isStreaming(3);
        // The combined streaming flag is reused below to decide whether to look for the current
        // stream.
        if (numBoxes == 0 && isStreaming) {
            return;
        }

        // Check if we're currently streaming the VOD (to show stop streaming button)
        boolean playing = false;
        if (isStreaming) {
            // A VOD is compared only when isStreaming(3) holds; otherwise the broadcast's show is
            // checked as a replay stream, and playing is passed as the dialog's last argument.
            if (PlayerHelper.isStreaming(3) && source.vod() != null) {
                playing = PlayerHelper.isPlayingVodStream(source.vod());
            } else if (source.selectedBroadcast() != null && source.selectedBroadcast().show() != null) {
                playing = PlayerHelper.isShowBeingStreamedInReplay(source.selectedBroadcast().show());
            }
        }

        // The dialog title is the VOD's asset type, and broadcasts pass null. The dialog's fourth
        // argument is castDevice == null, so it is true only when no cast session was found.
        String title = null;
        if (source.vod() != null) {
            title = source.vod().getAssettype();
        }

        // Otherwise, show the dialog and let the user pick
        SwipeDialog.show(mActivity, options, title, castDevice == null, new SwipeDialog.IDeviceListener() {
            @Override
            public void onCastSelected(AssetButtonsProxyWatchOption watchOption, CastDevice castDevice) {
                onWatchOnCast(source, watchOption, castDevice);
            }

            @Override
            public void onDeviceSelected(AssetButtonsProxyWatchOption watchOption) {
                // Local playback chosen from the dialog records the same KPI playback method as
                // the direct shortcut.
                KpiHelper.setPlaybackMethod(PlaybackMethod.DETAILPAGE_WATCHBUTTON);
                onWatchOnThisDevice(source, watchOption);
            }

            @Override
            public void onBoxSelected(Stb stb, AssetButtonsProxyWatchOption watchOption) {
                // Box selection reuses onSwipeBoxSelected, which turns the option into a VOD,
                // recording, replay or live handover.
                onSwipeBoxSelected(source, stb, watchOption);
            }

            @Override
            public void onOptionSelected(String opt) {
                ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/watch-tapped", opt);
            }
        }, playing);
    }
}
