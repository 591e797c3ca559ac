/*
 * Builds one list row with a button for every FocusEnum constant, in declaration order, so a
 * task's focus can be changed from the dialog. The focus passed as selected is drawn bold,
 * highlighted and made unclickable, and SCHEDULED is always greyed out and unclickable. A tap
 * marks the tapped view as activated and passes its FocusEnum, kept as the view's tag, to the
 * ChangeTaskFocusAction. The row itself is disabled as a list item, and its display and execute do
 * nothing.
 */
package com.teamdev.projects.screens.home.fragments.task.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.FontUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;
import com.teamdev.projects.wire.api.FocusEnum;

import java.util.ArrayList;
import java.util.List;

public class DialogFocusRow implements ViewElement, TaskActionDialogEvent {
    /**
     * If this is null, no button matches it, so none gets the selected styling.
     */
    private final FocusEnum selected;
    private final ChangeTaskFocusAction action;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the tapped view is activated; the button that was drawn as selected keeps the
            // state prepare gave it.
            v.setActivated(true);
            action.changeFocusTo((FocusEnum) v.getTag());
        }
    };

    public DialogFocusRow(ChangeTaskFocusAction action, FocusEnum selected) {
        this.selected = selected;
        this.action = action;
    }

    @Override
    public View prepare(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_task_action_focus_icon_row, null);
        List<ViewHolder> focuses = new ArrayList<>();
        LinearLayout row = (LinearLayout) view.findViewById(R.id.focus_row);
        for (FocusEnum focus : FocusEnum.values()) {
            View focusView = inflater.inflate(R.layout.list_item_task_action_focus_icon, null);
            // Zero width with weight 1 shares the row equally; with five constants, for example,
            // each button gets a fifth of the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F);
            ViewHolder viewHolder = new ViewHolder(
                    (ImageView) focusView.findViewById(R.id.focus_icon),
                    (TextView) focusView.findViewById(R.id.focus_title),
                    focusView.findViewById(R.id.highlighter)
            );
            viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(getIcon(focus)));
            // The title is the constant's declared name, not a translated label.
            viewHolder.title.setText(focus.name());
            focuses.add(viewHolder);
            row.addView(focusView, params);
            // This is set before the selected and SCHEDULED checks below. On Android,
            // setOnClickListener makes a view clickable again, so those checks have to turn
            // clickability off after it.
            focusView.setOnClickListener(onClickListener);
            focusView.setTag(focus);
            // A reference comparison is enough here, because each enum constant exists only once.
            if (selected == focus) {
                FontUtil.setTypefaceBold(viewHolder.title);
                viewHolder.highlighter.setActivated(true);
                viewHolder.icon.setActivated(true);
                viewHolder.title.setActivated(true);
                focusView.setBackgroundColor(ResourceUtil.getColor(R.color.grayHighlight));
                // The selected title also uses the disabled colour, to show it cannot be picked
                // again.
                viewHolder.title.setTextColor(ResourceUtil.getColor(R.color.disabled));
                focusView.setClickable(false);
            }

            // The scheduled focus can't be picked from this row
            if (focus == FocusEnum.SCHEDULED) {
                viewHolder.title.setTextColor(ResourceUtil.getColor(R.color.disabled));
                // Both the listener and clickability are removed. If SCHEDULED is also the
                // selected focus, it gets the selected look first and then this disabled state.
                focusView.setOnClickListener(null);
                focusView.setClickable(false);
            }
        }

        // The tag holds the holders of every button, in the same order as FocusEnum.values().
        view.setTag(focuses);
        return view;
    }

    @Override
    public void display(View view) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getItemViewType() {
        return ViewElementType.ITEM.ordinal();
    }

    /**
     * Maps each constant to its drawable. A constant not named in the switch gets -1, which
     * prepare then passes to ResourceUtil.getDrawable.
     */
    private int getIcon(FocusEnum focus) {
        int icon;
        switch (focus) {
            case INBOX:
                icon = R.drawable.task_action_focus_inbox;
                break;
            case TODAY:
                icon = R.drawable.task_action_focus_today;
                break;
            case NEXT:
                icon = R.drawable.task_action_focus_next;
                break;
            case SOMEDAY:
                icon = R.drawable.task_action_focus_someday;
                break;
            case SCHEDULED:
                icon = R.drawable.task_action_focus_scheduled;
                break;
            default:
                icon = -1;
        }
        return icon;
    }

    @Override
    public void execute() {

    }

    private static class ViewHolder {
        private final ImageView icon;
        private final TextView title;
        private final View highlighter;

        public ViewHolder(ImageView icon, TextView title, View highlighter) {
            this.icon = icon;
            this.title = title;
            this.highlighter = highlighter;
        }
    }

    /**
     * Receives the chosen focus. The row does not restyle itself after the call, so the caller
     * decides how the new focus is shown.
     */
    public interface ChangeTaskFocusAction {
        void changeFocusTo(FocusEnum focus);
    }
}
