/*
 * Tracks which Google account is signed in, obtains an access token and an ID token for it, and
 * exchanges them with the backend. authenticate records and persists the account name at once,
 * then starts a GetTokenTask that fetches both tokens off the main thread. Its onPostExecute
 * either signs in offline from cached domains in limited access mode, or sends a bearer header
 * plus the ID token to the backend authorize call. Results reach the app as event-bus posts, or,
 * when an Action was passed, by running that Action on success. authenticatedUser is the shared
 * state: getAuthenticatedUser and logout throw IllegalStateException while it is null, so callers
 * check isCurrentUserChosen first.
 */
package com.teamdev.projects.app.services;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.AcceptPermissionsEvent;
import com.teamdev.projects.app.events.AuthenticationFailedEvent;
import com.teamdev.projects.app.events.DomainsFetchedEvent;
import com.teamdev.projects.app.events.UserAuthenticatedEvent;
import com.teamdev.projects.app.events.UserLoggedOutEvent;
import com.teamdev.projects.screens.home.dialogs.BadVersionDialog;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.ResourceUtil;

import java.io.IOException;
import java.util.List;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AuthenticationService {
    /**
     * Google account type used when the String overload of authenticate wraps a plain account name
     * into an Account.
     */
    private static final String DEFAULT_ACCOUNT_TYPE = "com.google";
    /**
     * Authorization header prefix; the trailing space separates it from the token, so token "abc"
     * becomes "Bearer abc".
     */
    private static final String BEARER = "Bearer ";
    /**
     * The "oauth2:" prefix followed by space-separated scopes makes GoogleAuthUtil.getToken return
     * one access token covering all of them.
     */
    private static final String scope = "oauth2:email profile https://www.googleapis.com/auth/drive" +
            " https://www.googleapis.com/auth/drive.file " +
            "https://www.googleapis.com/auth/admin.directory.user.readonly " +
            "https://www.googleapis.com/auth/admin.directory.group.readonly " +
            "https://spreadsheets.google.com/feeds/ " +
            "https://docs.google.com/feeds/ " +
            "https://www.googleapis.com/auth/calendar.readonly";


    /**
     * The "audience:server:client_id:" form makes GoogleAuthUtil.getToken return an ID token for a
     * server client instead of an access token; the result is stored as tokenId.
     */
    private final static String audience = "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Written by GetTokenTask.onPostExecute outside limited access mode; null before that and
     * replaced on every later run.
     */
    private String token;
    private String tokenId;
    /**
     * Account name of the signed-in user; null means nobody is signed in. Seeded from shared
     * preferences by the constructor.
     */
    private String authenticatedUser = null;
    private final Context context;

    /**
     * Default backend callback, used when authenticate gets no Action: success broadcasts
     * UserAuthenticatedEvent, failure signs out and reports the error.
     */
    private ResponseCallback authenticationCallback = new ResponseCallback() {

        @Override
        public void success(Response response) {
            ServiceManager
                    .getInstance()
                    .getEventBus()
                    .post(new UserAuthenticatedEvent());
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // The check is needed because logout throws IllegalStateException when no user is set.
            if (ServiceManager.getInstance().getAuthenticationService().isCurrentUserChosen()) {
                ServiceManager.getInstance().getAuthenticationService().logout();
            }
            // getResponse is null when no HTTP response arrived, such as on a network error, so
            // those failures fall through to the generic failure event.
            if (retrofitError.getResponse() != null &&
                    retrofitError.getResponse().getStatus() == BadVersionDialog.BAD_VERSION_CODE) {
                BadVersionDialog.show();
            } else {
                ServiceManager.getInstance().getEventBus().post(new AuthenticationFailedEvent("Could not authorize. " + retrofitError.getMessage()));
            }
        }
    };

    /**
     * Restoring the remembered user lets a restarted app count as signed in before any token is
     * fetched.
     */
    public AuthenticationService(Context context) {
        this.context = context;
        if (ServiceManager.getInstance().getSharedPreferencesService().isUserRemembered()) {
            authenticatedUser = ServiceManager.getInstance().getSharedPreferencesService().getRememberedUser();
        }
    }

    public void authenticate(String user, String oneTimeToken, RestoreAuthorizationCallback.Action action) {
        Account account = new Account(user, DEFAULT_ACCOUNT_TYPE);
        authenticate(account, oneTimeToken, action);
    }

    /**
     * The user is recorded and persisted right after the task starts, before any token exists, so
     * isCurrentUserChosen is already true while the request is in flight; the failure paths log
     * out again.
     */
    public void authenticate(Account user, String oneTimeToken, RestoreAuthorizationCallback.Action action) {
        if(action == null) {
            new GetTokenTask(user, oneTimeToken, authenticationCallback).execute();
        }
        else {
            new GetTokenTask(user, oneTimeToken, new ActionAuthenticationCallback(action)).execute();
        }
        authenticatedUser = user.name;
        ServiceManager.getInstance().getSharedPreferencesService().saveUserRemembered(user.name);
    }

    /**
     * Offline sign-in for limited access mode, built only from domains cached in shared
     * preferences for this account. With no cached domains it posts a failure and forgets the
     * user; otherwise it marks the user signed in and publishes the cached domains.
     */
    private void authenticateOffline(Account user) {
        List<String> domains = ServiceManager.getInstance().getSharedPreferencesService().getDomains(user.name);
        ServiceManager serviceManager = ServiceManager.getInstance();
        if(domains.size() == 0) {
            ServiceManager.getInstance().getEventBus().post(new AuthenticationFailedEvent(ResourceUtil.getString(R.string.can_not_authenticate)));
            authenticatedUser = null;
            serviceManager.getSharedPreferencesService().clearUserRemembered();
        }
        else {
            authenticatedUser = user.name;
            serviceManager.getSharedPreferencesService().saveUserRemembered(user.name);
            // Must follow the assignment of authenticatedUser: setAvailableDomains calls
            // getAuthenticatedUser to key the saved domains and would throw IllegalStateException
            // otherwise.
            serviceManager.getDomainService().setAvailableDomains(domains);
            serviceManager.getEventBus().post(new DomainsFetchedEvent());
        }
    }

    public String getToken() {
        return token;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getAuthenticatedUser() {
        if (isCurrentUserChosen()) {
            return authenticatedUser;
        }
        throw new IllegalStateException("User is not authenticated.");
    }

    /**
     * Clears the user and the remembered user, announces the logout, disconnects the attachment
     * client and finally clears the chosen domain, which posts its own DomainClearedEvent.
     */
    public void logout() {
        if (isCurrentUserChosen()) {
            authenticatedUser = null;
            ServiceManager.getInstance().getSharedPreferencesService().clearUserRemembered();
            ServiceManager.getInstance().getEventBus().post(new UserLoggedOutEvent());
            ServiceManager.getInstance().getAttachmentService().disconnectClient();
            ServiceManager.getInstance().getDomainService().clearChosenDomain();
        }
        else {
            throw new IllegalStateException("User is not authenticated.");
        }
    }

    public boolean isCurrentUserChosen() {
        return authenticatedUser != null;
    }

    /**
     * Runs the blocking GoogleAuthUtil calls in the background and returns a two-element array of
     * access token and ID token; either entry stays null when its fetch did not succeed. Execute
     * parameters are unused.
     */
    private class GetTokenTask extends AsyncTask<String, Integer, String[]> {

        final String TAG = AuthenticationService.class.getSimpleName();
        private final Account user;
        private final String passedToken;
        private final ResponseCallback callback;
        /**
         * Set in doInBackground when a failure event has already been posted, so onPostExecute
         * only signs out and sends nothing.
         */
        private boolean authFailed = false;

        public GetTokenTask(Account user, String passedToken, ResponseCallback callback) {
            this.user = user;
            this.passedToken = passedToken;
            this.callback = callback;
        }


        @Override
        protected String[] doInBackground(String... userAccount) {
            String token = null;
            String tokenId = null;
            try {
                // If the first call throws, the second never runs, so both tokens stay null.
                token = GoogleAuthUtil.getToken(context, user, scope);
                tokenId = GoogleAuthUtil.getToken(context, user, audience);
            } catch (UserRecoverableAuthException e) {
                Log.w(TAG, "Error retrieving the token: " + e.getMessage());
                Log.d(TAG, "Asking user for permissions");
                ServiceManager.getInstance().getEventBus().post(new AcceptPermissionsEvent(e.getIntent()));
            } catch (IOException e) {
                // In limited access mode onPostExecute signs in offline and needs no token.
                String message = "Unrecoverable I/O exception: " + e.getMessage();
                Log.e(TAG, message, e);
                // Outside limited access mode an I/O failure ends the sign-in here.
                if (!ServiceManager.getInstance().isLimitedAccessMode()) {
                    authFailed = true;
                    ServiceManager.getInstance().getEventBus().post(new AuthenticationFailedEvent(message));
                }
            } catch (GoogleAuthException e) {
                String message = "Unrecoverable authentication exception: " + e.getMessage();
                Log.e(TAG, message + e.getMessage(), e);
                authFailed = true;
                ServiceManager.getInstance().getEventBus().post(new AuthenticationFailedEvent(message));
            }
            return new String[]{token, tokenId};
        }

        @Override
        protected void onPostExecute(String[] result) {
            // authenticate has already set the user, so this normally logs out; the check guards
            // against a user cleared in the meantime.
            if (authFailed) {
                if (isCurrentUserChosen()) {
                    logout();
                }
                return;
            }
            if (ServiceManager.getInstance().isLimitedAccessMode()) {
                authenticateOffline(user);
            } else {
                // These assign the outer service's token and tokenId fields, which getToken and
                // getTokenId expose.
                token = result[0];
                tokenId = result[1];
                // A non-null one-time token from the caller replaces the fetched access token,
                // while tokenId still comes from Google; passing "x" sends "Bearer x".
                if (passedToken != null) {
                    token = passedToken;
                }
                // With no token only a debug log is written; no event is posted.
                if (token != null) {
                    String bearer = BEARER + token;
                    BackendServiceProvider.getBackendService().authorize(bearer, tokenId, callback);
                } else {
                    Log.d(TAG, "Can't retrieve any token");
                }
            }
        }
    }

    /**
     * Backend callback used when authenticate receives an Action: success runs the Action, such as
     * FetchComments.proceed, instead of posting UserAuthenticatedEvent, and failure is handled as
     * in the default callback.
     */
    private class ActionAuthenticationCallback extends ResponseCallback {

        private RestoreAuthorizationCallback.Action action;

        public ActionAuthenticationCallback(RestoreAuthorizationCallback.Action action) {
            this.action = action;
        }

        @Override
        public void success(Response response) {
            action.proceed();
        }

        @Override
        public void failure(RetrofitError error) {
            if (ServiceManager.getInstance().getAuthenticationService().isCurrentUserChosen()) {
                ServiceManager.getInstance().getAuthenticationService().logout();
            }
            if (error.getResponse() != null &&
                    error.getResponse().getStatus() == BadVersionDialog.BAD_VERSION_CODE) {
                BadVersionDialog.show();
            } else {
                ServiceManager.getInstance().getEventBus().post(new AuthenticationFailedEvent("Could not authorize. " + error.getMessage()));
            }
        }
    }
}
