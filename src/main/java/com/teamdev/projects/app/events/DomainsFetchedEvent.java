/*
 * Marker event with no fields; receiving it is the whole signal.
 */
package com.teamdev.projects.app.events;

public class DomainsFetchedEvent {

  public DomainsFetchedEvent() {
  }

}
