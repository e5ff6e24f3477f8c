/*
 * Holds one article's content: text fields, image references, a publisher, panels, content blocks,
 * a related section and an asset. After construction, only text, url and related can be changed.
 * getType turns the raw type string into an enum.
 */
package be.lorvonix.yelo4.data;

import java.util.ArrayList;

public class Article {
    
    //region [ Members ]
    
    private static final String LIST = "list";
    
    private String id;
    private String url;
    private String category;
    private String text;
    private String introduction;
    private String title;
    private String subtitle;
    /**
     * Raw type string; only getType reads it.
     */
    private String type;
    private String image_2x3;
    private String image_2x4;
    private String image_2x2;
    private String badgeimage;
    /**
     * Public and without getters, so callers read and write these two directly.
     */
    public String backgroundportrait;
    public String backgroundlandscape;
    private ArticlePublisher publisher;
    /**
     * The list getters return these stored lists themselves, so changes made by callers show up in
     * this article.
     */
    private ArrayList<ArticlePanel> panels;
    private ArrayList<ArticleBlock> blocks;
    private ArticleRelated related;
    private ArticleAsset asset;
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public ArticleAsset getAsset() {
        return asset;
    }
    
    public String getBadgeimage() {
        return badgeimage;
    }
    
    public ArrayList<ArticleBlock> getBlocks() {
        return blocks;
    }
    
    public String getCategory() {
        return category;
    }
    
    public String getId() {
        return id;
    }
    
    public String getImage2x2() {
        return image_2x2;
    }
    
    public String getImage2x3() {
        return image_2x3;
    }
    
    public String getImage2x4() {
        return image_2x4;
    }
    
    public String getIntroduction() {
        return introduction;
    }
    
    public ArrayList<ArticlePanel> getPanels() {
        return panels;
    }
    
    public ArticlePublisher getPublisher() {
        return publisher;
    }
    
    public ArticleRelated getRelated() {
        return related;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public String getText() {
        return text;
    }
    
    public String getTitle() {
        return title;
    }
    
    public Type getType() {
        // Only the exact string "list" maps to List and any other value gives Editorial; a null
        // type throws NullPointerException here.
        return type.equals(LIST) ? Type.List : Type.Editorial;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setRelated(ArticleRelated articleRelated) {
        related = articleRelated;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    //endregion
    
    //region [ Inner Classes ]
    
    public enum Type {
        Editorial, List
    }
    
    //endregion
}
