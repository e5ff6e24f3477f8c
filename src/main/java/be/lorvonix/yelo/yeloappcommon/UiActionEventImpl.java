package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** The client event of a tap on a control: its type, its value and its title. */
final class UiActionEventImpl extends UiActionEvent {
    private final JsonObject event = ClientEventImpl.event("ui-action");

    UiActionEventImpl(UiActionUiControlType type, String value) {
        event.addProperty("uiControlType", type.name());
        event.addProperty("uiActionValue", value);
    }

    @Override
    public boolean submit() {
        return ClientEventImpl.submit(event);
    }

    @Nullable
    @Override
    public UiActionEvent uiControlTitle(@Nullable String value) {
        event.addProperty("uiControlTitle", value);
        return this;
    }
}
