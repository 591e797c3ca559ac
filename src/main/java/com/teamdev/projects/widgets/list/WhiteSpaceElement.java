/*
 * A non-selectable spacer row that inflates whatever layout id it was built with, such as
 * WIDTH_EIGHT, and changes nothing in display. Every instance reports the WHITE_SPACE ordinal, 4,
 * whatever layout it holds, so spacers of different heights share one view type.
 */
package com.teamdev.projects.widgets.list;

import android.view.LayoutInflater;
import android.view.View;

import com.teamdev.projects.R;

/**
 * View element for a white space item.
 *
 */
public class WhiteSpaceElement implements ViewElement {

    public static final int WIDTH_EIGHT = R.layout.list_item_whitespace_8;

    private final int layout;

    public WhiteSpaceElement(int layout) {
        this.layout = layout;
    }

    @Override
    public View prepare(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(layout, null);
    }

    @Override
    public void display(View view) {
        // do nothing
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return ViewElementType.WHITE_SPACE.ordinal();
    }
}
