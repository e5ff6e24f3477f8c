package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The core side of UrlMapper: the backend's GET api/v1/urlmapping?url=.. maps a deep link to its
 * content. The answer is kept as the last mapping, which may be opened for as long as the backend
 * says it stays valid ("validForSeconds"); a URL that maps to nothing clears it.
 */
final class UrlMapperImpl {
    /** The last mapping a mapper executor answered, kept until it is cleared. */
    private static volatile UrlMapping sLastUrlMapping;
    /** Until when (epoch ms) the last mapping may still be opened. */
    private static volatile long sLastUrlMappingValidUntil;

    private UrlMapperImpl() {
    }

    static UrlMapperExecutor create(final String url, final MapUrlDelegate delegate) {
        return new UrlMapperExecutor() {
            @Override
            public void execute() {
                final UrlMapperExecutor executor = this;
                Core.getJson(YeloBackend.getApiBaseUrl() + "v1/urlmapping?url=" + encode(url), new Core.JsonResult() {
                    @Override
                    public void onSuccess(@NonNull JsonElement body, @Nullable HttpHeaderResponse headers) {
                        JsonObject o = body.getAsJsonObject();
                        final UrlMapping mapping = mapping(o);
                        JsonElement validFor = o.get("validForSeconds");
                        sLastUrlMappingValidUntil = System.currentTimeMillis()
                                + (validFor == null ? 0 : validFor.getAsLong() * 1000);
                        sLastUrlMapping = mapping;
                        Core.post(new Runnable() {
                            @Override
                            public void run() {
                                if (delegate != null) delegate.onMapUrlSuccess(executor, mapping);
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull final ArrayList<Error> errors) {
                        clearLastUrlMapping();
                        Core.post(new Runnable() {
                            @Override
                            public void run() {
                                if (delegate != null) delegate.onMapUrlFailure(executor, url, errors);
                            }
                        });
                    }
                });
            }
        };
    }

    private static String encode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backend's answer as a UrlMapping; an action always says whether it auto-plays. */
    private static UrlMapping mapping(JsonObject o) {
        UrlMappingAction action = null;
        JsonElement a = o.get("action");
        if (a != null && a.isJsonObject()) {
            JsonObject ao = a.getAsJsonObject();
            String type = Core.string(ao, "actionType");
            String favorite = Core.string(ao, "favoriteAction");
            JsonElement offset = ao.get("startOffset");
            JsonElement autoPlay = ao.get("autoPlay");
            action = new UrlMappingAction(type == null ? null : ActionActionType.valueOf(type),
                    favorite == null ? null : ActionFavoriteAction.valueOf(favorite),
                    offset == null || offset.isJsonNull() ? null : offset.getAsInt(),
                    autoPlay != null && !autoPlay.isJsonNull() && autoPlay.getAsBoolean());
        }
        return new UrlMapping(Core.string(o, "resolvedUrl"), PathContentScope.valueOf(Core.string(o, "contentScope")),
                Core.string(o, "contentId"), Core.string(o, "contentReference"), Core.string(o, "seriesCrid"), action);
    }

    static UrlMapping getLastUrlMapping() {
        return sLastUrlMapping;
    }

    static boolean lastUrlMappingStillValid() {
        return sLastUrlMapping != null && System.currentTimeMillis() < sLastUrlMappingValidUntil;
    }

    static void clearLastUrlMapping() {
        sLastUrlMapping = null;
        sLastUrlMappingValidUntil = 0;
    }
}
