/*
 * List adapter for dialog action rows, built on WhiteSpaceBaseAdapter. Each row's view type and
 * selectability come from its own ViewElement.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

import android.content.Context;

import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.ViewElementType;
import com.teamdev.projects.widgets.list.WhiteSpaceBaseAdapter;

import java.util.List;

public class DialogActionAdapter extends WhiteSpaceBaseAdapter<ViewElement> {

  public DialogActionAdapter(Context context, List<ViewElement> itemList) {
    super(context, itemList);
  }

  @Override
  public int getViewTypeCount() {
    // The list needs one type per ViewElementType constant, so every value returned by
    // getItemViewType must lie between 0 and that count minus 1.
    return ViewElementType.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    return getElements().get(position).getItemViewType();
  }

  @Override
  public boolean isEnabled(int position) {
    return getItem(position).isEnabled();
  }

  @Override
  public boolean areAllItemsEnabled() {
    // Returning false makes the list ask isEnabled per row, so individual actions can be disabled.
    return false;
  }
}
