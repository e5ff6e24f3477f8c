package be.lorvonix.yelo4.image;

import android.content.Context;
import android.os.StatFs;

import be.lorvonix.yelo.yeloappcommon.YeloApi;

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

/**
 * Image cache.
 * This class sets up OkHttpUrlLoader to use the OkHttp cache directly to prevent duplication.
 * Also, limit disk cache to ensure a limited amount of disk space is used.
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {

    private static final int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024; // 5MB minimum size

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // PREFER_RGB_565 halves bitmap memory compared to 4-byte ARGB_8888 wherever the decoder
        // honours the preference.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)); // Use 2 bytes per pixel
    }

    @Override
    public void registerComponents(final Context context, Glide glide, Registry registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(createDefaultCache(context));
        // Image fetches go through OkHttp and its disk cache, so downloaded bytes are cached once
        // at the HTTP layer.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(builder.build()));
    }

    public static Cache createDefaultCache(final Context context) {
        final File cacheDir = defaultCacheDir(context);
        final long diskCacheSize = calculateDiskCacheSize(cacheDir);
        return new Cache(cacheDir, diskCacheSize);
    }

    private static File defaultCacheDir(final Context context) {
        File file = new File(context.getApplicationContext().getCacheDir(), "image-cache");
        // Created up front so that the cache and StatFs below get an existing directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static long calculateDiskCacheSize(File dir) {
        // The configured value is in megabytes, defaulting to 100, and is converted to bytes here.
        final long overriddenMax = YeloApi.instance().getGlobalConfig().integerForKey("cache.imageCacheSize", 100) * 1024 * 1024;

        long size = MIN_DISK_CACHE_SIZE;
        // If StatFs rejects the path, size stays at MIN_DISK_CACHE_SIZE before the clamp.
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // The cast to long happens before multiplying, so large volumes do not overflow int.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // target 2% of the total space
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // at most the configured size, at least MIN_DISK_CACHE_SIZE
        size = Math.max(Math.min(size, overriddenMax), MIN_DISK_CACHE_SIZE);
        // Example: a 32 GB volume gives about 655 MB, clamped to 100 MB by default; a 100 MB
        // volume gives 2 MB, raised to 5 MB.
        return size;
    }
}
