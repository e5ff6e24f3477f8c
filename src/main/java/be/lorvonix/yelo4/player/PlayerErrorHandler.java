/*
 * Static helpers for the player's error state. prepareErrorLayout inflates the full-screen error
 * layout into an empty container once, then fills whichever of its views are present, skipping any
 * it can't find. The link's click handler goes through openAdditionalActionTab or
 * openSecondaryActionTab to openTab, which opens the URL in a Custom Tab.
 */
package be.lorvonix.yelo4.player;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

/**
 * Fills the player's error layout, laid out as the full-screen error: title, subtitle, the
 * backdrop of what was playing and one link, the error's first additional action or else its
 * action.
 */
public final class PlayerErrorHandler {

    public static void prepareErrorLayout(ErrorDialogInfo errorInfo, View layout, Activity activity, EpgChannel channel, String backgroundUrl) {
        // With no layout or no error info, nothing is changed, and any earlier content stays on
        // screen.
        if (layout == null || errorInfo == null) {
            return;
        }

        // The error page looks like the full-screen error; it is put in on the first error.
        if (layout instanceof ViewGroup && ((ViewGroup) layout).getChildCount() == 0) {
            // The views are attached to the container itself, so later errors find its children
            // and only refill them rather than inflate again.
            LayoutInflater.from(layout.getContext()).inflate(R.layout.error_fullscreen, (ViewGroup) layout, true);
        }

        TextView title = layout.findViewById(R.id.error_message);
        if (title != null) {
            title.setText(errorInfo.getTitle());
        }

        TextView subtitle = layout.findViewById(R.id.error_submessage);
        if (subtitle != null) {
            subtitle.setText(errorInfo.getSubtitle());
        }

        ImageView background = layout.findViewById(R.id.error_bg);
        // An empty URL leaves the image as it was, which can be an earlier error's backdrop.
        if (background != null && !TextUtils.isEmpty(backgroundUrl)) {
            Glide.with(activity).load(backgroundUrl).transition(DrawableTransitionOptions.withCrossFade()).into(background);
        }

        TextView link = layout.findViewById(R.id.error_link);
        if (link != null) {
            // When both labels are set, the additional action wins; the URL is read from errorInfo
            // only at click time.
            if (!TextUtils.isEmpty(errorInfo.getAdditionalAction1Label())) {
                link.setText(errorInfo.getAdditionalAction1Label());
                link.setOnClickListener(view -> openAdditionalActionTab(errorInfo, activity, view));
                link.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(errorInfo.getActionLabel())) {
                link.setText(errorInfo.getActionLabel());
                link.setOnClickListener(view -> openSecondaryActionTab(activity, errorInfo.getActionUrl(), view));
                link.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so a layout without an action takes no space for the
                // link.
                link.setVisibility(View.GONE);
            }
        }
    }

    public static void setVisibility(boolean visible, View view) {
        if (view != null) {
            // False hides the view with GONE, and a null view is ignored.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void openAdditionalActionTab(ErrorDialogInfo errorInfo, Activity activity, View view) {
        openTab(activity, errorInfo.getAdditionalAction1Url());
    }

    public static void openSecondaryActionTab(Activity activity, String url, View view) {
        openTab(activity, url);
    }

    /**
     * Without a URL nothing opens.
     */
    private static void openTab(Activity activity, String url) {
        // Only null is rejected; an empty string still goes on to Uri.parse.
        if (url == null) {
            return;
        }
        // WebviewFallback takes over when the device can't open a Custom Tab; the toolbar uses the
        // app's action bar colour.
        CustomTabActivityHelper.openCustomTab(
                activity,
                new CustomTabsIntent.Builder()
                        .setToolbarColor(activity.getResources().getColor(R.color.default_actionbar))
                        .build(),
                Uri.parse(url),
                new WebviewFallback());
    }
}
