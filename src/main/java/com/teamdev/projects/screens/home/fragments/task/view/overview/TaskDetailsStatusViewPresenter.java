/*
 * Shows a coloured banner for tasks whose state is not OPEN and hides it for OPEN ones.
 * displayStatus calls four helpers in turn, and each switches on the state to set one aspect of
 * the banner: the background colour, the action label and listener, the texts, and the icon. The
 * cases handled are COMPLETED, CANCELED and DELETED. For any other non-open state the banner
 * becomes visible, while the colour, texts and icon keep their earlier values.
 */
package com.teamdev.projects.screens.home.fragments.task.view.overview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.Date;

public class TaskDetailsStatusViewPresenter {

    public void displayStatus(TaskMessage task,
                              TaskDetailsStatusViewHolder statusViewHolder,
                              View.OnClickListener stateClickListener) {
        // The state must be non-null, since the helpers switch on it.
        if (task.state != State.StateEnum.OPEN) {
            statusViewHolder.getLayout().setVisibility(View.VISIBLE);
            setStatusColor(statusViewHolder.getLayout(), task.state);
            setAction(statusViewHolder.getAction(), task.state, stateClickListener);
            setText(statusViewHolder.getText(), statusViewHolder.getValue(), task);
            setIcon(statusViewHolder.getIcon(), task.state);
        } else {
            statusViewHolder.getLayout().setVisibility(View.GONE);
        }
    }

    /**
     * CANCELED and DELETED share the translucent black background; other states leave the
     * background as it was.
     */
    private void setStatusColor(View layout, State.StateEnum state) {
        switch (state) {
            case COMPLETED:
                layout.setBackgroundColor(ResourceUtil.getColor(R.color.greenPrimary));
                break;
            case CANCELED:
            case DELETED:
                layout.setBackgroundColor(ResourceUtil.getColor(R.color.black_50));
                break;
            default:
                break;
        }
    }

    /**
     * The action is shown and given the listener for every non-open state. COMPLETED and CANCELED
     * both read REOPEN, DELETED reads RESTORE, and each label is upper-cased.
     */
    private void setAction(TextView action, State.StateEnum state, View.OnClickListener stateClickListener) {
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(stateClickListener);
        switch (state) {
            case COMPLETED:
                action.setText(ResourceUtil.getString(R.string.reopen).toUpperCase());
                break;
            case CANCELED:
                action.setText(ResourceUtil.getString(R.string.reopen).toUpperCase());
                break;
            case DELETED:
                action.setText(ResourceUtil.getString(R.string.restore).toUpperCase());
                break;
            default:
                break;
        }
    }

    private void setText(TextView text, TextView value, TaskMessage task) {
        // The value is hidden first, so that only the COMPLETED branch ends with it visible.
        value.setVisibility(View.GONE);
        switch (task.state) {
            case COMPLETED:
                value.setVisibility(View.VISIBLE);
                text.setText(ResourceUtil.getString(R.string.completed));
                String on = "";
                // For example, a task completed today keeps on empty and gets a single space
                // before the date, while one completed on an earlier day gets the on string, a
                // space and the date.
                if (!DateTimeUtil.isSameDay(DateTimeUtil.convert(task.completionDate), new Date())) {
                    on = ResourceUtil.getString(R.string.on);
                }
                value.setText(on + " " + DateTimeUtil.getDisplayableDateNotCapitalized(task.completionDate));
                break;
            case CANCELED:
                text.setText(ResourceUtil.getString(R.string.canceled));
                break;
            case DELETED:
                text.setText(ResourceUtil.getString(R.string.deleted));
                break;
            default:
                break;
        }
    }

    /**
     * Each handled state has its own white icon; other states leave the icon unchanged.
     */
    private void setIcon(ImageView icon, State.StateEnum state) {
        switch (state) {
            case COMPLETED:
                icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.complete_task_white));
                break;
            case CANCELED:
                icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.cancel_white));
                break;
            case DELETED:
                icon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.trash_white));
                break;
            default:
                break;
        }
    }
}
