/*
 * Shows a text label as a tappable list row and forwards its execute call to the
 * TaskActionDialogEvent given at construction. prepare inflates the row and stores a holder for
 * its text view as the view's tag. display later reads that tag to set the text, so display only
 * works on a view that prepare made.
 */
package com.teamdev.projects.screens.home.fragments.task.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.list.ViewElement;

public class DialogElement implements ViewElement, TaskActionDialogEvent {

    private final String text;
    private final TaskActionDialogEvent taskActionDialogEvent;

    public DialogElement(String text, TaskActionDialogEvent taskActionDialogEvent) {
        this.text = text;
        this.taskActionDialogEvent = taskActionDialogEvent;
    }

    public String getText() {
        return text;
    }

    @Override
    public View prepare(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_task_action, null);
        ViewHolder viewHolder = new ViewHolder((TextView) view.findViewById(R.id.action_text));
        // display casts this tag back to ViewHolder, so it has to be set before display is called.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void display(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.title.setText(getText());
    }

    @Override
    public boolean isEnabled() {
        // Enabled so the list can deliver a tap to this row, which ends in execute.
        return true;
    }

    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public void execute() {
        // There is no null check here, so the wrapped event must be non-null whenever execute
        // runs.
        taskActionDialogEvent.execute();
    }

    private static class ViewHolder {
        private final TextView title;

        public ViewHolder(TextView title) {
            this.title = title;
        }
    }
}
