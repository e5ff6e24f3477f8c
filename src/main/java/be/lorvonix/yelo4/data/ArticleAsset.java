package be.lorvonix.yelo4.data;

/**
 * The asset an article links to: a broadcast (type "epg", found by crid and imiid) or a VOD
 * (type "vod", found by crid). A trailer is found by its id.
 */
public class ArticleAsset {
    
    //region [ Members ]
    
    private String id;
    private String type;
    private String crid;
    private String imiid;
    
    //endregion
    
    //region [ Getters / Setters ]
    
    public String getCrid() {
        return crid;
    }
    
    public String getId() {
        return id;
    }
    
    public String getImiid() {
        return imiid;
    }
    
    public String getType() {
        return type;
    }
    
    //endregion
    
}
