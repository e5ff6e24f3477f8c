/*
 * Sets up the application process, in order: clears the cache directory when the stored version
 * code differs, installs the default EventBus, publishes itself as the static context, initialises
 * the shared YeloApi, then registers the connectivity and locale receivers. Initialising the API
 * covers its config, the masterdata fallback file, device, HTTP, settings and notification
 * listeners. An activity lifecycle callback initialises Firebase on the first activity that allows
 * it and restores API state at most once after recreation, while resume and pause are forwarded to
 * ConnectivityManager. sContext must be set before initSharedComponent, because the device and
 * HTTP objects are built from getContext().
 */
package be.lorvonix.yelo4.main;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDexApplication;
import androidx.preference.PreferenceManager;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AndroidDevice;
import be.lorvonix.yelo.yeloappcommon.AndroidEventLoop;
import be.lorvonix.yelo.yeloappcommon.AndroidFormatter;
import be.lorvonix.yelo.yeloappcommon.AndroidHttp;
import be.lorvonix.yelo.yeloappcommon.AndroidSettings;
import be.lorvonix.yelo.yeloappcommon.AndroidThreadLauncher;
import be.lorvonix.yelo.yeloappcommon.BroadcastMessage;
import be.lorvonix.yelo.yeloappcommon.Formatter;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.PlayerInfo;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloApiBootstrapDelegate;
import be.lorvonix.yelo.yeloappcommon.YeloApiConfig;
import be.lorvonix.yelo.yeloappcommon.YeloEnvironment;
import be.lorvonix.yelo.yeloappcommon.YeloFirebaseHelper;
import be.lorvonix.yelo.yeloappcommon.YeloLanguage;
import be.lorvonix.yelo4.boot.BackgroundBootFlow;
import be.lorvonix.yelo4.boot.BootScreenActivity;
import be.lorvonix.yelo4.boot.LoginActivity;
import be.lorvonix.yelo4.util.ConnectivityManager;

import com.lantara.TitaniumMediaPlayer.ITiMPPlayer;
import com.lantara.TitaniumMediaPlayer.Utils.TiMPDrmUtils;
import com.sjl.foreground.Foreground;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

public class ApplicationContextProvider extends MultiDexApplication {
    /**
     * Intent extra set to true on every intent built from a push notification.
     */
    public static final String EXTRA_FROM_PUSH = "extra_from_push";

    /**
     * Returns null until onCreate has stored the instance.
     */
    public static ApplicationContextProvider getContext() {
        return sContext;
    }
    public static final String TAG = "AppContextProvider";
    private static ApplicationContextProvider sContext;
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver langReceiver;
    /**
     * Pre-incremented for each push, so notifications get ids 1, 2, 3… and a new one does not
     * replace an earlier one.
     */
    private static int sPushNotificationId = 0;
    /**
     * Weak, so the application never keeps a released player alive; null until setPlayer is first
     * called.
     */
    private WeakReference<ITiMPPlayer> player;
    /**
     * Stays false if Firebase initialisation throws, so it is tried again on the next activity
     * creation.
     */
    private boolean mFirebaseInitialized = false;
    /**
     * Set after a restore attempt or a successful locale-change bootstrap; once true, the
     * lifecycle callback no longer restores state.
     */
    private boolean mRestored = false;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean copyAsset(AssetManager aAssetManager, String aOutDstPath) {
        InputStream tIn = null;
        OutputStream tOut = null;
        try {
            tIn = aAssetManager.open("json/masterdata_fallback.json");
            File tDst = new File(aOutDstPath);
            tDst.createNewFile();
            tOut = new FileOutputStream(aOutDstPath);
            copyFile(tIn, tOut);
            tIn.close();
            tOut.flush();
            tOut.close();
        } catch(Exception e) {
            e.printStackTrace();
            closeQuietly(tIn);
            closeQuietly(tOut);
            new File(aOutDstPath).delete();
            return false;
        }
        return true;
    }

    /**
     * Tolerates null because an exception can strike before either stream was opened.
     */
    private static void closeQuietly(Closeable aCloseable) {
        if (aCloseable == null) {
            return;
        }
        try {
            aCloseable.close();
        } catch (IOException e) {
            //nop
        }
    }

    /**
     * Writes only the bytes actually read each pass: a 300-byte asset goes out as 128, 128 and 44
     * bytes, with no padding. It closes neither stream; copyAsset does that.
     */
    private static void copyFile(InputStream aIn, OutputStream aOut) throws IOException {
        final int kBufferSize = 128;
        byte[] buffer = new byte[kBufferSize];
        int read;
        while((read = aIn.read(buffer)) != -1){
            aOut.write(buffer, 0, read);
        }
    }

    @Nullable
    @SuppressWarnings("unused")
    public ITiMPPlayer getPlayer() {
        // Even after setPlayer, get() returns null once the player has been garbage-collected.
        if (player == null) {
            return null;
        }
        return player.get();
    }

    /**
     * Depth-first: children are removed before their directory, since File.delete fails on a
     * non-empty directory. Delete results are ignored.
     */
    private void deleteDirectory(File dir) {
        File[] contents = dir.listFiles();
        if (contents != null && contents.length > 0) {
            for (File f : contents) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On a first install prevCode is 0, so the cache is cleared then too. The same constant
        // names the masterdata fallback file and goes into the API config, so all three stay in
        // step.
        final int currentCode = 400182;
        final int prevCode = prefs.getInt("VERSION_CODE", 0);
        if (prevCode != currentCode) {
            // Clear the cache after each update

            File[] cache = getCacheDir().listFiles();
            if (cache != null && cache.length > 0) {
                for (File f : cache) {
                    if (f.isDirectory()) {
                        deleteDirectory(f);
                    } else {
                        f.delete();
                    }
                }
            }

            // Stored only after clearing, so later launches with the same code skip the wipe.
            prefs.edit().putInt("VERSION_CODE", currentCode).apply();
        }

        // Must run before anything calls EventBus.getDefault(), since installDefaultEventBus
        // throws if a default bus already exists. With throwSubscriberException(false), a
        // subscriber's exception is not rethrown to the poster.
        EventBus.builder()
                .throwSubscriberException(false)
                .installDefaultEventBus();

        sContext = this;
        setTheme(R.style.YeloThemeBase);

        initSharedComponent();
        registerReceivers();

        // Registered after initSharedComponent, so the callbacks can rely on YeloApi.instance()
        // being set.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Firebase setup is given an Activity, so it runs here rather than in onCreate.
                if (!mFirebaseInitialized) {
                    try {
                        YeloFirebaseHelper.initFirebaseApp(activity);
                        mFirebaseInitialized = true;
                    } catch (Exception e) {
                        //nop
                    }
                }

                YeloApi api = YeloApi.instance();

                // Restores only when an activity is recreated from saved state, no restore has
                // happened yet and VodService holds no top categories. mRestored is set even if
                // restoreState throws, so there is a single attempt; it stays false when
                // canRestoreState() is false.
                if (savedInstanceState != null && !mRestored && VodService.getTopCategories(null).isEmpty()) {
                    if (api != null && api.canRestoreState()) {
                        try {
                            api.restoreState();
                        } catch (Exception e) {
                            //nop
                        }
                        mRestored = true;
                    }
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                ConnectivityManager.onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                ConnectivityManager.onPause();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        // Runs after initSharedComponent because it reads the account name through the secure
        // settings installed there.
        SentryManager.setup();
        Foreground.init(this);
    }

    /**
     * Also run again from the locale receiver. The listener starts a foreground login with code
     * MPX_3051 after a refresh-token failure, passing the error URI when the data has one. It does
     * nothing while the login screen is showing or the app is in the background.
     */
    private void initSharedComponent() {

        initializeYeloApi();
        YeloApi.instance().setSecureSettings(new AndroidSecureSettings());
        YeloApi.instance().getNotificationCenter().addListener("NotifyRefreshTokenFailed", new NotificationDelegate()
        {
            @Override
            public void onNotify(String name, HashMap<String, String> data)
            {
                if (!LoginActivity.isShowing && ConnectivityManager.isAppInForeground) {
                    if (data.containsKey("openid/errorUri"))
                        BackgroundBootFlow.doForegroundLogin(null, "MPX_3051", data.get("openid/errorUri"));
                    else
                        BackgroundBootFlow.doForegroundLogin(null, "MPX_3051");
                }
            }
        });
    }

    /**
     * Initializes the Yelo API with its config and the masterdata fallback file
     */
    private void initializeYeloApi() {
        // Set-up yelo api config
        YeloApiConfig vYeloApiConfig = new YeloApiConfig(
                getLanguage(),
                getEnvironment(),
                this.getFilesDir().getAbsolutePath(),
                "5.0.4",
                String.valueOf(400182),
                "YELO",
                false);

        // Set up file for masterdata fallback.
        //Clear all old masterdata
        File[] vFileList = getFilesDir().listFiles();
        // Deletes masterdata files from other builds: any file whose name starts with "masterdata"
        // and does not end in 400182. For example "masterdata_fallback.json.400100" is removed,
        // while "masterdata_fallback.json.400182" is kept.
        if (vFileList != null) {
            for (File tFile : vFileList) {
                if (tFile.isFile() &&
                        tFile.getName().startsWith("masterdata") &&
                        !tFile.getName().endsWith(String.valueOf(400182))) {
                    //noinspection ResultOfMethodCallIgnored
                    tFile.delete();
                }
            }
        }

        // The ".400182" suffix matches the keep rule above, so the asset is copied once per
        // version code. If the copy fails the path is still handed to the API.
        String tFileName = getFilesDir().getAbsolutePath() + "/" + "masterdata_fallback.json" + "." + 400182;
        if (!new File(tFileName).exists())
            copyAsset(getAssets(), tFileName);

        // Initialize the api
        Formatter.init(new AndroidFormatter());
        YeloApi instance = YeloApi.initWithMasterdataFallback(
                vYeloApiConfig,
                new AndroidDevice(ApplicationContextProvider.getContext()) {
                    @Override
                    public boolean isWidevineL1Supported() {
                        // Support is reported only when the DRM security level is exactly "L1";
                        // calling equals on the literal also makes a null level count as false.
                        return "L1".equals(TiMPDrmUtils.getDrmSecurityLevel());
                    }
                },
                new AndroidEventLoop(),
                new AndroidHttp(vYeloApiConfig, getContext(), HttpLoggingInterceptor.Level.NONE),
                new AndroidThreadLauncher(),
                tFileName,
                new PlayerInfo() {
                    @Nullable
                    @Override
                    public Long getPositionInSeconds() {
                        // Converts the player's millisecond position to whole seconds, truncating
                        // (90500 ms gives 90). Returns null when no player was set or it has been
                        // collected.
                        if (player != null) {
                            ITiMPPlayer p = player.get();
                            if (p != null) {
                                return TimeUnit.MILLISECONDS.toSeconds(p.getCurrentPos());
                            }
                        }
                        return null;
                    }
                },
                new AndroidSettings(this));

        // notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O. The id comes from the same string resource the
            // push builder uses, so pushes land on this channel, which has no sound and no
            // vibration.
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.notification_channel),
                    "Yelo Push",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.setSound(null, null);
            channel.enableVibration(false);
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) notificationManager.createNotificationChannel(channel);
        }

        // Shows a notification only for "push" events with data while the app is in the
        // foreground. With a pushDeeplink the tap opens that URI through ACTION_VIEW; otherwise it
        // starts BootScreenActivity in a fresh task, clearing the existing one.
        instance.getNotificationCenter().addListener("push", new NotificationDelegate() {
            @Override
            public void onNotify(@NonNull String name, @Nullable HashMap<String, String> data) {
                if ("push".equals(name) && ConnectivityManager.isAppInForeground && data != null) {
                    Intent intent;

                    if (data.containsKey("pushDeeplink")) {
                        Uri uri = Uri.parse(data.get("pushDeeplink"));
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    } else {
                        intent = new Intent(ApplicationContextProvider.this, BootScreenActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }

                    intent.putExtra(EXTRA_FROM_PUSH, true);

                    PendingIntent pendingIntent = PendingIntent.getActivity(ApplicationContextProvider.this, 0, intent, 0);

                    // Title and body come from the pushTitle and pushBody entries; the
                    // notification clears itself when tapped.
                    String id = getString(R.string.notification_channel);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationContextProvider.this, id)
                            .setSmallIcon(R.drawable.yelo_cast_ic_notification_small_icon)
                            .setContentTitle(data.get("pushTitle"))
                            .setContentText(data.get("pushBody"))
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setColor(ContextCompat.getColor(ApplicationContextProvider.this, R.color.main_yellow))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);

                    NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) notificationManager.notify(++sPushNotificationId, builder.build());
                }
            }
        });
    }

    @NonNull
    private YeloLanguage getLanguage() {
        String locale;
        YeloLanguage language;

        switch ((locale = Locale.getDefault().getLanguage())) {
            case "nl":
                language = YeloLanguage.NL;
                break;
            case "fr":
                language = YeloLanguage.FR;
                break;
            default:
                language = YeloLanguage.EN;
        }

        return language;
    }

    @NonNull
    private YeloEnvironment getEnvironment() {
        String env = "prd".toLowerCase();
        Objects.requireNonNull(env);

        YeloEnvironment environment;

        switch (env) {
            case "edp":
                environment = YeloEnvironment.EDP;
                break;
            case "prd":
                environment = YeloEnvironment.PRD;
                break;
            case "pst":
                environment = YeloEnvironment.PST;
                break;
            case "preprd":
                environment = YeloEnvironment.PREPRD;
                break;
            case "sup":
                environment = YeloEnvironment.SUP;
                break;
            case "uat":
                environment = YeloEnvironment.UAT;
                break;
            case "fut":
                environment = YeloEnvironment.FUT;
                break;
            default:
                environment = YeloEnvironment.PRD;
                break;
        }

        return environment;
    }

    /**
     * Passing null stores a reference that yields null, which getPlayer and the position callback
     * both treat as having no player.
     */
    public void setPlayer(ITiMPPlayer player) {
        this.player = new WeakReference<>(player);
    }

    /**
     * Connectivity-change broadcasts are forwarded to ConnectivityManager. A locale change reruns
     * initSharedComponent, so the API is rebuilt with the new language from getLanguage, and then
     * starts a bootstrap.
     */
    private void registerReceivers() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                ConnectivityManager.onConnectivityChanged();
            }
        };
        registerReceiver(connectivityReceiver, intentFilter);
        langReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initSharedComponent();
                // bootstrap returns at once; the callbacks arrive later and are not waited for.
                    YeloApi.instance().bootstrap(new YeloApiBootstrapDelegate() {
                        @Override
                        public void onBootstrapSuccess(@Nullable BroadcastMessage config) {
                            // Marks state as restored so the lifecycle callback won't restore
                            // older saved state over the freshly bootstrapped data; a failed
                            // bootstrap leaves the flag unchanged.
                            mRestored = true;
                        }

                        @Override
                        public void onBootstrapFailure(@Nullable ArrayList<be.lorvonix.yelo.yeloappcommon.Error> errors) {
                        }
                    });
            }
        };
        IntentFilter langFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(langReceiver, langFilter);
    }
}
