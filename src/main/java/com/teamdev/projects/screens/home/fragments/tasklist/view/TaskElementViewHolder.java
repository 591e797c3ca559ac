/*
 * Keeps references to the views of one task card so the binding code can reach them through
 * getters instead of finding them again each time. Every view reference is supplied once, through
 * the constructor, and stays final. The only mutable state is the task id, which updateTaskId sets
 * whenever the holder is rebound to another task. Getters return the stored views as they are, so
 * callers change visibility and text on the same objects the card shows.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TaskElementViewHolder {
    /**
     * Root card that contains every other view held here.
     */
    private final CardView card;

    /**
     * Views in the card's header area: the avatar, the name and container texts, the assignee text
     * and the state image.
     */
    private final ImageView assigneeAvatarImage;
    private final TextView taskNameText;
    private final TextView containerNameText;
    private final TextView assigneeText;
    private final ImageView taskStateImage;

    /**
     * Each metadata item is stored as a LinearLayout wrapper plus its TextView (the due date also
     * has an icon), so code can hide the whole wrapper or set only the text.
     */
    private final LinearLayout dueDateLayout;
    private final ImageView dueDateIcon;
    private final TextView dueDateText;
    private final LinearLayout estimateLayout;
    private final TextView estimateText;
    private final LinearLayout attachmentsLayout;
    private final TextView attachmentsText;
    private final LinearLayout commentsLayout;
    private final TextView commentsText;

    /**
     * Layouts and texts for the card's lower part; the working-time texts are kept apart so each
     * can be set on its own.
     */
    private final LinearLayout iconsLayout;
    private final LinearLayout taskBottomLayout;
    private final TextView completedText;
    private final TextView loggedTime;
    private final TextView removedText;
    private final TextView workingStarted;
    private final TextView workingTime;
    private final TextView workingAgo;

    /**
     * Image view for the actions control and a separator view.
     */
    private final ImageView actions;
    private final View delimiter;

    /**
     * The only field that is not final; it is null until updateTaskId is first called.
     */
    private String taskId;

    /**
     * Takes all the views in one fixed order of parameters and stores each in the field of the
     * same name; a caller that swaps two arguments of the same type is not caught by the compiler.
     */
    public TaskElementViewHolder(CardView card,
                                 ImageView assigneeAvatarImage,
                                 TextView taskNameText,
                                 TextView containerNameText,
                                 TextView assigneeText,
                                 ImageView taskStateImage,
                                 LinearLayout dueDateLayout,
                                 ImageView dueDateIcon,
                                 TextView dueDateText,
                                 LinearLayout estimateLayout,
                                 TextView estimateText,
                                 LinearLayout attachmentsLayout,
                                 TextView attachmentsText,
                                 LinearLayout commentsLayout,
                                 TextView commentsText,
                                 LinearLayout iconsLayout,
                                 LinearLayout taskBottomLayout,
                                 TextView completedText,
                                 TextView loggedTime,
                                 TextView removedText,
                                 TextView workingStarted,
                                 TextView workingTime,
                                 TextView workingAgo,
                                 ImageView actions,
                                 View delimiter) {
        this.card = card;
        this.assigneeAvatarImage = assigneeAvatarImage;
        this.taskNameText = taskNameText;
        this.containerNameText = containerNameText;
        this.assigneeText = assigneeText;
        this.taskStateImage = taskStateImage;
        this.dueDateLayout = dueDateLayout;
        this.dueDateIcon = dueDateIcon;
        this.dueDateText = dueDateText;
        this.estimateLayout = estimateLayout;
        this.estimateText = estimateText;
        this.attachmentsLayout = attachmentsLayout;
        this.attachmentsText = attachmentsText;
        this.commentsLayout = commentsLayout;
        this.commentsText = commentsText;
        this.iconsLayout = iconsLayout;
        this.taskBottomLayout = taskBottomLayout;
        this.completedText = completedText;
        this.loggedTime = loggedTime;
        this.removedText = removedText;
        this.workingStarted = workingStarted;
        this.workingTime = workingTime;
        this.workingAgo = workingAgo;
        this.actions = actions;
        this.delimiter = delimiter;
    }

    /**
     * Call this on each rebind, so that getTaskId names the task the card shows now and not the
     * one it showed before recycling.
     */
    public void updateTaskId(String taskId) {
        this.taskId = taskId;
    }

    public ImageView getAssigneeAvatarImage() {
        return assigneeAvatarImage;
    }

    public TextView getTaskNameText() {
        return taskNameText;
    }

    public TextView getContainerNameText() {
        return containerNameText;
    }

    public TextView getAssigneeText() {
        return assigneeText;
    }

    public ImageView getTaskStateImage() {
        return taskStateImage;
    }

    public LinearLayout getDueDateLayout() {
        return dueDateLayout;
    }

    public TextView getDueDateText() {
        return dueDateText;
    }

    public LinearLayout getEstimateLayout() {
        return estimateLayout;
    }

    public TextView getEstimateText() {
        return estimateText;
    }

    public LinearLayout getAttachmentsLayout() {
        return attachmentsLayout;
    }

    public TextView getAttachmentsText() {
        return attachmentsText;
    }

    public LinearLayout getCommentsLayout() {
        return commentsLayout;
    }

    public TextView getCommentsText() {
        return commentsText;
    }

    /**
     * Returns the id set by the last updateTaskId call, or null if none was made.
     */
    public String getTaskId() {
        return taskId;
    }

    public LinearLayout getIconsLayout() {
        return iconsLayout;
    }

    /**
     * The due date icon sits inside the due date layout along with the text, so hiding that layout
     * hides both.
     */
    public ImageView getDueDateIcon() {
        return dueDateIcon;
    }

    public LinearLayout getTaskBottomLayout() {
        return taskBottomLayout;
    }

    /**
     * Returns the root card itself, for changes that apply to the whole row.
     */
    public CardView getCard() {
        return card;
    }

    public TextView getCompletedText() {
        return completedText;
    }

    public TextView getLoggedTime() {
        return loggedTime;
    }

    public TextView getRemovedText() {
        return removedText;
    }

    public TextView getWorkingStarted() {
        return workingStarted;
    }

    public TextView getWorkingTime() {
        return workingTime;
    }

    public TextView getWorkingAgo() {
        return workingAgo;
    }

    /**
     * Returns the actions image view.
     */
    public ImageView getActions() {
        return actions;
    }

    /**
     * Returns the separator view.
     */
    public View getDelimiter() {
        return delimiter;
    }
}
