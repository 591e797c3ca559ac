/*
 * Reports user analytics under the USER category. The constructor passes its service to the
 * Reporter base, and the nested enum lists the two user events it can send.
 */
package com.teamdev.projects.app.analytics.reporters;

import com.teamdev.projects.app.analytics.AnalyticsCategories;
import com.teamdev.projects.app.analytics.AnalyticsEvent;
import com.teamdev.projects.app.analytics.AnalyticsService;
import com.teamdev.projects.app.analytics.Reporter;

public class UserReporter extends Reporter<UserReporter.Events> {

    public UserReporter(AnalyticsService analytics) {
        super(analytics);
    }

    @Override
    public AnalyticsCategories getCategory() {
        return AnalyticsCategories.USER;
    }

    public enum Events implements AnalyticsEvent {

        /**
         * Unlike the task events, these reported names carry no "User" prefix; getName returns
         * exactly these strings.
         */
        AUTHORIZATION("Authorization"),
        NO_DOMAINS_AVAILABLE("NoDomainsAvailable");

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
