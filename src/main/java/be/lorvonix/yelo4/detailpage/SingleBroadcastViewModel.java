/*
 * Loads a single EPG broadcast on a background thread and exposes it as LiveData. Callers supply a
 * crid/imii pair, a recording, or both. Lookup tries crid/imii first, then the recording's PVR id,
 * and, if that PVR lookup throws, other cached recordings on the same STB that share its series
 * crid. Only the first call starts work; later calls return the same LiveData whatever their
 * arguments. A posted null means nothing was found.
 */
package be.lorvonix.yelo4.detailpage;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;

public class SingleBroadcastViewModel extends ViewModel {

    /**
     * Created on the first call. Its existence is what prevents a second lookup thread from
     * starting.
     */
    private MutableLiveData<EpgBroadcast> mCurrentBroadcast;

    public MutableLiveData<EpgBroadcast> getCurrentBroadcast(final String crid, final String imii, final Recording recording) {
        // This check runs on every call, even when the LiveData already exists.
        if (recording == null && (crid == null || imii == null)) {
            throw new IllegalArgumentException("we need either a recording or a CRID and an IMII");
        }

        if (mCurrentBroadcast == null) {
            mCurrentBroadcast = new MutableLiveData<>();

            new Thread() {
                @Override
                public void run() {
                    EpgBroadcast broadcast = null;
                    try {
                        if (crid != null && imii != null) {
                            broadcast = Epg.getBroadcastFromCridImi(crid, imii);
                        }
                    } catch (Exception e) {
                        // nothing, since if we fail, we continue with another tactic
                    }

                    // Reached only when the crid/imii step produced nothing and the recording has
                    // a PVR id.
                    if (broadcast == null && recording != null && recording.getEventPvrId() != null) {
                        try {
                            broadcast = Epg.getBroadcastDetailsForPvrId(recording.getEventPvrId(), recording.getEventPrintedStartTime());
                        } catch (Exception e) {
                            // The series fallback runs only when the PVR lookup throws, not when
                            // it returns null.
                            if (!TextUtils.isEmpty(recording.getEventSeriesCrid())) {
                                for (Recording r : Recordings.cache().recordingsForStbIdFilter(recording.getStbId())) {
                                    if (!TextUtils.isEmpty(r.getEventSeriesCrid()) && r.getEventSeriesCrid().equals(recording.getEventSeriesCrid())) {
                                        try {
                                            // For each sibling, crid/imii is tried first. Only if
                                            // that throws is its PVR id tried. A null result
                                            // without an exception moves on to the next recording,
                                            // and the first non-null broadcast ends the loop.
                                            if (r.getEventCrid() != null && r.getEventImiid() != null) {
                                                broadcast = Epg.getBroadcastFromCridImi(r.getEventCrid(), r.getEventImiid());
                                                if (broadcast != null) break;
                                            }
                                        } catch (Exception e1) {
                                            try {
                                                if (r.getEventPvrId() != null) {
                                                    broadcast = Epg.getBroadcastDetailsForPvrId(r.getEventPvrId(), r.getEventPrintedStartTime());
                                                }
                                                if (broadcast != null) break;
                                            } catch (Exception e2) {
                                                // nothing
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Makes sure the series info is cached. If fetching it throws, the broadcast
                    // is discarded and null is posted.
                    if (broadcast != null && !TextUtils.isEmpty(broadcast.getSeriescrid())) {
                        if (Epg.getSeriesInfoFromCache(broadcast.getSeriescrid()) == null) {
                            try {
                                Epg.getSeriesInfo(broadcast.getSeriescrid());
                            } catch (Exception e) {
                                broadcast = null;
                            }
                        }
                    }

                    // postValue is used because this runs off the main thread.
                    mCurrentBroadcast.postValue(broadcast);
                }
            }.start();

        }

        return mCurrentBroadcast;
    }

}
