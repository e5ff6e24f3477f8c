package be.lorvonix.yelo4.data;

/**
 * Block for a trailer link with a background.
 */
public class ArticleTrailerBlock implements ArticleBlock {
    
    //region [ Members ]
    
    private String url;
    private String background;
    
    //endregion
    
    //region [ Constructors ]
    
    public ArticleTrailerBlock(String background, String url) {
        this.background = background;
        this.url = url;
    }
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public String getBackground() {
        return background;
    }
    
    public String getUrl() {
        return url;
    }
    
    //endregion
    
    //region [ Interface Methods : ArticleBlock ]
    
    @Override
    public ArticleBlock.Type getType() {
        return ArticleBlock.Type.Trailer;
    }
    
    //endregion
}
