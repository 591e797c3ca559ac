package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.recentactivity.RecentActivityFetchFailedEvent;
import com.teamdev.projects.app.events.recentactivity.RecentActivityFetchedEvent;
import com.teamdev.projects.db.repositories.RecentActivityRepository;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventListMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Service access provides access to the recent activity in the tasks.
 * <p/>
 * It encapsulates knowledge about the recent activity repository
 * and API fetch method.
 *
 */
public class RecentActivityService {

    /**
     * Number of activity entries requested per backend call, on the first page and on every later
     * page.
     */
    private final static int RECENT_ACTIVITY_PAGE_SIZE = 20;

    private final RecentActivityRepository repository;

    public RecentActivityService(RecentActivityRepository repository) {
        this.repository = repository;
    }

    public List<RecentActivityEventMessage> findAllByTaskId(String taskId) {
        return repository.findAllByTaskId(taskId);
    }

    public void clear() {
        repository.clear();
    }

    /**
     * Fetches the recent recent activity from the backend and
     * stores it into the repository.
     * <p/>
     * Starts a background operation to fetch the recent activity and saves
     * it to repository. The new activity will override the older ones.
     * The method is the safest way to get up to date information about
     * task recent activity.
     * <p/>
     * Once the recent activity is fetched, sends an event to the event bus
     * to notify subscribers.
     * <p/>
     * This method also controls whether the application is currently running
     * in a limited access mode. If so, recent activity fetching is skipped as
     * no information about available recent activity is accesible.
     * <p/>
     * If the operation fails, the notification properly reflects that fact
     * so that UI can make use of it.
     *
     * @param taskId id of the task corresponding to the activity
     */
    public void fetch(String taskId) {
        // In limited access mode, no request is sent. A fetched event with a null cursor is still
        // posted, so subscribers waiting on this task stop waiting.
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new RecentActivityFetchedEvent(taskId, null, true));
        } else {
            new Fetch(taskId).proceed();
        }
    }

    /**
     * Fetches more recent activity for a task from the backend
     * and stores them into the repository.
     * <p/>
     * Starts a background operation to fetch the recent activity and saves
     * it to repository. The new activity will be added to an older ones.
     * As the operation is asynchronous, the notification about the completion
     * will be sent once the fetching is completed
     * <p/>
     * This method guarantees that all the fetched recent activity items
     * will be stored into the repository.
     *
     * @param taskId id of the task corresponding to the activity
     * @param cursor a marker for the recent activity to fetch
     */
    public void fetchMore(String taskId, String cursor) {
        // Unlike fetch, there is no limited access mode check. Entries already stored are kept.
        new FetchMore(taskId, cursor).proceed();
    }

    /**
     * Adds a new entry to the repository and notifies the UI about it.
     */
    public void add(RecentActivityEventMessage event) {
        repository.save(event);
        // A null cursor is posted, with false as the third flag, unlike the true posted after a
        // backend fetch.
        ServiceManager.getInstance().getEventBus().post(new RecentActivityFetchedEvent(event.metadata.taskId, null, false));
    }

    /**
     * Adds a new entry to the repository and optionally notifies
     * the UI about the events affected.
     *
     * @param event     entry to add to the repository
     * @param postEvent if {@code true}, posts a RecentActivityFetchedEvent
     *                  for the task of the entry
     */
    public void add(RecentActivityEventMessage event, boolean postEvent) {
        repository.save(event);
        if (postEvent) {
            ServiceManager.getInstance().getEventBus().post(new RecentActivityFetchedEvent(event.metadata.taskId, null, false));
        }
    }

    /**
     * This action passes itself to the callback, so after re-authentication the same page request
     * with the same cursor is sent again.
     */
    private class FetchMore implements RestoreAuthorizationCallback.Action {

        private final String taskId;
        private final String cursor;

        private FetchMore(String taskId, String cursor) {
            this.taskId = taskId;
            this.cursor = cursor;
        }

        @Override
        public void proceed() {
            BackendServiceProvider.getBackendService().fetchActivity(
                    ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                    taskId, RECENT_ACTIVITY_PAGE_SIZE, cursor,
                    new FetchCallback(taskId, false, this)
            );
        }
    }

    /**
     * Requests the first page (null cursor). On success, all stored activity for the task is
     * replaced.
     */
    private class Fetch implements RestoreAuthorizationCallback.Action {

        private final String taskId;

        private Fetch(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public void proceed() {
            // clearRepository is true only for this first-page request.
            BackendServiceProvider.getBackendService().fetchActivity(
                    ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                    taskId, RECENT_ACTIVITY_PAGE_SIZE, null, new FetchCallback(taskId, true, this)
            );
        }
    }

    private class FetchCallback extends RestoreAuthorizationCallback<RecentActivityEventListMessage> {

        private final String taskId;
        private final boolean clearRepository;

        public FetchCallback(String taskId, boolean clearRepository, Action action) {
            super(action);
            this.taskId = taskId;
            this.clearRepository = clearRepository;
        }

        @Override
        public void success(RecentActivityEventListMessage recentActivityEventListMessage, Response response) {
            // The old entries are dropped only in the success path, so a failed fetch leaves
            // earlier activity in place.
            if (clearRepository) {
                repository.removeAllByTaskId(taskId);
            }
            // Entries are saved before the event is posted, so subscribers read the new data. The
            // posted cursor is what fetchMore needs for the next page.
            repository.saveAll(recentActivityEventListMessage.messages);
            ServiceManager.getInstance().getEventBus()
                    .post(new RecentActivityFetchedEvent(taskId, recentActivityEventListMessage.cursor, true));
        }

        @Override
        public void failureAction(RetrofitError error) {
            // Reached only for failures other than 401 and the bad-version status, which the base
            // class handles first.
            ServiceManager.getInstance().getEventBus()
                    .post(new RecentActivityFetchFailedEvent(taskId));
        }
    }

}
