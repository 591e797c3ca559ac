/*
 * Drives sign-in on the splash screen, from picking a Google account to landing on the home or
 * domains screen. The sign-in button launches an account picker on the host activity, and
 * SplashScreen forwards the result back through SplashLoginCallbacks into onActivityResult, which
 * asks the authentication service to authenticate. Later steps are event-bus subscribers: a
 * successful authentication fetches domains, fetched domains pick a remembered or single domain or
 * open the domains screen, and failure events hide progress and show a snackbar. The fragment
 * registers on the bus in onCreate and unregisters once through unregister. viewAnimator and
 * loadingProgressBar together hold the shared progress state that every step toggles.
 */
package com.teamdev.projects.screens.splash;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.AcceptPermissionsEvent;
import com.teamdev.projects.app.events.AuthenticationFailedEvent;
import com.teamdev.projects.app.events.DemoDomainRequestedEvent;
import com.teamdev.projects.app.events.DomainsFetchFailedEvent;
import com.teamdev.projects.app.events.DomainsFetchedEvent;
import com.teamdev.projects.app.events.NoDomainsAvailableEvent;
import com.teamdev.projects.app.events.StartupFetchCompleteEvent;
import com.teamdev.projects.app.events.StartupFetchFailedEvent;
import com.teamdev.projects.app.events.UserAuthenticatedEvent;
import com.teamdev.projects.screens.splash.dialogs.InstallGAppsDialog;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.util.intent.LoginIntentFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * A fragment implementation for the login view of the {@link SplashScreen}.
 */
public class SplashLoginFragment extends Fragment {

    /**
     * Milliseconds that checkPrefs waits before hiding the progress when no user is remembered.
     */
    private static final int DELAY = 1000;

    /**
     * Request codes that tell the account-picker result apart from the permission-grant result in
     * onActivityResult.
     */
    private static final int ACCOUNT_REQUEST_CODE = 19;
    private static final int RECOVERABLE_REQUEST_CODE = 324;

    /**
     * The store app URI is tried first and the web URL is the fallback in chooseAccount.
     */
    private final String GOOGLE_PLAY_NATIVE_URL = "market://details?id=com.google.android.gms";
    private final String GOOGLE_PLAY_WEB_URL = "http://play.google.com/store/apps/details?id=com.google.android.gms";
    /**
     * Activity that contains this fragment.
     */
    private SplashScreen baseActivity;
    /**
     * Animator that is used to show-hide loading progress bar.
     */
    private ViewAnimator viewAnimator;
    /**
     * Progress bar shown while loading.
     */
    private ProgressBar loadingProgressBar;
    /**
     * Lets the bus unregister call run at most once, although both onDestroy and
     * SplashScreen.unregisterLoginFragment can reach unregister.
     */
    private boolean registered;


    /**
     * On sign-in button pressed listener.
     */
    private final View.OnClickListener onSignInPressed = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the sign-in button's id starts the flow.
            if (v.getId() == R.id.btnSignIn) {
                showProgressDialog();
                chooseAccount();
            }
        }
    };

    {
        // Set at construction; the actual bus registration follows in onCreate.
        registered = true;
    }

    /**
     * Callback that handles demo domain request result.
     */
    private final ResponseCallback demoDomainCallback = new ResponseCallback() {

        @Override
        public void success(Response response) {
            // Only the first line of the body is read as the demo domain name, so the list has
            // exactly one entry and checkDomainsCount chooses it and goes home.
            ArrayList<String> domains = new ArrayList<>();
            TypedInput body = response.getBody();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
                String domain = reader.readLine();
                domains.add(domain);
                ServiceManager.getInstance().getDomainService().setAvailableDomains(domains);
                checkDomainsCount();
            } catch (IOException e) {
                // A failure to read the body is reported the same way as a failed request.
                notifyErrorAndDismissLoading(R.string.cant_demo);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            notifyErrorAndDismissLoading(R.string.cant_demo);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onCreateView runs checkPrefs, means the events that follow a
        // remembered-user authentication already reach this fragment.
        ServiceManager.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_welcome_splash, container, false);
        viewAnimator = (ViewAnimator) v.findViewById(R.id.signInViewAnimator);
        View signInButton = v.findViewById(R.id.btnSignIn);
        loadingProgressBar = (ProgressBar) v.findViewById(R.id.loadingProgressBar);
        signInButton.setOnClickListener(onSignInPressed);
        checkPrefs();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SplashScreen. Injecting the callbacks lets the activity forward
        // results for requests started on the activity itself, such as the account picker.
        baseActivity = (SplashScreen) getActivity();
        baseActivity.injectLoginFragmentCallbacks(new SplashLoginCallbacks());
        viewAnimator.setAnimateFirstView(true);
        viewAnimator.setInAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.slide_in_bottom_login));
        viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.slide_out_bottom_login));
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before the fragment is torn down so no event handler runs on a
        // destroyed fragment.
        unregister();
        super.onDestroy();
    }

    /**
     * Three outcomes: an OK from the account picker, an OK carrying an authtoken extra (or coming
     * back with the recoverable code), and everything else, which is treated as cancelled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Challenge a Google account.
        if (requestCode == ACCOUNT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            displayProgressBar();
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // A missing account name means no account was picked, so the user is sent to the
            // system screen for adding one.
            if (accountName == null) {
                // Bring user to the settings to add an account.
                startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
                dismissProgressDialog();
            } else {
                String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
                Account account = new Account(accountName, accountType);
                // Authenticates with the picked Account; the two other arguments are passed as
                // null.
                ServiceManager.getInstance().getAuthenticationService().authenticate(account, null, null);
            }
            // Challenge user to grant access to his/her Google resources.
        } else if ((requestCode == RECOVERABLE_REQUEST_CODE || (data != null && data.getExtras() != null && data.getExtras().containsKey("authtoken"))) && resultCode == Activity.RESULT_OK
                && data != null && data.getExtras() != null) {
            Bundle extra = data.getExtras();
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            // The one-time token from the "authtoken" extra is passed with the account name to the
            // String overload of authenticate.
            String oneTimeToken = extra.getString("authtoken");
            ServiceManager.getInstance().getAuthenticationService().authenticate(accountName, oneTimeToken, null);
            // If operation was cancelled display corresponding message.
        } else {
            // A non-OK result code or any unmatched request code lands here.
            dismissProgressDialog();
            notifyError("Operation cancelled");
        }
    }

    /**
     * Checks shared preferences for remembered user.
     */
    private void checkPrefs() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        // A remembered user is authenticated at once and the progress stays up. Otherwise the
        // progress is hidden after DELAY, which is 1000 ms.
        if (ServiceManager.getInstance().getSharedPreferencesService().isUserRemembered() &&
                ServiceManager.getInstance().getSharedPreferencesService().getRememberedUser() != null)
            ServiceManager.getInstance().getAuthenticationService().
                    authenticate(ServiceManager.getInstance().getSharedPreferencesService().getRememberedUser(), null, null);
        else new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, DELAY);
    }

    @Subscribe
    public void accept(UserAuthenticatedEvent event) {
        // A successful authentication leads to fetching the domain list, the next step of the
        // chain.
        ServiceManager.getInstance().getDomainService().fetchDomains();
    }

    @Subscribe
    public void accept(DomainsFetchedEvent e) {
        // A remembered domain wins over the count check. Going home here does not finish the
        // splash activity, unlike proceedToDomainsScreen.
        if (ServiceManager.getInstance().getSharedPreferencesService().isDomainRemembered()) {
            ServiceManager.getInstance().getDomainService().chooseCurrentDomain(
                    ServiceManager.getInstance().getSharedPreferencesService().getRememberedDomain());
            proceedToHomeScreen();
        } else {
            checkDomainsCount();
        }
    }

    @Subscribe
    public void accept(DomainsFetchFailedEvent e) {
        dismissProgressDialog();
        // The logout runs only when a user is chosen; the error is shown either way.
        if (ServiceManager.getInstance().getAuthenticationService().isCurrentUserChosen())
            ServiceManager.getInstance().getAuthenticationService().logout();
        notifyError("Net operation failed: " + e.getMessage());
    }

    @Subscribe
    public void accept(NoDomainsAvailableEvent e) {
        // The dialog is shown only while the fragment is resumed, because committing a
        // DialogFragment after state is saved throws. Otherwise the progress stays up.
        if (isResumed()) {
            new InstallGAppsDialog().show(getFragmentManager(), null);
            dismissProgressDialog();
        }
    }

    @Subscribe
    public void accept(AuthenticationFailedEvent event) {
        dismissProgressDialog();
        notifyError("Authentication failed: " + event.getMessage());
    }

    @Subscribe
    public void accept(AcceptPermissionsEvent event) {
        // The intent from the event is launched with RECOVERABLE_REQUEST_CODE, and its result is
        // handled in the second branch of onActivityResult.
        startActivityForResult(event.getIntent(), RECOVERABLE_REQUEST_CODE);
    }

    @Subscribe
    public void accept(StartupFetchCompleteEvent e) {
        baseActivity.finish();
    }

    @Subscribe
    public void accept(StartupFetchFailedEvent event) {
        dismissProgressDialog();
        notifyError("Data retrieving failed: " + event.getMessage());
    }

    @Subscribe
    public void accept(DemoDomainRequestedEvent ignored) {
        // showProgressDialog runs first, because it advances the animator only while the bar is
        // still hidden. Making the bar visible afterwards keeps a second call from advancing it
        // again.
        showProgressDialog();
        loadingProgressBar.setVisibility(View.VISIBLE);
        String authenticatedUser = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        // The outcome is handled by demoDomainCallback.
        BackendServiceProvider.getBackendService().createDemoDomain(authenticatedUser, demoDomainCallback);
    }

    /**
     * Launches domains screen.
     */
    private void proceedToDomainsScreen() {
        ServiceManager.getInstance().getNavigationService().proceedToDomainsScreen(baseActivity);
        // Finishing removes the splash from the back stack once the domains screen has started.
        baseActivity.finish();
    }

    /**
     * Launches home screen.
     */
    private void proceedToHomeScreen() {
        ServiceManager.getInstance().getNavigationService().proceedToHomeScreen(baseActivity);
    }

    /**
     * Switches the animator to the progress view if the progress bar is not visible.
     */
    private void showProgressDialog() {
        // The bar's visibility acts as a flag for whether the animator already shows the progress
        // view, so it is not advanced twice.
        if (loadingProgressBar.getVisibility() != View.VISIBLE)
            viewAnimator.showNext();
    }

    /**
     * Shows the progress bar if it is not visible.
     */
    private void displayProgressBar() {
        if (loadingProgressBar.getVisibility() != View.VISIBLE)
            loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the animator back and hides the progress bar.
     */
    private void dismissProgressDialog() {
        // showNext cycles to the next child, wrapping after the last, and runs whatever the
        // current view is.
        viewAnimator.showNext();
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Launches the {@link android.accounts.AccountManager} to register available
     * accounts and choose the one that should be used.
     */
    private void chooseAccount() {
        // When no activity can handle the login intent, a snackbar offers to install the missing
        // Google Play services.
        Intent intent = LoginIntentFactory.INSTANCE.newIntent(baseActivity);
        final android.support.design.widget.Snackbar snackbar;
        if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
            // The picker is started on the activity, not on the fragment, so its result arrives in
            // SplashScreen.onActivityResult and is forwarded here.
            baseActivity.startActivityForResult(intent, ACCOUNT_REQUEST_CODE);
        } else {
            snackbar = SnackBarUtil.make(loadingProgressBar, R.string.google_play_services_missing_message);
            snackbar.setAction(R.string.install, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    // Moves the animator off the progress view before the store opens.
                    viewAnimator.showNext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_NATIVE_URL));
                    if (intent.resolveActivity(baseActivity.getPackageManager()) != null)
                        baseActivity.startActivity(intent);
                    else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_WEB_URL));
                        // If neither the store app nor a browser can handle the URI, the tap does
                        // nothing more.
                        if (intent.resolveActivity(baseActivity.getPackageManager()) != null)
                            baseActivity.startActivity(intent);
                    }
                }
            }).setDuration(android.support.design.widget.Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    /**
     * Check if it is necessary to show domains screen or chosen domain automatically.
     */
    private void checkDomainsCount() {
        List<String> availableDomains = ServiceManager.getInstance().getDomainService().listDomains();
        // Exactly one domain is chosen automatically and leads home. For example, ["a"] goes home,
        // while [] or ["a","b"] open the domains screen.
        if (availableDomains.size() == 1) {
            ServiceManager.getInstance().getDomainService().chooseCurrentDomain(
                    availableDomains.get(0));
            proceedToHomeScreen();
        } else proceedToDomainsScreen();
    }

    /**
     * Shows Snackbar message with the given error message.
     *
     * @param message text of the error
     */
    private void notifyError(final String message) {
        // The snackbar is built on the UI thread, so this can be called from any thread.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final android.support.design.widget.Snackbar s = SnackBarUtil.make(message);
                s.setAction(R.string.dismiss_capt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        s.dismiss();
                    }
                }).show();
            }
        });
    }

    /**
     * Unregisters current fragment from the event bus.
     */
    private void unregister() {
        if (registered) {
            registered = false;
            ServiceManager.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Like notifyError, but takes a string resource id and also hides the progress on the UI
     * thread.
     */
    private void notifyErrorAndDismissLoading(final int messageId) {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SnackBarUtil.make(messageId).show();
                dismissProgressDialog();
            }
        });
    }

    /**
     * A handle that exposes only unregistering and result forwarding to SplashScreen. Its
     * constructor is private, so only this fragment creates it, bound to this fragment instance.
     */
    public class SplashLoginCallbacks {

        private SplashLoginCallbacks() {

        }

        public void unregister() {
            SplashLoginFragment.this.unregister();
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            SplashLoginFragment.this.onActivityResult(requestCode, resultCode, data);
        }
    }


}
