/*
 * A non-selectable loading row that inflates the common progress bar layout and changes nothing in
 * display; its view type is the PROGRESS_BAR ordinal, which is 2 in the current enum order, so
 * reordering ViewElementType changes it.
 */
package com.teamdev.projects.widgets.list;

import android.view.LayoutInflater;
import android.view.View;

import com.teamdev.projects.R;

/**
 * View element for a common progress bar list item.
 *
 */
public class ProgressBarViewElement implements ViewElement {

    @Override
    public View prepare(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.list_item_common_progress_bar, null);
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
        return ViewElementType.PROGRESS_BAR.ordinal();
    }
}
