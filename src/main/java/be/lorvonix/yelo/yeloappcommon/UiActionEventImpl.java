package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** The client event of a control the user used: its type, its value and its title. */
final class UiActionEventImpl extends UiActionEvent {
    private final JsonObject event = ClientEventImpl.event("ui-action");

    UiActionEventImpl(UiActionUiControlType controlType, @Nullable String value) {
        event.addProperty("uiControlType", controlType.name());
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
