/*
 * Exposes VOD catalog operations as static methods on VodService: lookups of catalogs, categories
 * and items by id, crid or series info id, playability and entitlement checks, and segment logo
 * strings. Four of these methods call native methods on the nested CppProxy, and the rest call
 * VodServiceImpl. CppProxy also owns a native handle whose release is guarded so that it happens
 * at most once.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static entry points that forward each call unchanged to the core. The few that still
 * forward to native methods on CppProxy resolve only once a native library is loaded; otherwise
 * they throw UnsatisfiedLinkError.
 */
public abstract class VodService {
    @Nullable
    public static String entitledSegmentLogo(@NonNull Vod mVOD) {
        return VodServiceImpl.entitledSegmentLogo(mVOD);
    }

    @Nullable
    public static String entitledSegmentLogoForCategory(@NonNull VodCategory mCat) {
        // One of the four calls routed to CppProxy; entitledSegmentLogo, the Vod variant above,
        // goes to VodServiceImpl instead.
        return CppProxy.entitledSegmentLogoForCategory(mCat);
    }

    /**
     * All six arguments pass through in the same order with no checks.
     */
    @NonNull
    public static VodCatalog getCatalog(long Locationid, boolean Mobile, @Nullable String Guid, @Nullable String IP, boolean Skip, boolean forceUseProcToGetList) {
        return VodServiceImpl.getCatalog(Locationid, Mobile, Guid, IP, Skip, forceUseProcToGetList);
    }

    @NonNull
    public static ArrayList<VodCategory> getTopCategories(@Nullable String filter) {
        return VodServiceImpl.getTopCategories(filter);
    }

    @Nullable
    public static VodCategory getVODCategoryById(long mId) {
        return VodServiceImpl.getVODCategoryById(mId);
    }

    @NonNull
    public static Vod getVODDetailsForCrid(@NonNull String mCrid) {
        return VodServiceImpl.getVODDetailsForCrid(mCrid);
    }

    /**
     * Routed to CppProxy. The method returns no value, and the callback parameter is declared
     * nullable.
     */
    public static void getVODDetailsForCridAsync(@NonNull String mCrid, @Nullable GetVodCallback mCallback) {
        CppProxy.getVODDetailsForCridAsync(mCrid, mCallback);
    }

    /**
     * The return is declared nullable, unlike getVODDetailsForCrid, so callers must handle null.
     */
    @Nullable
    public static Vod getVODDetailsFromCacheForCrid(@NonNull String mCrid) {
        return VodServiceImpl.getVODDetailsFromCacheForCrid(mCrid);
    }

    @NonNull
    public static ArrayList<Vod> getVODIndexBySeriesCrid(@NonNull String mCrid) {
        return VodServiceImpl.getVODIndexBySeriesCrid(mCrid);
    }

    /**
     * Same argument as getVODIndexBySeriesCrid but routed to a separate cache lookup.
     */
    @NonNull
    public static ArrayList<Vod> getVODIndexBySeriesCridFromCache(@NonNull String mCrid) {
        return VodServiceImpl.getVODIndexBySeriesCridFromCache(mCrid);
    }

    @Nullable
    public static VodCategory getVodCategoryByCrid(@NonNull String mCrid) {
        return VodServiceImpl.getVodCategoryByCrid(mCrid);
    }

    @Nullable
    public static VodCategory getVodCategoryBySeriesInfoId(@NonNull String mSeriesInfoId) {
        // Routed to CppProxy, while getVodCategoryByCrid above goes to VodServiceImpl.
        return CppProxy.getVodCategoryBySeriesInfoId(mSeriesInfoId);
    }

    public static boolean isPlayableOTT(@NonNull Vod mVod) {
        return VodServiceImpl.isPlayableOTT(mVod);
    }

    public static boolean isPlayableSTB(@NonNull Vod mVod) {
        return VodServiceImpl.isPlayableSTB(mVod);
    }

    public static boolean isSports(@NonNull Vod mVod) {
        return VodServiceImpl.isSports(mVod);
    }

    public static boolean isTrailerPlayableOTT(@NonNull Vod mVod) {
        return VodServiceImpl.isTrailerPlayableOTT(mVod);
    }

    public static boolean isTrailerPlayableSTB(@NonNull Vod mVod) {
        // Routed to CppProxy, while isTrailerPlayableOTT goes to VodServiceImpl.
        return CppProxy.isTrailerPlayableSTB(mVod);
    }

    public static boolean isVodCategoryPartOfUserEntitlements(@NonNull VodCategory mCategory) {
        return VodServiceImpl.isVodCategoryPartOfUserEntitlements(mCategory);
    }

    public static boolean isVodPartOfUserEntitlements(@NonNull Vod mVod) {
        return VodServiceImpl.isVodPartOfUserEntitlements(mVod);
    }

    @Nullable
    public static String upsellSegmentLogo(@NonNull Vod mVod) {
        return VodServiceImpl.upsellSegmentLogo(mVod);
    }

    @Nullable
    public static String upsellSegmentLogoForCategory(@NonNull VodCategory mCategory) {
        return VodServiceImpl.upsellSegmentLogoForCategory(mCategory);
    }

    /** All VOD categories. */
    @NonNull
    public static ArrayList<VodCategory> getVODCategories() {
        return VodServiceImpl.getVODCategories();
    }

    /**
     * Holds the static native declarations. As an instance, it owns one nonzero native handle that
     * nativeDestroy releases.
     */
    public static final class CppProxy extends VodService
    { 
        /**
         * Set through getAndSet so that nativeDestroy runs at most once. This holds even if
         * destroy is called explicitly and again from finalize, or from two threads at the same
         * time.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private final long nativeRef;

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected with RuntimeException, so every instance holds a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * When the object is collected, releases the handle if it was not released already, then
         * runs Object.finalize.
         */
        @Override
        public void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each native declaration mirrors a facade signature with the same nullability
         * annotations, which are not enforced at runtime.
         */
        @Nullable
        public static native String entitledSegmentLogo(@NonNull Vod mVOD);

        @Nullable
        public static native String entitledSegmentLogoForCategory(@NonNull VodCategory mCat);

        @NonNull
        public static native VodCatalog getCatalog(long Locationid, boolean Mobile, @Nullable String Guid, @Nullable String IP, boolean Skip, boolean forceUseProcToGetList);

        @NonNull
        public static native ArrayList<VodCategory> getTopCategories(@Nullable String filter);

        @Nullable
        public static native VodCategory getVODCategoryById(long mId);

        @NonNull
        public static native Vod getVODDetailsForCrid(@NonNull String mCrid);

        public static native void getVODDetailsForCridAsync(@NonNull String mCrid, @Nullable GetVodCallback mCallback);

        @Nullable
        public static native Vod getVODDetailsFromCacheForCrid(@NonNull String mCrid);

        @NonNull
        public static native ArrayList<Vod> getVODIndexBySeriesCrid(@NonNull String mCrid);

        @NonNull
        public static native ArrayList<Vod> getVODIndexBySeriesCridFromCache(@NonNull String mCrid);

        @Nullable
        public static native VodCategory getVodCategoryByCrid(@NonNull String mCrid);

        @Nullable
        public static native VodCategory getVodCategoryBySeriesInfoId(@NonNull String mSeriesInfoId);

        public static native boolean isPlayableOTT(@NonNull Vod mVod);

        public static native boolean isPlayableSTB(@NonNull Vod mVod);

        public static native boolean isSports(@NonNull Vod mVod);

        public static native boolean isTrailerPlayableOTT(@NonNull Vod mVod);

        public static native boolean isTrailerPlayableSTB(@NonNull Vod mVod);

        public static native boolean isVodCategoryPartOfUserEntitlements(@NonNull VodCategory mCategory);

        public static native boolean isVodPartOfUserEntitlements(@NonNull Vod mVod);

        @Nullable
        public static native String upsellSegmentLogo(@NonNull Vod mVod);

        @Nullable
        public static native String upsellSegmentLogoForCategory(@NonNull VodCategory mCategory);
    }
}
