/*
 * Fetches a CMS article by id and turns its JSON into an Article: getArticle builds the address
 * with getArticleUrl, loads it through WebserviceUtil under the ARTICLE cache type, and hands the
 * body to convertJson.
 */
package be.lorvonix.YeloCore.article;

import be.lorvonix.YeloCore.web.UrlCacheType;
import be.lorvonix.YeloCore.web.WebserviceUtil;
import be.lorvonix.yelo.yeloappcommon.YeloBackend;
import be.lorvonix.yelo4.data.Article;

import com.google.gson.Gson;

import java.util.Locale;

public class ArticleService {
    private static final String TAG = "ArticleService";


    /**
     * The body is an object whose "article" member holds the Article, so Gson parses it into the
     * OuterArticle envelope and the inner value is returned.
     */
    private static Article convertJson(String jsonString) {
        Gson gson = new Gson();

        OuterArticle outerArticle = gson.fromJson(jsonString, OuterArticle.class);


        return outerArticle.article;
    }

    /**
     * Returns null when id is null or no content comes back.
     */
    public static Article getArticle(String id) {

        Article article = null;

        if (id != null) {

            String articleUrlContent = WebserviceUtil.getUrlContent(getArticleUrl(id), null, UrlCacheType.ARTICLE);

            if (articleUrlContent != null) {
                article = convertJson(articleUrlContent);
            }
        }

        return article;
    }

    public static String getArticleUrl(String id) {
        // The device's default language goes in the path; for example, language "nl" and id "42"
        // end in ".../lng/nl/platform/android/id/42/".
        return YeloBackend.getPubbaBaseUrl() + "v1/cms/article/outformat/json/lng/" + Locale.getDefault().getLanguage() + "/platform/android/id/" + id + "/";
    }

    public static class OuterArticle {
        public Article article;
    }
}
