/*
 * Displays an article's photo album full screen. onCreate reads the "imageUrls" list from the
 * starting intent and hands it to a pager adapter, which builds one zoomable ImageFragment per
 * URL. Each page wraps its URL in a RecipeImageTile for the gallery use case and lets Glide load
 * it into a PhotoView, fitted whole inside the page. The toolbar shows no title and an up arrow
 * that acts as back, and each resume reports a page view keyed by the intent's "dataUrl".
 */
package be.lorvonix.yelo4.article;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to show a collection of images from an article
 */
public class ArticleGalleryActivity extends YeloActivity {

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(final Bundle savedInstanceState) {
        // The overlay feature is requested before any content is set, since Android accepts window
        // feature requests only before that. It lets the action bar float over the images.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState, 4);
        setContentView(R.layout.discover_article_gallery);
        initToolbar();
        // The list comes from the extras that the article screen put into the intent. It must be
        // non-null, because the adapter reads its size directly.
        initPager(getIntent().getStringArrayListExtra("imageUrls"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the gallery reports another page view.
        pageViewSubmitter().submit(getDataUrl(), getResources().getString(R.string.pv_article_photoalbum));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back, and returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    /**
     * Get the url to the screens' backend-data
     */
    private String getDataUrl() {
        // Returns an empty string only when there is no intent. An intent without the extra yields
        // null.
        return getIntent() != null ? getIntent().getStringExtra("dataUrl") : "";
    }

    /**
     * Initialise the view-pager
     */
    private void initPager(final ArrayList<String> urls) {
        final ViewPager pager = (ViewPager) findViewById(R.id.discover_article_gallery_pager);
        // If the layout has no pager, no page is shown and no error is raised.
        if (pager != null) {
            pager.setAdapter(new ArticleGalleryPagerAdapter(getSupportFragmentManager(), urls));
        }
    }

    /**
     * Initialise the activity toolbar
     */
    private void initToolbar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // An empty title keeps the bar free of text over the photos.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Adapter that shows a set of images inside a view-pager
     */
    public static class ArticleGalleryPagerAdapter extends FragmentPagerAdapter {

        private final List<String> mImageUrls;

        public ArticleGalleryPagerAdapter(final FragmentManager fragmentManager, final ArrayList<String> imageUrls) {
            super(fragmentManager);
            // The list is kept by reference, so the page count follows its size at each getCount
            // call.
            mImageUrls = imageUrls;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new fragment that carries its URL in the arguments Bundle,
            // which the framework restores if the page fragment is recreated.
            final ImageFragment fragment = new ImageFragment();
            final Bundle args = new Bundle();
            args.putString(ImageFragment.EXTRA_URL, mImageUrls.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return mImageUrls.size();
        }
    }

    /**
     * Fragment displaying an image and provides pinch to zoom support
     */
    public static class ImageFragment extends Fragment {

        public static final String EXTRA_URL = "url";

        public ImageFragment() {
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final String url = getArguments().getString(EXTRA_URL);
            final PhotoView imageView = new PhotoView(container.getContext());
            final ImageTile imageTile = new RecipeImageTile(url, RecipeImageTile.UseCase.GalleryImage);
            // fitCenter scales the whole photo into the page instead of cropping it, as the
            // article previews do.
            Glide
                    .with(this)
                    .load(imageTile.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().fitCenter())
                    .into(imageView);
            return imageView;
        }
    }
}
