package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Java core behind {@link ErrorMapping}: the masterdata's "errorMappings", keyed by error code. */
final class ErrorMappingImpl {
    private ErrorMappingImpl() {
    }

    /** The dialog for the code, or null when the code is not mapped. */
    static ErrorDialogInfo errorDialogInfoForCode(String error) {
        JsonElement e = Core.section("errorMappings").get(error);
        if (e == null || !e.isJsonObject()) return null;
        JsonObject o = e.getAsJsonObject();
        return new ErrorDialogInfo(error, Core.string(o, "title"), Core.string(o, "subtitle"),
                Core.string(o, "actionLabel"), Core.string(o, "actionUrl"),
                Core.string(o, "additionalAction1Label"), Core.string(o, "additionalAction1Url"),
                Core.string(o, "additionalAction2Label"), Core.string(o, "additionalAction2Url"));
    }
}
