package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

    /** The VODs the backend has handed out, by crid (the detailed version a detail page opens). */
    private static final Map<String, Vod> sVods = new ConcurrentHashMap<>();

    /** A VOD from the backend's JSON; it is kept in the cache under its crid. */
    static Vod vod(JsonObject o) {
        String contentType = Core.string(o, "contenttype");
        HashSet<StreamingProtocol> ott = new HashSet<>();
        for (String p : Core.strings(o.get("assetlivefor"))) ott.add(StreamingProtocol.valueOf(p));
        HashSet<StreamingProtocol> trailer = new HashSet<>();
        for (String p : Core.strings(o.get("trailerlivefor"))) trailer.add(StreamingProtocol.valueOf(p));
        Vod vod = new Vod(null, Core.string(o, "assettype"), null, null, new HashSet<Long>(),
                new HashSet<>(Core.strings(o.get("segments"))), Core.string(o, "title"), Core.string(o, "mapurl"),
                Core.string(o, "imageposter"), Core.string(o, "backdrop"), Core.string(o, "crid"),
                Core.string(o, "seriescrid"), null, null, null, null, ott, trailer, null,
                o.has("yearofproduction") ? o.get("yearofproduction").getAsInt() : null,
                Core.strings(o.get("directors")), Core.strings(o.get("actors")), Core.string(o, "synopsisshort"),
                Core.string(o, "synopsislong"), Core.string(o, "mainlanguage"), Core.string(o, "genre"), false,
                o.has("proplength") ? o.get("proplength").getAsLong() : 0, null, null, null,
                o.has("ppvprice") ? o.get("ppvprice").getAsFloat() : 0, null, null, null, null, null, null,
                Core.string(o, "trailerurl"), flag(o, "tvod"), false, null, null, null, null, null,
                flag(o, "fvod"), flag(o, "svod"), flag(o, "tvod"), null, null, null,
                contentType == null ? ContentType.TN_SVOD : ContentType.valueOf(contentType), true,
                new HashSet<KijkWijzerItem>(), o.has("popularity") ? o.get("popularity").getAsInt() : 0);
        sVods.put(vod.getLysisid(), vod);
        return vod;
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

    /** The cached VOD, else the backend's (GET api/v1/vod?crid=..); null when it has none. */
    static Vod getVODDetailsForCrid(String mCrid) {
        Vod cached = getVODDetailsFromCacheForCrid(mCrid);
        if (cached != null) return cached;
        try {
            return vod(SessionLookupImpl.authorizedGet(YeloBackend.getApiBaseUrl() + "v1/vod?crid="
                    + java.net.URLEncoder.encode(mCrid, "UTF-8"), true).getAsJsonObject().getAsJsonObject("vod"));
        } catch (Core.Failure | java.io.UnsupportedEncodingException f) {
            return null;
        }
    }

    static Vod getVODDetailsFromCacheForCrid(String mCrid) {
        return mCrid == null ? null : sVods.get(mCrid);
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

    /** A VOD under a top category whose URL ends in /sport or /sports, as the drawer tells them. */
    static boolean isSports(Vod mVod) {
        String url = mVod.getMapurl();
        for (VodCategory c : sTopCategories) {
            String top = c.getFullurl();
            if (url != null && top != null && top.matches(".*/sports?") && url.startsWith(top + "/")) return true;
        }
        return false;
    }

    static boolean isTrailerPlayableOTT(Vod mVod) {
        throw Core.notImplemented();
    }

    static boolean isVodCategoryPartOfUserEntitlements(VodCategory mCategory) {
        throw Core.notImplemented();
    }

    /** Free, or in a segment of the user's segment's master list. */
    static boolean isVodPartOfUserEntitlements(Vod mVod) {
        return mVod.getFvod() || !Collections.disjoint(mVod.getSegments(), userSegments());
    }

    private static ArrayList<String> userSegments() {
        Segment user = SegmentsImpl.segmentByName(SegmentsImpl.getUserSegmentName());
        return user == null ? new ArrayList<String>() : user.getMasterList();
    }

    /** The badge of the VOD's cheapest segment that the user lacks, or null when entitled. */
    static String upsellSegmentLogo(Vod mVod) {
        if (isVodPartOfUserEntitlements(mVod)) return null;
        Segment upsell = SegmentsImpl.lowestPrioritySegmentFromSegmentNames(mVod.getSegments());
        return upsell == null ? null : upsell.getBadgeImage();
    }

    static String upsellSegmentLogoForCategory(VodCategory mCategory) {
        throw Core.notImplemented();
    }
}
