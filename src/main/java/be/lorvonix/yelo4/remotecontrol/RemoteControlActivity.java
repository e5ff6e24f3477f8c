/*
 * Drives a remote-control screen for a set-top box: it loads the user's boxes, lets one be chosen,
 * polls that box's playback status and shows it in one of three layers (UI, loading, error), and
 * sends play, pause and seek commands through SwipeSendManager. When opened with the swipe extra,
 * it first hands the pending asset over to the chosen box through doSwipe, powering the box on
 * first if a poll reports standby. Each poll result is stored in mDeviceModel, which most
 * rendering and button logic reads. Polling starts only after the box list has loaded in onCreate,
 * stops in onPause and restarts in onResume. A menu item moves playback to this device when the
 * current content qualifies.
 */
package be.lorvonix.yelo4.remotecontrol;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.MenuItemCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.entitlements.PackageService;
import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.YeloCore.indekijker.GetInDeKijkerBackgroundJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.swipe.SendSwipeJob;
import be.lorvonix.YeloCore.swipe.SwipeRequestBody;
import be.lorvonix.YeloCore.swipe.SwipeSendManager;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ActionSource;
import be.lorvonix.yelo.yeloappcommon.BingeData;
import be.lorvonix.yelo.yeloappcommon.BingeDataDelegate;
import be.lorvonix.yelo.yeloappcommon.BingeViewModel;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.DeviceOnlineInfoStatus;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.RemoteButtonState;
import be.lorvonix.yelo.yeloappcommon.RemoteControl;
import be.lorvonix.yelo.yeloappcommon.RemoteControlHandler;
import be.lorvonix.yelo.yeloappcommon.RemoteControlStbStatusDelegate;
import be.lorvonix.yelo.yeloappcommon.RemoteControlViewmodel;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.events.CapabilitiesUpdated;
import be.lorvonix.yelo4.events.InHomeStatusChanged;
import be.lorvonix.yelo4.events.PauseSwipeCompleted;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.swipe.SwipeSpinnerAdapter;
import be.lorvonix.yelo4.util.IntentResolver;
import be.lorvonix.yelo4.util.RecordingImageHelper;
import be.lorvonix.yelo4.util.TextViewWithImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemoteControlActivity extends YeloActivity {
    private static final String TAG = "RemoteControl";
    /**
     * Duration in milliseconds of the card scale-up run by doCardOutroAnimation.
     */
    private static final int ANIM_OUTRO_DURATION = 350;
    /**
     * Rewind step: 10 seconds back, in milliseconds, because SEEK commands take a millisecond
     * offset; the seek bar path converts its seconds to milliseconds before making the same call.
     */
    private static final int REW_MS = -10 * 1000;
    /**
     * Fast-forward step: 30 seconds ahead, in milliseconds.
     */
    private static final int FFW_MS = 30 * 1000;
    /**
     * Upper bound on waiting for a box to leave standby after the power-on action. It is measured
     * from the start of powerOnSTB and checked only when a poll still reports standby.
     */
    private static final long POWERING_ON_TIMEOUT = 60 * 1000;  // 1 minute
    /**
     * Intent extra holding a box id. When the screen is entered from a swipe, the matching box
     * (ids compared ignoring case) is saved as the default swipe box before the spinner is built.
     */
    public static final String EXTRA_BOX     = "BOX";
    /**
     * Intent extra with the width of the source card. Half of it becomes the pivot x of the outro
     * animation; an absent extra gives a pivot of 0.
     */
    public static final String EXTRA_SOURCE_WIDTH = "SOURCE_WIDTH";
    /**
     * Boolean intent extra. When true, mEntry becomes FROM_SWIPE, so the first status received
     * sends a handover to the box instead of just rendering.
     */
    public static final String EXTRA_ENTRY_FROM_SWIPE = "fromswipe";


    /**
     * Pending seek offset in seconds (dragged progress minus the box's reported position). The
     * debounced timer task reads and clears it.
     */
    int mSeekValue;
    /**
     * Seek bar position, in seconds, that the user last dragged to. A value of 0 means no drag is
     * pending, which lets showUILayout copy the box position straight into the bar.
     */
    int mPreviousSeek;
    /**
     * Debounce timer for seek bar drags. Each drag cancels the previous timer, so only the last
     * offset within the delay is sent.
     */
    Timer mSeekTimer;

    /**
     * Play/pause state behind the button. PAUSE means content is playing and the button offers
     * pausing; PLAY means the reverse.
     */
    public enum Playpause
    {
        PLAY,
        PAUSE
    }

    /**
     * Exactly one of these layouts is visible at a time; showLayer switches between them.
     */
    public enum Layer
    {
        UI,
        LOADING,
        ERROR
    }

    /**
     * Kind of error on display. It is stored in mCurrentError, so onClicked knows what the error
     * button or link should do.
     */
    public enum ErrorType
    {
        NONE,
        BOX_DISCONNECTED,
        BOX_STANDBY,
        UNKNOWN_CHANNEL,
        UNKNOWN_VOD,
        UNKNOWN_SHOW

    }

    /**
     * How the screen was opened. FROM_SWIPE marks a handover that still has to be sent to the box.
     */
    public enum Entry
    {
        FROM_SWIPE,
        FROM_ICON
    }

    private Entry   mEntry                  = Entry.FROM_ICON;
    /**
     * Box list from the device handler. It is filled in onCreate's update callback and is
     * non-empty from then on, because an empty list finishes the activity.
     */
    ArrayList<Stb>          mBoxes;         // All known boxes
    /**
     * Boxes the spinner treats as unusable. The list is created empty in onCreate, and nothing in
     * this class adds to it.
     */
    ArrayList<Stb>          mDisabledBoxes; // All disabled boxes
    /**
     * Target of every command, poll and handover; setSwipeTarget assigns it.
     */
    Stb            mSelectedBox;    // Current Selected box.

    private TextView       mLoadingMessage;
    private RelativeLayout mLoadingLayout;

    private RelativeLayout mErrorLayout;
    private Button         mErrorButton;
    private TextView       mErrorLink;
    private TextView       mErrorTitle;
    private TextView       mErrorDesc;

    private RelativeLayout mUILayout;
    private TextView       mTitleView;
    private View           title;
    private ImageView      titleArrow;
    private TextView       mDescriptionView;
    private ImageView      mBackground;
    private String         mBackgroundUrl;
    private ImageButton    mPlaypauseButton;
    private ImageButton    mFfwButton;
    private ImageButton    mRewButton;
    private SeekBar        mProgressBar;
    private ImageView      mEventIcon;
    private TextView       smartDate, mTimeView;
    private View           mDateInfoView;
    private View           mSeparator1;
    private View           mSeparator2;
    private ImageView      mChannelLogo;

    private ErrorType mCurrentError;

    private Playpause      mPlaypause;

    private AssetButtonsProxy mButtonsProxy;

    /**
     * Latest status model, from a poll or from power-on. It is null until the first result arrives
     * and is reset when another box is picked, so every reader checks it for null.
     */
    @Nullable RemoteControlViewmodel mDeviceModel;

    private NotificationDelegate mRecordingNotificationDelegate;

    private MenuItem       mWatchItem;
    private boolean        mCanWatchOnThisDevice;
    private View           mWatchOver;
    private Toast          mToastMessage;

    /**
     * Set in onPause so onResume knows polling was stopped and must be restarted. It is false on
     * the first resume, where the box-list callback starts polling instead.
     */
    private boolean        mIsSuspended;
    /**
     * True while the status handler is polling; setSwipeTarget uses it to restart polling for a
     * newly chosen box.
     */
    private boolean        mIsPollingForStatus;
    /**
     * True once the pending handover has been sent; together with mEntry it decides
     * hasPendingSwipeOperation.
     */
    private boolean        mHandOverSwiped;
    /**
     * Set when the out-of-home dialog is shown. From then on, showErrorMessage and
     * updateBoxStatusUI return at once, so later polls cannot replace the dialog's screen state.
     */
    private boolean mShowingInHomeError;

    /**
     * Handler for the regular status polling of mSelectedBox. Each startPollingForStatus replaces
     * it; stopUpdateLoops stops it but keeps it, so retries can reuse it.
     */
    RemoteControlHandler mStatusRemoteControlHandler;
    /**
     * Separate handler used only while waiting for a box to power on. Its delegate reports to a
     * PowerOnCallback and does not run the regular status path.
     */
    private RemoteControlHandler mPoweringOnRemoteControlHandler;

    View           mBingeLayout;
    /**
     * Next-episode data for the VOD playing on the box. It is loaded asynchronously through
     * mBingeDataDelegate and cleared whenever live, replay or recording content plays.
     */
    BingeData      mBingeData;
    /**
     * VOD for which next-episode data was last requested. It is compared by id, so the request
     * happens once per VOD rather than on every poll.
     */
    private Vod    mCurrentBingeVod;


    /**
     * Grows the shared card view from half to full size, at full opacity, around a pivot at half
     * the source width and half the view height. For example, a source width of 400 gives a pivot
     * x of 200. Does nothing when no card view is registered.
     */
    private void doCardOutroAnimation() {
        View view = SwipeHandover.getInstance().getCardView();
        if (null == view) {
            return;
        }

        // The drawing cache is disabled and any running animation cleared first, so the animation
        // starts from the scale set just below.
        view.setDrawingCacheEnabled(false);
        view.clearAnimation();
        view.setPivotX(0.5f * getIntent().getIntExtra(EXTRA_SOURCE_WIDTH, 0));
        view.setPivotY(0.5f * view.getHeight());
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate()
                .alpha(1)
                .scaleX(1)
                .scaleY(1)
                .setDuration(ANIM_OUTRO_DURATION);

    }

    /**
     * Redraws only the icon from mPlaypause and leaves alpha untouched; used when a pause swipe
     * completes.
     */
    private void enablePlayPauseButton() {
        if (mPlaypause == Playpause.PLAY) {
            mPlaypauseButton.setImageResource(R.drawable.playbtn);
        } else {
            mPlaypauseButton.setImageResource(R.drawable.pausebtn);
        }
    }

    /**
     * Picks the spinner index of the box to preselect. The id comes from the handed-over
     * recording, else the saved default, else the first box. If that box is missing, disabled or
     * lacks swipe capability, the first enabled swipe-capable box is used instead; -1 means none
     * qualifies. Example: box A without swipe, box B with it, saved default A: the first loop
     * finds 0, the check rejects A, and the second loop returns 1.
     */
    private int getDefaultSwipeDigiboxIndex() {
        Recording recording = SwipeHandover.getInstance().getRecording();
        String stbID = (recording != null ? recording.getStbId() : UserPreferences.getSwipeDefaultBoxID(null));
        if (stbID == null) {
            // Relies on mBoxes being non-empty, which onCreate guarantees before this runs.
            stbID = mBoxes.get(0).getStbId();
        }
        int index = -1;

        // The index == -1 condition ends the loop at the first match.
        for (int i = 0; i < mBoxes.size() && index == -1; i++) {
            if (mBoxes.get(i).getStbId().equals(stbID)) {
                index = i;
            }
        }

        Stb box = (index >= 0 ? mBoxes.get(index) : null);
        // The fallback runs when the preferred id matched no box, or matched one that cannot take
        // a swipe.
        if (box == null || mDisabledBoxes.contains(box) || !StbHelper.stbHasSwipeCapability(box)) {
            index = -1;
            for (int i = 0; i < mBoxes.size() && index == -1; i++) {
                Stb b = mBoxes.get(i);
                if (!mDisabledBoxes.contains(b) && StbHelper.stbHasSwipeCapability(b)) {
                    index = i;
                }
            }
        }
        return index;

    }

    /**
     * True from a swipe entry until doSwipe has sent the handover. playNextEpisode and the
     * watch-over button make it true again.
     */
    private boolean hasPendingSwipeOperation() {
        return mEntry == Entry.FROM_SWIPE && !mHandOverSwiped;
    }

    private void hideBinge() {
        mBingeLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the box chooser. With several boxes, a spinner lists them and a default is chosen;
     * with one box, its name becomes the toolbar title and the box is targeted directly; with
     * none, nothing is targeted. This must run before startPollingForStatus, which needs
     * mSelectedBox.
     */
    final void initActionbarSpinner() {
        final Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        final AppCompatSpinner spinner = findViewById(R.id.spinner_toolbar);
        if (toolbar == null || spinner == null) {
            return;
        }

        if (mBoxes.size() > 1) {
            spinner.setVisibility(View.VISIBLE);
            // The adapter receives both lists and is asked through isEnabled whether a picked box
            // may be used.
            final SwipeSpinnerAdapter adapter = new SwipeSpinnerAdapter(this, 0,
                    mBoxes, mDisabledBoxes, SwipeSpinnerAdapter.Location.REMOTECONTROL);
            spinner.setAdapter(adapter);

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The previous box's buttons and model are dropped before switching, so
                    // nothing from that box is shown or acted on while the new one loads.
                    hideButtons();
                    mDeviceModel = null;

                    Stb box = mBoxes.get(i);
                    if (adapter.isEnabled(box)) {
                        // terminateAllPendingSwipeJobs clears mIsPollingForStatus, so
                        // setSwipeTarget only stores the box. Polling restarts just below, but
                        // only if a status handler already exists, meaning polling had been set up
                        // at least once.
                        terminateAllPendingSwipeJobs();
                        setSwipeTarget(box);
                        showLoadingMessage("");
                        if (mStatusRemoteControlHandler != null) {
                            startPollingForStatus();
                        }

                        // Remembered so that a later pick of an unusable box can return the
                        // spinner to this position.
                        adapter.setSelectedPosition(i);
                    } else {
                        // An unusable box is never targeted. A dialog explains why and offers a
                        // support page, and the spinner goes back to the last usable selection.
                        YeloAlertDialog.with(RemoteControlActivity.this)
                                .setTitle(Glossary.localizedString("default_swipe_incompatible_stb_title"))
                                .setMessage(Glossary.localizedString("default_swipe_incompatible_stb_subtitle"))
                                .setPositiveButton(Glossary.localizedString("default_lorvonix_website_support"),
                                        (dialogInterface, i1) -> openIncompatibleStbSupportPage(dialogInterface, i1))
                                .setNegativeButton(Glossary.localizedString("default_action_ok"),
                                        (dialogInterface, i1) -> {}).show();

                        if (adapter.getSelectedPosition() >= 0) {
                            spinner.setSelection(adapter.getSelectedPosition());
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The default is applied both to the spinner and directly through setSwipeTarget, so
            // mSelectedBox is set before polling starts rather than only when the selection
            // callback fires.
            int defaultSwipeDigiboxIndex = getDefaultSwipeDigiboxIndex();
            if (defaultSwipeDigiboxIndex >= 0) {
                spinner.setSelection(defaultSwipeDigiboxIndex);
            }
            if (defaultSwipeDigiboxIndex >= 0 && mBoxes.size() > defaultSwipeDigiboxIndex && mBoxes.get(defaultSwipeDigiboxIndex) != null) {
                StbHelper.nameOrPrefixedMacAdress(mBoxes.get(defaultSwipeDigiboxIndex));
                setSwipeTarget(mBoxes.get(defaultSwipeDigiboxIndex));
            }
        } else if (mBoxes.size() == 1) {
            // This local variable holds the single box; the field itself is assigned by
            // setSwipeTarget below.
            Stb mSelectedBox = mBoxes.get(0);
            String selectedDigiboxName = StbHelper.nameOrPrefixedMacAdress(mSelectedBox);
            toolbar.setTitle(selectedDigiboxName);
            setSwipeTarget(mSelectedBox);
        }
    }

    /**
     * Compares the box's reported minimum age with the configured blocking threshold, inclusive.
     * With a threshold of 16, content rated 16 counts as adult. Returns false when there is no
     * model.
     */
    private boolean isAdultContent() {
        if (mDeviceModel == null) {
            return false;
        }
        return mDeviceModel.getStatus().getMinimumAge() >= AndroidGlobalConfig.getRemoteControlBlockedAgeRating();
    }

    /**
     * These three checks compare the box's reported playback status and are false without a model.
     */
    private boolean isPlayingLive() { return (mDeviceModel != null && mDeviceModel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_LIVE); }
    private boolean isPlayingRecording() { return (mDeviceModel != null && mDeviceModel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_REC); }
    private boolean isPlayingReplay() {
        if (mDeviceModel == null) {
            return false;
        }
        return mDeviceModel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_REPLAY;
    }

    /**
     * Adapter that lets the error button's click listener route through onClicked.
     */
    private void onErrorButtonClicked(View view) {
        onClicked(mErrorButton);
    }

    private void openIncompatibleStbSupportPage(DialogInterface dialogInterface, int i){
        String mUrl = Glossary.localizedString("default_swipe_incompatible_stb_url");
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder().setToolbarColor(getResources().getColor(R.color.default_actionbar));
        CustomTabActivityHelper.openCustomTab(this, builder.build(), Uri.parse(mUrl), new WebviewFallback());
    }

    /**
     * Opens the support page for the out-of-home case and then closes the screen, the same as the
     * dialog's OK button.
     */
    private void openInHomeSupportPage(DialogInterface dialogInterface, int i){
        String mUrl = Glossary.localizedString("default_swipe_not_home_support_url");
        CustomTabActivityHelper.openCustomTab(this, new CustomTabsIntent.Builder()
                .setToolbarColor(getResources().getColor(R.color.default_actionbar))
                .build(), Uri.parse(mUrl), new WebviewFallback());
        finish();
    }

    private void closeInHomeFailedPopUp(DialogInterface dialogInterface, int i){
        finish();
    }

    @SuppressLint("StringFormatMatches")
    private void showStartingSwipeMessage(String assetName) {
        // The asset name fills the placeholder of the glossary template.
        showLoadingMessage(AndroidGlossary.getString("default_swipe_starting", assetName));
    }

    /**
     * Title click targets. Each opens the detail screen for the item in the model captured when
     * the listener was set, which is not necessarily the latest model.
     */
    private void openEpgBroadcast(@NonNull RemoteControlViewmodel viewmodel, View view) {
        Intent view_epgbroadcast_intent;
        view_epgbroadcast_intent = IntentResolver.getIntentForEpgBroadcast(viewmodel.getEpg(), this);
        startActivity(view_epgbroadcast_intent);
    }

    private void openRecordingDetails(@NonNull RemoteControlViewmodel viewmodel, View view) {
        Intent view_recording_intent;
        view_recording_intent = IntentResolver.getIntentForRecording(viewmodel.getRec(), null, this, IntentResolver.Source.Unknown);
        startActivity(view_recording_intent);
    }

    /**
     * isSeries is decided in showUILayout from positive season and episode numbers.
     */
    private void openVodDetails(boolean isSeries, @NonNull RemoteControlViewmodel viewmodel, View view) {
        Intent view_asset_intent;
        if (isSeries) {
            view_asset_intent = IntentResolver.getIntentForVodSeries(viewmodel.getVod(), this);
        } else {
            view_asset_intent = IntentResolver.getIntentForVod(viewmodel.getVod(), this);
        }

        startActivity(view_asset_intent);
    }

    /**
     * Both actions of the swipe-failure dialog end the screen; the support action opens the
     * failure page first.
     */
    private void closeSwipeFailedPopUp(DialogInterface dialogInterface, int i){
        finish();
    }

    private void openSwipeFailedSupportPage(DialogInterface dialogInterface, int i){
        String mUrl = Glossary.localizedString("default_swipe_failed_url");
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder().setToolbarColor(getResources().getColor(R.color.default_actionbar));
        CustomTabActivityHelper.openCustomTab(this, builder.build(), Uri.parse(mUrl), new WebviewFallback());
        finish();
    }

    private void onBingeLayoutClicked(View view) {
        playNextEpisode();
    }

    /**
     * Order matters: the spinner setup assigns mSelectedBox, the loading layer covers the UI, and
     * only then does polling start for that box.
     */
    private void initializeBoxesAndPolling() {
        initActionbarSpinner();
        showLoadingScreen();
        startPollingForStatus();
    }

    /**
     * Upper-cases only the first character, so "box offline" becomes "Box offline". An empty
     * string is returned unchanged.
     */
    private String capitalizeFirstLetter(String str) {
        if (str.length() > 0) {
            StringBuilder sb = new StringBuilder(str);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            str = sb.toString();
        }
        return str;
    }

    /**
     * Routes each status poll. Standby with a pending handover powers the box on and swipes once
     * it reports any other status; standby otherwise shows the power-on error. For any other
     * status, a pending handover is sent; otherwise the screen is refreshed. As a result, the
     * first poll after a swipe entry sends the asset and later polls render it.
     */
    private void onDeviceStatusReceived(@NonNull RemoteControlViewmodel viewmodel) {
        if (viewmodel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_STANDBY) {
            if (hasPendingSwipeOperation()) {
                powerOnSTB(new PowerOnCallback() {
                    @Override
                    public void onFailure(Stb stb) {
                        showErrorMessage(ErrorType.BOX_DISCONNECTED, stb);
                    }

                    @Override
                    public void onPoweredOn(Stb stb, @NonNull RemoteControlViewmodel model) {
                        doSwipe(stb);
                    }
                });
            } else {
                showErrorMessage(ErrorType.BOX_STANDBY, mSelectedBox);
            }
        } else {
            if (hasPendingSwipeOperation()) {
                doSwipe(mSelectedBox);
            } else {
                updateBoxStatusUI(viewmodel, mSelectedBox);
            }
        }
    }

    /**
     * Swipes the next episode to the same box. The current handover is closed, its VOD id is
     * replaced by the next one, and the state is reset as if the screen had been opened from a
     * swipe, so doSwipe does not skip it. Does nothing without next-episode data.
     */
    final void playNextEpisode() {
        if (mBingeData != null && mBingeData.getNextVod() != null) {
            SwipeHandover.finishHandOver(false);
            SwipeHandover.getInstance().setVodId(mBingeData.getNextVod().getLysisid());
            mEntry = Entry.FROM_SWIPE;
            mHandOverSwiped = false;
            // Polling stops while the handover is sent; doSwipe's success callback resumes it at
            // the short interval.
            stopUpdateLoops();
            doSwipe(mSelectedBox);
        }
    }

    private void setPlaypauseButton(final Playpause playpause, boolean disabled) {
        setPlaypauseButton(playpause, disabled, false);
    }

    /**
     * Makes stb the command target and saves it as the default for later sessions. A null stb is
     * assigned but not saved.
     */
    final void setSwipeTarget(Stb stb) {

        mSelectedBox = stb;
        setDefaultSwipeDigibox(mSelectedBox);

        if (mIsPollingForStatus) {
            // Retrigger the poll
            startPollingForStatus();
        }
    }


    private void showBinge() {
        mBingeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The toast is placed relative to the watch-over button, where the fast-forward attempt is
     * reported.
     */
    final void showFFWNotAllowedMessage() {
        showToast(Glossary.localizedString("default_player_no_fastforwarding_subtitle"), Toast.LENGTH_LONG, mWatchOver);
    }

    /**
     * Shows the out-of-home dialog when the activity is active, or always when forced.
     * mShowingInHomeError is set first so later status and error updates stop, then all polling
     * ends. Both dialog actions close the screen.
     */
    private void showInHomeFailedPopUp(boolean force){
        if (mIsActive || force) {
            mShowingInHomeError = true;

            terminateAllPendingSwipeJobs();

            YeloAlertDialog.with(this)
                    .setTitle(Glossary.localizedString("default_swipe_not_home_title"))
                    .setMessage(Glossary.localizedString("default_swipe_not_home_subtitle"))
                    .setNegativeButton(Glossary.localizedString("default_lorvonix_website_support"),
                            (dialogInterface, i) -> openInHomeSupportPage(dialogInterface, i))
                    .setPositiveButton(Glossary.localizedString("default_action_ok"),
                            (dialogInterface, i) -> closeInHomeFailedPopUp(dialogInterface, i)).show();
        }
    }

    /**
     * Shows an upsell toast naming the lowest segment with replay rights, with the replay icon
     * inlined when the toast exposes its text view. Nothing is shown when no such segment exists.
     */
    @SuppressLint("StringFormatMatches")
    final void showReplayNotAllowedMessage() {
        Segment segment = PackageService.getLowestSegmentWithReplayRights();
        if (segment == null){
            return;
        }
        String message = AndroidGlossary.getString("default_swipe_pause_without_digicorder_or_replay_upsell_subtitle", segment.getPrintName());
        TextView toastTextView = showToast(message, Toast.LENGTH_LONG, mPlaypauseButton);
        if (toastTextView != null) {
            TextViewWithImageLoader.load(message, R.drawable.replay, toastTextView);
        }
    }

    final void showReplayNotPossibleMessage() {
        showToast(Glossary.localizedString("default_swipe_digicorder_required_subtitle"), Toast.LENGTH_LONG, mWatchOver);
    }

    /**
     * Replaces any earlier status handler with a new one for mSelectedBox. It polls once
     * immediately, so the screen fills without waiting a full interval, then keeps polling at the
     * long interval and logs an activation event. With no selected box, nothing starts and
     * mIsPollingForStatus keeps its value.
     */
    final void startPollingForStatus() {
        if (mStatusRemoteControlHandler != null) {
            mStatusRemoteControlHandler.stopPollingRemoteStatus();
        }


        RemoteControlStbStatusDelegate delegate = new RemoteControlStbStatusDelegate() {
            @Override
            public void onRemoteControlStatusDetails(RemoteControlHandler handler, @NonNull RemoteControlViewmodel viewmodel) {
                // Stored before dispatch, because the routing and rendering that follow read
                // mDeviceModel rather than the parameter.
                mDeviceModel = viewmodel;
                onDeviceStatusReceived(viewmodel);
            }

            @Override
            public void onRemoteControlStatusFailure(RemoteControlHandler handler, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // A single failed poll stops polling; the error link's retry then polls once with
                // this same handler.
                mStatusRemoteControlHandler.stopPollingRemoteStatus();
                showErrorMessage(ErrorType.BOX_DISCONNECTED, mSelectedBox);
            }
        };

        if (mSelectedBox != null) {
            // Each call builds a fresh handler bound to the current box id, so a box switch never
            // reuses the old box's handler.
            mStatusRemoteControlHandler = RemoteControl.createRemoteControlForStb(mSelectedBox.getStbId(), ActionSource.TN_DISCOVER, delegate);
            mStatusRemoteControlHandler.pollStatusOnce();
            mStatusRemoteControlHandler.startPollingRemoteStatusWithInterval(AndroidGlobalConfig.getRemoteControlPollingIntervalLong());

            mIsPollingForStatus = true;
            ClientEvent.createActivateRemoteControl(mSelectedBox.getHardwareType(), mSelectedBox.getCapabilities()).stbMAC(mSelectedBox.getMacAddress()).submit();
        }
    }

    /**
     * Stops both power-on and status polling. The status handler object is kept, so retries can
     * still call pollStatusOnce or restart its interval.
     */
    private void stopUpdateLoops() {
        if (mPoweringOnRemoteControlHandler != null) {
            mPoweringOnRemoteControlHandler.stopPollingRemoteStatus();
        }

        if (mStatusRemoteControlHandler != null) {
            mStatusRemoteControlHandler.stopPollingRemoteStatus();
            mIsPollingForStatus = false;
        }
    }

    final void terminateAllPendingSwipeJobs() {
        stopUpdateLoops();
    }

    /**
     * Sets the transport buttons from the model: a button is dimmed to 0.8 alpha unless its state
     * is ENABLED. Pause is also dimmed when no model is stored or SwipeSendManager disallows
     * pausing. Content counts as playing when it is live or its reported speed is non-zero; for
     * example, a recording at speed 0 gets the play icon.
     */
    private void updateControls(@NonNull RemoteControlViewmodel model) {
        boolean ffwDisabled = (model.getFwdState() != RemoteButtonState.ENABLED);
        boolean rewDisabled = (model.getRewState() != RemoteButtonState.ENABLED);
        boolean pauseDisabled = (model.getPauseState() != RemoteButtonState.ENABLED);
        if (mDeviceModel == null || !SwipeSendManager.isPauseAllowed()) {
            pauseDisabled = true;
        }

        boolean isPlaying = true;
        if (mDeviceModel != null) {
            DeviceOnlineInfoStatus playingStatus = mDeviceModel.getStatus().getStatus();

            isPlaying = (playingStatus == DeviceOnlineInfoStatus.TN_LIVE) || (mDeviceModel.getStatus().getSpeed() != 0.0);
        }
        setPlaypauseButton(isPlaying ? Playpause.PAUSE : Playpause.PLAY, pauseDisabled);

        // Dimming is visual only; the click handler decides by button state, so a dimmed button
        // can still show an explanatory toast.
        mFfwButton.setAlpha((float) (ffwDisabled ? 0.8 : 1.0));
        mRewButton.setAlpha((float) (rewDisabled ? 0.8 : 1.0));

        updateWatchOnThisDeviceButton();
    }

    /**
     * Menu action. It recomputes the same playability flags as updateWatchOnThisDeviceButton from
     * the current model and, when any of them holds, starts local playback through the four-flag
     * overload.
     */
    private void watchOnThisDevice() {
        if (mDeviceModel == null) {
            mCanWatchOnThisDevice = false;
            return;
        }

        EpgChannel channel = mDeviceModel.getChannel();
        Recording rec = mDeviceModel.getRec();
        EpgBroadcast epg = mDeviceModel.getEpg();
        Vod vod = mDeviceModel.getVod();

        boolean canWatchOnThisDevice = channel != null && channel.getStreamingEnabledForLive();
        boolean isPartOfUserEntitlements = channel != null && Epg.isChannelPartOfUserEntitlements(channel);
        boolean isRecordingPlayableOnThisDevice = isPlayingRecording() && rec != null && RecordingsHelper.isInServerWindow(rec) &&
                canWatchOnThisDevice && isPartOfUserEntitlements && !RecordingsHelper.isBeingRecorded(rec) && !isAdultContent();
        boolean isReplayPlayableOnThisDevice = isPlayingReplay() &&
                epg != null &&
                channel != null &&
                Epg.isUserReplayEntitledForChannel(channel) &&
                !epg.getBlackout().contains(EpgBlackout.OTT_REPLAY) &&
                channel.getReplayableOtt();
        // channel is non-null here, because canWatchOnThisDevice already requires it.
        boolean isLivePlayableOnThisDevice = isPlayingLive() &&
                epg != null &&
                canWatchOnThisDevice && isPartOfUserEntitlements && !isAdultContent() &&
                !epg.getBlackout().contains(EpgBlackout.OTT_LIVE) && !channel.getRadio() ;
        boolean isVodPlayableOnThisDevice = vod != null && VodService.isPlayableOTT(vod);
        boolean watchOnThisDevice = isRecordingPlayableOnThisDevice || isLivePlayableOnThisDevice ||
                isVodPlayableOnThisDevice || isReplayPlayableOnThisDevice;

        if (watchOnThisDevice) {
            watchOnThisDevice(isRecordingPlayableOnThisDevice, isLivePlayableOnThisDevice, isReplayPlayableOnThisDevice, isVodPlayableOnThisDevice);
        }
    }

    /**
     * Sends the pending asset to mSelectedBox, at most once per pending state. It returns early
     * when the screen was not opened from a swipe, when the handover was already sent, or when stb
     * is null. mHandOverSwiped is set right after the request starts, before any callback runs, so
     * later polls take the normal rendering path.
     */
    public void doSwipe(Stb stb) {
        if (mEntry != Entry.FROM_SWIPE) return;

        if (mHandOverSwiped) {
            return;
        }

        if (stb == null) return;

        showSwipeLoadingMessage();

        SwipeHandover.getInstance().handOverToStb(mSelectedBox, new SwipeSendManager.SwipeCallback() {
            @Override
            public void onSuccess() {
                // Callbacks act on polling only if the swiped box is still the selected one; a
                // result from a box the user has since left is ignored.
                if (mSelectedBox != null && stb.getStbId().equals(mSelectedBox.getStbId())) {
                    // Trigger the poll.
                    if (mStatusRemoteControlHandler != null) {
                        // A successful handover speeds polling up to the short interval, so the
                        // new content appears quickly.
                        mStatusRemoteControlHandler.startPollingRemoteStatusWithInterval(AndroidGlobalConfig.getRemoteControlPollingIntervalShort());
                    }
                }
            }

            @Override
            public void onFailure(SendSwipeJob.SwipeErrorHolder error) {
                // The failure dialog appears only when error details are given; in either case,
                // one poll refreshes the screen.
                if (error != null) {
                    YeloAlertDialog.with(RemoteControlActivity.this)
                            .setTitle(Glossary.localizedString("default_swipe_failed_title"))
                            .setMessage(Glossary.localizedString("default_swipe_failed_subtitle"))
                            .setNegativeButton(Glossary.localizedString("default_lorvonix_website_support"),
                                    (dialogInterface, i) -> openSwipeFailedSupportPage(dialogInterface, i))
                            .setPositiveButton(Glossary.localizedString("default_action_ok"),
                                    (dialogInterface, i) -> closeSwipeFailedPopUp(dialogInterface, i)).show();
                }

                if (mSelectedBox != null && stb.getStbId().equals(mSelectedBox.getStbId())) {
                    // Trigger a single poll
                    if (mStatusRemoteControlHandler != null) {
                        mStatusRemoteControlHandler.pollStatusOnce();
                    }
                }
            }
        });

        // Set synchronously, so a status poll arriving during the handover does not start a second
        // one.
        mHandOverSwiped = true;
    }

    /**
     * Resume point for local playback: the box's reported position, or 0 when there is no model or
     * the position is not positive.
     */
    public long getPlayingPosition() {
        if (mDeviceModel == null) {
            return 0;
        }
        long resumePoint = mDeviceModel.getStatus().getPosition();
        if (resumePoint > 0) {
            return resumePoint;
        }
        return 0;

    }

    /**
     * Hides the asset buttons and resets the watch menu item to its default title and disabled
     * state. The menu item part is skipped if the menu has not been created yet.
     */
    public void hideButtons() {
        mButtonsProxy.hideButtons();

        if (mWatchItem == null) {
            return;
        }

        mWatchItem.setTitle(Glossary.localizedString("default_swipe_watch_on_thisdevice"));
        MenuItemCompat.setContentDescription(mWatchItem, mWatchItem.getTitle());
        mWatchItem.setEnabled(false);
    }

    /**
     * With no url, or no image view, the fallback path queues a job that picks from generic
     * backgrounds. Otherwise the given image is loaded unless it equals the one already shown, so
     * repeated polls for the same program do not reload it.
     */
    public void loadBackground(String url) {
        if (mBackground == null || TextUtils.isEmpty(url)) {
            // Cleared so that a later call with a real url is not mistaken for the image already
            // shown.
            mBackgroundUrl = null;
            GetInDeKijkerBackgroundJob job = new GetInDeKijkerBackgroundJob() {
                @Override
                public void onBackgroundUpdated(final ArrayList<String> availableBackgrounds) {
                    // The job finishes asynchronously; onDestroy nulls mBackground, so a late
                    // result is dropped here.
                    if (mBackground == null) {
                        return;
                    }

                    String imageURL = "";

                    // The image is loaded only when backgrounds were returned and the activity is
                    // still alive; otherwise the current background stays.
                    if (availableBackgrounds != null && availableBackgrounds.size() > 0 && !isDestroyed() && !isFinishing()) {
                        // A large-card tile picks one of the offered backgrounds and builds its
                        // url.
                        RecipeImageTile tile = new RecipeImageTile(RecipeImageTile.UseCase.CardLarge, availableBackgrounds);

                        // Get the imageurl for the recipe settings
                        imageURL = tile.getUrl();

                        // Set the background image
                        Glide.with(RemoteControlActivity.this)
                                .load(imageURL)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(mBackground);
                    }
                }
            };
            DataJobQueue.getInstance().addJob(job);
        } else {
            // Same url as last time: skip, so the cross-fade does not replay on every poll.
            if (Objects.equals(mBackgroundUrl, url)) {
                return;
            }
            mBackgroundUrl = url;
            RecipeImageTile tile = new RecipeImageTile(url, RecipeImageTile.UseCase.EPGDetailCover);
            Glide.with(this)
                 .load(tile.getUrl())
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .into(mBackground);
        }
    }

    /**
     * Buttons are hidden for adult content or when no broadcast is known; otherwise they are
     * filled for the broadcast, with the live flag affecting which ones apply.
     */
    public void loadButtonData(@Nullable EpgBroadcast epg) {
        if (mButtonsProxy != null) {
            if (isAdultContent() || epg == null) {
                hideButtons();
            } else {
                mButtonsProxy.setDataForRemoteControl(epg, isAdultContent(), isPlayingLive(), this);
            }
        }
    }

    /**
     * Fills the asset buttons from the model's VOD. For a trailer, the title stops being clickable
     * and its arrow is hidden.
     */
    public void loadMovieButton( boolean isTrailer) {

        if (mDeviceModel == null) {
            return;
        }

        Vod vod = mDeviceModel.getVod();
        if (isTrailer) {
            title.setOnClickListener(null);
            titleArrow.setVisibility(View.GONE);
        }

        if(mButtonsProxy != null) {
            mButtonsProxy.setDataForRemoteControl(vod,false, this);
        }
    }

    /**
     * Click handler for the error, transport and watch-over controls. Each branch reads
     * mDeviceModel and mCurrentError rather than view state.
     */
    public void onClicked(View view) {

        int id = view.getId();

        if (id == R.id.remotecontrol_error_button) {
            // The error button acts only for standby, where it powers the box on. Once the box is
            // powered, the returned model is shown and regular polling restarts, because
            // powerOnSTB stopped it.
            if (mCurrentError == ErrorType.BOX_STANDBY) {
                powerOnSTB(new PowerOnCallback() {
                    @Override
                    public void onFailure(Stb stb) {
                        showErrorMessage(ErrorType.BOX_DISCONNECTED, stb);
                    }

                    @Override
                    public void onPoweredOn(Stb stb, RemoteControlViewmodel viewmodel) {
                        mDeviceModel = viewmodel;
                        updateBoxStatusUI(viewmodel, stb);
                        startPollingForStatus();
                    }
                });
            }
        } else if (id == R.id.remotecontrol_error_link) {
            // The link retries a disconnected box with a single poll on the existing handler; its
            // result replaces the loading layer.
            if (mCurrentError == ErrorType.BOX_DISCONNECTED) {
                showLoadingMessage("");
                if(mStatusRemoteControlHandler != null) {
                    mStatusRemoteControlHandler.pollStatusOnce();
                }
            }
        } else if (id == R.id.remotecontrol_ui_play) {
            // Each transport button checks its state in order: content without replay shows one
            // toast, a missing entitlement shows an upsell, and ENABLED sends the command. Any
            // other state does nothing.
            if (mDeviceModel != null && mDeviceModel.getPauseState() == RemoteButtonState.NONREPLAYCONTENT) {
                showReplayNotPossibleMessage();
            } else if (mDeviceModel != null && mDeviceModel.getPauseState() == RemoteButtonState.NOTREPLAYENTITLED) {
                showReplayNotAllowedMessage();
            } else if (mDeviceModel != null && mDeviceModel.getPauseState() == RemoteButtonState.ENABLED) {
                // mPlaypause PAUSE means the box is playing, so a tap sends PAUSE. The state is
                // flipped and the icon forced only if the command is accepted; it stays dimmed
                // until updateControls redraws it. Example: while playing, a tap sends PAUSE,
                // mPlaypause becomes PLAY, and the play icon shows at 0.8 alpha.
                boolean pause = (mPlaypause == Playpause.PAUSE);
                SwipeSendManager.CommandType command = (pause ? SwipeSendManager.CommandType.PAUSE : SwipeSendManager.CommandType.PLAY);
                if (SwipeSendManager.addCommand(command, 0, mSelectedBox)) {
                    mPlaypause = (pause ? Playpause.PLAY : Playpause.PAUSE);
                    setPlaypauseButton(mPlaypause, true, true);
                }
            }
        } else if (id == R.id.remotecontrol_ui_rew) {
            if (mDeviceModel != null && mDeviceModel.getRewState() == RemoteButtonState.NONREPLAYCONTENT) {
                showReplayNotPossibleMessage();
            } else if (mDeviceModel != null && mDeviceModel.getRewState() == RemoteButtonState.NOTREPLAYENTITLED) {
                showReplayNotAllowedMessage();
            } else if (mDeviceModel != null && mDeviceModel.getRewState() == RemoteButtonState.ENABLED) {
                SwipeSendManager.addCommand(SwipeSendManager.CommandType.SEEK, REW_MS, mSelectedBox);
                // Clearing the drag marker lets the next poll move the seek bar straight to the
                // box's new position.
                mPreviousSeek = 0;
            }
        } else if (id == R.id.remotecontrol_ui_ffw) {
            if (mDeviceModel != null && mDeviceModel.getFwdState() == RemoteButtonState.NONREPLAYCONTENT) {
                showReplayNotPossibleMessage();
            } else if (mDeviceModel != null && mDeviceModel.getFwdState() == RemoteButtonState.NOTREPLAYENTITLED) {
                showReplayNotAllowedMessage();
            } else if (mDeviceModel != null && mDeviceModel.getFwdState() == RemoteButtonState.NOFORWARDALLOWED) {
                showFFWNotAllowedMessage();
            } else if (mDeviceModel != null && mDeviceModel.getFwdState() == RemoteButtonState.ENABLED) {
                SwipeSendManager.addCommand(SwipeSendManager.CommandType.SEEK, FFW_MS, mSelectedBox);
                mPreviousSeek = 0;
            }

        } else if (id == R.id.discover_asset_buttons_watchover) {
            // Watch-over: for live or replay content where the channel is missing or lacks replay
            // entitlement, only the upsell toast appears. Otherwise the current asset is handed
            // over again from the start: bookmark 1 plus a reset swipe state make doSwipe send it.
            if (mDeviceModel != null &&
                    (mDeviceModel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_LIVE
                    || mDeviceModel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_REPLAY)
                    && (mDeviceModel.getChannel() == null
                    || !Epg.isUserReplayEntitledForChannel(mDeviceModel.getChannel()))) {
                showRCReplayUpsellMessage();
            } else {
                // The running handover is closed before a new one is described on the shared
                // handover object.
                SwipeHandover.finishHandOver(true);
                if (mDeviceModel == null) {
                    mCanWatchOnThisDevice = false;
                    return;
                }

                EpgChannel channel = mDeviceModel.getChannel();
                Recording rec = mDeviceModel.getRec();
                EpgBroadcast epg = mDeviceModel.getEpg();

                // Swipe the current asset to the selected box again, from the start
                SwipeHandover.getInstance().setShow(epg).setChannel(channel).setBookmark(1L).setRecording(rec);
                // Marking the screen as a swipe entry with nothing sent yet is what lets doSwipe
                // proceed.
                mEntry = Entry.FROM_SWIPE;
                mHandOverSwiped = false;
                stopUpdateLoops();
                doSwipe(mSelectedBox);
            }
        }
    }

    /**
     * The theme is set before super.onCreate and setContentView, so views inflate with it. The
     * method binds views and registers for EventBus events, then refreshes the box list;
     * everything that depends on the boxes runs only in that refresh's callback.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {

        setTheme(R.style.YeloThemeNoActionBar);
        setDefaultMenuActionsEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remotecontrol);

        title = findViewById(R.id.eighty_percent_layout_holder_title);
        titleArrow = findViewById(R.id.remotecontrol_title_arrow);
        smartDate = findViewById(R.id.remotecontrol_ui_smartdate);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));

        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("");
        }

        // Guarded because EventBus refuses a second registration of the same subscriber; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mLoadingMessage = findViewById(R.id.remotecontrol_loading_message);
        mLoadingLayout = findViewById(R.id.remotecontrol_loading_layout);

        mErrorLayout = findViewById(R.id.remotecontrol_error_layout);
        mErrorButton = findViewById(R.id.remotecontrol_error_button);
        mErrorLink = findViewById(R.id.remotecontrol_error_link);

        mErrorTitle = findViewById(R.id.remotecontrol_error_title);
        mErrorDesc = findViewById(R.id.remotecontrol_error_desc);

        mUILayout = findViewById(R.id.remotecontrol_ui_layout);
        mTitleView = findViewById(R.id.remotecontrol_ui_title);
        mDescriptionView = findViewById(R.id.remotecontrol_ui_description);
        mBackground = findViewById(R.id.remotecontrol_ui_background);
        mPlaypauseButton = findViewById(R.id.remotecontrol_ui_play);
        mFfwButton = findViewById(R.id.remotecontrol_ui_ffw);
        mRewButton = findViewById(R.id.remotecontrol_ui_rew);
        mEventIcon = findViewById(R.id.remotecontrol_event_icon);
        mDateInfoView = findViewById(R.id.remotecontrol_ui_dateinfo);
        mTimeView = findViewById(R.id.remotecontrol_ui_time);

        mSeparator1 = findViewById(R.id.remotecontrol_separator1);
        mSeparator2 = findViewById(R.id.remotecontrol_separator2);

        mChannelLogo = findViewById(R.id.remotecontrol_ui_channellogo);

        mButtonsProxy = new AssetButtonsProxy(findViewById(R.id.discover_asset_buttons));
        mWatchOver = findViewById(R.id.discover_asset_buttons_watchover);

        mProgressBar = findViewById(R.id.progressBar);

        mBingeLayout = findViewById(R.id.binge_layout);

        // Only user drags (b) on content with a known duration schedule a seek. Progress is in
        // seconds: position 600 dragged to 900 gives an offset of 300, sent after the debounce as
        // a 300000 ms SEEK.
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b && mDeviceModel != null && mDeviceModel.getStatus().getDuration() != 0) {
                    int seekValue = i - mDeviceModel.getStatus().getPosition();
                    // Recording the target lets showUILayout ignore stale positions until the box
                    // reports a position near it.
                    mPreviousSeek = i;
                    if (mSeekTimer != null) {
                        mSeekTimer.cancel();
                        mSeekTimer = null;
                    }
                    mSeekValue = seekValue;
                    mSeekTimer = new Timer();
                    // Runs on the timer's own thread, so toasts go through runOnUiThread. The
                    // matching button state can block a backward or forward offset. A blocked seek
                    // clears both markers, so the bar snaps back to the box position on the next
                    // poll.
                    mSeekTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (mDeviceModel != null) {
                                if (mSeekValue < 0) {
                                    if (mDeviceModel.getRewState() == RemoteButtonState.NONREPLAYCONTENT) {
                                        runOnUiThread(() -> showReplayNotPossibleMessage());
                                        mSeekValue = 0;
                                        mPreviousSeek = 0;
                                        return;
                                    } else if (mDeviceModel.getRewState() == RemoteButtonState.NOTREPLAYENTITLED) {
                                        runOnUiThread(() -> showReplayNotAllowedMessage());
                                        mSeekValue = 0;
                                        mPreviousSeek = 0;
                                        return;
                                    }
                                } else {
                                    if (mDeviceModel.getFwdState() == RemoteButtonState.NONREPLAYCONTENT) {
                                        runOnUiThread(() -> showReplayNotPossibleMessage());
                                        mSeekValue = 0;
                                        mPreviousSeek = 0;
                                        return;
                                    } else if (mDeviceModel.getFwdState() == RemoteButtonState.NOTREPLAYENTITLED) {
                                        runOnUiThread(() -> showReplayNotAllowedMessage());
                                        mSeekValue = 0;
                                        mPreviousSeek = 0;
                                        return;
                                    }  else if (mDeviceModel.getFwdState() == RemoteButtonState.NOFORWARDALLOWED) {
                                        runOnUiThread(() -> showFFWNotAllowedMessage());
                                        mSeekValue = 0;
                                        mPreviousSeek = 0;
                                        return;
                                    }
                                }
                                // mSeekValue is in seconds, while SEEK takes milliseconds.
                                long duration = TimeUnit.SECONDS.toMillis(mSeekValue);
                                SwipeSendManager.addCommand(SwipeSendManager.CommandType.SEEK, (int) duration, mSelectedBox);
                            }
                            // Cleared after sending, and also when there is no model.
                            mSeekValue = 0;
                        }
                    }, AndroidGlobalConfig.getSwipeSeekDelay());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Lay out the content behind the navigation bar
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );

        if (getIntent() != null && getIntent().getBooleanExtra(EXTRA_ENTRY_FROM_SWIPE, false)) {
            mEntry = Entry.FROM_SWIPE;
        }

        // Box refresh. UI work is posted with runOnUiThread, so this callback may arrive on
        // another thread. An empty list finishes the screen.
        DeviceService.updateDigiboxes(new Callback<Void>() {
            @Override
            public void onSuccess(@Nullable Void value) {
                ArrayList<Stb> boxes = Device.createDeviceHandler().stbs();
                if (boxes.isEmpty()) {
                    supportFinishAfterTransition();
                    return;
                }

                mBoxes = boxes;
                // The disabled list is created here, so it is non-null whenever mBoxes is.
                mDisabledBoxes = new ArrayList<>();

                if (getIntent() != null) {
                    // A requested box becomes the saved default, which getDefaultSwipeDigiboxIndex
                    // reads unless a handed-over recording names another box. If several ids
                    // match, the last one wins.
                    if (getIntent().getBooleanExtra(EXTRA_ENTRY_FROM_SWIPE, false) && getIntent().getStringExtra(EXTRA_BOX) != null) {
                        for (int i = 0; i < boxes.size(); i++) {
                            if (boxes.get(i).getStbId().equalsIgnoreCase(getIntent().getStringExtra(EXTRA_BOX))) {
                                setDefaultSwipeDigibox(boxes.get(i));
                            }
                        }
                    }
                }

                // Spinner setup, loading layer and polling all touch views, so they run on the UI
                // thread.
                runOnUiThread(() -> initializeBoxesAndPolling());
            }

            @Override
            public void onError(Exception ex) {
                runOnUiThread(() -> {
                    // The toast uses the application context, so it stays visible after the screen
                    // finishes.
                    showToast(Glossary.localizedString("default_swipe_device_unreachable_title"), Toast.LENGTH_LONG, null);
                    supportFinishAfterTransition();
                });
            }

        });

    }

    /**
     * mWatchItem becomes available only after this runs. updateWatchOnThisDeviceButton and
     * hideButtons check it for null, and onPrepareOptionsMenu relies on this having run first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.remotecontrol, menu);
        mWatchItem = menu.findItem(R.id.action_watchonthisdevice);

        mWatchItem.setTitle(Glossary.localizedString("default_swipe_watch_on_thisdevice"));
        MenuItemCompat.setContentDescription(mWatchItem, mWatchItem.getTitle());
        return true;
    }

    /**
     * Teardown order: the card outro plays, the handover is closed, events stop and polling ends.
     * A pending seek timer is cancelled so no SEEK is sent after the screen is gone, and
     * mBackground is nulled so late background job results are dropped.
     */
    @Override
    public void onDestroy() {
        doCardOutroAnimation();
        SwipeHandover.finishHandOver();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        terminateAllPendingSwipeJobs();

        if (mSeekTimer != null) {
            mSeekTimer.cancel();
            mSeekTimer = null;
        }

        mBackground = null;

        super.onDestroy();
    }

    /**
     * Up navigation behaves like back.
     */
    @TargetApi(16)
    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_watchonthisdevice) {
            watchOnThisDevice();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops polling while the screen is hidden and removes the recordings listener added in
     * onResume; mIsSuspended tells onResume to restart polling.
     */
    @Override
    public void onPause() {
        super.onPause();

        mIsSuspended = true;
        stopUpdateLoops();
        Recordings.cache().useShortUpdateInterval(false);
        YeloApi.instance().getNotificationCenter()
                .removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
    }



    /**
     * Visibility and enabled state both follow mCanWatchOnThisDevice, which
     * updateWatchOnThisDeviceButton computes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        mWatchItem.setVisible(mCanWatchOnThisDevice);
        mWatchItem.setEnabled(mCanWatchOnThisDevice);

        return true;
    }

    /**
     * Polling restarts only after a pause; on the first resume, the box-list callback starts it
     * instead.
     */
    @Override
    public void onResume() {
        super.onResume();

        triggerPageView();

        if (mIsSuspended) {
            startPollingForStatus();
        }
        mIsSuspended = false;

        Recordings.cache().useShortUpdateInterval(false);
        // A new listener is created on each resume. When recordings change while live content
        // plays, the buttons and layout are redrawn from the last model.
        mRecordingNotificationDelegate = new NotificationDelegate() {
            @Override
            public void onNotify(@NonNull String notificationName, HashMap<String, String> additionalInfo) {
                if (mDeviceModel != null && isPlayingLive()) {
                    loadButtonData(mDeviceModel.getEpg());
                    showUILayout(mDeviceModel);
                }
            }
        };
        YeloApi.instance().getNotificationCenter()
                .addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
    }

    /**
     * Powers on mSelectedBox and waits for it. Regular polling stops, a dedicated handler is
     * created, then the power-on action is sent synchronously; if it succeeds, that handler polls
     * at the short interval. Any non-standby status stops it and calls onPoweredOn. A standby
     * report after 60 s calls onFailure; for example, started at t and still in standby at t+61 s.
     * Requires mSelectedBox to be set.
     */
    public void powerOnSTB(PowerOnCallback callback) {
        stopUpdateLoops();

        showLoadingMessage(Glossary.localizedString("default_swipe_poweringon_title"));
        final long startTime = System.currentTimeMillis();

        // Created before the job runs, because onSwipeCompleted starts polling on this handler.
        mPoweringOnRemoteControlHandler = RemoteControl.createRemoteControlForStb(mSelectedBox.getStbId(), ActionSource.TN_DISCOVER, new RemoteControlStbStatusDelegate() {
            @Override
            public void onRemoteControlStatusDetails(RemoteControlHandler handler, @NonNull RemoteControlViewmodel model) {
                final DeviceOnlineInfoStatus status = model.getStatus().getStatus();
                if (status == DeviceOnlineInfoStatus.TN_STANDBY) {
                    // Earlier standby reports are ignored and polling continues, so the timeout is
                    // only noticed at the next poll after it expires.
                    if (System.currentTimeMillis() > (startTime + POWERING_ON_TIMEOUT)) {
                        mPoweringOnRemoteControlHandler.stopPollingRemoteStatus();
                        callback.onFailure(mSelectedBox);
                    }
                } else {
                    mPoweringOnRemoteControlHandler.stopPollingRemoteStatus();
                    callback.onPoweredOn(mSelectedBox, model);
                }
            }

            @Override
            public void onRemoteControlStatusFailure(RemoteControlHandler handler, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // A failed poll reports failure immediately, without waiting for the timeout.
                callback.onFailure(mSelectedBox);
            }
        });


        // Turn on the STB.
        SendSwipeJob job = new SendSwipeJob(mSelectedBox, SwipeRequestBody.buildPowerOnRemoteAction()) {
            @Override
            public void onSwipeCompleted(boolean success) {
                if (success) {
                    mPoweringOnRemoteControlHandler.startPollingRemoteStatusWithInterval(AndroidGlobalConfig.getRemoteControlPollingIntervalShort());
                } else {
                    if (callback != null) {
                        callback.onFailure(mSelectedBox);
                    }
                }
            }
        };
        // Runs the power-on send on the calling thread rather than through a job queue.
        job.run();
    }

    /**
     * Persists the box id as the default swipe box; a null box is ignored.
     */
    public void setDefaultSwipeDigibox(Stb digibox) {
        if (digibox == null) {
            return;
        }

        UserPreferences.setSwipeDefaultBoxID(digibox.getStbId());
    }

    /**
     * Fills and shows the error layer for the given error, unless the out-of-home dialog is up.
     * The box type word (recorder or plain box, lower-cased) goes into the disconnected and
     * standby texts. Only standby shows the button and only disconnected shows the link; NONE
     * leaves all texts empty.
     */
    public void showErrorMessage(final ErrorType error, final Stb box) {
        if (mShowingInHomeError) {
            return;
        }

        String message = "";
        String title = "";
        String button = "";
        String link = "";

        /* Reset the background */
        loadBackground(null);

        /*Determine BoxType*/
        String boxtype = "";

        // Boxes with recorder capability are named with the recorder term; any other box, or a
        // null box, uses the plain box term.
        if (box != null && StbHelper.stbHasRecorderCapability(box)) {
            boxtype = Glossary.localizedString("default_digicorder").toLowerCase();

        } else {
            boxtype = Glossary.localizedString("default_digibox").toLowerCase();
        }

        if (error == ErrorType.BOX_DISCONNECTED) {
            title = Glossary.localizedString("default_swipe_device_unreachable_title");
            message =  AndroidGlossary.getString("default_swipe_device_unreachable_subtitle", boxtype);
            link = Glossary.localizedString("default_swipe_device_unreachable_action");
            button = "";
        } else if (error == ErrorType.BOX_STANDBY) {
            title = AndroidGlossary.getString("default_swipe_poweron_title", boxtype);
            message = AndroidGlossary.getString("default_swipe_poweron_subtitle", boxtype);
            button = Glossary.localizedString("default_swipe_poweron_action");
            link = "";
        } else if (error == ErrorType.UNKNOWN_SHOW) {
            title = Glossary.localizedString("default_swipe_unknown_show_title");
            message = Glossary.localizedString("default_swipe_unknown_show_description");
            button = "";
            link = "";
        } else if (error == ErrorType.UNKNOWN_CHANNEL) {
            title = Glossary.localizedString("default_swipe_unknown_channel_title");
            message = Glossary.localizedString("default_swipe_unknown_channel_description");
            button = "";
            link = "";
        } else if (error == ErrorType.UNKNOWN_VOD) {
            title = Glossary.localizedString("default_swipe_unknown_vod_title");
            message = Glossary.localizedString("default_swipe_unknown_vod_description");
            button = "";
            link = "";
        }

        //Capitalize first letter of description
        message = capitalizeFirstLetter(message);

        //Capitalize first letter of title
        title = capitalizeFirstLetter(title);

        // The click listener routes through onClicked, which reads the mCurrentError value set
        // below.
        mErrorButton.setVisibility(error == ErrorType.BOX_STANDBY ? View.VISIBLE : View.GONE);
        mErrorButton.setOnClickListener(view -> onErrorButtonClicked(view));

        mErrorLink.setVisibility(error == ErrorType.BOX_DISCONNECTED ? View.VISIBLE : View.GONE);
        mErrorTitle.setText(title);
        mErrorDesc.setText(message);
        mErrorButton.setText(button);
        mErrorLink.setText(link);

        mCurrentError = error;

        showLayer(RemoteControlActivity.Layer.ERROR);
    }

    public void showLayer(Layer layer) {
        mLoadingLayout.setVisibility(layer == Layer.LOADING ? View.VISIBLE : View.GONE);
        mUILayout.setVisibility(layer == Layer.UI ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(layer == Layer.ERROR ? View.VISIBLE : View.GONE);
    }

    /**
     * Also switches the background to the generic fallback, so loading never shows stale program
     * artwork.
     */
    public void showLoadingMessage(String message) {
        loadBackground(null);
        mLoadingMessage.setText(message);
        showLayer(RemoteControlActivity.Layer.LOADING);
    }

    public void showLoadingScreen() {
        showLoadingMessage("");
    }

    /**
     * Upsell toast near the watch-over button, with the segment's inline image sized to one text
     * line. Nothing is shown when there is no segment.
     */
    public void showRCReplayUpsellMessage() {
        Segment segment = PackageService.getLowestSegmentWithReplayRights();
        if (segment == null){
            return;
        }

        String replayUpsellMessage = Glossary.localizedString("androme_player_replay_upsell");
        TextView toastTextView = showToast(replayUpsellMessage, Toast.LENGTH_LONG, mWatchOver);
        if (toastTextView != null) {
            int imageSize = toastTextView.getLineHeight();
            TextViewWithImageLoader.load(replayUpsellMessage, segment.getInlineImage(), toastTextView, -1, imageSize);
        }
    }

    /**
     * Shows the starting text with an empty name at once, then shows it again with the asset's
     * descriptive name when the handover supplies one.
     */
    public void showSwipeLoadingMessage() {
        showLoadingMessage(AndroidGlossary.getString("default_swipe_starting", ""));
        SwipeHandover.getInstance().getDescriptiveAssetName(this::showStartingSwipeMessage);
    }

    /**
     * Replaces any visible toast with a new one at the top, offset to just above ref (its screen y
     * minus the bottom margin); with no ref, the offset starts from 0. Returns the toast's message
     * view so callers can inline images, or null when the toast has no view.
     */
    public TextView showToast(String message, int duration, View ref) {
        if (mToastMessage != null) {
            mToastMessage.cancel();
        }

        int[] location = new int[]{0, 0};
        if (ref != null) {
            ref.getLocationOnScreen(location);
        }
        mToastMessage = Toast.makeText(ApplicationContextProvider.getContext(), message, duration);
        // Example: ref at screen y 1500 with a 120 px margin puts the toast's top 1380 px below
        // the top edge.
        int yOffset = location[1] - getResources().getDimensionPixelOffset(R.dimen.player_toast_margin_bottom);
        mToastMessage.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        mToastMessage.show();
        if (mToastMessage.getView() != null) {
            return mToastMessage.getView().findViewById(android.R.id.message);
        }
        return null;
    }

    /**
     * Renders playback details. It returns if the activity is destroyed, because polls can arrive
     * late. The seek bar shows only for non-live content with a positive duration; for adult
     * content, the details are replaced by a restricted notice.
     */
    public void showUILayout(@NonNull RemoteControlViewmodel viewmodel) {
        if (isDestroyed()) {
            return;
        }

        if (viewmodel.getStatus().getDuration() > 0 && viewmodel.getStatus().getStatus() != DeviceOnlineInfoStatus.TN_LIVE) {
            mProgressBar.setVisibility(View.VISIBLE);

            int duration = viewmodel.getStatus().getDuration();
            mProgressBar.setMax(duration);
            // While a drag is pending, box positions more than 60 seconds from the dragged target
            // are ignored, so the bar does not jump back. With a target of 900, a report of 610 is
            // skipped, while a report of 905 is applied and clears the marker.
            if (mPreviousSeek == 0 || Math.abs(viewmodel.getStatus().getPosition() - mPreviousSeek) < TimeUnit.MINUTES.toSeconds(1)) {
                mProgressBar.setProgress(viewmodel.getStatus().getPosition());
                mPreviousSeek = 0;
            }

            // SeekBar.setMin exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mProgressBar.setMin(0);
            }
        } else {
            mProgressBar.setVisibility(View.INVISIBLE);
        }
        if (!isAdultContent()) {
            if (viewmodel.getEpg() != null) {
                // Portrait artwork on phones, landscape otherwise. The title opens, by priority,
                // the broadcast, the recording or the VOD; with none of these it is not clickable.
                loadBackground(getResources().getBoolean(R.bool.isPhone) ? viewmodel.getEpg().getEpgbackportrait() : viewmodel.getEpg().getEpgbacklandscape());

                title.setOnClickListener(view -> openEpgBroadcast(viewmodel, view));
                titleArrow.setVisibility(View.VISIBLE);
            } else if (viewmodel.getRec() != null) {
                title.setOnClickListener(view -> openRecordingDetails(viewmodel, view));
                titleArrow.setVisibility(View.VISIBLE);
            } else if (viewmodel.getVod() != null) {
                loadBackground(getResources().getBoolean(R.bool.isPhone) ? viewmodel.getVod().getImageposter() : viewmodel.getVod().getBackdrop());
                // A VOD counts as a series only when both episode and season are present and
                // positive, e.g. season 2 episode 3; season 0 gives a single-title detail screen.
                boolean isSeries = viewmodel.getVod().getSeriesepisode() != null &&
                        viewmodel.getVod().getSeriesseason() != null &&
                        viewmodel.getVod().getSeriesepisode() > 0 &&
                        viewmodel.getVod().getSeriesseason() > 0;

                title.setOnClickListener(view -> openVodDetails(isSeries, viewmodel,view));
            } else {
                loadBackground(null);
                title.setOnClickListener(null);
                titleArrow.setVisibility(View.GONE);
            }

            mTitleView.setMaxLines(2);
            mTitleView.setText(viewmodel.getTitle());

            // The icon is hidden when no recording has been tagged yet or the tag belongs to a
            // different recording. It is then re-tagged and reloaded, so the same recording's icon
            // is not hidden between polls.
            if (mEventIcon.getTag() == null || viewmodel.getRec() != null && !mEventIcon.getTag().equals(RecordingsHelper.getCridImiid(viewmodel.getRec()))) {
                mEventIcon.setVisibility(View.GONE);
            }

            if (viewmodel.getRec() != null) {
                mEventIcon.setTag(RecordingsHelper.getCridImiid(viewmodel.getRec()));
                RecordingImageHelper.setImage(viewmodel.getRec(), mEventIcon, true, 140);
            }

            if (viewmodel.getChannel() != null) {
                // Glide throws IllegalArgumentException for loads it refuses, such as for a
                // destroyed activity; the logo then stays unchanged.
                try {
                    Glide.with(this)
                        .load(viewmodel.getChannel().getSquarelogo())
                        .into(mChannelLogo);
                } catch (IllegalArgumentException ignore) {
                    // ignored
                }
            }

            smartDate.setText(viewmodel.getDate());

            // Separators appear only next to non-empty date or time texts.
            mSeparator1.setVisibility(TextUtils.isEmpty(viewmodel.getDate()) ? View.GONE : View.VISIBLE);


            mTimeView.setText(viewmodel.getTime());

            mSeparator2.setVisibility(TextUtils.isEmpty(viewmodel.getTime()) ? View.GONE : View.VISIBLE);

            // Date info shows only for live, replay and recording content.
            if (viewmodel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_LIVE || viewmodel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_REPLAY || viewmodel.getStatus().getStatus() == DeviceOnlineInfoStatus.TN_REC) {
                mDateInfoView.setVisibility(View.VISIBLE);
            } else {
                mDateInfoView.setVisibility(View.GONE);
            }

            mDescriptionView.setText(viewmodel.getDescription());

        } else {

            // Restricted content gets no artwork and no title link; phones allow three title lines
            // for their notice text.
            loadBackground(null);
            title.setOnClickListener(null);
            if (getResources().getBoolean(R.bool.isPhone)) {
                mTitleView.setMaxLines(3);
                mTitleView.setText(Glossary.localizedString("phones_swipe_programdata_restricted"));
            } else {
                mTitleView.setText(Glossary.localizedString("default_swipe_programdata_restricted"));
            }
            titleArrow.setVisibility(View.GONE);
            mDateInfoView.setVisibility(View.GONE);
            mDescriptionView.setText("");
        }

        showLayer(Layer.UI);
    }

    public void triggerPageView() {
        pageViewSubmitter().submit("/remote-control", getResources().getString(R.string.pv_remote_control));
    }

    /**
     * Chooses what to show for a status. A null model means disconnected and standby shows the
     * power-on error. Live, replay and recording show the program UI, while VOD and trailer add
     * movie buttons and next-episode handling. Any other status only hides the buttons. The
     * next-episode layout is hidden at the start of each update and shown again only during end
     * credits.
     */
    public void updateBoxStatusUI(RemoteControlViewmodel viewmodel, Stb stb) {
        if (mShowingInHomeError) {
            return;
        }

        if (viewmodel == null) {

            hideButtons();
            showErrorMessage(ErrorType.BOX_DISCONNECTED, stb);

        } else {

            DeviceOnlineInfoStatus status = viewmodel.getStatus().getStatus();

            hideBinge();


            if (status == DeviceOnlineInfoStatus.TN_STANDBY){

                /* Standby: Show standby UI */
                hideButtons();
                showErrorMessage(ErrorType.BOX_STANDBY, stb);

            } else if (status == DeviceOnlineInfoStatus.TN_LIVE || status == DeviceOnlineInfoStatus.TN_REPLAY || status == DeviceOnlineInfoStatus.TN_REC) {

                // Next-episode data applies only to VOD playback.
                mBingeData = null;

            /* Update main UI */
                showUILayout(viewmodel);

            /* Update Buttonbox */
                updateControls(viewmodel);

            /* Update buttondata*/
                loadButtonData(viewmodel.getEpg());

            } else if (status == DeviceOnlineInfoStatus.TN_VOD || status == DeviceOnlineInfoStatus.TN_TRAILER) {

            /* Update main UI */
                showUILayout(viewmodel);

            /* Update Buttonbox */
                updateControls(viewmodel);

            /* Update buttondata*/
                boolean isTrailer = (status == DeviceOnlineInfoStatus.TN_TRAILER);
                loadMovieButton(isTrailer);

                long pos = viewmodel.getStatus().getPosition();
                // Update binge
                if (viewmodel.getVod() != null && (mCurrentBingeVod == null || !mCurrentBingeVod.getLysisid().equals(viewmodel.getVod().getLysisid()))) {
                    mCurrentBingeVod = viewmodel.getVod();
                    mBingeData = null;
                    BingeData.createForVod(viewmodel.getVod(), mBingeDataDelegate, mBingeData);
                }

                // Shown on every poll whose position falls within the end credits as BingeData
                // defines them.
                if (mBingeData != null && mBingeData.inEndCreditsAtProgress(pos)) {
                    showBinge();
                }

            } else /* Unknown state */ {

                hideButtons();

            }
        }
    }

    /**
     * Decides whether the current content can play on this device and shows or hides the menu
     * item. Recording: inside the server window, live streaming enabled, entitled channel, not
     * being recorded, not adult. Replay: replay entitlement, no OTT replay blackout,
     * OTT-replayable channel. Live: streaming enabled, entitled, not adult, no OTT live blackout,
     * not radio. VOD: OTT-playable.
     */
    public void updateWatchOnThisDeviceButton() {

        if (mDeviceModel == null) {
            mCanWatchOnThisDevice = false;
            return;
        }

        EpgChannel channel = mDeviceModel.getChannel();
        Recording rec = mDeviceModel.getRec();
        EpgBroadcast epg = mDeviceModel.getEpg();
        Vod vod = mDeviceModel.getVod();

        boolean canWatchOnThisDevice = channel != null && channel.getStreamingEnabledForLive();
        boolean isPartOfUserEntitlements = channel != null && Epg.isChannelPartOfUserEntitlements(channel);
        boolean isRecordingPlayableOnThisDevice = isPlayingRecording() && rec != null && RecordingsHelper.isInServerWindow(rec) &&
                canWatchOnThisDevice && isPartOfUserEntitlements && !RecordingsHelper.isBeingRecorded(rec) && !isAdultContent();
        boolean isReplayPlayableOnThisDevice = isPlayingReplay() &&
                epg != null &&
                channel != null &&
                Epg.isUserReplayEntitledForChannel(channel) &&
                !epg.getBlackout().contains(EpgBlackout.OTT_REPLAY) &&
                channel.getReplayableOtt();
        boolean isLivePlayableOnThisDevice = isPlayingLive() &&
                epg != null &&
                canWatchOnThisDevice && isPartOfUserEntitlements && !isAdultContent() &&
                !epg.getBlackout().contains(EpgBlackout.OTT_LIVE) && !channel.getRadio();
        boolean isVodPlayableOnThisDevice = vod != null && VodService.isPlayableOTT(vod);
        boolean watchOnThisDevice = isRecordingPlayableOnThisDevice || isLivePlayableOnThisDevice || isVodPlayableOnThisDevice || isReplayPlayableOnThisDevice;
        // Stored for onPrepareOptionsMenu, which also sets the enabled state.
        mCanWatchOnThisDevice = watchOnThisDevice;

        // In case we call this code before the menu was inflated, but after the screen was loaded,
        // mWatchItem will be null and this function will throw a NPE
        if (mWatchItem != null) {
            mWatchItem.setVisible(watchOnThisDevice);
        }
    }

    /**
     * Delivered on the main thread when a pause swipe finishes; the icon follows the state the
     * click already set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PauseSwipeCompleted event) {
        enablePlayPauseButton();
    }

    /**
     * Capability changes matter here only for live content, whose buttons and layout are redrawn
     * from the last model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CapabilitiesUpdated event) {
        if (mDeviceModel != null) {
            if (isPlayingLive()) {
                loadButtonData(mDeviceModel.getEpg());
                showUILayout(mDeviceModel);
            }
        }
    }

    /**
     * Only leaving home matters, and the dialog is shown once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(InHomeStatusChanged event) {
        if (!event.inhome) {
            if (!mShowingInHomeError) {
                showInHomeFailedPopUp(false);
            }
        }
    }

    /**
     * Starts local playback for the first qualifying kind, in the order recording, live, replay,
     * VOD. Recordings, replays and VODs resume from the box's position (cast to int for VOD); live
     * starts at the live point. A UI action is logged only when a stream actually started.
     */
    private void watchOnThisDevice(boolean isRecordingPlayableOnThisDevice, boolean isLivePlayableOnThisDevice, boolean isReplayPlayableOnThisDevice, boolean isVodPlayableOnThisDevice) {
        if (mDeviceModel == null) {
            mCanWatchOnThisDevice = false;
            return;
        }

        EpgChannel channel = mDeviceModel.getChannel();
        Recording rec = mDeviceModel.getRec();
        EpgBroadcast epg = mDeviceModel.getEpg();
        Vod vod = mDeviceModel.getVod();
        boolean started = false;
        long resumePoint = getPlayingPosition();
        if (rec != null && isRecordingPlayableOnThisDevice) {
            PlayerHelper.startRecordingStream(this, rec, epg, null, true, resumePoint);
            started = true;
        } else if (isLivePlayableOnThisDevice && channel != null) {
            PlayerHelper.startLiveStream(this, channel, null, false, true);
            started = true;
        } else if (epg != null && isReplayPlayableOnThisDevice) {
            PlayerHelper.startReplayStream(this, epg, null, resumePoint, false);
            started = true;
        } else if (vod != null && isVodPlayableOnThisDevice) {
            PlayerHelper.startVodStream(this, vod, null, true, true, (int) resumePoint);
            started = true;
        }
        if (started) {
            String mOptionWatchOnThisDevice = Glossary.localizedString("default_swipe_watch_on_thisdevice");
            ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON, "/remote-control/play-on-device", mOptionWatchOnThisDevice);
        }

    }

    /**
     * The icon follows the requested state when forced or when pausing is allowed; otherwise it
     * keeps the previous state's icon. The stored state is updated either way, so the next toggle
     * acts on the requested state.
     */
    private void setPlaypauseButton(final Playpause playpause, boolean disabled, boolean force) {

        Playpause btnTarget = (force || SwipeSendManager.isPauseAllowed() ? playpause : mPlaypause);

        int resource = (btnTarget == Playpause.PLAY ? R.drawable.playbtn : R.drawable.pausebtn);
        mPlaypauseButton.setImageResource(resource);
        mPlaypauseButton.setAlpha((float) (disabled ? 0.8 : 1.0));


        mPlaypause = playpause;
    }

    /**
     * Result of powerOnSTB: onPoweredOn receives the first non-standby model; onFailure follows a
     * failed send, a failed poll or the timeout.
     */
    public interface PowerOnCallback {
        void onFailure(Stb stb);
        void onPoweredOn(Stb stb, @NonNull RemoteControlViewmodel viewmodel);
    }


    /**
     * Receives next-episode data. The data is stored even while the screen is closing, but the
     * layout is filled only when a next stream exists, and showing it is left to
     * updateBoxStatusUI. Tapping the layout plays the next episode.
     */
    private final BingeDataDelegate mBingeDataDelegate = new BingeDataDelegate() {
        @Override
        public void dataLoaded(@Nullable BingeData bingeData) {
            mBingeData = bingeData;

            // Views are not touched once the activity is finishing or destroyed; only the stored
            // data is updated.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            if (mBingeData != null && mBingeData.hasNextStream()) {
                BingeViewModel viewModel = mBingeData.getViewModel();

                TextView episodeTextView = mBingeLayout.findViewById(R.id.player_binge_episode_text);
                if (episodeTextView != null){
                    episodeTextView.setText(viewModel.getEpisode());
                }

                TextView episodeTitleTextView = mBingeLayout.findViewById(R.id.player_binge_episode_title);
                episodeTitleTextView.setText(viewModel.getTitle());

                ImageView mBingeImageView = mBingeLayout.findViewById(R.id.player_binge_poster);
                if (mBingeImageView != null && !TextUtils.isEmpty(viewModel.getPoster())) {
                    RecipeImageTile recipeImageTile = new RecipeImageTile(viewModel.getPoster(), RecipeImageTile.UseCase.CardLarge);
                    Glide.with(RemoteControlActivity.this)
                            .load(recipeImageTile.getUrl())
                            .into(mBingeImageView);
                }

                mBingeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBingeLayoutClicked(v);
                    }
                });
            }
        }
    };
}
