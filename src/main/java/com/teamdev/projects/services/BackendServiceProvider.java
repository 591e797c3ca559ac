/*
 * Holds one process-wide BackendService, created lazily under double-checked locking on a private
 * lock. A service injected before the first lookup replaces the default, and once a service is set
 * neither path replaces it. The default is a Retrofit RestAdapter that decodes Wire protobuf
 * responses, logs each request's duration and adds two headers to every request.
 */
package com.teamdev.projects.services;

import android.util.Log;

import com.teamdev.projects.R;
import com.teamdev.projects.util.ResourceUtil;

import java.util.concurrent.Executors;

import retrofit.Profiler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.ApacheClient;
import retrofit.converter.WireConverter;

public class BackendServiceProvider {

    private static final Object lock = new Object();

    /**
     * volatile lets the unlocked first checks see a fully published instance.
     */
    private static volatile BackendService mBackendService = null;

    /**
     * Only the first assignment sticks: if a service already exists, injected or built by
     * getBackendService, the argument is silently ignored, and a null argument leaves the field
     * unset.
     */
    public static void injectBackendService(BackendService backendService) {
        Log.d(BackendServiceProvider.class.getSimpleName(), "Injecting backend service");
        // The outer check skips locking once a service is set; the inner check, under the lock,
        // stops two threads from both assigning.
        if (mBackendService == null) {
            synchronized (lock) {
                if (mBackendService == null) {
                    mBackendService = backendService;
                }
            }
        }
    }

    /**
     * Returns initialized backend service
     */
    public static BackendService getBackendService() {
        Log.d(BackendServiceProvider.class.getSimpleName(), "Retrieving backend service");
        if (mBackendService == null) {
            synchronized (lock) {
                if (mBackendService == null) {
                    Log.d(BackendServiceProvider.class.getSimpleName(), "Initializing backend service");
                    // Responses are decoded as Wire protobuf messages. The endpoint is the
                    // "backend.endpoint" setting, by default the HTTPS service.
                    mBackendService = new RestAdapter.Builder()
                            .setClient(new ApacheClient())
                            .setConverter(new WireConverter())
                            .setEndpoint(System.getProperty("backend.endpoint", "https://app.planner.example"))
                            .setExecutors(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor())
                            .setProfiler(new Profiler() {
                                @Override
                                public Object beforeCall() {
                                    // No per-call state is needed, so afterCall receives null as
                                    // beforeCallData.
                                    return null;
                                }

                                @Override
                                public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {
                                    // Logs the full URL built from base and relative path, with
                                    // the elapsed time Retrofit measured for the call.
                                    Log.d("REQUEST TIME", requestInfo.getBaseUrl() + requestInfo.getRelativePath() + " : " + elapsedTime);
                                }
                            })
                            // Marks every request as XMLHttpRequest and sends the client version.
                            .setRequestInterceptor(
                                    new RequestInterceptor() {
                                        @Override
                                        public void intercept(RequestFacade request) {
                                            request.addHeader("X-Requested-With", "XMLHttpRequest");
                                            request.addHeader("Android-Client-Version",
                                                    ResourceUtil.getInteger(R.integer.version_major) + "." +
                                                            ResourceUtil.getInteger(R.integer.version_minor) + "." +
                                                            ResourceUtil.getInteger(R.integer.version_patch) + "." +
                                                            ResourceUtil.getInteger(R.integer.version_build));
                                        }
                                    }
                            )
                            .build()
                            .create(BackendService.class);
                }
            }
        }
        // Returns the injected or built instance; from the first call on it is never null.
        return mBackendService;
    }

}
