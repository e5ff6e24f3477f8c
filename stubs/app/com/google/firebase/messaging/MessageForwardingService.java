// Stand-in for the forwarding service of the native Firebase messaging layer, which no registry
// serves: the native messaging layer it forwards to is not part of this app. A forwarded message
// (the RECEIVE action with its data as string extras) goes to the listener the app's core set at
// start, as the native layer hands messages on; any other intent is taken and dropped.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

public class MessageForwardingService extends Service {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Hears each message's data. */
    public interface MessageListener {
        void onMessage(HashMap<String, String> data);
    }

    private static volatile MessageListener sListener;

    public static void setMessageListener(MessageListener listener) {
        sListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        MessageListener listener = sListener;
        if (extras != null && listener != null && ACTION_RECEIVE.equals(intent.getAction())) {
            HashMap<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof String) data.put(key, (String) value);
            }
            if (!data.isEmpty()) listener.onMessage(data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
