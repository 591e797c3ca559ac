/*
 * Turns task messages into RecyclerView rows and keeps the row list in order: task rows, then an
 * optional progress bar, then one footer row. The element list passed to the constructor is stored
 * as given and changed in place, so the caller shares it. addElements converts each batch
 * according to the TaskType, with optional header rows, container names looked up through
 * Container, and secret rows for contact tasks whose container can't be resolved. It swaps the
 * footer for a new one chosen by the limited-access mode at that moment. startUploading and
 * stopUploading switch a flag that decides whether the progress bar is added again after each
 * batch.
 */
package com.teamdev.projects.screens.home.fragments.tasklist.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.BottomEndingElement;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.BottomEndingViewHolder;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.ElementViewHolder;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.HeaderElement;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.HeaderViewHolder;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.OfflineModeEndingElement;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.OfflineModeEndingViewHolder;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.ProgressBarElement;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.ProgressBarViewHolder;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.SecretTaskElement;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.SecretTaskViewHolder;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.TaskElement;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.TaskListElement;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.ViewElements;
import com.teamdev.projects.screens.home.fragments.tasklist.view.viewelements.ViewHolder;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Caller-owned list that backs every adapter query; positions index straight into it.
     */
    private List<TaskListElement> elements;
    private final TaskType taskType;
    private final ProgressBarElement progressBar = new ProgressBarElement();
    /**
     * Holds the footer row most recently appended, so the next batch can remove exactly that
     * instance.
     */
    private TaskListElement footer = new BottomEndingElement();
    /**
     * When true, the progress bar is added again after each appended batch.
     */
    private boolean uploadingStarted = false;
    private AdapterCallback callback;
    private ClickCallbacks clickCallbacks;

    public TaskAdapter(List<TaskListElement> elements, TaskType taskType, ClickCallbacks clickCallbacks, AdapterCallback callback) {
        this.elements = elements;
        this.taskType = taskType;
        this.callback = callback;
        this.clickCallbacks = clickCallbacks;
    }

    @Override
    public int getItemViewType(int position) {
        // The element type is used as an ordinal of ViewElements in onCreateViewHolder, so every
        // element must report a value in that enum's range.
        return elements.get(position).getElementType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        // Stays null if no case below matches the view type.
        ViewHolder viewHolder = null;

        switch (ViewElements.values()[viewType]) {
            case HEADER:
                // Header, progress bar and ending rows are inflated with no parent, so their root
                // layout parameters are dropped; task rows use the parent without attaching.
                viewHolder = new HeaderViewHolder(layoutInflater.inflate(R.layout.list_item_task_header, null));
                break;
            case ELEMENT:
                viewHolder = new ElementViewHolder(layoutInflater.inflate(R.layout.list_item_task, viewGroup, false));
                break;
            case SECRET_TASK:
                viewHolder = new SecretTaskViewHolder(layoutInflater.inflate(R.layout.list_item_secret_task, viewGroup, false));
                break;
            case PROGRESS_BAR:
                viewHolder = new ProgressBarViewHolder(layoutInflater.inflate(R.layout.list_item_common_progress_bar, null));
                break;
            case OFFLINE_MODE_ENDING:
                viewHolder = new OfflineModeEndingViewHolder(layoutInflater.inflate(R.layout.list_item_task_offline_ending, null));
                break;
            case BOTTOM_ENDING:
                viewHolder = new BottomEndingViewHolder(layoutInflater.inflate(R.layout.list_item_whitespace_96, null));
                break;
        }

        return viewHolder;
    }

    private void addElementsWithoutEnding(List<TaskMessage> events, String containerName) {
        // The progress bar is taken out first so the new rows go in before it, not after it.
        hideProgressBar();
        elements.addAll(convertEvents(events, containerName, taskType, clickCallbacks));
        // updated() is called after the new rows are in the list but before any progress bar or
        // footer is added back.
        callback.updated();
        if (uploadingStarted) {
            showProgressBar();
        }
    }

    public synchronized void addElements(List<TaskMessage> tasks, String containerName) {
        // Example: list [t1, footer] with uploading on and one new task t2 becomes [t1, t2,
        // progressBar, newFooter]; the footer always ends up last.
        elements.remove(footer);
        addElementsWithoutEnding(tasks, containerName);
        // footer() may return a different kind of footer than the one removed if the
        // limited-access mode has changed.
        elements.add(footer());
        notifyDataSetChanged();
    }

    public void addElementsWithoutEnding(List<TaskMessage> tasks) {
        addElementsWithoutEnding(tasks, null);
    }

    public void addElements(List<TaskMessage> tasks) {
        addElements(tasks, null);
    }

    public void startUploading() {
        // Only sets the flag; the progress bar is shown after the next batch is appended.
        uploadingStarted = true;
    }

    public void stopUploading() {
        uploadingStarted = false;
        hideProgressBar();
    }

    private void showProgressBar() {
        elements.add(progressBar);
        notifyDataSetChanged();
    }

    private void hideProgressBar() {
        elements.remove(progressBar);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the shared list but does not call notifyDataSetChanged and does not reset the
        // footer field.
        elements.clear();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The limited-access flag is read again on every bind, so rows reflect the mode at the
        // time they are drawn.
        elements.get(i).bind(viewHolder, ServiceManager.getInstance().isLimitedAccessMode());
    }

    @Override
    public int getItemCount() {
        return elements.size();
    }

    private List<TaskListElement> convertEvents(List<TaskMessage> tasks, String containerName,
                                                TaskType taskType, ClickCallbacks callbacks) {

        List<TaskListElement> result = new ArrayList<>();
        String user = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();

        // A non-null container name starts the batch with a header row, whatever the task type.
        if (containerName != null)
            result.add(new HeaderElement(containerName));

        if (taskType == TaskType.PERSONAL) {
            if (containerName == null) {
                // Caches container full names by id. An invalid container is never stored, so it
                // is looked up again for each message and its tasks get a null container name.
                Map<String, String> containers = new HashMap<>();

                /* Get container names from ids and fill elements depending on that names */
                for (TaskMessage message : tasks) {
                    if (containers.get(message.containerId) == null) {
                        Container container = Container.of(message.containerId);
                        if (container.isValid())
                            containers.put(message.containerId, container.getFullName());
                    }

                    TaskListElement element = new TaskElement(message,
                            ServiceManager.getInstance().getUserService().findOne(message.assigneeId),
                            containers.get(message.containerId), user,
                            ServiceManager.getInstance().getTaskService().isPendingTask(message.id),
                            callbacks);

                    result.add(element);
                }
            } else {
                for (TaskMessage task: tasks) {
                    TaskElement element = new TaskElement(task,
                            ServiceManager.getInstance().getUserService().findOne(task.assigneeId),
                            containerName, user,
                            ServiceManager.getInstance().getTaskService().isPendingTask(task.id),
                            callbacks);
                    result.add(element);
                }
            }
        } else if (taskType == TaskType.CONTAINER) {
            for (TaskMessage task: tasks) {
                // Container lists use the constructor without a container name.
                TaskElement element = new TaskElement(
                        task,
                        ServiceManager.getInstance().getUserService().findOne(task.assigneeId),
                        user, ServiceManager.getInstance().getTaskService().isPendingTask(task.id),
                        callbacks
                );
                result.add(element);
            }
        } else if (taskType == TaskType.CONTACT) {
            Map<String, String> containers = new HashMap<>();

            for (TaskMessage message : tasks) {
                if (containers.get(message.containerId) == null) {
                    Container container = Container.of(message.containerId);
                    if (container.isValid())
                        containers.put(message.containerId, container.getFullName());
                }

                // Example: messages in a valid container A and an unresolvable container B give a
                // task row labelled with A's full name and a SecretTaskElement for B.
                String containerText = containers.get(message.containerId);

                /* Tasks whose container can't be resolved are shown as secret */
                if (containerText == null) {
                    result.add(new SecretTaskElement());
                } else {
                    TaskListElement element = new TaskElement(message,
                            ServiceManager.getInstance().getUserService().findOne(message.assigneeId),
                            user, containerText,
                            ServiceManager.getInstance().getTaskService().isPendingTask(message.id),
                            TaskType.CONTACT, callbacks);

                    result.add(element);
                }
            }
        }

        // A null taskType matches no branch, so only the header, if any, is returned.
        return result;
    }

    private TaskListElement footer() {
        // Limited-access mode gets an offline ending row that takes the click callbacks; otherwise
        // a plain bottom ending row is used. The choice is saved in the footer field for later
        // removal.
        if (ServiceManager.getInstance().isLimitedAccessMode())
            footer = new OfflineModeEndingElement(clickCallbacks);
        else
            footer = new BottomEndingElement();

        return footer;
    }

    public interface AdapterCallback {
        /**
         * Called once per appended batch, after conversion and before the footer is restored.
         */
        void updated();
    }

    public interface ClickCallbacks {
        /**
         * Handed to every task row and to the offline ending row, which call these methods on user
         * actions.
         */
        void displayTask(String taskId);
        void displayActions(String taskId);
        void pickAssignee(String taskId);
        void refreshList();
    }

    /**
     * Chooses which conversion branch convertEvents uses and which TaskElement constructor is
     * called.
     */
    public enum TaskType {
        PERSONAL,
        CONTAINER,
        CONTACT
    }
}
