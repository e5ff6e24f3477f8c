package be.lorvonix.yelo4.swipe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;

/**
 * Shows a dialog to choose the device or source to watch on.
 */
public class SwipeDialog {


    /**
     * Same as the full overload, with maximizeOnThisDevice false.
     */
    public static void show(Activity activity, final ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> watchOptions, final String assetType, final boolean stbsFirst, final IDeviceListener listener) {
        show(activity, watchOptions, assetType, stbsFirst, listener, false);
    }

    /**
     * Each pair is a box with the options it offers, and a null Stb means this device. With null
     * options or activity nothing is shown.
     */
    public static void show(Activity activity, final ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> watchOptions, final String assetType, final boolean stbsFirst, final IDeviceListener listener, final boolean maximizeOnThisDevice) {
        if (watchOptions == null || activity == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);

        //
        // First collect all available watch options (mod deduplication)
        //

        ArrayList<AssetButtonsProxyWatchOption> allWatchOptions = new ArrayList<>();

        int countBoxesWithWatchOptions = 0;
        int countWatchOptionOccurenceCarriers = 0;
        Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> firstCarrier = null;

        for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> watchOptionOccurancesForSingleDevice : watchOptions) {

            // Entries with a null list are skipped and counted by neither counter.
            if (watchOptionOccurancesForSingleDevice.second == null) {
                continue;
            }

            // add each watch option of the box, if not already in allWatchOptions
            for (AssetButtonsProxyWatchOption watchOption : watchOptionOccurancesForSingleDevice.second) {
                // Deduplicates by equals, so an option offered by two boxes is listed once.
                if (!allWatchOptions.contains(watchOption)) {
                    allWatchOptions.add(watchOption);
                }
            }

            // determine facts about what boxes have watch options
            if (watchOptionOccurancesForSingleDevice.first != null && watchOptionOccurancesForSingleDevice.second.size() > 0) {
                // Only real boxes count here. The this-device entry (null Stb) is counted only by
                // the carrier counter below.
                ++countBoxesWithWatchOptions;
            }
            if (watchOptionOccurancesForSingleDevice.second.size() > 0) {
                ++countWatchOptionOccurenceCarriers;
                if (firstCarrier == null) {
                    firstCarrier = watchOptionOccurancesForSingleDevice;
                }
            }
        }

        final Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> shownEntry = (firstCarrier != null) ? firstCarrier : (watchOptions.isEmpty() ? null : watchOptions.get(0));

        //
        // Now fill in the gaps
        //

        String title = null;
        Bitmap image = null;

        // Inflated without a parent because the dialog hosts it as its custom view.
        View v = inflater.inflate(R.layout.dialog_swipe, null);

        // A non-null assetType decides the title on its own.
        if (assetType == null) {

            // When boxes lead, the title is generic for several distinct options, or that option's
            // name and image for exactly one. Otherwise, with one carrier or no box carrying
            // options, it names the first carrying entry's box (else the first entry's), or this
            // device when its Stb is null.
            if (stbsFirst && countBoxesWithWatchOptions > 0) {

                if (allWatchOptions.size() > 1) {

                    title = Glossary.localizedString("default_swipe_watch_asset");

                } else if (allWatchOptions.size() == 1) {
                    AssetButtonsProxyWatchOption watchOption = allWatchOptions.get(0);

                    title = AssetButtonsProxyWatchOption.getName(watchOption, true);
                    image = AssetButtonsProxyWatchOption.getImage(watchOption);
                }

            } else if (shownEntry != null && (countWatchOptionOccurenceCarriers == 1 || countBoxesWithWatchOptions == 0)) {
                // only one device has watch options ^
                title = AndroidGlossary.getString("default_swipe_watch_on_device", (shownEntry.first != null) ? StbHelper.nameOrPrefixedMacAdress(shownEntry.first) : Glossary.localizedString("default_swipe_this_device"));
            }

        } else {
            title = AndroidGlossary.getString("default_swipe_watch_asset_type", assetType);
        }

        // build dialog ... the only thing we still need is the list adapter.

        YeloAlertDialog dialog = YeloAlertDialog.with(activity)
                .hideButtons()
                .setTitle(title)
                .setTitleImage(image)
                .setCustomView(v)
        ;

        ListView zeList = v.findViewById(R.id.swipe_stb_listview);
        // Mirrors the title conditions: the boxes list when boxes lead, else the first carrying
        // entry's options. If neither holds, no adapter is set and the list stays empty.
        if (stbsFirst && countBoxesWithWatchOptions > 0) {
            // Adapters receive the dialog before it is shown so a row tap can dismiss it.
            zeList.setAdapter(new SwipeDialogFragmentBoxesAdapter(listener, watchOptions, activity, assetType, dialog, maximizeOnThisDevice));
        } else if (shownEntry != null && (countWatchOptionOccurenceCarriers == 1 || countBoxesWithWatchOptions == 0)) {
            zeList.setAdapter(new SwipeDialogFragmentSourceAdapter(listener, shownEntry, dialog));
        }

        dialog.show();
    }

    /**
     * The listener interface that a receiver should implement, whereever this dialog is shown.
     */
    public interface IDeviceListener {
        /**
         * Called on a row tap with the row's displayed text, before the other callbacks.
         */
        void onOptionSelected(final String optionText);

        void onCastSelected(AssetButtonsProxyWatchOption watchOption, CastDevice device);

        void onBoxSelected(Stb stb, AssetButtonsProxyWatchOption watchOption);

        void onDeviceSelected(AssetButtonsProxyWatchOption watchOption);

    }

}
