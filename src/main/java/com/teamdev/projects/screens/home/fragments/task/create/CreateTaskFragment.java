/*
 * Task editor screen for creating a task. It reuses the TaskEditorFragment form, sets the activity
 * toolbar title, and listens on the event bus for results from the estimate, assignee and due-date
 * dialogs, passing each to the matching editor setter. On save it picks the target container, asks
 * the task service to create the task, records that container as last used, and posts refresh
 * events.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;

import java.util.Collections;

/**
 * Entry point for task creation screen of application.
 */
public class CreateTaskFragment extends TaskEditorFragment {

  private HomeScreen baseActivity;
  private Toolbar toolbar;

  /**
   * Arguments are stored under the keys "focus" (the enum constant's name), "assignee_tag" and
   * "container_id".
   */
  public static CreateTaskFragment newInstance(FocusEnum focus, String assignee, String containerId) {
    final CreateTaskFragment fragment = new CreateTaskFragment();
    final Bundle args = new Bundle();
    args.putString("focus", focus.name());
    args.putString("assignee_tag", assignee);
    args.putString("container_id", containerId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host activity must be a HomeScreen; any other host makes this cast throw.
    baseActivity = (HomeScreen) getActivity();

    // Registration here is paired with the unregister in onDestroy, so dialog results reach this
    // fragment for its whole lifetime.
    ServiceManager.getInstance().getEventBus().register(this);
  }

  @Override
  protected void fillFieldsAndViews() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    final View rootView = super.onCreateView(inflater, container, savedInstanceState);
    // The toolbar belongs to the activity, not this fragment's layout, which is why it is looked
    // up through baseActivity.
    toolbar = (Toolbar) baseActivity.findViewById(R.id.toolbar);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    toolbar.setTitle(R.string.new_task);
  }

  @Override
  public void onDestroy() {
    ServiceManager.getInstance().getEventBus().unregister(this);
    super.onDestroy();
  }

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
    final String name = getTaskName();
    final FocusEnum focus = getFocus();

    final AreaEntityMessage area = getSelectedArea();
    final ProjectEntityMessage project = getSelectedProject();
    // A selected area wins over a project. For example, with area A chosen, the task goes to
    // A.areaId as an AREA container; with no area, it goes to project.id as a PROJECT container.
    // In that case a project must be selected, since project is dereferenced.
    final ContainerType containerType = area != null ? ContainerType.AREA : ContainerType.PROJECT;

    final String notes = getNotes();
    final OffsetDateMessage dueDate = getDueDate();

    // The final argument is always an empty list.
    ServiceManager.getInstance().getTaskService().createTask(
        name, notes, area != null ? area.areaId : project.id, containerType,
        focus, getAssigneeEmail(), getEstimate(), dueDate, Collections.emptyList());

    ServiceManager.getInstance().getSharedPreferencesService().saveLastUsedContainer(area != null ? area.areaId : project.id);

    final String userEmail = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
    // The sidebar is refreshed only when the task is assigned to the signed-in user. The
    // authenticated user value must not be null here. The tab refresh below is posted in every
    // case.
    if (userEmail.equals(getAssigneeEmail())) {
      ServiceManager.getInstance().getEventBus().post(new SidebarElementsChangedEvent());
    }
    ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
  }
}
