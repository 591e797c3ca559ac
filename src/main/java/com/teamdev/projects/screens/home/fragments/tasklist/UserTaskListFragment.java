/*
 * Shows a user's task list: it follows task events from the app-wide event bus and redraws from
 * them, and it starts task fetches when its view is created or pulled to refresh. The fragment
 * registers on the bus in onCreate and unregisters in onDestroy, so its handlers run only between
 * those two calls. Portions sent on the bus reach every registered list, so each list redraws only
 * the portions tagged with its own counter key. The initial fetch asks for one contact's focuses,
 * while a swipe refresh reloads the domain counters and the user's focuses.
 */
package com.teamdev.projects.screens.home.fragments.tasklist;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.CounterChangedEvent;
import com.teamdev.projects.app.events.NetOperationFailed;
import com.teamdev.projects.app.events.task.PortionFetchedEvent;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.task.TaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.TaskFetchFailedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;

public class UserTaskListFragment extends TaskListFragment {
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
        // Passes the event on to the shared counter-based fetch in the parent class.
        fetchByCounter(event);
    }

    @Override
    @Subscribe
    public void accept(TaskFetchCompletedEvent event) {
    }

    @Subscribe
    public void accept(PortionFetchedEvent event) {
        // Portions for every list go out on the same bus, so a portion whose counter key differs
        // from this list's key is ignored.
        if (event.getCounterKey().equals(getTaskListCounterKey())) {
            redrawTasksSync(event.getPortion());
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
        // Starts an asynchronous redraw for this list's key, then calls the shared tab refresh.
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

    /**
     * The parameters travel in the arguments Bundle under "params", which Android keeps when it
     * re-creates the fragment.
     */
    public static UserTaskListFragment newInstance(TaskListParameters listParams) {
        UserTaskListFragment fragment = new UserTaskListFragment();
        Bundle args = new Bundle();
        args.putParcelable("params", listParams);
        fragment.setArguments(args);
        return fragment;
    }

    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A pull-to-refresh gesture reloads the counters and the task list instead of
            // redrawing from memory.
            reFetchCounters();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener is installed each time a view is created, after super has built that view.
        setOnRefreshListener(onRefreshListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch for each new view uses this list's counter key and the counter from its
        // parameters, so the results come back tagged for this list.
        ServiceManager.getInstance().getTaskService().fetchAllFocusesForContact(getTaskListCounterKey(), getListParams().getCounter());
    }

    private void reFetchCounters() {
        // The domain counters are refreshed before the user's focuses are fetched again under this
        // list's counter key.
        refreshDomainCounters();
        ServiceManager.getInstance().getTaskService().fetchAllUserFocuses(getTaskListCounterKey());
    }
}
