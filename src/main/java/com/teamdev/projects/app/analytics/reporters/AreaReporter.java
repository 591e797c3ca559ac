/*
 * Ties area analytics to the AREA category. The reporter hands its service to the Reporter base,
 * which is typed with the nested Events enum, so only these three area events fit it.
 */
package com.teamdev.projects.app.analytics.reporters;

import com.teamdev.projects.app.analytics.AnalyticsCategories;
import com.teamdev.projects.app.analytics.AnalyticsEvent;
import com.teamdev.projects.app.analytics.AnalyticsService;
import com.teamdev.projects.app.analytics.Reporter;

public class AreaReporter extends Reporter<AreaReporter.Events> {

    public AreaReporter(AnalyticsService analytics) {
        super(analytics);
    }

    @Override
    public AnalyticsCategories getCategory() {
        return AnalyticsCategories.AREA;
    }

    public enum Events implements AnalyticsEvent {

        /**
         * Each constant holds the literal name that getName returns. UNSHARED reports
         * "AreaUnShared", with a capital S, so renaming a constant never changes the reported
         * string.
         */
        CREATED("AreaCreated"),
        SHARED("AreaShared"),
        UNSHARED("AreaUnShared");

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
