package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Java core behind {@link VodService}. */
final class VodServiceImpl {
    /** The backend's VOD category tree as bootstrap loaded it, and the categories made from it. */
    private static volatile JsonArray sTree = new JsonArray();
    private static volatile ArrayList<VodCategory> sTopCategories = new ArrayList<>();
    /** VOD details and series indexes as the backend last gave them, by crid. */
    private static final HashMap<String, Vod> sDetails = new HashMap<>();
    private static final HashMap<String, ArrayList<Vod>> sIndexes = new HashMap<>();

    private VodServiceImpl() {
    }

    static void load(JsonArray tree) {
        ArrayList<VodCategory> top = new ArrayList<>();
        for (JsonElement e : tree) top.add(category(e.getAsJsonObject(), null));
        sTree = tree;
        sTopCategories = top;
        // A new tree (at bootstrap, or loaded again) starts the details and indexes afresh.
        synchronized (sDetails) {
            sDetails.clear();
            sIndexes.clear();
        }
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

    /** A VOD from the backend's details (lysisid, title, ... as the Vod's fields are named). */
    static Vod vod(JsonObject o) {
        HashSet<StreamingProtocol> assetLiveFor = new HashSet<>();
        for (String p : Core.strings(o.get("assetlivefor"))) assetLiveFor.add(StreamingProtocol.valueOf(p));
        HashSet<StreamingProtocol> trailerLiveFor = new HashSet<>();
        for (String p : Core.strings(o.get("trailerlivefor"))) trailerLiveFor.add(StreamingProtocol.valueOf(p));
        Whywatch whywatch = null;
        if (o.has("whywatch")) {
            JsonObject w = o.getAsJsonObject("whywatch");
            JsonObject p = w.has("publisher") ? w.getAsJsonObject("publisher") : null;
            whywatch = new Whywatch(Core.string(w, "text"), p == null ? null
                    : new Publisher(Core.string(p, "image"), Core.string(p, "name"), Core.string(p, "biography")));
        }
        return new Vod(Core.string(o, "nextepisodeid"), text(o, "assettype"), date(o, "validfrom"), date(o, "validuntil"),
                new HashSet<Long>(), new HashSet<>(Core.strings(o.get("segments"))), text(o, "title"), text(o, "mapurl"),
                text(o, "imageposter"), Core.string(o, "backdrop"), text(o, "lysisid"), Core.string(o, "seriescrid"),
                Core.string(o, "seasoncrid"), Core.string(o, "imagestill"), Core.string(o, "seasonstill"),
                Core.string(o, "seriesstill"), assetLiveFor, trailerLiveFor, Core.integer(o, "rankingplatform"),
                Core.integer(o, "yearofproduction"), Core.strings(o.get("directors")), Core.strings(o.get("actors")),
                Core.string(o, "synopsisshort"), Core.string(o, "synopsislong"), Core.string(o, "mainlanguage"),
                Core.string(o, "genre"), flag(o, "propadult"), o.has("proplength") ? o.get("proplength").getAsLong() : 0,
                Core.string(o, "subtitlelng"), Core.string(o, "dubbedlng"), Core.integer(o, "kijkwijzer"),
                o.has("ppvprice") ? o.get("ppvprice").getAsFloat() : 0, Core.string(o, "seriesinfoid"),
                Core.string(o, "seriesname"), Core.integer(o, "seriesseason"), Core.integer(o, "seriesepisode"),
                Core.string(o, "seriesseasonname"), Core.string(o, "seriesseasondescription"),
                Core.string(o, "trailerurlhss"), flag(o, "sellable"), flag(o, "sellabletv"), Core.string(o, "matchday"),
                Core.string(o, "hometeam"), Core.string(o, "hometeamlogo"), Core.string(o, "visitteam"),
                Core.string(o, "visitteamlogo"), flag(o, "fvod"), flag(o, "svod"), flag(o, "tvod"), whywatch,
                Core.string(o, "hdcrid"), Core.integer(o, "kijkwijzerAge"),
                flag(o, "fvod") ? ContentType.TN_FVOD : flag(o, "tvod") ? ContentType.TN_TVOD : ContentType.TN_SVOD, !o.has("valid") || flag(o, "valid"),
                kijkwijzerItems(Core.integer(o, "kijkwijzer"), Core.integer(o, "kijkwijzerAge")), o.has("popularity") ? o.get("popularity").getAsInt() : 0);
    }

    /**
     * The rating's items as AssetKijkwijzer reads them, an EnumSet each: those of the kijkwijzer
     * mask (a bit an item, in the items' order) and the age level of kijkwijzerAge.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static HashSet<KijkWijzerItem> kijkwijzerItems(Integer mask, Integer age) {
        HashSet items = new HashSet();
        for (KijkWijzerItem item : KijkWijzerItem.values()) {
            if (mask != null && (mask & 1 << item.ordinal()) != 0 || item.name().equals("AGE_" + age)) items.add(EnumSet.of(item));
        }
        return items;
    }

    private static String text(JsonObject o, String key) {
        String s = Core.string(o, key);
        return s == null ? "" : s;
    }

    private static Date date(JsonObject o, String key) {
        String value = Core.string(o, key);
        return value == null ? null : Date.from(java.time.Instant.parse(value));
    }

    /** The segments the user's segment gives (its master list). */
    static HashSet<String> userSegments() {
        Segment user = Segments.segmentByName(Segments.getUserSegmentName());
        return user == null ? new HashSet<String>() : new HashSet<>(user.getMasterList());
    }

    /** Free content, or content in one of the user's segments. */
    static boolean entitled(boolean free, HashSet<String> segments) {
        return free || !Collections.disjoint(segments, userSegments());
    }

    /** The badge of a segment, or null when it has none. */
    static String logo(Segment segment) {
        return segment == null || segment.getBadgeImage().isEmpty() ? null : segment.getBadgeImage();
    }

    /** For content the user is not entitled to, the badge of the lowest segment of it the user can upgrade to. */
    static String upsellLogo(boolean free, HashSet<String> segments) {
        if (entitled(free, segments)) return null;
        Segment user = Segments.segmentByName(Segments.getUserSegmentName());
        HashSet<String> upsell = new HashSet<>(segments);
        upsell.retainAll(user == null ? new HashSet<String>() : new HashSet<>(user.getUpsellList()));
        return logo(Segments.lowestPrioritySegmentFromSegmentNames(upsell));
    }

    /** Whether the time lies in the VOD's validity. */
    private static boolean valid(Vod vod) {
        Date now = new Date();
        return vod.getValid() && (vod.getValidfrom() == null || !now.before(vod.getValidfrom()))
                && (vod.getValiduntil() == null || now.before(vod.getValiduntil()));
    }

    /** For paid content the user has, the badge of the highest of its segments the user has. */
    static String entitledSegmentLogo(Vod mVOD) {
        if (mVOD.getFvod()) return null;
        return logo(Segments.highestPrioritySegmentFromIntersection(mVOD.getSegments(), userSegments()));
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

    /** The backend's details of the VOD (kept for the cache form). Throws a Core.Failure, NotFound for an unknown crid. */
    static Vod getVODDetailsForCrid(String mCrid) {
        Vod vod = vod(Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/vod/details?crid=" + encode(mCrid))
                .getAsJsonObject());
        synchronized (sDetails) {
            sDetails.put(mCrid, vod);
        }
        return vod;
    }

    static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The details loaded before, or null. */
    static Vod getVODDetailsFromCacheForCrid(String mCrid) {
        synchronized (sDetails) {
            return sDetails.get(mCrid);
        }
    }

    /** A VOD series' episodes, by season and episode (each kept in the details cache too). Throws a Core.Failure. */
    static ArrayList<Vod> getVODIndexBySeriesCrid(String mCrid) {
        ArrayList<Vod> episodes = new ArrayList<>();
        for (JsonElement e : Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/vod/series?crid=" + encode(mCrid))
                .getAsJsonObject().getAsJsonArray("vods")) {
            episodes.add(vod(e.getAsJsonObject()));
        }
        synchronized (sDetails) {
            for (Vod v : episodes) sDetails.put(v.getLysisid(), v);
            sIndexes.put(mCrid, episodes);
        }
        return new ArrayList<>(episodes);
    }

    /** The episodes loaded before; none when the series was not loaded. */
    static ArrayList<Vod> getVODIndexBySeriesCridFromCache(String mCrid) {
        synchronized (sDetails) {
            ArrayList<Vod> episodes = sIndexes.get(mCrid);
            return episodes == null ? new ArrayList<Vod>() : new ArrayList<>(episodes);
        }
    }

    /** The category of the series with the crid in the category tree, or null. */
    static VodCategory getVodCategoryByCrid(String mCrid) {
        return findSeries(sTopCategories, mCrid);
    }

    private static VodCategory findSeries(ArrayList<VodCategory> categories, String seriesCrid) {
        for (VodCategory c : categories) {
            VodCategory found = seriesCrid.equals(c.getSeriescrid()) ? c : findSeries(c.getSubCategories(), seriesCrid);
            if (found != null) return found;
        }
        return null;
    }

    /** The backend's category tree, loaded again: every category in it, parents before their children. Throws a Core.Failure. */
    static ArrayList<VodCategory> getVODCategories() {
        load(Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/vod/categories").getAsJsonObject()
                .getAsJsonArray("categories"));
        ArrayList<VodCategory> all = new ArrayList<>();
        flatten(sTopCategories, all);
        return all;
    }

    private static void flatten(ArrayList<VodCategory> categories, ArrayList<VodCategory> out) {
        for (VodCategory c : categories) {
            out.add(c);
            flatten(c.getSubCategories(), out);
        }
    }

    /** Valid now, streamable on this device and the user's. */
    static boolean isPlayableOTT(Vod mVod) {
        return valid(mVod) && mVod.getAssetlivefor().contains(StreamingProtocol.TN_DASH) && isVodPartOfUserEntitlements(mVod);
    }

    /** Valid now, sellable on a set-top box, the user's, and the user has a box. */
    static boolean isPlayableSTB(Vod mVod) {
        return valid(mVod) && mVod.getSellabletv() && isVodPartOfUserEntitlements(mVod)
                && !Device.createDeviceHandler().stbs().isEmpty();
    }

    /** A match: it has a home and a visiting team. */
    static boolean isSports(Vod mVod) {
        return mVod.getHometeam() != null && !mVod.getHometeam().isEmpty()
                && mVod.getVisitteam() != null && !mVod.getVisitteam().isEmpty();
    }

    /** The VOD's trailer streams on this device. */
    static boolean isTrailerPlayableOTT(Vod mVod) {
        return mVod.getTrailerurlhss() != null && !mVod.getTrailerurlhss().isEmpty()
                && mVod.getTrailerlivefor().contains(StreamingProtocol.TN_DASH);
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
        return upsellLogo(mVod.getFvod(), mVod.getSegments());
    }

    static String upsellSegmentLogoForCategory(VodCategory mCategory) {
        return upsellLogo(mCategory.getFvod(), mCategory.getSegments());
    }
}
