package com.lantara.TitaniumMediaPlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.Collections;

/**
 * Downloads offline Widevine licenses through the given DRM manager and reads their remaining
 * durations (in seconds) from the key set id.
 */
class LicenseDurationParser {

    private final boolean useL1;
    private OfflineLicenseHelper helper;

    LicenseDurationParser(boolean useL1) {
        this.useL1 = useL1;
    }

    /** Blocks until the license is there; returns its key set id. */
    byte[] downloadLicense(ITiMpDrmManager drmManager, DrmInitData drmInitData, Context context)
            throws DrmSession.DrmSessionException, UnsupportedDrmException {
        FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID);
        if (!useL1) {
            mediaDrm.setPropertyString("securityLevel", "L3");
        }
        DrmSessionEventListener.EventDispatcher events = new DrmSessionEventListener.EventDispatcher();
        events.addEventListener(new Handler(Looper.getMainLooper()), drmManager);
        helper = new OfflineLicenseHelper(C.WIDEVINE_UUID, new ExoMediaDrm.AppManagedProvider(mediaDrm),
                drmManager, Collections.emptyMap(), events);
        return helper.downloadLicense(new Format.Builder().setDrmInitData(drmInitData).build());
    }

    /** The license's remaining duration; 0 when it can't be read. */
    long getLicenseDuration(byte[] keySetId) {
        return getRemainingDuration(keySetId, true);
    }

    /** The remaining license duration, or the remaining playback duration when license is false. */
    Long getRemainingDuration(byte[] keySetId, boolean license) {
        if (helper == null) {
            return 0L;
        }
        try {
            Pair<Long, Long> remaining = helper.getLicenseDurationRemainingSec(keySetId);
            return license ? remaining.first : remaining.second;
        } catch (DrmSession.DrmSessionException e) {
            return 0L;
        }
    }
}
