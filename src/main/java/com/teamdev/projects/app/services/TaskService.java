/*
 * Keeps tasks in two layers, an in-memory TaskStorage and the persistent TaskRepository, and sends
 * every change to the backend through CommandService. Reads check memory first and fall back to
 * the repository. Each mutator follows the same order: send the command, build a changed copy of
 * the message, save it, then report analytics, update counters and add a recent-activity event.
 * save puts the copy in memory and removes it once the asynchronous repository write calls back.
 * Fetch methods either post completion events at once in limited access mode, or run a
 * RestoreAuthorizationCallback.Action whose response callback stores the returned tasks and posts
 * events on the bus.
 */
package com.teamdev.projects.app.services;

import android.support.annotation.Nullable;
import android.util.Log;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.analytics.reporters.TaskReporter;
import com.teamdev.projects.app.events.services.TaskServiceEvent;
import com.teamdev.projects.app.events.task.PortionFetchedEvent;
import com.teamdev.projects.app.events.task.SingleTaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.SingleTaskFetchFailedEvent;
import com.teamdev.projects.app.events.task.TaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.TaskFetchFailedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.app.services.callback.ServiceOperationCallbackWithFailure;
import com.teamdev.projects.app.services.command.CommandService;
import com.teamdev.projects.db.repositories.ListRepository;
import com.teamdev.projects.db.repositories.TaskRepository;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.db.repositories.async.ConcurrentMemoryStorage;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.CounterKeyUtil;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.event.RecentActivityEventBuilder;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.CountersDataMessage;
import com.teamdev.projects.wire.api.CountersDataPairMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.LinkTypeEnum;
import com.teamdev.projects.wire.api.LogWorkRecordListMessage;
import com.teamdev.projects.wire.api.LogWorkRecordMessage;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskListPortionMapMessage;
import com.teamdev.projects.wire.api.TaskListPortionMessage;
import com.teamdev.projects.wire.api.TaskListPortionPairMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.TaskPairMessage;
import com.teamdev.projects.wire.api.WorkInProgressMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TaskService {

    /**
     * Unwraps the task from a key/value pair. A null pair maps to null, so a list built with this
     * function holds null wherever the source list holds a null pair.
     */
    private static final Function<TaskPairMessage, TaskMessage> TASK_PAIR_TO_TASK =
            new Function<TaskPairMessage, TaskMessage>() {
                @Nullable
                @Override
                public TaskMessage apply(@Nullable TaskPairMessage taskPairMessage) {
                    return taskPairMessage != null ? taskPairMessage.value : null;
                }
            };

    /**
     * Holds the newest copy of a task from the moment it is written until the repository confirms
     * the write. Because findById and findAll read it first, its entries take precedence over the
     * repository's entries for the same id.
     */
    private final TaskStorage storage = new TaskStorage();
    private final TaskRepository taskRepository;
    private final CommandService commandService;
    private final RecentActivityEventBuilder recentActivityEventBuilder;
    /**
     * Ids of tasks created on this device that the server has not yet confirmed. createTask adds
     * an id, and accept removes it when TASK_CREATED_SUCCESSFULLY arrives.
     */
    private final ListRepository pendingTaskIdRepository;

    public TaskService(TaskRepository taskRepository, CommandService commandService,
                       RecentActivityEventBuilder recentActivityEventBuilder,
                       ListRepository pendingTaskIdRepository) {
        this.taskRepository = taskRepository;
        this.commandService = commandService;
        this.recentActivityEventBuilder = recentActivityEventBuilder;
        this.pendingTaskIdRepository = pendingTaskIdRepository;
    }

    /**
     * Returns true only for an open task whose assignee is the authenticated user. A null assignee
     * gives false, whoever is logged in.
     */
    public static boolean isLogOperationEnabled(TaskMessage task) {
        String currentUserId = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        return task.state == State.StateEnum.OPEN &&
                task.assigneeId != null &&
                task.assigneeId.equals(currentUserId);
    }

    /**
     * Orders a portion's tasks by the position of each id in portion.index. Example: index [b, a]
     * and tasks [a, b] give [b, a]. An id that is missing from the index gets position -1, so it
     * sorts ahead of every indexed task. Each call returns a new list.
     */
    private static List<TaskMessage> sortPortion(TaskListPortionMessage portion) {
        PortionComparator comparator = new PortionComparator(portion.index);
        List<TaskMessage> tasks = toList(portion);
        Collections.sort(tasks, comparator);
        return tasks;
    }

    private static List<TaskMessage> toList(TaskListPortionMessage portion) {
        // Lists.transform returns a view that applies the function on every read. Copying it into
        // an ArrayList gives a list that Collections.sort can reorder in place.
        return new ArrayList<>(Lists.transform(portion.tasks.entries, TASK_PAIR_TO_TASK));
    }

    /**
     * Empties the memory layer, the persisted tasks and the pending ids together, so none of them
     * can refer to tasks the others have dropped.
     */
    public void clear() {
        storage.clear();
        taskRepository.clear();
        pendingTaskIdRepository.clear();
    }

    /**
     * Builds a counter key from the user and the focus and requests that user's tasks. The focus
     * goes on the wire as its lowercase enum name, so TODAY is sent as "today".
     */
    public void fetchPersonalTasks(final String person, final FocusEnum focus) {
        final CounterKey counterKey = new CounterKey.Builder().user(person).focus(focus).build();
        // In limited access mode no request is made, and the completion event is posted straight
        // away with a null parent key.
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new TaskFetchCompletedEvent(counterKey, null));
        } else {
            (new RestoreAuthorizationCallback.Action() {
                @Override
                public void proceed() {
                    BackendServiceProvider.getBackendService().fetchTasks(
                            ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                            person,
                            focus.name().toLowerCase(),
                            new RetrieveTaskListPortionCallback(counterKey, this));
                }
            }).proceed();
        }
    }

    /**
     * Same flow as fetchPersonalTasks, but the key names a container marked as an area instead of
     * a user.
     */
    public void fetchAreaTasks(final String id, final FocusEnum focus) {
        final CounterKey counterKey = new CounterKey.Builder().container(id).isArea(true).focus(focus).build();

        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new TaskFetchCompletedEvent(counterKey, null));
        } else {
            (new RestoreAuthorizationCallback.Action() {
                @Override
                public void proceed() {
                    BackendServiceProvider.getBackendService()
                            .fetchAreaTasks(ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                                    id,
                                    focus.name().toLowerCase(),
                                    new RetrieveTaskListPortionCallback(counterKey, this));
                }
            }).proceed();
        }
    }

    /**
     * The key names the container without the area flag, which is what tells it apart from the key
     * fetchAreaTasks builds for the same id.
     */
    public void fetchProjectTasks(final String id, final FocusEnum focus) {
        final CounterKey counterKey = new CounterKey.Builder().container(id).focus(focus).build();
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new TaskFetchCompletedEvent(counterKey, null));
        } else {
            (new RestoreAuthorizationCallback.Action() {
                @Override
                public void proceed() {
                    BackendServiceProvider.getBackendService()
                            .fetchProjectTasks(ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                                    id,
                                    focus.name().toLowerCase(),
                                    new RetrieveTaskListPortionCallback(counterKey, this));
                }
            }).proceed();
        }
    }

    /**
     * Reports whether the task is still waiting for the server to confirm its creation.
     */
    public boolean isPendingTask(String taskId) {
        return pendingTaskIdRepository.contains(taskId);
    }

    /**
     * Same as the two-argument overload, except that parentCounterKey is carried into
     * TaskFetchCompletedEvent on both paths: the immediate one and the one after the response.
     */
    public void fetchProjectTasks(final String id, final FocusEnum focus,
                                  final CounterKey parentCounterKey) {
        final CounterKey counterKey = new CounterKey.Builder().container(id).focus(focus).build();
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new TaskFetchCompletedEvent(counterKey, parentCounterKey));
        } else {
            (new RestoreAuthorizationCallback.Action() {
                @Override
                public void proceed() {
                    BackendServiceProvider.getBackendService()
                            .fetchProjectTasks(ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                                    id,
                                    focus.name().toLowerCase(),
                                    new RetrieveTaskListPortionCallback(counterKey, parentCounterKey, this));
                }
            }).proceed();
        }
    }

    /**
     * Loads every focus for one key. In limited access mode it posts one completion event for each
     * key that CounterKeyUtil.extractKeysForFocuses derives; otherwise FetchAllFocuses makes a
     * single request.
     */
    public void fetchAllFocuses(final CounterKey counterKey) {
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            for (CounterKey key : CounterKeyUtil.extractKeysForFocuses(counterKey)) {
                ServiceManager.getInstance().getEventBus().post(new TaskFetchCompletedEvent(key));
            }
        } else {
            (new FetchAllFocuses(counterKey)).proceed();
        }
    }

    /**
     * Fetches one task by id. In limited access mode the completion event is posted without a
     * request.
     */
    public void fetchTask(final String taskId) {
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new SingleTaskFetchCompletedEvent(taskId));
        } else {
            (new RestoreAuthorizationCallback.Action() {
                @Override
                public void proceed() {
                    String domain = ServiceManager.getInstance()
                            .getDomainService().getCurrentDomain();
                    BackendServiceProvider.getBackendService()
                            .getTask(domain, taskId, new RetrieveSingleTaskCallback(taskId, this));
                }
            }).proceed();
        }
    }

    /**
     * Same as fetchAllFocuses, except that the response goes to
     * RetrieveUserTaskListPortionMapCallback, which also rebuilds the open-task counters.
     */
    public void fetchAllUserFocuses(final CounterKey counterKey) {
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            for (CounterKey keyToNotify : CounterKeyUtil.extractKeysForFocuses(counterKey)) {
                ServiceManager.getInstance().getEventBus().post(new TaskFetchCompletedEvent(keyToNotify));
            }
        } else {
            (new FetchAllUserFocuses(counterKey)).proceed();
        }
    }

    /**
     * Refreshes another user's focuses only when the counter is 0 and the key's user is not the
     * authenticated user. Example: counter 3 does nothing, and a key for the logged-in user also
     * does nothing.
     */
    public void fetchAllFocusesForContact(CounterKey counterKey, int counter) {
        if (!counterKey.getUser()
                .equals(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())) {
            if (counter == 0) {
                fetchAllUserFocuses(counterKey);
            }
        }
    }

    /**
     * Merges both layers into one list without duplicate ids. The LinkedHashMap keeps insertion
     * order, so memory tasks come first and repository tasks with new ids follow. Example: memory
     * holds t1' and the repository holds t1 and t2, giving [t1', t2].
     */
    public List<TaskMessage> findAll(String assignee, String containerId, FocusEnum focus) {
        LinkedHashMap<String, TaskMessage> allTasks = new LinkedHashMap<>();
        for (TaskMessage task : storage.findAll(focus, containerId, assignee)) {
            allTasks.put(task.id, task);
        }
        for (TaskMessage task : taskRepository.findAll(focus, containerId, assignee)) {
            if (!allTasks.containsKey(task.id)) {
                allTasks.put(task.id, task);
            }
        }
        List<TaskMessage> taskList = new ArrayList<>();
        taskList.addAll(allTasks.values());
        return taskList;
    }

    /**
     * Falls back to the repository only when memory has no entry for the id.
     */
    public TaskMessage findById(String id) {
        TaskMessage task = storage.get(id);
        if (task == null) {
            task = taskRepository.findOne(id);
        }
        return task;
    }

    public void createTask(String name, String notes, String containerId, ContainerType cType, FocusEnum focus,
                           String assigneeId, long estimate, OffsetDateMessage dueDate, List<String> tagIds) {
        // The owner is always the first watcher. The assignee is added only when set and
        // different. Example: owner u1 with assignee u2 gives [u1, u2]; assignee u1 or null gives
        // [u1].
        String ownerId = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        List<String> watcherIds = new ArrayList<>();
        watcherIds.add(ownerId);
        if (assigneeId != null && !ownerId.equals(assigneeId)) {
            watcherIds.add(assigneeId);
        }
        // The command service produces the message, including its id, which every step below
        // relies on.
        final TaskMessage taskMessage = commandService.createTask(name, notes, containerId, cType, focus, assigneeId,
                ownerId, estimate, dueDate, tagIds, watcherIds);
        // The task goes into memory before the asynchronous repository write, so findById can see
        // it straight away. The callback drops the memory copy once the repository holds it.
        storage.put(taskMessage.id, taskMessage);
        // Marks the task pending until accept receives the server's confirmation.
        pendingTaskIdRepository.put(taskMessage.id);
        taskRepository.saveBeforeFirstItemAsync(taskMessage, new RepositoryOperationCallback() {
            @Override
            public void execute() {
                storage.remove(taskMessage.id);
            }
        });

        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.CREATED);
        // New tasks get counters created for them, whereas state changes further down only update
        // existing counters.
        ServiceManager.getInstance().getTaskCounterService().createCountersForTask(taskMessage);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildMetaEvent(RecentActivityEventMessage.Type.CREATED, taskMessage.id),
                false);
    }

    /**
     * Sends the rename, then saves a renamed copy. The activity event takes its old name from the
     * passed-in task, so callers must pass the task as it was before the change.
     */
    public TaskMessage renameTask(TaskMessage task, String newName) {
        commandService.renameTask(task.id, newName);
        TaskMessage newTask = new TaskMessage.Builder(task).name(newName).build();
        save(newTask);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildTaskRenamed(task.id, task.name, newName));
        return newTask;
    }

    /**
     * Same command, copy, save, activity order as renameTask. The event records both the previous
     * notes and the new ones.
     */
    public TaskMessage updateTaskNotes(TaskMessage task, String newNotes) {
        commandService.setNotes(task.id, newNotes);
        TaskMessage newTask = new TaskMessage.Builder(task).notes(newNotes).build();
        save(newTask);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildTaskNotesChanged(task.id, task.notes, newNotes));
        return newTask;
    }

    /**
     * The activity event receives the estimate read from the task before the change and the new
     * value.
     */
    public TaskMessage setEstimate(TaskMessage task, long newEstimate) {
        commandService.setEstimate(task.id, newEstimate);
        TaskMessage newTask = new TaskMessage.Builder(task).estimate(newEstimate).build();
        save(newTask);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildEstimateChanged(task.id, task.estimate, newEstimate));
        return newTask;
    }

    /**
     * The activity event receives the due date read from the task before the change, which may be
     * null, and the new date.
     */
    public TaskMessage setDueDate(TaskMessage task, OffsetDateMessage newDate) {
        commandService.setDueDate(task.id, newDate);
        TaskMessage newTask = new TaskMessage.Builder(task).dueDate(newDate).build();
        save(newTask);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildDueDateAssigned(task.id, task.dueDate, newDate));
        return newTask;
    }

    /**
     * Clears the due date by building the copy with null. The activity event carries only the task
     * id.
     */
    public TaskMessage removeDueDate(TaskMessage task) {
        commandService.removeDueDate(task.id);
        TaskMessage newTask = new TaskMessage.Builder(task).dueDate(null).build();
        save(newTask);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildMetaEvent(RecentActivityEventMessage.Type.DUE_DATE_REMOVED, task.id));
        return newTask;
    }

    /**
     * The watch command is always sent. The local copy, the save and the activity event happen
     * only when the email is not already a watcher, so a repeat call returns the same instance.
     */
    public TaskMessage watchTask(TaskMessage task, String email) {
        commandService.watchTask(task.id, email);
        TaskMessage message = task;
        if (!task.watcherIds.contains(email)) {
            // A new list is built so the passed-in task's watcher list is left as it was.
            List<String> newWatchedIds = new ArrayList<>(task.watcherIds);
            newWatchedIds.add(email);
            message = new TaskMessage.Builder(task).watcherIds(newWatchedIds).build();
            save(message);
            ServiceManager.getInstance().getRecentActivityService().add(
                    recentActivityEventBuilder.buildWatcherAdded(task.id, email));
        }
        return message;
    }

    /**
     * Returns the passed-in task unchanged when the assignee would not change. Otherwise it stops
     * any running work, sends the new assignee, adds them as a watcher and records one of three
     * activity kinds.
     */
    public TaskMessage assignTask(TaskMessage task, String assigneeId) {
        TaskMessage newTask = task;

        // True when both values are null or both are equal. Example: "a" to "a" or null to null is
        // a no-op; "a" to "b", null to "a" and "a" to null all proceed.
        if (!(task.assigneeId == null && assigneeId == null
                || (task.assigneeId != null && task.assigneeId.equals(assigneeId)))) {
            // Work is stopped before the assignee changes. The stopped copy replaces task, so the
            // saved message has workStarted false.
            if (task.workStarted) {
                task = stopWork(task);
            }
            commandService.setAssignee(task.id, assigneeId);
            newTask = new TaskMessage.Builder(task).assigneeId(assigneeId).build();
            save(newTask);
            ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.ASSIGNED);
            if (assigneeId != null) {
                // watchTask sends its own command and may save a second copy. Its result becomes
                // the returned task, so the watcher list stays current.
                newTask = watchTask(newTask, assigneeId);
            }

            // Both null cannot reach this point because of the outer check. So the final else
            // covers an old assignee being removed, with the new value null.
            if (task.assigneeId != null && assigneeId != null) {
                ServiceManager.getInstance().getRecentActivityService().add(
                        recentActivityEventBuilder.buildTaskReAssigned(task.id, task.assigneeId, assigneeId));
            } else if (task.assigneeId == null) {
                ServiceManager.getInstance().getRecentActivityService().add(
                        recentActivityEventBuilder.buildTaskAssigned(task.id, assigneeId));
            } else {
                ServiceManager.getInstance().getRecentActivityService().add(
                        recentActivityEventBuilder.buildTaskUnAssigned(task.id, task.assigneeId));
            }
        }
        return newTask;
    }

    /**
     * The unwatch command is always sent. The local list, the save and the activity event change
     * only when the email was a watcher.
     */
    public TaskMessage unwatchTask(TaskMessage task, String email) {
        commandService.unwatchTask(task.id, email);
        TaskMessage message = task;
        if (task.watcherIds.contains(email)) {
            List<String> newWatchedIds = new ArrayList<>(task.watcherIds);
            newWatchedIds.remove(email);
            message = new TaskMessage.Builder(task).watcherIds(newWatchedIds).build();
            save(message);
            ServiceManager.getInstance().getRecentActivityService().add(
                    recentActivityEventBuilder.buildWatcherRemoved(task.id, email));
        }
        return message;
    }

    /**
     * Does nothing and returns the task when logged is zero or negative. Otherwise logged is added
     * to loggedWork, in the same units. Example: 600 already logged plus 900 gives 1500.
     */
    public TaskMessage logWork(TaskMessage task, long logged, String notes, Calendar selectedDate) {
        TaskMessage message = task;
        if (logged > 0) {
            // The chosen day is turned into a date-time message so the backend receives the date
            // the work is logged for, not the time of the call.
            OffsetDateTimeMessage selectedDateMessage = DateTimeUtil.convertToDateTime(selectedDate.getTime());
            commandService.logWork(task.id, logged, notes, selectedDateMessage);
            message = new TaskMessage.Builder(task).loggedWork(task.loggedWork + logged).build();
            save(message);
            ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.WORK_LOGGED);
            ServiceManager.getInstance().getRecentActivityService().add(
                    recentActivityEventBuilder.buildWorkLogged(task.id, logged));
            // Only work logged for today joins today's records.
            if (DateTimeUtil.convert(selectedDate.getTime()).equals(DateTimeUtil.getCurrentOffsetDate())) {
                // The record is added only when the selected date's day equals the current offset
                // date.
                ServiceManager.getInstance().getWorkRecordService()
                        .addWorkRecord(task, logged, notes);
            }
        }
        return message;
    }

    /**
     * Running work is stopped even when the focus stays the same. The command, the save and the
     * activity event happen only when the focus really differs.
     */
    public TaskMessage changeFocus(TaskMessage task, FocusEnum newFocus) {
        if (task.workStarted) {
            task = stopWork(task);
        }
        TaskMessage message = task;
        if (!task.focus.equals(newFocus)) {
            commandService.changeFocus(task.id, newFocus);
            message = new TaskMessage.Builder(task).focus(newFocus).build();
            save(message);
            ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.CHANGED_FOCUS);
            ServiceManager.getInstance().getRecentActivityService().add(
                    recentActivityEventBuilder.buildTaskFocusChanged(task.id, task.focus, newFocus));
        }
        return message;
    }

    /**
     * Stops running work first, then marks the task completed with today's date as its completion
     * date. The counter is told about the new state.
     */
    public TaskMessage completeTask(TaskMessage task) {
        if (task.workStarted) {
            task = stopWork(task);
        }
        commandService.completeTask(task.id);
        TaskMessage newTask = new TaskMessage.Builder(task).state(State.StateEnum.COMPLETED)
                .completionDate(DateTimeUtil.getCurrentOffsetDate()).build();
        save(newTask);
        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.COMPLETED);
        ServiceManager.getInstance().getTaskCounterService().updateCounter(newTask.id, newTask.state);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildMetaEvent(RecentActivityEventMessage.Type.COMPLETED, task.id));
        return newTask;
    }

    /**
     * Same as completeTask, except the state becomes CANCELED and no completion date is set.
     */
    public TaskMessage cancelTask(TaskMessage task) {
        if (task.workStarted) {
            task = stopWork(task);
        }
        commandService.cancelTask(task.id);
        TaskMessage newTask = new TaskMessage.Builder(task).state(State.StateEnum.CANCELED).build();
        save(newTask);
        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.CANCELED);
        ServiceManager.getInstance().getTaskCounterService().updateCounter(newTask.id, newTask.state);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildMetaEvent(RecentActivityEventMessage.Type.CANCELED, task.id));
        return newTask;
    }

    /**
     * Stops work, then marks the task DELETED locally and sends the delete command. The counter is
     * updated with the DELETED state.
     */
    public TaskMessage deleteTask(TaskMessage task) {
        if (task.workStarted) {
            task = stopWork(task);
        }
        TaskMessage newTask = new TaskMessage.Builder(task).state(State.StateEnum.DELETED).build();
        commandService.deleteTask(task.id);
        save(newTask);
        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.DELETED);
        ServiceManager.getInstance().getTaskCounterService().updateCounter(newTask.id, newTask.state);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildMetaEvent(RecentActivityEventMessage.Type.DELETED, task.id));
        return newTask;
    }

    /**
     * Sets the task back to OPEN and creates counters again, the same way a new task gets them.
     */
    public TaskMessage reopenTask(TaskMessage task) {
        commandService.reopenTask(task.id);
        TaskMessage newTask = new TaskMessage.Builder(task).state(State.StateEnum.OPEN).build();
        save(newTask);
        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.REOPENED);
        ServiceManager.getInstance().getTaskCounterService().createCountersForTask(newTask);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildMetaEvent(RecentActivityEventMessage.Type.REOPENED, task.id));
        return newTask;
    }

    /**
     * Same local effect as reopenTask; only the command, the analytics event and the activity type
     * differ.
     */
    public TaskMessage restoreTask(TaskMessage task) {
        commandService.restoreTask(task.id);
        TaskMessage newTask = new TaskMessage.Builder(task).state(State.StateEnum.OPEN).build();
        save(newTask);
        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.RESTORED);
        ServiceManager.getInstance().getTaskCounterService().createCountersForTask(newTask);
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildMetaEvent(RecentActivityEventMessage.Type.RESTORED, task.id));
        return newTask;
    }

    /**
     * Returns the task unchanged, logging a message, if the user is not the assignee or the work
     * is already running. A user has at most one work in progress: any running work is stopped
     * before this one starts.
     */
    public TaskMessage startWork(TaskMessage task) {
        String currentUser = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        if (!currentUser.equals(task.assigneeId)) {
            Log.i(TaskService.class.getSimpleName(), "Cannot start somebody's task");
            return task;
        }
        if (task.workStarted) {
            Log.i(TaskService.class.getSimpleName(), "Can not start started task");
            return task;
        }
        WorkInProgressMessage currentWork = ServiceManager.getInstance().getWorkInProgressService()
                .findOneByUserId(currentUser);
        if (currentWork != null) {
            // The running task is looked up through the service registered in ServiceManager, and
            // its work is stopped.
            stopWork(ServiceManager.getInstance().getTaskService().findById(currentWork.task));
        }
        if (task.focus != FocusEnum.TODAY) {
            // Moves the task to TODAY in its current container. moveTask's own stopWork call finds
            // no running work and only logs, and the move clears scheduledOn because the new focus
            // is not SCHEDULED.
            task = moveTask(task, task.containerId, FocusEnum.TODAY);
        }
        // The same date goes into both the command and the activity event, so the two agree.
        OffsetDateMessage currentDate = DateTimeUtil.getCurrentOffsetDate();
        commandService.startWork(task.id, currentDate);
        TaskMessage newTask = new TaskMessage.Builder(task).workStarted(true).build();
        save(newTask);
        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.WORK_STARTED);
        // Records the running work under the user, so a later startWork call can find it and stop
        // it.
        ServiceManager.getInstance().getWorkInProgressService()
                .save(new WorkInProgressMessage(newTask.id, currentUser, newTask.name));
        ServiceManager.getInstance().getRecentActivityService().add(
                recentActivityEventBuilder.buildWorkStarted(task.id, currentDate));
        return newTask;
    }

    /**
     * Does nothing for a task that is not running. Otherwise it sends the stop with today's date,
     * saves the stopped copy and removes the work-in-progress entry for the task id.
     */
    public TaskMessage stopWork(TaskMessage task) {
        if (!task.workStarted) {
            Log.i(TaskService.class.getSimpleName(), "Cannot stop stopped task");
            return task;
        } else {
            OffsetDateMessage currentDate = DateTimeUtil.getCurrentOffsetDate();
            commandService.stopWork(task.id, currentDate);
            TaskMessage newTask = new TaskMessage.Builder(task).workStarted(false).build();
            save(newTask);
            ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.WORK_STOPPED);
            ServiceManager.getInstance().getWorkInProgressService().removeByTaskId(task.id);
            ServiceManager.getInstance().getRecentActivityService().add(
                    recentActivityEventBuilder.buildWorkStopped(newTask.id, currentDate));
            return newTask;
        }
    }

    /**
     * Every local change goes through here. The memory copy makes the change visible at once, and
     * the repository callback removes that copy after the write, so later reads come from the
     * repository.
     */
    public void save(final TaskMessage task) {
        storage.put(task.id, task);
        taskRepository.save(task, new RepositoryOperationCallback() {
            @Override
            public void execute() {
                storage.remove(task.id);
            }
        });
    }

    /**
     * Stops work only when the focus changes; stopWork itself does nothing if no work is running.
     * The target is treated as an area when AreaService finds the id, and as a project otherwise.
     */
    public TaskMessage moveTask(TaskMessage task, String newContainerId, FocusEnum newFocus) {
        if (task.focus != newFocus) {
            task = stopWork(task);
        }

        AreaEntityMessage areaEntityMessage = ServiceManager.getInstance().getAreaService().findOne(newContainerId);
        if (areaEntityMessage != null) { // moving task to new area
            commandService.moveTaskToArea(task.id, newContainerId, newFocus, task.scheduledOn);
            ServiceManager.getInstance().getRecentActivityService().add(
                    recentActivityEventBuilder.buildTaskMovedToArea(
                            task.id, task.containerId, newContainerId, task.scheduledOn, task.focus, newFocus));
        } else { // moving task to new project
            commandService.moveTaskToProject(task.id, newContainerId, newFocus, task.scheduledOn);
            ServiceManager.getInstance().getRecentActivityService().add(
                    recentActivityEventBuilder.buildTaskMovedToProject(
                            task.id, task.containerId, newContainerId, task.scheduledOn, task.focus, newFocus));
        }
        TaskMessage.Builder taskBuilder = new TaskMessage.Builder(task).containerId(newContainerId)
                .focus(newFocus);
        // The check uses the focus after the move: scheduledOn is kept only if the task ends up
        // in SCHEDULED focus. The recent activity events above still receive the old
        // scheduledOn.
        if (newFocus != FocusEnum.SCHEDULED && task.scheduledOn != null) {
            taskBuilder.scheduledOn(null);
        }
        TaskMessage newTask = taskBuilder.build();
        save(newTask);
        ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.MOVED);
        // The counter is updated from the saved copy, so it sees the new focus and container.
        ServiceManager.getInstance().getTaskCounterService().updateCounter(newTask.id, newTask.focus,
                newTask.containerId);
        return newTask;
    }

    /**
     * Runs inside an action whose proceed is called right away. It reads the task, appends a FILE
     * link owned by the current user, saves the result, and then sends the command with the user's
     * token and the current domain. driveResourceId serves as the link id and is passed to the
     * command twice.
     */
    public void addAttachmentAsync(final String taskId, final String driveResourceId,
                                   final String caption, final String url,
                                   final ServiceOperationCallback<TaskMessage> callback) {
        (new RestoreAuthorizationCallback.Action() {
            @Override
            public void proceed() {
                TaskMessage taskMessage = findById(taskId);
                List<LinkMessage> links = new ArrayList<>(taskMessage.links);
                links.add(new LinkMessage(driveResourceId, caption, url, LinkTypeEnum.FILE,
                        ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                        DateTimeUtil.getCurrentOffsetDateTime()));
                taskMessage = new TaskMessage.Builder(taskMessage).links(links).build();
                save(taskMessage);
                ServiceManager.getInstance().getAnalyticsService()
                        .getTaskReporter().report(TaskReporter.Events.ATTACHMENT_ADDED);
                commandService.addAttachment(driveResourceId, taskId, ServiceManager.getInstance()
                                .getAuthenticationService().getToken(),
                        ServiceManager.getInstance().getDomainService().getCurrentDomain(), driveResourceId);
                // The callback is optional. When given, it receives a one-element list holding the
                // updated task.
                if (callback != null) {
                    ArrayList<TaskMessage> taskMessages = new ArrayList<>();
                    taskMessages.add(taskMessage);
                    callback.execute(taskMessages);
                }
            }
        }).proceed();
    }

    /**
     * Same steps as addAttachmentAsync. The size is passed only to the command and is not stored
     * in the local LinkMessage.
     */
    public void addLinkAsync(final String linkId, final String taskId, final String caption,
                             final String url, final long size,
                             final ServiceOperationCallback<TaskMessage> callback) {
        (new RestoreAuthorizationCallback.Action() {
            @Override
            public void proceed() {
                TaskMessage taskMessage = findById(taskId);
                List<LinkMessage> links = new ArrayList<>(taskMessage.links);
                links.add(new LinkMessage(linkId, caption, url, LinkTypeEnum.FILE,
                        ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                        DateTimeUtil.getCurrentOffsetDateTime()));
                taskMessage = new TaskMessage.Builder(taskMessage).links(links).build();
                save(taskMessage);
                ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.LINK_ADDED);
                commandService.addLink(taskId, caption, url, size, linkId);
                if (callback != null) {
                    ArrayList<TaskMessage> taskMessages = new ArrayList<>();
                    taskMessages.add(taskMessage);
                    callback.execute(taskMessages);
                }
            }
        }).proceed();
    }

    /**
     * Removes the first link whose id matches and saves the result. If nothing matches,
     * linkToRemove stays null and remove(null) takes nothing out unless the list holds a null. The
     * remove command is sent either way.
     */
    public void removeLinkAsync(final String taskId, final String linkId, final ServiceOperationCallback<TaskMessage> callback) {
        (new RestoreAuthorizationCallback.Action() {
            @Override
            public void proceed() {
                TaskMessage taskMessage = findById(taskId);
                List<LinkMessage> links = new ArrayList<>(taskMessage.links);
                LinkMessage linkToRemove = null;
                for (LinkMessage link : links) {
                    if (link.id.equals(linkId)) {
                        linkToRemove = link;
                        break;
                    }
                }
                links.remove(linkToRemove);
                taskMessage = new TaskMessage.Builder(taskMessage).links(links).build();
                save(taskMessage);
                ServiceManager.getInstance().getAnalyticsService().getTaskReporter().report(TaskReporter.Events.LINK_REMOVED);
                commandService.removeLink(taskId, linkId);
                if (callback != null) {
                    ArrayList<TaskMessage> taskMessages = new ArrayList<>();
                    taskMessages.add(taskMessage);
                    callback.execute(taskMessages);
                }
            }
        }).proceed();
    }

    /**
     * The backend response arrives through a plain Retrofit Callback. A success passes the record
     * list to callback.execute, and a failure passes only the error message to executeFailure.
     */
    public void fetchWorkHistoryAsync(final String taskId, final ServiceOperationCallbackWithFailure<LogWorkRecordMessage> callback) {
        (new RestoreAuthorizationCallback.Action() {
            @Override
            public void proceed() {
                BackendServiceProvider.getBackendService().fetchWorkHistory(
                        ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                        taskId,
                        new Callback<LogWorkRecordListMessage>() {
                            @Override
                            public void success(LogWorkRecordListMessage logWorkRecordListMessage, Response response) {
                                callback.execute(logWorkRecordListMessage.records);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                callback.executeFailure(error.getMessage());
                            }
                        }
                );
            }
        }).proceed();
    }

    public void removeWork(final String taskId, final String recordId, final long loggedTime) {
        (new RestoreAuthorizationCallback.Action() {
            @Override
            public void proceed() {
                // The local loggedWork is reduced by the record's time, whatever day it was logged
                // for, and the remove command is sent. Example: loggedWork 5400 minus a record of
                // 1800 gives 3600.
                TaskMessage task = findById(taskId);
                TaskMessage newTask = new TaskMessage.Builder(task)
                        .loggedWork(task.loggedWork - loggedTime).build();
                save(newTask);
                ServiceManager.getInstance().getAnalyticsService().getTaskReporter()
                        .report(TaskReporter.Events.WORK_REMOVED);
                // The remove command is sent after the local copy with the reduced total has been
                // saved.
                commandService.removeWork(taskId, recordId);
            }
        }).proceed();
    }

    /**
     * Called by the Otto bus for each TaskServiceEvent once this instance is registered. Only
     * TASK_CREATED_SUCCESSFULLY is handled: it clears the pending id and posts TaskSyncedEvent.
     * Other types fall through the switch and are ignored.
     */
    @Subscribe
    public void accept(TaskServiceEvent event) {
        switch (event.type) {
            case TASK_CREATED_SUCCESSFULLY:
                pendingTaskIdRepository.remove(event.taskId);
                ServiceManager.getInstance().getEventBus()
                        .post(new TaskSyncedEvent(event.taskId));
                break;
        }
    }

    public interface TaskSearchCallback {
        void onSearchResult(List<TaskMessage> tasks);
    }

    /**
     * In-memory map from task id to the newest unpersisted or freshly fetched task, with lookups
     * keyed the same way as the repository.
     */
    private class TaskStorage extends ConcurrentMemoryStorage<String, TaskMessage> {

        /**
         * Matches the exact focus and container. The assignee must be equal, or null on both
         * sides. Example: assignee null matches only unassigned tasks in that container and focus.
         */
        public List<TaskMessage> findAll(FocusEnum focus, String containerId, String assignee) {
            List<TaskMessage> tasks = new ArrayList<>();
            for (TaskMessage taskMessage : getAll()) {
                if (taskMessage.focus == focus &&
                        taskMessage.containerId.equals(containerId) &&
                        ((taskMessage.assigneeId == null && assignee == null) ||
                                (taskMessage.assigneeId != null && taskMessage.assigneeId.equals(assignee)))) {
                    tasks.add(taskMessage);
                }
            }
            return tasks;
        }

        /**
         * Stores each task under its pair key, not under the message's id field.
         */
        public void putAll(List<TaskPairMessage> taskPairs) {
            for (TaskPairMessage taskPair : taskPairs) {
                put(taskPair.key, taskPair.value);
            }
        }
    }

    /**
     * Builds one query from the key's container, container type, user and state, and the response
     * fills every focus at once. The state is sent as its enum name, unlike focus, which other
     * fetches lowercase.
     */
    private class FetchAllFocuses implements RestoreAuthorizationCallback.Action {
        private final CounterKey counterKey;

        private FetchAllFocuses(CounterKey counterKey) {
            this.counterKey = counterKey;
        }

        @Override
        public void proceed() {
            String domain = ServiceManager.getInstance().getDomainService().getCurrentDomain();
            String container = counterKey.getContainer();
            String containerType = counterKey.getContainerType();
            String assignee = counterKey.getUser();
            String state = counterKey.getState().name();

            // The keys for every focus are worked out before the request, so the callback can
            // notify each of them once storing is done.
            BackendServiceProvider.getBackendService().fetchFocusesTasksByListQuery(domain, container,
                    containerType, assignee, state, null, new RetrieveTaskListPortionMapCallback(counterKey,
                    CounterKeyUtil.extractKeysForFocuses(counterKey), this));
        }
    }

    /**
     * Same request as FetchAllFocuses. Its callback also recalculates and saves the counters for
     * each returned portion.
     */
    private class FetchAllUserFocuses implements RestoreAuthorizationCallback.Action {
        private final CounterKey counterKey;

        private FetchAllUserFocuses(CounterKey counterKey) {
            this.counterKey = counterKey;
        }

        @Override
        public void proceed() {
            String domain = ServiceManager.getInstance()
                    .getDomainService().getCurrentDomain();
            String container = counterKey.getContainer();
            String containerType = counterKey.getContainerType();
            String assignee = counterKey.getUser();
            String state = counterKey.getState().name();

            BackendServiceProvider.getBackendService().fetchFocusesTasksByListQuery(domain, container,
                    containerType, assignee, state, null,
                    new RetrieveUserTaskListPortionMapCallback(counterKey,
                            CounterKeyUtil.extractKeysForFocuses(counterKey), this));
        }
    }

    /**
     * Saves the fetched task through TaskService.save inside an AsyncOperation, then posts the
     * completion event. A failure posts the error message with no task id.
     */
    private class RetrieveSingleTaskCallback extends RestoreAuthorizationCallback<TaskMessage> {

        private final String taskId;

        private RetrieveSingleTaskCallback(String taskId, Action action) {
            super(action);
            this.taskId = taskId;
        }

        @Override
        public void success(final TaskMessage taskMessage, Response response) {
            new AsyncOperation() {
                @Override
                public void process() {
                    TaskService.this.save(taskMessage);
                    ServiceManager.getInstance().getEventBus()
                            .post(new SingleTaskFetchCompletedEvent(taskId));
                }
            }.execute();
        }

        @Override
        public void failureAction(RetrofitError error) {
            ServiceManager.getInstance().getEventBus()
                    .post(new SingleTaskFetchFailedEvent(error.getMessage()));
        }
    }

    /**
     * For each returned portion it collects the ids of OPEN tasks as counter data, caches the
     * tasks and replaces the stored list for the portion's key. All counters are saved in a single
     * call, and only then is each key notified.
     */
    private class RetrieveUserTaskListPortionMapCallback extends RestoreAuthorizationCallback<TaskListPortionMapMessage> {

        private final CounterKey counterKey;
        private final CounterKey[] keysToNotify;

        public RetrieveUserTaskListPortionMapCallback(CounterKey counterKey, CounterKey[] keysToNotify,
                                                      Action action) {
            super(action);
            this.counterKey = counterKey;
            this.keysToNotify = keysToNotify;
        }

        @Override
        public void success(final TaskListPortionMapMessage taskListPortionMapMessage, Response response) {
            new AsyncOperation() {
                @Override
                public void process() {
                    List<CountersDataPairMessage> counters = new ArrayList<>();
                    for (final TaskListPortionPairMessage pair : taskListPortionMapMessage.pairs) {
                        CountersDataPairMessage.Builder counterBuilder = new CountersDataPairMessage.Builder();
                        counterBuilder.key(pair.key);
                        // Example: a portion holding t1 OPEN and t2 COMPLETED yields open task ids
                        // [t1].
                        List<String> openTasks = new ArrayList<>();
                        for (TaskPairMessage entry : pair.portion.tasks.entries) {
                            if (entry.value.state == State.StateEnum.OPEN) {
                                openTasks.add(entry.value.id);
                            }
                        }
                        // The tasks are cached in memory before the asynchronous replace, so reads
                        // see them while the repository write is still running.
                        storage.putAll(pair.portion.tasks.entries);
                        taskRepository.deleteAndSaveAllAsync(sortPortion(pair.portion),
                                CounterKey.parse(pair.key), new RepositoryOperationCallback() {
                                    @Override
                                    public void execute() {
                                        // After the repository write, only the ids listed in the
                                        // portion's index are dropped from memory.
                                        storage.removeAll(pair.portion.index);
                                    }
                                });
                        // The second list of the counter data is always empty here.
                        counterBuilder.value(new CountersDataMessage(openTasks, new ArrayList<String>()));
                        counters.add(counterBuilder.build());
                    }
                    ServiceManager.getInstance().getTaskCounterService().save(counters);
                    for (CounterKey keyToNotify : keysToNotify) {
                        ServiceManager.getInstance().getEventBus().
                                post(new TaskFetchCompletedEvent(keyToNotify));
                    }
                }
            }.execute();
        }

        @Override
        public void failureAction(RetrofitError error) {
            ServiceManager.getInstance().getEventBus().
                    post(new TaskFetchFailedEvent(counterKey, error.getMessage()));
        }
    }

    /**
     * Posts a PortionFetchedEvent for every pair at once, on the callback's thread, with tasks in
     * the order the response lists them. Storing and completion events follow in an
     * AsyncOperation.
     */
    private class RetrieveTaskListPortionMapCallback extends RestoreAuthorizationCallback<TaskListPortionMapMessage> {

        private final CounterKey counterKey;
        private final CounterKey[] keysToNotify;

        public RetrieveTaskListPortionMapCallback(CounterKey counterKey, CounterKey[] keysToNotify,
                                                  Action action) {
            super(action);
            this.counterKey = counterKey;
            this.keysToNotify = keysToNotify;
        }

        @Override
        public void success(TaskListPortionMapMessage taskListPortionMapMessage, Response response) {
            for (TaskListPortionPairMessage pair : taskListPortionMapMessage.pairs) {
                CounterKey counter = CounterKey.parse(pair.key);
                List<TaskMessage> list = toList(pair.portion);
                ServiceManager.getInstance().getEventBus()
                        .post(new PortionFetchedEvent(counter, list));
            }
            // The parameter is not final, so this final alias is what lets the anonymous
            // AsyncOperation read the response.
            final TaskListPortionMapMessage date = taskListPortionMapMessage;
            new AsyncOperation() {
                @Override
                public void process() {
                    for (final TaskListPortionPairMessage pair : date.pairs) {
                        storage.putAll(pair.portion.tasks.entries);
                        taskRepository.deleteAndSaveAllAsync(sortPortion(pair.portion),
                                CounterKey.parse(pair.key), new RepositoryOperationCallback() {
                                    @Override
                                    public void execute() {
                                        storage.removeAll(pair.portion.index);
                                    }
                                });
                    }
                    for (CounterKey keyToNotify : keysToNotify) {
                        ServiceManager.getInstance().getEventBus().
                                post(new TaskFetchCompletedEvent(keyToNotify));
                    }
                }
            }.execute();
        }

        @Override
        public void failureAction(RetrofitError error) {
            ServiceManager.getInstance().getEventBus().
                    post(new TaskFetchFailedEvent(counterKey, error.getMessage()));
        }
    }

    /**
     * Handles a single-portion response. It posts the sorted tasks, caches and persists them on
     * the callback's thread, then posts completion with the optional parent key.
     */
    private class RetrieveTaskListPortionCallback extends RestoreAuthorizationCallback<TaskListPortionMessage> {

        private final CounterKey key;
        private final CounterKey parentCounterKey;

        public RetrieveTaskListPortionCallback(CounterKey key, Action action) {
            super(action);
            this.key = key;
            this.parentCounterKey = null;
        }

        public RetrieveTaskListPortionCallback(CounterKey key, CounterKey parentCounterKey,
                                               Action action) {
            super(action);
            this.key = key;
            this.parentCounterKey = parentCounterKey;
        }

        @Override
        public void success(final TaskListPortionMessage taskListPortionMessage, Response response) {
            // sortPortion builds a new list on each call, so the event and the repository receive
            // separate lists.
            ServiceManager.getInstance().getEventBus()
                    .post(new PortionFetchedEvent(key, sortPortion(taskListPortionMessage)));

            storage.putAll(taskListPortionMessage.tasks.entries);
            taskRepository.deleteAndSaveAllAsync(sortPortion(taskListPortionMessage), key,
                    new RepositoryOperationCallback() {
                        @Override
                        public void execute() {
                            // After the repository write, the cached entries whose ids are listed
                            // in the portion's index are removed.
                            storage.removeAll(taskListPortionMessage.index);
                        }
                    });
            ServiceManager.getInstance().getEventBus()
                    .post(new TaskFetchCompletedEvent(key, parentCounterKey));
        }

        @Override
        public void failureAction(RetrofitError error) {
            ServiceManager.getInstance().getEventBus()
                    .post(new TaskFetchFailedEvent(key, error.getMessage()));
        }
    }

    /**
     * Compares tasks by the position of their id in the index list. Each comparison scans the list
     * with indexOf, so sorting n tasks costs about n log n times the index length.
     */
    private static class PortionComparator implements Comparator<TaskMessage> {
        private final List<String> indexes;

        public PortionComparator(List<String> indexes) {
            this.indexes = indexes;
        }

        @Override
        public int compare(TaskMessage lhs, TaskMessage rhs) {
            // The difference of two positions, each -1 or a valid list index, cannot overflow an
            // int.
            return indexes.indexOf(lhs.id) - indexes.indexOf(rhs.id);
        }
    }
}
