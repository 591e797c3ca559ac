/*
 * Immutable event carrying the message of a failed authentication to subscribers.
 */
package com.teamdev.projects.app.events;

public class AuthenticationFailedEvent {
  private final String message;

  public AuthenticationFailedEvent(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }
}
