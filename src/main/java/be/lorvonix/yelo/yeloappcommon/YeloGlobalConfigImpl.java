/*
 * Answers typed lookups from the "config" section got through Core.section on every call, with no
 * caching, so replacing the masterdata changes the answers at once. lookup walks the dot path;
 * primitive and number narrow its result. The scalar getters return their default whenever that
 * narrowing yields null. The array, object and picklist readers check the shape at the key but not
 * always of each item.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The Java core's {@link YeloGlobalConfig}: the masterdata's "config" tree, read by dot paths
 * ("player.hideControlsTime" is config.player.hideControlsTime). A missing or mistyped value
 * gives the default.
 */
final class YeloGlobalConfigImpl extends YeloGlobalConfig {

    @Nullable
    private static JsonElement lookup(@NonNull String key) {
        // For "player.hideControlsTime" the parts are "player" then "hideControlsTime"; any step
        // that meets a non-object, a missing member or JSON null gives null.
        JsonElement e = Core.section("config");
        for (String part : key.split("\\.")) {
            if (!e.isJsonObject()) return null;
            e = e.getAsJsonObject().get(part);
            if (e == null || e.isJsonNull()) return null;
        }
        return e;
    }

    @Nullable
    private static JsonPrimitive primitive(@NonNull String key) {
        JsonElement e = lookup(key);
        // Arrays and objects at the key count as absent for the scalar getters.
        return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
    }

    @Nullable
    private static JsonPrimitive number(@NonNull String key) {
        // Only JSON numbers pass, so a string such as "5" gives the caller's default rather than
        // 5.
        JsonPrimitive p = primitive(key);
        return p != null && p.isNumber() ? p : null;
    }

    @Override
    public boolean contains(@NonNull String key) {
        return lookup(key) != null;
    }

    @Override
    public int integerForKey(@NonNull String key, int defaultValue) {
        JsonPrimitive p = number(key);
        return p == null ? defaultValue : p.getAsInt();
    }

    @Nullable
    @Override
    public ArrayList<Integer> integerArrayForKey(@NonNull String key, @Nullable ArrayList<Integer> defaultValue) {
        JsonElement e = lookup(key);
        // A non-array gives the default, but each item is read with getAsInt, so an item that
        // cannot be read as an int throws instead.
        if (e == null || !e.isJsonArray()) return defaultValue;
        ArrayList<Integer> list = new ArrayList<>();
        for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsInt());
        return list;
    }

    @Override
    public long longForKey(@NonNull String key, long defaultValue) {
        JsonPrimitive p = number(key);
        return p == null ? defaultValue : p.getAsLong();
    }

    @Override
    public float floatForKey(@NonNull String key, float defaultValue) {
        JsonPrimitive p = number(key);
        return p == null ? defaultValue : p.getAsFloat();
    }

    @Override
    public double doubleForKey(@NonNull String key, double defaultValue) {
        JsonPrimitive p = number(key);
        return p == null ? defaultValue : p.getAsDouble();
    }

    @Nullable
    @Override
    public String stringForKey(@NonNull String key, @Nullable String defaultValue) {
        // Any primitive is accepted, so a number 5 returns "5" and a boolean true returns "true".
        JsonPrimitive p = primitive(key);
        return p == null ? defaultValue : p.getAsString();
    }

    /** The value is a URL, or an object of URLs keyed by language ("nl", "fr", "en"). */
    @Nullable
    @Override
    public String localizedUrlForKey(@NonNull String key, @Nullable String defaultValue) {
        JsonElement e = lookup(key);
        if (e != null && e.isJsonObject()) {
            // With language fr and a value of {"nl": ..., "fr": ...} the "fr" entry is used; a
            // missing entry for the language gives the default, and a plain string is returned as
            // is.
            e = e.getAsJsonObject().get(Core.config.getLng().name().toLowerCase(Locale.ROOT));
        }
        return e != null && e.isJsonPrimitive() ? e.getAsString() : defaultValue;
    }

    @Nullable
    @Override
    public String stringInsideObjectForKey(@NonNull String key, @NonNull String objectKey, @Nullable String defaultValue) {
        JsonElement e = lookup(key);
        // The default is used both when the key holds no object and when Core.string finds nothing
        // under objectKey.
        String value = e != null && e.isJsonObject() ? Core.string(e.getAsJsonObject(), objectKey) : null;
        return value == null ? defaultValue : value;
    }

    @Nullable
    @Override
    public ArrayList<String> stringArrayForKey(@NonNull String key, @Nullable ArrayList<String> defaultValue) {
        JsonElement e = lookup(key);
        return e != null && e.isJsonArray() ? Core.strings(e) : defaultValue;
    }

    @Nullable
    @Override
    public ArrayList<HashMap<String, String>> stringMapArrayForKey(@NonNull String key, @Nullable ArrayList<HashMap<String, String>> defaultValue) {
        throw Core.notImplemented();
    }

    /** The list under name inside the object at key: items of {label, action, value}. */
    @Nullable
    @Override
    public Picklist picklistForKey(@NonNull String key, @NonNull String name) {
        // Unlike the other getters there is no default: anything but an array under name gives
        // null, and each item must be an object with a numeric "value" or the loop throws.
        JsonElement e = lookup(key);
        JsonElement list = e != null && e.isJsonObject() ? e.getAsJsonObject().get(name) : null;
        if (list == null || !list.isJsonArray()) return null;
        ArrayList<PicklistActionLabel> items = new ArrayList<>();
        for (JsonElement item : list.getAsJsonArray()) {
            JsonObject o = item.getAsJsonObject();
            items.add(new PicklistActionLabel(Core.string(o, "label"), Core.string(o, "action"),
                    o.get("value").getAsDouble()));
        }
        return new Picklist(items);
    }

    @Override
    public boolean boolForKey(@NonNull String key, boolean defaultValue) {
        JsonPrimitive p = primitive(key);
        // Only JSON booleans count, so the string "true" gives the default.
        return p != null && p.isBoolean() ? p.getAsBoolean() : defaultValue;
    }
}
