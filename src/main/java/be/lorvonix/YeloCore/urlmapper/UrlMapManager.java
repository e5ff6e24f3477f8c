/*
 * Turns a deep-link URL mapping into navigation inside the app. mapUrl only starts a UrlMapper
 * lookup, and both of its delegate callbacks are empty. openMappedUrl separately reads the mapping
 * stored in UrlMapper, checks that it is still valid and that the terms-and-conditions version
 * allows it, then dispatches on the content scope. The private helpers either start an activity
 * with extras or tell YeloMainActivity's navigation adapter which section to open. The only state
 * shared across calls is UrlMapper's last mapping, which openMappedUrl clears after dispatching.
 */
package be.lorvonix.YeloCore.urlmapper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.boot.BootService;
import be.lorvonix.YeloCore.boot.LogonData;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ActionActionType;
import be.lorvonix.yelo.yeloappcommon.ActionFavoriteAction;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.MapUrlDelegate;
import be.lorvonix.yelo.yeloappcommon.UrlMapper;
import be.lorvonix.yelo.yeloappcommon.UrlMapperExecutor;
import be.lorvonix.yelo.yeloappcommon.UrlMapping;
import be.lorvonix.yelo.yeloappcommon.UrlMappingAction;
import be.lorvonix.yelo4.article.ArticleActivity;
import be.lorvonix.yelo4.article.ArticleListActivity;
import be.lorvonix.yelo4.article.ArticlePhoneActivity;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.UserPreferences;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.search.SearchActivity;
import be.lorvonix.yelo4.settings.SettingsActivity;
import be.lorvonix.yelo4.util.IntentResolver;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class UrlMapManager {

    public static final String TAG = "UrlMapManager";

    /**
     * Returns true only when the mapping has an action whose type is TN_WATCH; a mapping with no
     * action yields false.
     */
    private static boolean hasWatchOption(UrlMapping urlMapping){
        UrlMappingAction action = urlMapping.getAction();
        // Auto-play is read but not taken into account yet
        if (action != null) {
            action.getAutoPlay().booleanValue();
        }
        return action != null && action.getActionType() == ActionActionType.TN_WATCH;
    }

    /**
     * Same check as hasWatchOption but for TN_WATCHTRAILER; it feeds the "playtrailer" extra in
     * openVodDetail.
     */
    private static boolean hasWatchTrailerOption(UrlMapping urlMapping){
        UrlMappingAction action = urlMapping.getAction();
        // Auto-play is read but not taken into account yet
        if (action != null) {
            action.getAutoPlay().booleanValue();
        }
        return action != null && action.getActionType() == ActionActionType.TN_WATCHTRAILER;
    }

    /**
     * A null URL returns at once without creating an executor.
     */
    public static void mapUrl(String url){
        if(url == null){
            return;
        }
        // Success and failure are both ignored here, so mapUrl itself never navigates; any
        // navigation has to come from a later openMappedUrl call.
        UrlMapperExecutor executor = UrlMapper.create(url, new MapUrlDelegate() {
                    @Override
                    public void onMapUrlSuccess(UrlMapperExecutor caller, @NonNull UrlMapping urlMapping) {
                        //Not needed here
                    }

                    @Override
                    public void onMapUrlFailure(UrlMapperExecutor caller, @NonNull String requestedUrl, ArrayList<be.lorvonix.yelo.yeloappcommon.Error> yeloErrors) {
                    }
                });
                executor.execute();
    }

    /**
     * The R.bool.isPhone resource picks the activity for editorial articles: ArticlePhoneActivity
     * on phones, ArticleActivity otherwise. List articles always open ArticleListActivity. In
     * every case the content id goes in the "id" extra.
     */
    private static void openArticle(UrlMapping urlMapping, Context context, boolean isEditorial){
        boolean isPhone = context.getResources().getBoolean(R.bool.isPhone);

        String contentId = urlMapping.getContentId();
        Intent intent;
        if (isPhone){
            intent = new Intent(context, isEditorial ? ArticlePhoneActivity.class : ArticleListActivity.class);
            intent.putExtra("id", contentId);
        }else {
            intent = new Intent(context, isEditorial ? ArticleActivity.class : ArticleListActivity.class);
            intent.putExtra("id", contentId);
        }

        context.startActivity(intent);
    }

    /**
     * Expects a content reference of the form "crid, imi=value". For example "abc, imi=42" gives
     * crid "abc" and imi "42". An empty reference, or one without a comma, opens nothing.
     */
    private static void openEpgDetail(UrlMapping urlMapping, Context context){
        if(TextUtils.isEmpty(urlMapping.getContentReference())){
            return;
        }

        String[] splitted = urlMapping.getContentReference().split(",");
        if (!(splitted.length >= 2)) {
            return;
        }

        String crid = splitted[0].trim();
        String imi = splitted[1].trim();
        // The "imi=" prefix is optional, so a bare second part such as " 42" is used as-is after
        // trimming; the 4 dropped characters are exactly the prefix.
        if(imi.startsWith("imi=")){
            imi = imi.substring(4);
        }

        // The cache is tried first; only on a miss is the direct lookup made, and any exception
        // from it leaves broadcast null so nothing opens.
        EpgBroadcast broadcast = Epg.getBroadcastFromCridImiFromCache(crid, imi);
        if(broadcast == null){
            try {
                broadcast = Epg.getBroadcastFromCridImi(crid, imi);
            }catch (Exception e){
                //Ignored, the broadcast stays null
            }
        }
        if(broadcast != null){
            // The intent is built with the application context but started with the caller's
            // context.
            Intent intent = IntentResolver.getIntentForEpgBroadcast(broadcast, ApplicationContextProvider.getContext(), IntentResolver.Source.FromURLMapper);
            intent.putExtra("fromurlmapper",true);
            intent.putExtra("autoplay", hasWatchOption(urlMapping));
            // The offset arrives in seconds and is passed on in milliseconds, e.g. 90 becomes
            // 90000. A null or zero offset leaves the "startoffset" extra unset.
            if (urlMapping.getAction() != null && urlMapping.getAction().getStartOffset() != null) {
                if (urlMapping.getAction().getStartOffset() != 0) {
                    intent.putExtra("startoffset", TimeUnit.SECONDS.toMillis(urlMapping.getAction().getStartOffset()));
                }
            }
            // "addfavorite" is true only for a TN_FAVORITE action whose favorite action is TN_ADD;
            // removal or any other action gives false.
            intent.putExtra("addfavorite", urlMapping.getAction() != null && urlMapping.getAction().getActionType() == ActionActionType.TN_FAVORITE && urlMapping.getAction().getFavoriteAction() == ActionFavoriteAction.TN_ADD);

            context.startActivity(intent);
        }
    }

    /**
     * Must receive the activity that should host the navigation. Several helpers only act when it
     * is a YeloMainActivity, and other contexts are ignored silently.
     */
    public static void openMappedUrl(Context context) {
        UrlMapping urlMapping = UrlMapper.getLastUrlMapping();
        // On this early return, and on the null-context and terms returns below, the stored
        // mapping is not cleared, so a later call can still use it.
        if(urlMapping == null || !UrlMapper.lastUrlMappingStillValid()){
            return;
        }

        urlMapping.getResolvedUrl();
        if (context == null) return;

        // The locally accepted terms version is compared against the version the server sent in
        // the logon data.
        int localVersion = UserPreferences.getSessionLegalversion(0);

        LogonData logonData = BootService.getLogonData();
        Integer serverVersion = null;
        if (logonData != null && logonData.getTermsandconditions() != null) {
            serverVersion = logonData.getTermsandconditions().version;
        }

        //Check local version against server version on target device
        //If we don't have a valid server version, just continue
        if (serverVersion != null && serverVersion.intValue() > localVersion) {
            //don't start the urlmap while newer terms & conditions are not accepted
            return;
        }

        // Each scope maps to one helper; unknown scopes reach default and do nothing, yet still
        // fall through to the clear below.
        switch (urlMapping.getContentScope()){
            case TN_VODCAT_VERTICAL:
            case TN_VODCAT_GENRE:
                openVodCategory(urlMapping, context);
                break;
            case TN_APP_SEARCH:
                openSearch(context);
                break;
            case TN_VOD_ITEM:
                openVodDetail(urlMapping, context);
                break;
            case TN_VOD_SERIES:
                openVodSeries(urlMapping, context);
                break;
            case TN_VOD_EPISODE:
                openVodEpisode(urlMapping, context);
                break;
            case TN_EPG_EVENT:
                openEpgDetail(urlMapping, context);
                break;
            case TN_RECORDING_CONTINUEWATCHING:
                // The My TV section index is passed on as a string: 0 continue watching, 1
                // recorded, 2 planned.
                openMyTv(context, 0);
                break;
            case TN_RECORDING_RECORDED:
                openMyTv(context, 1);
                break;
            case TN_RECORDING_PLANNED:
                openMyTv(context, 2);
                break;
            case TN_CMS_EDITORIALARTICLE:
                openArticle(urlMapping, context, true);
                break;
            case TN_CMS_LISTARTICLE:
                openArticle(urlMapping, context, false);
                break;
            case TN_SERVICE_CHANNEL:
                openWatchTv(urlMapping, context);
                break;
            case TN_SERVICE_TVGUIDE:
                openTvGuide(urlMapping, context);
                break;
            case TN_SETTING_USER:
            case TN_SETTING_RECORDING:
                openSettings(context);
                break;
            case TN_SETTING_DEVICES:
                openSettings(context, SettingsActivity.Section.DEVICE_MANAGEMENT.ordinal());
                break;
            default:
                break;
        }
        // Clearing after dispatch means the same mapping is acted on at most once, even when its
        // scope was unhandled.
        UrlMapper.clearLastUrlMapping();
    }

    private static void openMyTv(Context context, int section) {
        // Only changes the open section on YeloMainActivity; the "default_mylist_title" glossary
        // text is the section title.
        if (context instanceof YeloMainActivity) {
            String title = Glossary.localizedString("default_mylist_title");
            ((YeloMainActivity) context).getNavigationAdapter().setOpenSectionTitle(title, "EXTRA_PARAM_MYTV", String.valueOf(section));
        }
    }

    private static void openSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    private static void openSettings(Context context) {
        // Tab index 0 is the settings main page.
        openSettings(context, 0); //open at main page
    }

    private static void openTvGuide(UrlMapping urlMapping, Context context){
        if (context instanceof YeloMainActivity) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread. The 500 ms delay defers setting the TV guide
            // section.
            new Handler().postDelayed(() -> setTvGuideSectionTitle(context, urlMapping), 500);
        }
    }

    private static void openVodCategory(UrlMapping urlMapping, Context context){
        // The content id must be numeric, because Long.parseLong throws NumberFormatException
        // otherwise and the exception propagates out of openMappedUrl.
        if (context instanceof YeloMainActivity) {
            ((YeloMainActivity) context).getNavigationAdapter().setOpenSectionId(Long.parseLong(urlMapping.getContentId()));
        }
    }

    private static void openVodDetail(UrlMapping urlMapping, Context context){
        String vodCrid = urlMapping.getContentReference();
        Intent intent;
        // When a series crid is present, the item opens inside its series with the content
        // reference as the episode; otherwise it opens as a standalone VOD.
        if(!TextUtils.isEmpty(urlMapping.getSeriesCrid())){
            intent = IntentResolver.getIntentForVodSeries(urlMapping.getSeriesCrid(), vodCrid, ApplicationContextProvider.getContext(), IntentResolver.Source.FromURLMapper);
        }else {
            intent = IntentResolver.getIntentForVod(vodCrid, ApplicationContextProvider.getContext(), IntentResolver.Source.FromURLMapper);
        }
        intent.putExtra("fromurlmapper",true);
        intent.putExtra("autoplay", hasWatchOption(urlMapping));
        // Autoplay and trailer playback are independent flags taken from the same action; at most
        // one can be true, since the action has a single type.
        intent.putExtra("playtrailer", hasWatchTrailerOption(urlMapping));

        if (urlMapping.getAction() != null && urlMapping.getAction().getStartOffset() != null) {
            if (urlMapping.getAction().getStartOffset() != 0) {
                intent.putExtra("startoffset", TimeUnit.SECONDS.toMillis(urlMapping.getAction().getStartOffset()));
            }
        }
        intent.putExtra("addfavorite", urlMapping.getAction() != null && urlMapping.getAction().getActionType() == ActionActionType.TN_FAVORITE && urlMapping.getAction().getFavoriteAction() == ActionFavoriteAction.TN_ADD);

        context.startActivity(intent);
    }

    /**
     * Passes the mapping's series crid first and its content reference second. Unlike
     * openVodDetail, it sets neither "fromurlmapper" nor "playtrailer".
     */
    private static void openVodEpisode(UrlMapping urlMapping, Context context){
        String seriesCrid = urlMapping.getContentReference();
        Intent intent = IntentResolver.getIntentForVodSeries(urlMapping.getSeriesCrid(), seriesCrid, context, IntentResolver.Source.FromURLMapper);
        intent.putExtra("autoplay", hasWatchOption(urlMapping));

        if (urlMapping.getAction() != null && urlMapping.getAction().getStartOffset() != null) {
            if (urlMapping.getAction().getStartOffset() != 0) {
                intent.putExtra("startoffset", TimeUnit.SECONDS.toMillis(urlMapping.getAction().getStartOffset()));
            }
        }
        intent.putExtra("addfavorite", urlMapping.getAction() != null && urlMapping.getAction().getActionType() == ActionActionType.TN_FAVORITE && urlMapping.getAction().getFavoriteAction() == ActionFavoriteAction.TN_ADD);

        context.startActivity(intent);
    }

    /**
     * The null second argument asks for the series page with no particular episode; only the
     * favorite flag is forwarded.
     */
    private static void openVodSeries(UrlMapping urlMapping, Context context){
        String seriesCrid = urlMapping.getContentReference();
        Intent intent = IntentResolver.getIntentForVodSeries(seriesCrid, null, context, IntentResolver.Source.FromURLMapper);
        intent.putExtra("addfavorite", urlMapping.getAction() != null && urlMapping.getAction().getActionType() == ActionActionType.TN_FAVORITE && urlMapping.getAction().getFavoriteAction() == ActionFavoriteAction.TN_ADD);
        context.startActivity(intent);
    }

    /**
     * The mapping's content id is handed to the navigation adapter as the "EXTRA_PARAM_WATCHTV"
     * value.
     */
    private static void openWatchTv(UrlMapping urlMapping, Context context) {
        if (context instanceof YeloMainActivity) {
            String title = Glossary.localizedString("default_watchtv_title");
            ((YeloMainActivity) context).getNavigationAdapter().setOpenSectionTitle(title, "EXTRA_PARAM_WATCHTV", urlMapping.getContentId());
        }
    }

    /**
     * SettingsActivity reads the tab from "SELECTED_SECTION". Device management passes its Section
     * enum ordinal, so reordering that enum changes which tab opens.
     */
    private static void openSettings(Context context, int tabIndex) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("SELECTED_SECTION", tabIndex);
        context.startActivity(intent);
    }

    /**
     * Casts the context without a check, so callers must pass a YeloMainActivity; openTvGuide
     * checks this before posting the call.
     */
    public static void setTvGuideSectionTitle(Context context, UrlMapping urlMapping) {
        String title = Glossary.localizedString("default_tvguide_title");
        ((YeloMainActivity) context).getNavigationAdapter().setOpenSectionTitle(title, "EXTRA_PARAM_TVGUIDE", urlMapping.getContentId());
    }


}
