/*
 * Shows a fixed text as a section header in the task action list. prepare inflates the header
 * layout and stores a holder as the view's tag, and display fills in the text from that holder.
 * The row reports the HEADER view type and is disabled, so it takes no taps.
 */
package com.teamdev.projects.screens.home.fragments.task.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;

public class DialogHeaderElement implements ViewElement {

    private final String text;

    public DialogHeaderElement(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public View prepare(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_task_action_header, null);
        ViewHolder viewHolder = new ViewHolder((TextView) view.findViewById(R.id.header_text));
        // display casts this tag back to ViewHolder, so display only works on views that came from
        // prepare.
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
        return false;
    }

    @Override
    public int getItemViewType() {
        // Uses the HEADER ordinal so a header view is told apart from rows that report ITEM.
        return ViewElementType.HEADER.ordinal();
    }

    private static class ViewHolder {
        private final TextView title;

        public ViewHolder(TextView title) {
            this.title = title;
        }
    }
}
