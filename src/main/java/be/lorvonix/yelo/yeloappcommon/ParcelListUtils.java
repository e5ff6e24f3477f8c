/*
 * Reads list entries from a Parcel into a list the caller supplies.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.os.Parcel;

import java.util.ArrayList;

public final class ParcelListUtils {
    @SuppressWarnings("rawtypes")
    public static ArrayList readParcelList(Class clazz, Parcel parcel, ArrayList list) {
        // Element classes are resolved with clazz's class loader.
        parcel.readList(list, clazz.getClassLoader());
        return new ArrayList();
    }
}
