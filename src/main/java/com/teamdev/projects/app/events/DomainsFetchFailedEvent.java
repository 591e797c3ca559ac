/*
 * Immutable event carrying the message of a failed domain fetch.
 */
package com.teamdev.projects.app.events;

public class DomainsFetchFailedEvent {

    private final String message;


    public DomainsFetchFailedEvent(String message) {
        this.message = message;
    }


    public String getMessage() {
        return message;
    }
}
