/*
 * Shows the user's list as tabs: a continue-watching tab always, plus recorded and planned
 * recordings tabs when at least one set-top box is known. onCreate builds the tabs from the boxes
 * known at that moment. It then asks DeviceService to refresh the boxes and rebuilds the tab list
 * when the refresh succeeds.
 */
package be.lorvonix.yelo4.discover;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.recordings.MyTVRecordingsFragment;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;
import be.lorvonix.yelo4.watchlist.ContinueWatchingFragment;

import java.util.ArrayList;

public class MyListTabbedGridFragment extends TabbedGridFragment {

    public MyListTabbedGridFragment() {
        mLoadDefaultBackground = true;
    }

    /**
     * The order fixes tab positions: continue-watching is index 0, recorded 1 and planned 2. With
     * an empty box list, only index 0 exists.
     */
    private ArrayList<YeloDrawerSectionBuilder> createMyListTabBuilders(ArrayList<Stb> stbs) {
        ArrayList<YeloDrawerSectionBuilder> result = new ArrayList<>();
        result.add(new ContinueWatchingFragment.Builder(Glossary.localizedString("default_watchlist_title")));
        if (!stbs.isEmpty()) {
            result.add(new MyTVRecordingsFragment.Builder(Glossary.localizedString("default_recordings_recorded_title"), false));
            result.add(new MyTVRecordingsFragment.Builder(Glossary.localizedString("default_recordings_planned_title"), true));
        }
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so the list holds only the builders made here.
        mCardGridBuilders.clear();
        mCardGridBuilders.addAll(createMyListTabBuilders(Device.createDeviceHandler().stbs()));
        // The adapter may still be null at this point and is notified only when present.
        PagerAdapter pagerAdapter = mPagerAdapter;
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();

        DeviceService.updateDigiboxes(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The old count shows whether the refresh changed the tabs, for example 1 before
                // and 3 after the first box appears; an unchanged count skips the notify.
                int builderCount = mCardGridBuilders.size();
                mCardGridBuilders.clear();
                mCardGridBuilders.addAll(createMyListTabBuilders(Device.createDeviceHandler().stbs()));
                // A tab asked for before the boxes were known (a deep link to the recordings)
                // opens once it exists.
                if (mPagerAdapter != null && mCardGridBuilders.size() != builderCount) {
                    mPagerAdapter.notifyDataSetChanged();
                    showSelectedTab();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
