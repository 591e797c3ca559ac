/*
 * Placeholder row for a progress indicator: binding changes nothing, and it reports the
 * PROGRESS_BAR ordinal.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements;

public class ProgressBarElement implements TaskListElement {

  @Override
  public void bind(ViewHolder viewHolder, boolean isPendingChanges) {
    //nothing to do here
  }

  @Override
  public int getElementType() {
    return ViewElements.PROGRESS_BAR.ordinal();
  }
}
