/*
 * A View subclass with the three standard View constructors and an initData pair that accepts
 * either a whole DetailAssetDataSource or a single ImageTile.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.image.ImageTile;

public class DetailBackground extends View
{
    public DetailBackground(Context context)
    {
        super(context);
    }

    /**
     * Pulls the background tile out of the data source and forwards it, possibly null, with the
     * same ImageView to the ImageTile overload.
     */
    public void initData(@NonNull DetailAssetDataSource data, ImageView img)
    {
        initData(data.background(), img);
    }

    public void initData(@Nullable ImageTile imageTile, ImageView img)
    {

    }

    public DetailBackground(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DetailBackground(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
