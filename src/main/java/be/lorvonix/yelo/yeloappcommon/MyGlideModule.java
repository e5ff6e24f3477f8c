/*
 * Configures Glide for the app. Images decode as RGB_565 by default and only errors are logged.
 * Network loads go through an OkHttp client whose HTTP cache sits in an image-cache folder under
 * the app's cache directory, sized from the global config and the disk's total space. If building
 * that client throws, a plain OkHttp client without a cache is registered instead.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.content.Context;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.InputStream;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    /**
     * Lower bound for the image disk cache, 5 MB in bytes.
     */
    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;

    private static Cache createDefaultCache(Context context) {
        File cacheDir = defaultCacheDir(context);
        long size = calculateDiskCacheSize(cacheDir);
        return new Cache(cacheDir, size);
    }

    /**
     * Returns the smaller of 2% of the disk's total space and the configured size, but never less
     * than 5 MB. For example, a 32 GB disk gives about 655 MB, so the 100 MB default from the
     * config is used.
     */
    private static long calculateDiskCacheSize(File dir) {
        // The config value is in megabytes (100 by default) and is converted to bytes in int
        // arithmetic; 100 gives 104857600.
        int calculatedSize = YeloApi.instance().getGlobalConfig().integerForKey("cache.imageCacheSize", 100) * 1024 * 1024;
        // If StatFs rejects the path, size stays at this minimum.
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Uses total space (blocks × block size, computed as long), not free space.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.
        return Math.max(Math.min(size, calculatedSize), MIN_DISK_CACHE_SIZE);
    }

    private static File defaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "image-cache");
        // The folder is created on demand, and the result of mkdirs is not checked.
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    @Override
    public void applyOptions(@NonNull Context context, GlideBuilder builder) {
        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
        // memory for images without alpha.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)).setLogLevel(Log.ERROR);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Any exception while building the cached client, including while reading the global
        // config, falls through to the plain client below.
        try {
            //override okhttp3.Cache passed to OkHttpClient
            OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(createDefaultCache(context));
            OkHttpClient okHttpClient = Tls12SocketFactory.enableTls12OnPreLollipop(builder).build() ;
            // replace routes every GlideUrl load through this OkHttp client in place of Glide's
            // default loader.
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        } catch (Exception e) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder().build() ;
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
        }

    }
}
