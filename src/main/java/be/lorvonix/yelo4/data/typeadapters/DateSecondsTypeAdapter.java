/*
 * Gson deserializer that reads a JSON number of seconds since the epoch and returns a Date.
 */
package be.lorvonix.yelo4.data.typeadapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

public class DateSecondsTypeAdapter implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Multiplying by 1000 gives the milliseconds Date expects, so 1500 becomes 1,500,000 ms.
        return new Date(json.getAsJsonPrimitive().getAsLong() * 1000);
    }
}
