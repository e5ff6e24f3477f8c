/*
 * Immutable bundle of the settings passed as the config argument of
 * YeloApi.initWithMasterdataFallback: language, environment and cache directory, three optional
 * app strings and a logging flag. The constructor stores each argument as given, and each getter
 * returns the matching public final field, so callers can read either the field or the getter.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class YeloApiConfig {
    public final @NonNull YeloLanguage mLng;

    public final @NonNull YeloEnvironment mEnvironment;

    public final @NonNull String mCacheDir;

    public final @Nullable String mAppVersion;

    public final @Nullable String mAppBuild;

    public final @Nullable String mAppDomain;

    public final boolean mIsLoggingEnabled;

    public YeloApiConfig(@NonNull YeloLanguage mLng,
                         @NonNull YeloEnvironment mEnvironment,
                         @NonNull String mCacheDir,
                         @Nullable String mAppVersion,
                         @Nullable String mAppBuild,
                         @Nullable String mAppDomain,
                         boolean mIsLoggingEnabled) {
        this.mLng = mLng;
        this.mEnvironment = mEnvironment;
        this.mCacheDir = mCacheDir;
        this.mAppVersion = mAppVersion;
        this.mAppBuild = mAppBuild;
        this.mAppDomain = mAppDomain;
        this.mIsLoggingEnabled = mIsLoggingEnabled;
    }

    public @NonNull YeloLanguage getLng() {
        return this.mLng;
    }

    public @NonNull YeloEnvironment getEnvironment() {
        return this.mEnvironment;
    }

    public @NonNull String getCacheDir() {
        return this.mCacheDir;
    }

    public @Nullable String getAppVersion() {
        return this.mAppVersion;
    }

    public @Nullable String getAppBuild() {
        return this.mAppBuild;
    }

    public @Nullable String getAppDomain() {
        return this.mAppDomain;
    }

    public boolean getIsLoggingEnabled() {
        return this.mIsLoggingEnabled;
    }

    /**
     * Prints every field in declaration order, separated by commas; a null field appears as the
     * word null, as in mAppBuild=null.
     */
    @Override
    public String toString() {
        return "YeloApiConfig{" +
                "mLng=" + this.mLng + "," +
                "mEnvironment=" + this.mEnvironment + "," +
                "mCacheDir=" + this.mCacheDir + "," +
                "mAppVersion=" + this.mAppVersion + "," +
                "mAppBuild=" + this.mAppBuild + "," +
                "mAppDomain=" + this.mAppDomain + "," +
                "mIsLoggingEnabled=" + this.mIsLoggingEnabled + "" +
                "}";
    }
}
