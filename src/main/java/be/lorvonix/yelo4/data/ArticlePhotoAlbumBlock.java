package be.lorvonix.yelo4.data;

import java.util.ArrayList;

/**
 * Block holding the photos of an album as strings. getPhotos returns the stored list itself, not a
 * copy.
 */
public class ArticlePhotoAlbumBlock implements ArticleBlock {
    
    //region [ Members ]
    
    private ArrayList<String> photos;
    
    //endregion
    
    //region [ Constructors ]
    
    public ArticlePhotoAlbumBlock(ArrayList<String> photos) {
        this.photos = photos;
    }
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public ArrayList<String> getPhotos() {
        return photos;
    }
    
    //endregion
    
    //region [ Interface Methods : ArticleBlock ]
    
    @Override
    public ArticleBlock.Type getType() {
        // Always PhotoAlbum, whatever the list holds.
        return ArticleBlock.Type.PhotoAlbum;
    }
    
    //endregion
}
