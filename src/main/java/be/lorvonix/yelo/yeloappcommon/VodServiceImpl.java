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

    private static Integer integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : null;
    }

    private static HashSet<StreamingProtocol> dash(JsonObject o, String key) {
        HashSet<StreamingProtocol> protocols = new HashSet<>();
        if (flag(o, key)) protocols.add(StreamingProtocol.TN_DASH);
        return protocols;
    }

    /** A VOD as the backend's catalogue gives it. */
    static Vod vod(JsonObject o) {
        ContentType type = flag(o, "fvod") ? ContentType.TN_FVOD : flag(o, "tvod") ? ContentType.TN_TVOD : ContentType.TN_SVOD;
        return new Vod(Core.string(o, "nextepisodeid"), Core.string(o, "assettype"), null, null, new HashSet<Long>(),
                new HashSet<>(Core.strings(o.get("segments"))), Core.string(o, "title"), Core.string(o, "mapurl"),
                Core.string(o, "imageposter"), Core.string(o, "backdrop"), Core.string(o, "lysisid"),
                Core.string(o, "seriescrid"), Core.string(o, "seasoncrid"), null, null, null, dash(o, "playableott"),
                dash(o, "trailerplayableott"), null, integer(o, "yearofproduction"), Core.strings(o.get("directors")),
                Core.strings(o.get("actors")), Core.string(o, "synopsisshort"), Core.string(o, "synopsislong"),
                Core.string(o, "mainlanguage"), Core.string(o, "genre"), false, o.get("proplength").getAsLong(),
                null, null, null, 0f, null, Core.string(o, "seriesname"), integer(o, "seriesseason"),
                integer(o, "seriesepisode"), null, null, Core.string(o, "trailerurlhss"), true, true,
                Core.string(o, "matchday"), Core.string(o, "hometeam"), null, Core.string(o, "visitteam"), null,
                flag(o, "fvod"), flag(o, "svod"), flag(o, "tvod"), null, null, null, type, true,
                new HashSet<KijkWijzerItem>(), 0);
    }

    private static ArrayList<Vod> vods(String query) {
        ArrayList<Vod> list = new ArrayList<>();
        for (JsonElement e : Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/vods?" + query)
                .getAsJsonObject().getAsJsonArray("vods")) {
            list.add(vod(e.getAsJsonObject()));
        }
        return list;
    }

    /** The VOD with the id (its lysis id), or null. Blocking; throws a Core.Failure. */
    static Vod getVODDetailsForCrid(String mCrid) {
        ArrayList<Vod> list = vods("crid=" + mCrid);
        return list.isEmpty() ? null : list.get(0);
    }

    static Vod getVODDetailsFromCacheForCrid(String mCrid) {
        throw Core.notImplemented();
    }

    /** The series' episodes by season and episode. Blocking; throws a Core.Failure. */
    static ArrayList<Vod> getVODIndexBySeriesCrid(String mCrid) {
        return vods("seriescrid=" + mCrid);
    }

    static ArrayList<Vod> getVODIndexBySeriesCridFromCache(String mCrid) {
        throw Core.notImplemented();
    }

    static VodCategory getVodCategoryByCrid(String mCrid) {
        throw Core.notImplemented();
    }

    /** The VOD streams on this device. */
    static boolean isPlayableOTT(Vod mVod) {
        return !mVod.getAssetlivefor().isEmpty();
    }

    static boolean isPlayableSTB(Vod mVod) {
        throw Core.notImplemented();
    }

    /** A match: it has a home team. */
    static boolean isSports(Vod mVod) {
        return mVod.getHometeam() != null;
    }

    /** The VOD's trailer streams on this device. */
    static boolean isTrailerPlayableOTT(Vod mVod) {
        return !mVod.getTrailerlivefor().isEmpty() && mVod.getTrailerurlhss() != null;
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
