/*
 * Picks one assignee for a task and then either reports the choice as an event-bus result or
 * assigns the task directly. onCreate looks up the sharing of the project or area that holds the
 * task or the given container. That sharing limits both the full list and searches to the users it
 * covers; without it, the signed-in user is the only candidate. A tapped row or the Clear button
 * reaches pickPerson, which branches on the open-for-result flag and then closes the dialog.
 * Typing the localized word for "me" pins the signed-in user to the top of the results.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.AssigneePickerDialogResultEvent;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.AssigneeAdapter;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.PersonAdapter;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractPersonElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.PersonElement;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.SharingMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssigneePickerDialog extends PersonPickerDialog {

    public static final String TASK_ID_TAG = "task_id_tag";
    public static final String CONTAINER_ID_TAG = "container_id_tag";
    /**
     * Sentinel that the Clear button passes to pickPerson. It skips the adapter lookup, so the
     * chosen email stays null.
     */
    private final int NO_ASSIGNEE = -1;
    /**
     * Signed-in user's message, loaded in onCreate. It is the only candidate shown whenever
     * currentSharing is null.
     */
    private UserMessage currentUser;
    /**
     * Sharing of the task's container. It stays null when neither a container id nor a task id was
     * passed, which limits the picker to currentUser.
     */
    private SharingMessage currentSharing;

    private final View.OnClickListener clearOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pickPerson(NO_ASSIGNEE);
        }
    };

    /**
     * Task-based factory. With openForResult false, pickPerson assigns the task itself and needs
     * the task id, throwing IllegalArgumentException without it. The task id also lets onCreate
     * find the container's sharing.
     */
    public static AssigneePickerDialog newInstance(String title, String selectedPerson,
                                                   String taskId, boolean openForResult) {
        AssigneePickerDialog assigneePickerDialog = new AssigneePickerDialog();

        Bundle arguments = new Bundle();
        if (selectedPerson != null) {
            arguments.putString(PERSON_TAG, selectedPerson);
        }
        arguments.putString(TITLE_TAG, title);
        if (taskId != null) {
            arguments.putString(TASK_ID_TAG, taskId);
        }
        arguments.putBoolean(OPEN_FOR_RESULT_TAG, openForResult);

        assigneePickerDialog.setArguments(arguments);
        return assigneePickerDialog;
    }

    /**
     * Container-based factory. It always opens for result, because the direct-assign branch of
     * pickPerson needs a task id that this factory never stores.
     */
    public static AssigneePickerDialog newInstance(String title, String selectedPerson,
                                                   String containerId) {
        AssigneePickerDialog assigneePickerDialog = new AssigneePickerDialog();

        Bundle arguments = new Bundle();
        if (selectedPerson != null) {
            arguments.putString(PERSON_TAG, selectedPerson);
        }
        arguments.putString(TITLE_TAG, title);
        arguments.putString(CONTAINER_ID_TAG, containerId);
        arguments.putBoolean(OPEN_FOR_RESULT_TAG, true);

        assigneePickerDialog.setArguments(arguments);
        return assigneePickerDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = ServiceManager.getInstance().getUserService()
                .findOne(ServiceManager.getInstance()
                        .getAuthenticationService().getAuthenticatedUser());
        // A given container id takes priority; otherwise the id is read from the task. The id is
        // looked up first as a project and, when no project is found, as an area.
        if (getArguments().containsKey(CONTAINER_ID_TAG)
                || getArguments().containsKey(TASK_ID_TAG)) {

            String containerId = getArguments().getString(CONTAINER_ID_TAG);
            if (containerId == null) {
                TaskMessage taskMessage = ServiceManager.getInstance().getTaskService()
                        .findById(getArguments().getString(TASK_ID_TAG));
                containerId = taskMessage.containerId;
            }

            ProjectEntityMessage project =
                    ServiceManager.getInstance().getProjectService().findOne(containerId);

            if (project != null) {
                currentSharing = project.sharing;
            } else {
                currentSharing =
                        ServiceManager.getInstance().getAreaService().findOne(containerId).sharing;
            }
        }
    }

    @Override
    protected void pickPerson(int position) {
        ServiceManager instance = ServiceManager.getInstance();
        String selectedUserEmail = null;
        // Only a real row position is resolved. For NO_ASSIGNEE the email stays null and is passed
        // as it is to the result event, or to assignTask and the counter update.
        if (position != NO_ASSIGNEE) {
            final AbstractPersonElement person =
                    (AbstractPersonElement) getAdapter().getObject(position);

            selectedUserEmail = person.getId();
        }
        // A missing flag defaults to true, but both factories always store it. So only the
        // task-based factory called with openForResult false takes the direct-assign branch.
        if (getArguments().getBoolean(OPEN_FOR_RESULT_TAG, true)) {
            instance.getEventBus()
                    .post(new AssigneePickerDialogResultEvent(selectedUserEmail));
        } else {
            String taskId = getArguments().getString(TASK_ID_TAG);
            if (taskId == null) {
                throw new IllegalArgumentException("TaskId required in dialog started without result.");
            }

            TaskMessage task = instance.getTaskService().findById(taskId);

            // Assigns the task, updates its counter for the new assignee, then posts events so the
            // sidebar and the task tabs reload with the change.
            instance.getTaskService().assignTask(task, selectedUserEmail);
            instance.getTaskCounterService().updateCounter(taskId, selectedUserEmail);
            instance.getEventBus()
                    .post(new SidebarElementsChangedEvent());
            instance.getEventBus()
                    .post(new RefreshTasksInTabsEvent());
        }
        dismiss();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clear is offered only when a current assignee was passed in, since otherwise there is
        // nothing to clear.
        if (getArguments().containsKey(PERSON_TAG)) {
            toolbar.findViewById(R.id.clear_toolbar).setVisibility(View.VISIBLE);
            toolbar.findViewById(R.id.clear_toolbar).setOnClickListener(clearOnClickListener);
        }
    }

    @Override
    protected PersonAdapter initAdapter() {
        // The adapter gets the selected person and the signed-in user id. The full list is added
        // through this local reference once the asynchronous lookup answers.
        final AssigneeAdapter assigneeAdapter = new AssigneeAdapter(getContext(),
                selectedPerson, ServiceManager.getInstance()
                .getAuthenticationService().getAuthenticatedUser());
        findAllInvolvedElements(new ServiceOperationCallback<AbstractElement>() {
            @Override
            public void execute(List<AbstractElement> elementList) {
                assigneeAdapter.addObjects(elementList);
                personListView.setSelection(0);
            }
        });
        return assigneeAdapter;
    }

    @Override
    protected void postUpdateElementsOnInput(String input, List<AbstractElement> users) {
        // When the query matches the localized word for "me" (ignoring case), the first row whose
        // id equals the signed-in user's email is removed. A fresh PersonElement for that user is
        // then inserted at index 0. Ids are compared with emails here, and pickPerson likewise
        // treats getId() as the email.
        if (input.equalsIgnoreCase(ResourceUtil.getString(R.string.me))) {
            final UserMessage currentUser = ServiceManager.getInstance()
                    .getUserService().findOne(ServiceManager.getInstance()
                            .getAuthenticationService().getAuthenticatedUser());

            AbstractElement element = null;

            for (final AbstractElement elementBuffer : users) {
                if (((AbstractPersonElement) elementBuffer).getId().equals(currentUser.email)) {
                    element = elementBuffer;
                    break;
                }
            }
            if (element != null) {
                users.remove(element);
            }
            users.add(0, new PersonElement(currentUser, false));
        }
    }

    @Override
    protected void findElements(String searchQuery, final ServiceOperationCallback<AbstractElement> callback) {
        // With a sharing, the service runs the search within it. Without one, the query is ignored
        // and the result is the signed-in user alone.
        if (currentSharing != null) {
            ServiceManager.getInstance().getUserService()
                    .searchUsersByNameOrEmailWithSharingAsync(searchQuery, currentSharing, new ServiceOperationCallback<UserMessage>() {
                @Override
                public void execute(List<UserMessage> users) {
                    final List<AbstractElement> elements =
                            PersonElement.convert(users, Collections.emptyList());
                    callback.execute(elements);
                }
            });
        } else {
            // Builds a one-element list holding currentUser through an anonymous ArrayList
            // subclass with an instance initializer.
            final List<UserMessage> currentUserInList = new ArrayList<UserMessage>() {{
                add(currentUser);
            }};
            final List<AbstractElement> elements =
                    PersonElement.convert(currentUserInList, Collections.emptyList());
            callback.execute(elements);
        }
    }

    @Override
    protected void findAllInvolvedElements(final ServiceOperationCallback<AbstractElement> callback) {
        // Same split as findElements, except that every user of the sharing is loaded instead of
        // searched.
        if (currentSharing != null) {
            ServiceManager.getInstance().getUserService()
                    .findBySharingAsync(currentSharing, new ServiceOperationCallback<UserMessage>() {
                @Override
                public void execute(List<UserMessage> users) {
                    final List<AbstractElement> elements =
                            PersonElement.convert(users, Collections.emptyList());
                    callback.execute(elements);
                }
            });
        } else {
            final List<UserMessage> currentUserInList = new ArrayList<UserMessage>() {{
                add(currentUser);
            }};
            final List<AbstractElement> elements =
                    PersonElement.convert(currentUserInList, Collections.emptyList());
            callback.execute(elements);
        }
    }

    @Override
    protected int getMenuToInflate() {
        return R.menu.empty;
    }

    @Override
    protected void setupInitialData() {
        findAllInvolvedElements(new ServiceOperationCallback<AbstractElement>() {
            @Override
            public void execute(List<AbstractElement> elementList) {
                int position = findUserPositionInList(selectedPerson, elementList);
                personListView.setSelection(position);
            }
        });
    }

    /**
     * Returns the index of the first element whose id matches userEmail ignoring case, otherwise
     * 0. Example: with ids a, b, c and userEmail B it returns 1; with userEmail d the loop ends at
     * 3, equal to the size, so 0 is returned. A null userEmail never matches and also gives 0.
     */
    private int findUserPositionInList(String userEmail, List<AbstractElement> allUsers) {
        int position = 0;
        for (AbstractElement user : allUsers) {
            if (((AbstractPersonElement) user).getId().equalsIgnoreCase(userEmail)) {
                return position;
            }
            position++;
        }
        if (position == allUsers.size()) {
            position = 0;
        }
        return position;
    }
}
