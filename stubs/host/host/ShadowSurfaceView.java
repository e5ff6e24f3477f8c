// Host stand-in (Robolectric shadow) for a SurfaceView's surface: on a device the window system
// creates the surface once the view is attached to a window and tells the holder's callbacks; here
// that is told on the main thread after the attach.
package host;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class ShadowSurfaceView extends org.robolectric.shadows.ShadowSurfaceView {

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final FakeSurfaceHolder holder = getFakeSurfaceHolder();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        });
    }
}
