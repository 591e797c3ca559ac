/*
 * Builds one list row holding a horizontal strip of buttons, one for each DialogAction in the
 * given list, each showing that action's icon and title. A tap on a button reads the DialogAction
 * stored as that button's tag and runs its event. Because the buttons handle taps themselves, the
 * row is disabled as a list item, and its own display and execute do nothing. All the views are
 * built in prepare, which reads the actions list as it was passed in.
 */
package com.teamdev.projects.screens.home.fragments.task.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;

import java.util.ArrayList;
import java.util.List;

public class DialogActionRow implements ViewElement, TaskActionDialogEvent {

    /**
     * The order of this list is the left-to-right order of the buttons; an empty list gives a row
     * with no buttons.
     */
    private final List<DialogAction> actions;

    /**
     * One listener is shared by every button in the row. It finds out which action to run from the
     * tapped view's tag, so each button's tag must stay its DialogAction.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((DialogAction) v.getTag()).getEvent().execute();
        }
    };

    public DialogActionRow(List<DialogAction> actions) {
        this.actions = actions;
    }

    @Override
    public View prepare(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_task_action_icon_row, null);
        List<ViewHolder> focuses = new ArrayList<>();
        LinearLayout row = (LinearLayout) view.findViewById(R.id.action_row);
        for (DialogAction action : actions) {
            View actionView = inflater.inflate(R.layout.list_item_task_action_icon, null);
            // Zero width with weight 1 gives every button an equal share of the row; with three
            // actions, for example, each takes a third of the width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F);
            ViewHolder viewHolder = new ViewHolder(
                    (ImageView) actionView.findViewById(R.id.action_icon),
                    (TextView) actionView.findViewById(R.id.action_title)
            );
            viewHolder.icon.setImageDrawable(ResourceUtil.getDrawable(action.getIcon()));
            viewHolder.title.setText(action.getTitle());
            row.addView(actionView, params);
            actionView.setOnClickListener(onClickListener);
            // The shared listener reads this tag when a tap happens, so each button is tied to its
            // own action even though they all share one listener.
            actionView.setTag(action);
            actionView.setClickable(true);
        }

        view.setTag(focuses);
        return view;
    }

    @Override
    public void display(View view) {

    }

    @Override
    public boolean isEnabled() {
        // False so the list does not treat the whole row as one tappable item; taps go to the
        // individual buttons instead.
        return false;
    }

    @Override
    public int getItemViewType() {
        return ViewElementType.ITEM.ordinal();
    }

    @Override
    public void execute() {

    }

    private static class ViewHolder {
        private final ImageView icon;
        private final TextView title;

        public ViewHolder(ImageView icon, TextView title) {
            this.icon = icon;
            this.title = title;
        }
    }
}
