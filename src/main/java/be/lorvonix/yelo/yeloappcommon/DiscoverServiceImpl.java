/*
 * Fetches one segment's discover page from v1/discover, blocking the calling thread, and turns
 * each section of the answer into app objects. items parses the vods, categories and order, both
 * for the page and for each lane. The other helpers read optional parts and return null when a
 * part is absent. Each broadcast goes through EpgImpl.broadcast, so it also enters that class's
 * crid,imi cache.
 */
package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The core side of DiscoverService. */
final class DiscoverServiceImpl {

    private DiscoverServiceImpl() {
    }

    /** The segment's discover page (GET v1/discover). Throws a Core.Failure. */
    static Discover getDiscoverForSegment(String segmentName) {
        // A null segment sends an empty segment parameter rather than leaving it out.
        JsonObject o = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/discover?segment="
                + (segmentName == null ? "" : segmentName)).getAsJsonObject();
        ArrayList<Vod> vods = new ArrayList<>();
        ArrayList<DiscoverCategory> categories = new ArrayList<>();
        ArrayList<Boolean> order = new ArrayList<>();
        items(o, vods, categories, order);
        ArrayList<EpgBroadcast> broadcasts = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("broadcasts")) broadcasts.add(EpgImpl.broadcast(e.getAsJsonObject()));
        ArrayList<String> articles = new ArrayList<>();
        // Articles are not modelled: each element is serialised back to JSON text with Core.GSON.
        for (JsonElement e : o.getAsJsonArray("articles")) articles.add(Core.GSON.toJson(e));
        ArrayList<Suggestion> suggestions = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("suggestions")) {
            JsonObject s = e.getAsJsonObject();
            // The image, vod, category and broadcast of a suggestion are each null when their key
            // is missing.
            suggestions.add(new Suggestion(Core.string(s, "image"), vod(s), category(s), broadcast(s)));
        }
        ArrayList<VodLane> lanes = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("lanes")) {
            JsonObject lane = e.getAsJsonObject();
            ArrayList<Vod> laneVods = new ArrayList<>();
            ArrayList<DiscoverCategory> laneCategories = new ArrayList<>();
            ArrayList<Boolean> laneOrder = new ArrayList<>();
            items(lane, laneVods, laneCategories, laneOrder);
            // A lane is parsed the same way as the page's top level, with its own title.
            lanes.add(new VodLane(laneVods, laneCategories, laneOrder, Core.string(lane, "title")));
        }
        Spotlight spotlight = null;
        if (o.has("spotlight")) {
            JsonObject s = o.getAsJsonObject("spotlight");
            spotlight = new Spotlight(Core.string(s, "title"), Core.string(s, "usp"), Core.string(s, "logo"),
                    Core.string(s, "banner"), vod(s), category(s), broadcast(s));
        }
        // numRecordings is required and read as an int.
        return new Discover(spotlight, vods, categories, order, broadcasts, articles, suggestions, lanes,
                o.get("numRecordings").getAsInt());
    }

    /** The vods, the categories (ids in the tree, each with its vod id) and their order. */
    private static void items(JsonObject o, ArrayList<Vod> vods, ArrayList<DiscoverCategory> categories, ArrayList<Boolean> order) {
        // The three arrays are read independently, and nothing checks that their lengths agree.
        for (JsonElement e : o.getAsJsonArray("vods")) vods.add(VodServiceImpl.vod(e.getAsJsonObject()));
        for (JsonElement e : o.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            // Each entry holds a numeric category id, resolved through VodService, and an optional
            // vod id.
            categories.add(new DiscoverCategory(VodService.getVODCategoryById(c.get("category").getAsLong()), Core.string(c, "vodid")));
        }
        for (JsonElement e : o.getAsJsonArray("order")) order.add(e.getAsBoolean());
    }

    private static Vod vod(JsonObject o) {
        return o.has("vod") ? VodServiceImpl.vod(o.getAsJsonObject("vod")) : null;
    }

    private static VodCategory category(JsonObject o) {
        return o.has("category") ? VodService.getVODCategoryById(o.get("category").getAsLong()) : null;
    }

    private static EpgBroadcast broadcast(JsonObject o) {
        // Unlike vod and category, a broadcast must also be a JSON object, so a JSON null counts
        // as absent.
        return o.has("broadcast") && o.get("broadcast").isJsonObject() ? EpgImpl.broadcast(o.getAsJsonObject("broadcast")) : null;
    }
}
