/*
 * Data-free marker event; its class alone signals that the domain was cleared.
 */
package com.teamdev.projects.app.events;

public class DomainClearedEvent {

  public DomainClearedEvent() {
  }

}
