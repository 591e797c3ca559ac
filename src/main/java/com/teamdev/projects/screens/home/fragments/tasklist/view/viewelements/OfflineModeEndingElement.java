/*
 * Offline-mode ending row whose refresh view calls refreshList on the adapter callbacks when
 * clicked. bind sets the element's single listener, replacing any left on a recycled holder.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;

import com.teamdev.projects.screens.home.fragments.tasklist.view.TaskAdapter;

public class OfflineModeEndingElement implements TaskListElement {
    private final TaskAdapter.ClickCallbacks clickCallbacks;

    public OfflineModeEndingElement(TaskAdapter.ClickCallbacks clickCallbacks) {
        this.clickCallbacks = clickCallbacks;
    }

    /**
     * clickCallbacks is read at click time, after the constructor has assigned it.
     */
    private final View.OnClickListener onClickListener = view -> OfflineModeEndingElement.this.clickCallbacks.refreshList();

    @Override
    public void bind(ViewHolder viewHolder, boolean isPendingChanges) {
        OfflineModeEndingViewHolder offlineModeEndingViewHolder = (OfflineModeEndingViewHolder) viewHolder;
        offlineModeEndingViewHolder.getRefresh().setOnClickListener(onClickListener);
    }

    @Override
    public int getElementType() {
        return ViewElements.OFFLINE_MODE_ENDING.ordinal();
    }
}
