/*
 * Caches the inaccessible-task card and its name text view, found by task_name_text, for
 * SecretTaskElement to fill.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;

public class SecretTaskViewHolder extends ViewHolder {

  private final CardView card;
  private final TextView taskNameText;

  public SecretTaskViewHolder(View itemView) {
    super(itemView);
    // The item view is cast, so the row's root must be a CardView or construction throws
    // ClassCastException.
    card = (CardView) itemView;
    taskNameText = itemView.findViewById(R.id.task_name_text);
  }

  @Override
  public int getViewType() {
    return ViewElements.ELEMENT.ordinal();
  }

  public CardView getCard() {
    return card;
  }

  public TextView getTaskNameText() {
    return taskNameText;
  }
}
