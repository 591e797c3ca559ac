/*
 * Retrofit ResponseCallback base for calls with no typed body. It hands a 401 to the
 * authentication service with the retry Action and passes any other failure to failureAction;
 * success does nothing unless overridden.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

abstract public class RestoreAuthorizationResponseCallback extends ResponseCallback {

    private static int UNAUTHORIZED_STATUS = 401;

    private final RestoreAuthorizationCallback.Action action;

    public RestoreAuthorizationResponseCallback(RestoreAuthorizationCallback.Action action) {
        this.action = action;
    }

    @Override
    public void success(Response response) {
    }

    @Override
    public final void failure(RetrofitError error) {
        // Unlike RestoreAuthorizationCallback, there is no bad-version branch, so that status also
        // reaches failureAction.
        if (error.getResponse() != null && error.getResponse().getStatus() == UNAUTHORIZED_STATUS) {
            ServiceManager.getInstance().getAuthenticationService().authenticate(
                    ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                    null, action
            );
        } else {
            failureAction(error);
        }
    }

    abstract public void failureAction(RetrofitError error);
}
