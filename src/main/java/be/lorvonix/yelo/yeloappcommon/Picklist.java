/*
 * Wraps a list of PicklistActionLabel entries. The constructor stores the caller's list itself, so
 * later changes to that list show through getList() and toString(); equals is not overridden, so
 * two Picklists are equal only if they are the same object.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class Picklist {

    public final ArrayList<PicklistActionLabel> mList;

    public Picklist(
            @NonNull ArrayList<PicklistActionLabel> list) {
        this.mList = list;
    }

    @NonNull
    public ArrayList<PicklistActionLabel> getList() {
        return mList;
    }

    @Override
    public String toString() {
        return "Picklist{" +
                "mList=" + mList +
                "}";
    }

}
