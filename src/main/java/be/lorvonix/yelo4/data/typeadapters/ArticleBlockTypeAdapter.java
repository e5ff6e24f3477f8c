/*
 * Gson deserializer that reads the JSON object's "type" string, picks one of four concrete article
 * block classes from it, and hands the same element back to the context to bind into that class. A
 * non-object element, or a "type" value that is not a JSON primitive, makes the first calls throw.
 */
package be.lorvonix.yelo4.data.typeadapters;

import be.lorvonix.yelo4.data.ArticleBlock;
import be.lorvonix.yelo4.data.ArticlePhotoAlbumBlock;
import be.lorvonix.yelo4.data.ArticleQuoteBlock;
import be.lorvonix.yelo4.data.ArticleTextBlock;
import be.lorvonix.yelo4.data.ArticleTrailerBlock;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Objects;

public class ArticleBlockTypeAdapter implements JsonDeserializer<ArticleBlock> {
    @Override
    public ArticleBlock deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        final JsonObject jsonObject = json.getAsJsonObject();
        String type = jsonObject.get("type").getAsString();
        Objects.requireNonNull(type);
        // Matching is exact and case-sensitive, so "Text" or "TEXT" falls through to the default
        // branch.
        switch (type) {
            case "photoalbum": {
                // The context binds the whole element, so the "type" field stays in the JSON that
                // the subclass reads.
                return context.deserialize(json, ArticlePhotoAlbumBlock.class);
            }
            case "trailer": {
                return context.deserialize(json, ArticleTrailerBlock.class);
            }
            case "text": {
                return context.deserialize(json, ArticleTextBlock.class);
            }
            case "quote": {
                return context.deserialize(json, ArticleQuoteBlock.class);
            }
            default: {
                // Any unrecognised type string yields null instead of an exception, so unknown
                // blocks reach the caller as null values.
                return null;
            }
        }
    }
}
