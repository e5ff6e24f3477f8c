// Host stand-in (Robolectric shadow) for the Cast module's image fetcher, which comes with Play
// services on a phone (these machines lack it): the expanded controls' images are fetched by none,
// and the views keep their placeholders.
package host;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.cast.framework.media.internal.zzb;
import com.google.android.gms.cast.framework.media.internal.zzd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(zzb.class)
public class ShadowCastImageFetcher extends org.robolectric.shadows.ShadowPausedAsyncTask<Uri, Long, Bitmap> {

    @Implementation
    protected void __constructor__(Context context, int width, int height, boolean scale, long timeout, int a, int b, int c, zzd callback) {
    }

    @Implementation
    protected Bitmap doInBackground(Uri... uris) {
        return null;
    }
}
