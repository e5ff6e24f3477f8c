/*
 * Turns error codes into dialog descriptions from ErrorMapping. It falls back to a caller-supplied
 * default code when the given code is missing or unmapped, or when it maps to the generic "UNKNOWN
 * ERROR" entry.
 */
package be.lorvonix.YeloCore.db;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.ErrorMapping;

@SuppressWarnings("unused")
public class ErrorMapper {

    @Nullable
    public static ErrorDialogInfo getErrorByCode(String default_errorCode, String errorcode) {

        ErrorDialogInfo errorDialogInfo = null;

        // A null or empty code skips the lookup, so the result stays null and the default code is
        // used below.
        if (errorcode != null && !errorcode.isEmpty())
            errorDialogInfo = ErrorMapping.errorDialogInfoForCode(errorcode);
        // if the errorcode is UnknownErrorClass OR there is no errorcode return the default errorcodes dialog array item instead if exists

        if (errorDialogInfo == null || "UNKNOWN ERROR".equalsIgnoreCase(errorDialogInfo.getTitle())) {
            errorDialogInfo = ErrorMapping.errorDialogInfoForCode(default_errorCode);
            if (errorDialogInfo == null)
                return null;
        }

        return errorDialogInfo;
    }

    /**
     * With no error object, the default code is passed as both arguments, so the lookup and its
     * fallback both use it.
     */
    public static ErrorDialogInfo getErrorByYacError(String default_errorCode, be.lorvonix.yelo.yeloappcommon.Error errorRespData) {

        if (errorRespData != null) {
            return getErrorByCode(default_errorCode, errorRespData.getCode());
        }

        return getErrorByCode(default_errorCode, default_errorCode);
    }

    public static boolean isValidErrorCode(String errorcode) {
        ErrorDialogInfo errorDialogInfo = ErrorMapping.errorDialogInfoForCode(errorcode);
        // True only for a mapped code whose title is present and is not the generic unknown title,
        // compared ignoring case.
        return errorDialogInfo != null && errorDialogInfo.getTitle() != null && !errorDialogInfo.getTitle().equalsIgnoreCase("UNKNOWN ERROR");
    }

}
