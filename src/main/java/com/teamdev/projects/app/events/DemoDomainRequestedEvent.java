/*
 * Marker event with no data; subscribers react to its type alone.
 */
package com.teamdev.projects.app.events;

public class DemoDomainRequestedEvent {

  public DemoDomainRequestedEvent() {
  }

}
