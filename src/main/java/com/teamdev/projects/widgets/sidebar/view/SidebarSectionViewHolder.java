package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;

/**
 * The {@code SidebarSectionViewHolder} represents the left drawer section
 */
public class SidebarSectionViewHolder extends AbstractSidebarViewHolder {

    /**
     * Assigned in init, and null until init has run.
     */
    private TextView caption;

    /**
     * Initializes the view holder
     *
     * @param onClickListener a listener which is called on item click
     */
    public SidebarSectionViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    /**
     * @return the {@link #caption} field
     */
    public TextView getCaption() {
        return caption;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View init(LayoutInflater inflater) {
        final View v = inflater.inflate(R.layout.list_item_sidebar_section, null);
        // The caption is looked up once here and reused on every bind.
        caption = (TextView) v.findViewById(R.id.drawer_separator_text);
        v.setTag(this);
        return v;
    }

    /**
     * Loads the section data into the view
     *
     * @param element an element which is represented by the {@code View}
     * @param position a position of the element in the adapter
     */
    @Override
    public void bindData(View v, AbstractSidebarElement element, int position) {
        // Requires init to have run first, since caption is only set there.
        getCaption().setText(element.getSidebarText());
    }
}
