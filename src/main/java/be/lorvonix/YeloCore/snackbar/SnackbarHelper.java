/*
 * Builds a long-duration Material snackbar on the given view, with the action text in the app's
 * main yellow and a background tinted with the default snackbar color, both resolved from that
 * view's own context.
 */
package be.lorvonix.YeloCore.snackbar;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import be.lorvonix.yelo.R;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarHelper {

    private SnackbarHelper(){
        //no-op
    }

    public static Snackbar getThemedSnackbar(View parentView, @NonNull String message){
        Context context = parentView.getContext();

        return Snackbar.make(parentView, message, Snackbar.LENGTH_LONG)
                .setActionTextColor(ContextCompat.getColor(context, R.color.main_yellow))
                .setBackgroundTint(ContextCompat.getColor(context, R.color.default_snackbar));
    }
}
