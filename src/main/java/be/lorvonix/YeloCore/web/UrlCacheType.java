package be.lorvonix.YeloCore.web;

/**
 * Types to use for 'getUrlContent'
 */

public enum UrlCacheType {

    /**
     * Every value except INVALID maps to its own cache category in
     * WebserviceUtil.getCacheCategory.
     */
    EPG,

    VOD,

    /**
     * The default value to use for 'unknown' or 'invalid' URLs
     */
    INVALID,

    INDEKIJKER,

    ARTICLE
}
