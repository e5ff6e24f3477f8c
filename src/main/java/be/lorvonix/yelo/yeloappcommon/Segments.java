package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/** Segment lookups and toggle states, backed by the core. **/
@SuppressWarnings("unused")
public abstract class Segments {

    /**
     * The lookups forward to the core. The toggle-state methods still forward to native methods
     * on CppProxy; with no native implementation bound, they throw UnsatisfiedLinkError.
     */
    @NonNull
    public static HashSet<String> getAllSegmentNames() {
        return SegmentsImpl.getAllSegmentNames();
    }

    /**
     * Reads the toggle state from the native layer; no instance holds it.
     */
    public static boolean getSvodToggleStateForSegmentName(@Nullable String name_) {
        return CppProxy.getSvodToggleStateForSegmentName(name_);
    }

    public static boolean getTvodToggleStateForSegmentName(@Nullable String name_) {
        return CppProxy.getTvodToggleStateForSegmentName(name_);
    }

    /** Get user's segment name
     */
    @Nullable
    public static String getUserSegmentName() {
        return SegmentsImpl.getUserSegmentName();
    }

    /** Get highest priority segment from the intersection of two sets of segment names.
     * @return Returns the segment with the highest priority or null if no segment was found.
     */
    @Nullable
    public static Segment highestPrioritySegmentFromIntersection(@NonNull HashSet<String> srcnames, @NonNull HashSet<String> subtrahendnames) {
        // Both sets are passed through unchanged. A null result means nothing matched, so callers
        // must check for it.
        return SegmentsImpl.highestPrioritySegmentFromIntersection(srcnames, subtrahendnames);
    }

    /** Get lowest priority segment.
     * @param names Segment names
     * @return Returns the segment with the lowest priority or null if no segment was found.
     */
    @Nullable
    public static Segment lowestPrioritySegmentFromSegmentNames(@NonNull HashSet<String> names) {
        return SegmentsImpl.lowestPrioritySegmentFromSegmentNames(names);
    }

    /** Get lowest priority segment with Replay.
     * @param names Segment names
     * @return Returns the segment with the lowest priority or null if no segment was found.
     */
    @Nullable
    public static Segment lowestPrioritySegmentWithReplayFromSegmentNames(@NonNull HashSet<String> names) {
        return SegmentsImpl.lowestPrioritySegmentWithReplayFromSegmentNames(names);
    }

    /// Reset all toggle states.
    public static void resetToggleStates() {
        CppProxy.resetToggleStates();
    }

    /** Get segment by its name
     * @param name_ The name of the segment to search for.
     * @return Returns a segment or null if no segment was found.
     */
    @Nullable
    public static Segment segmentByName(@NonNull String name_) {
        return SegmentsImpl.segmentByName(name_);
    }

    /**
     * The state lives on the native side, so every later get call in the process sees this change.
     */
    public static void setSvodToggleStateForSegmentName(boolean state, @Nullable String name_) {
        CppProxy.setSvodToggleStateForSegmentName(state, name_);
    }

    public static void setTvodToggleStateForSegmentName(boolean state, @Nullable String name_) {
        CppProxy.setTvodToggleStateForSegmentName(state, name_);
    }

    /**
     * The constructor is private, so Java code outside this class cannot create one. Each instance
     * owns one native handle.
     */
    public static final class CppProxy extends Segments
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so nativeDestroy is never called with zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet makes nativeDestroy run at most once, even when destroy is called
            // directly, again from finalize, or from two threads.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            // This is a fallback for when destroy was never called. Its timing is up to the
            // garbage collector, so calling destroy directly frees the handle sooner.
            _djinni_private_destroy();
            super.finalize();
        }
        @NonNull
        public static native HashSet<String> getAllSegmentNames();

        public static native boolean getSvodToggleStateForSegmentName(@Nullable String name_);

        public static native boolean getTvodToggleStateForSegmentName(@Nullable String name_);

        @Nullable
        public static native String getUserSegmentName();

        @Nullable
        public static native Segment highestPrioritySegmentFromIntersection(@NonNull HashSet<String> srcnames, @NonNull HashSet<String> subtrahendnames);

        @Nullable
        public static native Segment lowestPrioritySegmentFromSegmentNames(@NonNull HashSet<String> names);

        @Nullable
        public static native Segment lowestPrioritySegmentWithReplayFromSegmentNames(@NonNull HashSet<String> names);

        private native void nativeDestroy(long nativeRef);
        public static native void resetToggleStates();

        @Nullable
        public static native Segment segmentByName(@NonNull String name_);

        public static native void setSvodToggleStateForSegmentName(boolean state, @Nullable String name_);

        public static native void setTvodToggleStateForSegmentName(boolean state, @Nullable String name_);
    }
}
