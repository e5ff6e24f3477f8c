// Host stand-in (Robolectric shadow) for a Toast: on a device a toast made with no text gets a text
// view with nothing in it (the app then sets a view of its own); Robolectric's toast needs a text.
package host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Toast.class)
public class ShadowToast extends org.robolectric.shadows.ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return org.robolectric.shadows.ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
