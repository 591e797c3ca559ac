/*
 * Reports startup analytics under the STARTUP category. The constructor passes the service to the
 * Reporter base, and the nested enum holds a single FETCH event.
 */
package com.teamdev.projects.app.analytics.reporters;

import com.teamdev.projects.app.analytics.AnalyticsCategories;
import com.teamdev.projects.app.analytics.AnalyticsEvent;
import com.teamdev.projects.app.analytics.AnalyticsService;
import com.teamdev.projects.app.analytics.Reporter;

public class StartupReporter extends Reporter<StartupReporter.Events> {

    public StartupReporter(AnalyticsService analytics) {
        super(analytics);
    }

    @Override
    public AnalyticsCategories getCategory() {
        return AnalyticsCategories.STARTUP;
    }

    public enum Events implements AnalyticsEvent {

        /**
         * The reported name is the literal "Fetch", and it carries no prefix, unlike the area,
         * project and task events.
         */
        FETCH("Fetch");

        private final String name;

        Events(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

    }

}
