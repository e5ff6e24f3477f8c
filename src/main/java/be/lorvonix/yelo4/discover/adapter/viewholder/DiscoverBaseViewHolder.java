package be.lorvonix.yelo4.discover.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo4.discover.adapter.DiscoverItem;

/**
 * A row of the discover list. Each row binds the item it shows.
 */
public abstract class DiscoverBaseViewHolder extends RecyclerView.ViewHolder {

	protected DiscoverItem mItem;

	public DiscoverBaseViewHolder(@NonNull View itemView) {
		super(itemView);
	}

	public abstract void bind(DiscoverItem item);

	/**
	 * Walks the wrapper chain and returns null when no Activity is found.
	 */
	public Activity getActivity() {
		Context context = itemView.getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
