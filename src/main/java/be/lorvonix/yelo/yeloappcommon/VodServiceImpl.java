package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Java core behind {@link VodService}. */
final class VodServiceImpl {
    /** The backend's VOD category tree as bootstrap loaded it, and the categories made from it. */
    private static volatile JsonArray sTree = new JsonArray();
    private static volatile ArrayList<VodCategory> sTopCategories = new ArrayList<>();

    private VodServiceImpl() {
    }

    static void load(JsonArray tree) {
        ArrayList<VodCategory> top = new ArrayList<>();
        for (JsonElement e : tree) top.add(category(e.getAsJsonObject(), null));
        sTree = tree;
        sTopCategories = top;
    }

    static JsonArray json() {
        return sTree;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static VodCategory category(JsonObject o, Long parentId) {
        long id = o.get("id").getAsLong();
        ArrayList<VodCategory> subCategories = new ArrayList<>();
        if (o.has("subCategories")) {
            for (JsonElement e : o.getAsJsonArray("subCategories")) subCategories.add(category(e.getAsJsonObject(), id));
        }
        return new VodCategory(id, Core.string(o, "name"), parentId, Core.string(o, "imageposter"),
                Core.string(o, "background"), Core.string(o, "fullurl"), flag(o, "ispassion"), null,
                o.has("rankingplatform") ? o.get("rankingplatform").getAsInt() : null,
                Core.string(o, "seriesinfoid"), Core.string(o, "seriescrid"), new HashSet<Long>(),
                new HashSet<>(Core.strings(o.get("segments"))), Core.string(o, "genre"), flag(o, "hintlarger"),
                flag(o, "fvod"), flag(o, "svod"), flag(o, "tvod"), flag(o, "puretvod"),
                "POPULARITY".equals(Core.string(o, "sort")) ? CategorySort.POPULARITY : CategorySort.DATE,
                o.has("popularity") ? o.get("popularity").getAsInt() : 0, subCategories);
    }

    static String entitledSegmentLogo(Vod mVOD) {
        throw Core.notImplemented();
    }

    static VodCatalog getCatalog(long Locationid, boolean Mobile, String Guid, String IP, boolean Skip, boolean forceUseProcToGetList) {
        throw Core.notImplemented();
    }

    /**
     * The top categories in the backend's order; with a filter (a comma list of segments) only
     * those without segments or in one of them.
     */
    static ArrayList<VodCategory> getTopCategories(String filter) {
        ArrayList<VodCategory> top = new ArrayList<>(sTopCategories);
        if (filter == null) return top;
        ArrayList<VodCategory> filtered = new ArrayList<>();
        for (VodCategory c : top) {
            if (c.getSegments().isEmpty() || !Collections.disjoint(c.getSegments(), Arrays.asList(filter.split(",")))) {
                filtered.add(c);
            }
        }
        return filtered;
    }

    /** The category with the id anywhere in the tree, or null. */
    static VodCategory getVODCategoryById(long mId) {
        return find(sTopCategories, mId);
    }

    private static VodCategory find(ArrayList<VodCategory> categories, long id) {
        for (VodCategory c : categories) {
            VodCategory found = c.getId() == id ? c : find(c.getSubCategories(), id);
            if (found != null) return found;
        }
        return null;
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
