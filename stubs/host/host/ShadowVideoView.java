// Host stand-in (Robolectric shadow) for a VideoView: the host's video view, as Robolectric plays
// it, made a SurfaceView shadow of this host too (a VideoView is a SurfaceView). The calls the app
// makes are declared here, where Robolectric looks for a VideoView's.
package host;

import android.net.Uri;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoView.class)
public class ShadowVideoView extends ShadowSurfaceView {
    @Override
    @Implementation
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
    }

    @Override
    @Implementation
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
    }
}
