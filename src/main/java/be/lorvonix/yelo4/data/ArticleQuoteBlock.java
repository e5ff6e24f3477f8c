/*
 * Holds a quote block of an article: a background, the quote text and the person quoted, all fixed
 * in the constructor.
 */
package be.lorvonix.yelo4.data;

public class ArticleQuoteBlock implements ArticleBlock {
    
    //region [ Members ]
    
    private String background;
    private String quote;
    private String person;
    
    //endregion
    
    //region [ Constructors ]
    
    public ArticleQuoteBlock(String background, String quote, String person) {
        this.background = background;
        this.quote = quote;
        this.person = person;
    }
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public String getBackground() {
        return background;
    }
    
    public String getPerson() {
        return person;
    }
    
    public String getQuote() {
        return quote;
    }
    
    //endregion
    
    //region [ Interface Methods : ArticleBlock ]
    
    @Override
    public ArticleBlock.Type getType() {
        // Fixed kind, which tells callers holding an ArticleBlock that they can cast to this
        // class.
        return ArticleBlock.Type.Quote;
    }
    
    //endregion
}
