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
    /** The VOD items the backend has answered so far, by lysis id. */
    private static final Map<String, Vod> sVods = new ConcurrentHashMap<>();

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

    /** A VOD item of the backend's answer; it is kept for the cache lookups. */
    static Vod vod(JsonObject o) {
        HashSet<StreamingProtocol> liveFor = new HashSet<>();
        for (String p : Core.strings(o.get("assetlivefor"))) liveFor.add(StreamingProtocol.valueOf("TN_" + p));
        boolean fvod = flag(o, "fvod");
        boolean tvod = flag(o, "tvod");
        Vod vod = new Vod(Core.string(o, "nextepisodeid"), text(o, "assettype"), null, null, new HashSet<Long>(),
                new HashSet<>(Core.strings(o.get("segments"))), text(o, "title"), text(o, "mapurl"),
                text(o, "imageposter"), Core.string(o, "backdrop"), text(o, "lysisid"), Core.string(o, "seriescrid"),
                Core.string(o, "seasoncrid"), Core.string(o, "imagestill"), null, null, liveFor,
                new HashSet<StreamingProtocol>(), integer(o, "rankingplatform"), integer(o, "yearofproduction"),
                Core.strings(o.get("directors")), Core.strings(o.get("actors")), Core.string(o, "synopsisshort"),
                Core.string(o, "synopsislong"), Core.string(o, "mainlanguage"), Core.string(o, "genre"),
                flag(o, "propadult"), o.has("proplength") ? o.get("proplength").getAsLong() : 0, null, null,
                integer(o, "kijkwijzer"), o.has("ppvprice") ? o.get("ppvprice").getAsFloat() : 0,
                Core.string(o, "seriesinfoid"), Core.string(o, "seriesname"), integer(o, "seriesseason"),
                integer(o, "seriesepisode"), null, null, Core.string(o, "trailerurlhss"), flag(o, "sellable"), flag(o, "sellabletv"),
                Core.string(o, "matchday"), Core.string(o, "hometeam"), Core.string(o, "hometeamlogo"),
                Core.string(o, "visitteam"), Core.string(o, "visitteamlogo"), fvod, flag(o, "svod"), tvod, null, null,
                null, fvod ? ContentType.TN_FVOD : tvod ? ContentType.TN_TVOD : ContentType.TN_SVOD, true,
                new HashSet<KijkWijzerItem>(), o.has("popularity") ? o.get("popularity").getAsInt() : 0);
        sVods.put(vod.getLysisid(), vod);
        return vod;
    }

    private static String text(JsonObject o, String key) {
        String s = Core.string(o, key);
        return s == null ? "" : s;
    }

    private static Integer integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : null;
    }

    /** The user's segment, with the segments its master list holds. */
    static HashSet<String> userSegments() {
        Segment user = Segments.segmentByName(Segments.getUserSegmentName());
        return new HashSet<>(user == null ? new ArrayList<String>() : user.getMasterList());
    }

    /** Free items, and items in one of the user's segments, come with the user's package. */
    private static boolean entitled(boolean fvod, HashSet<String> segments) {
        return fvod || !Collections.disjoint(segments, userSegments());
    }

    /** The badge of the lowest-priority segment of the asset that the user holds (or does not hold). */
    static String logo(HashSet<String> segments, boolean held) {
        HashSet<String> names = new HashSet<>();
        HashSet<String> user = userSegments();
        for (String s : segments) {
            if (user.contains(s) == held) names.add(s);
        }
        Segment segment = Segments.lowestPrioritySegmentFromSegmentNames(names);
        return segment == null || segment.getBadgeImage().isEmpty() ? null : segment.getBadgeImage();
    }

    static String entitledSegmentLogo(Vod mVOD) {
        return logo(mVOD.getSegments(), true);
    }

    /**
     * The catalogue of a category (GET v1/vod/catalog). With filterSubscription, what the included
     * segment (or else the user's) holds stays, and other items only by the TVOD / SVOD toggles;
     * items of the excluded segment are left out. Throws a Core.Failure.
     */
    static VodCatalog getCatalog(long categoryId, boolean filterSubscription, String includedSegments,
                                 String excludedSegments, boolean showTvod, boolean showSvod) {
        Segment included = Segments.segmentByName(includedSegments != null ? includedSegments : Segments.getUserSegmentName());
        StringBuilder held = new StringBuilder();
        if (included != null) for (String s : included.getMasterList()) held.append(held.length() == 0 ? "" : ",").append(s);
        JsonObject o = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/vod/catalog?categoryId=" + categoryId
                + "&filterSubscription=" + filterSubscription + "&segments=" + held
                + "&excludedSegments=" + (excludedSegments == null ? "" : excludedSegments)
                + "&tvod=" + showTvod + "&svod=" + showSvod).getAsJsonObject();
        ArrayList<Vod> vods = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("vods")) vods.add(vod(e.getAsJsonObject()));
        ArrayList<VodCategory> categories = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("categories")) categories.add(getVODCategoryById(e.getAsLong()));
        ArrayList<Boolean> order = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("order")) order.add(e.getAsBoolean());
        return new VodCatalog(vods, categories, order, Core.strings(o.get("backgrounds")));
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

    /** The VOD item (GET v1/vod); throws a Core.Failure. */
    static Vod getVODDetailsForCrid(String mCrid) {
        return vod(Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/vod?id=" + mCrid).getAsJsonObject());
    }

    static Vod getVODDetailsFromCacheForCrid(String mCrid) {
        return mCrid == null ? null : sVods.get(mCrid);
    }

    static ArrayList<Vod> getVODIndexBySeriesCrid(String mCrid) {
        throw Core.notImplemented();
    }

    /** The series' episodes the backend has answered so far, by season and episode. */
    static ArrayList<Vod> getVODIndexBySeriesCridFromCache(String mCrid) {
        ArrayList<Vod> episodes = new ArrayList<>();
        for (Vod v : sVods.values()) {
            if (mCrid.equals(v.getSeriescrid())) episodes.add(v);
        }
        Collections.sort(episodes, java.util.Comparator.comparing((Vod v) -> v.getSeriesseason() == null ? 0 : v.getSeriesseason())
                .thenComparing(v -> v.getSeriesepisode() == null ? 0 : v.getSeriesepisode()));
        return episodes;
    }

    /** The series category with the series crid anywhere in the tree, or null. */
    static VodCategory getVodCategoryByCrid(String mCrid) {
        return bySeriesCrid(sTopCategories, mCrid);
    }

    private static VodCategory bySeriesCrid(ArrayList<VodCategory> categories, String crid) {
        for (VodCategory c : categories) {
            VodCategory found = crid != null && crid.equals(c.getSeriescrid()) ? c : bySeriesCrid(c.getSubCategories(), crid);
            if (found != null) return found;
        }
        return null;
    }

    /** In the user's package and streamed to apps. */
    static boolean isPlayableOTT(Vod mVod) {
        return isVodPartOfUserEntitlements(mVod) && !mVod.getAssetlivefor().isEmpty();
    }

    /** In the user's package, and the user has a set-top box. */
    static boolean isPlayableSTB(Vod mVod) {
        return isVodPartOfUserEntitlements(mVod) && !Device.createDeviceHandler().stbs().isEmpty();
    }

    /** An item under a sports top category (the drawer's rule: its URL ends in /sport or /sports). */
    static boolean isSports(Vod mVod) {
        for (VodCategory top : sTopCategories) {
            String url = top.getFullurl();
            if (url != null && (url.endsWith("/sport") || url.endsWith("/sports")) && mVod.getMapurl().startsWith(url + "/")) {
                return true;
            }
        }
        return false;
    }

    static boolean isTrailerPlayableOTT(Vod mVod) {
        throw Core.notImplemented();
    }

    /** A category without segments is open to all. */
    static boolean isVodCategoryPartOfUserEntitlements(VodCategory mCategory) {
        return mCategory.getSegments().isEmpty() || entitled(mCategory.getFvod(), mCategory.getSegments());
    }

    static boolean isVodPartOfUserEntitlements(Vod mVod) {
        return entitled(mVod.getFvod(), mVod.getSegments());
    }

    /** The badge of the package that would open the item to the user, or null. */
    static String upsellSegmentLogo(Vod mVod) {
        return isVodPartOfUserEntitlements(mVod) ? null : logo(mVod.getSegments(), false);
    }

    static String upsellSegmentLogoForCategory(VodCategory mCategory) {
        return isVodCategoryPartOfUserEntitlements(mCategory) ? null : logo(mCategory.getSegments(), false);
    }
}
