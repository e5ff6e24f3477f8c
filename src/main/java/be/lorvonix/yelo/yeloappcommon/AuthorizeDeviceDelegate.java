/*
 * Receives the result of a device authorization: a success with an optional handler, or a failure
 * with the HTTP request text and an optional error list. CppProxy implements both callbacks by
 * forwarding them, with its handle, to a native object.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AuthorizeDeviceDelegate {
    public abstract void onAuthorizeDeviceFailure(@Nullable DeviceHandler handler, @NonNull String httpRequest, @Nullable ArrayList<Error> errors);

    public abstract void onAuthorizeDeviceSuccess(@Nullable DeviceHandler handler);

    /**
     * Wraps a native object by its handle. Calls are forwarded to native methods, and the native
     * side is released at most once, either explicitly or when the proxy is finalized.
     */
    public static final class CppProxy extends AuthorizeDeviceDelegate
    {
        private final long nativeRef;
        /**
         * getAndSet makes only the first caller release the native side. An explicit destroy
         * followed by finalize, or calls racing from two threads, therefore free it just once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected at once, so every live proxy holds a non-zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Releases the native side if no explicit destroy happened first.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public  void onAuthorizeDeviceFailure( DeviceHandler handler,  String httpRequest,  ArrayList<Error> errors)
        {
            // Arguments are passed as received; the null checks implied by the base class
            // annotations are not applied here.
            native_onAuthorizeDeviceFailure(this.nativeRef, handler, httpRequest, errors);
        }
        private native  void native_onAuthorizeDeviceFailure(long _nativeRef,  DeviceHandler handler,  String httpRequest,  ArrayList<Error> errors);
        @Override
        public  void onAuthorizeDeviceSuccess( DeviceHandler handler)
        {
            native_onAuthorizeDeviceSuccess(this.nativeRef, handler);
        }
        private native  void native_onAuthorizeDeviceSuccess(long _nativeRef,  DeviceHandler handler);
    }
}
