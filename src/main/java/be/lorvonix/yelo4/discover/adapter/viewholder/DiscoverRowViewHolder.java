/*
 * Shows one discover category as a titled horizontal card list. The constructor sets up the
 * horizontal layout and spacing once per holder; bind attaches the item's card adapter, restores
 * its saved scroll offset and installs a listener that writes the offset back into that same item
 * whenever scrolling stops.
 */
package be.lorvonix.yelo4.discover.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.discover.adapter.DiscoverItem;
import be.lorvonix.yelo4.util.SpaceItemDecoration;

public class DiscoverRowViewHolder extends DiscoverBaseViewHolder {

	RecyclerView recyclerCategory;
	TextView categoryTitle;
	private RecyclerView.OnScrollListener mOnScrollListener;

	public DiscoverRowViewHolder(View itemView) {
		super(itemView);
		categoryTitle = itemView.findViewById(R.id.discover_category_title);
		recyclerCategory = itemView.findViewById(R.id.rcv_vod_category);

		int spaceSize = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.vod_grid_spacing_horizontal);

		recyclerCategory.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
		recyclerCategory.setNestedScrollingEnabled(false);
		recyclerCategory.addItemDecoration(new SpaceItemDecoration(0, spaceSize).setNoMarginForFirstAndLastChild(true));
	}

	private void scrollBy(int scrollPositionX) {
		recyclerCategory.scrollBy(scrollPositionX, 0);
	}

	/**
	 * The saved offset is used as a relative amount: an item saved at 300 px posts scrollBy(300,
	 * 0).
	 */
	private void postScrollRecyclerToPosition(int mScrollPositionX) {
		// runs the scroll later on the view's message queue
		recyclerCategory.post(() -> scrollBy(mScrollPositionX));
	}

	@Override
	public void bind(DiscoverItem item) {
		// A missing title stays INVISIBLE, keeping its space, and the list gets a fixed content
		// description instead.
		if (item.getCategoryTitle() == null) {
			categoryTitle.setVisibility(View.INVISIBLE);
			recyclerCategory.setContentDescription("Articles");
		} else {
			recyclerCategory.setContentDescription(item.getCategoryTitle());
			categoryTitle.setVisibility(View.VISIBLE);
			categoryTitle.setText(item.getCategoryTitle());
		}

		// An empty card adapter hides title and list and is not attached; a non-empty one is
		// attached, and a non-zero saved offset is restored.
		if (item.getAdapter().getItemCount() == 0) {
			recyclerCategory.setVisibility(View.GONE);
			categoryTitle.setVisibility(View.GONE);

		} else {
			recyclerCategory.setVisibility(View.VISIBLE);

			recyclerCategory.setAdapter(item.getAdapter());

			if (item.getScrollPositionX() != 0) {
				postScrollRecyclerToPosition(item.getScrollPositionX());
			}
		}

		// The previous listener captured the item this holder was bound to before; removing it
		// first stops a recycled holder writing offsets into that old item.
		recyclerCategory.removeOnScrollListener(mOnScrollListener);
		mOnScrollListener = new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					item.setScrollPositionX(recyclerView.computeHorizontalScrollOffset());
				}
			}
		};
		recyclerCategory.addOnScrollListener(mOnScrollListener);
	}
}
