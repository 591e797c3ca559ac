package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarSettingsElement;

/**
 * The {@code SidebarSettingViewHolder} represents the sidebar setting item
 */
public class SidebarSettingViewHolder extends AbstractSidebarViewHolder {

    /**
     * All three views are assigned in init and stay null until then.
     */
    private TextView textView;
    private RelativeLayout container;
    private ImageView icon;

    /**
     * Initializes the view holder
     *
     * @param onClickListener a listener which is called on item click
     */
    public SidebarSettingViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    /**
     * @return the {@link #textView} field
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * @return the {@link #container} field
     */
    public RelativeLayout getContainer() {
        return container;
    }

    /**
     * @return the {@link #icon} field
     */
    public ImageView getIcon() {
        return icon;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View init(LayoutInflater inflater) {
        final View v = inflater.inflate(R.layout.list_item_sidebar_setting, null);
        textView = (TextView) v.findViewById(R.id.drawer_item_text);
        container = (RelativeLayout) v.findViewById(R.id.drawer_item_container);
        icon = (ImageView) v.findViewById(R.id.drawer_item_icon);
        v.setTag(this);
        return v;
    }

    /**
     * Loads the setting data into the view
     *
     * @param element an element which is represented by the {@code View}
     * @param position a position of the element in the adapter
     */
    @Override
    public void bindData(View v, AbstractSidebarElement element, int position) {
        final SidebarSettingsElement setting = (SidebarSettingsElement) element;
        getTextView().setText(setting.getSidebarText());
        // The action is stored as the container's tag so the click listener can read it from the
        // clicked view.
        getContainer().setTag(setting.getAction());
        // The listener is bound to the container, not to the row view passed in.
        getContainer().setOnClickListener(onClickListener);
        // Visibility is set on every bind so a reused row always shows its icon.
        getIcon().setVisibility(View.VISIBLE);
        getIcon().setImageDrawable(v.getContext().getResources().getDrawable(setting.getDrawable()));
    }
}
