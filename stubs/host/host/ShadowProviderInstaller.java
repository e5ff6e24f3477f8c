// Host stand-in (Robolectric shadow) for Google Play services' ProviderInstaller on a phone with
// current Play services: its security provider is already up to date, so nothing is installed and
// the asynchronous install reports success on the main thread, as the device's AsyncTask does.
package host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.security.ProviderInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProviderInstaller.class)
public class ShadowProviderInstaller {

    @Implementation
    protected static void installIfNeeded(Context context) {
    }

    @Implementation
    protected static void installIfNeededAsync(Context context, final ProviderInstaller.ProviderInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
