/*
 * A vertical row made of a header, a horizontal card carousel and a loading progress bar. The
 * constructors inflate the layout into the row and look up these views. setAdapter must then be
 * called to set the localized header text and attach the carousel adapter. The progress bar is
 * shown when the adapter is empty at attach time and hidden on the first full data change that
 * leaves items. A touch listener keeps horizontal drags from being taken by the parent.
 */
package be.lorvonix.yelo4.watchlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.card.CardViewPool;

class ContinueWatchingRow extends LinearLayout {
    public TextView header;
    public RecyclerView carousel;
    public ContentLoadingProgressBar progressBar;

    public ContinueWatchingRow(Context context) { super(context); init(context); }
    public ContinueWatchingRow(Context context, @Nullable AttributeSet attrs) { super(context, attrs); init(context); }
    public ContinueWatchingRow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(context); }

    private void init(Context context) {
        // Passing this as the root attaches the layout to the row, so the returned view is the row
        // itself.
        final View resultRow = inflate(context, R.layout.include_my_tv_continue_watching, this);
        header = resultRow.findViewById(R.id.continuewatching_header_title);
        carousel = resultRow.findViewById(R.id.continuewatching_recycler_view);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(carousel.getContext(), DividerItemDecoration.HORIZONTAL);
        itemDecorator.setDrawable(resultRow.getResources().getDrawable(R.drawable.horizontaldivider));
        carousel.addItemDecoration(itemDecorator);
        progressBar = resultRow.findViewById(R.id.progress);
        // The row fills its parent's width and wraps its content vertically.
        this.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
    }

    private void initCarousel(ContinueWatchingCarouselAdapter adapter) {
        carousel.setAdapter(adapter);
        // Only onChanged is handled, which matches the adapter's notifyDataSetChanged calls.
        // Item-range notices such as notifyItemRemoved do not change the progress bar.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // The bar is hidden once items exist but is never shown again if the count later
                // drops to zero.
                if (adapter.getItemCount() > 0) {
                    // Hiding is posted so that it runs on the view's thread after the current
                    // notification finishes.
                    progressBar.post(progressBar::hide);
                }
            }
        });
        // Nested scrolling is turned off so the carousel does not share scroll distance with the
        // surrounding scroll container.
        carousel.setNestedScrollingEnabled(false);

        RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Keep horizontal drags inside the carousel
                if(e.getAction() == MotionEvent.ACTION_MOVE) {
                    // Any move event, not only a horizontal one, stops the parents from
                    // intercepting the rest of this gesture.
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the events with the RecyclerView's normal handling.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Not used
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                // Not used
            }
        };

        this.carousel.addOnItemTouchListener(itemTouchListener);
        ViewGroup.LayoutParams params = carousel.getLayoutParams();
        // The carousel height is fixed to the card pool's cell height for the ContinueWatching
        // grid, so it does not depend on its items.
        params.height = CardViewPool.getInstance().getCellHeight(CardViewPool.GridType.ContinueWatching);
        carousel.setLayoutParams(params);
        // The bar is shown only if the adapter has no items when it is attached.
        if (adapter.getItemCount() == 0) {
            progressBar.post(progressBar::show);
        }

    }

    private void initHeader(){
        header.setText(Glossary.localizedString("default_continue_watching_title"));
    }

    /**
     * Each call registers another data observer and item touch listener on top of any added by
     * earlier calls.
     */
    public void setAdapter(ContinueWatchingCarouselAdapter adapter) {
        initHeader();
        initCarousel(adapter);
    }

}
