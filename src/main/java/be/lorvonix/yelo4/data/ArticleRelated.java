package be.lorvonix.yelo4.data;

/**
 * Holds only the title of an article's related section.
 */
public class ArticleRelated {
    
    //region [ Members ]
    
    private String title;
    
    //endregion
    
    //region [ Constructors ]
    
    public ArticleRelated(String title) {
        this.title = title;
    }
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public String getTitle() {
        return title;
    }
    
    //endregion
    
}
