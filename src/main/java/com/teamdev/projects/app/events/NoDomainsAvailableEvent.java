/*
 * Marker event with no payload; subscribers act on its type alone.
 */
package com.teamdev.projects.app.events;

public class NoDomainsAvailableEvent {

  public NoDomainsAvailableEvent() {

  }


}
