/*
 * Inflates a layout resource with a LayoutInflater taken from the given group's context, passing
 * root and attach flag through unchanged.
 */
package be.lorvonix.yelo4.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {
    public static View inflate(ViewGroup target, int resource, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(target.getContext());
        return inflater.inflate(resource, root, attachToRoot);
    }
}
