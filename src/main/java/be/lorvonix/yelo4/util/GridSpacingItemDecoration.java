/*
 * Computes per-item grid offsets. Leading multi-span items count as headers that get no spacing,
 * and the remaining items are renumbered from zero to find each item's column.
 */
package be.lorvonix.yelo4.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ItemDecoration} to apply grid spacings to items, skipping the leading full-span headers.
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final GridLayoutManager.SpanSizeLookup lookup;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, GridLayoutManager.SpanSizeLookup lookup) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.lookup = lookup;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int headerCount = 0;
        int position = parent.getChildAdapterPosition(view);

        // On every call, counts the consecutive items with span greater than 1 starting at adapter
        // position 0; the first single-span item ends the run.
        for (int i = 0; i < parent.getAdapter().getItemCount(); i++) {
            if (lookup.getSpanSize(i) > 1) {
                headerCount++;
            } else {
                break;
            }
        }

        // Headers get no offset; so does a view without an adapter position (-1), because
        // headerCount is never negative.
        if (headerCount > position) {
            return;
        }

        position -= headerCount;

        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns get left/right of 30/10, 20/20 and 10/30,
            // so every inner gap and both outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // In the same example without edges, columns get 0/20, 10/10 and 20/0, which keeps
            // inner gaps at 30 and outer edges at zero.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)

            // Only rows after the first get top spacing, so the first row stays flush with the
            // top.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
