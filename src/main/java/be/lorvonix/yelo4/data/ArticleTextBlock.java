/*
 * Holds a text block of an article as an ordered list of paragraphs, each with a title and text;
 * getType reports Text.
 */
package be.lorvonix.yelo4.data;

import java.util.ArrayList;

public class ArticleTextBlock implements ArticleBlock {
    
    //region [ Members ]
    
    private ArrayList<Paragraph> paragraphs;
    
    //endregion
    
    //region [ Constructors ]
    
    public ArticleTextBlock(ArrayList<Paragraph> paragraphs) {
        this.paragraphs = paragraphs;
    }
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public ArrayList<Paragraph> getParagraphs() {
        // Returns the stored list, not a copy, so changes made by callers change this block.
        return paragraphs;
    }
    
    //endregion
    
    //region [ Interface Methods : ArticleBlock ]
    
    @Override
    public ArticleBlock.Type getType() {
        return ArticleBlock.Type.Text;
    }
    
    //endregion
    
    //region [ Inner Classes ]
    
    public static class Paragraph {
        private String title;
        private String text;
        
        public Paragraph(String text) {
            // Uses an empty title rather than null, so getTitle returns "" for untitled
            // paragraphs.
            this("", text);
        }
        
        public Paragraph(String title, String text) {
            this.title = title;
            this.text = text;
        }
        
        public String getText() {
            return text;
        }
        
        public String getTitle() {
            return title;
        }
    }
    
    //endregion
}
