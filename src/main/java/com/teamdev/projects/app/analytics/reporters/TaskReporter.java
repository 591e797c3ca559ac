/*
 * Reports task analytics under the TASK category. The constructor passes its service to the
 * Reporter base, which is typed with the nested Events enum, so callers can send only these task
 * events through it.
 */
package com.teamdev.projects.app.analytics.reporters;

import com.teamdev.projects.app.analytics.AnalyticsCategories;
import com.teamdev.projects.app.analytics.AnalyticsEvent;
import com.teamdev.projects.app.analytics.AnalyticsService;
import com.teamdev.projects.app.analytics.Reporter;

public class TaskReporter extends Reporter<TaskReporter.Events> {

    public TaskReporter(AnalyticsService analytics) {
        super(analytics);
    }

    @Override
    public AnalyticsCategories getCategory() {
        return AnalyticsCategories.TASK;
    }

    /**
     * Covers the task lifecycle, time tracking, attachments and links, sixteen events in all. The
     * name each constant returns is the literal string given here, so constant names can change
     * without changing what is reported.
     */
    public enum Events implements AnalyticsEvent {

        /**
         * Every name here starts with "Task"; keep that pattern when adding events so they group
         * with the rest.
         */
        CREATED("TaskCreated"),
        COMPLETED("TaskCompleted"),
        CANCELED("TaskCanceled"),
        REOPENED("TaskReopened"),
        RESTORED("TaskRestored"),
        DELETED("TaskDeleted"),
        CHANGED_FOCUS("TaskChangedFocus"),
        MOVED("TaskMoved"),
        ASSIGNED("TaskAssigned"),
        WORK_LOGGED("TaskWorkLogged"),
        WORK_REMOVED("TaskWorkRemoved"),
        WORK_STARTED("TaskWorkStarted"),
        WORK_STOPPED("TaskWorkStopped"),
        ATTACHMENT_ADDED("TaskAttachmentAdded"),
        LINK_REMOVED("TaskLinkRemoved"),
        LINK_ADDED("TaskLinkAdded");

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
