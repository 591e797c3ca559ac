/*
 * Caches the header row's text view, found once by the header_text id, so HeaderElement can set
 * the container name on it. It reports the HEADER ordinal as its view type.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;

public class HeaderViewHolder extends ViewHolder {
    private final TextView projectNameText;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        projectNameText = itemView.findViewById(R.id.header_text);
    }

    @Override
    public int getViewType() {
        return ViewElements.HEADER.ordinal();
    }

    public TextView getProjectNameText() {
        return projectNameText;
    }
}
