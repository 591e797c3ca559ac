/*
 * Base Retrofit callback that sorts failures before subclasses see them. A 401 response asks the
 * authentication service to authenticate the current user again, passing it the Action that issues
 * the request. A response with BadVersionDialog's code shows that dialog, and everything else
 * reaches failureAction.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.dialogs.BadVersionDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

abstract public class RestoreAuthorizationCallback<T> implements Callback<T> {

    public interface Action {
        void proceed();
    }

    private static int UNAUTHORIZED_STATUS = 401;

    private final Action action;

    public RestoreAuthorizationCallback(Action action) {
        this.action = action;
    }

    @Override
    public void success(T t, Response response) {
    }

    @Override
    public final void failure(RetrofitError error) {
        // Errors without a response, such as network failures, skip both status checks and go to
        // failureAction.
        if (error.getResponse() != null && error.getResponse().getStatus() == UNAUTHORIZED_STATUS) {
            ServiceManager.getInstance().getAuthenticationService().authenticate(
                    ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                    null, action
            );
        } else if (error.getResponse() != null &&
                error.getResponse().getStatus() == BadVersionDialog.BAD_VERSION_CODE) {
            BadVersionDialog.show();
        } else {
            failureAction(error);
        }
    }

    abstract public void failureAction(RetrofitError error);
}
