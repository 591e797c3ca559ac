/*
 * Wire message that serves as one envelope for every task command. The required type names the
 * command, the required taskId names the task, and the payload for that command sits in one of 29
 * optional sub-message fields whose order follows the Type enum. Callers fill a Builder, either
 * empty or copied from an existing message, then call build(). build() checks only that type and
 * taskId are set, and the private constructor then copies every builder field into the final
 * fields. equals and hashCode walk all 31 fields, and the hash is cached in the field inherited
 * from Message.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * All fields are final and public and are read directly rather than through getters; an unset
 * optional field is null.
 */
public final class TaskCommandMessage extends Message {

    /**
     * Default constants for the two required fields. No constructor here substitutes them for
     * null, so they matter only to code that looks them up explicitly.
     */
    public static final Type DEFAULT_TYPE = Type.CREATE_TASK;
    public static final String DEFAULT_TASKID = "";

    /**
     * Selects which command the envelope carries; it is REQUIRED, so build() fails while it is
     * null. Nothing in this class ties it to the payload fields: setting type does not set a
     * payload, and setting a payload does not set type.
     */
    @ProtoField(tag = 1, label = REQUIRED, type = ENUM)
    public final Type type;

    /**
     * Identifies the task the command targets; it is REQUIRED, so build() rejects null, but the
     * public constructor does not check it.
     */
    @ProtoField(tag = 2, label = REQUIRED, type = STRING)
    public final String taskId;

    /**
     * Optional payload fields. Each tag equals the matching Type value plus 2, so createTask at
     * tag 3 pairs with CREATE_TASK(1) and addAttachment at tag 31 pairs with ADD_ATTACHMENT(29).
     * Tags are what goes on the wire, so renumbering or reusing one breaks reading data encoded
     * earlier.
     */
    @ProtoField(tag = 3)
    public final CreateTaskMessage createTask;

    @ProtoField(tag = 4)
    public final RenameTaskMessage renameTask;

    @ProtoField(tag = 5)
    public final AddCommentMessage addComment;

    @ProtoField(tag = 6)
    public final SetNotesMessage setNotes;

    @ProtoField(tag = 7)
    public final AssignTaskMessage assignTask;

    @ProtoField(tag = 8)
    public final AssignDueDateMessage assignDueDate;

    @ProtoField(tag = 9)
    public final EstimateTaskMessage estimateTask;

    @ProtoField(tag = 10)
    public final AddWatcherMessage addWatcher;

    @ProtoField(tag = 11)
    public final RemoveWatcherMessage removeWatcher;

    @ProtoField(tag = 12)
    public final DeleteCommentMessage deleteComment;

    @ProtoField(tag = 13)
    public final RemoveDueDateMessage removeDueDate;

    @ProtoField(tag = 14)
    public final AddLinkMessage addLink;

    @ProtoField(tag = 15)
    public final CancelTaskMessage cancelTask;

    @ProtoField(tag = 16)
    public final ChangeTaskFocusMessage changeTaskFocus;

    @ProtoField(tag = 17)
    public final CompleteTaskMessage completeTask;

    @ProtoField(tag = 18)
    public final DeleteTaskMessage deleteTask;

    @ProtoField(tag = 19)
    public final LogWorkMessage logWork;

    @ProtoField(tag = 20)
    public final MoveToAreaMessage moveToArea;

    @ProtoField(tag = 21)
    public final MoveToProjectMessage moveToProject;

    @ProtoField(tag = 22)
    public final RemoveLinkMessage removeLink;

    @ProtoField(tag = 23)
    public final RemoveWorkRecordMessage removeWorkRecord;

    @ProtoField(tag = 24)
    public final ReopenTaskMessage reopenTask;

    @ProtoField(tag = 25)
    public final RestoreTaskMessage restoreTask;

    @ProtoField(tag = 26)
    public final ScheduleTaskMessage scheduleTask;

    @ProtoField(tag = 27)
    public final StartWorkMessage startWork;

    @ProtoField(tag = 28)
    public final StopWorkMessage stopWork;

    @ProtoField(tag = 29)
    public final TagTaskMessage tagTask;

    @ProtoField(tag = 30)
    public final UnTagTaskMessage unTagTask;

    /**
     * Highest tag in use. Adding a command means a new Type constant and a new field with the next
     * tag, plus matching entries in both constructors, equals, hashCode, the copy constructor and
     * Builder; otherwise copies and comparisons silently drop the new field.
     */
    @ProtoField(tag = 31)
    public final AddAttachmentMessage addAttachment;

    /**
     * Stores each argument as given, with no null or consistency checks and no copying. This
     * public path skips checkRequiredFields, so it can produce a message with a null type or
     * taskId, or with several payloads set at once.
     */
    public TaskCommandMessage(Type type, String taskId, CreateTaskMessage createTask, RenameTaskMessage renameTask, AddCommentMessage addComment, SetNotesMessage setNotes, AssignTaskMessage assignTask, AssignDueDateMessage assignDueDate, EstimateTaskMessage estimateTask, AddWatcherMessage addWatcher, RemoveWatcherMessage removeWatcher, DeleteCommentMessage deleteComment, RemoveDueDateMessage removeDueDate, AddLinkMessage addLink, CancelTaskMessage cancelTask, ChangeTaskFocusMessage changeTaskFocus, CompleteTaskMessage completeTask, DeleteTaskMessage deleteTask, LogWorkMessage logWork, MoveToAreaMessage moveToArea, MoveToProjectMessage moveToProject, RemoveLinkMessage removeLink, RemoveWorkRecordMessage removeWorkRecord, ReopenTaskMessage reopenTask, RestoreTaskMessage restoreTask, ScheduleTaskMessage scheduleTask, StartWorkMessage startWork, StopWorkMessage stopWork, TagTaskMessage tagTask, UnTagTaskMessage unTagTask, AddAttachmentMessage addAttachment) {
        this.type = type;
        this.taskId = taskId;
        this.createTask = createTask;
        this.renameTask = renameTask;
        this.addComment = addComment;
        this.setNotes = setNotes;
        this.assignTask = assignTask;
        this.assignDueDate = assignDueDate;
        this.estimateTask = estimateTask;
        this.addWatcher = addWatcher;
        this.removeWatcher = removeWatcher;
        this.deleteComment = deleteComment;
        this.removeDueDate = removeDueDate;
        this.addLink = addLink;
        this.cancelTask = cancelTask;
        this.changeTaskFocus = changeTaskFocus;
        this.completeTask = completeTask;
        this.deleteTask = deleteTask;
        this.logWork = logWork;
        this.moveToArea = moveToArea;
        this.moveToProject = moveToProject;
        this.removeLink = removeLink;
        this.removeWorkRecord = removeWorkRecord;
        this.reopenTask = reopenTask;
        this.restoreTask = restoreTask;
        this.scheduleTask = scheduleTask;
        this.startWork = startWork;
        this.stopWork = stopWork;
        this.tagTask = tagTask;
        this.unTagTask = unTagTask;
        this.addAttachment = addAttachment;
    }

    /**
     * Builder path: the this(...) call must come first, as Java requires, and then setBuilder
     * hands the builder to the Message base so the state held there travels with the new message.
     */
    private TaskCommandMessage(Builder builder) {
        this(builder.type, builder.taskId, builder.createTask, builder.renameTask, builder.addComment, builder.setNotes, builder.assignTask, builder.assignDueDate, builder.estimateTask, builder.addWatcher, builder.removeWatcher, builder.deleteComment, builder.removeDueDate, builder.addLink, builder.cancelTask, builder.changeTaskFocus, builder.completeTask, builder.deleteTask, builder.logWork, builder.moveToArea, builder.moveToProject, builder.removeLink, builder.removeWorkRecord, builder.reopenTask, builder.restoreTask, builder.scheduleTask, builder.startWork, builder.stopWork, builder.tagTask, builder.unTagTask, builder.addAttachment);
        setBuilder(builder);
    }

    /**
     * Compares all 31 fields with the null-safe static equals helper from Message, type first, and
     * stops at the first difference. Two messages with the same type and taskId but different
     * payloads are therefore unequal.
     */
    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof TaskCommandMessage)) return false;
        TaskCommandMessage o = (TaskCommandMessage) other;
        return equals(type, o.type)
          && equals(taskId, o.taskId)
          && equals(createTask, o.createTask)
          && equals(renameTask, o.renameTask)
          && equals(addComment, o.addComment)
          && equals(setNotes, o.setNotes)
          && equals(assignTask, o.assignTask)
          && equals(assignDueDate, o.assignDueDate)
          && equals(estimateTask, o.estimateTask)
          && equals(addWatcher, o.addWatcher)
          && equals(removeWatcher, o.removeWatcher)
          && equals(deleteComment, o.deleteComment)
          && equals(removeDueDate, o.removeDueDate)
          && equals(addLink, o.addLink)
          && equals(cancelTask, o.cancelTask)
          && equals(changeTaskFocus, o.changeTaskFocus)
          && equals(completeTask, o.completeTask)
          && equals(deleteTask, o.deleteTask)
          && equals(logWork, o.logWork)
          && equals(moveToArea, o.moveToArea)
          && equals(moveToProject, o.moveToProject)
          && equals(removeLink, o.removeLink)
          && equals(removeWorkRecord, o.removeWorkRecord)
          && equals(reopenTask, o.reopenTask)
          && equals(restoreTask, o.restoreTask)
          && equals(scheduleTask, o.scheduleTask)
          && equals(startWork, o.startWork)
          && equals(stopWork, o.stopWork)
          && equals(tagTask, o.tagTask)
          && equals(unTagTask, o.unTagTask)
          && equals(addAttachment, o.addAttachment);
    }

    /**
     * Computes the hash lazily and caches it in the inherited hashCode field, where 0 means not
     * yet computed. A message whose real hash is 0 is recomputed on every call, which costs time
     * but never gives a wrong result.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result != 0) return result;
        // Polynomial hash with multiplier 37, where a null field counts as 0. With hash t for
        // type, s for taskId and every other field null, the next step gives t*37 + s, and each of
        // the 29 remaining fields multiplies by 37 again, giving (t*37 + s)*37^29, which wraps
        // silently in int arithmetic.
        result = type != null ? type.hashCode() : 0;
        result = result * 37 + (taskId != null ? taskId.hashCode() : 0);
        result = result * 37 + (createTask != null ? createTask.hashCode() : 0);
        result = result * 37 + (renameTask != null ? renameTask.hashCode() : 0);
        result = result * 37 + (addComment != null ? addComment.hashCode() : 0);
        result = result * 37 + (setNotes != null ? setNotes.hashCode() : 0);
        result = result * 37 + (assignTask != null ? assignTask.hashCode() : 0);
        result = result * 37 + (assignDueDate != null ? assignDueDate.hashCode() : 0);
        result = result * 37 + (estimateTask != null ? estimateTask.hashCode() : 0);
        result = result * 37 + (addWatcher != null ? addWatcher.hashCode() : 0);
        result = result * 37 + (removeWatcher != null ? removeWatcher.hashCode() : 0);
        result = result * 37 + (deleteComment != null ? deleteComment.hashCode() : 0);
        result = result * 37 + (removeDueDate != null ? removeDueDate.hashCode() : 0);
        result = result * 37 + (addLink != null ? addLink.hashCode() : 0);
        result = result * 37 + (cancelTask != null ? cancelTask.hashCode() : 0);
        result = result * 37 + (changeTaskFocus != null ? changeTaskFocus.hashCode() : 0);
        result = result * 37 + (completeTask != null ? completeTask.hashCode() : 0);
        result = result * 37 + (deleteTask != null ? deleteTask.hashCode() : 0);
        result = result * 37 + (logWork != null ? logWork.hashCode() : 0);
        result = result * 37 + (moveToArea != null ? moveToArea.hashCode() : 0);
        result = result * 37 + (moveToProject != null ? moveToProject.hashCode() : 0);
        result = result * 37 + (removeLink != null ? removeLink.hashCode() : 0);
        result = result * 37 + (removeWorkRecord != null ? removeWorkRecord.hashCode() : 0);
        result = result * 37 + (reopenTask != null ? reopenTask.hashCode() : 0);
        result = result * 37 + (restoreTask != null ? restoreTask.hashCode() : 0);
        result = result * 37 + (scheduleTask != null ? scheduleTask.hashCode() : 0);
        result = result * 37 + (startWork != null ? startWork.hashCode() : 0);
        result = result * 37 + (stopWork != null ? stopWork.hashCode() : 0);
        result = result * 37 + (tagTask != null ? tagTask.hashCode() : 0);
        result = result * 37 + (unTagTask != null ? unTagTask.hashCode() : 0);
        result = result * 37 + (addAttachment != null ? addAttachment.hashCode() : 0);
        // Stored before returning so that later calls take the early return above.
        hashCode = result;
        return result;
    }

    /**
     * Command kinds, with the numbers written on the wire for the type field. Decoding maps a
     * number back to a constant, so new values may be added but an existing number must keep its
     * meaning.
     */
    public enum Type implements ProtoEnum {

        /**
         * Numbering starts at 1 and runs without gaps to 29, in the same order as the payload
         * fields, which sit two tags higher.
         */
        CREATE_TASK(1),
        RENAME_TASK(2),
        ADD_COMMENT(3),
        SET_NOTES(4),
        ASSIGN_TASK(5),
        ASSIGN_DUE_DATE(6),
        ESTIMATE_TASK(7),
        ADD_WATCHER(8),
        REMOVE_WATCHER(9),
        DELETE_COMMENT(10),
        REMOVE_DUE_DATE(11),
        ADD_LINK(12),
        CANCEL_TASK(13),
        CHANGE_TASK_FOCUS(14),
        COMPLETE_TASK(15),
        DELETE_TASK(16),
        LOG_WORK(17),
        MOVE_TO_AREA(18),
        MOVE_TO_PROJECT(19),
        REMOVE_LINK(20),
        REMOVE_WORK_RECORD(21),
        REOPEN_TASK(22),
        RESTORE_TASK(23),
        SCHEDULE_TASK(24),
        START_WORK(25),
        STOP_WORK(26),
        TAG_TASK(27),
        UN_TAG_TASK(28),
        ADD_ATTACHMENT(29);

        /**
         * The wire number given in each constant's declaration, independent of ordinal(); for
         * example, CREATE_TASK has ordinal 0 but value 1.
         */
        private final int value;

        Type(int value) {
            this.value = value;
        }

        /**
         * Wire uses this number, not the ordinal, when encoding the enum field.
         */
        @Override public int getValue() {
            return value;
        }
    }

    /**
     * Mutable collector for a TaskCommandMessage. Its fields are public and may be assigned
     * directly or through the chained setters, and nothing is checked until build().
     */
    public static final class Builder extends Message.Builder<TaskCommandMessage> {

        /**
         * Each field mirrors the message field of the same name; null means unset, and a null type
         * or taskId makes build() fail.
         */
        public Type type;
        public String taskId;
        public CreateTaskMessage createTask;
        public RenameTaskMessage renameTask;
        public AddCommentMessage addComment;
        public SetNotesMessage setNotes;
        public AssignTaskMessage assignTask;
        public AssignDueDateMessage assignDueDate;
        public EstimateTaskMessage estimateTask;
        public AddWatcherMessage addWatcher;
        public RemoveWatcherMessage removeWatcher;
        public DeleteCommentMessage deleteComment;
        public RemoveDueDateMessage removeDueDate;
        public AddLinkMessage addLink;
        public CancelTaskMessage cancelTask;
        public ChangeTaskFocusMessage changeTaskFocus;
        public CompleteTaskMessage completeTask;
        public DeleteTaskMessage deleteTask;
        public LogWorkMessage logWork;
        public MoveToAreaMessage moveToArea;
        public MoveToProjectMessage moveToProject;
        public RemoveLinkMessage removeLink;
        public RemoveWorkRecordMessage removeWorkRecord;
        public ReopenTaskMessage reopenTask;
        public RestoreTaskMessage restoreTask;
        public ScheduleTaskMessage scheduleTask;
        public StartWorkMessage startWork;
        public StopWorkMessage stopWork;
        public TagTaskMessage tagTask;
        public UnTagTaskMessage unTagTask;
        public AddAttachmentMessage addAttachment;

        public Builder() {
        }

        /**
         * Starts a builder from an existing message so a caller can change a few fields and build
         * a new one; super(message) lets the Message.Builder base take what it keeps from the
         * message.
         */
        public Builder(TaskCommandMessage message) {
            super(message);
            // With a null message, every field declared here stays null.
            if (message == null) return;
            this.type = message.type;
            this.taskId = message.taskId;
            // Nested payloads are assigned by reference, so the builder and the original message
            // share the same sub-message objects rather than copies.
            this.createTask = message.createTask;
            this.renameTask = message.renameTask;
            this.addComment = message.addComment;
            this.setNotes = message.setNotes;
            this.assignTask = message.assignTask;
            this.assignDueDate = message.assignDueDate;
            this.estimateTask = message.estimateTask;
            this.addWatcher = message.addWatcher;
            this.removeWatcher = message.removeWatcher;
            this.deleteComment = message.deleteComment;
            this.removeDueDate = message.removeDueDate;
            this.addLink = message.addLink;
            this.cancelTask = message.cancelTask;
            this.changeTaskFocus = message.changeTaskFocus;
            this.completeTask = message.completeTask;
            this.deleteTask = message.deleteTask;
            this.logWork = message.logWork;
            this.moveToArea = message.moveToArea;
            this.moveToProject = message.moveToProject;
            this.removeLink = message.removeLink;
            this.removeWorkRecord = message.removeWorkRecord;
            this.reopenTask = message.reopenTask;
            this.restoreTask = message.restoreTask;
            this.scheduleTask = message.scheduleTask;
            this.startWork = message.startWork;
            this.stopWork = message.stopWork;
            this.tagTask = message.tagTask;
            this.unTagTask = message.unTagTask;
            this.addAttachment = message.addAttachment;
        }

        /**
         * Each setter only assigns its own field and returns this for chaining; none validates its
         * argument or clears other fields.
         */
        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        /**
         * Setting a payload leaves type untouched, and build() does not compare the two, so
         * pairing them, for example type(Type.CREATE_TASK) with createTask(...), is up to the
         * caller.
         */
        public Builder createTask(CreateTaskMessage createTask) {
            this.createTask = createTask;
            return this;
        }

        public Builder renameTask(RenameTaskMessage renameTask) {
            this.renameTask = renameTask;
            return this;
        }

        public Builder addComment(AddCommentMessage addComment) {
            this.addComment = addComment;
            return this;
        }

        public Builder setNotes(SetNotesMessage setNotes) {
            this.setNotes = setNotes;
            return this;
        }

        public Builder assignTask(AssignTaskMessage assignTask) {
            this.assignTask = assignTask;
            return this;
        }

        public Builder assignDueDate(AssignDueDateMessage assignDueDate) {
            this.assignDueDate = assignDueDate;
            return this;
        }

        public Builder estimateTask(EstimateTaskMessage estimateTask) {
            this.estimateTask = estimateTask;
            return this;
        }

        public Builder addWatcher(AddWatcherMessage addWatcher) {
            this.addWatcher = addWatcher;
            return this;
        }

        public Builder removeWatcher(RemoveWatcherMessage removeWatcher) {
            this.removeWatcher = removeWatcher;
            return this;
        }

        public Builder deleteComment(DeleteCommentMessage deleteComment) {
            this.deleteComment = deleteComment;
            return this;
        }

        public Builder removeDueDate(RemoveDueDateMessage removeDueDate) {
            this.removeDueDate = removeDueDate;
            return this;
        }

        public Builder addLink(AddLinkMessage addLink) {
            this.addLink = addLink;
            return this;
        }

        public Builder cancelTask(CancelTaskMessage cancelTask) {
            this.cancelTask = cancelTask;
            return this;
        }

        public Builder changeTaskFocus(ChangeTaskFocusMessage changeTaskFocus) {
            this.changeTaskFocus = changeTaskFocus;
            return this;
        }

        public Builder completeTask(CompleteTaskMessage completeTask) {
            this.completeTask = completeTask;
            return this;
        }

        public Builder deleteTask(DeleteTaskMessage deleteTask) {
            this.deleteTask = deleteTask;
            return this;
        }

        public Builder logWork(LogWorkMessage logWork) {
            this.logWork = logWork;
            return this;
        }

        public Builder moveToArea(MoveToAreaMessage moveToArea) {
            this.moveToArea = moveToArea;
            return this;
        }

        public Builder moveToProject(MoveToProjectMessage moveToProject) {
            this.moveToProject = moveToProject;
            return this;
        }

        public Builder removeLink(RemoveLinkMessage removeLink) {
            this.removeLink = removeLink;
            return this;
        }

        public Builder removeWorkRecord(RemoveWorkRecordMessage removeWorkRecord) {
            this.removeWorkRecord = removeWorkRecord;
            return this;
        }

        public Builder reopenTask(ReopenTaskMessage reopenTask) {
            this.reopenTask = reopenTask;
            return this;
        }

        public Builder restoreTask(RestoreTaskMessage restoreTask) {
            this.restoreTask = restoreTask;
            return this;
        }

        public Builder scheduleTask(ScheduleTaskMessage scheduleTask) {
            this.scheduleTask = scheduleTask;
            return this;
        }

        public Builder startWork(StartWorkMessage startWork) {
            this.startWork = startWork;
            return this;
        }

        /**
         * When built through its own Builder, a StopWorkMessage already carries a non-null date;
         * this setter itself accepts null and clears the field.
         */
        public Builder stopWork(StopWorkMessage stopWork) {
            this.stopWork = stopWork;
            return this;
        }

        public Builder tagTask(TagTaskMessage tagTask) {
            this.tagTask = tagTask;
            return this;
        }

        public Builder unTagTask(UnTagTaskMessage unTagTask) {
            this.unTagTask = unTagTask;
            return this;
        }

        public Builder addAttachment(AddAttachmentMessage addAttachment) {
            this.addAttachment = addAttachment;
            return this;
        }

        /**
         * checkRequiredFields looks at the REQUIRED labels, here type and taskId, and throws if
         * either is null. The optional payloads are not inspected, so a message with no payload,
         * or with several, builds without error.
         */
        @Override public TaskCommandMessage build() {
            checkRequiredFields();
            return new TaskCommandMessage(this);
        }
    }
}
