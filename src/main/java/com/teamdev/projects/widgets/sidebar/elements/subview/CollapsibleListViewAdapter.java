package com.teamdev.projects.widgets.sidebar.elements.subview;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is sub adapter for {@link NestableCollapsibleListView}.
 *
 * CollapsibleListView - small subview that could appear under its parent element
 * and disappear when we don't need to display it. It looks like drop down list view.
 *
 * For performing items state we use simple logic - a special variable stores
 * an index of last selected view and keeps own state until a new item is selected.
 *
 * {@link ViewHolder} here is used to bind exact view behaviours.
 *
 */
public abstract class CollapsibleListViewAdapter extends RecyclerView.Adapter<CollapsibleListViewAdapter.ViewHolder> {

	/**
	 * The item root is inflated without a parent, so its layout_* attributes are not applied.
	 */
	protected Context context;
	protected List data;
	private OnItemClickListener itemClickListener;
	private int selectedViewPosition = -1; //-1 indicates that item is not selected yet.

	public CollapsibleListViewAdapter(Context context, List data) {
		this.context = context;
		updateData(data);
	}

	public void updateData(List newData) {
		data = newData;
		// Always a full refresh. The stored selection index is kept across data changes, and it is
		// not checked against the new size.
		notifyDataSetChanged();
	}

	public List getData() {
		return data;
	}

	public void flushData() {
		updateData(new ArrayList());
	}

	public void setItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	public CollapsibleListViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return getViewHolderFor(LayoutInflater.from(context).inflate(getLayoutId(), null));
	}

	@Override
	public void onBindViewHolder(CollapsibleListViewAdapter.ViewHolder holder, int position) {
		// Selection is reapplied on every bind because holders are recycled. Otherwise a reused
		// row would keep the selected look of its previous item.
		holder.select(position == selectedViewPosition);
		holder.bindView(position);
	}

	@Override
	public int getItemCount() {
		// data must be non-null here, so updateData(null) leaves getItemCount unusable.
		return data.size();
	}

	public int getSelectedViewPosition() {
		return selectedViewPosition;
	}

	public void setSelectedViewPosition(int selectedViewPosition) {
		this.selectedViewPosition = selectedViewPosition;
	}

	protected abstract int getLayoutId();
	protected abstract ViewHolder getViewHolderFor(View itemView);

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	protected abstract class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private View root;

		public ViewHolder(View itemView) {
			super(itemView);
			root = itemView;
			root.setClickable(true);
		}

		public void bindView(int position) {
			bind(position);
			root.setOnClickListener(this);
		}

		@CallSuper
		protected void select(boolean select) {
			root.setSelected(select);
			// Only the latest selected position is remembered. Deselecting never clears it, and
			// other visible rows keep their selected look until they are rebound.
			if (select) setSelectedViewPosition(getAdapterPosition());
		}

		@Override
		public void onClick(View v) {
			// The row is marked selected before the listener runs, so the listener already sees
			// the new selection index.
			select(true);
			if (itemClickListener != null) {
				itemClickListener.onItemClick(getAdapterPosition());
			}
		}

		protected View getRootView() {
			return root;
		}

		protected abstract void bind(int position);
	}
}
