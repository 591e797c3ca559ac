/*
 * Shows one task's details (name, focus, project, owner, assignee, estimate, logged work, dates,
 * notes, tags, watchers, attachments and status) and lets the user change them through dialogs and
 * toolbar actions. The task is loaded by the "task_id" argument. initData resolves the related
 * users, tags and watchers into fields, and displayData draws every block from those fields. Each
 * edit goes through TaskService, which returns the updated TaskMessage; that object replaces the
 * cached one before the affected block is redrawn. Dialog results and background changes arrive as
 * event-bus events, and most handlers obey the subscribed flag. In limited access mode many edits
 * are refused with a no-connection snackbar unless the task is still marked pending.
 */
package com.teamdev.projects.screens.home.fragments.task;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.drive.DriveId;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.connection.AccessModeEventListener;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.events.EventBusHelper;
import com.teamdev.projects.app.events.ImageCapturedEvent;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.AssigneePickerDialogResultEvent;
import com.teamdev.projects.app.events.task.AttachmentConfirmationRequestedEvent;
import com.teamdev.projects.app.events.task.ChangeTaskDetailsSubscription;
import com.teamdev.projects.app.events.task.DriveAttachmentPickedEvent;
import com.teamdev.projects.app.events.task.DueDateDialogResultEvent;
import com.teamdev.projects.app.events.task.EstimateDialogResultEvent;
import com.teamdev.projects.app.events.task.RedrawPendingAttachmentEvent;
import com.teamdev.projects.app.events.task.RefreshCurrentTaskDetails;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.task.RequestAttachmentUploadEvent;
import com.teamdev.projects.app.events.task.SingleTaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.SingleTaskFetchFailedEvent;
import com.teamdev.projects.app.events.task.TaskNameChangedEvent;
import com.teamdev.projects.app.events.task.TaskNotesChangedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.app.events.task.WorkLoggedEvent;
import com.teamdev.projects.app.events.workinprogress.WorkInProgressFetchedEvent;
import com.teamdev.projects.app.services.AttachmentService;
import com.teamdev.projects.app.services.TaskService;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.screens.BaseActivity;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.EditNotesDialog;
import com.teamdev.projects.screens.home.dialogs.EditTaskNameDialog;
import com.teamdev.projects.screens.home.dialogs.EstimateDialog;
import com.teamdev.projects.screens.home.dialogs.FabActionsDialog;
import com.teamdev.projects.screens.home.dialogs.LogWorkDialog;
import com.teamdev.projects.screens.home.dialogs.personpicker.AssigneePickerDialog;
import com.teamdev.projects.screens.home.dialogs.taskactions.TaskActionDialog;
import com.teamdev.projects.screens.home.dialogs.workhistory.WorkHistoryDialog;
import com.teamdev.projects.screens.home.fragments.task.create.DatePickerCallback;
import com.teamdev.projects.screens.home.fragments.task.create.EditTaskFragment;
import com.teamdev.projects.screens.home.fragments.task.view.overview.TaskDetailsDateViewHolder;
import com.teamdev.projects.screens.home.fragments.task.view.overview.TaskDetailsDateViewPresenter;
import com.teamdev.projects.screens.home.fragments.task.view.overview.TaskDetailsStatusViewHolder;
import com.teamdev.projects.screens.home.fragments.task.view.overview.TaskDetailsStatusViewPresenter;
import com.teamdev.projects.util.ClipboardUtil;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.FontUtil;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.util.task.AttachmentUploadConfirmationDialog;
import com.teamdev.projects.widgets.layout.UserAvatarGridLayout;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.LinkTypeEnum;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TagEntityMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.UserMessage;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lifecycle order matters. onCreate loads the task and registers with the event bus.
 * onCreateView binds the views. onActivityCreated runs initData and displayData, and initData
 * needs the bound views. The host activity must be a HomeScreen and the arguments must carry
 * "task_id", or the casts and lookups in onCreate fail.
 */
public class TaskDetailsOverviewFragment extends Fragment {
    /**
     * Tag for the FabActionsDialog transaction. It is derived from the dialog class name, so it
     * stays the same for every instance.
     */
    private static final String FAB_ACTION_DIALOG_TAG = FabActionsDialog.class.getCanonicalName();
    /**
     * Threshold for the watchers block. With 9 resolved watchers, each gets a one-line row with a
     * name. With 10 or more, displayWatchers switches to the avatar grid.
     */
    private static final int MAX_WATCHERS_IN_LIST = 10;

    /**
     * Host activity, cast once in onCreate. Toolbar actions, fragment managers and popups are
     * taken from it.
     */
    private HomeScreen baseActivity;
    /**
     * The toolbar belongs to the activity layout, not to this fragment's view, so it can be null
     * here. displayToolbarElements looks it up again in that case.
     */
    private Toolbar toolbar;
    private TaskDetailsDateViewHolder dateViewHolder;
    private TaskDetailsDateViewPresenter dateViewPresenter;
    private TaskDetailsStatusViewHolder statusViewHolder;
    private TaskDetailsStatusViewPresenter statusViewPresenter;
    /**
     * Registered on the event bus next to the fragment itself in onCreate, and unregistered in
     * onDestroy.
     */
    private AttachmentRequestedHandler attachmentRequestedHandler;
    /**
     * Reacts to connection changes. It recomputes the pending flag and redraws the offline
     * indicator in the header.
     */
    private AccessModeEventListener accessModeEventListener;
    /**
     * Holds file paths of uploads requested through RequestAttachmentUploadEvent until
     * RedrawPendingAttachmentEvent releases them by file id. displayAttachments draws these after
     * the saved links.
     */
    private PendingAttachmentHolder pendingAttachmentHolder;

    private ImageView fab;
    private TextView taskNameText;
    private TextView containerNameText;
    private TextView focusNameView;
    private TextView ownerNameText;
    private TextView ownerSecondNameText;
    private TextView assigneeNameText;
    private TextView assigneeSecondNameText;
    private TextView dueDateText;
    private TextView estimateValueText;
    private TextView estimateText;
    private TextView loggedText;
    private TextView notesText;
    private TextView watchersText;
    private TextView watchText;
    private LinearLayout notesLayout;
    private LinearLayout notesWholeLayout;
    private LinearLayout estimateLayout;
    private LinearLayout estimateNotEmptyLayout;
    private RelativeLayout estimateEmptyLayout;
    private RelativeLayout loggedLayout;
    private RelativeLayout loggedEmptyLayout;
    private LinearLayout assigneeLayout;
    private LinearLayout ownerLayout;
    private ImageView notesIcon;
    private ImageView watchIcon;
    private ImageView loggedFiasco;
    private View loggedLayoutLarge;
    private View taskOverviewHeader;
    private View pendingTaskIndicator;
    private LinearLayout attachmentsLayout;
    private ImageView ownerAvatarImage;
    private ImageView assigneeAvatarImage;
    private LinearLayout tagsLayout;
    private View tagsWholeBlock;
    private LinearLayout watchersLayout;
    private LinearLayout watchButtonLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * When true, the next onResume reloads and redraws everything once, then clears the flag.
     */
    private boolean refreshOnResume;
    /**
     * Ensures comments are fetched at most once per fragment instance, after the first successful
     * fetch of this task.
     */
    private boolean commentsFetched;
    /**
     * When false, the next SingleTaskFetchCompletedEvent skips its redraw and sets this back to
     * true. It is cleared when a local change has just redrawn the view while a fetch was in
     * flight, so that fetch's completion does not redraw a second time over the state just shown.
     */
    private boolean updateView = true;
    /**
     * Set when a swipe refresh starts a fetch. Only SingleTaskFetchCompletedEvent clears it.
     */
    private boolean fetchingTask = false;
    /**
     * Toggled by ChangeTaskDetailsSubscription. Handlers that check it ignore their events while
     * it is false.
     */
    private boolean subscribed = true;
    /**
     * Lets name, assignee, estimate, notes and task-action edits through in limited access mode,
     * and turns on the header indicator. It is recomputed in onCreate, in displayData and on
     * entering limited mode, and TaskSyncedEvent clears it.
     */
    private boolean isPendingTask = false;

    /**
     * Current state of the task. Nearly every action replaces it with the object returned by
     * TaskService, and the display methods read only this copy.
     */
    private TaskMessage taskMessage;
    private UserMessage owner;
    private UserMessage assignee;
    private String containerName;
    private List<TagEntityMessage> tags;
    private List<UserMessage> watchers;

    /**
     * Swipe-to-refresh handler. Offline, it stops the spinner at once because no fetch will report
     * back. Online, it starts a fetch, and the completed or failed event stops the spinner.
     */
    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (ServiceManager.getInstance().isLimitedAccessMode()) {
                SnackBarUtil.make(R.string.no_connection).show();
                refreshLayout.setRefreshing(false);
            } else {
                ServiceManager.getInstance().getTaskService().fetchTask(taskMessage.id);
                fetchingTask = true;
            }
        }
    };

    /**
     * One listener serves every clickable view and dispatches on the view id. Renaming, assigning,
     * estimating and editing notes are allowed offline for a pending task. Work history and due
     * date always need a connection. Watch and the FAB are never blocked.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.assignee_layout:
                case R.id.assignee_set_text:
                    if (ServiceManager.getInstance().isLimitedAccessMode() && !isPendingTask) {
                        SnackBarUtil.make(R.string.no_connection).show();
                    } else {
                        showAssigneePickerDialog(taskMessage.assigneeId);
                    }
                    break;
                case R.id.estimate_layout:
                case R.id.estimate_empty_layout:
                    if (ServiceManager.getInstance().isLimitedAccessMode() && !isPendingTask) {
                        SnackBarUtil.make(R.string.no_connection).show();
                    } else {
                        // A task without an estimate opens the dialog at 0, because the dialog
                        // argument is a primitive long.
                        showEstimationDialog(taskMessage.estimate != null ? taskMessage.estimate : 0L);
                    }
                    break;
                case R.id.note_layout:
                    if (ServiceManager.getInstance().isLimitedAccessMode() && !isPendingTask) {
                        SnackBarUtil.make(R.string.no_connection).show();
                    } else {
                        showEditNotesDialog();
                    }
                    break;
                case R.id.logged_layout_large:
                    if (ServiceManager.getInstance().isLimitedAccessMode()) {
                        SnackBarUtil.make(R.string.no_connection).show();
                    } else {
                        showWorkHistoryDialog();
                    }
                    break;
                case R.id.watch_button_layout:
                    onWatchButtonPressed();
                    break;
                case R.id.fab:
                    showFabActionsDialog();
                    break;
                case R.id.due_date_clickable_layout:
                    if (ServiceManager.getInstance().isLimitedAccessMode()) {
                        SnackBarUtil.make(R.string.no_connection).show();
                    } else {
                        // The due date is edited in a full EditTaskFragment that replaces
                        // R.id.container. It is added to the back stack, so Back returns to this
                        // overview.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager
                                .beginTransaction()
                                .replace(
                                    R.id.container,
                                    EditTaskFragment.newInstance(taskMessage.id, true),
                                    EditTaskFragment.class.getSimpleName()
                                ).addToBackStack(null)
                                .commit();
                    }
                    break;
                case R.id.task_overview_header:
                    if (ServiceManager.getInstance().isLimitedAccessMode() && !isPendingTask) {
                        SnackBarUtil.make(R.string.no_connection).show();
                    } else {
                        showEditTaskNameDialog();
                    }
                    break;
                case R.id.status_action:
                    // Canceled and completed tasks are reopened and deleted ones are restored. In
                    // any other state the task is left unchanged, but the redraw below still runs.
                    if (taskMessage.state == State.StateEnum.CANCELED) {
                        taskMessage = ServiceManager.getInstance().getTaskService().reopenTask(taskMessage);
                    } else if (taskMessage.state == State.StateEnum.DELETED) {
                        taskMessage = ServiceManager.getInstance().getTaskService().restoreTask(taskMessage);
                    } else if (taskMessage.state == State.StateEnum.COMPLETED) {
                        taskMessage = ServiceManager.getInstance().getTaskService().reopenTask(taskMessage);
                    }
                    // The status block is redrawn from the returned task first. A tab refresh is
                    // then posted so the lists show the new state.
                    statusViewPresenter.displayStatus(taskMessage, statusViewHolder, onClickListener);
                    ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
                    // If a swipe-refresh fetch is in flight, its completion is told to skip the
                    // redraw, because refreshToolbarAndFab below already draws the local change.
                    if (fetchingTask) {
                        updateView = false;
                    }
                    refreshToolbarAndFab();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the toolbar items that displayToolbarElements shows. Returning true marks each click
     * as consumed, including ids that match no case.
     */
    private final MenuItem.OnMenuItemClickListener onMenuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_start_work:
                    // Starting or stopping work replaces the task. The WorkInProgressFetchedEvent
                    // posted afterwards also reaches this fragment's own handler, which reloads
                    // the task and redraws the toolbar.
                    taskMessage = ServiceManager.getInstance().getTaskService().startWork(taskMessage);
                    ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
                    refreshToolbarAndFab();
                    ServiceManager.getInstance().getEventBus().post(new WorkInProgressFetchedEvent());
                    break;
                case R.id.action_stop_work:
                    taskMessage = ServiceManager.getInstance().getTaskService().stopWork(taskMessage);
                    ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
                    refreshToolbarAndFab();
                    ServiceManager.getInstance().getEventBus().post(new WorkInProgressFetchedEvent());
                    break;
                case R.id.action_log_work:
                    showLogWorkDialog();
                    // The tab refresh is posted as soon as the dialog opens, not after work is
                    // logged. This fragment's own redraw comes later from WorkLoggedEvent.
                    ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
                    break;
                case R.id.action_task_dialog:
                    showTaskActionDialog();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Runs after an attachment link is removed. It takes the first element of the result as the
     * updated task, so the callback must receive at least one element. Only the attachments block
     * is redrawn.
     */
    private final ServiceOperationCallback<TaskMessage> removeLinkCallback = new ServiceOperationCallback<TaskMessage>() {
        @Override
        public void execute(List<TaskMessage> elements) {
            taskMessage = elements.get(0);
            displayAttachments();
        }
    };

    /**
     * The task must be loaded before isPendingTask and before the access-mode listener, because
     * both read taskMessage.id. Every bus registration made here is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = ((HomeScreen) getActivity());
        toolbar = (Toolbar) baseActivity.findViewById(R.id.toolbar);
        // The id comes only from the fragment arguments. A missing or unknown id leaves
        // taskMessage null, and the next line then fails.
        taskMessage = ServiceManager.getInstance().getTaskService().findById(getArguments().getString("task_id"));
        isPendingTask = ServiceManager.getInstance().getTaskService().isPendingTask(taskMessage.id);
        ServiceManager.getInstance().getEventBus().register(this);
        statusViewPresenter = new TaskDetailsStatusViewPresenter();
        dateViewPresenter = new TaskDetailsDateViewPresenter();
        attachmentRequestedHandler = new AttachmentRequestedHandler();
        pendingAttachmentHolder = new PendingAttachmentHolder();
        ServiceManager.getInstance().getEventBus().register(attachmentRequestedHandler);

        // The anonymous listener reads this fragment's fields. It is kept in a field so the same
        // instance can be unregistered in onDestroy.
        accessModeEventListener = new AccessModeEventListener() {
            // Overridden only to carry the @Subscribe annotation on this instance. super.accept
            // then handles the event in the base class.
            @Subscribe
            @Override
            public void accept(ConnectionStateChangedEvent e) {
                super.accept(e);
            }

            @Override
            public void enterLimitedAccessMode() {
                // Entering limited mode re-queries the pending state, so the indicator matches the
                // task's state at that moment. Exiting only redraws, since the indicator is hidden
                // whenever the mode is off.
                isPendingTask = ServiceManager.getInstance().getTaskService().isPendingTask(taskMessage.id);
                redrawIndicator();
            }

            @Override
            public void exitLimitedAccessMode() {
                redrawIndicator();
            }
        };
        ServiceManager.getInstance().getEventBus().register(accessModeEventListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_details_overview, container, false);

        // The navigation icon and empty title are set on the shared activity toolbar. If the
        // toolbar is missing, this only logs through Log and Crashlytics and the view is still
        // built.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
            toolbar.setTitle("");
        } else {
            Log.e(TaskDetailsOverviewFragment.class.getSimpleName(),
                    "Toolbar is null in onCreateView");
            Crashlytics.log(Log.ASSERT, "Android-Projects " + TaskDetailsOverviewFragment.class.getSimpleName(),
                    "Toolbar is null in onCreateView");
        }
        // Binding must come before refreshFab, which reads the fab field set in initComponents.
        initComponents(v);
        refreshFab();

        // The refresh layout is found after initComponents and wired to onRefreshListener, which
        // the fetch events use to stop the spinner.
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.task_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.primary);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.measure(100, 100);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here, not in onCreate, because it writes into dueDateText and
        // estimateValueText, which exist only after onCreateView.
        initData();
        displayData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here picks up changes made while the fragment was not resumed. The flag is
        // cleared afterwards, so this happens once per request.
        if (refreshOnResume) {
            initData();
            displayData();
            refreshOnResume = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the same three bus subscribers that onCreate registered.
        EventBusHelper eventBus = ServiceManager.getInstance().getEventBus();
        eventBus.unregister(this);
        eventBus.unregister(attachmentRequestedHandler);
        eventBus.unregister(accessModeEventListener);

        // Clears the activity toolbar items this fragment made visible, so they do not stay on the
        // next screen.
        baseActivity.hideAllToolbarActions();
        super.onDestroy();
    }


    @Subscribe
    public void accept(TaskSyncedEvent e) {
        // This handler ignores the subscribed flag. Once this task is synced it is no longer
        // pending, so the header indicator is hidden.
        if (e.taskId.equals(taskMessage.id)) {
            isPendingTask = false;
            redrawIndicator();
        }
    }

    @Subscribe
    public void accept(ChangeTaskDetailsSubscription e) {
        // Sets the subscribed flag that most handlers below check.
        subscribed = e.isSubscribe();
    }

    @Subscribe
    public void accept(SingleTaskFetchCompletedEvent e) {
        // Fetch results for other tasks are ignored. For this task, the view is redrawn unless a
        // local change already redrew it during the fetch.
        if (subscribed && e.getTaskId().equals(taskMessage.id)) {
            if (updateView) {
                refreshToolbarAndFab();
            } else {
                updateView = true;
            }
            refreshLayout.setRefreshing(false);
            // The first successful fetch also triggers a one-time comment fetch for this task.
            // Example: two pull-to-refreshes give one comment fetch.
            if (!commentsFetched) {
                commentsFetched = true;
                ServiceManager.getInstance().getCommentService().fetchComments(taskMessage.id);
            }
            // Cleared only on success. This fragment's failure handler leaves it set.
            fetchingTask = false;
        }
    }

    @Subscribe
    public void accept(RefreshCurrentTaskDetails e) {
        if (subscribed) {
            refreshToolbarAndFab();
            // The redraw happens now, and a fetch still in flight is told to skip its own redraw.
            if (fetchingTask) {
                updateView = false;
            }
        }
    }

    /**
     * Not filtered by task id. Any task's fetch failure stops this spinner and is only logged.
     */
    @Subscribe
    public void accept(SingleTaskFetchFailedEvent e) {
        if (subscribed) {
            Log.i(TaskDetailsOverviewFragment.class.getSimpleName(),
                    "Task fetch failed: " + e.getMessage());
            refreshLayout.setRefreshing(false);
        }
    }

    @Subscribe
    public void accept(TaskNameChangedEvent e) {
        if (subscribed && e.getTaskId().equals(taskMessage.id)) {
            // The new name is shown before it is stored. renameTask then returns the updated task
            // that replaces the cached one.
            taskNameText.setText(e.getNewName());
            String newName = e.getNewName();
            taskMessage = ServiceManager.getInstance().getTaskService().renameTask(taskMessage, newName);
        }
    }

    /**
     * Dialog result events carry no task id, so they always apply to the task shown here.
     */
    @Subscribe
    public void accept(EstimateDialogResultEvent event) {
        if (subscribed) {
            setEstimation(event.getEstimate());
        }
    }

    @Subscribe
    public void accept(AssigneePickerDialogResultEvent event) {
        if (subscribed) {
            updateAssigneeBlock(event.getEmail());
        }
    }

    @Subscribe
    public void accept(DueDateDialogResultEvent event) {
        if (subscribed) {
            updateDueDate(event.getDate());
        }
    }

    /**
     * The text view is filled first, and a blank value such as "   " is then replaced by the
     * placeholder in primary style with the notes icon. Only e.getNewNotes() is stored, never the
     * placeholder.
     */
    @Subscribe
    public void accept(TaskNotesChangedEvent e) {
        if (subscribed && e.getTaskId().equals(taskMessage.id)) {
            notesText.setText(e.getNewNotes());
            if (notesText.getText().toString().trim().isEmpty()) {
                notesText.setText(getResources().getString(R.string.add_description_with_points));
                updateTextViewStyle(notesText, TextViewStyle.PRIMARY);
                notesIcon.setVisibility(View.VISIBLE);
            } else {
                updateTextViewStyle(notesText, TextViewStyle.COMMON);
                notesIcon.setVisibility(View.GONE);
            }
            taskMessage = ServiceManager.getInstance().getTaskService().updateTaskNotes(taskMessage, e.getNewNotes());
        }
    }

    @Subscribe
    public void accept(WorkLoggedEvent e) {
        if (subscribed) {
            // The event carries no task data, so the task is read back from the service and the
            // whole view is redrawn.
            taskMessage = ServiceManager.getInstance().getTaskService().findById(taskMessage.id);
            refreshToolbarAndFab();
        }
    }

    /**
     * Not gated by subscribed. The picked content's data string is handed to the attachment
     * service together with the task id once the activity has the storage read permission. Large
     * files are routed to a confirmation dialog.
     */
    @Subscribe
    @SuppressLint("InlinedApi")
    public void accept(final AttachmentConfirmationRequestedEvent e) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.runWithPermission(
                "android.permission.READ_EXTERNAL_STORAGE",
                new Runnable() {
                    @Override
                    public void run() {
                        ServiceManager.getInstance().getAttachmentService()
                                .confirmAndRequestUpload(
                                    getContext(),
                                    e.getData().getDataString(),
                                    taskMessage.id,
                                    new LargeFileConfirmationDialogOpener()
                                );
                    }
                }
        );
    }

    @Subscribe
    public void accept(DriveAttachmentPickedEvent e) {
        // The Drive selection arrives as a DriveId parcelable stored under the "response_drive_id"
        // extra of the result intent.
        DriveId driveId = (DriveId) e.getData().getParcelableExtra("response_drive_id");
        ServiceManager.getInstance().getAttachmentService().attachExistingFile(
                taskMessage.id, driveId,
                new ServiceOperationCallback<TaskMessage>() {
                    @Override
                    public void execute(List<TaskMessage> elements) {
                        // The subscribed check runs inside the callback, so the attachment is
                        // always attached. Only the redraw is skipped while the fragment is
                        // unsubscribed.
                        if (subscribed) {
                            taskMessage = ServiceManager.getInstance().getTaskService().findById(taskMessage.id);
                            displayAttachments();
                        }
                    }
                }
        );
    }

    @Subscribe
    public void accept(ImageCapturedEvent e) {
        if (subscribed) {
            Context context;
            // A detached fragment has no context. In that case the application context of the last
            // known activity is used, so the upload request can still be made.
            if (getContext() != null) {
                context = getContext();
            } else {
                context = ServiceManager.getInstance().getViewComponentService().getLastActivity().getApplicationContext();
            }
            ServiceManager.getInstance().getAttachmentService().requestPhotoUpload(
                    context, taskMessage.id, new LargeFileConfirmationDialogOpener()
            );
            // Redrawn at once, so any pending entry the upload request has registered appears with
            // the saved links.
            displayAttachments();
        }
    }

    @Subscribe
    public void accept(RequestAttachmentUploadEvent e) {
        if (subscribed) {
            // Records the requested file path as a pending attachment and redraws, so the file
            // shows before the upload finishes.
            pendingAttachmentHolder.put(e.filePath);
            displayAttachments();
        }
    }

    @Subscribe
    public void accept(RedrawPendingAttachmentEvent e) {
        if (subscribed) {
            // Once a file finishes, its pending entry is dropped and the task is reloaded, so the
            // saved link takes the entry's place.
            pendingAttachmentHolder.release(e.getFileId());
            taskMessage = ServiceManager.getInstance().getTaskService().findById(taskMessage.id);
            displayAttachments();
        }
    }

    @Subscribe
    public void accept(WorkInProgressFetchedEvent e) {
        // A null task id is treated as applying to every task. Only the toolbar is redrawn,
        // because the start and stop items depend on workStarted.
        if (e.getTaskId() == null || e.getTaskId().equals(taskMessage.id)) {
            taskMessage = ServiceManager.getInstance().getTaskService().findById(taskMessage.id);
            displayToolbarElements();
        }
    }

    private void onWatchButtonPressed() {
        // The id list is copied before the membership test. The authenticated user string is the
        // value compared against watcher ids, so a second tap reverses the first.
        List<String> watcherIds = new ArrayList<>(taskMessage.watcherIds);
        String email = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        if (watcherIds.contains(email)) {
            taskMessage = ServiceManager.getInstance().getTaskService().unwatchTask(taskMessage, email);
        } else {
            taskMessage =  ServiceManager.getInstance().getTaskService().watchTask(taskMessage, email);
        }

        displayWatchers();
    }

    private void initData() {
        // The task is re-read from the service by its argument id, so any unsaved change in the
        // cached copy is discarded. refreshToolbarAndFab relies on this to show stored state.
        taskMessage = ServiceManager.getInstance().getTaskService().findById(getArguments().getString("task_id"));
        Log.d("TASKMESSAGE", "Acquired task " + taskMessage.id + " with state " + taskMessage.state);

        // A project that cannot be resolved shows the "unknown project" string instead of failing.
        Container container = Container.of(taskMessage.containerId);
        containerName = container.isValid() ? container.getFullName() : ResourceUtil.getString(R.string.unknown_project);

        // Users are looked up only when the id is non-null and non-empty. An empty id therefore
        // never reaches the user service.
        if (taskMessage.ownerId != null && !taskMessage.ownerId.isEmpty()) {
            owner = ServiceManager.getInstance().getUserService().findOne(taskMessage.ownerId);
        }
        if (taskMessage.assigneeId != null && !taskMessage.assigneeId.isEmpty()) {
            assignee = ServiceManager.getInstance().getUserService().findOne(taskMessage.assigneeId);
        }
        tags = new ArrayList<>();
        // Tags that the tag service cannot find are logged and skipped. Example: three tag ids
        // with one unknown give two tag entries.
        for (String tag : taskMessage.tags) {
            TagEntityMessage tagEntity = ServiceManager.getInstance().getTagService().find(tag);
            if (tagEntity != null) {
                tags.add(tagEntity);
            } else {
                Log.e(TaskDetailsOverviewFragment.class.getSimpleName(), "No tag found: " + tag);
            }
        }

        initWatchers();

        // These raw values are written straight into the views. displayTimeBlock later sets the
        // formatted estimate and the date presenter's output.
        if (taskMessage.dueDate != null) {
            dueDateText.setText(taskMessage.dueDate.date);
        }
        if (taskMessage.estimate != null) {
            estimateValueText.setText(String.valueOf(taskMessage.estimate));
        }
    }

    private void initWatchers() {
        watchers = new ArrayList<>();
        // The watchers list is rebuilt from scratch each time. Unknown ids are logged and left
        // out, so watchers can be shorter than watcherIds.
        for (String watcherId : taskMessage.watcherIds) {
            UserMessage watcher = ServiceManager.getInstance().getUserService().findOne(watcherId);
            if (watcher != null) {
                watchers.add(watcher);
            } else {
                Log.e(TaskDetailsOverviewFragment.class.getSimpleName(), "No watcher found for id: " + watcherId);
            }
        }
    }

    private void initComponents(View v) {
        taskNameText = (TextView) v.findViewById(R.id.task_name_text);
        containerNameText = (TextView) v.findViewById(R.id.container_name_text);
        focusNameView = (TextView) v.findViewById(R.id.focus_text);
        ownerNameText = (TextView) v.findViewById(R.id.owner_name_text);
        ownerSecondNameText = (TextView) v.findViewById(R.id.owner_second_name_text);
        assigneeNameText = (TextView) v.findViewById(R.id.assignee_name_text);
        assigneeSecondNameText = (TextView) v.findViewById(R.id.assignee_second_name_text);
        dueDateText = (TextView) v.findViewById(R.id.due_date_text);
        estimateValueText = (TextView) v.findViewById(R.id.estimate_value_text);
        estimateText = (TextView) v.findViewById(R.id.estimate_text);
        loggedText = (TextView) v.findViewById(R.id.logged_text);
        notesText = (TextView) v.findViewById(R.id.note_text);
        notesLayout = (LinearLayout) v.findViewById(R.id.note_layout);
        notesWholeLayout = (LinearLayout) v.findViewById(R.id.notes_whole_layout);
        tagsWholeBlock = v.findViewById(R.id.tags_whole_block);
        tagsLayout = (LinearLayout) v.findViewById(R.id.tags_layout);
        watchersLayout = (LinearLayout) v.findViewById(R.id.watchers_layout);
        watchButtonLayout = (LinearLayout) v.findViewById(R.id.watch_button_layout);
        watchText = (TextView) v.findViewById(R.id.watch);
        watchersText = (TextView) v.findViewById(R.id.watchers_text);

        estimateLayout = (LinearLayout) v.findViewById(R.id.estimate_layout);
        estimateNotEmptyLayout = (LinearLayout) v.findViewById(R.id.estimate_not_empty_layout);
        estimateEmptyLayout = (RelativeLayout) v.findViewById(R.id.estimate_empty_layout);
        loggedLayout = (RelativeLayout) v.findViewById(R.id.logged_layout);
        loggedEmptyLayout = (RelativeLayout) v.findViewById(R.id.logged_empty_layout);
        assigneeLayout = (LinearLayout) v.findViewById(R.id.assignee_layout);
        ownerLayout = (LinearLayout) v.findViewById(R.id.owner_layout);
        taskOverviewHeader = v.findViewById(R.id.task_overview_header);
        // The indicator is looked up inside the header view, not in the whole fragment view.
        pendingTaskIndicator = taskOverviewHeader.findViewById(R.id.pending_changes_indicator);
        watchIcon = (ImageView) v.findViewById(R.id.watch_icon);
        notesIcon = (ImageView) v.findViewById(R.id.notes_icon);
        loggedFiasco = (ImageView) v.findViewById(R.id.fiasko_icon);
        loggedLayoutLarge = v.findViewById(R.id.logged_layout_large);
        attachmentsLayout = (LinearLayout) v.findViewById(R.id.attachments_layout);
        ownerAvatarImage = (ImageView) v.findViewById(R.id.owner_avatar_image);
        assigneeAvatarImage = (ImageView) v.findViewById(R.id.assignee_avatar_image);

        // The status views are grouped so TaskDetailsStatusViewPresenter can draw them. The action
        // view receives the shared onClickListener, whose status_action case reopens or restores
        // the task.
        statusViewHolder = new TaskDetailsStatusViewHolder(
                (RelativeLayout) v.findViewById(R.id.status_layout),
                (ImageView) v.findViewById(R.id.status_icon),
                (TextView) v.findViewById(R.id.status_text),
                (TextView) v.findViewById(R.id.status_time),
                (TextView) v.findViewById(R.id.status_action));

        // The date views, including due_date_text, are grouped for TaskDetailsDateViewPresenter.
        // Its clickable due-date layout matches the due_date_clickable_layout case in
        // onClickListener.
        dateViewHolder = new TaskDetailsDateViewHolder(
                (LinearLayout) v.findViewById(R.id.date_layout),
                (LinearLayout) v.findViewById(R.id.scheduled_clickable_layout),
                (LinearLayout) v.findViewById(R.id.scheduled_layout),
                (TextView) v.findViewById(R.id.scheduled_header),
                (TextView) v.findViewById(R.id.scheduled_date_text),
                (LinearLayout) v.findViewById(R.id.due_date_clickable_layout),
                (LinearLayout) v.findViewById(R.id.due_date_layout),
                (TextView) v.findViewById(R.id.due_date_header),
                (TextView) v.findViewById(R.id.due_date_text),
                (ImageView) v.findViewById(R.id.due_date_icon),
                (ImageView) v.findViewById(R.id.due_date_fiasko));

        // These three listeners are set once. The header, assignee, estimate and notes listeners
        // are set or cleared by the display methods according to the task state.
        fab = (ImageButton) v.findViewById(R.id.fab);
        fab.setOnClickListener(onClickListener);
        loggedLayoutLarge.setOnClickListener(onClickListener);
        watchButtonLayout.setOnClickListener(onClickListener);
    }

    private void displayToolbarElements() {
        // Every item is hidden first, then only the allowed ones are shown. Rules: open and
        // assigned to the current user shows Stop or Start (by workStarted) plus Log work. Open
        // shows the task-actions item. Any other state shows nothing.
        baseActivity.hideAllToolbarActions();

        // The toolbar may have been missing when the fragment was created. It is fetched from the
        // activity again and the situation is logged with the domain, container and task. If it is
        // still null, the calls below fail.
        if (toolbar == null) {
            toolbar = (Toolbar) baseActivity.findViewById(R.id.toolbar);
            Crashlytics.log(Log.ERROR, TaskDetailsOverviewFragment.class.getSimpleName(),
                    "Toolbar was null in displayAttachments(). Current value: " + String.valueOf(toolbar) +
                            ". Domain: " + ServiceManager.getInstance().getDomainService().getCurrentDomain() +
                            ", Container" + (taskMessage != null ? String.valueOf(taskMessage.containerId) : " <unknown>, ") +
                            "Task: " + String.valueOf(taskMessage));
        }
        toolbar.setEnabled(true);

        String authenticatedUser = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        // equals is called on the user string, so a task without an assignee simply fails the
        // check.
        if (authenticatedUser.equals(taskMessage.assigneeId)) {
            if (taskMessage.state == State.StateEnum.OPEN) {
                if (taskMessage.workStarted) {
                    toolbar.getMenu().findItem(R.id.action_stop_work).setVisible(true);
                    toolbar.getMenu().findItem(R.id.action_stop_work).setOnMenuItemClickListener(onMenuItemClickListener);
                } else {
                    toolbar.getMenu().findItem(R.id.action_start_work).setVisible(true);
                    toolbar.getMenu().findItem(R.id.action_start_work).setOnMenuItemClickListener(onMenuItemClickListener);
                }
            }
        }

        // Example: an open task assigned to someone else shows only the task-actions item, and Log
        // work is hidden with its listener removed.
        if (taskMessage.state.equals(State.StateEnum.OPEN) && authenticatedUser.equals(taskMessage.assigneeId)) {
            toolbar.getMenu().findItem(R.id.action_log_work).setVisible(true);
            toolbar.getMenu().findItem(R.id.action_log_work).setOnMenuItemClickListener(onMenuItemClickListener);
        } else {
            toolbar.getMenu().findItem(R.id.action_log_work).setOnMenuItemClickListener(null);
            toolbar.getMenu().findItem(R.id.action_log_work).setVisible(false);
        }

        if (taskMessage.state.equals(State.StateEnum.OPEN)) {
            toolbar.getMenu().findItem(R.id.action_task_dialog).setVisible(true);
            toolbar.getMenu().findItem(R.id.action_task_dialog).setOnMenuItemClickListener(onMenuItemClickListener);
        }

        // Re-layout the toolbar once the menu item changes are applied
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                toolbar.requestLayout();
            }
        });
    }

    private void displayData() {
        // The pending flag is refreshed before anything is drawn, because displayHeadingBlock ends
        // with redrawIndicator, which reads it.
        isPendingTask = ServiceManager.getInstance().getTaskService().isPendingTask(taskMessage.id);
        displayToolbarElements();
        displayHeadingBlock();
        displayContainer();
        displayOwner();
        displayAssignee();
        displayTimeBlock();
        displayNotes();
        displayTags();
        displayWatchers();
        displayAttachments();
        statusViewPresenter.displayStatus(taskMessage, statusViewHolder, onClickListener);
        dateViewPresenter.displayDate(taskMessage, dateViewHolder, onClickListener);
    }

    private void displayHeadingBlock() {
        taskNameText.setText(taskMessage.name);
        // The focus enum name is shown with its first letter kept and the rest lowercased.
        // Example: a name NORMAL shows as Normal, and underscores are kept.
        focusNameView.setText(taskMessage.focus.name().substring(0, 1) + taskMessage.focus.name().substring(1).toLowerCase());
        // Only open tasks can be renamed by tapping the header.
        if (taskMessage.state.equals(State.StateEnum.OPEN)) {
            taskOverviewHeader.setOnClickListener(onClickListener);
        } else {
            taskOverviewHeader.setOnClickListener(null);
        }

        redrawIndicator();
    }

    private void redrawIndicator() {
        // The indicator shows only when both conditions hold: limited access mode and a pending
        // task.
        if (ServiceManager.getInstance().isLimitedAccessMode() && isPendingTask) {
            pendingTaskIndicator.setVisibility(View.VISIBLE);
        } else {
            pendingTaskIndicator.setVisibility(View.GONE);
        }
    }

    private void displayContainer() {
        containerNameText.setText(containerName);
    }

    private void displayOwner() {
        if (owner != null) {
            // When the current user owns the task, the name reads "me" and the family-name view is
            // hidden. If the owner was not resolved, the block is left as it is.
            if (ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser().equals(taskMessage.ownerId)) {
                ownerNameText.setText(getResources().getString(R.string.me));
                ownerSecondNameText.setVisibility(View.GONE);
            } else {
                ownerNameText.setText(owner.givenName);
                ownerSecondNameText.setText(owner.familyName);
            }
            // The owner's photo is loaded through Picasso, with the user_null drawable as
            // placeholder.
            PicassoUtil.setRegularAvatar(owner.photoHref, R.drawable.user_null, ownerAvatarImage);
        }
    }

    private void displayAssignee() {
        if (assignee != null) {
            updateTextViewStyle(assigneeNameText, TextViewStyle.COMMON);

            if (ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser().equals(taskMessage.assigneeId)) {
                assigneeNameText.setText(getResources().getString(R.string.me));
                assigneeSecondNameText.setVisibility(View.GONE);
            } else if (assignee.familyName.isEmpty()) {
                assigneeSecondNameText.setVisibility(View.GONE);
                assigneeNameText.setText(assignee.email);
            } else {
                assigneeSecondNameText.setVisibility(View.VISIBLE);
                assigneeNameText.setText(assignee.givenName);
                assigneeSecondNameText.setText(assignee.familyName);
            }
            PicassoUtil.setRegularAvatar(assignee.photoHref, R.drawable.user_null, assigneeAvatarImage);
        } else {
            // An open unassigned task shows a primary-style "assign" prompt with an add-user icon.
            // Otherwise it reads "not assigned" with the empty avatar. The second-name view is
            // hidden in both cases.
            if (taskMessage.state.equals(State.StateEnum.OPEN)) {
                updateTextViewStyle(assigneeNameText, TextViewStyle.PRIMARY);

                assigneeNameText.setText(getResources().getString(R.string.assign_capt));
                assigneeAvatarImage.setImageResource(R.drawable.user_add);
            } else {
                updateTextViewStyle(assigneeNameText, TextViewStyle.COMMON);

                assigneeNameText.setText(getResources().getString(R.string.not_assigned));
                assigneeAvatarImage.setImageResource(R.drawable.user_null);
            }
            assigneeSecondNameText.setVisibility(View.GONE);
        }
        // The assignee can be changed only while the task is open.
        if (taskMessage.state.equals(State.StateEnum.OPEN)) {
            assigneeLayout.setOnClickListener(onClickListener);
            assigneeLayout.setClickable(true);
        } else {
            assigneeLayout.setOnClickListener(null);
            assigneeLayout.setClickable(false);
        }
    }

    private void displayTimeBlock() {
        displayEstimate();

        // Null and 0 both count as no logged work and show the empty layout.
        if (taskMessage.loggedWork != null && taskMessage.loggedWork != 0) {
            loggedLayout.setVisibility(View.VISIBLE);
            loggedEmptyLayout.setVisibility(View.GONE);
            loggedText.setText(UnitDisplayConverter.convertEstimate(taskMessage.loggedWork));
            // Logged time is highlighted in red with the overrun icon only when a non-zero
            // estimate exists and is exceeded. Example: estimate 4 and logged 5 turns red, while
            // estimate 0 never does.
            if (taskMessage.estimate != null && taskMessage.estimate != 0
                    && taskMessage.loggedWork > taskMessage.estimate) {
                updateTextViewStyle(loggedText, TextViewStyle.RED);
                loggedFiasco.setVisibility(View.VISIBLE);
            } else {
                updateTextViewStyle(loggedText, TextViewStyle.COMMON);
                loggedFiasco.setVisibility(View.GONE);
            }
        } else {
            loggedLayout.setVisibility(View.GONE);
            loggedEmptyLayout.setVisibility(View.VISIBLE);
            updateTextViewStyle(loggedText, TextViewStyle.COMMON);
        }

        displayDueDate();
    }

    private void displayEstimate() {
        // A null or 0 estimate shows the primary-style "estimate" prompt instead of a value.
        if (taskMessage.estimate != null && taskMessage.estimate != 0) {
            estimateNotEmptyLayout.setVisibility(View.VISIBLE);
            estimateEmptyLayout.setVisibility(View.GONE);
            estimateValueText.setText(UnitDisplayConverter.convertEstimate(taskMessage.estimate));
        } else {
            estimateText.setText(getResources().getText(R.string.estimate_with_points));
            updateTextViewStyle(estimateText, TextViewStyle.PRIMARY);

            estimateNotEmptyLayout.setVisibility(View.GONE);
            estimateEmptyLayout.setVisibility(View.VISIBLE);
        }

        // Non-open tasks lose the click handler. Their empty prompt becomes "not estimated" in the
        // secondary text color, which overrides the styling applied just above.
        if (taskMessage.state.equals(State.StateEnum.OPEN)) {
            estimateLayout.setOnClickListener(onClickListener);
            estimateLayout.setClickable(true);
        } else {
            estimateLayout.setOnClickListener(null);
            estimateLayout.setClickable(false);
            updateTextViewStyle(estimateText, TextViewStyle.COMMON);
            if (taskMessage.estimate == null || taskMessage.estimate == 0) {
                estimateText.setText(getResources().getText(R.string.not_estimated));
                estimateText.setTextColor(getResources().getColor(R.color.secondaryText));
            }
        }
    }

    private void displayDueDate() {
        dateViewPresenter.displayDate(taskMessage, dateViewHolder, onClickListener);
    }

    private void displayNotes() {
        // Null or whitespace-only notes count as empty and show the add-description prompt.
        if (taskMessage.notes == null || taskMessage.notes.trim().equals("")) {
            updateTextViewStyle(notesText, TextViewStyle.PRIMARY);
            notesText.setText(getResources().getString(R.string.add_description_with_points));
            notesIcon.setVisibility(View.VISIBLE);
        } else {
            updateTextViewStyle(notesText, TextViewStyle.COMMON);
            notesText.setText(taskMessage.notes);
            notesIcon.setVisibility(View.GONE);
        }

        if (taskMessage.state.equals(State.StateEnum.OPEN)) {
            notesWholeLayout.setVisibility(View.VISIBLE);
            notesLayout.setVisibility(View.VISIBLE);
            notesLayout.setOnClickListener(onClickListener);
        } else {
            notesLayout.setOnClickListener(null);
            notesLayout.setClickable(false);
            // A closed task with empty notes hides the notes row. It hides the whole section only
            // when there are also no tags, so the tags list must already be filled by initData.
            if (taskMessage.notes == null || taskMessage.notes.trim().equals("")) {
                notesLayout.setVisibility(View.GONE);
                if (tags.isEmpty()) {
                    notesWholeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void displayAttachments() {

        // The block starts hidden and is shown only when saved links or pending uploads exist.
        attachmentsLayout.setVisibility(View.GONE);
        // The old rows are cleared before rebuilding, so repeated redraws do not duplicate
        // entries.
        if ((taskMessage.links != null && taskMessage.links.size() > 0) || pendingAttachmentHolder.hasPendingAttachments()) {
            attachmentsLayout.removeAllViews();
            attachmentsLayout.setVisibility(View.VISIBLE);

            LayoutInflater inflater = getActivity().getLayoutInflater();
            Map<TextView, LinkMessage> linkComponents = new HashMap<>();
            // The links are copied before sorting, so the task's own list keeps its order.
            List<LinkMessage> links = taskMessage.links != null
                    ? new ArrayList<LinkMessage>(taskMessage.links) : new ArrayList<LinkMessage>();
            Collections.sort(links, new AttachmentService.DateAttachmentComparator());
            for (LinkMessage link : links) {
                ViewGroup root = (ViewGroup) inflater.inflate(R.layout.list_item_attachment, null);

                TextView attachmentName = (TextView) root.findViewById(R.id.attachment_name);
                View attachmentActions = root.findViewById(R.id.actions);
                TextView attachmentDescription = (TextView) root.findViewById(R.id.attachment_description);

                attachmentName.setText(link.caption);

                root.setOnClickListener(new AttachmentOnClickListener(link.type, link.url));
                // Tapping the row opens the attachment. The actions button opens a menu to view
                // it, copy its link or delete it.
                attachmentActions.setOnClickListener(new AttachmentActionsOnClickListener(link.id, link.url, link.type));

                attachmentsLayout.addView(root);

                // Each description view is paired with its link, so authors and dates can be
                // filled in later without another pass over the rows.
                linkComponents.put(attachmentDescription, link);
            }

            // Pending uploads are added after the saved links, below them.
            pendingAttachmentHolder.displayPendingAttachments(baseActivity, attachmentsLayout);

            // Author names need user lookups, so the descriptions are filled in by an
            // AsyncOperation rather than during this layout pass.
            new DisplayAttachmentDescriptions(linkComponents).execute();
        }
    }

    private void displayTags() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The tag rows are rebuilt from the tags list. An empty list hides both the section and
        // its layout.
        if (!tags.isEmpty()) {
            tagsWholeBlock.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.VISIBLE);
            tagsLayout.removeAllViews();
            for (TagEntityMessage tag : tags) {
                View v = inflater.inflate(R.layout.list_item_tag, null);
                TextView tagNameText = (TextView) v.findViewById(R.id.tag_text);
                tagNameText.setText(tag.name);
                tagsLayout.addView(v);
            }
        } else {
            tagsWholeBlock.setVisibility(View.GONE);
            tagsLayout.setVisibility(View.GONE);
        }
    }

    private void displayWatchers() {
        // Rebuilding here keeps the watchers list current after watching or unwatching.
        initWatchers();
        String authenticatedUser = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        // Membership uses the raw watcher ids, not the resolved watchers. A watcher whose profile
        // cannot be found still counts for the button label.
        boolean userIsWatcher = taskMessage.watcherIds.contains(authenticatedUser);

        if (watchers.size() > 0) {
            watchersText.setText(ResourceUtil.getString(R.string.watchers));
        } else {
            watchersText.setText(ResourceUtil.getString(R.string.no_watchers));
        }

        // The list layout is used below MAX_WATCHERS_IN_LIST and the grid at or above it. The grid
        // path casts watchersLayout to UserAvatarGridLayout, which works only if the inflated view
        // is of that type.
        if (watchers.size() < MAX_WATCHERS_IN_LIST) {
            displayWatchersInList(watchersLayout, authenticatedUser);
        } else {
            displayWatchersInGrid(watchersLayout);
        }

        // Closed tasks hide the watch button and return before the label logic. The watchers
        // themselves are still drawn above.
        if (taskMessage.state != State.StateEnum.OPEN) {
            watchIcon.setVisibility(View.GONE);
            watchText.setVisibility(View.GONE);
            return;
        } else {
            watchIcon.setVisibility(View.VISIBLE);
            watchText.setVisibility(View.VISIBLE);
        }
        if (userIsWatcher) {
            watchIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.watch_stop));
            watchText.setText(getResources().getString(R.string.stop_watching));
        } else {
            watchIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.watch));
            watchText.setText(getResources().getString(R.string.watch_task));
        }
    }

    private void displayWatchersInList(LinearLayout container, String userId) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        container.removeAllViews();
        for (UserMessage watcher : watchers) {
            View userView = layoutInflater.inflate(R.layout.list_item_user_one_line, null);

            ListViewHolder viewHolder = new ListViewHolder(
                    (ImageView) userView.findViewById(R.id.user_avatar),
                    (TextView) userView.findViewById(R.id.user_name)
            );
            userView.setTag(viewHolder);

            // The row for the authenticated user reads "me" instead of the display name.
            fillListWithData(userView, watcher, watcher.id.equals(userId));

            container.addView(userView);
        }
    }

    private void displayWatchersInGrid(LinearLayout container) {
        List<String> watcherNames = new ArrayList<>();
        for (UserMessage user : watchers) {
            // The grid receives user ids, not names, despite the variable name.
            watcherNames.add(user.id);
        }
        ((UserAvatarGridLayout) container).setData(watcherNames);
    }

    private void fillListWithData(View view, UserMessage watcher, boolean isMe) {
        // The holder was stored as the view's tag in displayWatchersInList, so this must be called
        // only after setTag.
        ListViewHolder holder = (ListViewHolder) view.getTag();
        PicassoUtil.setRegularAvatar(watcher.photoHref, R.drawable.user_null, holder.userAvatar);
        if (isMe) {
            holder.userName.setText(ResourceUtil.getString(R.string.me));
        } else {
            holder.userName.setText(UserNameUtil.getDisplayableName(watcher));
        }
    }

    /**
     * COMMON uses the normal text color with a regular font. PRIMARY uses the primary color in
     * bold for prompts. RED uses the accent color with a regular font for overruns.
     */
    private void updateTextViewStyle(TextView textView, TextViewStyle style) {
        switch (style) {
            case COMMON:
                textView.setTextColor(ResourceUtil.getColor(R.color.text));
                FontUtil.setTypefaceRegular(textView);
                break;
            case PRIMARY:
                textView.setTextColor(ResourceUtil.getColor(R.color.primary));
                FontUtil.setTypefaceBold(textView);
                break;
            case RED:
                textView.setTextColor(ResourceUtil.getColor(R.color.accent));
                FontUtil.setTypefaceRegular(textView);
                break;
            default: break;
        }
    }

    private void showFabActionsDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskMessage.id);
        FabActionsDialog dialogFragment = new FabActionsDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        dialogFragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        dialogFragment.show(transaction, FAB_ACTION_DIALOG_TAG);
    }

    private void showWorkHistoryDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskMessage.id);
        // Deleting history entries is allowed only for open tasks. Logging from the dialog follows
        // TaskService.isLogOperationEnabled.
        bundle.putBoolean("delete_enabled_tag", taskMessage.state == State.StateEnum.OPEN);
        bundle.putBoolean("log_enabled_tag", TaskService.isLogOperationEnabled(taskMessage));
        WorkHistoryDialog dialogFragment = new WorkHistoryDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        dialogFragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        dialogFragment.show(transaction, null);
    }

    private void showEditNotesDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskMessage.id);
        EditNotesDialog dialogFragment = new EditNotesDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        dialogFragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        dialogFragment.show(transaction, null);
    }

    private void showEditTaskNameDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("task_id", taskMessage.id);

        EditTaskNameDialog dialogFragment = new EditTaskNameDialog();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        dialogFragment.setArguments(bundle);
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        dialogFragment.show(transaction, null);
    }

    private void showLogWorkDialog() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        // LogWorkDialog receives the task id. Completion is reported through WorkLoggedEvent,
        // which triggers the redraw here.
        LogWorkDialog.newInstance(taskMessage.id, true).show(transaction, null);
    }

    private void setEstimation(long estimate) {
        // Only the time block is redrawn, since the estimate affects just the estimate view and
        // the red highlight on logged work.
        taskMessage = ServiceManager.getInstance().getTaskService().setEstimate(taskMessage, estimate);
        displayTimeBlock();
    }

    private void updateAssigneeBlock(String assigneeId) {
        // After assigning, the task counter, sidebar and tabs are updated. The assignee is then
        // re-resolved before the full redraw. A null id clears the cached assignee.
        taskMessage = ServiceManager.getInstance().getTaskService().assignTask(taskMessage, assigneeId);
        ServiceManager.getInstance().getTaskCounterService().updateCounter(taskMessage.id, assigneeId);
        ServiceManager.getInstance().getEventBus().post(new SidebarElementsChangedEvent());
        ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());

        if (taskMessage.assigneeId != null) {
            assignee = ServiceManager.getInstance().getUserService().findOne(taskMessage.assigneeId);
        } else {
            assignee = null;
        }

        refreshToolbarAndFab();
    }

    private void updateDueDate(long dateInMillis) {
        // A value of 0 from the dialog means the due date was cleared. Any other value is a
        // millisecond time converted through DateTimeUtil.
        if (dateInMillis != 0) {
            Date date = new Date(dateInMillis);
            taskMessage = ServiceManager.getInstance().getTaskService().setDueDate(taskMessage, DateTimeUtil.convert(date));
        } else {
            taskMessage = ServiceManager.getInstance().getTaskService().removeDueDate(taskMessage);
        }

        displayDueDate();
    }

    private void refreshToolbarAndFab() {
        // Full reload and redraw. initData re-reads the stored task, displayData draws every
        // block, and refreshFab updates the button's visibility.
        initData();
        displayData();
        refreshFab();
    }

    private void refreshFab() {
        // The FAB is shown only for open tasks.
        if (taskMessage.state.equals(State.StateEnum.OPEN)) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    private void showTaskActionDialog() {
        // Offline, task actions are allowed only for a pending task. Online, they are always
        // allowed.
        if (ServiceManager.getInstance().isLimitedAccessMode() && !isPendingTask) {
            SnackBarUtil.make(R.string.no_connection).show();
        } else {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
            TaskActionDialog.newInstanceForTaskDetails(taskMessage.id).show(transaction, null);
        }
    }

    private void showEstimationDialog(long estimate) {
        DialogFragment dialogFragment = new EstimateDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("estimate", estimate);
        dialogFragment.setArguments(bundle);
        FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        dialogFragment.show(transaction, null);
    }

    private void showAssigneePickerDialog(String assigneeEmail) {
        String title = ResourceUtil.getString(R.string.select_assignee);
        DialogFragment dialogFragment = AssigneePickerDialog.newInstance(title, assigneeEmail, taskMessage.containerId);
        FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        dialogFragment.show(transaction, null);
    }

    @SuppressWarnings("unused")
    private void showDueDateDialog(long selectedDate) {
        Calendar when = Calendar.getInstance();
        // The picker starts on the day of selectedDate. Calendar.MONTH is zero-based, as the
        // picker's newInstance expects.
        when.setTimeInMillis(selectedDate);
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerCallback(),
                when.get(Calendar.YEAR),
                when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH)
        );
        // Dates before today cannot be picked.
        dpd.setMinDate(Calendar.getInstance());
        dpd.setThemeDark(false);
        dpd.vibrate(false);
        dpd.show(baseActivity.getFragmentManager(), "Datepickerdialog");
    }

    private void openAttachment(String url, LinkTypeEnum type) {
        Intent intent = ServiceManager.getInstance().getAttachmentService()
                .getOpenAttachmentIntent(baseActivity.getApplicationContext(), url, type);

        // A null intent from the attachment service means nothing is opened.
        if (intent != null) {
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If no app handles the service's intent, a plain ACTION_VIEW on the raw URL is
                // tried instead. A failure of this second start is not caught here.
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                fallbackIntent.setData(Uri.parse(url));
                startActivity(fallbackIntent);
            }
        }
    }

    /**
     * Text styles applied through updateTextViewStyle.
     */
    private enum TextViewStyle {
        COMMON,
        PRIMARY,
        RED
    }

    /**
     * Stored as the tag of each one-line watcher row, so fillListWithData can reach its avatar and
     * name views.
     */
    private class ListViewHolder {
        private final ImageView userAvatar;
        private final TextView userName;

        public ListViewHolder(ImageView userAvatar, TextView userName) {
            this.userAvatar = userAvatar;
            this.userName = userName;
        }
    }

    private class GridViewHolder {
        private final ImageView userAvatar;

        public GridViewHolder(ImageView userAvatar) {
            this.userAvatar = userAvatar;
        }
    }

    /**
     * Each attachment row gets its own instance, holding that link's type and URL.
     */
    private class AttachmentOnClickListener implements View.OnClickListener {

        private final LinkTypeEnum type;
        private final String url;

        public AttachmentOnClickListener(LinkTypeEnum type, String url) {
            this.type = type;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            openAttachment(url, type);
        }
    }

    /**
     * Holds one link's id, URL and type, so each row's popup acts on its own attachment.
     */
    private class AttachmentActionsOnClickListener implements View.OnClickListener {

        private final String linkId;
        private final String linkUrl;
        private final LinkTypeEnum linkType;

        public AttachmentActionsOnClickListener(String linkId, String linkUrl, LinkTypeEnum linkType) {
            this.linkId = linkId;
            this.linkUrl = linkUrl;
            this.linkType = linkType;
        }

        @Override
        public void onClick(View v) {
            // The popup is built on each tap from R.menu.popup and anchored to the tapped actions
            // button.
            PopupMenu popup = new PopupMenu(baseActivity, v);
            popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_view:
                            openAttachment(linkUrl, linkType);
                            break;
                        case R.id.action_copy_link:
                            ClipboardUtil.copyToClipboard(baseActivity, "LINK_TAG", linkUrl);
                            break;
                        case R.id.action_delete:
                            // Deletion runs asynchronously. removeLinkCallback replaces the task
                            // and redraws the attachments when it finishes.
                            ServiceManager.getInstance()
                                    .getTaskService()
                                    .removeLinkAsync(taskMessage.id, linkId, removeLinkCallback);
                            break;
                        default: break;
                    }
                    return true;
                }
            });
            popup.show();
        }
    }

    /**
     * Fills each attachment's description with its author's display name followed by its date.
     */
    private class DisplayAttachmentDescriptions extends AsyncOperation {

        private final Map<TextView, LinkMessage> linkComponents;

        public DisplayAttachmentDescriptions(Map<TextView, LinkMessage> linkComponents) {
            this.linkComponents = linkComponents;
        }

        @Override
        public void process() {
            // Duplicate owner ids are collapsed, so each author is looked up once. Example: three
            // links by two people give two lookups.
            Set<String> authorIds = new HashSet<>();
            for (LinkMessage linkMessage : linkComponents.values()) {
                authorIds.add(linkMessage.ownerId);
            }
            final Map<String, UserMessage> authors = new HashMap<>();
            for (String authorId : authorIds) {
                authors.put(
                        authorId,
                        ServiceManager.getInstance().getUserService().findOne(authorId)
                );
            }

            // The text views may only be changed on the UI thread, so the updates are posted there
            // after the lookups.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (TextView textView : linkComponents.keySet()) {
                        LinkMessage linkMessage = linkComponents.get(textView);
                        textView.setText(
                                UserNameUtil.getDisplayableName(authors.get(linkMessage.ownerId))
                                        + " "
                                        + DateTimeUtil.getDisplayableDateTimeWithPreposition(linkMessage.date)
                        );
                    }
                }
            });
        }
    }

    /**
     * Passed to the attachment service. When a file needs confirmation, this shows
     * AttachmentUploadConfirmationDialog with the file arguments the service supplies.
     */
    private class LargeFileConfirmationDialogOpener implements AttachmentService.LargeFileCallback {

        @Override
        public void onLargeFileRequestsUpload(Bundle fileArgs) {
            AttachmentUploadConfirmationDialog dialog = new AttachmentUploadConfirmationDialog();
            dialog.setArguments(fileArgs);

            FragmentTransaction ft = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            ft.add(dialog, null);
            // commitAllowingStateLoss keeps the commit from throwing if the activity has already
            // saved its state, at the cost of losing the dialog if the state is restored.
            ft.commitAllowingStateLoss();
        }
    }

}
