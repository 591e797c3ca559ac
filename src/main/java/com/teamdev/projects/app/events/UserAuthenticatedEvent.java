/*
 * Marker event without fields; subscribers react to its type alone.
 */
package com.teamdev.projects.app.events;

public class UserAuthenticatedEvent {

  public UserAuthenticatedEvent() {
  }

}
