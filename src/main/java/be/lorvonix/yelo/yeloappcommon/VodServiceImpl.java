package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;

/** Java core behind {@link VodService}. */
final class VodServiceImpl {
    private VodServiceImpl() {
    }

    static String entitledSegmentLogo(Vod mVOD) {
        throw Core.notImplemented();
    }

    static VodCatalog getCatalog(long Locationid, boolean Mobile, String Guid, String IP, boolean Skip, boolean forceUseProcToGetList) {
        throw Core.notImplemented();
    }

    static ArrayList<VodCategory> getTopCategories(String filter) {
        throw Core.notImplemented();
    }

    static VodCategory getVODCategoryById(long mId) {
        throw Core.notImplemented();
    }

    static Vod getVODDetailsForCrid(String mCrid) {
        throw Core.notImplemented();
    }

    static Vod getVODDetailsFromCacheForCrid(String mCrid) {
        throw Core.notImplemented();
    }

    static ArrayList<Vod> getVODIndexBySeriesCrid(String mCrid) {
        throw Core.notImplemented();
    }

    static ArrayList<Vod> getVODIndexBySeriesCridFromCache(String mCrid) {
        throw Core.notImplemented();
    }

    static VodCategory getVodCategoryByCrid(String mCrid) {
        throw Core.notImplemented();
    }

    static boolean isPlayableOTT(Vod mVod) {
        throw Core.notImplemented();
    }

    static boolean isPlayableSTB(Vod mVod) {
        throw Core.notImplemented();
    }

    static boolean isSports(Vod mVod) {
        throw Core.notImplemented();
    }

    static boolean isTrailerPlayableOTT(Vod mVod) {
        throw Core.notImplemented();
    }

    static boolean isVodCategoryPartOfUserEntitlements(VodCategory mCategory) {
        throw Core.notImplemented();
    }

    static boolean isVodPartOfUserEntitlements(Vod mVod) {
        throw Core.notImplemented();
    }

    static String upsellSegmentLogo(Vod mVod) {
        throw Core.notImplemented();
    }

    static String upsellSegmentLogoForCategory(VodCategory mCategory) {
        throw Core.notImplemented();
    }
}
