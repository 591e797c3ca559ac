/*
 * Renders one disabled date header row in the recent activity list. prepare inflates the row and
 * keeps its day TextView as the view's tag, so display can get it back with getTag and fill in the
 * formatted date without searching the layout again.
 */
package com.teamdev.projects.screens.home.fragments.task.view.recentactivity.viewelements;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;
import com.teamdev.projects.wire.api.OffsetDateMessage;

/**
 * Header view element for recent activity list holds date view.
 */
public class RecentActivityHeaderViewElement implements ViewElement {

    private final OffsetDateMessage date;

    public RecentActivityHeaderViewElement(OffsetDateMessage date) {
        this.date = date;
    }

    @Override
    public View prepare(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_recent_activity_header, null);
        view.setTag(view.findViewById(R.id.recent_activity_day));
        return view;
    }

    @Override
    public void display(View view) {
        // The cast holds only for a view built by prepare, whose tag is the day TextView.
        TextView time = (TextView) view.getTag();
        time.setText(DateTimeUtil.getDisplayableDate(this.date));
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return ViewElementType.HEADER.ordinal();
    }
}
