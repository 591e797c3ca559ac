/*
 * Holds the domains available to the signed-in user and the one currently chosen. fetchDomains
 * asks the backend; on success the first entry's values become domain names that replace the
 * available list and are saved under the user, then DomainsFetchedEvent is posted, or
 * NoDomainsAvailableEvent when there are none. chooseCurrentDomain accepts only a listed domain,
 * remembers it in shared preferences and reports the login to analytics. getCurrentDomain falls
 * back lazily to the remembered domain, so a chosen domain survives restarts even though domains
 * are not reloaded.
 */
package com.teamdev.projects.app.services;

import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.common.collect.Lists;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.analytics.reporters.UserReporter;
import com.teamdev.projects.app.events.AuthenticationFailedEvent;
import com.teamdev.projects.app.events.DomainClearedEvent;
import com.teamdev.projects.app.events.DomainsFetchedEvent;
import com.teamdev.projects.app.events.NoDomainsAvailableEvent;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.wire.api.DomainMessage;
import com.teamdev.projects.wire.api.DomainsListMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DomainService {

    /**
     * Null until setAvailableDomains first runs; listDomains returns an empty list meanwhile.
     */
    private List<String> domains;
    /**
     * In-memory choice; can be null while shared preferences still remember a domain, so
     * isCurrentDomainChosen may be false until getCurrentDomain loads it.
     */
    private String chosenDomain;

    /**
     * Throws only when neither source has a domain; with chosenDomain null and a remembered domain
     * "d", it caches "d" and returns it.
     */
    public String getCurrentDomain() {
        if (!isCurrentDomainChosen() && ServiceManager.getInstance().getSharedPreferencesService().getRememberedDomain() == null) {
            logD("No domain chosen");
            throw new IllegalStateException("No domain chosen.");
        }
        if(chosenDomain == null) {
            chosenDomain = ServiceManager.getInstance().getSharedPreferencesService().getRememberedDomain();
        }
        return chosenDomain;
    }

    /**
     * The remembered domain is removed too, so getCurrentDomain throws until a new one is chosen.
     */
    public void clearChosenDomain() {
        logD("Chosen domain cleared");
        chosenDomain = null;
        ServiceManager.getInstance().getSharedPreferencesService().clearDomainRemembered();
        ServiceManager.getInstance().getEventBus().post(new DomainClearedEvent());
    }

    public void chooseCurrentDomain(String domain) {
        if (domain == null) {
            logD("Tried setting empty domain");
            throw new IllegalArgumentException("Domain should not be null");
        }
        if (!domains.contains(domain)) {
            logD("Tried setting invalid domain: " + domain);
            throw new IllegalArgumentException("No such domain");
        }

        logD("Setting domain: " + domain);
        chosenDomain = domain;
        ServiceManager.getInstance().getSharedPreferencesService().saveDomainRemembered(domain);
        ServiceManager.getInstance().getAnalyticsService().getUserReporter().report(UserReporter.Events.AUTHORIZATION);
        // The Email attribute comes from getAuthenticatedUser, which throws if no user is signed
        // in.
        Answers.getInstance().logLogin(new LoginEvent()
                .putCustomAttribute("Email", ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())
                .putSuccess(true));
    }

    /**
     * Returns a copy, so callers cannot change the stored list.
     */
    public List<String> listDomains() {
        return domains != null ? Lists.newArrayList(domains) :
                new ArrayList<String>();
    }

    /**
     * Resetting chosenDomain drops a choice made from an earlier list; the caller's list itself is
     * kept, and the save step needs a signed-in user.
     */
    public void setAvailableDomains(List<String> availableDomains) {
        if (availableDomains == null || availableDomains.isEmpty()) {
            logD("Tried setting empty available domains");
            throw new IllegalArgumentException("Available domains list should not be null.");
        }

        logD("Setting available domains");
        chosenDomain = null;
        domains = availableDomains;
        ServiceManager.getInstance().getSharedPreferencesService().saveDomains(
                ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(), domains);
    }

    public void fetchDomains() {
        logD("Fetching domains");
        new FetchDomains().proceed();
    }

    private void logD(String message) {
        String tag = DomainService.class.getSimpleName();
        Log.d(tag, message);
    }

    public boolean isCurrentDomainChosen() {
        return chosenDomain != null;
    }

    private class FetchDomains implements RestoreAuthorizationCallback.Action {
        @Override
        public void proceed() {
            BackendServiceProvider.getBackendService().getDomainsList(new FetchDomainsCallback(this));
        }
    }

    private class FetchDomainsCallback extends RestoreAuthorizationCallback<DomainsListMessage> {
        public FetchDomainsCallback(RestoreAuthorizationCallback.Action action) {
            super(action);
        }

        @Override
        public void success(DomainsListMessage domainsListMessage, Response response) {
            logD("Domains fetched: " + Arrays.toString(domainsListMessage.entries.toArray()));
            List<String> domainNames = new ArrayList<>();
            // Only the first entry's values are read; any further entries are ignored.
            for(DomainMessage message: domainsListMessage.entries.get(0).values) {
                domainNames.add(message.name);
            }
            if(domainNames.size() == 0) {
                ServiceManager.getInstance().getAnalyticsService().getUserReporter().report(UserReporter.Events.NO_DOMAINS_AVAILABLE);
                ServiceManager.getInstance().getEventBus().post(new NoDomainsAvailableEvent());
            }
            else {
                setAvailableDomains(domainNames);
                ServiceManager.getInstance().getEventBus().post(new DomainsFetchedEvent());
            }
        }

        /**
         * Reported as an authentication failure, so listeners treat a failed domain load like a
         * failed sign-in.
         */
        @Override
        public void failureAction(RetrofitError error) {
            logD("Could not fetch domains.");
            ServiceManager.getInstance().getEventBus().post(new AuthenticationFailedEvent(ResourceUtil.getString(R.string.could_not_fetch_domains)));
        }
    }
}
