/*
 * Marker event with no data; receiving it is the entire signal.
 */
package com.teamdev.projects.app.events;

public class UserLoggedOutEvent {

  public UserLoggedOutEvent() {

  }

}
