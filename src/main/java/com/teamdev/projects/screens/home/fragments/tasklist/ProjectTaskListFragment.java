/*
 * Shows one project's task list, redrawing it from stored tasks whenever the event bus reports
 * that this list's fetch completed or that tabs should refresh. The fragment stays on the bus from
 * onCreate to onDestroy, and each redraw runs the standalone RedrawTasksAsyncTask against this
 * list's counter key.
 */
package com.teamdev.projects.screens.home.fragments.tasklist;

import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.CounterChangedEvent;
import com.teamdev.projects.app.events.NetOperationFailed;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.task.TaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.TaskFetchFailedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;

public class ProjectTaskListFragment extends TaskListFragment {

    /**
     * Parameters travel as fragment arguments under "params", so they survive fragment recreation.
     */
    public static ProjectTaskListFragment newInstance(TaskListParameters parameters) {
        ProjectTaskListFragment fragment = new ProjectTaskListFragment();
        Bundle args = new Bundle();
        args.putParcelable("params", parameters);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceManager.getInstance().getEventBus().register(this);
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
        // Only the event's own key is compared; parent counters are not consulted, unlike in the
        // area list.
        if (event.getCounterKey().equals(this.getTaskListCounterKey())) {
            new RedrawTasksAsyncTask(getTaskListCounterKey(), this).execute();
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
        // The redraw runs in the background, so refreshTasksInTabs is called before it finishes.
        new RedrawTasksAsyncTask(getTaskListCounterKey(), this).execute();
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
}
