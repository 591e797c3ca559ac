/*
 * Immutable Wire protobuf message for one Recent Activity event: a required type and metadata plus
 * up to twenty-eight optional payload messages, tags 3 to 30. Callers fill the mutable Builder
 * through chained setters, and build() rejects a builder missing type or metadata before the
 * private constructor copies every field into the final ones. The public constructor takes the
 * same values in declaration order but runs no required-field check. equals compares all thirty
 * fields, and hashCode folds them in the same order and caches the result in the base class's
 * hashCode field. Nothing in the code ties the type to a particular payload, so any number of
 * payloads may be set.
 */
package com.teamdev.projects.wire.api.recentactivity;

/**
 * \@brief Contains an event of the Recent Activity module
 *
 */

public final class RecentActivityEventMessage extends com.squareup.wire.Message {

    /**
     * Holds the constant whose wire value is 0. Neither constructor substitutes it, so a message
     * built without a type keeps the type field as null.
     */
    public static final RecentActivityEventMessage.Type DEFAULT_TYPE = RecentActivityEventMessage.Type.COMMENT_ADDED;

    /**
     * Tag 1 is the wire number the encoder writes for this field, so renumbering it would break
     * data already encoded. REQUIRED is what makes Builder.build() refuse a builder whose type is
     * still null.
     */
    @com.squareup.wire.ProtoField(tag = 1, type = com.squareup.wire.Message.Datatype.ENUM, label = com.squareup.wire.Message.Label.REQUIRED)
    public final RecentActivityEventMessage.Type type;

    /**
     * Tag 2 is the second required field, so build() also fails when metadata is unset.
     */
    @com.squareup.wire.ProtoField(tag = 2, label = com.squareup.wire.Message.Label.REQUIRED)
    public final EventMetadataMessage metadata;

    /**
     * The payload fields start here with tag 3 and run in order to tag 30. Each one is optional
     * and stays null when not set.
     */
    @com.squareup.wire.ProtoField(tag = 3)
    public final CommentAddedMessage commentAdded;

    @com.squareup.wire.ProtoField(tag = 4)
    public final CommentDeletedMessage commentDeleted;

    @com.squareup.wire.ProtoField(tag = 5)
    public final LinkAddedMessage linkAdded;

    @com.squareup.wire.ProtoField(tag = 6)
    public final LinkDeletedMessage linkDeleted;

    /**
     * Tag 7 holds the nested message defined in ScheduledTaskMovedToTodayMessage, which carries a
     * single required focus value.
     */
    @com.squareup.wire.ProtoField(tag = 7)
    public final ScheduledTaskMovedToTodayMessage scheduledTaskMovedToToday;

    @com.squareup.wire.ProtoField(tag = 8)
    public final TaskFocusChangedMessage taskFocusChanged;

    @com.squareup.wire.ProtoField(tag = 9)
    public final TaskAssignedMessage taskAssigned;

    @com.squareup.wire.ProtoField(tag = 10)
    public final TaskUnassignedMessage taskUnassigned;

    @com.squareup.wire.ProtoField(tag = 11)
    public final TaskLeftAreaMessage taskLeftArea;

    @com.squareup.wire.ProtoField(tag = 12)
    public final TaskLeftProjectMessage taskLeftProject;

    @com.squareup.wire.ProtoField(tag = 13)
    public final WatcherAddedMessage watcherAdded;

    @com.squareup.wire.ProtoField(tag = 14)
    public final WatcherRemovedMessage watcherRemoved;

    @com.squareup.wire.ProtoField(tag = 15)
    public final TaskNameChangedMessage taskNameChanged;

    @com.squareup.wire.ProtoField(tag = 16)
    public final TaskNotesChangedMessage taskNotesChanged;

    @com.squareup.wire.ProtoField(tag = 17)
    public final TaskReassignedMessage taskReassigned;

    @com.squareup.wire.ProtoField(tag = 18)
    public final TaskTaggedMessage taskTagged;

    @com.squareup.wire.ProtoField(tag = 19)
    public final TaskUntaggedMessage taskUntagged;

    @com.squareup.wire.ProtoField(tag = 20)
    public final DueDateAssignedMessage dueDateAssigned;

    @com.squareup.wire.ProtoField(tag = 21)
    public final WorkStartedInitiatedMessage workStartedInitiated;

    @com.squareup.wire.ProtoField(tag = 22)
    public final WorkStartedMessage workStarted;

    @com.squareup.wire.ProtoField(tag = 23)
    public final WorkStoppedMessage workStopped;

    @com.squareup.wire.ProtoField(tag = 24)
    public final TaskEstimatedMessage taskEstimated;

    @com.squareup.wire.ProtoField(tag = 25)
    public final WorkLoggedMessage workLogged;

    @com.squareup.wire.ProtoField(tag = 26)
    public final WorkRecordRemovedMessage workRecordRemoved;

    @com.squareup.wire.ProtoField(tag = 27)
    public final TaskReEstimatedMessage taskReEstimated;

    @com.squareup.wire.ProtoField(tag = 28)
    public final TaskScheduledMessage taskScheduled;

    @com.squareup.wire.ProtoField(tag = 29)
    public final TaskMovedToAreaMessage taskMovedToArea;

    /**
     * This is the last field, tag 30. A new payload field needs the next unused tag and also has
     * to be added to the constructors, equals, hashCode and both Builder paths.
     */
    @com.squareup.wire.ProtoField(tag = 30)
    public final TaskMovedToProjectMessage taskMovedToProject;

    /**
     * Assigns the thirty arguments positionally, in the same order as the fields. It does not call
     * checkRequiredFields, so this path can create a message whose type or metadata is null.
     * Because many arguments share no type, swapping two of them compiles only when they are the
     * same class.
     */
    public RecentActivityEventMessage(RecentActivityEventMessage.Type type, EventMetadataMessage metadata, CommentAddedMessage commentAdded, CommentDeletedMessage commentDeleted, LinkAddedMessage linkAdded, LinkDeletedMessage linkDeleted, ScheduledTaskMovedToTodayMessage scheduledTaskMovedToToday, TaskFocusChangedMessage taskFocusChanged, TaskAssignedMessage taskAssigned, TaskUnassignedMessage taskUnassigned, TaskLeftAreaMessage taskLeftArea, TaskLeftProjectMessage taskLeftProject, WatcherAddedMessage watcherAdded, WatcherRemovedMessage watcherRemoved, TaskNameChangedMessage taskNameChanged, TaskNotesChangedMessage taskNotesChanged, TaskReassignedMessage taskReassigned, TaskTaggedMessage taskTagged, TaskUntaggedMessage taskUntagged, DueDateAssignedMessage dueDateAssigned, WorkStartedInitiatedMessage workStartedInitiated, WorkStartedMessage workStarted, WorkStoppedMessage workStopped, TaskEstimatedMessage taskEstimated, WorkLoggedMessage workLogged, WorkRecordRemovedMessage workRecordRemoved, TaskReEstimatedMessage taskReEstimated, TaskScheduledMessage taskScheduled, TaskMovedToAreaMessage taskMovedToArea, TaskMovedToProjectMessage taskMovedToProject) {
        this.type = type;
        this.metadata = metadata;
        this.commentAdded = commentAdded;
        this.commentDeleted = commentDeleted;
        this.linkAdded = linkAdded;
        this.linkDeleted = linkDeleted;
        this.scheduledTaskMovedToToday = scheduledTaskMovedToToday;
        this.taskFocusChanged = taskFocusChanged;
        this.taskAssigned = taskAssigned;
        this.taskUnassigned = taskUnassigned;
        this.taskLeftArea = taskLeftArea;
        this.taskLeftProject = taskLeftProject;
        this.watcherAdded = watcherAdded;
        this.watcherRemoved = watcherRemoved;
        this.taskNameChanged = taskNameChanged;
        this.taskNotesChanged = taskNotesChanged;
        this.taskReassigned = taskReassigned;
        this.taskTagged = taskTagged;
        this.taskUntagged = taskUntagged;
        this.dueDateAssigned = dueDateAssigned;
        this.workStartedInitiated = workStartedInitiated;
        this.workStarted = workStarted;
        this.workStopped = workStopped;
        this.taskEstimated = taskEstimated;
        this.workLogged = workLogged;
        this.workRecordRemoved = workRecordRemoved;
        this.taskReEstimated = taskReEstimated;
        this.taskScheduled = taskScheduled;
        this.taskMovedToArea = taskMovedToArea;
        this.taskMovedToProject = taskMovedToProject;
    }

    /**
     * Only build() calls this, after the required fields have passed the check. It delegates to
     * the positional constructor, so the field order in this argument list must match that one
     * exactly.
     */
    private RecentActivityEventMessage(Builder builder) {
        this(builder.type, builder.metadata, builder.commentAdded, builder.commentDeleted, builder.linkAdded, builder.linkDeleted, builder.scheduledTaskMovedToToday, builder.taskFocusChanged, builder.taskAssigned, builder.taskUnassigned, builder.taskLeftArea, builder.taskLeftProject, builder.watcherAdded, builder.watcherRemoved, builder.taskNameChanged, builder.taskNotesChanged, builder.taskReassigned, builder.taskTagged, builder.taskUntagged, builder.dueDateAssigned, builder.workStartedInitiated, builder.workStarted, builder.workStopped, builder.taskEstimated, builder.workLogged, builder.workRecordRemoved, builder.taskReEstimated, builder.taskScheduled, builder.taskMovedToArea, builder.taskMovedToProject);
        // Hands the builder to the Wire base class, which keeps any unknown fields the builder
        // collected so they survive in the built message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RecentActivityEventMessage)) return false;
        RecentActivityEventMessage o = (RecentActivityEventMessage) other;
        // Uses the base class's null-safe two-argument equals, so two nulls count as equal. It
        // stops at the first differing field, in declaration order.
        return equals(type, o.type)
                && equals(metadata, o.metadata)
                && equals(commentAdded, o.commentAdded)
                && equals(commentDeleted, o.commentDeleted)
                && equals(linkAdded, o.linkAdded)
                && equals(linkDeleted, o.linkDeleted)
                && equals(scheduledTaskMovedToToday, o.scheduledTaskMovedToToday)
                && equals(taskFocusChanged, o.taskFocusChanged)
                && equals(taskAssigned, o.taskAssigned)
                && equals(taskUnassigned, o.taskUnassigned)
                && equals(taskLeftArea, o.taskLeftArea)
                && equals(taskLeftProject, o.taskLeftProject)
                && equals(watcherAdded, o.watcherAdded)
                && equals(watcherRemoved, o.watcherRemoved)
                && equals(taskNameChanged, o.taskNameChanged)
                && equals(taskNotesChanged, o.taskNotesChanged)
                && equals(taskReassigned, o.taskReassigned)
                && equals(taskTagged, o.taskTagged)
                && equals(taskUntagged, o.taskUntagged)
                && equals(dueDateAssigned, o.dueDateAssigned)
                && equals(workStartedInitiated, o.workStartedInitiated)
                && equals(workStarted, o.workStarted)
                && equals(workStopped, o.workStopped)
                && equals(taskEstimated, o.taskEstimated)
                && equals(workLogged, o.workLogged)
                && equals(workRecordRemoved, o.workRecordRemoved)
                && equals(taskReEstimated, o.taskReEstimated)
                && equals(taskScheduled, o.taskScheduled)
                && equals(taskMovedToArea, o.taskMovedToArea)
                && equals(taskMovedToProject, o.taskMovedToProject);
    }

    /**
     * Computes the hash lazily from the same thirty fields that equals compares, so equal messages
     * always get equal hashes.
     */
    @Override
    public int hashCode() {
        // Reads the inherited cache field, where 0 means the hash has not been computed yet.
        int result = hashCode;
        // A message whose computed hash is genuinely 0 never caches it and recomputes on every
        // call. For example, an instance from the public constructor with all fields null gives 0
        // every time.
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            // Every step multiplies the running total by 37 and adds the next field's hash, or 0
            // for null. With type hash 5 and metadata hash 2, the total is 5*37+2 = 187 so far.
            // Overflow simply wraps in int arithmetic.
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            result = result * 37 + (commentAdded != null ? commentAdded.hashCode() : 0);
            result = result * 37 + (commentDeleted != null ? commentDeleted.hashCode() : 0);
            result = result * 37 + (linkAdded != null ? linkAdded.hashCode() : 0);
            result = result * 37 + (linkDeleted != null ? linkDeleted.hashCode() : 0);
            result = result * 37 + (scheduledTaskMovedToToday != null ? scheduledTaskMovedToToday.hashCode() : 0);
            result = result * 37 + (taskFocusChanged != null ? taskFocusChanged.hashCode() : 0);
            result = result * 37 + (taskAssigned != null ? taskAssigned.hashCode() : 0);
            result = result * 37 + (taskUnassigned != null ? taskUnassigned.hashCode() : 0);
            result = result * 37 + (taskLeftArea != null ? taskLeftArea.hashCode() : 0);
            result = result * 37 + (taskLeftProject != null ? taskLeftProject.hashCode() : 0);
            result = result * 37 + (watcherAdded != null ? watcherAdded.hashCode() : 0);
            result = result * 37 + (watcherRemoved != null ? watcherRemoved.hashCode() : 0);
            result = result * 37 + (taskNameChanged != null ? taskNameChanged.hashCode() : 0);
            result = result * 37 + (taskNotesChanged != null ? taskNotesChanged.hashCode() : 0);
            result = result * 37 + (taskReassigned != null ? taskReassigned.hashCode() : 0);
            result = result * 37 + (taskTagged != null ? taskTagged.hashCode() : 0);
            result = result * 37 + (taskUntagged != null ? taskUntagged.hashCode() : 0);
            result = result * 37 + (dueDateAssigned != null ? dueDateAssigned.hashCode() : 0);
            result = result * 37 + (workStartedInitiated != null ? workStartedInitiated.hashCode() : 0);
            result = result * 37 + (workStarted != null ? workStarted.hashCode() : 0);
            result = result * 37 + (workStopped != null ? workStopped.hashCode() : 0);
            result = result * 37 + (taskEstimated != null ? taskEstimated.hashCode() : 0);
            result = result * 37 + (workLogged != null ? workLogged.hashCode() : 0);
            result = result * 37 + (workRecordRemoved != null ? workRecordRemoved.hashCode() : 0);
            result = result * 37 + (taskReEstimated != null ? taskReEstimated.hashCode() : 0);
            result = result * 37 + (taskScheduled != null ? taskScheduled.hashCode() : 0);
            result = result * 37 + (taskMovedToArea != null ? taskMovedToArea.hashCode() : 0);
            result = result * 37 + (taskMovedToProject != null ? taskMovedToProject.hashCode() : 0);
            // The instance is immutable, so two threads racing here compute the same value and
            // either write is harmless.
            hashCode = result;
        }
        return result;
    }

    /**
     * Event kinds, with wire numbers that run 0 through 41 in declaration order. The payload
     * fields use tag = value + 3 for values 0 to 3 (COMMENT_ADDED maps to tag 3 on commentAdded).
     */
    public enum Type implements com.squareup.wire.ProtoEnum {
        COMMENT_ADDED(0),
        COMMENT_DELETED(1),
        LINK_ADDED(2),
        LINK_REMOVED(3),
        /**
         * From here through UNSCHEDULED (values 4 to 17), no payload field in this message shares
         * the constant's name, so events of these kinds can carry only type and metadata.
         */
        DUE_DATE_REMOVED(4),
        CANCELED(5),
        COMPLETED(6),
        CREATED(7),
        DELETED(8),
        DELETED_WITH_AREA(9),
        DELETED_WITH_PROJECT(10),
        REOPENED(11),
        RESTORED(12),
        MARKED_AS_OVERDUE(13),
        MOVED_TO_COMPLETED(14),
        PRIORITY_LOWERED(15),
        PRIORITY_RAISED(16),
        UNSCHEDULED(17),
        /**
         * From here on, each constant lines up with a payload field whose tag is value − 11. For
         * example, 18 maps to tag 7 on scheduledTaskMovedToToday, and MOVED_TO_PROJECT at 41 maps
         * to tag 30.
         */
        SCHEDULED_TASK_MOVED_TO_TODAY(18),
        FOCUS_CHANGED(19),
        ASSIGNED(20),
        UNASSIGNED(21),
        LEFT_AREA(22),
        LEFT_PROJECT(23),
        WATCHER_ADDED(24),
        WATCHER_REMOVED(25),
        NAME_CHANGED(26),
        NOTES_CHANGED(27),
        REASSIGNED(28),
        TAGGED(29),
        UNTAGGED(30),
        DUE_DATE_ASSIGNED(31),
        WORK_STARTED_INITIATED(32),
        WORK_STARTED(33),
        WORK_STOPPED(34),
        ESTIMATED(35),
        WORK_LOGGED(36),
        WORK_RECORD_REMOVED(37),
        RE_ESTIMATED(38),
        SCHEDULED(39),
        MOVED_TO_AREA(40),
        MOVED_TO_PROJECT(41);

        /**
         * The number written on the wire for this constant, which is independent of ordinal().
         */
        private final int value;

        private Type(int value) {
            this.value = value;
        }

        /**
         * The Wire codec uses this value, not the ordinal, to encode and decode the enum.
         * Reordering constants is therefore harmless, but changing a number alters how stored data
         * decodes.
         */
        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * Mutable counterpart of the message, with one public field per message field. Each field can
     * be assigned directly or through the chained setter of the same name.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<RecentActivityEventMessage> {

        public RecentActivityEventMessage.Type type;
        public EventMetadataMessage metadata;
        public CommentAddedMessage commentAdded;
        public CommentDeletedMessage commentDeleted;
        public LinkAddedMessage linkAdded;
        public LinkDeletedMessage linkDeleted;
        public ScheduledTaskMovedToTodayMessage scheduledTaskMovedToToday;
        public TaskFocusChangedMessage taskFocusChanged;
        public TaskAssignedMessage taskAssigned;
        public TaskUnassignedMessage taskUnassigned;
        public TaskLeftAreaMessage taskLeftArea;
        public TaskLeftProjectMessage taskLeftProject;
        public WatcherAddedMessage watcherAdded;
        public WatcherRemovedMessage watcherRemoved;
        public TaskNameChangedMessage taskNameChanged;
        public TaskNotesChangedMessage taskNotesChanged;
        public TaskReassignedMessage taskReassigned;
        public TaskTaggedMessage taskTagged;
        public TaskUntaggedMessage taskUntagged;
        public DueDateAssignedMessage dueDateAssigned;
        public WorkStartedInitiatedMessage workStartedInitiated;
        public WorkStartedMessage workStarted;
        public WorkStoppedMessage workStopped;
        public TaskEstimatedMessage taskEstimated;
        public WorkLoggedMessage workLogged;
        public WorkRecordRemovedMessage workRecordRemoved;
        public TaskReEstimatedMessage taskReEstimated;
        public TaskScheduledMessage taskScheduled;
        public TaskMovedToAreaMessage taskMovedToArea;
        public TaskMovedToProjectMessage taskMovedToProject;

        /**
         * Starts with every field null, so build() fails until type and metadata have been set.
         */
        public Builder() {
        }

        /**
         * Copies every field from an existing message so a caller can change a few fields and
         * build a new instance. The nested messages are shared by reference rather than copied.
         */
        public Builder(RecentActivityEventMessage message) {
            super(message);
            // A null message leaves an empty builder, the same result as the no-argument
            // constructor.
            if (message == null) return;
            this.type = message.type;
            this.metadata = message.metadata;
            this.commentAdded = message.commentAdded;
            this.commentDeleted = message.commentDeleted;
            this.linkAdded = message.linkAdded;
            this.linkDeleted = message.linkDeleted;
            this.scheduledTaskMovedToToday = message.scheduledTaskMovedToToday;
            this.taskFocusChanged = message.taskFocusChanged;
            this.taskAssigned = message.taskAssigned;
            this.taskUnassigned = message.taskUnassigned;
            this.taskLeftArea = message.taskLeftArea;
            this.taskLeftProject = message.taskLeftProject;
            this.watcherAdded = message.watcherAdded;
            this.watcherRemoved = message.watcherRemoved;
            this.taskNameChanged = message.taskNameChanged;
            this.taskNotesChanged = message.taskNotesChanged;
            this.taskReassigned = message.taskReassigned;
            this.taskTagged = message.taskTagged;
            this.taskUntagged = message.taskUntagged;
            this.dueDateAssigned = message.dueDateAssigned;
            this.workStartedInitiated = message.workStartedInitiated;
            this.workStarted = message.workStarted;
            this.workStopped = message.workStopped;
            this.taskEstimated = message.taskEstimated;
            this.workLogged = message.workLogged;
            this.workRecordRemoved = message.workRecordRemoved;
            this.taskReEstimated = message.taskReEstimated;
            this.taskScheduled = message.taskScheduled;
            this.taskMovedToArea = message.taskMovedToArea;
            this.taskMovedToProject = message.taskMovedToProject;
        }

        /**
         * Each setter stores its argument and returns the same builder for chaining. Passing null
         * clears the field, which for type or metadata makes the next build() fail.
         */
        public Builder type(RecentActivityEventMessage.Type type) {
            this.type = type;
            return this;
        }

        public Builder metadata(EventMetadataMessage metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * The payload setters below follow the same pattern. Setting one payload does not clear
         * the others or change type, so the caller must set type to match.
         */
        public Builder commentAdded(CommentAddedMessage commentAdded) {
            this.commentAdded = commentAdded;
            return this;
        }

        public Builder commentDeleted(CommentDeletedMessage commentDeleted) {
            this.commentDeleted = commentDeleted;
            return this;
        }

        public Builder linkAdded(LinkAddedMessage linkAdded) {
            this.linkAdded = linkAdded;
            return this;
        }

        public Builder linkDeleted(LinkDeletedMessage linkDeleted) {
            this.linkDeleted = linkDeleted;
            return this;
        }

        public Builder scheduledTaskMovedToToday(ScheduledTaskMovedToTodayMessage scheduledTaskMovedToToday) {
            this.scheduledTaskMovedToToday = scheduledTaskMovedToToday;
            return this;
        }

        public Builder taskFocusChanged(TaskFocusChangedMessage taskFocusChanged) {
            this.taskFocusChanged = taskFocusChanged;
            return this;
        }

        public Builder taskAssigned(TaskAssignedMessage taskAssigned) {
            this.taskAssigned = taskAssigned;
            return this;
        }

        public Builder taskUnassigned(TaskUnassignedMessage taskUnassigned) {
            this.taskUnassigned = taskUnassigned;
            return this;
        }

        public Builder taskLeftArea(TaskLeftAreaMessage taskLeftArea) {
            this.taskLeftArea = taskLeftArea;
            return this;
        }

        public Builder taskLeftProject(TaskLeftProjectMessage taskLeftProject) {
            this.taskLeftProject = taskLeftProject;
            return this;
        }

        public Builder watcherAdded(WatcherAddedMessage watcherAdded) {
            this.watcherAdded = watcherAdded;
            return this;
        }

        public Builder watcherRemoved(WatcherRemovedMessage watcherRemoved) {
            this.watcherRemoved = watcherRemoved;
            return this;
        }

        public Builder taskNameChanged(TaskNameChangedMessage taskNameChanged) {
            this.taskNameChanged = taskNameChanged;
            return this;
        }

        public Builder taskNotesChanged(TaskNotesChangedMessage taskNotesChanged) {
            this.taskNotesChanged = taskNotesChanged;
            return this;
        }

        public Builder taskReassigned(TaskReassignedMessage taskReassigned) {
            this.taskReassigned = taskReassigned;
            return this;
        }

        public Builder taskTagged(TaskTaggedMessage taskTagged) {
            this.taskTagged = taskTagged;
            return this;
        }

        public Builder taskUntagged(TaskUntaggedMessage taskUntagged) {
            this.taskUntagged = taskUntagged;
            return this;
        }

        public Builder dueDateAssigned(DueDateAssignedMessage dueDateAssigned) {
            this.dueDateAssigned = dueDateAssigned;
            return this;
        }

        public Builder workStartedInitiated(WorkStartedInitiatedMessage workStartedInitiated) {
            this.workStartedInitiated = workStartedInitiated;
            return this;
        }

        public Builder workStarted(WorkStartedMessage workStarted) {
            this.workStarted = workStarted;
            return this;
        }

        public Builder workStopped(WorkStoppedMessage workStopped) {
            this.workStopped = workStopped;
            return this;
        }

        public Builder taskEstimated(TaskEstimatedMessage taskEstimated) {
            this.taskEstimated = taskEstimated;
            return this;
        }

        public Builder workLogged(WorkLoggedMessage workLogged) {
            this.workLogged = workLogged;
            return this;
        }

        public Builder workRecordRemoved(WorkRecordRemovedMessage workRecordRemoved) {
            this.workRecordRemoved = workRecordRemoved;
            return this;
        }

        public Builder taskReEstimated(TaskReEstimatedMessage taskReEstimated) {
            this.taskReEstimated = taskReEstimated;
            return this;
        }

        public Builder taskScheduled(TaskScheduledMessage taskScheduled) {
            this.taskScheduled = taskScheduled;
            return this;
        }

        public Builder taskMovedToArea(TaskMovedToAreaMessage taskMovedToArea) {
            this.taskMovedToArea = taskMovedToArea;
            return this;
        }

        /**
         * Last payload setter, for tag 30. Like the rest, it runs no validation.
         */
        public Builder taskMovedToProject(TaskMovedToProjectMessage taskMovedToProject) {
            this.taskMovedToProject = taskMovedToProject;
            return this;
        }

        @Override
        public RecentActivityEventMessage build() {
            // Wire checks the builder's REQUIRED fields, here type and metadata, and throws before
            // any message is constructed if either one is null.
            checkRequiredFields();
            return new RecentActivityEventMessage(this);
        }
    }
}
