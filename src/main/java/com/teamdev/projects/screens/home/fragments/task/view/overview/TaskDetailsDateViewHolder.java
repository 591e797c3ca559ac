/*
 * Holds references to the views of the task details date section, so that
 * TaskDetailsDateViewPresenter can show, hide, restyle and fill them on each call to displayDate.
 * The constructor stores each view once in a final field. The getters return those same
 * references, so the holder has no logic and no state beyond them.
 */
package com.teamdev.projects.screens.home.fragments.task.view.overview;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TaskDetailsDateViewHolder {

    /**
     * Outer container, set to GONE by the presenter when the task has neither a scheduled date nor
     * a due date.
     */
    private final LinearLayout dateLayout;
    private final LinearLayout scheduledClickableLayout;
    /**
     * Switched to VERTICAL when both dates are shown and to HORIZONTAL when only the scheduled
     * date is shown.
     */
    private final LinearLayout scheduledLayout;
    /**
     * Its text is the scheduled string when the scheduled day is today, and the scheduled_on
     * string otherwise.
     */
    private final TextView scheduledHeader;
    private final TextView scheduledText;
    /**
     * Receives the state click listener and becomes clickable only while the task is OPEN.
     */
    private final LinearLayout dueDateClickableLayout;
    private final LinearLayout dueDateLayout;
    private final TextView dueDateHeader;
    private final TextView dueDateText;
    /**
     * Given the red drawable when the due date is overdue, and the grey one otherwise.
     */
    private final ImageView dueDateIcon;
    /**
     * Visible only while the due date is overdue.
     */
    private final ImageView dueDateFiasko;

    /**
     * Several parameters share a type, so passing two TextViews or two LinearLayouts in swapped
     * order still compiles but binds the wrong views; no null checks are made.
     */
    public TaskDetailsDateViewHolder(LinearLayout dateLayout, LinearLayout scheduledClickableLayout,
                                     LinearLayout scheduledLayout, TextView scheduledHeader, TextView scheduledText,
                                     LinearLayout dueDateClickableLayout, LinearLayout dueDateLayout,
                                     TextView dueDateHeader, TextView dueDateText, ImageView dueDateIcon,
                                     ImageView dueDateFiasko) {
        this.dateLayout = dateLayout;
        this.scheduledClickableLayout = scheduledClickableLayout;
        this.scheduledLayout = scheduledLayout;
        this.scheduledHeader = scheduledHeader;
        this.scheduledText = scheduledText;
        this.dueDateClickableLayout = dueDateClickableLayout;
        this.dueDateLayout = dueDateLayout;
        this.dueDateHeader = dueDateHeader;
        this.dueDateText = dueDateText;
        this.dueDateIcon = dueDateIcon;
        this.dueDateFiasko = dueDateFiasko;
    }

    public LinearLayout getDateLayout() {
        return dateLayout;
    }

    public LinearLayout getScheduledClickableLayout() {
        return scheduledClickableLayout;
    }

    public LinearLayout getScheduledLayout() {
        return scheduledLayout;
    }

    public TextView getScheduledText() {
        return scheduledText;
    }

    public LinearLayout getDueDateClickableLayout() {
        return dueDateClickableLayout;
    }

    public LinearLayout getDueDateLayout() {
        return dueDateLayout;
    }

    public TextView getDueDateText() {
        return dueDateText;
    }

    public TextView getScheduledHeader() {
        return scheduledHeader;
    }

    public TextView getDueDateHeader() {
        return dueDateHeader;
    }

    public ImageView getDueDateIcon() {
        return dueDateIcon;
    }

    public ImageView getDueDateFiasko() {
        return dueDateFiasko;
    }
}
