/*
 * Opens recording dialogs from a detail page and carries out the chosen action. The cancel, delete
 * and stop confirm dialogs wrap an asset or data source in a DetailAssetDialogListener or
 * DetailAssetSourceDialogListener with an action code. Those listeners call back into the public
 * listener methods here, which forward to private helpers that call the model. The plan dialogs
 * first fetch the user's recording settings, then build a custom view and show it through
 * showRecordDialog, which also logs a UI action. No state is kept between calls.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.UserInfoRecordingSettings;
import be.lorvonix.yelo.yeloappcommon.UserInfoRecordingSettingsDelegate;
import be.lorvonix.yelo.yeloappcommon.UserInfoUpdater;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.events.PlanRecordingDialogClosed;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.recordings.CreateRecordingHelper;
import be.lorvonix.yelo4.recordings.RecordingDialogUtil;

import org.greenrobot.eventbus.EventBus;

public class DetailRecordingDialogUtil {

    /**
     * A null asset shows nothing. The series flag is always false here, and code 2 makes the
     * listener run cancelAssetRecording on confirm.
     */
    public static void showCancelRecordingDialog(DetailAsset asset, Activity activity, String eventContext) {
        if (asset == null) {
            return;
        }
        RecordingDialogUtil.showCancelRecordingConfirmationDialog(
                false,
                activity,
                eventContext,
                new DetailAssetDialogListener(asset, 2));
    }

    /**
     * Unlike the asset form, the series flag comes from the data source. Code 0 routes confirm to
     * cancelSourceRecording.
     */
    public static void showCancelRecordingDialog(DetailAssetDataSource dataSource, Activity activity, String eventContext) {
        if (dataSource == null) {
            return;
        }
        RecordingDialogUtil.showCancelRecordingConfirmationDialog(
                dataSource.isSeries(),
                activity,
                eventContext,
                new DetailAssetSourceDialogListener(dataSource, 0));
    }

    /**
     * Code 0 routes confirm to deleteAssetRecording; a null asset is ignored.
     */
    public static void showDeleteRecordingDialog(DetailAsset asset, Activity activity, String eventContext) {
        if (asset == null) {
            return;
        }
        RecordingDialogUtil.showDeleteRecordingConfirmationDialog(
                activity,
                eventContext,
                new DetailAssetDialogListener(asset, 0));
    }

    /**
     * Code 2 falls to the listener's default branch, which is deleteSourceRecording.
     */
    public static void showDeleteRecordingDialog(DetailAssetDataSource dataSource, Activity activity, String eventContext) {
        if (dataSource == null) {
            return;
        }
        RecordingDialogUtil.showDeleteRecordingConfirmationDialog(
                activity,
                eventContext,
                new DetailAssetSourceDialogListener(dataSource, 2));
    }

    /**
     * Nothing is shown until the settings helper reports retrieved settings. The confirm handler
     * then passes the same recordingOptions object the custom view was built from to
     * planRecording. recordingOptions must be non-null, and dataSource is used without a null
     * check.
     */
    public static void showPlanRecordDataSourceDialog(final DetailAssetDataSource dataSource, @NonNull RecordOptions recordingOptions, final Activity activity, final String screenContext) {
        RecordingSettingsHelper settingsHelper = recordingOptions.getSettings();
        settingsHelper.retrieveRecordingSettings(new UserInfoRecordingSettingsDelegate() {
            @Override
            public void onRecordingSettingsRetrieved(UserInfoUpdater updater, UserInfoRecordingSettings recordingSettings) {
                // isGroup is true when the options came from a series and isBroadcast when they
                // came from a broadcast; each createOptions factory sets only one of the two.
                final boolean isGroup = recordingOptions.getSeries() != null;
                boolean isBroadcast = recordingOptions.getBroadcast() != null;
                boolean isLive = false;
                // Live state prefers the featured asset's selected broadcast; otherwise the start
                // time decides. Example: startTime 0 gives not live, a start one minute ago gives
                // live, and so does any earlier start, since no end time is checked.
                if (dataSource.featuredAsset() != null && dataSource.featuredAsset().selectedBroadcast() != null) {
                    isLive = dataSource.featuredAsset().selectedBroadcast().isLive();
                } else {
                    isLive = dataSource.startTime() > 0 && dataSource.startTime() <= System.currentTimeMillis();
                }
                final View customView = new CustomRecordDialogView(activity, recordingOptions, isGroup, isBroadcast, isLive);
                showRecordDialog(
                        activity,
                        dataSource.title(),
                        customView,
                        screenContext,
                        (dialog, which) -> {
                            dataSource.planRecording(recordingOptions);
                            dialog.dismiss();
                        });
            }
        });
    }

    /**
     * Episodes are always shown as both group and broadcast. Live means the current time is
     * strictly past asset.startTime(), so a start exactly now counts as not started, unlike the <=
     * test in the data source variant.
     */
    public static void showPlanRecordTVShowEpisodeDialog(final DetailAsset asset, @NonNull RecordOptions recordingOptions, final YeloActivity activity, final String screenContext) {
        RecordingSettingsHelper settingsHelper = recordingOptions.getSettings();
        settingsHelper.retrieveRecordingSettings(new UserInfoRecordingSettingsDelegate() {
            @Override
            public void onRecordingSettingsRetrieved(UserInfoUpdater updater, UserInfoRecordingSettings recordingSettings) {
                final View customView = new CustomRecordDialogView(activity, recordingOptions, true, true, System.currentTimeMillis() > asset.startTime());
                showRecordDialog(
                        activity,
                        asset.title(),
                        customView,
                        screenContext,
                        (dialog, which) -> {
                            asset.planRecording(recordingOptions);
                            dialog.dismiss();
                        });
            }
        });
    }

    /**
     * Uses a fresh RecordingSettingsHelper instead of RecordOptions. The same helper instance
     * feeds both the custom view and createRecordingForShow.
     */
    public static void showRecordTVShowDialog(final EpgBroadcast broadcast, final Activity activity, final String screenContext) {
        final RecordingSettingsHelper settingsHelper = new RecordingSettingsHelper();
        settingsHelper.retrieveRecordingSettings(new UserInfoRecordingSettingsDelegate() {
            @Override
            public void onRecordingSettingsRetrieved(UserInfoUpdater updater, UserInfoRecordingSettings recordingSettings) {
                final View customView = new CustomTvShowRecordDialogView(activity, broadcast, settingsHelper, System.currentTimeMillis() > broadcast.getStarttime().getTime());
                showRecordDialog(
                        activity,
                        broadcast.getTitle(),
                        customView,
                        screenContext,
                        (dialog, which) -> {
                            CreateRecordingHelper.createRecordingForShow(broadcast, settingsHelper).run();
                            // After the create task runs, posts PlanRecordingDialogClosed on the
                            // default EventBus so subscribers learn the plan dialog was confirmed.
                            EventBus.getDefault().post(new PlanRecordingDialogClosed());
                        });
            }
        });
    }

    /**
     * Code 1 routes confirm to stopSourceRecording; a null data source shows nothing.
     */
    public static void showStopRecordingDialog(DetailAssetDataSource dataSource, final Activity activity, String eventContext) {
        if (dataSource == null) {
            return;
        }
        RecordingDialogUtil.showStopRecordingConfirmationDialog(
                activity,
                eventContext,
                new DetailAssetSourceDialogListener(dataSource, 1));
    }

    /**
     * Code 1 routes confirm to stopAssetRecording.
     */
    public static void showStopRecordingDialog(DetailAsset asset, final Activity activity, String eventContext) {
        if (asset == null) {
            return;
        }
        RecordingDialogUtil.showStopRecordingConfirmationDialog(
                activity,
                eventContext,
                new DetailAssetDialogListener(asset, 1));
    }


    /**
     * The title is the localized plan-recording prefix, a colon and the item title; cancel only
     * dismisses. The UI action is submitted each time the dialog is shown, not when it is
     * confirmed.
     */
    static void showRecordDialog(Activity activity, String title, View customView, String screenContext, @NonNull YeloAlertDialog.OnClickListener dialogListener) {
        YeloAlertDialog
                .with(activity)
                .setCustomView(customView)
                .setTitle(Glossary.localizedString("default_plan_recording_title") + ": " + title)
                .setPositiveButton(Glossary.localizedString("default_action_ok"), dialogListener)
                .setNegativeButton(Glossary.localizedString("default_action_cancel"), (dialog, which) -> dismissDialog(dialog, which))
                .show();

        submitRecordEvent(screenContext);
    }

    /**
     * Records a TN_BUTTON UI action on the /record/plan path, tagged with the caller's screen
     * context.
     */
    private static void submitRecordEvent(String screenContext) {
        ArticleUiActions.submitUiAction(
                UiActionUiControlType.TN_BUTTON,
                "/record/plan",
                screenContext);
    }

    /*
     Action Helpers
     */

    private static void cancelPlannedSourceRecordings(DetailAssetDataSource dataSource, DialogInterface d, int which) {
        dataSource.cancelPlannedRecordings();
    }

    private static void cancelPlannedAssetRecordings(DetailAsset asset, DialogInterface d, int which) {
        // Asset variants pass true to the model, while source variants pass no argument. Every
        // helper ignores the dialog and the button index.
        asset.cancelPlannedRecordings(true);
    }

    private static void deleteSourceRecordings(DetailAssetDataSource dataSource, DialogInterface d, int which) {
        dataSource.deleteRecordings();
    }

    private static void deleteAssetRecordings(DetailAsset asset, DialogInterface d, int which) {
        asset.deleteRecordings(true);
    }

    private static void dismissDialog(DialogInterface d, int which) {
        d.dismiss();
    }

    private static void stopSourceOngoingRecordings(DetailAssetDataSource dataSource, DialogInterface d, int which) {
        dataSource.stopOngoingRecordings();
    }

    private static void stopAssetOngoingRecordings(DetailAsset asset, DialogInterface d, int which) {
        asset.stopOngoingRecordings(true);
    }

    /*
     Listeners
     */

    public static void cancelAssetRecording(DetailAsset asset, DialogInterface dialog, int which) {
        // Public entry points called by the dialog listener classes; each forwards its arguments
        // unchanged to the matching private helper.
        cancelPlannedAssetRecordings(asset, dialog, which);
    }

    public static void deleteSourceRecording(DetailAssetDataSource dataSource, DialogInterface dialog, int which) {
        deleteSourceRecordings(dataSource, dialog, which);
    }

    public static void cancelSourceRecording(DetailAssetDataSource dataSource, DialogInterface dialog, int which) {
        cancelPlannedSourceRecordings(dataSource, dialog, which);
    }

    public static void stopSourceRecording(DetailAssetDataSource dataSource, DialogInterface dialog, int which) {
        stopSourceOngoingRecordings(dataSource, dialog, which);
    }

    public static void deleteAssetRecording(DetailAsset asset, DialogInterface dialog, int which) {
        deleteAssetRecordings(asset, dialog, which);
    }

    public static void stopAssetRecording(DetailAsset asset, DialogInterface dialog, int which) {
        stopAssetOngoingRecordings(asset, dialog, which);
    }

    /**
     * Public wrapper around dismissDialog, which is otherwise private.
     */
    public static void dismissRecordDialog(DialogInterface d, int which) {
        dismissDialog(d, which);
    }

}
