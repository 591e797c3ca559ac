/*
 * Shows a create-container row: its text and icon come from the element, and a click on the layout
 * sends SidebarAction.CREATE_CONTAINER through the shared listener.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.sidebar.SidebarAction;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarAddContainerElement;

public class SidebarAddContainerViewHolder extends AbstractSidebarViewHolder {
    private RelativeLayout layout;
    private TextView text;
    private ImageView icon;

    public SidebarAddContainerViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public TextView getText() {
        return text;
    }

    public ImageView getIcon() {
        return icon;
    }

    @Override
    public View init(LayoutInflater inflater) {
        final View v = inflater.inflate(R.layout.list_item_sidebar_add_container, null);
        layout = (RelativeLayout) v.findViewById(R.id.sidebar_item_layout);
        text = (TextView) v.findViewById(R.id.sidebar_item_text);
        icon = (ImageView) v.findViewById(R.id.sidebar_item_icon);
        v.setTag(this);
        return v;
    }

    @Override
    public void bindData(View v, AbstractSidebarElement element, int position) {
        // Reads the holder back from the row tag; when the adapter calls this method, the tag is
        // this same holder.
        final SidebarAddContainerViewHolder viewHolder = (SidebarAddContainerViewHolder) v.getTag();
        final SidebarAddContainerElement addContainer = ((SidebarAddContainerElement) element);
        viewHolder.getText().setText(addContainer.getSidebarText());
        // The element supplies a drawable resource id, which is resolved against the row's own
        // context.
        viewHolder.getIcon().setImageDrawable(v.getContext().getResources()
                .getDrawable(addContainer.getDrawable()));
        // The action is fixed rather than taken from the element, so every row of this kind
        // triggers container creation.
        viewHolder.getLayout().setTag(SidebarAction.CREATE_CONTAINER);
        viewHolder.getLayout().setOnClickListener(onClickListener);
    }
}
