/*
 * Sends analytics events to Google Analytics and, from construction on, reports uncaught
 * exceptions through the same tracker. Per-category reporters hold this service and funnel into
 * report, which tags each hit with the current domain and user as a JSON label and dispatches it
 * at once. The tracker is created lazily on first use, which the constructor already triggers when
 * installing the exception handler.
 */
package com.teamdev.projects.app.analytics;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.analytics.reporters.AreaReporter;
import com.teamdev.projects.app.analytics.reporters.ProjectReporter;
import com.teamdev.projects.app.analytics.reporters.StartupReporter;
import com.teamdev.projects.app.analytics.reporters.TaskReporter;
import com.teamdev.projects.app.analytics.reporters.UserReporter;
import com.teamdev.projects.app.services.AuthenticationService;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsService {

    /**
     * Literal text written when no domain is chosen, not a JSON null.
     */
    private static final String NONE = "null";
    private static final String NO_USER = "no user";
    private static final String DOMAIN = "domain";
    private static final String USER = "user";

    private Tracker tracker;
    private final Context context;
    private TaskReporter taskReporter;
    private AreaReporter areaReporter;
    private ProjectReporter projectReporter;
    private UserReporter userReporter;
    private StartupReporter startupReporter;

    public AnalyticsService(Context context) {
        this.context = context;
        this.taskReporter = new TaskReporter(this);
        this.areaReporter = new AreaReporter(this);
        this.projectReporter = new ProjectReporter(this);
        this.userReporter = new UserReporter(this);
        this.startupReporter = new StartupReporter(this);

        // Must follow the context assignment, since the tracker and the exception parser are built
        // from it.
        setupExceptionsTracking();
    }

    public TaskReporter getTaskReporter() {
        return taskReporter;
    }

    public AreaReporter getAreaReporter() {
        return areaReporter;
    }

    public ProjectReporter getProjectReporter() {
        return projectReporter;
    }

    public UserReporter getUserReporter() {
        return userReporter;
    }

    public StartupReporter getStartupReporter() {
        return startupReporter;
    }

    /**
     * Pushes any hits still queued locally without waiting for periodic dispatch.
     */
    public void flush() {
        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }

    /**
     * The label is a JSON string with keys domain and user; with no domain chosen, domain becomes
     * the string "null", and a null user makes org.json drop the user key. On JSONException the
     * stack trace is printed and the hit is not sent.
     */
    public void report(AnalyticsCategories category, String action) {
        try {
            getTracker().send(new HitBuilders.EventBuilder()

                    .setCategory(category.getName())
                    .setAction(action)
                    .setLabel(
                            new JSONObject()
                                    .put(DOMAIN, ServiceManager.getInstance().getDomainService().isCurrentDomainChosen() ? ServiceManager.getInstance().getDomainService().getCurrentDomain() : NONE)
                                    .put(USER, ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())
                                    .toString()
                    )
                    .build());
            // Dispatches right after each hit so events leave the device immediately instead of
            // waiting for batching.
            GoogleAnalytics.getInstance(context).dispatchLocalHits();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy; once created, the one tracker is reused for the lifetime of this service.
     */
    private Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics_config);
        }
        return tracker;
    }

    /**
     * The new handler wraps whichever default handler is installed when this runs and passes each
     * crash on to it after reporting.
     */
    private void setupExceptionsTracking() {
        ExceptionReporter exceptionReporter = new ExceptionReporter(
                getTracker(),
                Thread.getDefaultUncaughtExceptionHandler(),
                context);

        exceptionReporter.setExceptionParser(new StandardExceptionParser(context, null) {
            @Override
            public String getDescription(String threadName, Throwable t) {
                // Looked up at crash time, so the prefix reflects who is chosen when the exception
                // happens, giving e.g. "no user: <description>" when no current user is chosen.
                AuthenticationService authService = ServiceManager.getInstance().getAuthenticationService();
                String description = authService.isCurrentUserChosen() ?
                        authService.getAuthenticatedUser() :
                        NO_USER;
                return description + ": " + super.getDescription(threadName, t);
            }
        });

        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
    }
}
