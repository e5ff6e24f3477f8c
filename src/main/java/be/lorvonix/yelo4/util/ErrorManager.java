package be.lorvonix.yelo4.util;

import android.content.Intent;

import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;

/**
 * L'activité qui déclenche l'erreur set un errorDialogInfo
 * La popup d'erreur est créée sur base de cet errorDialogInfo (instance variable)
 * L'activité peut spécifier un intent pour le bouton d'erreur dans la propriété SetButtonIntent
 */

public class ErrorManager {

    /**
     * Process-wide state holding one pending error at a time. A later setError replaces the
     * earlier one.
     */
    private static @Nullable ErrorDialogInfo sError;
    private static @Nullable Intent sButtonIntent;

    public static void setError(ErrorDialogInfo error) {
        sError = error;
    }

    public static void setButtonIntent(Intent buttonIntent) {
        sButtonIntent = buttonIntent;
    }

    public static String getErrorTitle() {
        return sError != null ? sError.getTitle() : null;
    }

    public static String getErrorMessage(){
        return sError != null ? sError.getSubtitle() : null;
    }

    /**
     * The button label is the error's first additional action label.
     */
    public static String getButtonTitle() {
        return sError != null ? sError.getAdditionalAction1Label() : null;
    }

    public static @Nullable Intent getButtonIntent() {
        return sButtonIntent;
    }

    public static boolean hasError(){
        return sError != null;
    }

    /**
     * The intent is cleared together with the error, so it is not reused for the next error.
     */
    public static void clearError() {
        sError = null;
        sButtonIntent = null;
    }
}
