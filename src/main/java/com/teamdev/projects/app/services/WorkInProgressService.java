/*
 * Keeps work-in-progress records in a repository and refreshes them from the backend for the
 * current domain. Saving a record first removes any stored record for the same user. A fetch
 * either short-circuits in limited access mode or calls the backend through a
 * RestoreAuthorizationCallback.Action. A successful fetch then prunes the repository, stores the
 * items, posts a WorkInProgressFetchedEvent and runs the optional Callback.
 */
package com.teamdev.projects.app.services;

import android.util.Log;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.workinprogress.WorkInProgressFetchedEvent;
import com.teamdev.projects.db.repositories.WorkInProgressRepository;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.wire.api.WorkInProgressListMessage;
import com.teamdev.projects.wire.api.WorkInProgressMessage;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WorkInProgressService {

    public void save(WorkInProgressMessage wip) {
        // Removing the user's existing entry first makes the new record replace it instead of
        // sitting beside it.
        removeByUserId(wip.user);
        repository.save(wip);
    }

    public void saveAll(List<WorkInProgressMessage> wips) {
        for (WorkInProgressMessage wip : wips) {
            save(wip);
        }
    }

    public void clear() {
        repository.clear();
    }

    public void removeByUserId(String userId) {
        repository.removeByUserId(userId);
    }

    public void removeByTaskId(String taskId) {
        repository.removeByTaskId(taskId);
    }

    public WorkInProgressMessage findOneByUserId(String userId) {
        return repository.findOneByUserId(userId);
    }

    public void fetchContactsWorkInProgress() {
        fetchContactsWorkInProgress(null);
    }

    public void fetchContactsWorkInProgress(final Callback callback) {
        // In limited access mode no request is made. Listeners still get the fetched event and the
        // callback still runs, just as after a successful fetch.
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new WorkInProgressFetchedEvent());
            if (callback != null) {
                callback.execute();
            }
        } else {
            new RestoreAuthorizationCallback.Action() {
                @Override
                public void proceed() {
                    // Inside the anonymous Action, this refers to the Action itself, which is
                    // handed to WorkInProgressCallback as the retry.
                    BackendServiceProvider.getBackendService().fetchContactsWorkInProgress(
                            ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                            new WorkInProgressCallback(this, callback));
                }
            }.proceed();
        }
    }

    private final WorkInProgressRepository repository;

    public WorkInProgressService(WorkInProgressRepository repository) {
        this.repository = repository;
    }

    private class WorkInProgressCallback extends RestoreAuthorizationCallback<WorkInProgressListMessage> {
        private final Callback callback;

        public WorkInProgressCallback(Action retry, Callback callback) {
            super(retry);
            this.callback = callback;
        }

        @Override
        public void success(WorkInProgressListMessage message, Response response) {
            // The repository is pruned with clearAllButUser for the authenticated user before
            // saveAll. The event and callback follow only after the new items are stored.
            repository.clearAllButUser(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
            saveAll(message.items);
            ServiceManager.getInstance().getEventBus().post(new WorkInProgressFetchedEvent());
            if (callback != null) {
                callback.execute();
            }
        }

        @Override
        public void failureAction(RetrofitError retrofitError) {
            Log.i(WorkInProgressService.class.getSimpleName(), "Could not fetch work in progress");
        }
    }

    public interface Callback {
        void execute();
    }
}
