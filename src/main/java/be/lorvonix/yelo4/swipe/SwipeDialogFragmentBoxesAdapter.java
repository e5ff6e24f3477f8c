/*
 * Lists one row per device entry, either a box or this device when the Stb is null, together with
 * that entry's watch options. Rows whose option list is empty are grayed out and have no click
 * handler. Clicking an enabled row reports the row text, dismisses the dialog, and then routes the
 * choice. It casts when a local, video-capable cast route has the box's id; otherwise it selects
 * the box or this device. When the entry has more than one option, it reopens SwipeDialog with
 * only that entry so a source can be picked.
 */
package be.lorvonix.yelo4.swipe;

import android.app.Activity;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class SwipeDialogFragmentBoxesAdapter extends BaseAdapter {
    /**
     * Dismissed on any row click, as long as a listener is set.
     */
    private final YeloAlertDialog mDialog;
    /**
     * When true, a click on the this-device row only reports the text and dismisses the dialog.
     * The nested source dialog is opened through the five-argument show, which passes false.
     */
    private final boolean mMaximizeOnThisDevice;
    private SwipeDialog.IDeviceListener mListener;
    private ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> mWatchOptions;
    private Activity mActivity;
    private String mAssetType;

    public SwipeDialogFragmentBoxesAdapter(SwipeDialog.IDeviceListener listener,
                                           ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> watchOptions,
                                           Activity activity,
                                           String assetType,
                                           YeloAlertDialog dialog,
                                           boolean maximizeOnThisDevice) {
        mListener = listener;
        mWatchOptions = watchOptions;
        mActivity = activity;
        mAssetType = assetType;
        mDialog = dialog;
        mMaximizeOnThisDevice = maximizeOnThisDevice;
    }

    @Override
    public int getCount() {
        // One row per entry, including entries without options, which are shown disabled.
        return mWatchOptions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_swipe_row, parent, false);
        }

        TextView tv = v.findViewById(R.id.swipe_row);


        // A null Stb stands for the device running the app.
        if (mWatchOptions.get(position).first == null) {
            tv.setText(Glossary.localizedString("default_swipe_this_device"));
            // The content description carries a fixed label for automated tests rather than spoken
            // text.
            annotateForAutomatedTesting(tv, "device: this");
        } else {
            tv.setText(StbHelper.nameOrPrefixedMacAdress(mWatchOptions.get(position).first));
            annotateForAutomatedTesting(tv, "stb: " + StbHelper.nameOrPrefixedMacAdress(mWatchOptions.get(position).first));
        }

        // The click listener is attached only in the enabled branch, so a gray row cannot start a
        // selection.
        if (mWatchOptions.get(position).second.size() == 0) {
            tv.setTextColor(Color.GRAY);
            tv.setEnabled(false);
        } else {
            tv.setTextColor(Color.WHITE);
            tv.setEnabled(true);
            tv.setOnClickListener(clicked -> onRowClicked(tv, position, clicked));
        }

        return tv;
    }

    private void annotateForAutomatedTesting(View view, String description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    private void onRowClicked(TextView tv, int position, View view) {
        // Without a listener nothing happens, not even dismissing the dialog.
        if (mListener == null) {
            return;
        }

        mListener.onOptionSelected(tv.getText().toString());

        if (mDialog != null ) {
            mDialog.dismiss();
        }

        Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> watchOption = mWatchOptions.get(position);

        // A null option list still leaves the dialog dismissed and the text reported, but ends the
        // selection.
        if (watchOption.second == null) {
            return;
        }

        MediaRouter mediaRouter = MediaRouter.getInstance(ApplicationContextProvider.getContext());
        List<MediaRouter.RouteInfo> routes = mediaRouter.getRoutes();

        ArrayList<CastDevice> mSelectedDevices = new ArrayList<>();

        // collect the video capable cast devices on the local network

        if (watchOption.first != null) {
            // Cast routes are scanned only for box entries; the this-device entry skips straight
            // to onDeviceSelected.
            for (MediaRouter.RouteInfo route : routes) {

                CastDevice device = CastDevice.getFromBundle(route.getExtras());

                if (device != null &&
                        device.hasCapability(com.google.android.gms.cast.CastDevice.CAPABILITY_VIDEO_OUT) &&
                        device.isOnLocalNetwork()) {
                    mSelectedDevices.add(device);
                }
            }
        }

        if (watchOption.first != null && !mSelectedDevices.isEmpty()) {

            for (CastDevice device : mSelectedDevices) {

                // A cast device counts as this box only when its device id equals the box's Stb
                // id. The first match ends the click through the return below.
                if (!device.getDeviceId().equals(watchOption.first.getStbId())) {
                    continue;
                }

                // A single option is cast at once; several options open the source picker for this
                // box instead.
                if (watchOption.second.size() == 1) {

                    mListener.onCastSelected(watchOption.second.get(0), device);

                } else {
                    showSourceSelection(watchOption);
                }

                return;
            }
        }

        // Reached when no matching cast device exists, or when the entry is this device.
        if (watchOption.first == null) {

            if (!mMaximizeOnThisDevice) {
                if (watchOption.second.size() == 1) {

                    mListener.onDeviceSelected(watchOption.second.get(0));

                } else {
                    showSourceSelection(watchOption);
                }
            }

        } else {

            if (watchOption.second.size() == 1) {

                mListener.onBoxSelected(watchOption.first, watchOption.second.get(0));

            } else {
                showSourceSelection(watchOption);
            }
        }
    }

    private void showSourceSelection(Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> watchOption) {
        // Wrapping the one entry, which has more than one option, makes SwipeDialog count a single
        // carrier. With stbsFirst false it therefore builds a SwipeDialogFragmentSourceAdapter for
        // it. The asset type is passed on so the title stays the same.
        ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> arrayList = new ArrayList<>();
        arrayList.add(watchOption);

        SwipeDialog.show(mActivity, arrayList, mAssetType, false, mListener);
    }
}
