/*
 * Turns a list of errors into a one-line summary string.
 */
package be.lorvonix.YeloCore.util;

import java.util.ArrayList;

public class ErrorHelper {

    public static String getSummary(ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
        if (errors == null || errors.size() == 0)
            return "no errors";
        // Only the first error counts: detail "Not found" with code 404 gives "Not found (404)".
        return errors.get(0).getDetail()+" ("+errors.get(0).getCode()+")";
    }
}
