/*
 * A non-selectable divider row: prepare inflates the divider layout, display leaves it untouched,
 * and its view type is the DIVIDER ordinal, 3 in the current enum order, so reordering
 * ViewElementType changes it.
 */
package com.teamdev.projects.widgets.list;

import android.view.LayoutInflater;
import android.view.View;

import com.teamdev.projects.R;

/**
 * View element for a divider list item.
 *
 */
public class DividerElement implements ViewElement {

    @Override
    public View prepare(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.list_item_divider, null);
        return view;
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
        return ViewElementType.DIVIDER.ordinal();
    }
}
