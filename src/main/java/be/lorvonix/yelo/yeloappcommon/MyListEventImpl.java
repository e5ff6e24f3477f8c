/*
 * Add and Remove each build their JsonObject once in the constructor from the shared event helper,
 * then let the caller chain setters that add fields to that same object before submit hands it to
 * ClientEventImpl.submit. Each setter returns this, so calls can be chained, and a later call for
 * the same field replaces the earlier value. Add also accepts a playback offset; Remove has no
 * setter for it.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** The client events of an entry added to or removed from My list: its kind, content type and content. */
final class MyListEventImpl {
    private MyListEventImpl() {
    }

    private static JsonObject event(String type, MyListEntryType entryType, ContentType contentType) {
        JsonObject event = ClientEventImpl.event(type);
        // entryType and contentType must be non-null, since name() is called on each; a null
        // throws NullPointerException from the constructor.
        event.addProperty("myListEntryType", entryType.name());
        event.addProperty("contentType", contentType.name());
        return event;
    }

    static final class Add extends AddToMyListEvent {
        /**
         * One object per instance, filled by the setters and sent by submit.
         */
        private final JsonObject event;

        Add(MyListEntryType entryType, ContentType contentType) {
            event = event("add-to-my-list", entryType, contentType);
        }

        @Override
        public boolean submit() {
            return ClientEventImpl.submit(event);
        }

        @Nullable
        @Override
        public AddToMyListEvent contentId(@Nullable String contentId) {
            // A null contentId is stored by Gson as a JSON null rather than left out; the other
            // string setters behave the same.
            event.addProperty("contentId", contentId);
            return this;
        }

        @Nullable
        @Override
        public AddToMyListEvent contentTitle(@Nullable String contentTitle) {
            event.addProperty("contentTitle", contentTitle);
            return this;
        }

        @Nullable
        @Override
        public AddToMyListEvent channelName(@Nullable String channelName) {
            event.addProperty("channelName", channelName);
            return this;
        }

        @Nullable
        @Override
        public AddToMyListEvent channelShortName(@Nullable String channelShortName) {
            event.addProperty("channelShortName", channelShortName);
            return this;
        }

        @Nullable
        @Override
        public AddToMyListEvent playbackOffset(int offset) {
            // Stored as a JSON number, unlike the string fields.
            event.addProperty("playbackOffset", offset);
            return this;
        }
    }

    static final class Remove extends RemoveFromMyListEvent {
        private final JsonObject event;

        Remove(MyListEntryType entryType, ContentType contentType) {
            event = event("remove-from-my-list", entryType, contentType);
        }

        @Override
        public boolean submit() {
            // The boolean from ClientEventImpl.submit is returned unchanged.
            return ClientEventImpl.submit(event);
        }

        @Nullable
        @Override
        public RemoveFromMyListEvent channelName(@Nullable String channelName) {
            event.addProperty("channelName", channelName);
            return this;
        }

        @Nullable
        @Override
        public RemoveFromMyListEvent channelShortName(@Nullable String channelShortName) {
            event.addProperty("channelShortName", channelShortName);
            return this;
        }

        @Nullable
        @Override
        public RemoveFromMyListEvent contentId(@Nullable String contentId) {
            event.addProperty("contentId", contentId);
            return this;
        }

        @Nullable
        @Override
        public RemoveFromMyListEvent contentTitle(@Nullable String contentTitle) {
            event.addProperty("contentTitle", contentTitle);
            return this;
        }
    }
}
