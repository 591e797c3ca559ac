/*
 * A Wire protocol buffer message describing one task. Nine fields are marked required, three are
 * repeated lists, and the rest are optional scalars, enums and nested messages such as
 * OffsetDateMessage and StringMapMessage. Code normally fills the nested Builder through its
 * chainable setters, or starts the builder from an existing message. It then calls build(), which
 * runs the required-field check before handing the builder to a private constructor. equals and
 * hashCode walk all twenty-four fields, and the hash is cached in the base class's hashCode field
 * after the first computation.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TaskMessage extends Message {
    
    /**
     * Default values for each field. The constructor does not apply them, so a field left unset on
     * the builder stays null in the built message, and a reader that wants the proto default has
     * to substitute the matching constant itself.
     */
    public static final String DEFAULT_ID = "";
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_CONTAINERID = "";
    public static final FocusEnum DEFAULT_FOCUS = FocusEnum.INBOX;
    public static final State.StateEnum DEFAULT_STATE = State.StateEnum.OPEN;
    public static final String DEFAULT_OWNERID = "";
    public static final ListType.ListTypeEnum DEFAULT_LISTTYPE = ListType.ListTypeEnum.INBOX;
    public static final Long DEFAULT_VERSION = 0L;
    public static final String DEFAULT_NOTES = "";
    public static final String DEFAULT_ASSIGNEEID = "";
    public static final Long DEFAULT_ESTIMATE = 0L;
    public static final Long DEFAULT_LOGGEDWORK = 0L;
    public static final List<String> DEFAULT_WATCHERIDS = Collections.emptyList();
    public static final Boolean DEFAULT_MOVEDTOCOMPLETED = false;
    public static final List<String> DEFAULT_TAGS = Collections.emptyList();
    public static final List<LinkMessage> DEFAULT_LINKS = Collections.emptyList();
    public static final Long DEFAULT_COMMENTSCOUNT = 0L;
    public static final Boolean DEFAULT_WORKSTARTED = false;
    
    /**
     * Tags are the protobuf field numbers used in the encoded form, so they must stay unchanged
     * once data has been written. The REQUIRED label makes the field part of the builder's
     * required-field check.
     */
    @ProtoField(tag = 1, type = STRING, label = REQUIRED)
    public final String id;
    
    @ProtoField(tag = 2, type = STRING, label = REQUIRED)
    public final String name;
    
    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String containerId;
    
    @ProtoField(tag = 4, type = ENUM, label = REQUIRED)
    public final FocusEnum focus;
    
    @ProtoField(tag = 5, type = ENUM, label = REQUIRED)
    public final State.StateEnum state;
    
    @ProtoField(tag = 6, type = STRING, label = REQUIRED)
    public final String ownerId;
    
    @ProtoField(tag = 7, type = ENUM, label = REQUIRED)
    public final ListType.ListTypeEnum listType;
    
    /**
     * Annotations without a type, as here and on tags 13, 14, 19, 22 and 23, rely on the
     * annotation's default of a nested message, whose class is taken from the Java field type.
     */
    @ProtoField(tag = 8, label = REQUIRED)
    public final OffsetDateMessage creationDate;
    
    /**
     * Optional fields such as this one may be null in a built message, and null means absent,
     * which is distinct from DEFAULT_VERSION's value of 0.
     */
    @ProtoField(tag = 9, type = INT64)
    public final Long version;
    
    @ProtoField(tag = 10, type = STRING)
    public final String notes;
    
    @ProtoField(tag = 11, type = STRING)
    public final String assigneeId;
    
    @ProtoField(tag = 12, type = INT64)
    public final Long estimate;
    
    @ProtoField(tag = 13)
    public final OffsetDateMessage dueDate;
    
    @ProtoField(tag = 14)
    public final OffsetDateMessage scheduledOn;
    
    @ProtoField(tag = 15, type = INT64)
    public final Long loggedWork;
    
    /**
     * In a repeated field each list element is encoded under the same tag, here 16, and list order
     * is kept.
     */
    @ProtoField(tag = 16, type = STRING, label = REPEATED)
    public final List<String> watcherIds;
    
    @ProtoField(tag = 17, type = BOOL)
    public final Boolean movedToCompleted;
    
    @ProtoField(tag = 18, type = STRING, label = REPEATED)
    public final List<String> tags;
    
    @ProtoField(tag = 19)
    public final StringMapMessage commentBodies;
    
    /**
     * messageType is needed because the list's element type is erased at run time, so the
     * annotation is the only place the element class LinkMessage can be read from.
     */
    @ProtoField(tag = 20, label = REPEATED, messageType = LinkMessage.class)
    public final List<LinkMessage> links;
    
    @ProtoField(tag = 21, type = INT64)
    public final Long commentsCount;
    
    @ProtoField(tag = 22)
    public final OffsetDateMessage completionDate;
    
    @ProtoField(tag = 23)
    public final OffsetDateMessage deletionDate;
    
    /**
     * workStarted is the one required field outside tags 1 to 8, so a builder that sets everything
     * else but leaves this null still fails build().
     */
    @ProtoField(tag = 24, type = BOOL, label = REQUIRED)
    public final Boolean workStarted;
    
    /**
     * Public constructor that assigns every field directly with no required-field check. Only the
     * Builder path goes through checkRequiredFields.
     */
    public TaskMessage(String id, String name, String containerId, FocusEnum focus, State.StateEnum state, String ownerId, ListType.ListTypeEnum listType, OffsetDateMessage creationDate, Long version, String notes, String assigneeId, Long estimate, OffsetDateMessage dueDate, OffsetDateMessage scheduledOn, Long loggedWork, List<String> watcherIds, Boolean movedToCompleted, List<String> tags, StringMapMessage commentBodies, List<LinkMessage> links, Long commentsCount, OffsetDateMessage completionDate, OffsetDateMessage deletionDate, Boolean workStarted) {
        this.id = id;
        this.name = name;
        this.containerId = containerId;
        this.focus = focus;
        this.state = state;
        this.ownerId = ownerId;
        this.listType = listType;
        this.creationDate = creationDate;
        this.version = version;
        this.notes = notes;
        this.assigneeId = assigneeId;
        this.estimate = estimate;
        this.dueDate = dueDate;
        this.scheduledOn = scheduledOn;
        this.loggedWork = loggedWork;
        // Only the three repeated lists pass through immutableCopyOf. Scalars, enums and nested
        // messages are stored as the same references the caller passed.
        this.watcherIds = immutableCopyOf(watcherIds);
        this.movedToCompleted = movedToCompleted;
        this.tags = immutableCopyOf(tags);
        this.commentBodies = commentBodies;
        this.links = immutableCopyOf(links);
        this.commentsCount = commentsCount;
        this.completionDate = completionDate;
        this.deletionDate = deletionDate;
        this.workStarted = workStarted;
    }
    
    /**
     * Builder path: it delegates the builder's current values to the public constructor, then
     * registers the builder with the base class. In this class, build() is its only caller, after
     * checkRequiredFields has run.
     */
    private TaskMessage(Builder builder) {
        this(builder.id, builder.name, builder.containerId, builder.focus, builder.state, builder.ownerId, builder.listType, builder.creationDate, builder.version, builder.notes, builder.assigneeId, builder.estimate, builder.dueDate, builder.scheduledOn, builder.loggedWork, builder.watcherIds, builder.movedToCompleted, builder.tags, builder.commentBodies, builder.links, builder.commentsCount, builder.completionDate, builder.deletionDate, builder.workStarted);
        setBuilder(builder);
    }
    
    /**
     * Equality is by value over all twenty-four fields, using the base class's two-argument equals
     * helper. Because the class is final, the instanceof test cannot admit a subclass with extra
     * state.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TaskMessage)) {
            return false;
        }
        TaskMessage o = (TaskMessage) other;
        return equals(id, o.id) && equals(name, o.name) && equals(containerId, o.containerId) && equals(focus, o.focus) && equals(state, o.state) && equals(ownerId, o.ownerId) && equals(listType, o.listType) && equals(creationDate, o.creationDate) && equals(version, o.version) && equals(notes, o.notes) && equals(assigneeId, o.assigneeId) && equals(estimate, o.estimate) && equals(dueDate, o.dueDate) && equals(scheduledOn, o.scheduledOn) && equals(loggedWork, o.loggedWork) && equals(watcherIds, o.watcherIds) && equals(movedToCompleted, o.movedToCompleted) && equals(tags, o.tags) && equals(commentBodies, o.commentBodies) && equals(links, o.links) && equals(commentsCount, o.commentsCount) && equals(completionDate, o.completionDate) && equals(deletionDate, o.deletionDate) && equals(workStarted, o.workStarted);
    }
    
    /**
     * Lazily computes the hash and caches it in the inherited hashCode field, treating 0 as not
     * yet computed, so a message whose real hash is 0 is recomputed on every call. Each step
     * multiplies the running value by 37 and adds the next field's hash, so the result depends on
     * field order.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            int hash = 0;
            // The first field seeds the hash without multiplication, and a null scalar or message
            // contributes 0.
            hash = (id != null ? id.hashCode() : 0);
            hash = hash * 37 + (name != null ? name.hashCode() : 0);
            hash = hash * 37 + (containerId != null ? containerId.hashCode() : 0);
            hash = hash * 37 + (focus != null ? focus.hashCode() : 0);
            hash = hash * 37 + (state != null ? state.hashCode() : 0);
            hash = hash * 37 + (ownerId != null ? ownerId.hashCode() : 0);
            hash = hash * 37 + (listType != null ? listType.hashCode() : 0);
            hash = hash * 37 + (creationDate != null ? creationDate.hashCode() : 0);
            hash = hash * 37 + (version != null ? version.hashCode() : 0);
            hash = hash * 37 + (notes != null ? notes.hashCode() : 0);
            hash = hash * 37 + (assigneeId != null ? assigneeId.hashCode() : 0);
            hash = hash * 37 + (estimate != null ? estimate.hashCode() : 0);
            hash = hash * 37 + (dueDate != null ? dueDate.hashCode() : 0);
            hash = hash * 37 + (scheduledOn != null ? scheduledOn.hashCode() : 0);
            hash = hash * 37 + (loggedWork != null ? loggedWork.hashCode() : 0);
            // A null repeated list adds 1 instead of 0, here and for tags and links. For example,
            // a running value h with null watcherIds becomes h * 37 + 1.
            hash = hash * 37 + (watcherIds != null ? watcherIds.hashCode() : 1);
            hash = hash * 37 + (movedToCompleted != null ? movedToCompleted.hashCode() : 0);
            hash = hash * 37 + (tags != null ? tags.hashCode() : 1);
            hash = hash * 37 + (commentBodies != null ? commentBodies.hashCode() : 0);
            hash = hash * 37 + (links != null ? links.hashCode() : 1);
            hash = hash * 37 + (commentsCount != null ? commentsCount.hashCode() : 0);
            hash = hash * 37 + (completionDate != null ? completionDate.hashCode() : 0);
            hash = hash * 37 + (deletionDate != null ? deletionDate.hashCode() : 0);
            hash = hash * 37 + (workStarted != null ? workStarted.hashCode() : 0);
            result = hash;
            hashCode = hash;
        }
        return result;
    }
    
    /**
     * Mutable builder whose public fields mirror the message. Fields can be assigned directly or
     * through the chainable setters, and nothing is validated until build().
     */
    public static final class Builder extends Message.Builder<TaskMessage> {
        
        public String id;
        
        public String name;
        
        public String containerId;
        
        public FocusEnum focus;
        
        public State.StateEnum state;
        
        public String ownerId;
        
        public ListType.ListTypeEnum listType;
        
        public OffsetDateMessage creationDate;
        
        public Long version;
        
        public String notes;
        
        public String assigneeId;
        
        public Long estimate;
        
        public OffsetDateMessage dueDate;
        
        public OffsetDateMessage scheduledOn;
        
        public Long loggedWork;
        
        public List<String> watcherIds;
        
        public Boolean movedToCompleted;
        
        public List<String> tags;
        
        public StringMapMessage commentBodies;
        
        public List<LinkMessage> links;
        
        public Long commentsCount;
        
        public OffsetDateMessage completionDate;
        
        public OffsetDateMessage deletionDate;
        
        public Boolean workStarted;
        
        public Builder() {
        }
        
        /**
         * Starts from an existing message. A null message leaves every field null, the same as the
         * no-argument constructor. Scalars, enums and nested messages are shared by reference,
         * while the three lists go through copyOf.
         */
        public Builder(TaskMessage message) {
            super(message);
            if (message == null) {
                return;
            }
            this.id = message.id;
            this.name = message.name;
            this.containerId = message.containerId;
            this.focus = message.focus;
            this.state = message.state;
            this.ownerId = message.ownerId;
            this.listType = message.listType;
            this.creationDate = message.creationDate;
            this.version = message.version;
            this.notes = message.notes;
            this.assigneeId = message.assigneeId;
            this.estimate = message.estimate;
            this.dueDate = message.dueDate;
            this.scheduledOn = message.scheduledOn;
            this.loggedWork = message.loggedWork;
            this.watcherIds = copyOf(message.watcherIds);
            this.movedToCompleted = message.movedToCompleted;
            this.tags = copyOf(message.tags);
            this.commentBodies = message.commentBodies;
            this.links = copyOf(message.links);
            this.commentsCount = message.commentsCount;
            this.completionDate = message.completionDate;
            this.deletionDate = message.deletionDate;
            this.workStarted = message.workStarted;
        }
        
        /**
         * Each scalar setter stores its argument as given and returns this so that calls chain, as
         * in new Builder().id(a).name(b) followed by the other required setters and build().
         */
        public Builder id(String id) {
            this.id = id;
            return this;
        }
        
        public Builder name(String name) {
            this.name = name;
            return this;
        }
        
        public Builder containerId(String containerId) {
            this.containerId = containerId;
            return this;
        }
        
        public Builder focus(FocusEnum focus) {
            this.focus = focus;
            return this;
        }
        
        public Builder state(State.StateEnum state) {
            this.state = state;
            return this;
        }
        
        public Builder ownerId(String ownerId) {
            this.ownerId = ownerId;
            return this;
        }
        
        public Builder listType(ListType.ListTypeEnum listType) {
            this.listType = listType;
            return this;
        }
        
        public Builder creationDate(OffsetDateMessage creationDate) {
            this.creationDate = creationDate;
            return this;
        }
        
        public Builder version(Long version) {
            this.version = version;
            return this;
        }
        
        public Builder notes(String notes) {
            this.notes = notes;
            return this;
        }
        
        public Builder assigneeId(String assigneeId) {
            this.assigneeId = assigneeId;
            return this;
        }
        
        public Builder estimate(Long estimate) {
            this.estimate = estimate;
            return this;
        }
        
        public Builder dueDate(OffsetDateMessage dueDate) {
            this.dueDate = dueDate;
            return this;
        }
        
        public Builder scheduledOn(OffsetDateMessage scheduledOn) {
            this.scheduledOn = scheduledOn;
            return this;
        }
        
        public Builder loggedWork(Long loggedWork) {
            this.loggedWork = loggedWork;
            return this;
        }
        
        /**
         * The list setters pass the list through the base builder's checkForNulls before storing
         * it, unlike the scalar setters, which store their argument unchecked.
         */
        public Builder watcherIds(List<String> watcherIds) {
            this.watcherIds = checkForNulls(watcherIds);
            return this;
        }
        
        public Builder movedToCompleted(Boolean movedToCompleted) {
            this.movedToCompleted = movedToCompleted;
            return this;
        }
        
        public Builder tags(List<String> tags) {
            this.tags = checkForNulls(tags);
            return this;
        }
        
        public Builder commentBodies(StringMapMessage commentBodies) {
            this.commentBodies = commentBodies;
            return this;
        }
        
        public Builder links(List<LinkMessage> links) {
            this.links = checkForNulls(links);
            return this;
        }
        
        public Builder commentsCount(Long commentsCount) {
            this.commentsCount = commentsCount;
            return this;
        }
        
        public Builder completionDate(OffsetDateMessage completionDate) {
            this.completionDate = completionDate;
            return this;
        }
        
        public Builder deletionDate(OffsetDateMessage deletionDate) {
            this.deletionDate = deletionDate;
            return this;
        }
        
        public Builder workStarted(Boolean workStarted) {
            this.workStarted = workStarted;
            return this;
        }
        
        /**
         * checkRequiredFields runs first, so a builder missing any of the nine REQUIRED fields
         * does not reach the private constructor.
         */
        @Override
        public TaskMessage build() {
            checkRequiredFields();
            return new TaskMessage(this);
        }
    }
}
