/*
 * Builds the vertical content of one article screen from the Article held in mData. onCreateView
 * stacks an optional category label, the title and an optional introduction, then one view per
 * content block in the block list's order, into the layout's LinearLayout. Text, quote,
 * photo-album and trailer blocks each have their own builder, and other block types add nothing.
 * For a trailer block it also queues a background job that stores the linked EPG or VOD title as
 * the article's related item. A later tap on the play button reads that title while it fetches the
 * VOD and picks a player activity, and a tap on an album preview opens ArticleGalleryActivity with
 * the album's photo URLs.
 */
package be.lorvonix.yelo4.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.data.ArticleAsset;
import be.lorvonix.yelo4.data.ArticleBlock;
import be.lorvonix.yelo4.data.ArticlePhotoAlbumBlock;
import be.lorvonix.yelo4.data.ArticleQuoteBlock;
import be.lorvonix.yelo4.data.ArticleRelated;
import be.lorvonix.yelo4.data.ArticleTextBlock;
import be.lorvonix.yelo4.data.ArticleTrailerBlock;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.player.PhonePlayerActivity;
import be.lorvonix.yelo4.player.PipPlayerActivity;
import be.lorvonix.yelo4.player.PlayerActivity;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.util.AccessibilityHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Fragment showing an article's content, for example when opening an article-detail screen.
 * This will show the various 'content blocks' that are part of the article.
 */
public class ArticleContentFragment extends Fragment {

    /**
     * Article to render. It is set only through setArticleData, so it lives in this field and not
     * in the fragment arguments, and it stays null when the fragment is built through the empty
     * constructor alone.
     */
    private Article mData;

    public ArticleContentFragment() {}

    /**
     * Get a new article-fragment
     */
    public static ArticleContentFragment newInstance(Article article) {
        final ArticleContentFragment fragment = new ArticleContentFragment();
        // The article is stored directly on the instance rather than in a Bundle, so only this
        // instance has it when onCreateView runs.
        fragment.setArticleData(article);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.discover_article_content_fragment, container, false);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.discover_article_content_container);
        // With no article the inflated layout is returned empty. Otherwise views are appended in
        // call order, so the header views sit above the blocks.
        if (mData != null) {
            addNewCategoryTitleView(layout);
            addNewTitleView(layout);
            addNewIntroductionView(layout);
            if (mData.getBlocks() != null) {
                for (final ArticleBlock block : mData.getBlocks()) {
                    // Each case casts to the subclass that matches the block's type. The switch
                    // has no default, so a block of any other type is skipped.
                    switch (block.getType()) {
                        case Text:
                            addNewTextBlockView(layout, (ArticleTextBlock) block);
                            break;
                        case Quote:
                            addNewQuoteBlockView(layout, (ArticleQuoteBlock) block);
                            break;
                        case PhotoAlbum:
                            addNewPhotoAlbumBlockView(layout, (ArticlePhotoAlbumBlock) block);
                            break;
                        case Trailer:
                            final ArticleAsset asset = mData.getAsset();
                            // A trailer block without an article asset adds no view and starts no
                            // lookup.
                            if(asset == null){
                                break;
                            }
                            addNewTrailerBlockView(layout, (ArticleTrailerBlock) block, mData.getAsset());
                            // Only the 'epg' and 'vod' asset types start a title lookup. With any
                            // other type, playTrailer falls back to whatever getRelated holds, or
                            // to an empty title when it is null.
                            if(asset.getType().equals("epg")) {
                                // Looks up the broadcast by crid and imiid. When the answer
                                // arrives, its title becomes the article's related item, which
                                // playTrailer later reads as the player title.
                                final GetDetailImiSCJob job = new GetDetailImiSCJob(asset.getCrid(), asset.getImiid()) {
                                    @Override
                                    public void onDetailUpdated(EpgBroadcast epgBroadcast) {
                                        mData.setRelated(new ArticleRelated(epgBroadcast.getTitle()));
                                    }
                                };
                                // The job runs through the shared queue, so the related title is
                                // set only after the answer arrives and may still be missing if
                                // the play button is tapped first.
                                DataJobQueue.getInstance().addJob(job);
                            }else if(asset.getType().equals("vod")) {
                                // Same lookup for a VOD asset, keyed by crid only.
                                final GetVodJob job = new GetVodJob(asset.getCrid()) {
                                    @Override
                                    public void onDetailUpdated(@NonNull Vod data) {
                                        mData.setRelated(new ArticleRelated(data.getTitle()));
                                    }
                                };
                                DataJobQueue.getInstance().addJob(job);
                            }
                            break;
                    }
                }
            }
        }
        return view;
    }
    /**
     * Setup the article data for this fragment
     */
    public void setArticleData(Article data) {
        // Must be called before onCreateView runs, because the views are built from this field
        // only once.
        this.mData = data;
    }

    /**
     * Add a new category-title view to the container
     */
    private void addNewCategoryTitleView(LinearLayout container) {
        // A null or empty category adds no label, so the title becomes the first view.
        if (mData.getCategory() == null || mData.getCategory().isEmpty()) {
            return;
        }
        final AppCompatTextView categoryTitle = new AppCompatTextView(getContext());
        categoryTitle.setTypeface(Typeface.create("interstate", Typeface.BOLD));
        categoryTitle.setText(mData.getCategory());
        // getDimension already returns pixels, so the size is set in px units to avoid scaling it
        // a second time.
        categoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_subtitle_size));
        categoryTitle.setTextColor(getResources().getColor(R.color.main_yellow));
        categoryTitle.setSingleLine(true);
        categoryTitle.setAllCaps(true);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The left and right margins use the content padding and the top margin is zero. The
        // bottom margin is the gap between the label and the title.
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.article_content_padding), 0, getResources().getDimensionPixelSize(R.dimen.article_content_padding), getResources().getDimensionPixelSize(R.dimen.article_subtitle_margin));
        container.addView(categoryTitle, layoutParams);
    }

    /**
     * Add a new title-view to the container
     */
    private void addNewTitleView(LinearLayout container) {
        final AppCompatTextView title = new AppCompatTextView(getContext());
        title.setTypeface(Typeface.create("interstate", Typeface.NORMAL));
        // Adds the dimension as extra pixels between lines and keeps the spacing multiplier at 1.
        title.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.article_title_linespace), 1);
        title.setText(mData.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_title_size));
        title.setTextColor(Color.WHITE);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.article_content_padding), 0, getResources().getDimensionPixelSize(R.dimen.article_content_padding), getResources().getDimensionPixelSize(R.dimen.article_title_margin));
        container.addView(title, layoutParams);
    }

    /**
     * Add a new introduction to the container
     */
    private void addNewIntroductionView(LinearLayout container) {
        // A null or empty introduction adds nothing, which leaves the title directly above the
        // first block.
        if (mData.getIntroduction() == null || mData.getIntroduction().isEmpty()) {
            return;
        }

        final AppCompatTextView title = new AppCompatTextView(getContext());
        title.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
        title.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.article_intro_linespace), 1);
        title.setText(mData.getIntroduction());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.article_intro_size));
        title.setTextColor(Color.WHITE);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.article_content_padding), 0, getResources().getDimensionPixelSize(R.dimen.article_content_padding), getResources().getDimensionPixelSize(R.dimen.article_intro_margin));
        container.addView(title, layoutParams);
    }

    /**
     * Add a new text-block to the container
     */
    private void addNewTextBlockView(LinearLayout container, ArticleTextBlock block) {
        final ArticleTextBlockView blockView = new ArticleTextBlockView(getActivity());
        // The view is added to the container with wrap-content size in both directions before its
        // block is set.
        container.addView(blockView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        blockView.setTextBlock(block);
    }

    /**
     * Add a new quote-block to the container
     */
    private void addNewQuoteBlockView(LinearLayout container, final ArticleQuoteBlock block) {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.discover_article_quote_block, container, false);
        container.addView(view);
        final ImageView bgView = (ImageView) view.findViewById(R.id.discover_article_quote_background);
        // The background is loaded only when a background value is present. Otherwise the image
        // view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(block.getBackground())) {
            // The raw background value is wrapped in a RecipeImageTile for the article-detail use
            // case. Glide loads the resulting URL, cross-fades it in and center-crops it to the
            // view.
            final ImageTile imageTile = new RecipeImageTile(block.getBackground(), RecipeImageTile.UseCase.ArticleDetail);
            Glide
                    .with(this)
                    .load(imageTile.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().centerCrop())
                    .into(bgView);
        }

        final TextView quoteView = (TextView) view.findViewById(R.id.discover_article_quote_text);
        quoteView.setText(block.getQuote());
        // Without a person, the attribution view keeps its layout text. With one, a name X is
        // shown as "- X -".
        if (block.getPerson() != null && !block.getPerson().isEmpty()) {
            final TextView personView = (TextView) view.findViewById(R.id.discover_article_quote_person);
            personView.setText(new StringBuilder("- ").append(block.getPerson()).append(" -").toString());
        }
    }

    /**
     * Add a new photo-album block to the container
     */
    private void addNewPhotoAlbumBlockView(LinearLayout container, final ArticlePhotoAlbumBlock block) {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated before the photo check but added to the container only at the end, so an album
        // with no photos leaves nothing in the layout.
        final View view = inflater.inflate(R.layout.discover_article_gallery_block, container, false);

        final ArrayList<String> imageUrls = block.getPhotos();
        if (imageUrls == null || imageUrls.size() == 0) {
            return;
        }
        final ImageView bgView = (ImageView) view.findViewById(R.id.discover_article_gallery_background);
        // The first photo serves as the album's preview image. An empty first URL leaves the
        // preview unloaded, but the block is still added.
        if (!TextUtils.isEmpty(imageUrls.get(0))) {
            final ImageTile imageTile = new RecipeImageTile(imageUrls.get(0), RecipeImageTile.UseCase.ArticleDetail);
            Glide
                    .with(this)
                    .load(imageTile.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().centerCrop())
                    .into(bgView);
        }
        // Tapping the preview reaches openGallery, which opens the gallery with this block's
        // photos.
        bgView.setOnClickListener(new ArticleItemClickListener(this, block));

        final TextView countView = (TextView) view.findViewById(R.id.discover_article_gallery_count);
        // Shows the photo count as plain digits; for example, 7 photos display as "7".
        countView.setText(new StringBuilder("").append(imageUrls.size()).toString());

        container.addView(view);
    }

    /**
     * Add a new trailer-video block to the container
     */
    private void addNewTrailerBlockView(LinearLayout container, final ArticleTrailerBlock block, final ArticleAsset asset) {
        // Returns without adding a view when there is no asset to play.
        if (asset==null){
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.discover_article_trailer_block, container, false);
        container.addView(view);
        final View progressView = view.findViewById(R.id.discover_article_trailer_video_progressbar);
        // The progress bar is optional in the layout. When it is present it starts hidden but
        // still takes up its space, because INVISIBLE keeps layout room.
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
        final ImageView bgView = (ImageView) view.findViewById(R.id.discover_article_trailer_video_placeholder);
        if (!TextUtils.isEmpty(block.getBackground())) {
            final ImageTile imageTile = new RecipeImageTile(block.getBackground(), RecipeImageTile.UseCase.ArticleDetail);
            Glide
                    .with(this)
                    .load(imageTile.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions().centerCrop())
                    .into(bgView);
        }
        final View playButtonView = view.findViewById(R.id.discover_article_trailer_video_playbutton);
        // The listener keeps the fragment, the asset and the block so that a tap can start
        // playTrailer with them.
        playButtonView.setOnClickListener(new ActionClickListener(this, asset,block));
    }


    /**
     * Handle clicking on a photo-album block
     */
    private static void onPhotoAlbumClick(final ArticleContentFragment fragment, final ArticlePhotoAlbumBlock block, final View view) {
        // Static entry point that the album listener calls. It only forwards to the instance
        // method on the given fragment.
        fragment.openGallery(block, view);
    }

    /**
     * Open the photo-gallery viewer with the images from the provided block
     */
    private void openGallery(final ArticlePhotoAlbumBlock block, final View view) {
        final Intent intent = new Intent(getActivity(), ArticleGalleryActivity.class);
        // The article URL travels as "dataUrl" for the gallery's page-view report. A fresh copy of
        // the photo list travels as "imageUrls" and feeds the gallery's pager.
        intent.putExtra("dataUrl", mData.getUrl());
        intent.putStringArrayListExtra("imageUrls", new ArrayList<String>(block.getPhotos()));
        getActivity().startActivity(intent);
    }

    /**
     * Handle clicking on the trailer-block button
     */
    private static void onTrailerButtonClick(final ArticleContentFragment fragment, final ArticleAsset asset,final  ArticleTrailerBlock block, final View view) {
        fragment.playTrailer(asset,block, view);

    }

    /**
     * Play the trailer from the provided block
     * - First retrieve the vod-details
     * - Then forward to the player
     */
    private void playTrailer(final ArticleAsset articleAsset,final ArticleTrailerBlock block, final View view) {
        // If building the job throws NumberFormatException, the tap only logs it.
        try {
            // The VOD is fetched by the asset id through the shared job queue. The tap itself has
            // no visible effect until onDetailUpdated answers with a non-null VOD.
            final GetVodJob job = new GetVodJob(articleAsset.getId()) {
                @Override
                public void onDetailUpdated(Vod vod) {
                    if(vod != null) {
                        final Activity activity = getActivity();
                        // The answer arrives later, so the host activity may be gone. A null or
                        // destroyed activity drops the result without starting playback.
                        if (activity != null && !activity.isDestroyed()) {
                            String title = "";
                            // Uses the related title stored by the lookup started in onCreateView,
                            // or an empty string when none has arrived.
                            if(mData.getRelated() != null)
                                title = mData.getRelated().getTitle();
                            // The trailer tap is reported as a UI action only once the VOD answer
                            // is usable, and before any player starts.
                            ArticleUiActions.submitUiAction(UiActionUiControlType.TN_BUTTON,"/trailer-tapped", "Play article trailer");

                            // On API 26 and later, this branch opens the picture-in-picture player
                            // with the URL, the title, the asset id and the VOD object as extras.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                final Intent intent = new Intent(activity, PipPlayerActivity.class);
                                intent.putExtra("trailerurl", block.getUrl());
                                intent.putExtra("trailertitle", title);
                                intent.putExtra("trailercrid", articleAsset.getId());
                                intent.putExtra("trailervodid", vod);
                                activity.startActivity(intent);
                            } else if (!getResources().getBoolean(R.bool.isPhone) && !AccessibilityHelper.isAccessibilitySettingsOn(getContext())) {
                                PlayerHelper.startTrailer((PlayerActivity) getActivity(), vod);
                            } else{
                                // Same extras as the picture-in-picture case, sent to the phone
                                // player.
                                final Intent intent = new Intent(getActivity(), PhonePlayerActivity.class);
                                intent.putExtra("trailerurl", block.getUrl());
                                intent.putExtra("trailertitle", title);
                                intent.putExtra("trailercrid", articleAsset.getId());
                                intent.putExtra("trailervodid", vod);
                                activity.startActivity(intent);
                            }



                        }
                    }
                }
            };

            DataJobQueue.getInstance().addJob(job);
        } catch (NumberFormatException e) {
            Log.w("ArticleContentFragment", "Cannot build trailer job for asset id", e);
        }
    }

    /**
     * Handle clicking on the trailer play-button
     */
    private static class ActionClickListener implements View.OnClickListener {

        private final ArticleContentFragment mFragment;

        private final ArticleAsset mData;

        private final ArticleTrailerBlock mBlock;

        /**
         * Captures the fragment, asset and block when the play button is built, so a later tap
         * replays exactly these values.
         */
        ActionClickListener(final ArticleContentFragment fragment, final ArticleAsset data, ArticleTrailerBlock block) {
            mFragment = fragment;
            mData = data;
            mBlock = block;
        }

        @Override
        public void onClick(final View view) {
            // Delegates to the fragment's static handler, which forwards to playTrailer.
            onTrailerButtonClick(mFragment,mData, mBlock, view);
        }
    }

    /**
     * Handle clicking on the photo-album image
     */
    private static class ArticleItemClickListener implements View.OnClickListener {

        private final ArticleContentFragment mFragment;

        private final ArticlePhotoAlbumBlock mData;

        ArticleItemClickListener(final ArticleContentFragment fragment, final ArticlePhotoAlbumBlock data) {
            mFragment = fragment;
            mData = data;
        }

        @Override
        public void onClick(final View view) {
            // Delegates to the static album handler, which opens the gallery with this block's
            // photos.
            onPhotoAlbumClick(mFragment, mData, view);
        }
    }
}
