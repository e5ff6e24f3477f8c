/*
 * Shows a full-screen error for another activity's result and tracks at most one open instance
 * through a static weak reference. Each startActivity overload turns an error code, an
 * ErrorDialogInfo or a BroadcastMessage into title, message and button extras, then hands them to
 * the string overload. That overload drops the request when an error is already shown or the app
 * is in the background. onCreate fills the texts, a background image chosen by the static use case
 * and an optional link. close() finishes the screen from elsewhere, and onDestroy clears the
 * reference and any maintenance mode.
 */
package be.lorvonix.yelo4.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonix.YeloCore.boot.BootService;
import be.lorvonix.YeloCore.db.ErrorMapper;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.ConnectivityManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FullScreenErrorActivity extends YeloActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_MESSAGE = "message";
    private static final String TAG = FullScreenErrorActivity.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult, so the caller can recognise this screen's
     * result.
     */
    public static final int FULLSCREEN_ERROR = 999;
    /**
     * Result code that close() sets when connectivity is back at closing time.
     */
    public static final int FULLSCREEN_ERROR_CONNECTED = 1;

    /**
     * Set at the end of onCreate and cleared by close() or onDestroy; isErrorShown reads it.
     */
    private static WeakReference<FullScreenErrorActivity> sInstance;

    private RecipeImageTile mBackgroundTile;

    /**
     * Static, so it outlives each instance and keeps its value until setCurrentUseCase changes it;
     * it drives which background is used.
     */
    private static Context sCurrentUseCase = Context.None;

    /**
     * Inside this class the name Context means this enum, not the Android Context.
     */
    public enum Context {
        None,
        InLogon,
        InDiscover
    };

    /**
     * Only non-null button extras are added, so onCreate can test "button2" for null to decide
     * whether to show the link.
     */
    public static void startActivity(Activity currentActivity, String title, String message, String
            button, String buttonUrl, String button2, String buttonUrl2) {
        if (isErrorShown()) return;

        // Don't show error screen in background
        if (!ConnectivityManager.isAppInForeground)
            return;
        Intent intent = new Intent(currentActivity, FullScreenErrorActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (button != null) intent.putExtra("button", button);
        if (buttonUrl != null) intent.putExtra("buttonurl", buttonUrl);
        if (button2 != null) intent.putExtra("button2", button2);
        if (buttonUrl2 != null) intent.putExtra("buttonurl2", buttonUrl2);
        currentActivity.startActivityForResult(intent, FULLSCREEN_ERROR);
    }

    public static void startActivity(Activity currentActivity, String errorCode, String errorType) {
        // Looks up the title, subtitle and up to two action labels and URLs for the code and type,
        // then delegates to the string overload.
        ErrorDialogInfo dialogInfo = ErrorMapper.getErrorByCode(errorCode, errorType);
        startActivity(
                currentActivity,
                dialogInfo.getTitle(),
                dialogInfo.getSubtitle(),
                dialogInfo.getAdditionalAction1Label(),
                dialogInfo.getAdditionalAction1Url(),
                dialogInfo.getAdditionalAction2Label(),
                dialogInfo.getAdditionalAction2Url()
        );
    }

    public static void startActivity(Activity currentActivity, ErrorDialogInfo dialogInfo) {
        startActivity(
                currentActivity,
                dialogInfo.getTitle(),
                dialogInfo.getSubtitle(),
                dialogInfo.getAdditionalAction1Label(),
                dialogInfo.getAdditionalAction1Url(),
                dialogInfo.getAdditionalAction2Label(),
                dialogInfo.getAdditionalAction2Url()
        );
    }

    /**
     * True only while a tracked instance exists and has not been garbage-collected.
     */
    public static boolean isErrorShown() {
        return sInstance != null && sInstance.get() != null;
    }

    /**
     * If there is no connection the result is left unset. The reference is cleared at once, so
     * isErrorShown is false even before onDestroy runs.
     */
    public static void close() {
        if (sInstance != null && sInstance.get() != null) {
            if(ConnectivityManager.isConnected()){
                sInstance.get().setResult(FullScreenErrorActivity.FULLSCREEN_ERROR_CONNECTED);
            }
            sInstance.get().supportFinishAfterTransition();
            sInstance = null;
        }
    }

    public static void setCurrentUseCase(Context context) {
        sCurrentUseCase = context;
    }

    /**
     * A logon URL is added only for the InLogon or None use cases, and only if it is non-empty;
     * InDiscover always yields an empty list.
     */
    public ArrayList<String> getBackgroundUrls() {
        ArrayList<String> backgroundImageUrls = new ArrayList<>();

        if (sCurrentUseCase == Context.InLogon || sCurrentUseCase == Context.None) {
            String backgroundUrl = BootService.getLogonBackgroundUrl();

            if(!TextUtils.isEmpty(backgroundUrl)) {
                backgroundImageUrls.add(backgroundUrl);
            }
        }

        return backgroundImageUrls;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fade transition is set before super.onCreate so it applies to this activity's entry.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        super.onCreate(savedInstanceState);
        // Phones are locked to sensor portrait, other devices to sensor landscape, based on the
        // isPhone resource.
        setRequestedOrientation(getResources().getBoolean(R.bool.isPhone) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.error_fullscreen);

        ImageView fullScreenErrorBackground = (ImageView) findViewById(R.id.error_bg);

        ArrayList<String> backgroundUrls = getBackgroundUrls();

        // getBackgroundUrls always returns a list, possibly empty, so a tile is built and handed
        // to Glide on every creation.
        if (backgroundUrls != null) {
            RecipeImageTile.UseCase useCase;
            // InDiscover selects the BackgroundInDeKijker tile; None and InLogon both select
            // Logon.
            switch (sCurrentUseCase) {
                case InDiscover:
                    useCase = RecipeImageTile.UseCase.BackgroundInDeKijker;
                    break;
                case InLogon:
                default:
                    useCase = RecipeImageTile.UseCase.Logon;
                    break;
            }
            mBackgroundTile = new RecipeImageTile(useCase, backgroundUrls);

            Glide.with(this)
                    .load(mBackgroundTile.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().centerCrop())
                    .into(fullScreenErrorBackground);
        }

        TextView title = (TextView) findViewById(R.id.error_message);
        String titleString = getIntent().getStringExtra(EXTRA_TITLE);
        // Each text is set only when both the extra and its view exist, leaving the layout's
        // default otherwise.
        if (titleString != null && title != null) {
            title.setText(titleString);
        }

        TextView desc = (TextView) findViewById(R.id.error_submessage);
        String descString = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (descString != null && desc != null) {
            desc.setText(descString);
        }

        //Clickable support link
        TextView textView = (TextView) findViewById(R.id.error_link);
        // The default support text is set first, then hidden or replaced by the check below.
        textView.setText(Glossary.localizedString("default_login_info_support"));
        textView.setLinkTextColor(Color.parseColor("#ffffff"));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Without button2 the link is hidden. Otherwise an underlined anchor is built with
        // buttonurl2 as href and button2 as text, so a label "Help" becomes <u><a
        // href="…">Help</a></u>. LinkMovementMethod makes it tappable.
        if(getIntent().getStringExtra("button2") == null) {
            textView.setVisibility(View.GONE);
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append("<u><a href=\"");
            builder.append(getIntent().getStringExtra("buttonurl2"));
            builder.append("\">");
            builder.append(getIntent().getStringExtra("button2"));
            builder.append("</a></u>");
            textView.setText(Html.fromHtml(builder.toString()), TextView.BufferType.SPANNABLE);
        }

        // Registered last, so isErrorShown turns true only once the screen is fully set up.
        sInstance = new WeakReference<>(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Returns early when a different live instance is tracked, so destroying an older screen
        // does not clear a newer one's reference; the maintenance-mode reset is then skipped too.
        FullScreenErrorActivity current = sInstance != null ? sInstance.get() : null;
        if (current != null && current != this) return;
        sInstance = null;

        YeloApi api = YeloApi.instance();
        // Maintenance mode is reset when the error screen goes away.
        if (api.isInMaintenanceMode()) {
            api.resetMaintenanceMode();
        }
    }

    public static void startActivity(Activity currentActivity, BroadcastMessage broadcastMessage) {
        // A message with a non-empty title shows its title and subtitle, with its help URL stored
        // as buttonurl but no label. A null message or an empty title falls back to the mapped
        // "Maintenance" error code and type.
        if(broadcastMessage != null && !broadcastMessage.getTitle().isEmpty()) {
            FullScreenErrorActivity.startActivity(currentActivity, broadcastMessage.getTitle(), broadcastMessage.getSubtitle(), null, broadcastMessage.getHelpUrl(), null, null);
        } else {
            FullScreenErrorActivity.startActivity(currentActivity, "Maintenance", "Maintenance");
        }

    }

    @Override
    public void restartIfNoMasterData() {
        // do nothing
    }
}
