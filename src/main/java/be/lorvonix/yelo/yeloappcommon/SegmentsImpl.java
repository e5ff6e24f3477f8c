/*
 * Reads the segments from the masterdata on every call, turning each JSON entry into a Segment
 * with empty strings, false flags and priority 0 for missing fields. Each lookup scans that list
 * in masterdata order, either by name or by membership in name sets, keeping the highest or lowest
 * priority seen. The user's segment name is read from the settings and is not matched against the
 * list.
 */
package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Java core behind {@link Segments}: the masterdata's "segments" list. A higher "priority" number
 * is a higher priority. The user's segment is the session's session/customerSegment setting.
 */
final class SegmentsImpl {
    private SegmentsImpl() {
    }

    private static ArrayList<Segment> all() {
        ArrayList<Segment> segments = new ArrayList<>();
        JsonElement list = Core.masterdata.get("segments");
        // Without a segments array every lookup sees an empty list: the name set comes back empty
        // and the segment lookups return null.
        if (list == null || !list.isJsonArray()) return segments;
        for (JsonElement e : list.getAsJsonArray()) segments.add(segment(e.getAsJsonObject()));
        return segments;
    }

    private static Segment segment(JsonObject o) {
        HashMap<String, String> colors = new HashMap<>();
        JsonElement c = o.get("upsellColors");
        if (c != null && c.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : c.getAsJsonObject().entrySet()) {
                // Each colour value is read as a string, under the key the masterdata gives it.
                colors.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
        return new Segment(text(o, "name"), text(o, "printName"), Core.strings(o.get("masterList")),
                Core.strings(o.get("upsellList")), text(o, "badgeImage"), text(o, "inlineImage"),
                text(o, "largeBadge"), flag(o, "flagReplay"), o.has("priority") ? o.get("priority").getAsInt() : 0,
                flag(o, "tvodToggleShow"), flag(o, "tvodToggleDefaultOn"), text(o, "tvodToggleLabel"),
                Core.strings(o.get("tvodToggleLabelImages")), flag(o, "svodToggleShow"),
                flag(o, "svodToggleDefaultOn"), new HashSet<>(Core.strings(o.get("svodToggleDisabledSet"))),
                new HashSet<>(Core.strings(o.get("svodToggleEnabledSet"))), text(o, "svodToggleLabel"),
                Core.strings(o.get("svodToggleLabelImages")), text(o, "filterHint"),
                Core.strings(o.get("filterHintImages")), text(o, "upsellText"),
                Core.strings(o.get("upsellTextImages")), colors);
    }

    private static String text(JsonObject o, String key) {
        String s = Core.string(o, key);
        return s == null ? "" : s;
    }

    private static boolean flag(JsonObject o, String key) {
        // An absent key counts as false.
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static HashSet<String> getAllSegmentNames() {
        HashSet<String> names = new HashSet<>();
        for (Segment s : all()) names.add(s.getName());
        return names;
    }

    static String getUserSegmentName() {
        return YeloApi.instance().getSettings().get("session/customerSegment");
    }

    /** Of the segments named in both sets, the one with the highest priority. */
    static Segment highestPrioritySegmentFromIntersection(HashSet<String> srcnames, HashSet<String> subtrahendnames) {
        Segment best = null;
        for (Segment s : all()) {
            if (srcnames.contains(s.getName()) && subtrahendnames.contains(s.getName())
                    && (best == null || s.getPriority() > best.getPriority())) best = s;
        }
        return best;
    }

    static Segment lowestPrioritySegmentFromSegmentNames(HashSet<String> names) {
        return lowest(names, false);
    }

    static Segment lowestPrioritySegmentWithReplayFromSegmentNames(HashSet<String> names) {
        return lowest(names, true);
    }

    private static Segment lowest(HashSet<String> names, boolean withReplay) {
        Segment best = null;
        for (Segment s : all()) {
            // With names {A, B} at priorities 5 and 9, A is returned; with withReplay and A
            // lacking flagReplay, B is returned. Ties keep the earliest, and null means no match.
            if (names.contains(s.getName()) && (!withReplay || s.getFlagReplay())
                    && (best == null || s.getPriority() < best.getPriority())) best = s;
        }
        return best;
    }

    static Segment segmentByName(String name) {
        for (Segment s : all()) {
            // The first segment with that name in masterdata order wins; a null name matches none.
            if (s.getName().equals(name)) return s;
        }
        return null;
    }
}
