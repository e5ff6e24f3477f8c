/*
 * Represents a logout event whose only operation is submit. The nested CppProxy passes that call
 * to native code with a stored handle, and frees the native object once, on explicit destroy or
 * finalization.
 */
package be.lorvonix.yelo.yeloappcommon;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserLogoutEvent {
    public abstract boolean submit();

    static final class CppProxy extends UserLogoutEvent {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // Zero is refused because the handle is passed unchanged to every native call.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public final void _djinni_private_destroy() {
            // Only the first destroy, explicit or from finalize, frees the native object.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        protected final void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public final boolean submit() {
            return native_submit(nativeRef);
        }

        private native void nativeDestroy(long nativeRef);

        private native boolean native_submit(long nativeRef);
    }
}
