// Host stand-in (Robolectric shadow) for a SurfaceView's surface: on a device the window system
// creates the surface once the view is attached to a window and tells the holder's callbacks; here
// that is told on the main thread after the attach, and the holder then has a surface. A VideoView
// (a SurfaceView too) keeps the host's video view behaviour: it is shadowed by ShadowVideoView below,
// which is both, and makes its own surface.
package host;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class ShadowSurfaceView extends org.robolectric.shadows.ShadowVideoView {
    private final Holder holder = new Holder();
    @RealObject
    private SurfaceView surfaceView;

    /** The view's holder, with the surface the window system made for it. */
    static final class Holder extends FakeSurfaceHolder {
        Surface surface;

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Override
    public FakeSurfaceHolder getFakeSurfaceHolder() {
        return holder;
    }

    @Override
    @Implementation
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceView instanceof VideoView) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (holder.surface == null) holder.surface = new Surface(new SurfaceTexture(0));
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        });
    }
}
