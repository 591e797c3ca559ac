/*
 * List row heading one day of work history. It shows the day's date and a running total of the
 * time logged that day. The adapter adds to the total when it builds rows and subtracts from it on
 * deletion. The adapter removes the header once isEmpty reports true.
 */
package com.teamdev.projects.screens.home.dialogs.workhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.widgets.list.ViewElement;

public class WorkHistoryHeaderElement implements ViewElement {
    private final String date;
    private final long timestamp;
    /**
     * Starts at 0 and changes only through increaseLoggedTime and decreaseLoggedTime.
     */
    private long loggedTime;

    public WorkHistoryHeaderElement(long timestamp) {
        // The stored timestamp is reduced to a day stamp so the adapter can use it as a map key.
        // The displayed date is formatted from the raw value.
        this.timestamp = DateTimeUtil.getDayStamp(timestamp);
        this.date = DateTimeUtil.getDisplayableDate(timestamp);
    }

    public void increaseLoggedTime(long loggedTime) {
        this.loggedTime += loggedTime;
    }

    public void decreaseLoggedTime(long loggedTime) {
        this.loggedTime -= loggedTime;
    }

    @Override
    public View prepare(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.list_item_work_history_header, null);
        v.setTag(new ViewHolder(v));
        return v;
    }

    @Override
    public void display(View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.day.setText(date);
        vh.loggedTime.setText(UnitDisplayConverter.convertEstimate(loggedTime));
    }

    @Override
    public boolean isEnabled() {
        // Headers are never clickable.
        return false;
    }

    @Override
    public int getItemViewType() {
        // -1 keeps headers distinct from the record types 0 and -2.
        return -1;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEmpty() {
        // True once the total falls below 1, for example reaching 0 after the day's only record is
        // removed.
        return loggedTime < 1;
    }

    private class ViewHolder {
        public final TextView day, loggedTime;

        public ViewHolder(View v) {
            day = (TextView) v.findViewById(R.id.day);
            loggedTime = (TextView) v.findViewById(R.id.logged_time);
        }
    }
}
