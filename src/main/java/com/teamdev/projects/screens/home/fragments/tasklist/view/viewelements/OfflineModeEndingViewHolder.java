/*
 * Holds the offline ending row's root view and its refresh text view, found once by the refresh
 * id. It reports the OFFLINE_MODE_ENDING ordinal.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;

public class OfflineModeEndingViewHolder extends ViewHolder {
    private final View root;
    private final TextView refresh;

    public OfflineModeEndingViewHolder(View itemView) {
        super(itemView);
        // The root is kept as given, with no cast, so any root view type works.
        root = itemView;
        refresh = itemView.findViewById(R.id.refresh);
    }

    @Override
    public int getViewType() {
        return ViewElements.OFFLINE_MODE_ENDING.ordinal();
    }

    public View getRoot() {
        return root;
    }

    public TextView getRefresh() {
        return refresh;
    }
}
