/*
 * Publish-subscribe contract for named actions: callers register NotificationDelegate objects for
 * one action string or for a list of them, remove them from one action or from all, and notify()
 * sends an action with an optional string map. The abstract class declares only this contract and
 * the key constants. CppProxy fulfils every method by passing its native handle and the arguments
 * to a matching JNI method, so any matching of actions to delegates happens behind those native
 * calls.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class NotificationCenter {
    /**
     * Push data key: full push
     */
    @NonNull
    public static final String PUSH_KEY = "push";

    /**
     * Push data key: body
     */
    @NonNull
    public static final String PUSH_BODY_KEY = "pushBody";

    /**
     * Push data key: title
     */
    @NonNull
    public static final String PUSH_TITLE_KEY = "pushTitle";

    /**
     * Push data key: deeplink
     */
    @NonNull
    public static final String PUSH_DEEPLINK_KEY = "pushDeeplink";

    /**
     * Notification key for a toggle of the maintenance mode
     */
    @NonNull
    public static final String MAINTENANCE_MODE_TOGGLED = "maintenancemodetoggled";

    public abstract void notify(@NonNull String action, @Nullable HashMap<String, String> data);

    public abstract void addListener(@NonNull String action, @Nullable NotificationDelegate delegate);

    public abstract void addListenerForKeys(@NonNull ArrayList<String> actions, @Nullable NotificationDelegate delegate);

    public abstract void removeListener(@NonNull String action, @Nullable NotificationDelegate delegate);

    public abstract void removeListenerForAllKeys(@Nullable NotificationDelegate delegate);

    /**
     * Proxy over a native object; each instance method forwards to a private native method that
     * takes nativeRef as its first argument.
     */
    public static final class CppProxy extends NotificationCenter
    {

        /**
         * Handle for the native object, fixed at construction and never zero.
         */
        private final long nativeRef;

        /**
         * Set once the native object has been released, so a second call to nativeDestroy cannot
         * happen.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle with a RuntimeException before any native call can receive it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet(true) is atomic, so whichever of an explicit call and the finalizer comes
            // first is the only one that reaches nativeDestroy.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Release runs before super.finalize(), so the native object is freed even if the
            // superclass finalizer throws.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void notify(String action, HashMap<String, String> data)
        {
            // A null map is allowed by the abstract signature and is passed through to the native
            // call.
            native_notify(this.nativeRef, action, data);
        }
        private native void native_notify(long _nativeRef, String action, HashMap<String, String> data);

        @Override
        public void addListener(String name, NotificationDelegate notificationDelegate)
        {
            native_addListener(this.nativeRef, name, notificationDelegate);
        }
        private native void native_addListener(long _nativeRef, String name, NotificationDelegate notificationDelegate);

        @Override
        public void addListenerForKeys(ArrayList<String> actions, NotificationDelegate notificationDelegate)
        {
            // Registers one delegate for every action in the list with a single native call.
            native_addListenerForKeys(this.nativeRef, actions, notificationDelegate);
        }
        private native void native_addListenerForKeys(long _nativeRef, ArrayList<String> actions, NotificationDelegate notificationDelegate);

        @Override
        public void removeListener(String action, NotificationDelegate notificationDelegate)
        {
            native_removeListener(this.nativeRef, action, notificationDelegate);
        }
        private native void native_removeListener(long _nativeRef, String action, NotificationDelegate notificationDelegate);

        @Override
        public void removeListenerForAllKeys(NotificationDelegate notificationDelegate)
        {
            // Takes only the delegate, with no action name, unlike removeListener.
            native_removeListenerForAllKeys(this.nativeRef, notificationDelegate);
        }
        private native void native_removeListenerForAllKeys(long _nativeRef, NotificationDelegate notificationDelegate);
    }
}
