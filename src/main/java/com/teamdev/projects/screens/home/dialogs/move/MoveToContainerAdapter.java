/*
 * Drives the move-to dialog's list of target containers, where each row can expand into a nested
 * focus list backed by one FocusAdapter that all rows share. The selection is the pair
 * selectedContainerPosition and selectedFocus, kept here across rows, and positionOfOpenedItem
 * picks the single expanded row. fillWithData binds each row from that state, showing the chosen
 * focus label on the selected row while it is collapsed. A click in a nested list rewrites the
 * selection, rebinds all rows and reports to the SelectContainerCallback.
 */
package com.teamdev.projects.screens.home.dialogs.move;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.wire.api.FocusEnum;

import java.util.List;

public class MoveToContainerAdapter extends BaseAdapter {

    private final Context context;
    private final List<MoveToContainerDataHolder> containers;
    private final LayoutInflater layoutInflater;
    /**
     * Index into containers of the row that holds the current choice; if it matches no row, no
     * label is shown.
     */
    private int selectedContainerPosition;
    /**
     * Name of the chosen FocusEnum constant; it goes through FocusEnum.valueOf, so it must match a
     * constant name whenever some row is the selected one.
     */
    private String selectedFocus;
    /**
     * No row has position -1, so this value keeps every row collapsed.
     */
    public static final int CLOSED_LIST = -1;
    private int positionOfOpenedItem;
    private final MoveToContainerDialog.SelectContainerCallback callback;
    private FocusAdapter focusAdapter;

    public MoveToContainerAdapter(Context context, List<MoveToContainerDataHolder> containers, int selectedContainerPosition, String selectedFocus, MoveToContainerDialog.SelectContainerCallback callback) {
        this.context = context;
        this.containers = containers;
        layoutInflater = LayoutInflater.from(context);
        this.selectedContainerPosition = selectedContainerPosition;
        this.selectedFocus = selectedFocus;
        this.focusAdapter = new FocusAdapter(context);
        this.positionOfOpenedItem = CLOSED_LIST;
        this.callback = callback;
    }

    /**
     * Empties and refills the very list given to the constructor, so that caller's list changes
     * too; it does not notify the view, so a redraw needs notifyDataSetChanged.
     */
    public void addContainers(List<MoveToContainerDataHolder> containers, int selectedContainerPosition, String selectedFocus) {
        this.containers.clear();
        this.containers.addAll(containers);
        this.selectedContainerPosition = selectedContainerPosition;
        this.selectedFocus = selectedFocus;
    }

    @Override
    public int getCount() {
        return containers.size();
    }

    @Override
    public MoveToContainerDataHolder getItem(int position) {
        return containers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_move_to_group, parent, false);

            GroupViewHolder viewHolder = new GroupViewHolder(
                    (RelativeLayout) convertView.findViewById(R.id.container_body),
                    (ImageView) convertView.findViewById(R.id.groupIcon),
                    (TextView) convertView.findViewById(R.id.groupName),
                    (TextView) convertView.findViewById(R.id.selectedChild),
                    (ImageView) convertView.findViewById(R.id.groupExpandedIcon),
                    (RelativeLayout) convertView.findViewById(R.id.expandable_layout),
                    (ListView) convertView.findViewById(R.id.expandable_list),
                    convertView.findViewById(R.id.collapse_click_view));

            convertView.setTag(viewHolder);
        }

        fillWithData(convertView, position);
        return convertView;
    }

    private void fillWithData(View view, final int position) {
        final MoveToContainerDataHolder container = containers.get(position);
        final GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();
        // Copy of the group index for the click listener, whose own position parameter means the
        // focus row and shadows this one.
        final int containerPosition = position;

        viewHolder.containerIcon.setImageResource(container.getIcon());
        viewHolder.containerName.setText(container.getText());

        if (selectedContainerPosition == position) {
            viewHolder.selectedFocus.setVisibility(View.VISIBLE);
            viewHolder.selectedFocus.setText(FocusEnum.valueOf(selectedFocus).toString());
        } else {
            viewHolder.selectedFocus.setVisibility(View.GONE);
        }

        viewHolder.body.setBackgroundColor(context.getResources().getColor(R.color.white));

        // Every row's nested list uses the same FocusAdapter instance, whose items never change
        // after construction.
        viewHolder.expandableList.setAdapter(focusAdapter);

        viewHolder.expandableList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Focus rows follow FocusEnum order, so the constant's ordinal is its row position.
        if (position == selectedContainerPosition) {
            viewHolder.expandableList.setItemChecked(FocusEnum.valueOf(selectedFocus).ordinal(), true);
        }

        viewHolder.expandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position indexes FocusEnum.values(), matching FocusAdapter's row order,
                // while the group index comes from containerPosition.
                selectedFocus = FocusEnum.values()[position].toString();
                selectedContainerPosition = containerPosition;
                // Rebinds all rows so that the summary label moves to the new container, then
                // checks the clicked row again in this list.
                notifyDataSetChanged();
                viewHolder.expandableList.setItemChecked(position, true);
                // Only the expanded row's list is visible and clickable, so positionOfOpenedItem
                // equals containerPosition here.
                callback.select(positionOfOpenedItem);
            }
        });

        ViewGroup.LayoutParams layoutParams = viewHolder.expandableList.getLayoutParams();
        // Sizes the nested list to hold every focus row; for example, five rows of the one-line
        // height give five times that height, so the list never scrolls on its own.
        layoutParams.height = (int) context.getResources().getDimension(R.dimen.one_line_list_height) * viewHolder.expandableList.getCount();
        viewHolder.expandableList.setLayoutParams(layoutParams);

        // Runs after the summary label was set, so an expanded row hides that label even when it
        // is the selected container.
        if (positionOfOpenedItem == position) {
            viewHolder.collapseClickView.setVisibility(View.VISIBLE);
            viewHolder.expandableLayout.setVisibility(View.VISIBLE);
            viewHolder.selectedFocus.setVisibility(View.GONE);
        } else {
            viewHolder.collapseClickView.setVisibility(View.GONE);
            viewHolder.expandableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the index; rows change only when the list rebinds, and CLOSED_LIST collapses all
     * of them.
     */
    public void setPositionOfOpenedItem(int positionOfOpenedItem) {
        this.positionOfOpenedItem = positionOfOpenedItem;
    }

    /**
     * Together with getSelectedFocus, reports the choice as last set by the constructor,
     * addContainers or a focus click.
     */
    public int getSelectedContainerPosition() {
        return selectedContainerPosition;
    }

    public String getSelectedFocus() {
        return selectedFocus;
    }

    /**
     * Holds a row's views so that lookups run once per inflated row; the getters expose the views
     * that expand and collapse.
     */
    public static class GroupViewHolder {
        private final RelativeLayout body;
        private final ImageView containerIcon;
        private final TextView containerName;
        private final TextView selectedFocus;
        private final ImageView expandedIcon;
        private final RelativeLayout expandableLayout;
        private final ListView expandableList;
        private final View collapseClickView;

        public GroupViewHolder(RelativeLayout body, ImageView containerIcon, TextView containerName, TextView selectedFocus, ImageView expandedIcon, RelativeLayout expandableLayout, ListView expandableList, View collapseClickView) {
            this.body = body;
            this.containerIcon = containerIcon;
            this.containerName = containerName;
            this.selectedFocus = selectedFocus;
            this.expandedIcon = expandedIcon;
            this.expandableLayout = expandableLayout;
            this.expandableList = expandableList;
            this.collapseClickView = collapseClickView;
        }

        public TextView getSelectedFocus() {
            return selectedFocus;
        }

        public ImageView getExpandedIcon() {
            return expandedIcon;
        }

        public RelativeLayout getExpandableLayout() {
            return expandableLayout;
        }

        public View getCollapseClickView() {
            return collapseClickView;
        }
    }
}
