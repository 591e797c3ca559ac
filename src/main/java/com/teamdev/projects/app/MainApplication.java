/*
 * Application start-up that runs once per process: it logs, sets up crash reporting, then hands
 * the application context to static helpers and finally builds the service container. A failure
 * while setting up crash reporting is logged and swallowed, so start-up still continues.
 */
package com.teamdev.projects.app;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.teamdev.projects.app.services.command.CommandContextBuilder;
import com.teamdev.projects.util.AvatarUtil;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.ResourceUtil;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {

    public static final String APP_URL = "https://service.example";

    public static final String X_REQUESTED_WITH = "X-Requested-With";
    public static final String XMLHTTP_REQUEST = "XMLHttpRequest";
    public static final String VERSION_HEADER = "Android-Client-Version";

    @Override
    public void onCreate() {

        Log.d(MainApplication.class.getSimpleName(), "OnCreate");
        super.onCreate();

        // Crash reporting is built enabled and marked non-debuggable.
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(false).build()).build())
                .debuggable(false)
                .build();
        try {
            // Initialize Crashlytics
            Fabric.with(fabric);
        } catch (Throwable t) {
            Log.e(MainApplication.class.getSimpleName(), "Crashlytics error", t);
        }

        // Inject context to Utils classes
        ResourceUtil.inject(this);
        CommandContextBuilder.init();
        PicassoUtil.inject(this);
        AvatarUtil.inject(this);

        // Runs last, after the helpers have the context; until this returns,
        // ServiceManager.getInstance throws.
        ServiceManager.inject(this);

    }

}
