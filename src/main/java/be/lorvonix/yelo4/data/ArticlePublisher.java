/*
 * Holds an article's publisher: an image reference, a name and a biography, all set by the
 * constructor and only read afterwards.
 */
package be.lorvonix.yelo4.data;

public class ArticlePublisher {
    
    //region [ Members ]
    
    private String image;
    private String name;
    private String biography;
    
    //endregion
    
    //region [ Constructors ]
    
    public ArticlePublisher(String image, String name, String biography) {
        this.image = image;
        this.name = name;
        this.biography = biography;
    }
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public String getBiography() {
        return biography;
    }
    
    public String getImage() {
        return image;
    }
    
    public String getName() {
        return name;
    }
    
    //endregion
    
}
