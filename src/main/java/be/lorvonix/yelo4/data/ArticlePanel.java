/*
 * Holds one panel of an article: a title, body text and an asset fixed at construction, plus two
 * public background fields that callers set and read directly.
 */
package be.lorvonix.yelo4.data;

public class ArticlePanel {
    
    //region [ Members ]
    
    private String paneltitle;
    private String text;
    private ArticleAsset asset;
    
    /**
     * The constructor does not set these, so they stay null until assigned from outside.
     */
    public String backgroundportrait;
    public String backgroundlandscape;
    
    //endregion
    
    //region [ Constructors ]
    
    public ArticlePanel(String paneltitle, String text, ArticleAsset asset) {
        this.paneltitle = paneltitle;
        this.text = text;
        this.asset = asset;
    }
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public ArticleAsset getAsset() {
        return asset;
    }
    
    public String getPaneltitle() {
        return paneltitle;
    }
    
    public String getText() {
        return text;
    }
    
    //endregion
}
