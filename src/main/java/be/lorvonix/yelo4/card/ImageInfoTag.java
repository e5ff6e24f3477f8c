/*
 * Tag value that identifies an image by pvrId. Two tags are equal only if the other tag's pvrId is
 * non-null and equal to this tag's pvrId.
 */
package be.lorvonix.yelo4.card;

public class ImageInfoTag {

    public String pvrId;

    public ImageInfoTag(String pvrId) {
        this.pvrId = pvrId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ImageInfoTag))
            return false;

        String otherpvrId = ((ImageInfoTag)other).pvrId;
        if (otherpvrId == null)
            return false;

        return otherpvrId.equals(pvrId);
    }

}
