/*
 * Reads a boolean resource by ID through the application-wide context provider.
 */
package be.lorvonix.YeloCore.boot;

import be.lorvonix.yelo4.main.ApplicationContextProvider;

public final class BoolResourceUtil {
    public static boolean getBoolean(int id) {
        return ApplicationContextProvider.getContext().getResources().getBoolean(id);
    }
}
