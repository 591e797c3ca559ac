/*
 * Shows an area's own tasks followed by one group per sub-project, fetching sub-projects one after
 * another in a chain. A full redraw reloads the area's stored tasks, rebuilds the
 * subProjectCounters deque from the area's sub-projects, and then either starts the first network
 * fetch or, once a chain has finished before, reads every sub-project's stored tasks at once. Each
 * TaskFetchCompletedEvent whose parent counter is this area runs UpdateSubProjectsList, which pops
 * and fetches the next sub-project before appending the finished one. The deque and
 * fetchSubProjectsOnResume are shared between these background tasks and the main-thread handlers
 * that end them.
 */
package com.teamdev.projects.screens.home.fragments.tasklist;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.CounterChangedEvent;
import com.teamdev.projects.app.events.NetOperationFailed;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.task.TaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.TaskFetchFailedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaTaskListFragment extends TaskListFragment {

    /**
     * True until a chain of sub-project fetches has drained the deque; a swipe refresh sets it
     * back, so the next full redraw goes to the network again instead of reading stored
     * sub-project tasks.
     */
    private boolean fetchSubProjectsOnResume = true;

    /**
     * Keeps the parameters as fragment arguments under "params", so they come back when the system
     * recreates the fragment.
     */
    public static AreaTaskListFragment newInstance(TaskListParameters parameters) {
        AreaTaskListFragment fragment = new AreaTaskListFragment();
        Bundle args = new Bundle();
        args.putParcelable("params", parameters);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counter keys of sub-projects still waiting to be fetched, head first; replaced by each
     * redraw and popped by both task classes.
     */
    private Deque<CounterKey> subProjectCounters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.subProjectCounters = new ArrayDeque<>();
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime.
        ServiceManager.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.setOnRefreshListener(onRefreshListener);
        return view;
    }

    /**
     * Draws what is stored and starts no sub-project fetch: the area's own fetch, started when the
     * view is created, redraws the list on completion and starts that chain once.
     */
    @Override
    protected void redrawTasks() {
        new RedrawTasksAsyncTask(getTaskListCounterKey(), false).execute();
    }

    private class RedrawTasksAsyncTask extends AsyncTask<Void, Void, Void> {
        private final CounterKey areaCounterKey;
        /**
         * When false the task never starts a sub-project fetch, whatever fetchSubProjectsOnResume
         * says.
         */
        private final boolean fetch;

        public RedrawTasksAsyncTask(CounterKey counterKey) {
            this(counterKey, true);
        }

        private RedrawTasksAsyncTask(CounterKey counterKey, boolean fetch) {
            this.areaCounterKey = counterKey;
            this.fetch = fetch;
        }

        @Override
        protected Void doInBackground(Void... params) {
            String areaId = getAreaCounterKey().getContainer();
            final List<TaskMessage> tasks = ServiceManager.getInstance().getTaskService()
                    .findAll(getAreaCounterKey().getUser(), areaId, getAreaCounterKey().getFocus());

            List<ProjectEntityMessage> subProjects = ServiceManager.getInstance().getProjectService()
                    .findProjects(areaId);

            // Rebuilt before the branch below, so a redraw with fetch false while the flag is true
            // leaves the deque full and the handler skips its finishing step.
            generateSubProjectsCounters(subProjects);

            // Filled only on the repository path; when fetching, the handler draws area tasks
            // alone and sub-project groups arrive later through UpdateSubProjectsList.
            HashMap<String, List<TaskMessage>> subTasks = new HashMap<>(subProjectCounters.size());

            // Three outcomes: flag and fetch both true start the chain with one sub-project; flag
            // true and fetch false draw area tasks only; flag false reads every sub-project from
            // storage and empties the deque.
            if (fetchSubProjectsOnResume) {
                if (fetch) {
                    fetchNextSubProjectTasks();
                }
            } else {
                getAllSubProjectsTasksFromRepository(subProjects, subTasks);
            }

            // Adapter changes must run on the main thread, so drawing is posted from this
            // background thread to a handler on the main looper.
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!isAdded()) {
                        return;
                    }
                    List<TaskMessage> tasks = (List) msg.obj;
                    getAdapter().clear();

                    getAdapter().addElementsWithoutEnding(tasks);
                    // HashMap order, so groups need not follow the order findProjects returned;
                    // sub-projects without tasks get no group.
                    for (Map.Entry<String, List<TaskMessage>> subProjectsTasks : subTasks.entrySet()) {
                        if (!subProjectsTasks.getValue().isEmpty()) {
                            getAdapter().addElements(subProjectsTasks.getValue(), subProjectsTasks.getKey());
                        }
                    }
                    scrollListToPreviousPosition();
                    showStatus();
                    hideRefreshing();
                    // Once no sub-project is left waiting, redraw-on-resume is turned on and later
                    // redraws read sub-projects from storage instead of fetching them.
                    if (subProjectCounters.isEmpty()) {
                        setRedrawOnResume(true);
                        fetchSubProjectsOnResume = false;
                    }
                }
            };
            handler.obtainMessage(21, tasks).sendToTarget();
            return null;
        }

        private void getAllSubProjectsTasksFromRepository(List<ProjectEntityMessage> subProjects, HashMap<String, List<TaskMessage>> subTasks) {
            for (ProjectEntityMessage project : subProjects) {
                // Keyed by full name, the same value later passed to addElements with the tasks;
                // two sub-projects sharing one full name keep only the last one's tasks.
                subTasks.put(project.fullName, ServiceManager.getInstance().getTaskService().findAll(null, project.id, getAreaCounterKey().getFocus()));
            }
            subProjectCounters.clear();
        }

        private void generateSubProjectsCounters(List<ProjectEntityMessage> subProjects) {
            // Replaces the shared deque rather than clearing it; push adds each key at the head,
            // so sub-projects A, B, C are popped as C, B, A.
            subProjectCounters = new ArrayDeque<>(subProjects.size());
            for (ProjectEntityMessage project : subProjects) {
                // Each key copies the area key but points its container at the sub-project and
                // marks it as not an area.
                CounterKey counterKey = new CounterKey.Builder(getAreaCounterKey()).container(project.id).isArea(false).build();
                subProjectCounters.push(counterKey);
            }
        }

        public CounterKey getAreaCounterKey() {
            return areaCounterKey;
        }

        /**
         * Pops one key and starts its fetch with the area key as the last argument; the next pop
         * happens in UpdateSubProjectsList when a completion event names this area as parent.
         */
        protected void fetchNextSubProjectTasks() {
            if (!subProjectCounters.isEmpty()) {
                getAdapter().startUploading();
                CounterKey projectCounterKey = subProjectCounters.pop();
                ServiceManager.getInstance().getTaskService().fetchProjectTasks(
                        projectCounterKey.getContainer(),
                        projectCounterKey.getFocus(),
                        areaCounterKey);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceManager.getInstance().getEventBus().unregister(this);
    }

    @Override
    @Subscribe
    public void accept(CounterChangedEvent event) {
        fetchByCounter(event);
    }

    @Override
    @Subscribe
    public void accept(TaskFetchCompletedEvent event) {
        super.accept(event);
        // && binds tighter than ||, so the event passes if either its own key or its parent
        // counter equals this list's key.
        if (event.getCounterKey() != null && event.getCounterKey().equals(this.getTaskListCounterKey())
                || event.getParentCounter() != null && event.getParentCounter().equals(this.getTaskListCounterKey())) {
            updateList(event);
        }
    }

    @Override
    @Subscribe
    public void accept(TaskSyncedEvent event) {
        super.accept(event);
    }

    @Override
    @Subscribe
    public void accept(RefreshTasksInTabsEvent event) {
        new RedrawTasksAsyncTask(getTaskListCounterKey()).execute();
        refreshTasksInTabs();
    }

    @Override
    @Subscribe
    public void accept(NetOperationFailed event) {
        operationFailed(event);
    }

    @Override
    @Subscribe
    public void accept(TaskFetchFailedEvent event) {
        failedTasksFetching(event);
    }

    protected void updateList(TaskFetchCompletedEvent event) {
        // A parent counter decides the case: when one is present but differs, the event is ignored
        // even if its own key matches this list.
        if (event.getParentCounter() != null) {
            if (event.getParentCounter().equals(this.getTaskListCounterKey())) {
                new UpdateSubProjectsList(event.getCounterKey(), this.getTaskListCounterKey(), this).execute();
            }
        } else {
            if (event.getCounterKey().equals(this.getTaskListCounterKey())) {
                // The area's own fetch finished: redraw with fetching on, which restarts the
                // sub-project chain if fetchSubProjectsOnResume is set.
                new RedrawTasksAsyncTask(getTaskListCounterKey()).execute();
            }
        }
    }

    /**
     * Static, so it reaches the fragment only through listFragment, which is nulled once the
     * posted message is handled.
     */
    private static class UpdateSubProjectsList extends AsyncTask<Void, Void, Void> {
        private final CounterKey currentSubProjectCounterKey;
        private final CounterKey areaCounterKey;
        private AreaTaskListFragment listFragment;

        private UpdateSubProjectsList(CounterKey counterKey, CounterKey areaCounterKey, AreaTaskListFragment listFragment) {
            this.currentSubProjectCounterKey = counterKey;
            this.areaCounterKey = areaCounterKey;
            this.listFragment = listFragment;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ProjectEntityMessage subProject = ServiceManager.getInstance().getProjectService().findOne(currentSubProjectCounterKey.getContainer());
            final List<TaskMessage> tasksForSubProject = ServiceManager.getInstance().getTaskService().findAll(
                    currentSubProjectCounterKey.getUser(),
                    currentSubProjectCounterKey.getContainer(),
                    currentSubProjectCounterKey.getFocus());

            // The next fetch starts before this result is drawn; with A, B, C queued as C, B, A,
            // the result for B pops A, so the handler for B already sees an empty deque.
            fetchNextSubProjectTasks();

            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (listFragment.isDetached() || !listFragment.isAdded() || isCancelled()) {
                        Crashlytics.log(Log.INFO, AreaTaskListFragment.class.getSimpleName(), "Fragment is not attached to activity when redrawing finished.");
                        Log.i(AreaTaskListFragment.class.getSimpleName(), "Fragment is not attached to activity when redrawing finished.");
                        listFragment = null;
                        return;
                    }
                    List<TaskMessage> tasks = (List) msg.obj;
                    if (!tasks.isEmpty()) {
                        listFragment.getAdapter().addElements(tasks, subProject.fullName);
                    }
                    listFragment.showStatus();
                    // Finishing steps: stop the upload indicator, allow refreshing again and
                    // switch later redraws to stored sub-project tasks.
                    if (listFragment.subProjectCounters.isEmpty()) {
                        listFragment.getAdapter().stopUploading();
                        listFragment.enableRefresh();
                        if (listFragment.getAdapter().getItemCount() == 0) {
                            listFragment.showStatus();
                        }
                        listFragment.setRedrawOnResume(true);
                        listFragment.fetchSubProjectsOnResume = false;
                    }
                    listFragment.getAdapter().notifyDataSetChanged();
                    listFragment = null;
                }
            };
            handler.obtainMessage(21, tasksForSubProject).sendToTarget();
            return null;
        }

        private void fetchNextSubProjectTasks() {
            if (!listFragment.subProjectCounters.isEmpty()) {
                CounterKey projectCounterKey = listFragment.subProjectCounters.pop();
                ServiceManager.getInstance().getTaskService().fetchProjectTasks(
                        projectCounterKey.getContainer(),
                        projectCounterKey.getFocus(),
                        areaCounterKey);
            }
        }
    }

    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Set before counters are refreshed, so the next full redraw fetches sub-projects
            // again instead of reading them from storage.
            fetchSubProjectsOnResume = true;
            refreshDomainCounters();
        }
    };
}
