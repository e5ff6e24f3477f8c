/*
 * Sends the app's HTTP calls through OkHttp. The constructor builds one OkHttpClient with
 * certificate-transparency checks, a cache-rewriting network interceptor and a disk cache. It
 * stores that client and the User-Agent in static fields, which every instance and the static
 * getters share. get, post and del build a request through createRequest and enqueue it, then hand
 * the status code, body and Date/Location headers to the HttpCallback; postSynchronous does the
 * same on the calling thread. A constructor must run before any request, getHttpClient or
 * clearCache call, since they all read the static client.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.babylon.certificatetransparency.CTInterceptorBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class AndroidHttp extends Http {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. It is the floor of the disk cache size, and twenty times
     * it (104,857,600 bytes) is the ceiling.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    /**
     * Status codes that CacheInterceptor may stamp with its own max-age.
     */
    private static final List<Integer> sCacheableCodes = Arrays.asList(200, 201, 204);

    /**
     * Shared across instances; each constructor call replaces the client that earlier instances
     * and getHttpClient use.
     */
    private static OkHttpClient sHttpClient;
    private static String sUserAgent;
    /**
     * Per-instance copy of the app version, sent as X-Yelo-AppVersion.
     */
    private final String mAppVersion;

    public AndroidHttp(YeloApiConfig config, Context context, HttpLoggingInterceptor.Level loggingLevel) {
        // Static, so the most recently built instance decides the User-Agent every instance sends.
        sUserAgent = buildUserAgent(config, context);
        mAppVersion = config.getAppVersion();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Certificate transparency interceptor, enforced for all hosts only in production
        CTInterceptorBuilder ctInterceptorBuilder = new CTInterceptorBuilder();
        // Outside PRD no host is included, so the interceptor is built with an empty host list.
        if (config.getEnvironment() == be.lorvonix.yelo.yeloappcommon.YeloEnvironment.PRD) {
            ctInterceptorBuilder.includeHost("*.*");
        }

        logging.setLevel(loggingLevel);

        // Build okhttp client
        try {
            // Both interceptors are network interceptors. The headers CacheInterceptor rewrites
            // are therefore the ones OkHttp's cache stores and judges freshness by.
            OkHttpClient.Builder clientBuilder = Tls12SocketFactory.enableTls12OnPreLollipop(new OkHttpClient.Builder()
                    .addNetworkInterceptor(ctInterceptorBuilder.build())
                    .addNetworkInterceptor(new CacheInterceptor())
                    .cache(createDefaultCache(context)));

            // Logging is an application interceptor, added only when a level other than NONE is
            // requested.
            if (!HttpLoggingInterceptor.Level.NONE.equals(loggingLevel)) {
                clientBuilder.addInterceptor(logging);
            }
            sHttpClient = clientBuilder.build();
        } catch (Exception e) {
            // Fallback to building client without the TLS 1.2 patch and
            // the logging interceptor.
            try {
                sHttpClient = new OkHttpClient.Builder()
                        .addNetworkInterceptor(ctInterceptorBuilder.build())
                        .addNetworkInterceptor(new CacheInterceptor())
                        .cache(createDefaultCache(context))
                        .build();
            } catch (Exception e2) {
                // Fallback to building client with only the cache
                sHttpClient = new OkHttpClient.Builder()
                        .cache(createDefaultCache(context))
                        .build();
            }
        }
    }

    /**
     * Produces for example "App: Yelo 3.1 / OS: Android 29 / Device: <model> / Manufacturer:
     * <maker> / UDID: <ANDROID_ID>". It reads the device's ANDROID_ID through the context's
     * content resolver.
     */
    private String buildUserAgent(YeloApiConfig config, Context context) {
        return "App: Yelo " + config.getAppVersion() + " / OS: Android " + Build.VERSION.SDK_INT +
                " / Device: " + Build.MODEL + " / Manufacturer: " + Build.MANUFACTURER +
                " / UDID: " + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Sets a 10-day cache lifetime on eligible responses that don't set one. A response qualifies
     * only when it answers a GET on a URL under the Pubba base URL, has status 200, 201 or 204,
     * and carries no Cache-Control header. Every other response passes through unchanged.
     */
    public static class CacheInterceptor implements Interceptor {
        @NonNull
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());

            // A plain string prefix test on the full request URL, the same rule get uses.
            boolean shouldCache = chain.request().url().toString().startsWith(YeloBackend.getPubbaBaseUrl());

            // Reads the method from the request attached to the response, which is the request
            // that actually went to the network.
            boolean isGetInResponse = "GET".equals(originalResponse.request().method());
            boolean hasCacheControl = originalResponse.header("Cache-Control") != null;
            boolean isCacheableResponseCode = sCacheableCodes.contains(originalResponse.code());

            if (isGetInResponse && !hasCacheControl && isCacheableResponseCode && shouldCache) {
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxAge(10, TimeUnit.DAYS)
                        .build();
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", cacheControl.toString())
                        .build();
            } else {
                return originalResponse;
            }
        }
    }

    /**
     * Takes 2% of the volume's total size (block count × block size, divided by 50) and clamps it
     * to 5–100 MiB. A 1 GiB volume gives 1,073,741,824 / 50 = 21,474,836 bytes, which is kept. A
     * 128 MiB volume gives 2,684,354, which is raised to 5,242,880. If StatFs throws
     * IllegalArgumentException, the size stays at the 5 MiB floor.
     */
    private static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The block count is widened to long before multiplying, so large volumes don't
            // overflow int arithmetic.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            size = available / 50;
        } catch (IllegalArgumentException ignored) {

        }
        return Math.max(Math.min(size, MIN_DISK_CACHE_SIZE * 20), MIN_DISK_CACHE_SIZE);
    }

    /**
     * Each fallback path in the constructor calls this again, so each builds a fresh Cache over
     * the same directory.
     */
    private static Cache createDefaultCache(Context context) {
        File cacheDir = defaultCacheDir(context);
        long cacheSize = calculateDiskCacheSize(cacheDir);
        return new Cache(cacheDir, cacheSize);
    }

    /**
     * Content-Type and Accept default to application/json and Accept-Language to "en" when
     * headerRequest or the field is null. Authorization is added only when it is non-empty and not
     * just "Bearer " (case-insensitive), so a bare prefix with no token is never sent.
     * X-Yelo-DeviceId is added only when non-empty. The three X-Yelo client headers are always
     * added.
     */
    private Request.Builder createRequest(@NonNull String url, @Nullable HttpHeaderRequest headerRequest) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .addHeader("User-Agent", getUserAgent());


        if (headerRequest != null && headerRequest.getContentType() != null) {
            builder.addHeader("Content-Type", mediaTypeToString(headerRequest.getContentType()));
        } else {
            builder.addHeader("Content-Type", mediaTypeToString(HttpMediaType.JSON));
        }

        if (headerRequest != null && headerRequest.getAcceptFormat() != null) {
            builder.addHeader("Accept", mediaTypeToString(headerRequest.getAcceptFormat()));
        } else {
            builder.addHeader("Accept", mediaTypeToString(HttpMediaType.JSON));
        }

        if (headerRequest != null && headerRequest.getAcceptLanguage() != null) {
            builder.addHeader("Accept-Language", lngToString(headerRequest.getAcceptLanguage()));
        } else {
            builder.addHeader("Accept-Language", "en");
        }

        if (headerRequest != null && !TextUtils.isEmpty(headerRequest.getAuthorization())
                && !"Bearer ".equalsIgnoreCase(headerRequest.getAuthorization())) {
            builder.addHeader("Authorization", headerRequest.getAuthorization());
        }

        if (headerRequest != null && !TextUtils.isEmpty(headerRequest.getXYeloDeviceId())) {
            builder.addHeader("X-Yelo-DeviceId", headerRequest.getXYeloDeviceId());
        }

        builder.addHeader("X-Yelo-Client", "Yelo");
        builder.addHeader("X-Yelo-Platform", "Android");
        builder.addHeader("X-Yelo-AppVersion", mAppVersion);

        return builder;
    }

    /**
     * Resolves "api-cache" under the application context's cache directory and creates it if it is
     * absent.
     */
    private static File defaultCacheDir(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "api-cache");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * Returns null until a constructor has run.
     */
    public static OkHttpClient getHttpClient() {
        return sHttpClient;
    }

    public static String getUserAgent() {
        return sUserAgent;
    }

    /**
     * Cache mode, first match wins. If isOnlyIfCached is set, on any URL, the request uses
     * only-if-cached with max-stale of age seconds, and OkHttp answers from cache or with a 504
     * response. Otherwise, for Pubba URLs, age > 0 gives max-age=age (3600 allows entries up to an
     * hour old) and age == 0 gives no-cache to force revalidation. A negative age or a non-Pubba
     * URL adds no directive.
     */
    @Override
    public void get(@NonNull String url, @Nullable HttpHeaderRequest headers, long age, boolean isOnlyIfCached, final HttpCallback callback) {
        Request.Builder builder = createRequest(url, headers).get();
        boolean shouldCache = url.startsWith(YeloBackend.getPubbaBaseUrl());

        if (isOnlyIfCached) {
            CacheControl cacheControl = new CacheControl.Builder().onlyIfCached()
                    .maxStale((int) age, TimeUnit.SECONDS)
                    .build();

            // cacheControl sets the header on the builder itself, so the directive carries into
            // the request built after these branches.
            builder.cacheControl(cacheControl)
                    .build();
        } else if (age > 0 && shouldCache) {
            CacheControl cacheControl = new CacheControl.Builder().maxAge((int) age, TimeUnit.SECONDS)
                    .build();
            builder.cacheControl(cacheControl).build();
        } else if (age == 0 && shouldCache) {
            CacheControl cacheControl = new CacheControl.Builder().noCache().build();
            builder.cacheControl(cacheControl).build();
        }
        Request request = builder.build();

        // enqueue runs the callbacks on OkHttp's dispatcher threads, not on the caller's thread.
        sHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A null exception message becomes "", so onFailure here always receives a string.
                String errorMessage = e.getMessage() != null ? e.getMessage() : "";
                callback.onFailure(errorMessage);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Either header may be absent, in which case that value is null.
                HttpHeaderResponse headerResponse = new HttpHeaderResponse(response.header("Date"), response.header("Location"));


                try {
                    ResponseBody responseBody = response.body();
                    // string() reads the whole body into memory and closes it; a missing body
                    // becomes "".
                    String body = responseBody != null ? responseBody.string() : "";
                    // The status code is narrowed to short for the callback; HTTP codes fit within
                    // its range.
                    callback.onResult((short) response.code(), body, headerResponse);
                } catch (OutOfMemoryError e) {
                    // Reading a large response body can exhaust the available memory.
                    callback.onFailure(e.getMessage() != null ? e.getMessage() : "");
                }
            }
        });
    }

    /**
     * The body is always sent as JSON with a UTF-8 charset, whatever Content-Type the headers ask
     * for.
     */
    @Override
    public void post(@NonNull String url, @NonNull String payload, @Nullable HttpHeaderRequest headers, final HttpCallback callback) {
        Request request = createRequest(url, headers)
                .post(RequestBody.create(JSON, payload))
                .build();

        sHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Unlike get, the exception message is passed as is and can be null.
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                HttpHeaderResponse headerResponse = new HttpHeaderResponse(response.header("Date"), response.header("Location"));

                try {
                    callback.onResult((short) response.code(), response.body().string(), headerResponse);
                } catch (OutOfMemoryError e) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Blocks the calling thread until the response arrives and reports success through
     * onResultSynchronous rather than onResult. An IOException is reported by its toString(),
     * which includes the exception class name.
     */
    @Override
    public void postSynchronous(@NonNull String url, @NonNull String payload, @Nullable HttpHeaderRequest headers, final HttpCallback callback) {

        Request request = createRequest(url, headers)
                .post(RequestBody.create(JSON, payload))
                .build();

        try {
            Response response = sHttpClient.newCall(request).execute();
            HttpHeaderResponse headerResponse = new HttpHeaderResponse(response.header("Date"), response.header("Location"));

            callback.onResultSynchronous((short) response.code(), response.body().string(), headerResponse);
        } catch (IOException ex) {
            callback.onFailure(ex.toString());
        }
    }

    /**
     * Sends a DELETE with no body and reports its outcome the same way post does.
     */
    @Override
    public void del(@NonNull String url, @Nullable HttpHeaderRequest headers, final HttpCallback callback) {
        Request request = createRequest(url, headers)
                .delete()
                .build();

        sHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, @NonNull Response response) throws IOException {
                HttpHeaderResponse headerResponse = new HttpHeaderResponse(response.header("Date"), response.header("Location"));
                try {
                    callback.onResult((short) response.code(), response.body().string(), headerResponse);
                } catch (OutOfMemoryError e) {
                    callback.onFailure(e.getMessage());
                }

            }
        });
    }

    /**
     * Empties the shared client's disk cache; an IOException during eviction is ignored.
     */
    @Override
    public void clearCache() {
        Cache cache = sHttpClient.cache();
        if (cache != null) {
            try {
                cache.evictAll();
            } catch (IOException e) {

            }
        }
    }

    /**
     * Only XML maps to application/xml; JSON and any other value map to application/json, without
     * a charset.
     */
    private static String mediaTypeToString(HttpMediaType mediaType) {
        switch (mediaType) {
            case XML:
                return "application/xml";
            case JSON:
            default:
                return "application/json";
        }
    }

    /**
     * NL and FR map to their codes; every other language falls back to "en".
     */
    private static String lngToString(YeloLanguage lng) {
        switch (lng) {
            case NL:
                return "nl";
            case FR:
                return "fr";
            default:
                return "en";
        }
    }

}
