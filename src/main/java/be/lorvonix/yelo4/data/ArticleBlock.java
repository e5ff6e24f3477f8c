/*
 * Common type for an article's content blocks; each implementation names its kind through getType,
 * and Gson reads and writes them through ArticleBlockTypeAdapter.
 */
package be.lorvonix.yelo4.data;

import be.lorvonix.yelo4.data.typeadapters.ArticleBlockTypeAdapter;

import com.google.gson.annotations.JsonAdapter;

@JsonAdapter(ArticleBlockTypeAdapter.class)
public interface ArticleBlock {
    
    //region [ Enums ]
    
    enum Type {
        Text, Trailer, Quote, PhotoAlbum
    }
    
    //endregion
    
    //region [ Public Methods ]
    
    Type getType();
}
