/*
 * Builds and shows a dialog of actions for one task, found by the id in its arguments. onCreate
 * loads the task and opens the host activity's lifecycle handler, and onViewCreated feeds
 * getElements() and getMoveToElements() to a DialogActionAdapter. Tapping a row runs its
 * TaskActionDialogEvent, which calls the task service, posts refresh events on the event bus or
 * opens another dialog or fragment, and then closeDialog() closes the handler and dismisses. The
 * refreshTaskDetails flag, set by whichever factory was used, decides whether closing also asks
 * the task details screen to refresh.
 */
package com.teamdev.projects.screens.home.dialogs.taskactions;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.RefreshCurrentTaskDetails;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.workinprogress.WorkInProgressFetchedEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.LogWorkDialog;
import com.teamdev.projects.screens.home.dialogs.move.MoveToContainerDialog;
import com.teamdev.projects.screens.home.dialogs.personpicker.AssigneePickerDialog;
import com.teamdev.projects.screens.home.fragments.task.create.DialogActionAdapter;
import com.teamdev.projects.screens.home.fragments.task.create.EditTaskFragment;
import com.teamdev.projects.screens.home.fragments.task.elements.DialogAction;
import com.teamdev.projects.screens.home.fragments.task.elements.DialogActionRow;
import com.teamdev.projects.screens.home.fragments.task.elements.DialogElement;
import com.teamdev.projects.screens.home.fragments.task.elements.DialogFocusRow;
import com.teamdev.projects.screens.home.fragments.task.elements.TaskActionDialogEvent;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.widgets.list.DividerElement;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.WhiteSpaceElement;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.ArrayList;
import java.util.List;

public class TaskActionDialog extends DialogFragment {

    /**
     * Argument key for the refresh flag; the id uses the literal key task_id, read back in
     * onCreate.
     */
    private static final String REFRESH_TASK_DETAILS_TAG = "refresh_task_details_tag";

    /**
     * Cast from getActivity() in onCreate, so the dialog must be hosted by a HomeScreen; it
     * supplies the lifecycle handler, fragment manager and fab.
     */
    private HomeScreen baseActivity;

    private ListView actionList;
    private DialogActionAdapter actionAdapter;

    private TextView cancelButton;
    /**
     * True when opened from task details; closeDialog() then posts RefreshCurrentTaskDetails. The
     * Edit action clears it first, so no refresh is posted on switching to editing.
     */
    private boolean refreshTaskDetails;

    /**
     * Focus change, cancel and delete replace this with the task the service returns, so later
     * actions in the same dialog work on the updated task.
     */
    private TaskMessage taskMessage;
    /**
     * Snackbar anchor for focus changes, taken from the activity's layout in onViewCreated.
     */
    private View fab;
    private TaskActionDialogLifecycleHandler taskActionDialogLifecycleHandler;
    /**
     * Lets onDestroy() skip its own close() once the cancel button or an action has already closed
     * the handler.
     */
    private boolean handlerClosed;

    /**
     * Cancel button path: closes the handler and dismisses without the RefreshCurrentTaskDetails
     * post that closeDialog() makes.
     */
    private final View.OnClickListener dismiss = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            closeLifecycleHandler();
            dismiss();
        }
    };

    /**
     * Runs the tapped element's event, then closes. Assign, Move, Share, Edit, Cancel and Delete
     * never close the dialog themselves and depend on this call.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final ViewElement item = actionAdapter.getItem(position);
            ((TaskActionDialogEvent) item).execute();
            closeDialog();
        }
    };

    /**
     * Shared by both public factories; the id is mandatory because onCreate throws
     * IllegalArgumentException without it.
     */
    private static TaskActionDialog newInstance(final String taskId, final boolean refreshTaskDetails) {
        final TaskActionDialog fragment = new TaskActionDialog();
        final Bundle args = new Bundle();
        args.putString("task_id", taskId);
        args.putBoolean(REFRESH_TASK_DETAILS_TAG, refreshTaskDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opened from the task list, so closing never posts RefreshCurrentTaskDetails.
     */
    public static TaskActionDialog newInstanceForTaskList(final String taskId) {
        return newInstance(taskId, false);
    }

    /**
     * Opened from task details, so closing asks that screen to refresh.
     */
    public static TaskActionDialog newInstanceForTaskDetails(final String taskId) {
        return newInstance(taskId, true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MaterialDialogAlert);
        baseActivity = (HomeScreen) getActivity();
        final String taskId = getArguments().getString("task_id");
        refreshTaskDetails = getArguments().getBoolean(REFRESH_TASK_DETAILS_TAG);
        // Checked before the task lookup and before open(), so a missing id stops creation without
        // opening the handler.
        if (taskId == null) {
            throw new IllegalArgumentException("Task ID required.");
        }
        taskMessage = ServiceManager.getInstance().getTaskService().findById(taskId);
        taskActionDialogLifecycleHandler = baseActivity.getTaskActionDialogLifecycleHandler();
        // Paired with the close() calls in the cancel listener, closeDialog() and onDestroy().
        taskActionDialogLifecycleHandler.open();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers dismissals outside the cancel button and closeDialog(), such as Back or a tap
        // outside, so the open() from onCreate still gets its close().
        if (!handlerClosed) {
            closeLifecycleHandler();
        }
    }

    private void closeLifecycleHandler() {
        handlerClosed = true;
        taskActionDialogLifecycleHandler.close();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_task_actions, container, false);

        actionList = (ListView) v.findViewById(R.id.dialog_action_list);
        cancelButton = (TextView) v.findViewById(R.id.cancel_button);
        // Keeps the list out of the window's scroll containers, so a soft keyboard makes the
        // window pan rather than resize around it.
        actionList.setScrollContainer(false);

        return v;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final List<ViewElement> elements = new ArrayList<>();
        // Final order: action row, divider, focus row, divider, Assign/Move/Share, divider,
        // Edit/Cancel/Delete, then a whitespace spacer row.
        elements.addAll(getElements());
        elements.add(new WhiteSpaceElement(R.layout.list_item_whitespace_8));
        actionAdapter = new DialogActionAdapter(getContext(), elements);
        actionList.setAdapter(actionAdapter);
        actionList.setOnItemClickListener(onItemClickListener);
        cancelButton.setOnClickListener(dismiss);
        // Looked up on the activity rather than this dialog's layout, so the snackbar shows on the
        // screen beneath.
        fab = baseActivity.findViewById(R.id.fab);
    }

    private List<ViewElement> getElements() {
        final ServiceManager manager = ServiceManager.getInstance();
        final List<DialogAction> actions = new ArrayList<>();
        final List<ViewElement> elements = new ArrayList<>();

        // Start or Stop and Log work appear only when the signed-in user is the assignee; Complete
        // always does. For someone else's task the row holds only Complete.
        if (manager.getAuthenticationService().getAuthenticatedUser().equals(taskMessage.assigneeId)) {
            // workStarted picks exactly one of the pair: Start when false, Stop when true.
            if (!taskMessage.workStarted) {
                actions.add(new DialogAction(R.drawable.start_grey, ResourceUtil.getString(R.string.start_work), new TaskActionDialogEvent() {
                    @Override
                    public void execute() {
                        manager.getTaskService().startWork(taskMessage);
                        manager.getEventBus().post(new RefreshTasksInTabsEvent());
                        manager.getEventBus().post(new WorkInProgressFetchedEvent());
                        closeDialog();
                    }
                }));
            } else {
                actions.add(new DialogAction(R.drawable.pause_grey, ResourceUtil.getString(R.string.stop_work), new TaskActionDialogEvent() {
                    @Override
                    public void execute() {
                        manager.getTaskService().stopWork(taskMessage);
                        manager.getEventBus().post(new RefreshTasksInTabsEvent());
                        manager.getEventBus().post(new WorkInProgressFetchedEvent());
                        closeDialog();
                    }
                }));
            }
            actions.add(new DialogAction(R.drawable.work_log_grey, ResourceUtil.getString(R.string.log_work_with_dots), new TaskActionDialogEvent() {
                @Override
                public void execute() {
                    final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    LogWorkDialog.newInstance(taskMessage.id, true).show(transaction, null);
                    closeDialog();
                }
            }));
        }
        actions.add(new DialogAction(R.drawable.complete_task_grey, ResourceUtil.getString(R.string.complete), new TaskActionDialogEvent() {
            @Override
            public void execute() {
                manager.getTaskService().completeTask(taskMessage);
                manager.getEventBus().post(new RefreshTasksInTabsEvent());
                closeDialog();
            }
        }));
        // All actions share a single row element.
        elements.add(new DialogActionRow(actions));
        elements.add(new DividerElement());
        elements.addAll(getMoveToElements());
        return elements;
    }

    private List<ViewElement> getMoveToElements() {
        final ServiceManager manager = ServiceManager.getInstance();
        final List<ViewElement> elements = new ArrayList<>();
        // Starts on the task's current focus. A pick saves the new focus, updates that task's
        // counter, refreshes sidebar and tabs, and shows a snackbar of the task_moved_to string
        // followed directly by focus.name().
        elements.add(new DialogFocusRow(new DialogFocusRow.ChangeTaskFocusAction() {
            @Override
            public void changeFocusTo(FocusEnum focus) {
                taskMessage = manager.getTaskService().changeFocus(taskMessage, focus);
                manager.getTaskCounterService().updateCounter(taskMessage.id, focus);
                manager.getEventBus().post(new SidebarElementsChangedEvent());
                manager.getEventBus().post(new RefreshTasksInTabsEvent());
                SnackBarUtil.make(fab, ResourceUtil.getString(R.string.task_moved_to) + focus.name()).show();
                closeDialog();
            }
        }, taskMessage.focus));
        elements.add(new DividerElement());
        elements.add(new DialogElement(ResourceUtil.getString(R.string.assign), new TaskActionDialogEvent() {
            @Override
            public void execute() {
                // The current assignee and refreshTaskDetails go to the picker; the two refresh
                // events below are posted at once, before anything is chosen there.
                showAssigneePickerDialog(taskMessage.assigneeId, taskMessage.id);
                manager.getEventBus().post(new SidebarElementsChangedEvent());
                manager.getEventBus().post(new RefreshTasksInTabsEvent());

            }
        }));
        elements.add(new DialogElement(ResourceUtil.getString(R.string.move_with_dots), new TaskActionDialogEvent() {
            @Override
            public void execute() {
                // Passes the container id, the focus as its enum name and the task id as
                // arguments.
                final DialogFragment dialogFragment = new MoveToContainerDialog();
                final Bundle bundle = new Bundle();
                bundle.putString("container_id", taskMessage.containerId);
                bundle.putString("focus_tag", taskMessage.focus.name());
                bundle.putString("task_id", taskMessage.id);
                dialogFragment.setArguments(bundle);
                final FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                dialogFragment.show(transaction, null);
            }
        }));
        elements.add(new DialogElement(ResourceUtil.getString(R.string.share_link), new TaskActionDialogEvent() {
            @Override
            public void execute() {
                // Shares the task name, a space and a task web address ending in its id as plain
                // text through the system chooser.
                final String infoToShare = taskMessage.name + " " + "https://app.taskboard.example/task/" + taskMessage.id;
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, infoToShare);
                getActivity().startActivity(Intent.createChooser(intent, getString(R.string.share_task_link)));
            }
        }));
        elements.add(new DividerElement());
        elements.add(new DialogElement(ResourceUtil.getString(R.string.edit_with_dots), new TaskActionDialogEvent() {
            @Override
            public void execute() {
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Replaces the main container and joins the back stack, so Back returns to the
                // previous screen; tagged with the class name.
                fragmentManager.beginTransaction()
                        .replace(R.id.container, EditTaskFragment.newInstance(taskMessage.id, refreshTaskDetails), EditTaskFragment.class.getSimpleName())
                        .addToBackStack(null)
                        .commit();
                // Cleared after being handed to EditTaskFragment, so the closeDialog() following
                // this tap posts no RefreshCurrentTaskDetails.
                refreshTaskDetails = false;
            }
        }));
        elements.add(new DialogElement(ResourceUtil.getString(R.string.cancel_task), new TaskActionDialogEvent() {
            @Override
            public void execute() {
                // Only the tab refresh is posted here, not the sidebar event a focus change sends.
                taskMessage = manager.getTaskService().cancelTask(taskMessage);
                manager.getEventBus().post(new RefreshTasksInTabsEvent());
            }
        }));
        final String deleteText = ResourceUtil.getString(R.string.delete);
        // Same pattern as Cancel: the service result replaces taskMessage and the tabs refresh.
        elements.add(new DialogElement(deleteText, new TaskActionDialogEvent() {
            @Override
            public void execute() {
                taskMessage = manager.getTaskService().deleteTask(taskMessage);
                manager.getEventBus().post(new RefreshTasksInTabsEvent());
            }
        }));
        return elements;
    }

    /**
     * Action close path: posts RefreshCurrentTaskDetails only for the details variant, then closes
     * the handler before dismissing.
     */
    private void closeDialog() {
        if (refreshTaskDetails)
            ServiceManager.getInstance().getEventBus().post(new RefreshCurrentTaskDetails());
        closeLifecycleHandler();
        dismiss();
    }

    private void showAssigneePickerDialog(String assigneeEmail, String taskId) {
        final String title = ResourceUtil.getString(R.string.select_assignee);
        final DialogFragment dialogFragment = AssigneePickerDialog.newInstance(title, assigneeEmail, taskId, refreshTaskDetails);
        final FragmentTransaction transaction = baseActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        dialogFragment.show(transaction, null);
    }
}
