/*
 * Binds one task onto a reused ElementViewHolder for the task list. It first hides many optional
 * views, then shows state labels, assignee, due date, estimate icons and bar, comment and link
 * counts, depending on the task's state and the list type. Each constructor sets the list type:
 * personal, container, or one passed in. Taps go to a single listener that routes by view id to
 * ClickCallbacks. In limited access mode, taps on non-pending rows go instead to a listener that
 * only shows a no-connection snackbar.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;
import android.widget.LinearLayout;

import com.teamdev.projects.R;
import com.teamdev.projects.screens.home.fragments.tasklist.view.TaskAdapter;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.FontUtil;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.UserMessage;

public class TaskElement implements TaskListElement {

    /**
     * Total weight shared by the filled part and the offset part of the estimate bar, so a fill
     * fraction of 0.75 becomes weights 75 and 25.
     */
    private static final int ESTIMATE_LAYOUT_WEIGHT = 100;
    private static final int MINUTES_IN_HOUR = 60;
    /**
     * Looked up once when the class is initialised; shown in personal and contact lists when no
     * container name was given.
     */
    private static final String UNKNOWN_PROJECT = ResourceUtil.getString(R.string.unknown_project);
    // Upper bounds of the minute remainder shown as the 15, 30 and 45 minute icons
    private static final int MAX_MINUTES_15 = 22;
    private static final int MAX_MINUTES_30 = 37;
    private static final int MAX_MINUTES_45 = 52;
    /**
     * Estimates above 300 minutes are shown as text instead of hour and quarter icons.
     */
    private static final int MAX_DETAILED_ESTIMATE = MINUTES_IN_HOUR*5;

    private final TaskMessage task;
    private final UserMessage assignee;
    private final TaskAdapter.TaskType taskType;
    private final String containerName;
    private final boolean pending;
    private final String currentUserId;
    private final TaskAdapter.ClickCallbacks clickCallbacks;


    /**
     * Personal-list row with the container name shown under the task; note containerName comes
     * before currentUserId here but after it in the next constructor, and both are Strings, so a
     * swap still compiles.
     */
    public TaskElement(TaskMessage task, UserMessage assignee, String containerName, String currentUserId, boolean pending,
                       TaskAdapter.ClickCallbacks clickCallbacks) {
        this.task = task;
        this.assignee = assignee;
        this.taskType = TaskAdapter.TaskType.PERSONAL;
        this.containerName = containerName;
        this.currentUserId = currentUserId;
        this.clickCallbacks = clickCallbacks;
        this.pending = pending;
    }

    /**
     * Row whose list type is chosen by the caller, which decides between the container-name branch
     * and the assignee branch in bind.
     */
    public TaskElement(TaskMessage task, UserMessage assignee, String currentUserId, String containerName, boolean pending,
                       TaskAdapter.TaskType taskType, TaskAdapter.ClickCallbacks clickCallbacks) {
        this.task = task;
        this.assignee = assignee;
        this.taskType = taskType;
        this.containerName = containerName;
        this.currentUserId = currentUserId;
        this.clickCallbacks = clickCallbacks;
        this.pending = pending;
    }

    /**
     * Container-list row; containerName stays null because the CONTAINER type takes the assignee
     * branch and hides the container name.
     */
    public TaskElement(TaskMessage task, UserMessage assignee, String currentUserId, boolean pending, TaskAdapter.ClickCallbacks clickCallbacks) {
        this.task = task;
        this.assignee = assignee;
        this.taskType = TaskAdapter.TaskType.CONTAINER;
        this.containerName = null;
        this.currentUserId = currentUserId;
        this.clickCallbacks = clickCallbacks;
        this.pending = pending;
    }

    /**
     * Used for non-pending rows in limited access mode; it only shows a snackbar and calls nothing
     * on clickCallbacks.
     */
    private final View.OnClickListener lamOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SnackBarUtil.make(v, R.string.no_connection).show();
        }
    };

    /**
     * Shared by the card, the actions button and the bottom layout; each callback gets this
     * element's task.id, and other view ids are ignored.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch(view.getId()){
                case R.id.actions:
                    clickCallbacks.displayActions(task.id);
                    break;

                case R.id.task_item_layout:
                    clickCallbacks.displayTask(task.id);
                    break;

                case R.id.task_bottom_layout:
                    clickCallbacks.pickAssignee(task.id);
                    break;
            }
        }
    };

    @Override
    public void bind(ViewHolder viewHolder, boolean isLimitedAccessMode) {
        boolean iconLayoutNeeded = false;
        ElementViewHolder vh = (ElementViewHolder) viewHolder;

        vh.getAssigneeAvatarImage().setVisibility(View.GONE);
        vh.getTaskStateImage().setVisibility(View.GONE);
        vh.getCompletedText().setVisibility(View.GONE);
        vh.getLoggedTime().setVisibility(View.GONE);
        vh.getRemovedText().setVisibility(View.GONE);
        vh.getWorkingAgo().setVisibility(View.GONE);
        vh.getWorkingStarted().setVisibility(View.GONE);
        vh.getWorkingTime().setVisibility(View.GONE);
        vh.getActions().setVisibility(View.GONE);
        vh.getAssigneeText().setTextColor(ResourceUtil.getColor(R.color.secondaryText));
        // The card always gets the normal listener, even in limited access mode; only the bottom
        // layout and the actions button switch to the snackbar listener.
        vh.getCard().setOnClickListener(onClickListener);
        if (isLimitedAccessMode && !pending) {
            vh.getTaskBottomLayout().setOnClickListener(lamOnClickListener);
        } else {
            vh.getTaskBottomLayout().setOnClickListener(onClickListener);
        }
        // The bottom layout starts out non-clickable; only an unassigned open task in a
        // non-personal, non-contact list re-enables it, so pickAssignee is reachable only there.
        vh.getTaskBottomLayout().setFocusable(false);
        vh.getTaskBottomLayout().setClickable(false);

        // Personal and contact lists show the container name and a state label; any other type
        // shows assignee information instead.
        if(taskType == TaskAdapter.TaskType.PERSONAL || taskType == TaskAdapter.TaskType.CONTACT) {
            vh.getContainerNameText().setVisibility(View.VISIBLE);
            if(this.containerName != null)
                vh.getContainerNameText().setText(this.containerName);
            else
                vh.getContainerNameText().setText(UNKNOWN_PROJECT);

            // The first matching state wins; an open task shows the work-started label only when
            // workStarted is set.
            if(task.state == State.StateEnum.COMPLETED) {
                vh.getCompletedText().setVisibility(View.VISIBLE);
                if (task.loggedWork > 0) {
                    vh.getLoggedTime().setVisibility(View.VISIBLE);
                    vh.getLoggedTime().setText(UnitDisplayConverter.convertEstimate(task.loggedWork));
                }
            } else if(task.state == State.StateEnum.DELETED){
                vh.getRemovedText().setVisibility(View.VISIBLE);
                vh.getRemovedText().setText(ResourceUtil.getString(R.string.deleted));
            } else if(task.state == State.StateEnum.CANCELED){
                vh.getRemovedText().setVisibility(View.VISIBLE);
                vh.getRemovedText().setText(ResourceUtil.getString(R.string.canceled));
            } else if (task.workStarted){
                vh.getWorkingStarted().setVisibility(View.VISIBLE);
                vh.getWorkingStarted().setText(ResourceUtil.getString(R.string.task_work_started_temp));
            }
        }
        else {
            vh.getContainerNameText().setVisibility(View.GONE);

            // An assigned task shows its assignee text in a light font whatever its state.
            if(task.assigneeId != null) {
                FontUtil.setTypefaceLight(vh.getAssigneeText());
                vh.getAssigneeText().setVisibility(View.VISIBLE);
            } else {
                // An unassigned open task shows a bold primary-coloured assign prompt with the
                // blue assignee icon and becomes clickable.
                if (task.state == State.StateEnum.OPEN){
                    vh.getTaskBottomLayout().setFocusable(true);
                    vh.getTaskBottomLayout().setClickable(true);
                    vh.getAssigneeText().setVisibility(View.VISIBLE);
                    vh.getAssigneeText().setTextColor(ResourceUtil.getColor(R.color.primary));
                    FontUtil.setTypefaceBold(vh.getAssigneeText());
                    vh.getAssigneeAvatarImage().setVisibility(View.VISIBLE);
                    vh.getAssigneeAvatarImage().setImageDrawable(ResourceUtil.getDrawable(R.drawable.assignee_blue));
                } else {
                    vh.getAssigneeText().setVisibility(View.GONE);
                    if(task.state == State.StateEnum.COMPLETED) {
                        vh.getCompletedText().setVisibility(View.VISIBLE);
                        if (task.loggedWork > 0) {
                            vh.getLoggedTime().setVisibility(View.VISIBLE);
                            vh.getLoggedTime().setText(UnitDisplayConverter.convertEstimate(task.loggedWork));
                        }
                    } else if(task.state == State.StateEnum.DELETED){
                        vh.getRemovedText().setVisibility(View.VISIBLE);
                        vh.getRemovedText().setText(ResourceUtil.getString(R.string.deleted));
                    } else if(task.state == State.StateEnum.CANCELED){
                        vh.getRemovedText().setVisibility(View.VISIBLE);
                        vh.getRemovedText().setText(ResourceUtil.getString(R.string.canceled));
                    }
                }
            }

            // Priority for the text: the full name, then the "me" text when the current user is
            // the assignee, and a null assignee overrides both with the assign caption;
            // currentUserId must be non-null because equals is called on it.
            String assigneeText = "";
            if(assignee != null){
                assigneeText = assignee.givenName + " " + assignee.familyName;
            }
            if(currentUserId.equals(task.assigneeId)){
                assigneeText = ResourceUtil.getString(R.string.me);
            }
            if(assignee == null){
                assigneeText = ResourceUtil.getString(R.string.assign_capt);
                vh.getTaskBottomLayout().setBackgroundResource(R.drawable.ripple_with_primary_color_no_mask);
            } else {
                // Clears the ripple background a previous unassigned row may have left on this
                // reused holder.
                vh.getTaskBottomLayout().setBackgroundDrawable(null);
            }

            vh.getAssigneeText().setText(assigneeText);
        }

        vh.getTaskNameText().setText(task.name);
        vh.getTaskNameText().setTextColor(ResourceUtil.getColor(R.color.black));
        FontUtil.setTypefaceRegular(vh.getTaskNameText());

        // Non-open tasks get a state icon, a light or muted name and a grey card, and the icons
        // row is hidden; OPEN cannot reach the switch, so it has no case for it.
        if(task.state != State.StateEnum.OPEN) {
            iconLayoutNeeded = true;
            vh.getTaskStateImage().setVisibility(View.VISIBLE);
            switch (task.state) {
                case COMPLETED:
                    vh.getTaskStateImage().setImageResource(R.drawable.completed_green);
                    FontUtil.setTypefaceLight(vh.getTaskNameText());
                    break;
                case CANCELED:
                    vh.getTaskStateImage().setImageResource(R.drawable.cancel_inactive);
                    vh.getTaskNameText().setTextColor(ResourceUtil.getColor(R.color.secondaryText));
                    FontUtil.setTypefaceLight(vh.getTaskNameText());
                    break;
                case DELETED:
                    vh.getTaskStateImage().setImageResource(R.drawable.trash_inactive);
                    vh.getTaskNameText().setTextColor(ResourceUtil.getColor(R.color.secondaryText));
                    FontUtil.setTypefaceLight(vh.getTaskNameText());
                    break;
            }

            vh.getIconsLayout().setVisibility(View.GONE);
            vh.getCard().setBackgroundColor(ResourceUtil.getColor(R.color.grayHighlight));


        } else {
            // The icons row is shown here, but its final visibility is set again below from
            // iconLayoutNeeded.
            vh.getIconsLayout().setVisibility(View.VISIBLE);
            vh.getActions().setVisibility(View.VISIBLE);
            if (isLimitedAccessMode && !pending) {
                vh.getActions().setOnClickListener(lamOnClickListener);
            } else {
                vh.getActions().setOnClickListener(onClickListener);
            }

            if (task.dueDate != null) {
                iconLayoutNeeded = true;
                vh.getDueDateText().setText(DateTimeUtil.getDisplayableDate(task.dueDate));
                vh.getDueDateLayout().setVisibility(View.VISIBLE);
                // The state is always OPEN in this branch, so only the overdue check decides
                // between red and muted styling.
                if(DateTimeUtil.isOverdue(task.dueDate) && task.state == State.StateEnum.OPEN){
                    vh.getDueDateText().setTextColor(ResourceUtil.getColor(R.color.accent));
                    vh.getDueDateIcon().setImageResource(R.drawable.reminder_finish_small_red);
                    vh.getDueDateFiasko().setVisibility(View.VISIBLE);
                } else {
                    vh.getDueDateText().setTextColor(ResourceUtil.getColor(R.color.mutedText));
                    vh.getDueDateIcon().setImageResource(R.drawable.reminder_finish_small_inactive);
                    vh.getDueDateFiasko().setVisibility(View.GONE);
                }
            } else {
                vh.getDueDateLayout().setVisibility(View.GONE);
            }


            // displayEstimate is called before the ||, so it always runs and updates its views
            // even when iconLayoutNeeded is already true.
            iconLayoutNeeded = displayEstimate(vh) || iconLayoutNeeded;

            // A null or zero count hides the comments view, and so does any negative value.
            if (task.commentsCount != null && task.commentsCount > 0) {
                iconLayoutNeeded = true;
                vh.getCommentsText().setText(task.commentsCount.toString());
                vh.getCommentsLayout().setVisibility(View.VISIBLE);
            } else {
                vh.getCommentsLayout().setVisibility(View.GONE);
            }

            if (task.links != null && task.links.size() > 0) {
                iconLayoutNeeded = true;
                // Concatenating with an empty string turns the link count into a String for
                // setText.
                vh.getAttachmentsText().setText("" + task.links.size());
                vh.getAttachmentsLayout().setVisibility(View.VISIBLE);
            } else {
                vh.getAttachmentsLayout().setVisibility(View.GONE);
            }

            // The avatar photo appears only when work has started and the assignee object is
            // known; user_null is passed to PicassoUtil together with the photo address.
            if (task.workStarted && assignee != null) {
                PicassoUtil.setRegularAvatar(assignee.photoHref, R.drawable.user_null, vh.getAssigneeAvatarImage());
                vh.getAssigneeAvatarImage().setVisibility(View.VISIBLE);
            }
            vh.getCard().setBackgroundColor(ResourceUtil.getColor(R.color.white));
        }

        // For non-open tasks iconLayoutNeeded is already true, yet the row stays hidden; the flag
        // only matters for open tasks with a due date, estimate, comments or links.
        if (task.state == State.StateEnum.OPEN && iconLayoutNeeded) {
            vh.getIconsLayout().setVisibility(View.VISIBLE);
        } else {
            vh.getIconsLayout().setVisibility(View.GONE);
        }

        // Reads back the visibility and text set above and hides the bottom row when it would show
        // nothing: no avatar, empty assignee text and no state icon.
        if(vh.getAssigneeAvatarImage().getVisibility()   == View.GONE
           && vh.getAssigneeText().getText().toString().isEmpty()
           && vh.getTaskStateImage().getVisibility()     == View.GONE) {
            vh.getTaskBottomLayout().setVisibility(View.GONE);
        } else {
            vh.getTaskBottomLayout().setVisibility(View.VISIBLE);
        }

        if(task.state == State.StateEnum.OPEN) {
            FontUtil.setTypefaceLight(vh.getContainerNameText());
        } else {
            FontUtil.setTypefaceLight(vh.getContainerNameText());
        }

        // Pending rows keep the normal listeners in limited access mode, and this indicator marks
        // them in that mode.
        if (isLimitedAccessMode && pending) {
            vh.getPendingChangesIndicator().setVisibility(View.VISIBLE);
        } else {
            vh.getPendingChangesIndicator().setVisibility(View.GONE);
        }
    }

    /**
     * Returns true whenever a nonzero estimate exists, which tells bind to show the icons row. The
     * estimate is in minutes. Up to 300 minutes it is drawn as up to four hour icons plus one icon
     * chosen from the remainder, and above that as text. The progress bar is then sized from
     * loggedWork.
     */
    private boolean displayEstimate(ElementViewHolder vh) {

        boolean estimateDisplayed = false;

        if (task.estimate != null && task.estimate != 0) {

            estimateDisplayed = true;

            if (task.estimate > MAX_DETAILED_ESTIMATE) {
                vh.getEstimateText().setText(UnitDisplayConverter.convertEstimate(task.estimate));
                vh.getEstimateTextLayout().setVisibility(View.VISIBLE);
                vh.getEstimateH1().setVisibility(View.GONE);
                vh.getEstimateH2().setVisibility(View.GONE);
                vh.getEstimateH3().setVisibility(View.GONE);
                vh.getEstimateH4().setVisibility(View.GONE);
                vh.getEstimateH5().setVisibility(View.GONE);
                vh.getEstimateM15().setVisibility(View.GONE);
                vh.getEstimateM30().setVisibility(View.GONE);
                vh.getEstimateM45().setVisibility(View.GONE);
            } else {
                // Example: an estimate of 150 gives hours 2 and minutes 30, so H1, H2 and M30 are
                // visible.
                long hours = task.estimate / MINUTES_IN_HOUR;
                long minutes = task.estimate % MINUTES_IN_HOUR;

                vh.getEstimateTextLayout().setVisibility(View.GONE);
                vh.getEstimateH4().setVisibility(hours >= 4 ? View.VISIBLE : View.GONE);
                vh.getEstimateH3().setVisibility(hours >= 3 ? View.VISIBLE : View.GONE);
                vh.getEstimateH2().setVisibility(hours >= 2 ? View.VISIBLE : View.GONE);
                vh.getEstimateH1().setVisibility(hours >= 1 ? View.VISIBLE : View.GONE);

                // Remainder 1–22 shows M15, 23–37 shows M30, 38–52 shows M45, 53–59 shows H5, and
                // 0 shows none; e.g. 115 is 1 h 55, giving H1 and H5.
                vh.getEstimateM15().setVisibility(minutes <= MAX_MINUTES_15 && minutes > 0 ? View.VISIBLE : View.GONE);
                vh.getEstimateM30().setVisibility(minutes > MAX_MINUTES_15 && minutes <= MAX_MINUTES_30 ? View.VISIBLE : View.GONE);
                vh.getEstimateM45().setVisibility(minutes > MAX_MINUTES_30 && minutes <= MAX_MINUTES_45 ? View.VISIBLE : View.GONE);
                // Exactly 300 gives hours 5 and minutes 0, so H1–H4 show and H5 serves as the
                // fifth hour.
                vh.getEstimateH5().setVisibility(task.estimate == MINUTES_IN_HOUR*5 || minutes > MAX_MINUTES_45 ? View.VISIBLE : View.GONE);
            }

            vh.getEstimateLayout().setVisibility(View.VISIBLE);

            // Copying to floats avoids integer division, and the estimate is nonzero here so the
            // division is defined. Example: estimate 120 and logged 30 gives 0.75, so weights are
            // 75 filled and 25 offset. The int casts truncate, so the two weights can sum to 99.
            if (task.loggedWork <= task.estimate) {
                vh.getEstimateLoading().setBackgroundColor(ResourceUtil.getColor(R.color.greenPrimary));

                float loggedWork = task.loggedWork;
                float estimate = task.estimate;
                float loadedPercents = (float) 1.0 - loggedWork / estimate;
                updateWeight(vh.getEstimateLoading(), (int) (ESTIMATE_LAYOUT_WEIGHT * (loadedPercents)));
                updateWeight(vh.getEstimateLoadingOffset(), (int) (ESTIMATE_LAYOUT_WEIGHT * (1 - loadedPercents)));
                vh.getEstimateFiasco().setVisibility(View.GONE);
            } else {
                // Logged work beyond the estimate empties the fill, colours it with the accent and
                // shows the overrun marker.
                vh.getEstimateLoading().setBackgroundColor(ResourceUtil.getColor(R.color.accent));
                updateWeight(vh.getEstimateLoading(), 0);
                updateWeight(vh.getEstimateLoadingOffset(), ESTIMATE_LAYOUT_WEIGHT);
                vh.getEstimateFiasco().setVisibility(View.VISIBLE);
            }
        } else {
            vh.getEstimateLayout().setVisibility(View.GONE);
        }
        return estimateDisplayed;
    }

    /**
     * Replaces the view's layout params with fresh MATCH_PARENT by WRAP_CONTENT LinearLayout
     * params, so any margins from the layout file are dropped and the weight only takes effect
     * inside a LinearLayout.
     */
    private void updateWeight(View image, int weight) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight  = weight;
        image.setLayoutParams(lp);
    }

    @Override
    public int getElementType() {
        return ViewElements.ELEMENT.ordinal();
    }

    public String getTaskName() {
        return task.name;
    }
}
