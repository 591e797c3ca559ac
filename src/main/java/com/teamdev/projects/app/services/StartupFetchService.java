/*
 * Loads the startup snapshot from the backend for the current domain and replaces the local areas,
 * projects, users, task counters, contacts and groups with it, also saving tags, work records and
 * the current task. fetchStartupData either skips the network in limited access mode or runs
 * FetchStartupData, whose proceed sends the request with a StartupFetchCallback built around that
 * same action. On success the stores are rewritten inside an AsyncOperation, and only after it
 * finishes are the caller's callback run and a StartupFetchCompleteEvent posted. On failure a
 * StartupFetchFailedEvent carries the error message.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.analytics.reporters.StartupReporter;
import com.teamdev.projects.app.events.StartupFetchCompleteEvent;
import com.teamdev.projects.app.events.StartupFetchFailedEvent;
import com.teamdev.projects.db.repositories.CommandRepository;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.command.CommandBuilder;
import com.teamdev.projects.wire.api.StartupFetchMessage;
import com.teamdev.projects.wire.api.UserMessage;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class StartupFetchService {
    /**
     * Used only by saveUsers, to queue a command when an external current user is missing from the
     * fetched user list.
     */
    private final CommandRepository commandRepository;

    public StartupFetchService(CommandRepository commandRepository) {
        this.commandRepository = commandRepository;
    }

    public void fetchStartupData(final StartupFetchCompletedCallback callback) {
        // In limited access mode nothing is fetched or stored: the callback and the completion
        // event fire at once, the same two signals a successful fetch ends with.
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            callback.execute();
            ServiceManager.getInstance().getEventBus().post(new StartupFetchCompleteEvent());
        } else {
            new FetchStartupData(callback).proceed();
        }
    }

    /**
     * Implements RestoreAuthorizationCallback.Action so the response callback is constructed with
     * the action that issued the request.
     */
    private class FetchStartupData implements RestoreAuthorizationCallback.Action {
        private final StartupFetchCompletedCallback callback;

        private FetchStartupData(StartupFetchCompletedCallback callback) {
            this.callback = callback;
        }

        @Override
        public void proceed() {
            BackendServiceProvider.getBackendService().startupFetch(ServiceManager.getInstance().getDomainService().getCurrentDomain(), new StartupFetchCallback(this, callback));
        }
    }

    private class StartupFetchCallback extends RestoreAuthorizationCallback<StartupFetchMessage> {
        private final StartupFetchCompletedCallback callback;

        public StartupFetchCallback(Action action, StartupFetchCompletedCallback callback) {
            super(action);
            this.callback = callback;
        }

        @Override
        public void success(final StartupFetchMessage startupFetchMessage, Response response) {
            // The FETCH analytics event is reported as soon as the response arrives, before any
            // local data is written.
            ServiceManager.getInstance().getAnalyticsService().getStartupReporter().report(StartupReporter.Events.FETCH);
            RepositoryOperationCallback repositoryOperationCallbackVoid = new RepositoryOperationCallback() {
                @Override
                public void execute() {
                    // The completion callback may be null here, in which case only the event is
                    // posted.
                    if (callback != null) {
                        callback.execute();
                    }
                    ServiceManager.getInstance().getEventBus().post(new StartupFetchCompleteEvent());
                }
            };

            new AsyncOperation(repositoryOperationCallbackVoid) {
                @Override
                public void process() {
                    // Areas are written before projects because saveAllUpdatingFullNames also
                    // takes the fetched areas. Each store is cleared before its save so records
                    // absent from the response disappear, while tags and work records are saved
                    // without a clear.
                    ServiceManager.getInstance().getAreaService().clear();
                    ServiceManager.getInstance().getAreaService().saveAll(startupFetchMessage.areas);
                    ServiceManager.getInstance().getProjectService().clear();
                    ServiceManager.getInstance().getProjectService().saveAllUpdatingFullNames(startupFetchMessage.projects, startupFetchMessage.areas);
                    ServiceManager.getInstance().getUserService().clear();
                    saveUsers(startupFetchMessage);
                    ServiceManager.getInstance().getTaskCounterService().clear();
                    ServiceManager.getInstance().getTaskCounterService().saveAll(startupFetchMessage.counters);
                    ServiceManager.getInstance().getTagService().save(startupFetchMessage.tags);
                    // The authenticated user's work-in-progress entry is always removed, and a new
                    // one is saved only when the response has a current task, so a null
                    // currentTask leaves none.
                    ServiceManager.getInstance().getWorkInProgressService().removeByUserId(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
                    if (startupFetchMessage.currentTask != null) {
                        ServiceManager.getInstance().getWorkInProgressService().save(startupFetchMessage.currentTask);
                    }
                    ServiceManager.getInstance().getContactService().clear();
                    ServiceManager.getInstance().getContactService().saveAll(startupFetchMessage.contactIds);

                    ServiceManager.getInstance().getGroupService().clear();
                    ServiceManager.getInstance().getGroupService().saveAll(startupFetchMessage.groups);

                    ServiceManager.getInstance().getWorkRecordService().save(startupFetchMessage.workRecords);
                }
            }.execute();
        }

        @Override
        public void failureAction(RetrofitError e) {
            ServiceManager.getInstance().getEventBus().post(new StartupFetchFailedEvent(e.getMessage()));
        }
    }

    private void saveUsers(StartupFetchMessage startupFetchMessage) {
        ServiceManager.getInstance().getUserService().clear();
        UserMessage currentUser = startupFetchMessage.currentUser;
        // With no user list only the current user is stored. Otherwise the whole list is saved and
        // the current user is looked up by id; if absent it is saved on its own, and for an
        // external user an update-account command with the current domain and profile fields is
        // queued. Example: users [A, B] with current user C stores A, B and C, plus a command if C
        // is external. The else branch reads currentUser.id, so the response must carry a current
        // user.
        if (startupFetchMessage.users == null || startupFetchMessage.users.isEmpty()) {
            ServiceManager.getInstance().getUserService().save(currentUser);
        } else {
            ServiceManager.getInstance().getUserService().saveAll(startupFetchMessage.users);
            UserMessage savedCurrentUser = ServiceManager.getInstance().getUserService().findOne(currentUser.id);
            if (savedCurrentUser == null) {
                ServiceManager.getInstance().getUserService().save(currentUser);
                if (currentUser.external) {
                    commandRepository.save(CommandBuilder.buildUpdateExternalUserAccountCommand(currentUser.id, ServiceManager.getInstance().getDomainService().getCurrentDomain(), currentUser.givenName, currentUser.familyName, currentUser.googleUserId, currentUser.photoHref));
                }
            }
        }
    }

    public interface StartupFetchCompletedCallback {
        void execute();
    }
}
