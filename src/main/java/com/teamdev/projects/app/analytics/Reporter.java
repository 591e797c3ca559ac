/*
 * Base for per-category reporters: each report sends the event's name as the action under the
 * subclass's category.
 */
package com.teamdev.projects.app.analytics;

public abstract class Reporter<T extends AnalyticsEvent> {

    protected final AnalyticsService analytics;

    public Reporter(AnalyticsService analytics) {
        this.analytics = analytics;
    }

    public void report(T event) {
        analytics.report(getCategory(), event.getName());
    }

    public abstract AnalyticsCategories getCategory();
}
