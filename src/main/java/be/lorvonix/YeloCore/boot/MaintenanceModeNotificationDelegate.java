/*
 * Notification listener that switches to a full-screen error when a notification's tags report
 * maintenance mode. It holds the Activity only weakly, so a finished Activity can be collected,
 * and later notifications are then ignored.
 */
package be.lorvonix.YeloCore.boot;

import android.app.Activity;

import androidx.annotation.NonNull;

import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.FullScreenErrorActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MaintenanceModeNotificationDelegate extends NotificationDelegate {
    private final WeakReference<Activity> activityWeakReference;

    public MaintenanceModeNotificationDelegate(Activity activity) {
        super();
        this.activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onNotify(@NonNull String node, HashMap<String, String> tags) {
        if (this.activityWeakReference.get() == null) {
            return;
        }

        // The tag is a string matched only against exactly "true"; a missing map or tag does
        // nothing.
        if (tags != null && tags.get("inMaintenanceMode") != null && tags.get("inMaintenanceMode").equals("true")) {
            BroadcastMessage broadcastMessage = YeloApi.instance().getMaintenanceModeMessage();

            // The server's maintenance message is shown when it exists and has a message ID or a
            // title; otherwise a fixed "Maintenance" title and text are used.
            if (broadcastMessage != null && !(broadcastMessage.getMessageId().isEmpty() && broadcastMessage.getTitle().isEmpty())) {
                FullScreenErrorActivity.startActivity(this.activityWeakReference.get(), broadcastMessage);
            }
            else {
                FullScreenErrorActivity.startActivity(this.activityWeakReference.get(), "Maintenance", "Maintenance");
            }
        }
    }
}
