/*
 * Callback type that receives an action name and its optional string map through onNotify.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public abstract class NotificationDelegate {
    public abstract void onNotify(@NonNull String action, @Nullable HashMap<String, String> data);
}
