package be.lorvonix.yelo4.util;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import be.lorvonix.yelo.R;

/**
 * Moves a separate parallax image in step with paging, but only while a page that holds the
 * parallax view is being transformed.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    
    private final ImageView mParallaxImage;
    private float mParallaxFac;
    private float mMaxParallax;
    private int mParallaxId = R.id.parallax;

    public DepthPageTransformer(ImageView parallaxImage, float initialParallaxFac, float maxParallax) {
        this.mParallaxImage = parallaxImage;
        this.mParallaxFac = initialParallaxFac;
        this.mMaxParallax = maxParallax;
    }
    
    /** Set the view id of the container whose parallax effect is horizontally synced with the parallax image. */
    public void setParallaxId(int parallaxId) {
        this.mParallaxId = parallaxId;
    }

    @Override
    public void transformPage(View page, float position) {
        // On ne s'applique que sur les pages qui ont un parallaxid
        if (mParallaxImage == null) {
            return;
        }

        // Pages without the parallax view leave the image where it is.
        if (page.findViewById(this.mParallaxId) == null) {
            return;
        }

        float translateX = position * this.mParallaxFac;

        // Offsets at or beyond mMaxParallax are skipped, not clamped, so the image keeps its last
        // in-range offset. With factor 200 and max 150, position 0.5 gives 100 and is applied, but
        // position 1 gives 200 and is ignored.
        if (Math.abs(translateX) < mMaxParallax) {
            this.mParallaxImage.setTranslationX(translateX);
        }

    }
}
