// Part of the stand-in for the app's backend server (stubs/backend, see BackendServer).
package backend;

import com.teamdev.projects.wire.api.CommentMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.ListType;
import com.teamdev.projects.wire.api.LogWorkRecordMessage;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (see {@link BackendServer}): one task of a domain with its
 * comments, links, work records and recent activity, as its commands left it.
 */
final class TaskData {

    final String id;
    /**
     * Creation order within the domain; task lists show the newest first.
     */
    final long seq;
    final String ownerId;
    final LocalDate creationDate;
    String name;
    String notes;
    String containerId;
    FocusEnum focus;
    State.StateEnum state = State.StateEnum.OPEN;
    String assigneeId;
    long estimate;
    long loggedWork;
    LocalDate dueDate;
    LocalDate scheduledOn;
    LocalDate completionDate;
    LocalDate deletionDate;
    /**
     * The day the task was completed, cancelled or deleted. It stays in its focus list that day
     * and is moved to the completed list afterwards.
     */
    LocalDate closedOn;
    boolean workStarted;
    long version = 1;
    final List<String> watcherIds = new ArrayList<>();
    final List<String> tags = new ArrayList<>();
    final List<LinkMessage> links = new ArrayList<>();
    final List<CommentMessage> comments = new ArrayList<>();
    final List<LogWorkRecordMessage> records = new ArrayList<>();
    final List<RecentActivityEventMessage> events = new ArrayList<>();

    TaskData(String id, long seq, String ownerId, LocalDate creationDate) {
        this.id = id;
        this.seq = seq;
        this.ownerId = ownerId;
        this.creationDate = creationDate;
    }

    boolean isOpen() {
        return state == State.StateEnum.OPEN;
    }

    boolean isMovedToCompleted(LocalDate today) {
        return !isOpen() && closedOn != null && closedOn.isBefore(today);
    }

    /**
     * A secret copy keeps what lists and counters need (id, container, focus, state, people,
     * dates) and leaves out the name, notes and links of a task whose container the reader cannot
     * see.
     */
    TaskMessage toMessage(boolean secret, LocalDate today) {
        boolean moved = isMovedToCompleted(today);
        return new TaskMessage.Builder()
                .id(id)
                .name(secret ? "" : name)
                .containerId(containerId)
                .focus(focus)
                .state(state)
                .ownerId(ownerId)
                .listType(moved ? ListType.ListTypeEnum.COMPLETED : ListType.ListTypeEnum.values()[focus.ordinal()])
                .creationDate(Dates.date(creationDate))
                .version(version)
                .notes(secret ? null : notes)
                .assigneeId(assigneeId)
                .estimate(estimate)
                .dueDate(Dates.date(dueDate))
                .scheduledOn(Dates.date(scheduledOn))
                .loggedWork(loggedWork)
                .watcherIds(new ArrayList<>(watcherIds))
                .movedToCompleted(moved)
                .tags(new ArrayList<>(tags))
                .links(secret ? new ArrayList<LinkMessage>() : new ArrayList<>(links))
                .commentsCount((long) comments.size())
                .completionDate(Dates.date(completionDate))
                .deletionDate(Dates.date(deletionDate))
                .workStarted(workStarted)
                .build();
    }
}
