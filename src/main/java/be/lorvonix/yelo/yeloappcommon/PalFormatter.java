/*
 * Turns a java.util.Date into display strings in four styles: time, short date, long date with an
 * optional abbreviated form, and day. Every method is abstract and declared to return a non-null
 * string. CppProxy implements them by passing its native handle and the date to JNI methods, so
 * the formatting rules live behind those native calls.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.Date;

public abstract class PalFormatter {
    @NonNull
    public abstract String formatTime(@NonNull Date date);

    @NonNull
    public abstract String formatDateShort(@NonNull Date date);

    @NonNull
    public abstract String formatDateLong(@NonNull Date date, boolean abbreviated);

    @NonNull
    public abstract String formatDay(@NonNull Date date);

    /**
     * Keeps no Java-side formatting state beyond the native handle and the release flag.
     */
    public static final class CppProxy extends PalFormatter
    {

        private final long nativeRef;

        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle would reach every native_format call, so it is rejected here.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // The release happens once, whichever of an explicit destroy or finalize comes first.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public String formatTime(Date date)
        {
            return native_formatTime(this.nativeRef, date);
        }
        private native String native_formatTime(long _nativeRef, Date date);

        @Override
        public String formatDateShort(Date date)
        {
            return native_formatDateShort(this.nativeRef, date);
        }
        private native String native_formatDateShort(long _nativeRef, Date date);

        @Override
        public String formatDateLong(Date date, boolean abbreviated)
        {
            // The abbreviated flag is the only option any formatter method takes; it is forwarded
            // unchanged.
            return native_formatDateLong(this.nativeRef, date, abbreviated);
        }
        private native String native_formatDateLong(long _nativeRef, Date date, boolean abbreviated);

        @Override
        public String formatDay(Date date)
        {
            return native_formatDay(this.nativeRef, date);
        }
        private native String native_formatDay(long _nativeRef, Date date);
    }
}
