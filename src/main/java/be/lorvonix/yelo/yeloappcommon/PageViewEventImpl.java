/*
 * The page-view event is created with the instance and filled by chained setters, each returning
 * this, until submit hands it to ClientEventImpl.submit and returns its result.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** The client event of a page shown: its page and context, and the campaign that led there. */
final class PageViewEventImpl extends PageViewEvent {
    private final JsonObject event = ClientEventImpl.event("page-view");

    @Override
    public boolean submit() {
        return ClientEventImpl.submit(event);
    }

    @Nullable
    @Override
    public PageViewEvent pageContext(@Nullable String page, @Nullable String context) {
        // Both fields are always written together, so a null context is stored as a JSON null
        // rather than left out.
        event.addProperty("page", page);
        event.addProperty("context", context);
        return this;
    }

    @Nullable
    @Override
    public PageViewEvent campaignId(@Nullable String value) {
        event.addProperty("campaignId", value);
        return this;
    }

    @Nullable
    @Override
    public PageViewEvent campaignType(@Nullable String value) {
        event.addProperty("campaignType", value);
        return this;
    }
}
