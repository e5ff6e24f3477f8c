/*
 * Supplies one fixed bitmap as the drawable for every image that Html renders, whatever the source
 * string is. When width and height are both -1 the bitmap keeps its intrinsic size. Otherwise it
 * is scaled to the given height, and its bounds take the text view height. A null bitmap yields
 * null.
 */
package be.lorvonix.yelo4.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;

import be.lorvonix.yelo4.main.ApplicationContextProvider;

public class ImageGetter implements Html.ImageGetter {

    private final Bitmap mBitmap;
    private final int mHeight;
    private final int mWidth;
    private final int mTextViewHeight;

    public ImageGetter(Bitmap bitmap, int width, int height, int textViewHeight) {
        this.mBitmap = bitmap;
        this.mWidth = width;
        this.mHeight = height;
        this.mTextViewHeight = textViewHeight;
    }

    /**
     * Scales both axes by desiredHeight divided by the original height: 200x100 scaled to height
     * 40 gives a factor of 0.4 and a size of 80x40. A non-positive height keeps the factor at 1,
     * and zero-sized bitmaps are returned unscaled.
     */
    private Bitmap scaleBitmap(Bitmap originalImage, int desiredHeight) {

        if (originalImage.getWidth() != 0 && originalImage.getHeight() != 0) {
            float scalePercentH = 1;
            if (desiredHeight > 0)
                scalePercentH = (float) desiredHeight / (float) originalImage.getHeight();

            float scalePercent = scalePercentH;

            int newWidth = (int) (originalImage.getWidth() * scalePercent);
            int newHeight = (int) (originalImage.getHeight() * scalePercent);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);
            return scaledBitmap;
        }

        return originalImage;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Creating drawable

        if (mBitmap != null) {
            BitmapDrawable drawable;

            // Both values must be -1; any other pair, even one with a single -1, goes to the
            // scaled branch, where only the height is read.
            if (mWidth == -1 && mHeight == -1) {
                drawable = new BitmapDrawable(ApplicationContextProvider.getContext().getResources(), mBitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                Bitmap scaledBitmap = scaleBitmap(mBitmap, mHeight);
                drawable = new BitmapDrawable(ApplicationContextProvider.getContext().getResources(), scaledBitmap);
                // The bounds keep the scaled width but take mTextViewHeight as their height, which
                // can differ from the scaled height.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), mTextViewHeight);
            }
            drawable.setGravity(Gravity.CENTER);
            return drawable;
        }

        return null;
    }
}
