/*
 * Refreshes the set-top box list through DeviceService and reports the boxes that pass the swipe
 * and PVR filters to the subclass via onBoxesUpdated. run() starts DeviceService.updateDigiboxes,
 * and its success callback runs success(). That method reads the filtered list, seeds the shared
 * Globals.updatedBoxes map, and records the swipe box count. When a recording was supplied, it
 * also collects the boxes that lack it in mDisabledBoxes. Both getSwipeBoxCount and
 * getDisabledBoxes are filled before onBoxesUpdated is called.
 */
package be.lorvonix.YeloCore.device;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.util.Globals;

import java.util.ArrayList;
import java.util.List;

public abstract class GetBoxesJob implements Runnable {
    private static final String TAG = "GetBoxesJob";
    private boolean mSwipeOnly;
    private boolean mPVROnly;
    /**
     * Receives null on a refresh error or when no box passes the filters; otherwise it receives a
     * new list built from the matching boxes.
     */
    public abstract void onBoxesUpdated(@Nullable ArrayList<Stb> digiboxes);
    private int mSwipeBoxCount;
    private Recording mRec;

    protected int getSwipeBoxCount() {
        return mSwipeBoxCount;
    }

    ArrayList<Stb> mBoxes;
    ArrayList<Stb> mDisabledBoxes = new ArrayList<>();

    protected ArrayList<Stb> getDisabledBoxes() {
        return mDisabledBoxes;
    }

    public GetBoxesJob(boolean swipeOnly, boolean PVROnly)
    {
        super();
        mSwipeOnly = swipeOnly;
        mPVROnly = PVROnly;
    }

    public GetBoxesJob(boolean swipeOnly, boolean PVROnly, Recording rec)
    {
        super();
        mSwipeOnly = swipeOnly;
        mPVROnly = PVROnly;
        mRec = rec;
    }

    @Override
    public void run() {

        DeviceService.updateDigiboxes(new Callback<Void>() {
            @Override
            public void onSuccess(Void data) {
               success();
            }

            @Override
            public void onError(Exception ex) {
                onBoxesUpdated(null);
            }
        });
    }

    private void success() {
        List<Stb> boxes = DeviceService.getAllDigiboxes(mSwipeOnly,mPVROnly);
        if (boxes.isEmpty()) {
            onBoxesUpdated(null);
            return;
        }

        // Only an empty map is seeded, with each MAC address mapped to false; entries already
        // present are left as they are.
        if (Globals.updatedBoxes.size() == 0) {
            // Initialize updated-boxes map
            for(Stb b : boxes)
            {
                Globals.updatedBoxes.put(b.getMacAddress(), false);
            }
        }

        // Called with swipe true and PVR false, unlike the list above, which uses this job's own
        // flags.
        mSwipeBoxCount = DeviceService.getDigiboxCount(true, false);

        if (mRec != null) {
            // Mark boxes that can't access the recording as disabled

            for (Stb i : boxes) {
                boolean boxOk =  true;
                // A box is disabled when RecordingsService finds no recording with this event PVR
                // id on it.
                if (RecordingsService.recordingByEventPvrId(mRec.getEventPvrId(),i) == null)
                    boxOk = false;

                if (!boxOk)
                {
                    mDisabledBoxes.add(i);
                }
            }
        }
        mBoxes = new ArrayList<>(boxes);
        onBoxesUpdated(new ArrayList<Stb>(mBoxes));
    }

}
