/*
 * Anything reportable supplies its action name through getName.
 */
package com.teamdev.projects.app.analytics;

public interface AnalyticsEvent {
    String getName();
}
