/*
 * Registration keeps one CopyOnWriteArrayList per name inside a ConcurrentHashMap, so notify may
 * iterate a list while other threads add or remove delegates. notify posts one runnable per
 * delegate through Core.post instead of calling it directly, so delegates run after notify has
 * returned and all share the same data map. Adding the same delegate twice means it is called
 * twice per notification.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Java core's {@link NotificationCenter}: delegates registered per notification name, each
 * called on the main thread. A delegate is removed by identity.
 */
final class NotificationCenterImpl extends NotificationCenter {
    private final Map<String, List<NotificationDelegate>> listeners = new ConcurrentHashMap<>();

    @Override
    public void notify(@NonNull final String action, @Nullable final HashMap<String, String> data) {
        // An unknown name has no list, and the notification is dropped.
        List<NotificationDelegate> delegates = listeners.get(action);
        if (delegates == null) return;
        for (final NotificationDelegate delegate : delegates) {
            // The list is read at this moment, so a delegate added after notify returns is not
            // called for this notification.
            Core.post(new Runnable() {
                @Override
                public void run() {
                    delegate.onNotify(action, data);
                }
            });
        }
    }

    @Override
    public void addListener(@NonNull String action, @Nullable NotificationDelegate delegate) {
        if (delegate == null) return;
        List<NotificationDelegate> delegates = listeners.get(action);
        if (delegates == null) {
            // putIfAbsent keeps a list another thread may have put in between, and the second get
            // reads whichever list won, so no registration is lost.
            listeners.putIfAbsent(action, new CopyOnWriteArrayList<NotificationDelegate>());
            delegates = listeners.get(action);
        }
        delegates.add(delegate);
    }

    @Override
    public void addListenerForKeys(@NonNull ArrayList<String> actions, @Nullable NotificationDelegate delegate) {
        // Registers in the order given; a null delegate is ignored for every name.
        for (String action : actions) addListener(action, delegate);
    }

    @Override
    public void removeListener(@NonNull String action, @Nullable NotificationDelegate delegate) {
        List<NotificationDelegate> delegates = listeners.get(action);
        if (delegates == null) return;
        for (NotificationDelegate d : delegates) {
            // The copy-on-write list lets remove run during this loop; == compares identity, so an
            // equal but distinct delegate stays, while every copy of this one is removed.
            if (d == delegate) delegates.remove(d);
        }
    }

    @Override
    public void removeListenerForAllKeys(@Nullable NotificationDelegate delegate) {
        // Emptied lists stay in the map after removal.
        for (String action : listeners.keySet()) removeListener(action, delegate);
    }
}
