package be.lorvonix.yelo4.article;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.data.ArticlePanel;

/**
 * Article helper class
 */
public class ArticleHelper {

    /**
     * Get the correct background image depending on device resources
     */
    public static String getArticleBackground(final Article data) {
        // The isPhone resource decides, not the current rotation: phones get the portrait image
        // and everything else the landscape one.
        if(BoolResourceUtil.getBoolean(R.bool.isPhone)) {
            return data.backgroundportrait;
        } else {
            return data.backgroundlandscape;
        }
    }

    /**
     * Get the correct background image depending on device resources
     */
    public static String getArticlePanelBackground(final ArticlePanel data) {
        // Same rule as for articles: portrait background on phones, landscape otherwise.
        if(BoolResourceUtil.getBoolean(R.bool.isPhone)) {
            return data.backgroundportrait;
        } else {
            return data.backgroundlandscape;
        }
    }
}
