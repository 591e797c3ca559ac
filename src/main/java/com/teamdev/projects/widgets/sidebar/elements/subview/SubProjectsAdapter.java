/*
 * Binds ProjectSidebarElement items into sidebar rows from the list_item_sidebar_container layout,
 * keeping the list sorted by project full name whenever data is set. Each row shows an icon that
 * depends on whether the project's count is above zero, the project's short name, and a counter
 * that switches to an infinity symbol above a configured maximum.
 */
package com.teamdev.projects.widgets.sidebar.elements.subview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.sidebar.elements.ProjectSidebarElement;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for nestableCollapsibleListView, which contains {@link ProjectSidebarElement}
 *
 */
public class SubProjectsAdapter extends CollapsibleListViewAdapter {

	/**
	 * Orders projects by full name using String's natural, case-sensitive order.
	 */
	private static final Comparator<ProjectSidebarElement> PROJECT_COMPARATOR = new Comparator<ProjectSidebarElement>() {
		@Override
		public int compare(ProjectSidebarElement lhs, ProjectSidebarElement rhs) {
			return lhs.getProject().fullName.compareTo(rhs.getProject().fullName);
		}
	};

	private final int  counterMaxValue    = ResourceUtil.getInteger(R.integer.max_counter_displayed);
	private final String infinitySymbol    = ResourceUtil.getString(R.string.infinity);

	public SubProjectsAdapter(Context context, List<ProjectSidebarElement> data) {
		super(context, data);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.list_item_sidebar_container;
	}

	@Override
	protected CollapsibleListViewAdapter.ViewHolder getViewHolderFor(View itemView) {
		return new ViewHolder(itemView);
	}

	/**
	 * Also runs from the base constructor before this class's instance fields exist; it uses only
	 * the static comparator, so initial data is sorted too. The passed list is sorted in place.
	 */
	@Override
	public void updateData(List newData) {
		//Projects are kept sorted by full name.
		if (newData != null && newData.size() > 0) Collections.sort(newData, PROJECT_COMPARATOR);
		super.updateData(newData);
	}

	public class ViewHolder extends CollapsibleListViewAdapter.ViewHolder {
		private ImageView label;
		private TextView name;
		private TextView counter;

		public ViewHolder(final View itemView) {
			super(itemView);
			label = (ImageView) itemView.findViewById(R.id.sidebar_item_icon);
			name = (TextView) itemView.findViewById(R.id.drawer_item_text);
			counter = (TextView) itemView.findViewById(R.id.drawer_item_counter);
		}

		@Override
		protected void bind(int position) {
			// The highlight background is reapplied on each bind.
			getRootView().setBackgroundColor(ResourceUtil.getColor(R.color.grayHighlight));
			ProjectSidebarElement item = (ProjectSidebarElement) data.get(position);

			// A count above zero picks the filled icon; zero or below picks the empty one.
			label.setImageDrawable(ResourceUtil.getDrawable(item.getCount() > 0 ? R.drawable.selectable_project : R.drawable.selectable_empty_project));
			name.setText(item.getProject().shortName);

			if (item.getCount() != 0) {
				// A count equal to the maximum is still shown as digits; anything larger shows the
				// symbol.
				counter.setText(item.getCount() <= counterMaxValue ?
						String.valueOf(item.getCount()) : infinitySymbol);
				counter.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the counter's space in the layout.
				counter.setVisibility(View.INVISIBLE);
			}
		}
	}
}
