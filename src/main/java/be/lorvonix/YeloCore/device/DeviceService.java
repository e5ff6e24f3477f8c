/*
 * Reads set-top boxes from a freshly created device handler on every call and filters them by
 * swipe and recorder capability. It also refreshes the box list asynchronously: updateDigiboxes
 * reports the outcome through a Callback. On success it first posts a CapabilitiesUpdated event on
 * the default EventBus and then calls onSuccess.
 */
package be.lorvonix.YeloCore.device;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.DeviceHandler;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.StbHelper;
import be.lorvonix.yelo.yeloappcommon.StbUpdateListDelegate;
import be.lorvonix.yelo4.events.CapabilitiesUpdated;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;

public class DeviceService {

    private static final String TAG = "DeviceService";

    @NonNull
    public static ArrayList<Stb> getAllDigiboxes(boolean requireSwipe, boolean requireRecorder) {

        ArrayList<Stb> result = new ArrayList<>();
        Collection<Stb> digiboxes = Device.createDeviceHandler().stbs();

        // A box is dropped when any requested capability is missing; with both flags false every
        // box is kept.
        for (Stb box : digiboxes) {
            if ((requireSwipe && !StbHelper.stbHasSwipeCapability(box)) ||
                    (requireRecorder && !StbHelper.stbHasRecorderCapability(box))) {
                continue;
            }
            result.add(box);
        }

        return result;
    }

    public static ArrayList<Stb> getAllDigicorders() {

        ArrayList<Stb> result = new ArrayList<>();
        Collection<Stb> digiboxes = Device.createDeviceHandler().stbs();

        for (Stb box : digiboxes) {
            if (StbHelper.stbHasRecorderCapability(box)) {
                result.add(box);
            }
        }

        return result;
    }

    /**
     * A null id returns null without creating a device handler.
     */
    public static Stb getDigiboxByStbId(String stdId) {
        if (stdId == null)
            return null;

        return Device.createDeviceHandler().stbWithId(stdId);
    }

    /**
     * Builds the filtered list just to count it, so each call queries the handler again.
     */
    public static int getDigiboxCount(boolean requireSwipe, boolean requireRecorder) {
        return getAllDigiboxes(requireSwipe, requireRecorder).size();
    }

    public static void updateDigiboxes(final Callback<Void> callback) {
        Device.createDeviceHandler().updateStbs(new StbUpdateListDelegate() {
            @Override
            public void onStbListFailure(DeviceHandler pDeviceHandler, @NonNull String operationName, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                // The error list is not passed on; the callback always receives a null exception.
                callback.onError(null);
            }

            @Override
            public void onStbListReceived(DeviceHandler pDeviceHandler, @NonNull ArrayList<Stb> stbArrayList) {
                // The received list is sorted in place before the event and the success callback
                // are fired.
                StbHelper.sortStbs(stbArrayList);

                if (stbArrayList == null)
                    return;

                // The boxes and what each can do are known again: screens that offer them redraw.
                EventBus.getDefault().post(new CapabilitiesUpdated());
                callback.onSuccess(null);
            }
        });
    }
}
