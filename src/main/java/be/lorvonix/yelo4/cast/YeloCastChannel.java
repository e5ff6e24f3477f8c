/*
 * Supplies the fixed message namespace CastInitializer sends on; received messages are ignored.
 */
package be.lorvonix.yelo4.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

public class YeloCastChannel implements Cast.MessageReceivedCallback {

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {

    }

    public static String getNamespace() {
        return "urn:x-cast:com.theoplayer.cast";
    }
}
