/*
 * Edits an existing task: it loads the task by id, fills the inherited editor fields from it, and
 * on save sends only the changed parts to the task service. Results from the estimate, assignee
 * and due date dialogs arrive over the event bus, which the fragment joins in onCreate and leaves
 * in onDestroy. When the refresh flag is set, the task details screen is unregistered while
 * editing and registered again by doSave or onDestroy, whichever runs first. Going back opens a
 * confirmation dialog to save, discard or stay.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.AssigneePickerDialogResultEvent;
import com.teamdev.projects.app.events.task.DueDateDialogResultEvent;
import com.teamdev.projects.app.events.task.EstimateDialogResultEvent;
import com.teamdev.projects.app.events.task.RefreshCurrentTaskDetails;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.services.TaskService;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsMainFragment;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.TaskMessage;

public class EditTaskFragment extends TaskEditorFragment {
  /**
   * Arguments key for whether an open task details screen is paused while editing and refreshed
   * afterwards.
   */
  private static String REFRESH_TASK_DETAILS_TAG = "refresh_task_details";
  private HomeScreen baseActivity;
  private TaskMessage taskMessage;
  private Toolbar toolbar;
  /**
   * Set by doSave after it registers the details screen again, so onDestroy does not register it a
   * second time.
   */
  private boolean taskDetailsRegistered = false;

  public static EditTaskFragment newInstance(String id, boolean refreshTaskDetail) {
    EditTaskFragment fragment = new EditTaskFragment();

    Bundle args = new Bundle();
    args.putString("task_id", id);
    args.putBoolean(REFRESH_TASK_DETAILS_TAG, refreshTaskDetail);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseActivity = (HomeScreen) getActivity();
    ServiceManager.getInstance().getEventBus().register(this);
    // Loaded once; later edits replace this field with the task each service call returns.
    taskMessage = ServiceManager.getInstance().getTaskService().findById(getArguments().getString("task_id"));
    if (getArguments().getBoolean(REFRESH_TASK_DETAILS_TAG)) {
      Fragment fragment = baseActivity.getSupportFragmentManager().findFragmentByTag(TaskDetailsMainFragment.FRAGMENT_NAME);
      if (fragment != null) {
        ((TaskDetailsMainFragment) fragment).unregisterTaskDetails();
      }
    }
  }

  @Override
  protected void fillFieldsAndViews() {
    // Missing fields get neutral values. No due date leaves the picker untouched, a null estimate
    // becomes 0 and null notes become an empty string.
    if (taskMessage.dueDate != null) {
      setSelectedDate(DateTimeUtil.convert(taskMessage.dueDate).getTime());
    }
    setUser(taskMessage.assigneeId);
    setEstimate(taskMessage.estimate != null ? taskMessage.estimate.longValue() : 0);
    setContainerId(taskMessage.containerId);
    setFocus(taskMessage.focus);

    setTaskName(taskMessage.name);
    setDescription(taskMessage.notes != null ? taskMessage.notes : "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    // The toolbar belongs to the activity rather than this fragment's view, so it is looked up
    // through baseActivity and retitled in onViewCreated.
    toolbar = (Toolbar) baseActivity.findViewById(R.id.toolbar);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    toolbar.setTitle(R.string.edit_task);
  }

  @Override
  public void onDestroy() {
    // Registers the details screen again only when doSave has not already done so, for example
    // when the editor closes without saving.
    if (getArguments().getBoolean(REFRESH_TASK_DETAILS_TAG) && !taskDetailsRegistered) {
      Fragment fragment = baseActivity.getSupportFragmentManager().findFragmentByTag(TaskDetailsMainFragment.FRAGMENT_NAME);
      if (fragment != null) {
        ((TaskDetailsMainFragment) fragment).registerTaskDetailsOverview();
      }
    }
    ServiceManager.getInstance().getEventBus().unregister(this);
    super.onDestroy();
  }

  /**
   * Each subscriber receives events posted between onCreate and onDestroy and copies a dialog's
   * result into the editor.
   */
  @Subscribe
  public void accept(EstimateDialogResultEvent event) {
    setEstimation(event.getEstimate());
  }

  @Subscribe
  public void accept(AssigneePickerDialogResultEvent event) {
    updateAssigneeBlock(event.getEmail());
  }

  @Subscribe
  public void accept(DueDateDialogResultEvent event) {
    updateDueDate(event.getDate());
  }

  @Override
  protected void saveAction() {
    doSave();
  }

  public void onBackPressed() {
    // Offers OK, Cancel and Discard; the button code the dialog reports drives the switch below.
    DialogFragment fragment = EditConfirmationDialog.newInstance(R.string.save_question, android.R.string.ok,
        android.R.string.cancel, R.string.discard, new EditConfirmationDialog.OnDialogButtonClickListener() {
          @Override
          public void onDialogButtonClick(int code) {
            // Neutral (Discard) closes without saving. Any other code leaves the editor open.
            switch (code) {
              case DialogInterface.BUTTON_POSITIVE:
                doSave();
                // save, then close the editor like a plain discard
              case DialogInterface.BUTTON_NEUTRAL:
                dismiss();
                break;
            }
          }
        });
    fragment.show(getChildFragmentManager(), EditConfirmationDialog.class.getSimpleName());
  }

  private void doSave() {
    final String taskName = getTaskName();
    final FocusEnum focus = getFocus();
    final AreaEntityMessage area = getSelectedArea();
    final ProjectEntityMessage project = getSelectedProject();
    // A selected area takes precedence; otherwise the container is the selected project.
    final String containerId = area != null ? area.areaId : project.id;
    final String notes = getNotes();
    final OffsetDateMessage dueDate = getDueDate();
    TaskService taskService = ServiceManager.getInstance().getTaskService();

    // Each service call returns the updated task, which replaces taskMessage, so later comparisons
    // see the newest state. A field that has not changed causes no call.
    if (!taskMessage.name.equals(taskName)) {
      taskMessage = taskService.renameTask(taskMessage, taskName);
    }
    // Null notes count as empty, so an empty notes field on a task without notes sends no update.
    String currentNotes = taskMessage.notes != null ? taskMessage.notes : "";
    if (!currentNotes.equals(notes)) {
      taskMessage = taskService.updateTaskNotes(taskMessage, notes);
    }
    if (!taskMessage.containerId.equals(containerId)) {
      // The move also carries the new focus; the next check calls changeFocus only if the moved
      // task's focus still differs.
      taskMessage = taskService.moveTask(taskMessage, containerId, focus);
    }
    if (taskMessage.focus != focus) {
      taskMessage = taskService.changeFocus(taskMessage, focus);
    }
    // A chosen due date is always sent, even if it is unchanged. A cleared field removes the date
    // only when the task has one.
    if (dueDate != null) {
      taskMessage = taskService.setDueDate(taskMessage, dueDate);
    } else if (taskMessage.dueDate != null) {
      taskMessage = taskService.removeDueDate(taskMessage);
    }

    // Captured before assignTask replaces taskMessage, so it reflects the assignee from before
    // this save.
    final boolean wasAssignedToUser =
        ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser().equals(taskMessage.assigneeId);
    taskMessage = taskService.assignTask(taskMessage, getAssigneeEmail());
    // A null estimate counts as 0, so leaving the estimate at 0 on such a task makes no call.
    long currentEstimate = taskMessage.estimate != null ? taskMessage.estimate.longValue() : 0L;
    if (currentEstimate != getEstimate()) {
      taskService.setEstimate(taskMessage, getEstimate());
    }

    // Sidebar and tab lists refresh when the task was or ends up assigned to the signed-in user.
    if (wasAssignedToUser
        || ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser().equals(getAssigneeEmail())) {
      ServiceManager.getInstance().getEventBus().post(new SidebarElementsChangedEvent());
      ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
    }

    // Registers the details screen again, asks it to reload the task, and records this for
    // onDestroy.
    if (getArguments().getBoolean(REFRESH_TASK_DETAILS_TAG)) {
      Fragment fragment = baseActivity.getSupportFragmentManager().findFragmentByTag(TaskDetailsMainFragment.FRAGMENT_NAME);
      if (fragment != null) {
        ((TaskDetailsMainFragment) fragment).registerTaskDetailsOverview();
      }

      ServiceManager.getInstance().getEventBus().post(new RefreshCurrentTaskDetails());
      taskDetailsRegistered = true;
    }
  }
}
