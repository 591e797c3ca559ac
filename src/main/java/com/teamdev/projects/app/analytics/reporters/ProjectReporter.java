/*
 * Ties project analytics to the PROJECT category. The reporter passes its service to the Reporter
 * base, which is typed with the nested Events enum, so only the three project events below fit it.
 */
package com.teamdev.projects.app.analytics.reporters;

import com.teamdev.projects.app.analytics.AnalyticsCategories;
import com.teamdev.projects.app.analytics.AnalyticsEvent;
import com.teamdev.projects.app.analytics.AnalyticsService;
import com.teamdev.projects.app.analytics.Reporter;

public class ProjectReporter extends Reporter<ProjectReporter.Events> {

    public ProjectReporter(AnalyticsService analytics) {
        super(analytics);
    }

    @Override
    public AnalyticsCategories getCategory() {
        return AnalyticsCategories.PROJECT;
    }

    public enum Events implements AnalyticsEvent {

        /**
         * getName returns these literal strings, not the constant names. A dashboard keyed on
         * "ProjectUnShared" depends on that exact spelling.
         */
        CREATED("ProjectCreated"),
        SHARED("ProjectShared"),
        UNSHARED("ProjectUnShared");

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
