/*
 * Fixed set of analytics categories, each carrying the text sent as the hit category.
 */
package com.teamdev.projects.app.analytics;

public enum AnalyticsCategories {
    TASK("Tasks"), PROJECT("Projects"), AREA("Areas"), USER("Users"), STARTUP("Startup");

    private final String name;

    AnalyticsCategories(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
