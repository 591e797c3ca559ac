// Part of the stand-in for the app's backend server (stubs/backend, see BackendServer).
package backend;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.Metadata;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.CommentListMessage;
import com.teamdev.projects.wire.api.CommentMessage;
import com.teamdev.projects.wire.api.CountersDataMapMessage;
import com.teamdev.projects.wire.api.CountersDataMessage;
import com.teamdev.projects.wire.api.CountersDataPairMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.LinkTypeEnum;
import com.teamdev.projects.wire.api.LogWorkRecordListMessage;
import com.teamdev.projects.wire.api.LogWorkRecordMessage;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.StartupFetchMessage;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TagMapMessage;
import com.teamdev.projects.wire.api.TagPairMessage;
import com.teamdev.projects.wire.api.TaskListPortionMapMessage;
import com.teamdev.projects.wire.api.TaskListPortionMessage;
import com.teamdev.projects.wire.api.TaskListPortionPairMessage;
import com.teamdev.projects.wire.api.TaskMapMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.TaskPairMessage;
import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.WorkInProgressListMessage;
import com.teamdev.projects.wire.api.WorkInProgressMessage;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;
import com.teamdev.projects.wire.api.commands.AddAttachmentMessage;
import com.teamdev.projects.wire.api.commands.AddCommentMessage;
import com.teamdev.projects.wire.api.commands.AddLinkMessage;
import com.teamdev.projects.wire.api.commands.AreaCommandMessage;
import com.teamdev.projects.wire.api.commands.ContactCommandMessage;
import com.teamdev.projects.wire.api.commands.CreateAreaMessage;
import com.teamdev.projects.wire.api.commands.CreateProjectMessage;
import com.teamdev.projects.wire.api.commands.CreateTaskMessage;
import com.teamdev.projects.wire.api.commands.LogWorkMessage;
import com.teamdev.projects.wire.api.commands.MoveToAreaMessage;
import com.teamdev.projects.wire.api.commands.MoveToProjectMessage;
import com.teamdev.projects.wire.api.commands.ProjectCommandMessage;
import com.teamdev.projects.wire.api.commands.TaskCommandMessage;
import com.teamdev.projects.wire.api.commands.UpdateExternalUserAccountMessage;
import com.teamdev.projects.wire.api.commands.UserCommandMessage;
import com.teamdev.projects.wire.api.recentactivity.CommentAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.CommentDeletedMessage;
import com.teamdev.projects.wire.api.recentactivity.DueDateAssignedMessage;
import com.teamdev.projects.wire.api.recentactivity.EventMetadataMessage;
import com.teamdev.projects.wire.api.recentactivity.LinkAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.LinkDeletedMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventListMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;
import com.teamdev.projects.wire.api.recentactivity.ScheduledTaskMovedToTodayMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskAssignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskEstimatedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskFocusChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskMovedToAreaMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskMovedToProjectMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskNameChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskNotesChangedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskReEstimatedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskReassignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskScheduledMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskTaggedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskUnassignedMessage;
import com.teamdev.projects.wire.api.recentactivity.TaskUntaggedMessage;
import com.teamdev.projects.wire.api.recentactivity.WatcherAddedMessage;
import com.teamdev.projects.wire.api.recentactivity.WatcherRemovedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkLoggedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkRecordRemovedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkStartedMessage;
import com.teamdev.projects.wire.api.recentactivity.WorkStoppedMessage;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the backend stand-in (see {@link BackendServer}): one domain's state. Members and groups
 * come from the directory; areas, projects, tasks, comments, links, work records, contacts and
 * recent activity are made by the commands the app sends, and every fetch is computed from them.
 * <p>
 * Rules: a user sees an area or project that he owns, co-owns, or that is shared with him or with
 * a group he is in. A task is readable by whoever sees its container and by its assignee; in
 * another person's list an unreadable task is sent without name, notes and links, and the app
 * shows it as a secret task. A focus list holds the tasks of that focus that are open or were
 * closed today, newest first. Counters count open tasks per focus under the keys the app's
 * CounterKeyUtil builds. Callers hold the server's lock.
 */
final class DomainData {

    private static final String NONE = "none";
    private static final String OPEN = State.StateEnum.OPEN.name();

    final String name;
    private final boolean demo;
    private final Directory directory;
    private final Set<String> members = new LinkedHashSet<>();
    private final List<GoogleGroupMessage> groups = new ArrayList<>();
    private final Map<String, UserMessage> externalUsers = new LinkedHashMap<>();
    private final Map<String, ContainerData> containers = new LinkedHashMap<>();
    private final Map<String, TaskData> tasks = new LinkedHashMap<>();
    private final Map<String, List<String>> contacts = new LinkedHashMap<>();
    private long seq;

    DomainData(String name, boolean demo, Directory directory) {
        this.name = name;
        this.demo = demo;
        this.directory = directory;
        members.addAll(directory.members(name));
        groups.addAll(directory.groups(name));
    }

    void addMember(String email) {
        members.add(email);
    }

    // ---------------------------------------------------------------- people and access

    private UserMessage user(String email) {
        if (!members.contains(email) && externalUsers.containsKey(email)) {
            return externalUsers.get(email);
        }
        String[] names = directory.name(email);
        if (names == null) {
            names = namesFromEmail(email);
        }
        boolean external = !demo && !email.endsWith("@" + name);
        return new UserMessage(email, names[0], names[1], email, null, null, external);
    }

    /**
     * "ann.lee@x" gives "Ann" and "Lee"; "zed@x" gives "Zed" and an empty family name.
     */
    private static String[] namesFromEmail(String email) {
        String local = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String[] parts = local.split("[._-]", 2);
        return new String[]{capitalize(parts[0]), parts.length > 1 ? capitalize(parts[1]) : ""};
    }

    private static String capitalize(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private List<UserMessage> users() {
        List<UserMessage> users = new ArrayList<>();
        for (String email : members) {
            users.add(user(email));
        }
        for (String email : externalUsers.keySet()) {
            if (!members.contains(email)) {
                users.add(externalUsers.get(email));
            }
        }
        return users;
    }

    private boolean isUser(String id) {
        return id != null && (members.contains(id) || externalUsers.containsKey(id));
    }

    private GoogleGroupMessage group(String id) {
        for (GoogleGroupMessage group : groups) {
            if (group.id.equals(id)) {
                return group;
            }
        }
        return null;
    }

    private boolean canSee(ContainerData container, String user) {
        if (user.equals(container.ownerId) || container.coOwners.contains(user) || container.users.contains(user)) {
            return true;
        }
        for (String groupId : container.groups) {
            GoogleGroupMessage group = group(groupId);
            if (group != null && group.members.contains(user)) {
                return true;
            }
        }
        return false;
    }

    private boolean canRead(TaskData task, String user) {
        ContainerData container = containers.get(task.containerId);
        return user.equals(task.assigneeId) || (container != null && canSee(container, user));
    }

    private TaskData readableTask(String id, String user) {
        TaskData task = tasks.get(id);
        if (task == null) {
            throw new HttpError(HttpError.NOT_FOUND, "No task " + id);
        }
        if (!canRead(task, user)) {
            throw new HttpError(HttpError.FORBIDDEN, "No access to task " + id);
        }
        return task;
    }

    // ---------------------------------------------------------------- lists and counters

    /**
     * Moves the open scheduled tasks whose day has come to TODAY, as the real server does each day.
     */
    void refresh() {
        LocalDate today = Dates.today();
        for (TaskData task : tasks.values()) {
            if (task.isOpen() && task.focus == FocusEnum.SCHEDULED && task.scheduledOn != null
                    && !task.scheduledOn.isAfter(today)) {
                task.focus = FocusEnum.TODAY;
                task.version++;
                add(task, event(RecentActivityEventMessage.Type.SCHEDULED_TASK_MOVED_TO_TODAY, task, task.ownerId)
                        .scheduledTaskMovedToToday(new ScheduledTaskMovedToTodayMessage(FocusEnum.TODAY)));
            }
        }
    }

    private static boolean inList(TaskData task, FocusEnum focus, LocalDate today) {
        return task.focus == focus && (task.isOpen() || today.equals(task.closedOn));
    }

    /**
     * The counter key in the app's form, e.g. "[c(ProjectId:42)a(none)f(TODAY)s(OPEN)]".
     */
    static String counterKey(String containerId, boolean area, String user, FocusEnum focus, String state) {
        String container = isNone(containerId) ? NONE : (area ? "AreaId:" : "ProjectId:") + containerId;
        return "[c(" + container + ")a(" + (isNone(user) ? NONE : user) + ")f(" + (focus == null ? NONE : focus.name())
                + ")s(" + (isNone(state) ? NONE : state) + ")]";
    }

    private static boolean isNone(String value) {
        return value == null || value.isEmpty() || value.equals(NONE);
    }

    private TaskListPortionMessage portion(List<TaskData> list, String reader) {
        LocalDate today = Dates.today();
        Collections.sort(list, new Comparator<TaskData>() {
            @Override
            public int compare(TaskData left, TaskData right) {
                return Long.compare(right.seq, left.seq);
            }
        });
        List<String> index = new ArrayList<>();
        List<TaskPairMessage> entries = new ArrayList<>();
        for (TaskData task : list) {
            index.add(task.id);
            entries.add(new TaskPairMessage(task.id, task.toMessage(!canRead(task, reader), today)));
        }
        return new TaskListPortionMessage(index, new TaskMapMessage(entries));
    }

    TaskListPortionMessage containerTasks(String reader, String containerId, FocusEnum focus) {
        ContainerData container = containers.get(containerId);
        List<TaskData> list = new ArrayList<>();
        if (container != null) {
            if (!canSee(container, reader)) {
                throw new HttpError(HttpError.FORBIDDEN, "No access to " + containerId);
            }
            LocalDate today = Dates.today();
            for (TaskData task : tasks.values()) {
                if (containerId.equals(task.containerId) && inList(task, focus, today)) {
                    list.add(task);
                }
            }
        }
        return portion(list, reader);
    }

    TaskListPortionMessage personTasks(String reader, String person, FocusEnum focus) {
        List<TaskData> list = new ArrayList<>();
        LocalDate today = Dates.today();
        for (TaskData task : tasks.values()) {
            if (person.equals(task.assigneeId) && inList(task, focus, today)) {
                list.add(task);
            }
        }
        return portion(list, reader);
    }

    /**
     * One portion per focus, keyed by the counter key of the query. A given state selects the
     * tasks in that state; without one the focus lists are given.
     */
    TaskListPortionMapMessage focusQuery(String reader, String containerId, String containerType, String assignee,
                                         String state, String tag) {
        boolean area = "AREA".equals(containerType);
        if (!isNone(containerId)) {
            ContainerData container = containers.get(containerId);
            if (container != null && !canSee(container, reader)) {
                throw new HttpError(HttpError.FORBIDDEN, "No access to " + containerId);
            }
        }
        State.StateEnum wanted = null;
        if (!isNone(state)) {
            try {
                wanted = State.StateEnum.valueOf(state);
            } catch (IllegalArgumentException e) {
                throw new HttpError(HttpError.BAD_REQUEST, "Unknown state " + state);
            }
        }
        LocalDate today = Dates.today();
        List<TaskListPortionPairMessage> pairs = new ArrayList<>();
        for (FocusEnum focus : FocusEnum.values()) {
            List<TaskData> list = new ArrayList<>();
            for (TaskData task : tasks.values()) {
                if ((isNone(containerId) || containerId.equals(task.containerId))
                        && (isNone(assignee) || assignee.equals(task.assigneeId))
                        && (isNone(tag) || task.tags.contains(tag))
                        && (wanted == null ? inList(task, focus, today) : task.focus == focus && task.state == wanted)) {
                    list.add(task);
                }
            }
            pairs.add(new TaskListPortionPairMessage(counterKey(containerId, area, assignee, focus, state),
                    portion(list, reader)));
        }
        return new TaskListPortionMapMessage(pairs);
    }

    private CountersDataPairMessage counter(String key, String containerId, String user, FocusEnum focus,
                                            LocalDate today) {
        List<String> open = new ArrayList<>();
        List<String> overdue = new ArrayList<>();
        for (TaskData task : tasks.values()) {
            if (task.isOpen() && task.focus == focus
                    && (containerId == null || containerId.equals(task.containerId))
                    && (user == null || user.equals(task.assigneeId))) {
                open.add(task.id);
                if (task.dueDate != null && task.dueDate.isBefore(today)) {
                    overdue.add(task.id);
                }
            }
        }
        return new CountersDataPairMessage(key, new CountersDataMessage(open, overdue));
    }

    private List<CountersDataPairMessage> userCounters(String user, LocalDate today) {
        List<CountersDataPairMessage> entries = new ArrayList<>();
        for (FocusEnum focus : FocusEnum.values()) {
            entries.add(counter(counterKey(null, false, user, focus, OPEN), null, user, focus, today));
        }
        return entries;
    }

    /**
     * Every key is sent, empty ones too, so the app's stored counts drop to zero when tasks leave:
     * each user of the domain per focus, and each container the reader sees per focus.
     */
    CountersDataMapMessage counters(String reader) {
        LocalDate today = Dates.today();
        List<CountersDataPairMessage> entries = new ArrayList<>();
        Set<String> people = new LinkedHashSet<>();
        people.add(reader);
        for (UserMessage user : users()) {
            people.add(user.id);
        }
        for (String person : people) {
            entries.addAll(userCounters(person, today));
        }
        for (ContainerData container : containers.values()) {
            if (canSee(container, reader)) {
                for (FocusEnum focus : FocusEnum.values()) {
                    entries.add(counter(counterKey(container.id, container.area, null, focus, OPEN), container.id,
                            null, focus, today));
                }
            }
        }
        return new CountersDataMapMessage(entries);
    }

    private TaskData startedTask(String user) {
        for (TaskData task : tasks.values()) {
            if (task.workStarted && user.equals(task.assigneeId)) {
                return task;
            }
        }
        return null;
    }

    StartupFetchMessage startup(String reader) {
        LocalDate today = Dates.today();
        List<UserMessage> users = users();
        boolean listed = false;
        for (UserMessage user : users) {
            listed |= user.id.equals(reader);
        }
        if (!listed) {
            users.add(user(reader));
        }
        List<AreaEntityMessage> areas = new ArrayList<>();
        List<ProjectEntityMessage> projects = new ArrayList<>();
        for (ContainerData container : containers.values()) {
            if (canSee(container, reader)) {
                if (container.area) {
                    areas.add(container.toArea());
                } else {
                    projects.add(container.toProject());
                }
            }
        }
        TaskData started = startedTask(reader);
        List<String> contactIds = contacts.get(reader);
        return new StartupFetchMessage.Builder()
                .users(users)
                .groups(new ArrayList<>(groups))
                .areas(areas)
                .projects(projects)
                .tags(new TagMapMessage(new ArrayList<TagPairMessage>()))
                .counters(counters(reader))
                .currentTask(started == null ? null : new WorkInProgressMessage(started.id, reader, started.name))
                .contactIds(contactIds == null ? new ArrayList<String>() : new ArrayList<>(contactIds))
                .userCounters(new CountersDataMapMessage(userCounters(reader, today)))
                .currentUser(user(reader))
                .workRecords(todayRecords(reader).records)
                .build();
    }

    /**
     * The work in progress of the reader's contacts; a group contact stands for its members.
     */
    WorkInProgressListMessage contactsWork(String reader) {
        Set<String> people = new LinkedHashSet<>();
        List<String> contactIds = contacts.get(reader);
        if (contactIds != null) {
            for (String id : contactIds) {
                GoogleGroupMessage group = group(id);
                if (group != null) {
                    people.addAll(group.members);
                } else {
                    people.add(id);
                }
            }
        }
        people.remove(reader);
        List<WorkInProgressMessage> items = new ArrayList<>();
        for (String person : people) {
            TaskData task = startedTask(person);
            if (task != null) {
                items.add(new WorkInProgressMessage(task.id, person, canRead(task, reader) ? task.name : null));
            }
        }
        return new WorkInProgressListMessage(items);
    }

    TaskMessage task(String reader, String id) {
        return readableTask(id, reader).toMessage(false, Dates.today());
    }

    CommentListMessage comments(String reader, String taskId) {
        return new CommentListMessage(new ArrayList<>(readableTask(taskId, reader).comments));
    }

    /**
     * Newest first; the cursor is the offset of the next page, and null once nothing is left.
     */
    RecentActivityEventListMessage activity(String reader, String taskId, int limit, String cursor) {
        List<RecentActivityEventMessage> events = new ArrayList<>(readableTask(taskId, reader).events);
        Collections.reverse(events);
        int offset = 0;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                offset = Math.max(0, Integer.parseInt(cursor));
            } catch (NumberFormatException e) {
                throw new HttpError(HttpError.BAD_REQUEST, "Bad cursor " + cursor);
            }
        }
        int size = limit > 0 ? limit : 20;
        int end = Math.min(events.size(), offset + size);
        List<RecentActivityEventMessage> page = offset < end ? events.subList(offset, end)
                : new ArrayList<RecentActivityEventMessage>();
        return new RecentActivityEventListMessage(new ArrayList<>(page),
                end < events.size() ? String.valueOf(end) : null);
    }

    private static void newestFirst(List<LogWorkRecordMessage> records) {
        Collections.sort(records, new Comparator<LogWorkRecordMessage>() {
            @Override
            public int compare(LogWorkRecordMessage left, LogWorkRecordMessage right) {
                return Long.compare(right.timestamp, left.timestamp);
            }
        });
    }

    LogWorkRecordListMessage workHistory(String reader, String taskId) {
        List<LogWorkRecordMessage> records = new ArrayList<>(readableTask(taskId, reader).records);
        newestFirst(records);
        return new LogWorkRecordListMessage(records);
    }

    LogWorkRecordListMessage todayRecords(String userId) {
        LocalDate today = Dates.today();
        List<LogWorkRecordMessage> records = new ArrayList<>();
        for (TaskData task : tasks.values()) {
            for (LogWorkRecordMessage record : task.records) {
                if (userId.equals(record.assigneeId) && today.equals(Dates.dayOf(record.timestamp))) {
                    records.add(record);
                }
            }
        }
        newestFirst(records);
        return new LogWorkRecordListMessage(records);
    }

    /**
     * The attachment form: the Drive file becomes a link of the task.
     */
    void submitAttachment(String actor, String taskId, String driveId) {
        if (taskId == null || driveId == null) {
            throw new HttpError(HttpError.BAD_REQUEST, "taskId and driveId are needed");
        }
        addDriveFile(readableTask(taskId, actor), actor, driveId, driveId);
    }

    /**
     * A Drive file becomes a link of the task under its title and link, as Drive keeps them (the
     * Drive stand-in, in this process).
     */
    private void addDriveFile(TaskData task, String actor, String linkId, String driveId) {
        DriveApi.DriveIdResult found = Drive.DriveApi.fetchDriveId(null, driveId).await();
        if (!found.getStatus().isSuccess()) {
            throw rejected("no Drive file " + driveId);
        }
        Metadata file = Drive.DriveApi.getFile(null, found.getDriveId()).getMetadata(null).await().getMetadata();
        addLink(task, actor, linkId, file.getTitle(), file.getAlternateLink(), LinkTypeEnum.FILE);
    }

    // ---------------------------------------------------------------- commands

    private static <T> T need(T payload, String what) {
        if (payload == null) {
            throw new HttpError(HttpError.BAD_REQUEST, "The command carries no " + what);
        }
        return payload;
    }

    private static HttpError rejected(String message) {
        return new HttpError(HttpError.REJECTED, "Command rejected: " + message);
    }

    void apply(String actor, AbstractCommandMessage command) {
        switch (need(command.type, "type")) {
            case TASK_COMMAND:
                applyTask(actor, need(command.taskCommand, "taskCommand"));
                break;
            case AREA_COMMAND:
                applyArea(actor, need(command.areaCommand, "areaCommand"));
                break;
            case PROJECT_COMMAND:
                applyProject(actor, need(command.projectCommand, "projectCommand"));
                break;
            case CONTACT_COMMAND:
                applyContact(actor, need(command.contactCommand, "contactCommand"));
                break;
            case USER_COMMAND:
                applyUser(actor, need(command.userCommand, "userCommand"));
                break;
            default:
                throw new HttpError(HttpError.BAD_REQUEST, "Unknown command type " + command.type);
        }
    }

    private RecentActivityEventMessage.Builder event(RecentActivityEventMessage.Type type, TaskData task, String user) {
        return new RecentActivityEventMessage.Builder()
                .type(type)
                .metadata(new EventMetadataMessage(UUID.randomUUID().toString(), task.id, user,
                        Dates.dateTime(Dates.now())));
    }

    private static void add(TaskData task, RecentActivityEventMessage.Builder event) {
        task.events.add(event.build());
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private ContainerData visibleContainer(String id, String actor) {
        ContainerData container = id == null ? null : containers.get(id);
        if (container == null) {
            throw rejected("no container " + id);
        }
        if (!canSee(container, actor)) {
            throw rejected("no access to " + id);
        }
        return container;
    }

    private void createTask(String actor, String taskId, CreateTaskMessage create) {
        if (tasks.containsKey(taskId)) {
            return;
        }
        visibleContainer(create.containerId, actor);
        if (create.assigneeId != null && !isUser(create.assigneeId)) {
            throw rejected("unknown assignee " + create.assigneeId);
        }
        TaskData task = new TaskData(taskId, ++seq, create.ownerId != null ? create.ownerId : actor, Dates.today());
        task.name = orEmpty(create.name);
        task.notes = create.notes;
        task.containerId = create.containerId;
        task.focus = create.focus != null ? create.focus : FocusEnum.INBOX;
        task.assigneeId = create.assigneeId;
        task.estimate = create.estimate != null ? create.estimate : 0L;
        task.dueDate = Dates.parse(create.dueDate);
        task.scheduledOn = Dates.parse(create.scheduledOn);
        task.tags.addAll(create.tags);
        for (String watcher : create.watchers) {
            if (!task.watcherIds.contains(watcher)) {
                task.watcherIds.add(watcher);
            }
        }
        if (task.watcherIds.isEmpty()) {
            task.watcherIds.add(task.ownerId);
        }
        tasks.put(taskId, task);
        add(task, event(RecentActivityEventMessage.Type.CREATED, task, actor));
    }

    private void stopWork(TaskData task, String actor) {
        if (task.workStarted) {
            task.workStarted = false;
            add(task, event(RecentActivityEventMessage.Type.WORK_STOPPED, task, actor)
                    .workStopped(new WorkStoppedMessage(Dates.date(Dates.today()))));
        }
    }

    private void close(TaskData task, String actor, State.StateEnum state, RecentActivityEventMessage.Type type) {
        if (task.state == state) {
            return;
        }
        stopWork(task, actor);
        LocalDate today = Dates.today();
        task.state = state;
        task.closedOn = today;
        if (state == State.StateEnum.COMPLETED) {
            task.completionDate = today;
        } else if (state == State.StateEnum.DELETED) {
            task.deletionDate = today;
        }
        add(task, event(type, task, actor));
    }

    private void reopen(TaskData task, String actor, RecentActivityEventMessage.Type type) {
        if (task.isOpen()) {
            return;
        }
        task.state = State.StateEnum.OPEN;
        task.closedOn = null;
        task.completionDate = null;
        task.deletionDate = null;
        add(task, event(type, task, actor));
    }

    private void addLink(TaskData task, String actor, String linkId, String caption, String url, LinkTypeEnum type) {
        for (LinkMessage link : task.links) {
            if (link.id.equals(linkId)) {
                return;
            }
        }
        task.links.add(new LinkMessage(linkId, orEmpty(caption), orEmpty(url), type, actor, Dates.dateTime(Dates.now())));
        add(task, event(RecentActivityEventMessage.Type.LINK_ADDED, task, actor)
                .linkAdded(new LinkAddedMessage(orEmpty(url), type, orEmpty(caption))));
        task.version++;
    }

    private void move(TaskData task, String actor, ContainerData target, FocusEnum focus,
                      OffsetDateMessage scheduledDate) {
        String oldContainer = task.containerId;
        FocusEnum oldFocus = task.focus;
        FocusEnum newFocus = focus != null ? focus : oldFocus;
        if (newFocus != oldFocus) {
            stopWork(task, actor);
        }
        // As the app does: a scheduled day is kept only by a task that ends up in SCHEDULED focus.
        LocalDate scheduled = newFocus == FocusEnum.SCHEDULED
                ? (scheduledDate != null ? Dates.parse(scheduledDate) : task.scheduledOn) : null;
        task.containerId = target.id;
        task.focus = newFocus;
        task.scheduledOn = scheduled;
        if (target.area) {
            add(task, event(RecentActivityEventMessage.Type.MOVED_TO_AREA, task, actor)
                    .taskMovedToArea(new TaskMovedToAreaMessage(oldContainer, target.id, scheduledDate, oldFocus, newFocus)));
        } else {
            add(task, event(RecentActivityEventMessage.Type.MOVED_TO_PROJECT, task, actor)
                    .taskMovedToProject(new TaskMovedToProjectMessage(oldContainer, target.id, scheduledDate, oldFocus, newFocus)));
        }
    }

    private void applyTask(String actor, TaskCommandMessage command) {
        String taskId = need(command.taskId, "taskId");
        TaskCommandMessage.Type type = need(command.type, "task command type");
        if (type == TaskCommandMessage.Type.CREATE_TASK) {
            createTask(actor, taskId, need(command.createTask, "createTask"));
            return;
        }
        TaskData task = tasks.get(taskId);
        if (task == null) {
            throw rejected("no task " + taskId);
        }
        if (!canRead(task, actor)) {
            throw rejected("no access to task " + taskId);
        }
        switch (type) {
            case RENAME_TASK: {
                String newName = orEmpty(need(command.renameTask, "renameTask").newName);
                if (!newName.equals(task.name)) {
                    String oldName = task.name;
                    task.name = newName;
                    add(task, event(RecentActivityEventMessage.Type.NAME_CHANGED, task, actor)
                            .taskNameChanged(new TaskNameChangedMessage(orEmpty(oldName), newName)));
                }
                break;
            }
            case SET_NOTES: {
                String notes = need(command.setNotes, "setNotes").notes;
                if (!Objects.equals(notes, task.notes)) {
                    String oldNotes = task.notes;
                    task.notes = notes;
                    add(task, event(RecentActivityEventMessage.Type.NOTES_CHANGED, task, actor)
                            .taskNotesChanged(new TaskNotesChangedMessage(orEmpty(oldNotes), orEmpty(notes))));
                }
                break;
            }
            case ASSIGN_TASK: {
                String assignee = need(command.assignTask, "assignTask").assignee;
                if (assignee != null && assignee.isEmpty()) {
                    assignee = null;
                }
                if (assignee != null && !isUser(assignee)) {
                    throw rejected("unknown assignee " + assignee);
                }
                String old = task.assigneeId;
                if (Objects.equals(old, assignee)) {
                    break;
                }
                stopWork(task, actor);
                task.assigneeId = assignee;
                if (old != null && assignee != null) {
                    add(task, event(RecentActivityEventMessage.Type.REASSIGNED, task, actor)
                            .taskReassigned(new TaskReassignedMessage(old, assignee)));
                } else if (old == null) {
                    add(task, event(RecentActivityEventMessage.Type.ASSIGNED, task, actor)
                            .taskAssigned(new TaskAssignedMessage(assignee)));
                } else {
                    add(task, event(RecentActivityEventMessage.Type.UNASSIGNED, task, actor)
                            .taskUnassigned(new TaskUnassignedMessage(old)));
                }
                break;
            }
            case ASSIGN_DUE_DATE: {
                OffsetDateMessage date =
                        need(need(command.assignDueDate, "assignDueDate").offsetDateMessage, "due date");
                OffsetDateMessage old = Dates.date(task.dueDate);
                task.dueDate = Dates.parse(date);
                add(task, event(RecentActivityEventMessage.Type.DUE_DATE_ASSIGNED, task, actor)
                        .dueDateAssigned(new DueDateAssignedMessage(Dates.date(task.dueDate), old)));
                break;
            }
            case REMOVE_DUE_DATE:
                if (task.dueDate != null) {
                    task.dueDate = null;
                    add(task, event(RecentActivityEventMessage.Type.DUE_DATE_REMOVED, task, actor));
                }
                break;
            case ESTIMATE_TASK: {
                long estimate = need(need(command.estimateTask, "estimateTask").estimate, "estimate");
                long old = task.estimate;
                task.estimate = estimate;
                if (old == 0) {
                    add(task, event(RecentActivityEventMessage.Type.ESTIMATED, task, actor)
                            .taskEstimated(new TaskEstimatedMessage(estimate)));
                } else {
                    add(task, event(RecentActivityEventMessage.Type.RE_ESTIMATED, task, actor)
                            .taskReEstimated(new TaskReEstimatedMessage(old, estimate)));
                }
                break;
            }
            case ADD_WATCHER: {
                String watcher = need(need(command.addWatcher, "addWatcher").watcher, "watcher");
                if (!task.watcherIds.contains(watcher)) {
                    task.watcherIds.add(watcher);
                    add(task, event(RecentActivityEventMessage.Type.WATCHER_ADDED, task, watcher)
                            .watcherAdded(new WatcherAddedMessage(watcher)));
                }
                break;
            }
            case REMOVE_WATCHER: {
                String watcher = need(need(command.removeWatcher, "removeWatcher").watcher, "watcher");
                if (task.watcherIds.remove(watcher)) {
                    add(task, event(RecentActivityEventMessage.Type.WATCHER_REMOVED, task, watcher)
                            .watcherRemoved(new WatcherRemovedMessage(watcher)));
                }
                break;
            }
            case ADD_COMMENT: {
                AddCommentMessage comment = need(command.addComment, "addComment");
                String commentId = need(comment.commentId, "commentId");
                for (CommentMessage existing : task.comments) {
                    if (existing.id.equals(commentId)) {
                        return;
                    }
                }
                task.comments.add(new CommentMessage(commentId, task.id, actor, Dates.dateTime(Dates.now()),
                        orEmpty(comment.body)));
                add(task, event(RecentActivityEventMessage.Type.COMMENT_ADDED, task, actor)
                        .commentAdded(new CommentAddedMessage(orEmpty(comment.body))));
                break;
            }
            case DELETE_COMMENT: {
                String commentId = need(need(command.deleteComment, "deleteComment").commentId, "commentId");
                CommentMessage found = null;
                for (CommentMessage existing : task.comments) {
                    if (existing.id.equals(commentId)) {
                        found = existing;
                    }
                }
                if (found == null) {
                    return;
                }
                if (!actor.equals(found.author)) {
                    throw rejected("only the author deletes a comment");
                }
                task.comments.remove(found);
                add(task, event(RecentActivityEventMessage.Type.COMMENT_DELETED, task, actor)
                        .commentDeleted(new CommentDeletedMessage(found.body, found.author)));
                break;
            }
            case ADD_LINK: {
                AddLinkMessage link = need(command.addLink, "addLink");
                addLink(task, actor, need(link.linkId, "linkId"), link.caption, link.url,
                        link.type != null ? link.type : LinkTypeEnum.FILE);
                return;
            }
            case ADD_ATTACHMENT: {
                AddAttachmentMessage attachment = need(command.addAttachment, "addAttachment");
                String driveId = need(attachment.driveId, "driveId");
                addDriveFile(task, actor, attachment.linkId != null ? attachment.linkId : driveId, driveId);
                return;
            }
            case REMOVE_LINK: {
                String linkId = need(need(command.removeLink, "removeLink").linkId, "linkId");
                LinkMessage found = null;
                for (LinkMessage link : task.links) {
                    if (link.id.equals(linkId)) {
                        found = link;
                    }
                }
                if (found == null) {
                    return;
                }
                task.links.remove(found);
                add(task, event(RecentActivityEventMessage.Type.LINK_REMOVED, task, actor)
                        .linkDeleted(new LinkDeletedMessage(found.url, found.type, found.caption)));
                break;
            }
            case COMPLETE_TASK:
                close(task, actor, State.StateEnum.COMPLETED, RecentActivityEventMessage.Type.COMPLETED);
                break;
            case CANCEL_TASK:
                close(task, actor, State.StateEnum.CANCELED, RecentActivityEventMessage.Type.CANCELED);
                break;
            case DELETE_TASK:
                close(task, actor, State.StateEnum.DELETED, RecentActivityEventMessage.Type.DELETED);
                break;
            case REOPEN_TASK:
                reopen(task, actor, RecentActivityEventMessage.Type.REOPENED);
                break;
            case RESTORE_TASK:
                reopen(task, actor, RecentActivityEventMessage.Type.RESTORED);
                break;
            case CHANGE_TASK_FOCUS: {
                FocusEnum focus = need(need(command.changeTaskFocus, "changeTaskFocus").newFocus, "newFocus");
                if (focus != task.focus) {
                    FocusEnum old = task.focus;
                    stopWork(task, actor);
                    task.focus = focus;
                    add(task, event(RecentActivityEventMessage.Type.FOCUS_CHANGED, task, actor)
                            .taskFocusChanged(new TaskFocusChangedMessage(old, focus)));
                }
                break;
            }
            case SCHEDULE_TASK: {
                OffsetDateMessage date =
                        need(need(command.scheduleTask, "scheduleTask").scheduledOn, "scheduledOn");
                OffsetDateMessage old = Dates.date(task.scheduledOn);
                FocusEnum oldFocus = task.focus;
                task.scheduledOn = Dates.parse(date);
                task.focus = FocusEnum.SCHEDULED;
                add(task, event(RecentActivityEventMessage.Type.SCHEDULED, task, actor)
                        .taskScheduled(new TaskScheduledMessage(old, Dates.date(task.scheduledOn), oldFocus)));
                break;
            }
            case MOVE_TO_AREA: {
                MoveToAreaMessage move = need(command.moveToArea, "moveToArea");
                ContainerData target = visibleContainer(move.areaId, actor);
                if (!target.area) {
                    throw rejected(move.areaId + " is not an area");
                }
                move(task, actor, target, move.focus, move.scheduledDate);
                break;
            }
            case MOVE_TO_PROJECT: {
                MoveToProjectMessage move =
                        need(command.moveToProject, "moveToProject");
                ContainerData target = visibleContainer(move.projectId, actor);
                if (target.area) {
                    throw rejected(move.projectId + " is not a project");
                }
                move(task, actor, target, move.focus, move.scheduledDate);
                break;
            }
            case LOG_WORK: {
                LogWorkMessage log = need(command.logWork, "logWork");
                long time = need(log.loggedTime, "loggedTime");
                if (time <= 0) {
                    throw rejected("logged time must be positive");
                }
                LocalDateTime when = Dates.parse(log.date);
                long timestamp = when != null ? Dates.millis(when) : Dates.nowMillis();
                task.records.add(new LogWorkRecordMessage(actor, time, new ArrayList<>(log.tagIds), log.notes, timestamp,
                        UUID.randomUUID().toString()));
                task.loggedWork += time;
                add(task, event(RecentActivityEventMessage.Type.WORK_LOGGED, task, actor)
                        .workLogged(new WorkLoggedMessage(time)));
                break;
            }
            case REMOVE_WORK_RECORD: {
                String recordId = need(need(command.removeWorkRecord, "removeWorkRecord").workRecordId, "workRecordId");
                LogWorkRecordMessage found = null;
                for (LogWorkRecordMessage record : task.records) {
                    if (record.recordId.equals(recordId)) {
                        found = record;
                    }
                }
                if (found == null) {
                    return;
                }
                task.records.remove(found);
                task.loggedWork = Math.max(0, task.loggedWork - found.loggedTime);
                add(task, event(RecentActivityEventMessage.Type.WORK_RECORD_REMOVED, task, actor)
                        .workRecordRemoved(new WorkRecordRemovedMessage(found.loggedTime)));
                break;
            }
            case START_WORK: {
                if (!actor.equals(task.assigneeId)) {
                    throw rejected("only the assignee starts work on a task");
                }
                if (!task.isOpen()) {
                    throw rejected("the task is not open");
                }
                if (task.workStarted) {
                    return;
                }
                for (TaskData other : tasks.values()) {
                    if (other != task && other.workStarted && actor.equals(other.assigneeId)) {
                        stopWork(other, actor);
                        other.version++;
                    }
                }
                OffsetDateMessage date = command.startWork != null
                        && command.startWork.date != null ? command.startWork.date : Dates.date(Dates.today());
                task.workStarted = true;
                add(task, event(RecentActivityEventMessage.Type.WORK_STARTED, task, actor)
                        .workStarted(new WorkStartedMessage(date)));
                break;
            }
            case STOP_WORK:
                if (!task.workStarted) {
                    return;
                }
                task.workStarted = false;
                add(task, event(RecentActivityEventMessage.Type.WORK_STOPPED, task, actor)
                        .workStopped(new WorkStoppedMessage(command.stopWork != null && command.stopWork.date != null
                                ? command.stopWork.date : Dates.date(Dates.today()))));
                break;
            case TAG_TASK: {
                List<String> added = new ArrayList<>();
                for (String tag : need(command.tagTask, "tagTask").tagIds) {
                    if (!task.tags.contains(tag)) {
                        task.tags.add(tag);
                        added.add(tag);
                    }
                }
                if (!added.isEmpty()) {
                    add(task, event(RecentActivityEventMessage.Type.TAGGED, task, actor)
                            .taskTagged(new TaskTaggedMessage(added)));
                }
                break;
            }
            case UN_TAG_TASK: {
                List<String> removed = new ArrayList<>();
                for (String tag : need(command.unTagTask, "unTagTask").tagIds) {
                    if (task.tags.remove(tag)) {
                        removed.add(tag);
                    }
                }
                if (!removed.isEmpty()) {
                    add(task, event(RecentActivityEventMessage.Type.UNTAGGED, task, actor)
                            .taskUntagged(new TaskUntaggedMessage(removed)));
                }
                break;
            }
            default:
                throw new HttpError(HttpError.BAD_REQUEST, "Unknown task command " + type);
        }
        task.version++;
    }

    private ContainerData createContainer(boolean area, String id, String ownerId, String actor) {
        ContainerData existing = containers.get(id);
        if (existing != null) {
            if (existing.area != area) {
                throw rejected("id " + id + " is taken");
            }
            return null;
        }
        ContainerData container = new ContainerData(area, id, ownerId != null ? ownerId : actor);
        containers.put(id, container);
        return container;
    }

    private ContainerData sharedContainer(boolean area, String id, String actor) {
        ContainerData container = visibleContainer(id, actor);
        if (container.area != area) {
            throw rejected(id + " is not " + (area ? "an area" : "a project"));
        }
        return container;
    }

    private void addUserTo(List<String> list, String userId) {
        if (!isUser(userId)) {
            throw rejected("unknown user " + userId);
        }
        if (!list.contains(userId)) {
            list.add(userId);
        }
    }

    private void addGroupTo(List<String> list, String groupId) {
        if (group(groupId) == null) {
            throw rejected("unknown group " + groupId);
        }
        if (!list.contains(groupId)) {
            list.add(groupId);
        }
    }

    private String areaOf(String areaId, String actor) {
        if (areaId == null || areaId.isEmpty()) {
            return null;
        }
        sharedContainer(true, areaId, actor);
        return areaId;
    }

    private void applyArea(String actor, AreaCommandMessage command) {
        String id = need(command.areaId, "areaId");
        AreaCommandMessage.Type type = need(command.type, "area command type");
        if (type == AreaCommandMessage.Type.CREATE_AREA) {
            CreateAreaMessage create = need(command.createArea, "createArea");
            ContainerData area = createContainer(true, id, create.ownerId, actor);
            if (area != null) {
                area.name = orEmpty(create.name);
                area.description = create.description;
                area.timeZone = create.zoneOffset;
                area.driveFolder = create.driveFolder;
                for (String coOwner : create.coOwners) {
                    addUserTo(area.coOwners, coOwner);
                }
            }
            return;
        }
        ContainerData area = sharedContainer(true, id, actor);
        switch (type) {
            case ADD_CO_OWNER:
                addUserTo(area.coOwners, need(need(command.addCoOwner, "addCoOwner").userId, "userId"));
                break;
            case REMOVE_CO_OWNER:
                area.coOwners.remove(need(need(command.removeCoOwner, "removeCoOwner").userId, "userId"));
                break;
            case ADD_USER_PARTICIPANT:
                addUserTo(area.users, need(need(command.addUserParticipant, "addUserParticipant").userId, "userId"));
                break;
            case REMOVE_USER_PARTICIPANT:
                area.users.remove(need(need(command.removeUserParticipant, "removeUserParticipant").userId, "userId"));
                break;
            case ADD_GROUP_PARTICIPANT:
                addGroupTo(area.groups, need(need(command.addGroupParticipant, "addGroupParticipant").userId, "group"));
                break;
            case REMOVE_GROUP_PARTICIPANT:
                area.groups.remove(need(need(command.removeGroupParticipant, "removeGroupParticipant").userId, "group"));
                break;
            case RENAME_AREA:
                area.name = orEmpty(need(command.renameArea, "renameArea").name);
                break;
            case CHANGE_AREA_DESCRIPTION:
                area.description = need(command.changeDescription, "changeDescription").description;
                break;
            default:
                throw new HttpError(HttpError.BAD_REQUEST, "Unknown area command " + type);
        }
        area.version++;
    }

    private void applyProject(String actor, ProjectCommandMessage command) {
        String id = need(command.projectId, "projectId");
        ProjectCommandMessage.Type type = need(command.type, "project command type");
        if (type == ProjectCommandMessage.Type.CREATE_PROJECT) {
            CreateProjectMessage create = need(command.createProject, "createProject");
            String areaId = areaOf(create.areaId, actor);
            ContainerData project = createContainer(false, id, create.ownerId, actor);
            if (project != null) {
                project.shortName = orEmpty(create.shortName);
                project.name = orEmpty(create.fullName);
                project.description = create.description;
                project.areaId = areaId;
                project.timeZone = create.zoneOffset;
                project.driveFolder = create.driveFolder;
                for (String coOwner : create.coOwners) {
                    addUserTo(project.coOwners, coOwner);
                }
            }
            return;
        }
        ContainerData project = sharedContainer(false, id, actor);
        switch (type) {
            case ADD_CO_OWNER:
                addUserTo(project.coOwners, need(need(command.addCoOwner, "addCoOwner").userId, "userId"));
                break;
            case REMOVE_CO_OWNER:
                project.coOwners.remove(need(need(command.removeCoOwner, "removeCoOwner").userId, "userId"));
                break;
            case ADD_USER_PARTICIPANT:
                addUserTo(project.users, need(need(command.addUserParticipant, "addUserParticipant").userId, "userId"));
                break;
            case REMOVE_USER_PARTICIPANT:
                project.users.remove(need(need(command.removeUserParticipant, "removeUserParticipant").userId, "userId"));
                break;
            case ADD_GROUP_PARTICIPANT:
                addGroupTo(project.groups, need(need(command.addGroupParticipant, "addGroupParticipant").userId, "group"));
                break;
            case REMOVE_GROUP_PARTICIPANT:
                project.groups.remove(need(need(command.removeGroupParticipant, "removeGroupParticipant").userId, "group"));
                break;
            case CHANGE_PROJECT_FULL_NAME:
                project.name = orEmpty(need(command.renameProject, "renameProject").fullName);
                break;
            case CHANGE_PROJECT_DESCRIPTION:
                project.description = need(command.changeDescription, "changeDescription").description;
                break;
            case CHANGE_PROJECT_AREA:
                project.areaId = areaOf(need(command.changeArea, "changeArea").areaId, actor);
                break;
            case REMOVE_FROM_AREA:
                project.areaId = null;
                break;
            default:
                throw new HttpError(HttpError.BAD_REQUEST, "Unknown project command " + type);
        }
        project.version++;
    }

    /**
     * A contact is a user or a group of the domain; the app adds both through ADD_USER.
     */
    private void applyContact(String actor, ContactCommandMessage command) {
        if (!actor.equals(command.id)) {
            throw rejected("contacts belong to " + command.id + ", not to " + actor);
        }
        List<String> list = contacts.get(actor);
        if (list == null) {
            list = new ArrayList<>();
            contacts.put(actor, list);
        }
        String contact;
        switch (need(command.type, "contact command type")) {
            case ADD_USER:
                contact = need(need(command.addUser, "addUser").userId, "userId");
                break;
            case ADD_GROUP:
                contact = need(need(command.addGroup, "addGroup").groupId, "groupId");
                break;
            case REMOVE_USER:
                list.remove(need(need(command.removeUser, "removeUser").userId, "userId"));
                return;
            case REMOVE_GROUP:
                list.remove(need(need(command.removeGroup, "removeGroup").groupId, "groupId"));
                return;
            default:
                throw new HttpError(HttpError.BAD_REQUEST, "Unknown contact command " + command.type);
        }
        if (!isUser(contact) && group(contact) == null) {
            throw rejected("unknown user or group " + contact);
        }
        if (!list.contains(contact)) {
            list.add(contact);
        }
    }

    private void applyUser(String actor, UserCommandMessage command) {
        if (need(command.type, "user command type") != UserCommandMessage.Type.UPDATE_EXTERNAL_USER_ACCOUNT) {
            throw new HttpError(HttpError.BAD_REQUEST, "Unknown user command " + command.type);
        }
        UpdateExternalUserAccountMessage update = need(command.updateExternalUserAccount, "updateExternalUserAccount");
        if (!actor.equals(update.userId)) {
            throw rejected("an account is updated by its own user only");
        }
        externalUsers.put(actor, new UserMessage(actor, orEmpty(update.givenName), orEmpty(update.familyName), actor,
                update.googleUserId, update.photoHref, true));
    }
}
