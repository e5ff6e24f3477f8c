/*
 * Lists one row per watch option of a single device entry. Each row shows the option's name,
 * rendered as HTML with the option's image inlined when it has one. A click dismisses the dialog
 * and reports the row text, then picks the target. It casts to a local, video-capable cast route
 * whose id matches the box; otherwise it picks this device when the Stb is null, or the box.
 */
package be.lorvonix.yelo4.swipe;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.ImageGetter;

import com.google.android.gms.cast.CastDevice;

import java.util.ArrayList;
import java.util.List;

public class SwipeDialogFragmentSourceAdapter extends BaseAdapter {
    private final YeloAlertDialog mDialog;
    private SwipeDialog.IDeviceListener mListener;
    /**
     * The Stb decides where a chosen option plays, and the list supplies the rows.
     */
    private Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> mWatchOption;

    public SwipeDialogFragmentSourceAdapter(SwipeDialog.IDeviceListener listener,
                                            Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> watchOption,
                                            YeloAlertDialog dialog) {
        mListener = listener;
        mWatchOption = watchOption;
        mDialog = dialog;
    }

    @Override
    public int getCount() {
        // One row per option; the row position indexes straight into this list in getView and
        // onRowClicked.
        return mWatchOption.second.size();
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

        Bitmap image = AssetButtonsProxyWatchOption.getImage(mWatchOption.second.get(position));

        if (image != null) {
            // The name is parsed as HTML, and the option image is resolved through ImageGetter,
            // which is given the row's line height.
            tv.setText(Html.fromHtml(AssetButtonsProxyWatchOption.getName(mWatchOption.second.get(position), false), new ImageGetter(image, -1, tv.getLineHeight(), tv.getLineHeight()), null));
        } else {
            tv.setText(AssetButtonsProxyWatchOption.getName(mWatchOption.second.get(position), false));
        }

        tv.setOnClickListener(clicked -> onRowClicked(tv, position, clicked));

        return tv;
    }

    private void onRowClicked(TextView tv, int position, View view) {
        if (mListener == null) {
            return;
        }

        // Here the dialog is dismissed before the text is reported; the boxes list reports first.
        if (mDialog != null ) {
            mDialog.dismiss();
        }

        // For HTML rows this is the rendered text, without markup.
        mListener.onOptionSelected(tv.getText().toString());

        // Fetched by the clicked position, which the click lambda captured in getView.
        AssetButtonsProxyWatchOption watchOption = mWatchOption.second.get(position);

        MediaRouter mediaRouter = MediaRouter.getInstance(ApplicationContextProvider.getContext());
        List<MediaRouter.RouteInfo> routes = mediaRouter.getRoutes();

        ArrayList<CastDevice> mSelectedDevices = new ArrayList<>();

        // collect the video capable cast devices on the local network

        if (mWatchOption.first != null) {
            // Only a box entry looks for a cast route; a this-device entry never casts.
            for (MediaRouter.RouteInfo route : routes) {

                CastDevice device = CastDevice.getFromBundle(route.getExtras());

                if (device != null &&
                        device.hasCapability(com.google.android.gms.cast.CastDevice.CAPABILITY_VIDEO_OUT) &&
                        device.isOnLocalNetwork()) {
                    mSelectedDevices.add(device);
                }
            }
        }

        if (mWatchOption.first != null && !mSelectedDevices.isEmpty()) {
            for (CastDevice device : mSelectedDevices) {

                // The first cast device whose id equals the box's Stb id receives the option, and
                // the return skips the fallbacks.
                if (!device.getDeviceId().equals(mWatchOption.first.getStbId())) {
                    continue;
                }

                mListener.onCastSelected(watchOption, device);
                return;
            }
        }

        // With no matching cast device, a null Stb selects this device and any other Stb selects
        // the box directly.
        if (mWatchOption.first == null) {
            mListener.onDeviceSelected(watchOption);
        } else {
            mListener.onBoxSelected(mWatchOption.first, watchOption);
        }
    }
}
