package be.lorvonix.yelo4.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.sentry.Sentry;

import java.util.ArrayList;

public class TextViewWithImageLoader {

    private static final String TAG = "TextViewWithImageLoader";

    public static void load(String htmlText, String url, TextView tv) {
        load(htmlText,url,tv,-1,-1);
    }

    public static void load(String htmlText, String url, TextView tv, int width, int height) {
        // A null or empty url shows the HTML without images.
        if (!TextUtils.isEmpty(url)) {
            MyTarget myTarget = new MyTarget(tv,htmlText,width,height);

            // "drawable://<id>" points to a local drawable resource
            if (url.startsWith("drawable://")) {
                int resourceId = Integer.parseInt(url.replace("drawable://", ""));

                // Any exception from starting the Glide load is dropped, and the TextView text
                // then stays as it was.
                try {
                    Sentry.addBreadcrumb("loading textview with local drawable");
                    Glide.with(tv)
                            .asBitmap()
                            .load(resourceId)
                            .into(myTarget);
                } catch (Exception e) {
                }
            } else {
                try {
                    Sentry.addBreadcrumb("loading textview with url");
                    Glide.with(tv)
                            .asBitmap()
                            .load(url)
                            .into(myTarget);
                } catch (Exception e) {
                }
            }
        } else {
            tv.setText(Html.fromHtml(htmlText));
        }

    }

    /**
     * Holds the HTML and the requested size until Glide delivers a result; each callback replaces
     * the whole TextView text.
     */
    public static class MyTarget extends CustomTarget<Bitmap> {

        private final String mHtmlText;
        private final int mWidth;
        private final int mHeight;
        private final TextView mTv;

        public MyTarget(TextView tv, String htmlText, int width, int height) {
            mHtmlText = htmlText;
            mWidth = width;
            mHeight = height;
            mTv = tv;
        }


        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            mTv.setText(Html.fromHtml(mHtmlText));

        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            mTv.setText(Html.fromHtml(mHtmlText));

        }

        @Override
        public void onResourceReady(@NonNull Bitmap loadedImage, @Nullable Transition<? super Bitmap> transition) {
            // The TextView's line height is passed to ImageGetter along with the requested width
            // and height.
            mTv.setText(Html.fromHtml(mHtmlText, new ImageGetter(loadedImage, mWidth, mHeight,
                                                                 mTv.getLineHeight()), null));
        }
    }

    /**
     * Renders synchronously; a null TextView or null HTML does nothing.
     */
    public static void load(String htmlText, int drawableRes, TextView tv) {
        if (tv != null && htmlText != null) {
            tv.setText(Html.fromHtml(htmlText, new ResourceImageGetter(drawableRes, -1, tv.getLineHeight()), null));

        }
    }

    public static void load(String htmlText, int drawableRes, TextView tv, int width) {
        if (tv != null && htmlText != null) {
            tv.setText(Html.fromHtml(htmlText, new ResourceImageGetter(drawableRes, width, tv.getLineHeight()), null));

        }
    }


    /**
     * Only the first entry of listTag is used, as the image URL. A null or empty list shows the
     * HTML without images.
     */
    public static void load(String htmlText, ArrayList<String> listTag, TextView tv, int width, int height) {
        if (tv == null) {
            return;
        }
        if (listTag == null || listTag.size() == 0) {
            tv.setText(Html.fromHtml(htmlText));
        } else {
            load(htmlText, listTag.get(0), tv, width, height);
        }
    }


    /**
     * Gives back the same resource drawable for every img tag, because the source argument is not
     * consulted.
     */
    public static class ResourceImageGetter implements Html.ImageGetter {


        private final int mWidth;
        private final int mRes;
        private final int mTextViewHeight;


        public ResourceImageGetter(int drawableRes, int width, int textViewHeight) {
            mRes = drawableRes;
            mWidth = width;
            mTextViewHeight = textViewHeight;
        }

        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            // A resource id of 0 yields null for the image.
            if (mRes != 0) {
                drawable = ResourcesCompat.getDrawable(ApplicationContextProvider.getContext().getResources(), mRes,
                                                       ApplicationContextProvider.getContext().getTheme());
            } else {
                return null;
            }


            // The height is always the TextView line height. The width is the given width, or the
            // drawable's intrinsic width when the given width is 0 or negative. For example, width
            // -1 with a 24-pixel-wide drawable and line height 40 gives bounds 0, 0, 24, 40.
            drawable.setBounds(0, 0, mWidth <= 0 ? drawable.getIntrinsicWidth() : mWidth, mTextViewHeight);

            // A bitmap drawable is centred inside those bounds instead of being stretched to fill
            // them.
            if (drawable instanceof
                    BitmapDrawable) {
                BitmapDrawable bmpDrawable = ((BitmapDrawable) drawable);
                bmpDrawable.setGravity(Gravity.CENTER);
            }

            return drawable;
        }
    }

}
