/*
 * Row for an inaccessible task. bind casts to SecretTaskViewHolder, sets a click listener on the
 * card and shows a fixed no-access string.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.util.ResourceUtil;

public class SecretTaskElement implements TaskListElement {

  private final View.OnClickListener onClickListener = v -> {
    int id = v.getId();
  };

  @Override
  public void bind(ViewHolder viewHolder, boolean isPendingChanges) {
    SecretTaskViewHolder secretTaskViewHolder = (SecretTaskViewHolder) viewHolder;
    secretTaskViewHolder.getCard().setOnClickListener(onClickListener);
    // The text comes from resources on each bind, since the element holds no task data.
    secretTaskViewHolder.getTaskNameText().setText(ResourceUtil.getString(R.string.no_access_to_task));
  }

  @Override
  public int getElementType() {
    return ViewElements.SECRET_TASK.ordinal();
  }
}
