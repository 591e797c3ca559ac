/*
 * Empty marker event; subscribers treat its arrival as the only information.
 */
package com.teamdev.projects.app.events;

public class SharingChangedEvent {

  public SharingChangedEvent() {
  }

}
