/*
 * Kinds of search result: Vod, Vod category, broadcast or article.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum SearchResultType {
    VOD,
    VOD_CATEGORY,
    BROADCAST,
    ARTICLE
}
