/*
 * Builds an estimate dialog result from hours and minutes and stores it as a total number of
 * minutes.
 */
package com.teamdev.projects.app.events;

import com.teamdev.projects.app.events.task.EstimateDialogResultEvent;

public class EventFactory {

  private static final int MINUTES_IN_HOURS = 60;

  public static EstimateDialogResultEvent createEstimateDialogResultEvent(int hours, int minutes) {
    // For example, 2 hours and 15 minutes give 2 * 60 + 15 = 135.
    final int totalMinutes = hours * MINUTES_IN_HOURS + minutes;
    return new EstimateDialogResultEvent(totalMinutes);
  }

}
