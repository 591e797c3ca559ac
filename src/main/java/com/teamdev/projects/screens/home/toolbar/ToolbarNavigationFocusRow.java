/*
 * Shows one list row with a tappable cell for each FocusEnum value, each cell carrying an icon,
 * the focus name and an open-task count. prepare inflates the row, adds an equal-width cell per
 * focus, tags each cell with its focus and the row with the list of view holders, and highlights
 * the selected focus. display later reads that list back and fills the cells by index. A tap marks
 * the cell activated and hands the cell's focus to the ChangeNavigationFocusAction.
 */
package com.teamdev.projects.screens.home.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.screens.home.fragments.task.elements.TaskActionDialogEvent;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;
import com.teamdev.projects.wire.api.FocusEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToolbarNavigationFocusRow implements ViewElement, TaskActionDialogEvent {

    /**
     * Read by display, which unboxes counters.get(focus), so every focus needs an entry or display
     * throws.
     */
    private final Map<FocusEnum, Integer> counters;
    private final ChangeNavigationFocusAction action;
    private final FocusEnum selected;

    public ToolbarNavigationFocusRow(ChangeNavigationFocusAction action,
                                     Map<FocusEnum, Integer> counters, FocusEnum selected) {
        this.counters = counters;
        this.action = action;
        this.selected = selected;
    }


    /**
     * One listener serves all cells; the focus comes from the tag set in prepare.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cell is activated before the callback, which may close the dialog.
            v.setActivated(true);
            action.changeFocusTo((FocusEnum) v.getTag());
        }
    };

    /**
     * Prepares the view to get displayed.
     *
     * @param inflater the instance {@link LayoutInflater} to inflate the view.
     * @return the inflated {@link View}.
     */
    @Override
    public View prepare(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_toolbar_navigation_focus_icon_row, null);

        List<ViewHolder> focusesView = new ArrayList<>();

        LinearLayout row = (LinearLayout) view.findViewById(R.id.focus_row);
        for (FocusEnum focus : FocusEnum.values()) {

            View focusView = inflater.inflate(R.layout.list_item_toolbar_navigation_focus_icon, null);
            // Zero width with weight 1 makes the cells share the row equally, e.g. five cells each
            // take a fifth.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

            ViewHolder viewHolder = new ViewHolder(
                    (ImageView) focusView.findViewById(R.id.focus_icon),
                    (TextView) focusView.findViewById(R.id.focus_title),
                    (TextView) focusView.findViewById(R.id.custom_toolbar_counter),
                    focusView.findViewById(R.id.focus_highlighter)
            );

            focusesView.add(viewHolder);

            row.addView(focusView, params);


            focusView.setOnClickListener(onClickListener);
            // Read back by onClickListener to know which focus was tapped.
            focusView.setTag(focus);

            // Only the selected cell is activated and gets the accent-colored highlighter.
            if (selected == focus) {
                focusView.setActivated(true);
                viewHolder.highlighter.setBackgroundColor(ResourceUtil.getColor(R.color.accent));
            }
        }

        // The holders are stored in FocusEnum.values() order, which display relies on.
        view.setTag(focusesView);

        return view;
    }

    /**
     * Bind the view elements to the data.
     *
     * @param view the view to display.
     */
    @Override
    public void display(View view) {
        List<ViewHolder> focusesView = (List<ViewHolder>) view.getTag();

        for (int i = 0; i < focusesView.size(); i++) {
            ViewHolder viewHolder = focusesView.get(i);
            // Index i matches values()[i] because prepare added one holder per value in that
            // order.
            FocusEnum focus = FocusEnum.values()[i];
            viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(getIcon(focus)));
            String focusName = focus.name();

            // The title is the raw constant name, e.g. "INBOX", not a string resource.
            viewHolder.title.setText(focusName);

            int counter = counters.get(focus);

            // A zero count hides the badge but keeps its space, a count above
            // max_counter_displayed shows the infinity string, e.g. 150 when the limit is 99, and
            // others show the number.
            if (counter == 0) {
                viewHolder.counter.setVisibility(View.INVISIBLE);
            } else if (counter <= ResourceUtil.getInteger(R.integer.max_counter_displayed)) {
                viewHolder.counter.setText(String.valueOf(counter));
            } else {
                viewHolder.counter.setText(
                        ResourceUtil.getString(R.string.infinity));
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // The row reports itself disabled, so the list ignores taps on it and only the cell
        // listeners react.
        return false;
    }

    @Override
    public int getItemViewType() {
        return ViewElementType.ITEM.ordinal();
    }

    /**
     * Maps each focus to its drawable and returns -1 for any focus without a case.
     */
    private int getIcon(FocusEnum focus) {
        switch (focus) {

            case INBOX:
                return R.drawable.sidebar_focus_inbox;
            case TODAY:
                return R.drawable.sidebar_focus_today;
            case NEXT:
                return R.drawable.sidebar_focus_next;
            case SOMEDAY:
                return R.drawable.sidebar_focus_someday;
            case SCHEDULED:
                return R.drawable.sidebar_focus_scheduled;
            default:
                return -1;
        }
    }

    @Override
    public void execute() {
        //Nothing to do here
    }

    /**
     * Holds a cell's child views so display need not look them up again.
     */
    private static class ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final TextView counter;
        private final View highlighter;

        public ViewHolder(ImageView icon, TextView title, TextView counter, View highlighter) {
            this.icon = icon;
            this.title = title;
            this.counter = counter;
            this.highlighter = highlighter;
        }
    }

    /**
     * Define an action to change the current task list focus.
     */
    public interface ChangeNavigationFocusAction {

        /**
         * Change the focus of the current task list.
         *
         * @param focus The new focus.
         */
        void changeFocusTo(FocusEnum focus);
    }
}
