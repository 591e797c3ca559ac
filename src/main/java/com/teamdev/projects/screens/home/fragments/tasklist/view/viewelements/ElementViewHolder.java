/*
 * Caches the child views of one task card row so binding code reaches them through getters instead
 * of repeating findViewById on every bind. The constructor resolves each view once from the
 * inflated item view. After that the holder only hands out those references, and callers set text,
 * images, visibility and listeners on them directly. It holds no task data, decides nothing about
 * what is shown, and reports the ELEMENT ordinal as its view type.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;

/**
 * Every field is final and assigned only in the constructor, so a holder stays tied to one
 * inflated row for its whole life while that row is recycled for different items.
 */
public class ElementViewHolder extends ViewHolder {
    /**
     * The root item view itself rather than a child. The constructor casts it, so the row layout's
     * root must be a FrameLayout or construction throws ClassCastException.
     */
    private final FrameLayout card;
    private final ImageView assigneeAvatarImage;
    private final TextView taskNameText;
    private final TextView containerNameText;
    private final TextView assigneeText;
    private final ImageView taskStateImage;
    private final LinearLayout dueDateLayout;
    private final ImageView dueDateIcon;
    private final TextView dueDateText;
    private final ImageView dueDateFiasko;
    private final LinearLayout estimateLayout;
    private final TextView estimateText;
    private final LinearLayout attachmentsLayout;
    private final TextView attachmentsText;
    private final LinearLayout commentsLayout;
    private final TextView commentsText;
    private final LinearLayout iconsLayout;
    private final LinearLayout taskBottomLayout;
    private final TextView completedText;
    private final TextView loggedTime;
    private final TextView removedText;
    private final TextView workingStarted;
    private final TextView workingTime;
    private final TextView workingAgo;
    private final ImageView actions;
    /**
     * Typed as plain View, so callers can toggle generic properties such as visibility but must
     * cast for anything subclass-specific.
     */
    private final View estimateLoading;
    private final View estimateLoadingOffset;
    private final ImageView estimateFiasco;
    private final View estimateTextLayout;
    /**
     * Eight estimate views come from the estimate_h1 to estimate_h5 ids and from estimate_15m,
     * estimate_30m and estimate_45m. Each is resolved separately and exposed by its own getter,
     * and nothing here groups or orders them.
     */
    private final View estimateH1;
    private final View estimateH2;
    private final View estimateH3;
    private final View estimateH4;
    private final View estimateH5;
    private final View estimateM15;
    private final View estimateM30;
    private final View estimateM45;
    /**
     * Also a plain View. The holder only exposes it, leaving any showing or hiding to the caller.
     */
    private final View pendingChangesIndicator;

    /**
     * findViewById searches the item view's subtree and returns null when an id is absent. A
     * layout missing one of these ids leaves that field null, and the failure only shows later as
     * a NullPointerException where a caller uses the view.
     */
    public ElementViewHolder(View itemView) {
        super(itemView);
        card = (FrameLayout) itemView;
        // Lookups need no casts because findViewById is generic and infers each field's declared
        // type. A view of an incompatible class under the id fails with ClassCastException at this
        // assignment.
        assigneeAvatarImage = itemView.findViewById(R.id.assigneeAvatarImage);
        taskNameText = itemView.findViewById(R.id.task_name_text);
        containerNameText = itemView.findViewById(R.id.container_name);
        assigneeText = itemView.findViewById(R.id.assignee_text);
        taskStateImage = itemView.findViewById(R.id.task_state_image);
        // Layouts such as due_date_layout are exposed alongside their inner icon and text views,
        // so callers can hide a whole group or change one part of it.
        dueDateLayout = itemView.findViewById(R.id.due_date_layout);
        dueDateIcon = itemView.findViewById(R.id.due_date_icon);
        dueDateText = itemView.findViewById(R.id.due_date_text);
        dueDateFiasko = itemView.findViewById(R.id.due_date_fiasko);
        estimateLayout = itemView.findViewById(R.id.estimate_layout);
        estimateText = itemView.findViewById(R.id.estimate_text);
        attachmentsLayout = itemView.findViewById(R.id.attachments_layout);
        attachmentsText = itemView.findViewById(R.id.attachments_text);
        commentsLayout = itemView.findViewById(R.id.comments_layout);
        commentsText = itemView.findViewById(R.id.comments_text);
        iconsLayout = itemView.findViewById(R.id.icons_layout);
        taskBottomLayout = itemView.findViewById(R.id.task_bottom_layout);
        completedText = itemView.findViewById(R.id.completed_text);
        loggedTime = itemView.findViewById(R.id.logged_time);
        removedText = itemView.findViewById(R.id.removed_text);
        workingStarted = itemView.findViewById(R.id.working_started);
        workingTime = itemView.findViewById(R.id.working_time);
        workingAgo = itemView.findViewById(R.id.working_ago);
        actions = itemView.findViewById(R.id.actions);
        estimateLoading = itemView.findViewById(R.id.estimate_loading);
        estimateLoadingOffset = itemView.findViewById(R.id.estimate_loading_offset);
        estimateFiasco = itemView.findViewById(R.id.estimate_fiasco);
        estimateTextLayout = itemView.findViewById(R.id.estimate_text_layout);
        estimateH1 = itemView.findViewById(R.id.estimate_h1);
        estimateH2 = itemView.findViewById(R.id.estimate_h2);
        estimateH3 = itemView.findViewById(R.id.estimate_h3);
        estimateH4 = itemView.findViewById(R.id.estimate_h4);
        estimateH5 = itemView.findViewById(R.id.estimate_h5);
        estimateM15 = itemView.findViewById(R.id.estimate_15m);
        estimateM30 = itemView.findViewById(R.id.estimate_30m);
        estimateM45 = itemView.findViewById(R.id.estimate_45m);
        pendingChangesIndicator = itemView.findViewById(R.id.pending_changes_indicator);
    }

    /**
     * Returns the ELEMENT constant's position in the ViewElements enum, so the value follows
     * declaration order. Reordering the enum shifts it, but holders and elements that both use
     * ordinals stay matched.
     */
    @Override
    public int getViewType() {
        return ViewElements.ELEMENT.ordinal();
    }
    /**
     * Each getter returns the stored view reference itself, so changes made through it appear on
     * that row at once.
     */
    public FrameLayout getCard() {
        return card;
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

    public ImageView getDueDateIcon() {
        return dueDateIcon;
    }

    public ImageView getDueDateFiasko() {
        return dueDateFiasko;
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

    public LinearLayout getIconsLayout() {
        return iconsLayout;
    }

    public LinearLayout getTaskBottomLayout() {
        return taskBottomLayout;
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

    public ImageView getActions() {
        return actions;
    }

    public View getEstimateLoading() {
        return estimateLoading;
    }

    public View getEstimateLoadingOffset() {
        return estimateLoadingOffset;
    }

    public ImageView getEstimateFiasco() {
        return estimateFiasco;
    }

    public View getEstimateTextLayout() {
        return estimateTextLayout;
    }

    public View getEstimateH1() {
        return estimateH1;
    }

    public View getEstimateH2() {
        return estimateH2;
    }

    public View getEstimateH3() {
        return estimateH3;
    }

    public View getEstimateH4() {
        return estimateH4;
    }

    public View getEstimateH5() {
        return estimateH5;
    }

    public View getEstimateM15() {
        return estimateM15;
    }

    public View getEstimateM30() {
        return estimateM30;
    }

    public View getEstimateM45() {
        return estimateM45;
    }

    public View getPendingChangesIndicator() {
        return pendingChangesIndicator;
    }
}
