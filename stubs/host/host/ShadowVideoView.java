// Host stand-in (Robolectric shadow) for a VideoView: the host's video view, as Robolectric plays
// it, made a SurfaceView shadow of this host too (a VideoView is a SurfaceView).
package host;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;

@Implements(VideoView.class)
public class ShadowVideoView extends ShadowSurfaceView {
}
