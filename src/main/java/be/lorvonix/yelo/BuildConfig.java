package be.lorvonix.yelo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "be.lorvonix.yelo";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "prd";
    public static final int VERSION_CODE = 400182;
    public static final String VERSION_NAME = "5.0.4";
    public static final String TIMP_VERSION = "TiMP_25_11_23012020";
    // Fields from default config.
}
