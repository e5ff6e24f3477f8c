/*
 * Turns callbacks from an internal request tracker into results on the pending result it wraps.
 * zza builds a zzdf with status code 2103. zzb wraps the given status code and an optional zzam
 * payload in a zzdh. Both swallow IllegalStateException from setResult.
 */
package com.google.android.gms.cast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;

final class zzde implements com.google.android.gms.cast.internal.zzap {
    public final zzdg zza;

    public zzde(zzdg pendingResult) {
        this.zza = pendingResult;
    }

    @Override
    public final void zza(long id) {
        try {
            this.zza.setResult(new zzdf(this.zza, new Status(2103)));
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public final void zzb(long id, int status, @Nullable Object response) {
        // A response of any other type counts as absent, so the zzdh gets a null payload.
        if (!(response instanceof com.google.android.gms.cast.internal.zzam)) {
            response = null;
        }
        try {
            zzdg pendingResult = this.zza;
            Status status1 = new Status(status);
            pendingResult.setResult(new zzdh(status1,
                    response != null ? ((com.google.android.gms.cast.internal.zzam) response).zza : null));
        } catch (IllegalStateException ignored) {
        }
    }
}
