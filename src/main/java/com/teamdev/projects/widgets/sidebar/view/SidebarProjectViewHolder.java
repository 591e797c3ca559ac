package com.teamdev.projects.widgets.sidebar.view;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.util.FontUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.ContainerSidebarElement;

/**
 * The {@code SidebarProjectViewHolder} represents the sidebar container
 */
public class SidebarProjectViewHolder extends SidebarContainerViewHolder {

    private ColorStateList defaultTextColors;
    private Typeface defaultTypeface;

    /**
     * Initializes the view holder
     *
     * @param onClickListener a listener which is called on view click
     */
    public SidebarProjectViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    /**
     * Loads the container data into the view and prepares the container for display
     *
     * @param element an element which is represented by the {@code View}
     */
    @Override
    public void bindData(View v, AbstractSidebarElement element, final int position) {
        ContainerSidebarElement container = (ContainerSidebarElement) element;

        if (defaultTextColors == null) {
            defaultTextColors = getTextView().getTextColors();
            defaultTypeface = getTextView().getTypeface();
        }

        // Containers that are not shared get their own text color and typeface; shared ones get the defaults.
        if (!container.isShared()) {
            getTextView().setTextColor(ResourceUtil.getColor(R.color.secondaryText));
        } else {
            getTextView().setTextColor(defaultTextColors);
            getTextView().setTypeface(defaultTypeface);
        }

        int count = container.getCount();

        if (!container.isShared()) {
            FontUtil.setTypeface(getTextView(), true, true, false);
        }

        getTextView().setText(container.getSidebarText());

        // INVISIBLE rather than GONE keeps the counter's space, so the text does not shift.
        if (count == 0) {
            getCounterTextView().setVisibility(View.INVISIBLE);
        } else {
            getCounterTextView().setVisibility(View.VISIBLE);
            String infinitySymbol = ResourceUtil.getString(R.string.infinity);
            String counter = String.valueOf(count);
            int maxCounter = ResourceUtil.getInteger(R.integer.max_counter_displayed);
            // Counts above max_counter_displayed show the infinity symbol. If the limit were 99, a
            // count of 100 would show the symbol and 99 would show "99".
            if (count > maxCounter) {
                counter = infinitySymbol;
            }
            getCounterTextView().setText(counter);
        }

        getImageView().setVisibility(View.VISIBLE);
        getImageView().setImageDrawable(ResourceUtil.getDrawable(element.getDrawable()));

        // Containers with a container id get the yellow highlight. The rest use the selectable
        // background.
        if (container.getContainerId()!=null){
            getContainer().setBackgroundColor(ResourceUtil.getColor(R.color.yellowHighlight));
        }else{
            getContainer().setBackgroundResource(R.drawable.sidebar_container_selectable_background_color);
        }
    }

}
