/*
 * Crossfades an ImageView over 250 ms from the image it last showed to a new drawable.
 */
package be.lorvonix.yelo4.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public final class ViewUtil
{
    public static void crossfadeToBitmap(ImageView imageView, Drawable drawable)
    {
        Drawable oldDrawable = imageView.getDrawable();
        // A previous crossfade leaves a TransitionDrawable whose second layer is the image now
        // shown, so that layer becomes the start. Otherwise the new drawable fades into itself,
        // with no visible change.
        if(oldDrawable instanceof TransitionDrawable)
        {
            oldDrawable = ((TransitionDrawable) oldDrawable).getDrawable(1);
        }
        else
        {
            oldDrawable = drawable;
        }

        final TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldDrawable, drawable });
        imageView.setImageDrawable(td);
        td.startTransition(250);
    }
}
