/*
 * Renders a task's scheduled date and due date into a TaskDetailsDateViewHolder and holds no state
 * of its own. displayDate either hides the section or runs setLayoutsOrientation and then setText.
 * setLayoutsOrientation picks which halves are visible, their orientation and font size, and the
 * overdue styling. setText fills in the headers and the formatted dates. Independently of the
 * dates, the due-date area is made clickable with the supplied listener only for OPEN tasks.
 */
package com.teamdev.projects.screens.home.fragments.task.view.overview;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.Date;

public class TaskDetailsDateViewPresenter {

    public void displayDate(TaskMessage task,
                            TaskDetailsDateViewHolder dateViewHolder,
                            View.OnClickListener stateClickListener) {
        // When both dates are null only the outer layout is hidden; the inner views keep whatever
        // styling and text an earlier call left on them.
        if (task.scheduledOn == null && task.dueDate == null) {
            dateViewHolder.getDateLayout().setVisibility(View.GONE);
        } else {
            dateViewHolder.getDateLayout().setVisibility(View.VISIBLE);
            setLayoutsOrientation(task, dateViewHolder);
            setText(task, dateViewHolder);
        }
        // task.state must be non-null, since equals is called on it.
        if (task.state.equals(State.StateEnum.OPEN)) {
            dateViewHolder.getDueDateClickableLayout().setOnClickListener(stateClickListener);
            dateViewHolder.getDueDateClickableLayout().setClickable(true);
        } else {
            // Clearing both the listener and the clickable flag stops a holder that earlier showed
            // an OPEN task from keeping that task's listener.
            dateViewHolder.getDueDateClickableLayout().setOnClickListener(null);
            dateViewHolder.getDueDateClickableLayout().setClickable(false);
        }
    }

    private void setLayoutsOrientation(TaskMessage task, TaskDetailsDateViewHolder dateViewHolder) {
        // With both dates present, each half stacks its header above its date, and all four texts
        // drop to the smaller font_caption size.
        if (task.scheduledOn != null && task.dueDate != null) {
            dateViewHolder.getScheduledClickableLayout().setVisibility(View.VISIBLE);
            dateViewHolder.getScheduledLayout().setOrientation(LinearLayout.VERTICAL);
            dateViewHolder.getDueDateClickableLayout().setVisibility(View.VISIBLE);
            dateViewHolder.getDueDateLayout().setOrientation(LinearLayout.VERTICAL);
            // COMPLEX_UNIT_PX makes the dimension count as raw pixels, so it is not scaled a
            // second time as sp units would be.
            dateViewHolder.getScheduledText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_caption));
            dateViewHolder.getScheduledHeader().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_caption));
            dateViewHolder.getDueDateText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_caption));
            dateViewHolder.getDueDateHeader().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_caption));
        } else if (task.scheduledOn != null) {
            // Scheduled date only: the scheduled half is laid out horizontally in font_regular,
            // and the due-date layout is hidden further down because dueDate is null.
            dateViewHolder.getScheduledClickableLayout().setVisibility(View.VISIBLE);
            dateViewHolder.getScheduledLayout().setOrientation(LinearLayout.HORIZONTAL);
            dateViewHolder.getScheduledText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_regular));
            dateViewHolder.getScheduledHeader().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_regular));
        } else if (task.dueDate != null) {
            // Due date only: the scheduled half is removed, so the due-date half is the only one
            // shown.
            dateViewHolder.getScheduledClickableLayout().setVisibility(View.GONE);
            dateViewHolder.getDueDateClickableLayout().setVisibility(View.VISIBLE);
            dateViewHolder.getDueDateLayout().setOrientation(LinearLayout.HORIZONTAL);
            dateViewHolder.getDueDateText().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_regular));
            dateViewHolder.getDueDateHeader().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResourceUtil.getDimension(R.dimen.font_regular));
        }
        // The overdue styling runs whichever branch was taken above, whenever a due date exists.
        if (task.dueDate != null) {
            dateViewHolder.getDueDateLayout().setVisibility(View.VISIBLE);
            // Both branches set the icon, the text colour and the dueDateFiasko visibility, so a
            // reused holder never keeps an earlier task's overdue look.
            if (DateTimeUtil.isOverdue(task.dueDate)) {
                dateViewHolder.getDueDateIcon()
                        .setImageDrawable(ResourceUtil.getDrawable(R.drawable.reminder_finish_red));
                dateViewHolder.getDueDateText().setTextColor(ResourceUtil.getColor(R.color.accent));
                dateViewHolder.getDueDateFiasko().setVisibility(View.VISIBLE);
            } else {
                dateViewHolder.getDueDateIcon()
                        .setImageDrawable(ResourceUtil.getDrawable(R.drawable.reminder_finish_grey));
                dateViewHolder.getDueDateFiasko().setVisibility(View.GONE);
                dateViewHolder.getDueDateText().setTextColor(ResourceUtil.getColor(R.color.secondaryText));
            }
        } else {
            dateViewHolder.getDueDateLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Each date's text is written only when that date exists; a hidden half keeps its old text.
     */
    private void setText(TaskMessage task, TaskDetailsDateViewHolder dateViewHolder) {
        if (task.dueDate != null) {
            dateViewHolder.getDueDateText().setText(DateTimeUtil.getDisplayableDate(task.dueDate));
        }
        if (task.scheduledOn != null) {
            // The scheduled day is compared with the device's current time, so the same task's
            // header changes from scheduled_on to scheduled when its day arrives.
            if (DateTimeUtil.isSameDay(DateTimeUtil.convert(task.scheduledOn), new Date())) {
                dateViewHolder.getScheduledHeader().setText(ResourceUtil.getString(R.string.scheduled));
            } else {
                dateViewHolder.getScheduledHeader().setText(ResourceUtil.getString(R.string.scheduled_on));
            }
            dateViewHolder.getScheduledText().setText(DateTimeUtil.getDisplayableDate(task.scheduledOn));
        }
    }
}
