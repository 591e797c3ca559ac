/*
 * Turns a list of recent-activity events into list rows. It inserts a date header before the first
 * event and before each event whose day differs from the previous event's, then one item element
 * per event. getView inflates a row through the element's prepare only when no recycled view is
 * given, then binds it with display. A click listener keeps at most one item selected by position.
 * A single progress-bar element can be appended at the end while more events load.
 */
package com.teamdev.projects.screens.home.fragments.task.view.recentactivity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.teamdev.projects.R;
import com.teamdev.projects.screens.home.fragments.task.view.recentactivity.viewelements.RecentActivityHeaderViewElement;
import com.teamdev.projects.screens.home.fragments.task.view.recentactivity.viewelements.RecentActivityItemViewElement;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.widgets.list.ProgressBarViewElement;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityAdapter extends ArrayAdapter<ViewElement> {

    private static final int LAYOUT = R.layout.list_item_recent_activity;
    /**
     * This is the same list handed to the ArrayAdapter constructor, so it is changed in place and
     * never reassigned.
     */
    private final List<ViewElement> elements;
    private final Context context;
    /**
     * A single instance, so removing it before adding keeps at most one progress bar, always in
     * last position.
     */
    private final ProgressBarViewElement progressBar = new ProgressBarViewElement();
    /**
     * Position of the selected item in elements, or INVALID_POSITION when none is selected.
     */
    private int selection = AdapterView.INVALID_POSITION;
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For example, with 3 selected, a click on 5 deselects 3 and selects 5, and a second
            // click on 5 returns to none. The casts require the position to hold a
            // RecentActivityItemViewElement, and isEnabled decides which rows can be clicked.
            if (selection == position) {
                ((RecentActivityItemViewElement) elements.get(selection)).setSelected(false);
                selection = AdapterView.INVALID_POSITION;
            } else {
                if (selection != AdapterView.INVALID_POSITION) {
                    ((RecentActivityItemViewElement) elements.get(selection)).setSelected(false);
                }
                selection = position;
                ((RecentActivityItemViewElement) elements.get(selection)).setSelected(true);
            }
            // Redraws the rows so their new selected flags are shown.
            notifyDataSetChanged();
        }
    };

    /**
     * Private; instances come from newInstance, which converts the events first.
     */
    private RecentActivityAdapter(Context context, List<ViewElement> elements) {
        super(context, LAYOUT, elements);
        this.context = context;
        this.elements = elements;
    }

    public static RecentActivityAdapter newInstance(Context context, List<RecentActivityEventMessage> events) {
        return new RecentActivityAdapter(context, convertEvents(events));
    }

    /**
     * The old selection index is dropped because positions now refer to new elements. The list
     * does not notify the adapter itself, so rows change only when notifyDataSetChanged next runs,
     * for example from showProgressBar or hideProgressBar.
     */
    public void updateElements(List<RecentActivityEventMessage> events) {
        elements.clear();
        elements.addAll(convertEvents(events));
        selection = AdapterView.INVALID_POSITION;
    }

    public void showProgressBar() {
        elements.remove(progressBar);
        elements.add(progressBar);
        notifyDataSetChanged();
    }

    public void hideProgressBar() {
        elements.remove(progressBar);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewElement element = elements.get(position);
        // A recycled convertView is bound as it is; this relies on getItemViewType, which makes
        // sure the recycled view was prepared by an element of the same type.
        if (convertView == null) {
            // The context must be an Activity, or this cast throws a ClassCastException.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = element.prepare(inflater);
        }
        element.display(convertView);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Every element's getItemViewType must fall in the range from 0 to this count minus 1.
        return ViewElementType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return elements.get(position).getItemViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        return elements.get(position).isEnabled();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    private static List<ViewElement> convertEvents(List<RecentActivityEventMessage> events) {
        List<ViewElement> viewElements = new ArrayList<>();
        // An empty event list gives an empty element list with no header.
        if (events.size() != 0) {
            viewElements.add(0, new RecentActivityHeaderViewElement(DateTimeUtil.getDate(events.get(0).metadata.timestamp)));
            viewElements.add(new RecentActivityItemViewElement(events.get(0)));
            for (int i = 1; i < events.size(); i++) {
                // Only neighbouring events are compared. For days A, A, B the result is header A,
                // item, item, header B, item; for days A, B, A, day A gets two headers.
                if (!DateTimeUtil.isSameDay(
                        events.get(i).metadata.timestamp,
                        events.get(i - 1).metadata.timestamp)) {
                    viewElements.add(new RecentActivityHeaderViewElement(
                            DateTimeUtil.getDate(events.get(i).metadata.timestamp)));
                }
                viewElements.add(new RecentActivityItemViewElement(events.get(i)));
            }
        }
        return viewElements;
    }
}
