/*
 * Tracks task counters keyed by strings that combine a container and its type, an assignee email,
 * a focus and a task state, each counter pairing its key with lists of task ids. Counters fetched
 * from the backend are kept both in an in-memory map and in TaskCounterRepository; count queries
 * read the map, and the CounterKey form falls back to the repository when memory gives nothing.
 * Local task changes go straight to the repository: createCountersForTask adds a task to its
 * container and assignee counters, and the updateCounter overloads move a task from each old key
 * to a key rebuilt with the changed part. fetchUserCounters refreshes counters from the server and
 * posts a CounterChangedEvent.
 */
package com.teamdev.projects.app.services;

import android.os.AsyncTask;
import android.util.Log;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.CounterChangedEvent;
import com.teamdev.projects.app.events.NetOperationFailed;
import com.teamdev.projects.db.repositories.TaskCounterRepository;
import com.teamdev.projects.db.repositories.async.MemoryStorage;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.CounterKeyUtil;
import com.teamdev.projects.util.TimeUtil;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.CountersDataMapMessage;
import com.teamdev.projects.wire.api.CountersDataMessage;
import com.teamdev.projects.wire.api.CountersDataPairMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TaskCounterService {
    private final TaskCounterRepository taskCounterRepository;
    /**
     * In-memory copy of fetched counters, filled by saveAll and saveAllWithRemoval and emptied by
     * clear and removeAll.
     */
    private final MemoryCounterStorage storage = new MemoryCounterStorage();

    public TaskCounterService(TaskCounterRepository taskCounterRepository) {
        this.taskCounterRepository = taskCounterRepository;
    }

    public int countOpenTasks(FocusEnum focus) {
        // Reads memory only, for the authenticated user's OPEN counter in this focus; a counter
        // not yet loaded counts as zero.
        String counterKey = CounterKeyUtil.buildKey(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(), focus, "OPEN");
        int total = storage.countOpen(counterKey);
        return total;
    }

    public int countOpenTasks(AreaEntityMessage area) {
        CounterKey counterKey = new CounterKey.Builder().container(area.areaId).isArea(true).build();
        // Sums the area's own counter across every focus value; tasks in the area's projects are
        // not added here, unlike in countOpenTasks(CounterKey).
        int total = storage.countTotalOpen(counterKey);
        return total;
    }

    public int countOpenTasks(ProjectEntityMessage project) {
        CounterKey counterKey = new CounterKey.Builder().container(project.id).build();
        int total = storage.countTotalOpen(counterKey);
        return total;
    }

    public int countOpenTasks(CounterKey counterKey) {
        // For an area key the count also includes each of the area's projects, using the same key
        // with the container swapped to the project id. Example: 2 open tasks under the area key
        // and 3 and 1 under its two projects give 6. The repository is asked only when the total
        // is zero or less, and only with the original key.
        final String compiledCounterKey = counterKey.compileKey();
        int total = storage.countOpen(compiledCounterKey);

        if (counterKey.isArea()) {
            String areaId = counterKey.getContainer();
            final List<ProjectEntityMessage> projects = ServiceManager.getInstance().getProjectService().findProjects(areaId);
            for(ProjectEntityMessage project: projects){
                // Building from the previous iteration's key still works because each pass
                // overwrites both the container and the area flag.
                counterKey = new CounterKey.Builder(counterKey).container(project.id).isArea(false).build();
                total+=storage.countOpen(counterKey.compileKey());
            }
        }

        if (total <= 0) {
            total = taskCounterRepository.countOpen(compiledCounterKey);
        }

        //initially try to solve task in memory
        //if failed - fall back to db repository
        return total;
    }

    public void fetchUserCounters(CounterKey counterKey) {
        // In limited access mode no request is sent; the event is posted at once so listeners
        // re-read what is already stored.
        if (ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getEventBus().post(new CounterChangedEvent(counterKey));
        } else {
            new FetchUserCounters(counterKey).proceed();
        }
    }

    public void clear() {
        // Clears both layers so neither serves counts the other no longer has.
        storage.clear();
        taskCounterRepository.clear();
    }

    public void save(CountersDataPairMessage counters) {
        // Removing the key first makes the stored pair replace the old one; only the repository
        // changes, the memory map is untouched.
        taskCounterRepository.remove(counters.key);
        taskCounterRepository.save(counters);
    }

    public void save(List<CountersDataPairMessage> counters) {
        taskCounterRepository.saveAll(counters);
    }

    private class FetchUserCounters implements RestoreAuthorizationCallback.Action {
        private final CounterKey counterKey;

        private FetchUserCounters(CounterKey counterKey) {
            this.counterKey = counterKey;
        }

        @Override
        public void proceed() {
            BackendServiceProvider.getBackendService().counterFetch(ServiceManager.getInstance().getDomainService().getCurrentDomain(), new CountersFetchCallback(counterKey, this));
        }
    }

    private void saveAllWithRemoval(final CountersDataMapMessage countersMap) {
        // Memory is updated synchronously and the repository asynchronously with no completion
        // callback, so counts read right after see the new memory values before the database
        // catches up.
        storage.putAll(countersMap);
        taskCounterRepository.saveAllWithRemovalAsync(countersMap, null);
    }

    public void saveAll(CountersDataMapMessage countersMap) {
        storage.putAll(countersMap);
        taskCounterRepository.saveAllAsync(countersMap.entries, null);
    }

    public void removeAll(CountersDataMapMessage countersMap) {
        // Removes from memory, then deletes each key from the repository one at a time,
        // synchronously.
        storage.removeAll(countersMap);
        for(CountersDataPairMessage countersPair: countersMap.entries) {
            taskCounterRepository.remove(countersPair.key);
        }
    }

    public void createCountersForTask(TaskMessage task) {
        // Container counter first, then the assignee counter, which is skipped when the task has
        // no assignee.
        addTaskToContainerCounters(task);
        addTaskToUserCounters(task);
    }

    private void addTaskToUserCounters(final TaskMessage task) {
        if (task.assigneeId != null) {
            // The key has null container parts and the assignee email, and the saved pair lists
            // only this task id in its first list with an empty second list.
            String counterKey = CounterKeyUtil.buildKey(null, null, task.assigneeId, task.focus, task.state.name());
            taskCounterRepository.save(new CountersDataPairMessage(counterKey,
                            new CountersDataMessage(
                                    new ArrayList<String>() {{
                                        add(task.id);
                                    }}, new ArrayList<String>()
                            )
                    )
            );
        }
    }

    private void addTaskToContainerCounters(final TaskMessage task) {
        ContainerType containerType;
        // The container counts as an area when the area service finds it by id; any other id is
        // treated as a project without checking that the project exists.
        final AreaEntityMessage area = ServiceManager.getInstance().getAreaService().findOne(task.containerId);
        if (area != null) {
            containerType = ContainerType.AREA;
        } else {
            containerType = ContainerType.PROJECT;
        }

        String counterKey = CounterKeyUtil.buildKey(task.containerId, containerType, null, task.focus, task.state.name());
        taskCounterRepository.save(new CountersDataPairMessage(counterKey,
                        new CountersDataMessage(
                                new ArrayList<String>() {{
                                    add(task.id);
                                }}, new ArrayList<String>()
                        )
                )
        );
    }

    public void updateCounter(String taskId, FocusEnum focus, String container) {
        final AreaEntityMessage area = ServiceManager.getInstance().getAreaService().findOne(container);
        ContainerType containerType;
        if (area != null) {
            containerType = ContainerType.AREA;
        } else {
            containerType = ContainerType.PROJECT;
        }
        // A key whose email part is "none" is a container counter and gets the new container, its
        // type and the new focus; any other is a user counter rebuilt from email, focus and state.
        // Each old key is swapped for its rebuilt one in the repository.
        List<String> counterKeys = taskCounterRepository.findCountersForTask(taskId);
        for (String key : counterKeys) {
            String assigneeId = CounterKeyUtil.extractEmail(key);
            String state = CounterKeyUtil.extractState(key);
            String recountedKey;
            if (!assigneeId.equals("none")) {
                recountedKey = CounterKeyUtil.buildKey(assigneeId, focus, state);
                taskCounterRepository.updateCounter(taskId, key, recountedKey);
            } else {
                recountedKey = CounterKeyUtil.buildKey(container, containerType, assigneeId, focus, state);
                taskCounterRepository.updateCounter(taskId, key, recountedKey);
            }
        }
    }

    /**
     * Keeps every key part except the state. An email of "none" marks a container counter, and
     * the focus and container type must parse as enum names or valueOf throws.
     */
    public void updateCounter(String taskId, State.StateEnum state) {
        List<String> counterKeys = taskCounterRepository.findCountersForTask(taskId);
        for (String key : counterKeys) {
            String assigneeId = CounterKeyUtil.extractEmail(key);
            String container = CounterKeyUtil.extractContainer(key);
            String containerType = CounterKeyUtil.extractContainerType(key);
            String focus = CounterKeyUtil.extractFocus(key);

            String recountedKey;
            if ("none".equals(assigneeId)) {
                recountedKey = CounterKeyUtil.buildKey(container, ContainerType.valueOf(containerType), null, FocusEnum.valueOf(focus), state.name());
            } else {
                recountedKey = CounterKeyUtil.buildKey(assigneeId, FocusEnum.valueOf(focus), state.name());
            }
            taskCounterRepository.updateCounter(taskId, key, recountedKey);
        }
    }

    public void updateCounter(String taskId, String assigneeId) {
        List<String> counterKeys = taskCounterRepository.findCountersForTask(taskId);
        // With a single key, which createCountersForTask leaves when the task had no assignee, a
        // user counter is added from the stored task instead of rewriting keys; nothing is added
        // if that task has no assignee.
        if (counterKeys.size() == 1) {
            final TaskMessage task = ServiceManager.getInstance().getTaskService().findById(taskId);
            addTaskToUserCounters(task);
        } else {
            for (String key : counterKeys) {
                String container = CounterKeyUtil.extractContainer(key);
                String focus = CounterKeyUtil.extractFocus(key);
                String state = CounterKeyUtil.extractState(key);

                String recountedKey;
                // Only user counters, whose container part is "none", are touched, and container
                // counters keep their key. A null new assignee removes the task from the user
                // counter instead of moving it.
                if (container.equals("none")) {
                    recountedKey = CounterKeyUtil.buildKey(assigneeId, FocusEnum.valueOf(focus), state);
                    if (assigneeId == null) {
                        taskCounterRepository.remove(key, taskId);
                    } else {
                        taskCounterRepository.updateCounter(taskId, key, recountedKey);
                    }
                }
            }
        }
    }

    public void updateCounter(String taskId, FocusEnum focus) {
        // Keeps container, type, email and state and swaps only the focus. Container counters use
        // the five-part key and user counters the three-part one; valueOf throws if the stored
        // type is not a ContainerType name.
        List<String> counterKeys = taskCounterRepository.findCountersForTask(taskId);
        for (String key : counterKeys) {
            String assigneeId = CounterKeyUtil.extractEmail(key);
            String container = CounterKeyUtil.extractContainer(key);
            String containerType = CounterKeyUtil.extractContainerType(key);
            String state = CounterKeyUtil.extractState(key);

            String recountedKey;
            if (!container.equals("none")) {
                recountedKey = CounterKeyUtil.buildKey(container, ContainerType.valueOf(containerType), assigneeId, focus, state);
            } else {
                recountedKey = CounterKeyUtil.buildKey(assigneeId, focus, state);
            }
            taskCounterRepository.updateCounter(taskId, key, recountedKey);
        }
    }

    private class CountersFetchCallback extends RestoreAuthorizationCallback<CountersDataMapMessage> {
        private final CounterKey counterKey;

        public CountersFetchCallback(CounterKey counterKey, Action action) {
            super(action);
            this.counterKey = counterKey;
        }

        @Override
        public void success(final CountersDataMapMessage countersDataMapMessage, Response response) {
            // Saving runs on an AsyncTask background thread, and the CounterChangedEvent is posted
            // from that thread after the memory map is filled.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    TimeUtil.print("COUNTER", "CounterKey fetched in");
                    saveAllWithRemoval(countersDataMapMessage);
                    TimeUtil.print("COUNTER", "CounterKey saved in");

                    ServiceManager.getInstance().getEventBus().post(new CounterChangedEvent(counterKey));
                    return null;
                }
            }.execute();
        }

        @Override
        public void failureAction(RetrofitError e) {
            // The failure event carries the requested counter key along with the error message.
            ServiceManager.getInstance().getEventBus().post(new NetOperationFailed(counterKey, e.getMessage()));
        }
    }

    /**
     * Maps each compiled key string to its counter pair through the inherited get, put and remove
     * and the objects map.
     */
    private class MemoryCounterStorage extends MemoryStorage<String, CountersDataPairMessage> {

        public void putAll(CountersDataMapMessage countersMap) {
            Log.d(TaskCounterService.class.getSimpleName(), "Going to save counters : " + countersMap.entries.size());
            for (CountersDataPairMessage counterDataPair : countersMap.entries) {
                put(counterDataPair.key, counterDataPair);
            }
            Log.d(TaskCounterService.class.getSimpleName(), "Saved counters. Now : " + objects.values().size());
        }

        public void removeAll(CountersDataMapMessage countersMap) {
            Log.d(TaskCounterService.class.getSimpleName(), "Going to remove counters : " + countersMap.entries.size());
            for (CountersDataPairMessage counterDataPair : countersMap.entries) {
                remove(counterDataPair.key);
            }
            Log.d(TaskCounterService.class.getSimpleName(), "Removed counters. Now : " + objects.values().size());
        }

        public int countTotalOpen(CounterKey counterKey) {
            int totalOpen = 0;
            // Works on a copy so setFocus leaves the caller's key unchanged.
            CounterKey tempKey = new CounterKey(counterKey);

            // One lookup per FocusEnum constant with the other key parts fixed; missing counters
            // add zero.
            for (FocusEnum focus : FocusEnum.values()) {
                tempKey.setFocus(focus);
                String currentCounter = tempKey.compileKey();
                totalOpen += countOpen(currentCounter);
            }
            return totalOpen;
        }

        public int countOpen(String counterKey) {
            int total = 0;
            // The count is the size of the pair's openTasks list; a key absent from memory gives
            // zero, which is what sends countOpenTasks(CounterKey) to the repository.
            CountersDataPairMessage counterDataPair = get(counterKey);
            if (counterDataPair != null) {
                total = counterDataPair.value.openTasks.size();
            }
            Log.d(TaskCounterService.class.getSimpleName(), "CounterKey requested : " + counterKey + " " + total + " of total " + objects.values().size());
            return total;
        }
    }
}
