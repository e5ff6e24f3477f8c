package be.lorvonix.yelo.yeloappcommon;

import android.app.Activity;

import com.google.firebase.messaging.MessageForwardingService;

import java.util.HashMap;

/**
 * Java core behind {@link YeloFirebaseHelper}: at start the core takes the messages of the push
 * messaging layer, and posts each one's data as the "push" notification (pushTitle, pushBody,
 * pushDeeplink) on the main thread.
 */
final class YeloFirebaseHelperImpl {
    private YeloFirebaseHelperImpl() {
    }

    static void initFirebaseApp(Activity activity) {
        MessageForwardingService.setMessageListener(new MessageForwardingService.MessageListener() {
            @Override
            public void onMessage(final HashMap<String, String> data) {
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        YeloApi.instance().getNotificationCenter().notify("push", data);
                    }
                });
            }
        });
    }

    /** A push's deep link was opened; its mapping is already under way, so nothing is left to do. */
    static void pushClicked() {
    }
}
