/*
 * Marker event with no data; its type alone tells subscribers the startup fetch completed.
 */
package com.teamdev.projects.app.events;

public class StartupFetchCompleteEvent {

  public StartupFetchCompleteEvent() {
  }

}
