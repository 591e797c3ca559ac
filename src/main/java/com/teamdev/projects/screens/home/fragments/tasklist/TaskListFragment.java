/*
 * Abstract fragment that shows one task list, chosen by the CounterKey inside the
 * TaskListParameters in its arguments, and fills the host HomeScreen's shared custom toolbar with
 * the list's focus name, container name and open-task counter. Each new view starts a fetch for
 * that key through the task service and shows a loading state, and redrawTasksSync replaces the
 * adapter rows and sets the status to empty or regular. Pull-to-refresh is allowed only while the
 * list is at its top; a pull asks the counter service to refetch counters for the key. A
 * ToolbarLifecycleController shared with HomeScreen blocks row, floating-button and toolbar clicks
 * while the toolbar dialog is open or a task is being opened. An AccessModeEventListener
 * registered in onCreate and unregistered in onDestroy swaps the empty-list text and icon when the
 * connection mode changes, and subclasses supply the abstract event handlers.
 */
package com.teamdev.projects.screens.home.fragments.tasklist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.connection.AccessModeEventListener;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.events.CounterChangedEvent;
import com.teamdev.projects.app.events.NetOperationFailed;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.task.TaskDetailsRequestedEvent;
import com.teamdev.projects.app.events.task.TaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.TaskFetchFailedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.personpicker.AssigneePickerDialog;
import com.teamdev.projects.screens.home.dialogs.personpicker.SharingDialog;
import com.teamdev.projects.screens.home.dialogs.taskactions.TaskActionDialog;
import com.teamdev.projects.screens.home.dialogs.taskactions.TaskActionDialogLifecycleHandler;
import com.teamdev.projects.screens.home.fragments.container.ContainerDetailsFragment;
import com.teamdev.projects.screens.home.fragments.task.create.CreateTaskFragment;
import com.teamdev.projects.screens.home.fragments.tasklist.view.TaskAdapter;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.ViewElements;
import com.teamdev.projects.screens.home.toolbar.ToolbarFocusNavigationDialog;
import com.teamdev.projects.screens.home.toolbar.ToolbarLifecycleController;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.util.CounterKeyUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the concrete task list screens; a subclass must implement the four accept handlers and
 * can call the protected helpers from them.
 */
public abstract class TaskListFragment extends Fragment {

    /**
     * Argument key under which onCreate reads the TaskListParameters parcelable; every instance
     * needs it, since its fields are read without a null check first.
     */
    protected static final String PARAMS_ARG = "params";
    protected static final int WHAT = 21;
    /**
     * Passed as both measure arguments in onCreateView before the spinner is shown on a fresh (not
     * redrawn) view.
     */
    private static final int SWIPE_REFRESH_LAYOUT_INDICATOR_SIZE = 100;
    /**
     * Handed to HomeScreen so that closing a task action dialog allows the toolbar dialog to open
     * again; opening needs no action.
     */
    private final TaskActionDialogLifecycleHandler taskActionDialogLifecycleHandler = new TaskActionDialogLifecycleHandler() {
        @Override
        public void open() {
        }

        @Override
        public void close() {
            toolbarController.setAvailableToOpen(true);
        }
    };
    private ObservableRecyclerView recyclerView;
    private TaskAdapter adapter;
    private View fab;
    private TextView customToolbarSubTitle;
    private TextView customToolbarTitle;
    private TextView customToolbarCounter;
    private LinearLayoutManager layoutManager;
    private TextView focusName;
    private TextView firstLineDescription;
    private TextView secondLineDescription;
    private TextView emptyHeaderText;
    private TextView retry;
    private TextView noConnection;
    private TextView headerFocus;
    private HomeScreen baseActivity;
    private RelativeLayout customToolbar;
    private AccessModeEventListener accessModeEventListener;
    /**
     * Comes from the parameters' redraw flag (null counts as false); when true, onCreateView skips
     * the measure-and-spinner step, and every redrawTasksSync clears it.
     */
    private boolean redrawOnResume = false;
    /**
     * Set when a task's details are requested so onPause does not save the refresh state for that
     * exit; onStart clears it.
     */
    private boolean leaveFromScreen = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * First visible row to restore after a redraw, taken from the parameters or saved by
     * displayTask; scrollListToPreviousPosition uses it once and resets it to 0.
     */
    private int scrollPosition = 0;
    /**
     * Set by onPause when leaving other than to task details; onStart clears it.
     */
    private boolean saveLastRefreshAvailability = false;
    /**
     * Last enabled state of the pull-to-refresh gesture; hideRefreshing reapplies it so the
     * gesture stays as the scroll position left it.
     */
    private boolean lastRefreshAvailability = true;
    private Toolbar toolbar;
    private View nothingHeader;
    private View customToolbarContent;
    private TaskListParameters params;
    private RelativeLayout emptyLayout;
    private CounterKey taskListCounterKey;
    private ImageView noItemsIcon;
    /**
     * Starts as LOADING; showStatus stores NO_ITEMS or REGULAR once rows have been drawn.
     */
    private ListStatusEnum status = ListStatusEnum.LOADING;

    /**
     * A pull shows the spinner and asks for fresh counters; the spinner stays on until showStatus,
     * redrawTasksSync or one of the failure handlers hides it.
     */
    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            showRefreshing();
            refreshDomainCounters();
        }
    };

    public CounterKey getTaskListCounterKey() {
        return taskListCounterKey;
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Pulling is allowed only when no refresh is running and the list is either empty or
            // shows row 0 with its top at or below the list's top edge. For example, first visible
            // position 0 with a top of -12 means the first row is partly scrolled off, so refresh
            // is disabled.
            if (!swipeRefreshLayout.isRefreshing() && (recyclerView.getAdapter().getItemCount() == 0 ||
                    (layoutManager.findFirstVisibleItemPosition() == 0 &&
                            recyclerView.getLayoutManager().getChildAt(0) != null &&
                            recyclerView.getLayoutManager().getChildAt(0).getTop() >= 0))) {
                enableRefresh();
            } else {
                disableRefresh();
            }
        }
    };

    /**
     * Shared with HomeScreen: while opened, task row callbacks return early and the toolbar and
     * floating-button click listeners are detached; canOpen gates toolbarClickListener and is
     * cleared while a task or the create screen is being opened.
     */
    private final ToolbarLifecycleController toolbarController = new ToolbarLifecycleController() {
        private boolean opened = false;
        private boolean canOpen = true;

        @Override
        public void close() {
            opened = false;
            customToolbarContent.setOnClickListener(toolbarClickListener);
            fab.setOnClickListener(fabClickListener);
        }

        @Override
        public void open() {
            // open also closes the sidebar, and close reattaches the same listener fields that
            // open removed.
            opened = true;
            baseActivity.closeSidebar();
            customToolbarContent.setOnClickListener(null);
            fab.setOnClickListener(null);
        }

        @Override
        public boolean isOpened() {
            return opened;
        }

        @Override
        public boolean isAvailableToOpen() {
            return canOpen;
        }

        @Override
        public void setAvailableToOpen(boolean availableToOpen) {
            this.canOpen = availableToOpen;
        }
    };

    /**
     * Callbacks from the adapter's rows; every action except refreshList does nothing while the
     * toolbar dialog is open.
     */
    private final TaskAdapter.ClickCallbacks taskClickCallbacks = new TaskAdapter.ClickCallbacks() {
        @Override
        public void pickAssignee(String taskId) {
            if (toolbarController.isOpened()) {
                return;
            }

            String title = ResourceUtil.getString(R.string.select_assignee);
            HomeScreen activity = (HomeScreen) getActivity();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            DialogFragment dialogFragment = AssigneePickerDialog.newInstance(title, null, taskId, false);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
            // The dialog is shown through a transaction with fade animations and no tag.
            dialogFragment.show(transaction, null);
        }

        @Override
        public void displayActions(String taskId) {
            if (toolbarController.isOpened()) {
                return;
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
            TaskActionDialog.newInstanceForTaskList(taskId).show(transaction, null);
        }

        @Override
        public void displayTask(String taskId) {
            if (toolbarController.isOpened()) {
                return;
            }

            // Blocks the toolbar dialog until onStart, or the action dialog's close handler,
            // allows it again.
            toolbarController.setAvailableToOpen(false);

            // Saved before leaving so that HomeScreen can pass it back and the list reopens at the
            // same row.
            scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

            ServiceManager.getInstance()
                          .getEventBus()
                          .post(new TaskDetailsRequestedEvent(taskId));
            // Tells onPause not to record the refresh state for this exit.
            leaveFromScreen = true;

            // Detached so a toolbar tap during the switch to task details is ignored; onStart
            // attaches it again.
            customToolbarContent.setOnClickListener(null);
            // Asks HomeScreen to redraw this list and scroll back to the saved row when it returns
            // to it.
            baseActivity.setRedrawOnRefresh(true);
            baseActivity.setScrollToPosition(scrollPosition);
        }

        @Override
        public void refreshList() {
            refreshDomainCounters();
        }

    };

    /**
     * Runs once per retained instance: reads the parameters, builds the adapter that later views
     * reuse, registers for connection events and hands the toolbar and action-dialog controllers
     * to HomeScreen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        baseActivity = (HomeScreen) getActivity();
        params = getArguments().getParcelable(PARAMS_ARG);
        // A null Boolean or Integer in the parameters counts as false or 0.
        redrawOnResume = params.getRedrawOnRefresh() != null ? params.getRedrawOnRefresh() : false;
        scrollPosition = params.getScrollToPosition() != null ? params.getScrollToPosition() : 0;

        if (params != null) {
            taskListCounterKey = params.getCounterKey();

            // Container lists take precedence over contact lists, and anything else is personal.
            TaskAdapter.TaskType adapterTaskType = TaskAdapter.TaskType.PERSONAL;
            if (params.belongsToContainer()) {
                adapterTaskType = TaskAdapter.TaskType.CONTAINER;
            } else if (params.belongsToContact()) {
                adapterTaskType = TaskAdapter.TaskType.CONTACT;
            }
            // Each time the adapter reports an update, the toolbar counter is recounted from the
            // counter service.
            adapter = new TaskAdapter(new ArrayList<>(), adapterTaskType, taskClickCallbacks, new TaskAdapter.AdapterCallback() {
                @Override
                public void updated() {
                    updateToolbarCounter();
                }
            });
        }

        // The override repeats the Subscribe annotation so that the event bus finds the handler on
        // this anonymous class; the superclass decides when to call the enter and exit hooks.
        accessModeEventListener = new AccessModeEventListener() {
            @Override
            @Subscribe
            public void accept(ConnectionStateChangedEvent e) {
                super.accept(e);
            }

            @Override
            public void enterLimitedAccessMode() {
                // Switches the empty view to the no-connection text with retry, redraws the rows
                // and swaps the empty-list icon; exit does the same for the normal text.
                setEmptyListText();
                redrawTasks();
                redrawIndicatorImage(true);
            }

            @Override
            public void exitLimitedAccessMode() {
                setEmptyListText();
                redrawTasks();
                redrawIndicatorImage(false);
            }
        };
        // Registered once per instance because onCreate runs once for a retained fragment;
        // onDestroy unregisters the same listener.
        ServiceManager.getInstance()
                      .getEventBus()
                      .register(accessModeEventListener);

        baseActivity.setToolbarController(toolbarController);
        baseActivity.setTaskActionDialogLifecycleHandler(taskActionDialogLifecycleHandler);
    }

    @Override
    public void onDestroy() {
        ServiceManager.getInstance()
                      .getEventBus()
                      .unregister(accessModeEventListener);
        super.onDestroy();
    }

    /**
     * Every new view starts a fetch for this list's key and shows the loading state; rows are
     * drawn later by redrawTasks and redrawTasksSync.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tasklist, container, false);
        initView(v);

        // Only a fresh view is measured before the spinner is shown; the spinner is turned on for
        // both fresh and redrawn views.
        if (!redrawOnResume) {
            swipeRefreshLayout.measure(SWIPE_REFRESH_LAYOUT_INDICATOR_SIZE, SWIPE_REFRESH_LAYOUT_INDICATOR_SIZE);
            showRefreshing();
        }
        swipeRefreshLayout.setRefreshing(true);
        fetchByCounter(taskListCounterKey);
        showStatus(ListStatusEnum.LOADING);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar labels are set again once the view exists, in case the toolbar changed while it
        // was hidden.
        initToolbar();

        // update empty list indicator icon
        redrawIndicatorImage(ServiceManager.getInstance()
                                           .isLimitedAccessMode());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Also refreshes the toolbar once the host activity exists, so the labels follow this list
        // after the activity is recreated.
        initToolbar();
    }

    /**
     * Redraws rows from stored data, sets the toolbar menu items and undoes what displayTask set
     * up: the saved-refresh flag, the leaving flag, the toolbar block and the detached toolbar
     * listener.
     */
    @Override
    public void onStart() {
        super.onStart();

        redrawTasks();
        displayListActionButtons();

        saveLastRefreshAvailability = false;
        leaveFromScreen = false;
        toolbarController.setAvailableToOpen(true);
        customToolbarContent.setOnClickListener(toolbarClickListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (HomeScreen) getActivity();
        // On the first attach params is still null because onCreate has not run; on a later attach
        // of the retained instance the new activity gets the controllers and toolbar labels here.
        if (params != null) {
            baseActivity.setToolbarController(toolbarController);
            baseActivity.setTaskActionDialogLifecycleHandler(taskActionDialogLifecycleHandler);
            initToolbar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Remembers whether pulling was enabled unless the fragment is leaving for task details.
        if (!leaveFromScreen) {
            saveLastRefreshAvailability = true;
            lastRefreshAvailability = swipeRefreshLayout.isEnabled();
        }
    }

    /**
     * Drawing runs in an async task built from this list's key and this fragment, so it does not
     * block the caller.
     */
    protected void redrawTasks() {
        RedrawTasksAsyncTask redrawTasksAsyncTask = new RedrawTasksAsyncTask(getTaskListCounterKey(), this);
        redrawTasksAsyncTask.execute();
    }

    protected int scrollListToPreviousPosition() {
        if (scrollPosition != 0) {
            // Posted so the scroll runs after the layout pass that follows notifyDataSetChanged.
            // The method returns the value read before the post runs: with a saved position of 7
            // it returns 7, later scrolls row 7 to offset 0 and resets the field to 0.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                    scrollPosition = 0;
                }
            });
        }
        return scrollPosition;
    }

    /**
     * Maps the "none" marker used in counter keys to null; the value itself must not be null.
     */
    private static String getCounterKeyBasedNullableValue(String value) {
        return value.equals("none") ? null : value;
    }

    /**
     * Event handlers every subclass must provide; the protected helpers below, such as
     * fetchByCounter, operationFailed and failedTasksFetching, are what they can call.
     */
    public abstract void accept(CounterChangedEvent event);

    public abstract void accept(NetOperationFailed event);

    public abstract void accept(RefreshTasksInTabsEvent event);

    public abstract void accept(TaskFetchFailedEvent event);

    /**
     * Does not fetch tasks itself; it asks the counter service to refetch counters for this list's
     * key.
     */
    protected void refreshDomainCounters() {
        ServiceManager.getInstance()
                      .getTaskCounterService()
                      .fetchUserCounters(taskListCounterKey);
    }

    /**
     * Reads the adapter from the recycler view, so it is only valid after initView has run.
     */
    protected TaskAdapter getAdapter() {
        return (TaskAdapter) recyclerView.getAdapter();
    }

    /**
     * Recounts open tasks for the key, replaces params with a copy that carries the new counter,
     * then updates the toolbar label.
     */
    protected void updateToolbarCounter() {
        int counter = ServiceManager.getInstance()
                                    .getTaskCounterService()
                                    .countOpenTasks(params.getCounterKey());
        params = new TaskListParameters.Builder(params)
                .counter(counter)
                .build();
        setCustomToolbarCounter();
    }

    protected void fetchByCounter(CounterChangedEvent event) {
        fetchByCounter(event.getCounterKey());
    }

    /**
     * Ignores keys for other lists. A key whose user is null or "none" is a container list,
     * fetched as an area or a project by container and focus; any other user gets their personal
     * tasks for the event key's focus.
     */
    private void fetchByCounter(CounterKey counterKey) {
        if (taskListCounterKey.equals(counterKey)) {
            String user = taskListCounterKey.getUser();
            if (user == null || user.equals("none")) {
                if (taskListCounterKey.isArea()) {
                    ServiceManager.getInstance()
                                  .getTaskService()
                                  .fetchAreaTasks(taskListCounterKey.getContainer(), taskListCounterKey.getFocus());
                } else {
                    ServiceManager.getInstance()
                                  .getTaskService()
                                  .fetchProjectTasks(taskListCounterKey.getContainer(), taskListCounterKey.getFocus());
                }
            } else {
                ServiceManager.getInstance()
                              .getTaskService()
                              .fetchPersonalTasks(user, counterKey.getFocus());
            }
        }
    }

    public void accept(TaskFetchCompletedEvent event) {
        // Only a completed fetch for this list's key changes the toolbar counter.
        if (event.getCounterKey().equals(params.getCounterKey())) {
            updateToolbarCounter();
        }
    }

    /**
     * A fetch that reached the backend before a new task's create command replaced the stored list
     * without that task, so the list is fetched again once the task is synced.
     */
    public void accept(TaskSyncedEvent event) {
        // Passes this list's own key, so fetchByCounter's key check always passes.
        fetchByCounter(taskListCounterKey);
    }

    /**
     * Only shows the spinner; the redraw that hides it comes from elsewhere.
     */
    protected void refreshTasksInTabs() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Only acts on failures for this list's key: it stops the spinner, re-enables pulling so the
     * user can retry, and shows a snackbar anchored on the floating button.
     */
    protected void operationFailed(NetOperationFailed event) {
        if (taskListCounterKey.equals(event.getCounter())) {
            swipeRefreshLayout.setRefreshing(false);
            enableRefresh();
            SnackBarUtil.make(fab, R.string.net_operation_failed)
                        .show();
        }
    }

    /**
     * Same handling as operationFailed, but for a failed task fetch and with its own message.
     */
    public void failedTasksFetching(TaskFetchFailedEvent event) {
        if (taskListCounterKey.equals(event.getKey())) {
            swipeRefreshLayout.setRefreshing(false);
            enableRefresh();
            SnackBarUtil.make(fab, R.string.task_fetch_failed)
                        .show();
        }
    }

    /**
     * lastRefreshAvailability changes only when the enabled state actually flips, in both this
     * method and enableRefresh.
     */
    protected void disableRefresh() {
        if (swipeRefreshLayout.isEnabled()) {
            swipeRefreshLayout.setEnabled(false);
            lastRefreshAvailability = false;
        }
    }

    protected void enableRefresh() {
        if (!swipeRefreshLayout.isEnabled()) {
            swipeRefreshLayout.setEnabled(true);
            lastRefreshAvailability = true;
        }
    }

    protected void showRefreshing() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Restores the gesture state recorded by the scroll listener, so a list scrolled away from its
     * top stays unpullable after the spinner stops.
     */
    protected void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(lastRefreshAvailability);
    }

    /**
     * Replaces every row with the given tasks, restores the saved scroll row, sets the status from
     * the list's emptiness and hides the spinner; it touches views, so it must run on the UI
     * thread.
     */
    protected void redrawTasksSync(List<TaskMessage> tasks) {
        getAdapter().clear();
        getAdapter().addElements(tasks);
        getAdapter().notifyDataSetChanged();
        scrollListToPreviousPosition();

        status = tasks.isEmpty() ? ListStatusEnum.NO_ITEMS : ListStatusEnum.REGULAR;
        showStatus(status);

        hideRefreshing();
        // A finished redraw consumes the redraw request.
        setRedrawOnResume(false);
    }

    /**
     * List and empty-state views come from the fragment layout, while toolbar views come from the
     * activity because the toolbar belongs to HomeScreen.
     */
    private void initView(View contextView) {
        recyclerView = (ObservableRecyclerView) contextView.findViewById(R.id.listView);
        final Activity activity = getActivity();
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        headerFocus = (TextView) contextView.findViewById(R.id.empty_header_focus);
        focusName = (TextView) contextView.findViewById(R.id.focus_name);
        firstLineDescription = (TextView) contextView.findViewById(R.id.firsLineText);
        secondLineDescription = (TextView) contextView.findViewById(R.id.secondLineText);
        emptyHeaderText = (TextView) contextView.findViewById(R.id.empty_header_text);
        noConnection = (TextView) contextView.findViewById(R.id.no_connection);
        emptyLayout = (RelativeLayout) contextView.findViewById(R.id.empty_layout);
        retry = (TextView) contextView.findViewById(R.id.refresh_text_view);
        nothingHeader = contextView.findViewById(R.id.nothing_header);

        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        customToolbar = (RelativeLayout) activity.findViewById(R.id.custom_toolbar);
        customToolbarTitle = (TextView) activity.findViewById(R.id.custom_toolbar_title);
        customToolbarSubTitle = (TextView) activity.findViewById(R.id.custom_toolbar_subtitle);
        customToolbarCounter = (TextView) activity.findViewById(R.id.custom_toolbar_counter);
        customToolbarContent = activity.findViewById(R.id.toolbar_content);

        noItemsIcon = (ImageView) contextView.findViewById(R.id.no_items_icon);
        // Needs every empty-state view found above, so it must stay after those lookups.
        setEmptyListText();

        // Reuses the adapter built in onCreate, so rows survive a recreated view.
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) contextView.findViewById(R.id.homescreen_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
        recyclerView.setOnScrollListener(onScrollListener);
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
        if (saveLastRefreshAvailability) {
            setRefreshAvailabilityOnResume();
        }
        // Retry taps are ignored while a refresh is already running, so only one counter request
        // is in flight.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!swipeRefreshLayout.isRefreshing()) {
                    refreshDomainCounters();
                }
            }
        });

        fab = contextView.findViewById(R.id.fab);
        // Lists with the scheduled focus hide the button, but its listener is still set.
        final boolean isCalendar = params.getCounterKey().getFocus() == FocusEnum.SCHEDULED;

        if (isCalendar) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(fabClickListener);
    }

    private void setRefreshAvailabilityOnResume() {
    }

    protected void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    protected void setRedrawOnResume(boolean redrawOnResume) {
        this.redrawOnResume = redrawOnResume;
    }

    /**
     * The status is derived from the adapter count: 0 rows, or only the list's end row, gives
     * NO_ITEMS.
     */
    protected void showStatus() {
        // For example, three rows whose first is a task give REGULAR, and a single end row gives
        // NO_ITEMS.
        if (getAdapter().getItemCount() != 0 && getAdapter().getItemViewType(0) != ViewElements.BOTTOM_ENDING.ordinal()) {
            showStatus(ListStatusEnum.REGULAR);
        } else {
            showStatus(ListStatusEnum.NO_ITEMS);
        }
    }

    /**
     * In limited access mode shows the no-connection text with retry; otherwise shows the focus
     * name and a two-line hint chosen by focus, with no hint for an unlisted focus.
     */
    private void setEmptyListText() {
        if (ServiceManager.getInstance()
                          .isLimitedAccessMode()) {
            noConnection.setVisibility(View.VISIBLE);
            nothingHeader.setVisibility(View.GONE);
            focusName.setVisibility(View.GONE);
            firstLineDescription.setVisibility(View.GONE);

            secondLineDescription.setText(ResourceUtil.getString(R.string.unable_to_load_tasks));

            retry.setVisibility(View.VISIBLE);
        } else {
            nothingHeader.setVisibility(View.VISIBLE);
            retry.setVisibility(View.GONE);
            noConnection.setVisibility(View.GONE);
            focusName.setVisibility(View.VISIBLE);
            FocusEnum focus = taskListCounterKey.getFocus();
            String name = focus.name();
            // Keeps the first character and lowercases the rest, so TODAY becomes "Today".
            name = name.charAt(0) + name.substring(1, name.length())
                                        .toLowerCase();
            headerFocus.setText(name);
            focusName.setText(name);
            firstLineDescription.setVisibility(View.VISIBLE);

            switch (focus) {
                case INBOX:
                    firstLineDescription.setText(R.string.empty_list_inbox_first_line);
                    secondLineDescription.setText(R.string.empty_list_inbox_second_line);
                    break;
                case TODAY:
                    firstLineDescription.setText(R.string.empty_list_today_first_line);
                    secondLineDescription.setText(R.string.empty_list_today_second_line);
                    break;
                case NEXT:
                    firstLineDescription.setText(R.string.empty_list_next_first_line);
                    secondLineDescription.setText(R.string.empty_list_next_second_line);
                    break;
                case SCHEDULED:
                    firstLineDescription.setText(R.string.empty_list_scheduled_first_line);
                    // The scheduled list has no second hint line, so any earlier text is cleared.
                    secondLineDescription.setText("");
                    break;
                case SOMEDAY:
                    firstLineDescription.setText(R.string.empty_list_someday_first_line);
                    secondLineDescription.setText(R.string.empty_list_someday_second_line);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * LOADING shows the empty layout with the loading text and hides the focus header, without
     * touching the spinner or the status field; the other two hide the spinner and record the
     * status.
     */
    private void showStatus(ListStatusEnum status) {
        switch (status) {
            case LOADING:
                emptyLayout.setVisibility(View.VISIBLE);
                headerFocus.setVisibility(View.GONE);
                emptyHeaderText.setText(getResources().getString(R.string.loading));
                break;
            case NO_ITEMS:
                hideRefreshing();
                emptyLayout.setVisibility(View.VISIBLE);
                headerFocus.setVisibility(View.VISIBLE);
                emptyHeaderText.setText(getResources().getString(R.string.no_tasks_in));
                this.status = ListStatusEnum.NO_ITEMS;
                break;
            case REGULAR:
                hideRefreshing();
                emptyLayout.setVisibility(View.GONE);
                this.status = ListStatusEnum.REGULAR;
                break;
        }
    }

    /**
     * Opening the create screen blocks the toolbar dialog; the new task's container and assignee
     * come from this list's key, and the screen replaces the container with a back-stack entry.
     */
    private final View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toolbarController.setAvailableToOpen(false);

            String containerId = getCounterKeyBasedNullableValue(params.getCounterKey()
                                                                       .getContainer());
            // Lists owned by a user assign the key's user, or the signed-in user when the key's
            // user is "none"; all other lists pass null.
            String assignee = params.belongsToUser()
                    ? getTaskListCounterKey().getUser().equals("none")
                    ? ServiceManager.getInstance()
                                    .getAuthenticationService()
                                    .getAuthenticatedUser()
                    : getTaskListCounterKey().getUser()
                    : null;

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.beginTransaction()
                           .replace(R.id.container, CreateTaskFragment.newInstance(getTaskListCounterKey().getFocus(),
                                                                                   assignee, containerId))
                           .addToBackStack(null)
                           .commit();
        }
    };

    /**
     * Clears the action bar title and toolbar subtitle so only the custom title, subtitle and
     * counter are shown; for example SOMEDAY is shown as "Someday".
     */
    private void initToolbar() {
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("");
        }
        toolbar.setSubtitle("");
        String focusName = params.getCounterKey()
                                 .getFocus()
                                 .name();
        focusName = focusName.substring(0, 1)
                             .toUpperCase() + focusName.substring(1, focusName.length()).toLowerCase();
        customToolbarTitle.setText(focusName);
        setCustomToolbarSubtitle();
        setCustomToolbarCounter();
        customToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * A counter of 0, or missing params, hides the label rather than showing "0".
     */
    private void setCustomToolbarCounter() {
        if (params != null && params.getCounter() != 0) {
            customToolbarCounter.setVisibility(View.VISIBLE);
            customToolbarCounter.setText(String.valueOf(params.getCounter()));
        } else {
            customToolbarCounter.setVisibility(View.GONE);
        }
    }

    private void setCustomToolbarSubtitle() {
        customToolbarSubTitle.setText(params.getContainerName());
    }

    /**
     * Hides all actions, then for container lists shows details for everyone and share only for
     * the container's owner; other lists hide share.
     */
    private void displayListActionButtons() {
        baseActivity.hideAllToolbarActions();
        baseActivity.findViewById(R.id.custom_toolbar)
                    .setVisibility(View.VISIBLE);
        if (params != null && params.belongsToContainer()) {
            final String containerId = params.getCounterKey()
                                             .getContainer();
            final String containerType = params.getCounterKey()
                                               .getContainerType();
            final Container container = Container.of(containerId, containerType);

            final String authenticatedUser = ServiceManager.getInstance()
                                                           .getAuthenticationService()
                                                           .getAuthenticatedUser();
            if (container.isOwnedBy(authenticatedUser)) {
                showMenuItem(R.id.action_share);
            }
            showMenuItem(R.id.action_details);
        } else {
            hideMenuItem(R.id.action_share);
        }
    }

    private void showMenuItem(int id) {
        MenuItem actionItem = toolbar.getMenu()
                                     .findItem(id);
        if (actionItem == null) {
            // A missing menu item is logged as an error instead of failing.
            Crashlytics.log(Log.ERROR, TaskListFragment.class.getSimpleName(), "Failed to find menu item " + getResources().getResourceName(id));
        } else {
            actionItem.setVisible(true);
            actionItem.setOnMenuItemClickListener(onMenuItemClickListener);
        }
    }

    private void hideMenuItem(int id) {
        MenuItem shareItem = toolbar.getMenu()
                                    .findItem(id);
        if (shareItem != null) {
            shareItem.setVisible(false);
            toolbar.getMenu()
                   .findItem(id)
                   .setOnMenuItemClickListener(null);
        }
    }

    /**
     * Loads the icon for the given mode into the empty-state image.
     */
    private void redrawIndicatorImage(boolean isLimitedAccessMode) {
        if (isLimitedAccessMode) {
            Picasso.with(getActivity())
                   .load(R.drawable.noconnection)
                   .into(noItemsIcon);
        } else {
            Picasso.with(getActivity())
                   .load(R.drawable.empty_list)
                   .into(noItemsIcon);
        }
    }

    private void openShareDialog() {
        FragmentManager fragmentManager = baseActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        SharingDialog.newInstance(getTaskListCounterKey().getContainer()).show(transaction, null);
    }

    private void openDetailsFragment() {
        // Default containers have no details screen; otherwise the details are added on top of the
        // list, so the list stays underneath, with a back-stack entry.
        if (!CounterKeyUtil.isDefault(params.getCounterKey().getContainer())) {
            getActivity().getSupportFragmentManager().beginTransaction()
                         .addToBackStack("HomeFragment")
                         .add(R.id.container, ContainerDetailsFragment.newInstance(params.getCounterKey().getContainer()),
                              "ContainerDetails")
                         .commit();
        }
    }

    public boolean isEmpty() {
        // Counts as empty before onCreate has built the adapter.
        return adapter == null || adapter.getItemCount() == 0;
    }

    private final MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            boolean handled = true;
            switch (item.getItemId()) {
                case R.id.action_share:
                    openShareDialog();
                    break;
                case R.id.action_details:
                    openDetailsFragment();
                    break;
                default:
                    // Other items return false, leaving them for other handlers.
                    handled = false;
                    break;
            }
            return handled;
        }
    };

    private final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while a task or the create screen is being opened.
            if (!toolbarController.isAvailableToOpen()) {
                return;
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top);

            // Tells HomeScreen to open the next list fresh at its top instead of redrawing this
            // one.
            baseActivity.setRedrawOnRefresh(false);
            baseActivity.setScrollToPosition(0);

            // The dialog is positioned using the toolbar's layout height.
            int toolbarDialogPosition = toolbar.getLayoutParams().height;

            ToolbarFocusNavigationDialog
                    .newInstance(params, toolbarDialogPosition)
                    .show(transaction, null);
        }
    };

    protected TaskListParameters getListParams() {
        return params;
    }

    /**
     * Display states of the list; showStatus maps each to the empty layout and the spinner.
     */
    private enum ListStatusEnum {
        LOADING, NO_ITEMS, REGULAR,
    }
}
