/*
 * Immutable event carrying the message of a failed startup fetch.
 */
package com.teamdev.projects.app.events;

public class StartupFetchFailedEvent {

  private final String message;

  public StartupFetchFailedEvent(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

}
