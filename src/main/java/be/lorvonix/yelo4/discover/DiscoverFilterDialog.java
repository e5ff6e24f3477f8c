/*
 * Builds and shows the discover filter dialog, which has a purchasable (TVOD) switch and a package
 * (SVOD) switch whose labels and visibility come from a segment's toggle settings. While the
 * dialog is open, the switch states live only in static fields. The change handlers update those
 * fields and report a UI action, OK saves them through DiscoverFilterHintManager and posts
 * FilterUpdated, and Cancel reloads the saved values. Other screens read the current states
 * through the isXToggleCurrentlyActive getters, which load the saved values on first use.
 */
package be.lorvonix.yelo4.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import be.lorvonix.YeloCore.entitlements.PackageService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Segments;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.events.FilterUpdated;
import be.lorvonix.yelo4.util.TextViewWithImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class DiscoverFilterDialog {
    private static final String TAG = "DiscoverFilterDialog";

    /**
     * True once the static toggles hold values, set by initializeToggleStates or by show; until
     * then the getters load them lazily.
     */
    private static boolean isInitialized;
    private static boolean sIsTvodToggleActive;
    private static boolean sIsSvodToggleActive;

    /**
     * Filter view should respond to the highest priority segment that has toggle info
     *
     * @param segmentNames The available segments for this card
     * @return the segment whose toggle info is used, or null
     */
    public static Segment getFilterToggleSegment(HashSet<String> segmentNames) {
        // A null name set yields null, and show then leaves both switches as the layout defines
        // them.
        if (segmentNames == null) return null;
        // The user's master segments are copied into a new set before the intersection with this
        // card's segment names picks the highest priority match.
        HashSet<String> masterSegmentNamesCopy = new HashSet<String>(
                PackageService.getUserMasterSegments());
        Segment segment =
                Segments.highestPrioritySegmentFromIntersection(masterSegmentNamesCopy, segmentNames);

            /* No segment has toggle info, use the lowest prio segment */
        if (segment == null) {
            segment = Segments.lowestPrioritySegmentFromSegmentNames(Segments.getAllSegmentNames());
            if (segment != null)
                segment.getName();
        } else {
            segment.getName();
        }
        return segment;
    }

    /**
     * Reads both toggles from the saved preferences; Cancel also calls this to drop unsaved switch
     * changes.
     */
    private static void initializeToggleStates() {
        sIsTvodToggleActive = DiscoverFilterHintManager.getInstance().getShowPurchasable();
        sIsSvodToggleActive = DiscoverFilterHintManager.getInstance().getShowPackage();
        isInitialized = true;
    }

    public static boolean isSvodToggleCurrentlyActive() {
        if (!isInitialized) initializeToggleStates();
        return sIsSvodToggleActive;
    }

    public static boolean isTvodToggleCurrentlyActive() {
        if (!isInitialized) initializeToggleStates();
        return sIsTvodToggleActive;
    }

    private static void applyTvodToggle(CompoundButton buttonView, boolean isChecked) {
        // Builds the analytics contexts from the new state. For example, checked gives
        // /discover/tvod-toggle#on and TVOD toggle ON. The state is kept in memory only until OK
        // saves it.
        String screenContext = "/discover/tvod-toggle#" + (isChecked ? "on" : "off");
        String actionContext = "TVOD toggle " + (isChecked ? "ON" : "OFF");

        ArticleUiActions.submitUiAction(UiActionUiControlType.TN_VALUESETTER, screenContext, actionContext);

        sIsTvodToggleActive = isChecked;
    }

    /**
     * Mirrors applyTvodToggle for the package switch and the SVOD field.
     */
    private static void applySvodToggle(CompoundButton buttonView, boolean isChecked) {
        String screenContext = "/discover/svod-toggle#" + (isChecked ? "on" : "off");
        String actionContext = "SVOD toggle " + (isChecked ? "ON" : "OFF");

        ArticleUiActions.submitUiAction(UiActionUiControlType.TN_VALUESETTER, screenContext, actionContext);

        sIsSvodToggleActive = isChecked;
    }

    private static void applyFilterConfirmation(DialogInterface dialog, int which) {
        // Argument order matters: TVOD is the purchasable setting and SVOD the package setting.
        // setFilterSettings stores nothing when no session username is saved.
        DiscoverFilterHintManager.getInstance().setFilterSettings(sIsTvodToggleActive, sIsSvodToggleActive);
        EventBus.getDefault().post(new FilterUpdated());
    }

    public static void show(Activity activity, VodCategory vodCategory) {

        // A null activity shows nothing and leaves the static state untouched.
        if (activity == null)
            return;

        LayoutInflater inflater = LayoutInflater.from(activity);

        View content = inflater.inflate(R.layout.dialog_discoverfilter, null, false);

        SwitchCompat tvodSwitch = (SwitchCompat) content.findViewById(R.id.dlg_filter_purchasable);
        SwitchCompat svodSwitch = (SwitchCompat) content.findViewById(R.id.dlg_filter_package);
        boolean tvod = vodCategory.getTvod();
        boolean svod = vodCategory.getSvod();
        Segment filterSegment = getFilterToggleSegment(vodCategory.getSegments());
        String label;
        if (filterSegment != null) {
            filterSegment.getName();
            //Single prop toggle
            sIsTvodToggleActive = DiscoverFilterHintManager.getInstance().getShowPurchasable();
            // The TVOD switch needs three things: the segment shows the toggle, the category has
            // TVOD content, and a label exists; otherwise the switch is hidden. Its state is
            // reloaded from preferences just above, so reopening the dialog discards unsaved
            // changes.
            if (filterSegment.getTvodToggleShow() && tvod && filterSegment.getTvodToggleLabel() != null) {
                tvodSwitch.setChecked(sIsTvodToggleActive);
                tvodSwitch.setOnCheckedChangeListener(FilterCheckedChangeListener.DISCOVER_FILTER_LISTENER);
                // The label HTML is flattened to text, then replaceLogoUrls returns the tagged
                // text and fills logoList for TextViewWithImageLoader to draw into the switch.
                label = Html.fromHtml(filterSegment.getTvodToggleLabel()).toString();
                ArrayList<String> logoList = new ArrayList<>();
                String strWithTags = PackageService.replaceLogoUrls(label, filterSegment.getName(), logoList);
                tvodSwitch.setVisibility(View.VISIBLE);
                TextViewWithImageLoader.load(strWithTags, logoList, tvodSwitch, -1, svodSwitch.getLineHeight());
            } else {
                tvodSwitch.setVisibility(View.GONE);
            }
            //Package prop toggle
            sIsSvodToggleActive = DiscoverFilterHintManager.getInstance().getShowPackage();
            // Same three conditions as the TVOD switch, checked with the SVOD flag and label.
            if (filterSegment.getSvodToggleShow() && svod && filterSegment.getSvodToggleLabel() != null) {
                svodSwitch.setChecked(sIsSvodToggleActive);
                svodSwitch.setOnCheckedChangeListener(FilterCheckedChangeListener.DISCOVER_FILTER_ALT_LISTENER);
                label = Html.fromHtml(filterSegment.getSvodToggleLabel()).toString();
                ArrayList<String> logoList = new ArrayList<>();
                String strWithTags = PackageService.replaceLogoUrls(label, filterSegment.getName(), logoList);
                svodSwitch.setVisibility(View.VISIBLE);
                TextViewWithImageLoader.load(strWithTags, logoList, svodSwitch, -1,
                        svodSwitch.getLineHeight());
            } else {
                svodSwitch.setVisibility(View.GONE);
            }
        }
        // Set even when no segment was found, in which case the static toggles keep their previous
        // values.
        isInitialized = true;

        // Cancel reloads the saved values into the static fields, so changed toggles are never
        // saved or kept.
        YeloAlertDialog.with(activity)
                .setCustomView(content)
                .setTitle(Glossary.localizedString("default_filter_title"))
                .setPositiveButton(Glossary.localizedString("default_action_ok"), DiscoverFilterDialog::onFilterConfirmed)
                .setNegativeButton(Glossary.localizedString("default_action_cancel"), (dialog, which) -> initializeToggleStates())
                .show();
    }

    /**
     * Delegates to applySvodToggle, which changes only the in-memory SVOD state.
     */
    public static void onSvodToggleChanged(CompoundButton buttonView, boolean isChecked) {
        applySvodToggle(buttonView, isChecked);
    }

    /**
     * Used as the OK button handler in show.
     */
    public static void onFilterConfirmed(DialogInterface dialog, int which) {
        applyFilterConfirmation(dialog, which);
    }

    /**
     * Delegates to applyTvodToggle; nothing is saved until OK.
     */
    public static void onTvodToggleChanged(CompoundButton buttonView, boolean isChecked) {
        applyTvodToggle(buttonView, isChecked);
    }
}
