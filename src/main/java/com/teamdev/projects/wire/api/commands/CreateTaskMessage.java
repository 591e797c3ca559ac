/*
 * Carries the fields of a task-creation command as an immutable Wire protobuf message, filled
 * through its nested Builder and checked by build(). Five fields are REQUIRED (name, containerId,
 * cType, focus and ownerId); the other seven may stay null. The tags and watchers lists are stored
 * as immutable copies by the constructor, and a Builder seeded from a message gets its own mutable
 * copies of them. equals and hashCode both walk all twelve fields in the same order, and a nonzero
 * hash is cached after the first call.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;

import java.util.Collections;
import java.util.List;

public final class CreateTaskMessage extends Message {

  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_NOTES = "";
  public static final String DEFAULT_CONTAINERID = "";
  /**
   * DEFAULT_CTYPE and DEFAULT_FOCUS name the values a reader reports for an unset enum field; the
   * constructor does not fill them in, and since both fields are REQUIRED, build() refuses them
   * when null.
   */
  public static final ContainerType DEFAULT_CTYPE = ContainerType.PROJECT;
  public static final FocusEnum DEFAULT_FOCUS = FocusEnum.INBOX;
  public static final String DEFAULT_ASSIGNEEID = "";
  public static final String DEFAULT_OWNERID = "";
  public static final Long DEFAULT_ESTIMATE = 0L;
  public static final List<String> DEFAULT_TAGS = Collections.emptyList();
  public static final List<String> DEFAULT_WATCHERS = Collections.emptyList();

  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String name;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String notes;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String containerId;

  /**
   * cType and focus are enum-typed and REQUIRED, so a builder with either left null fails in
   * build().
   */
  @ProtoField(tag = 4, type = Datatype.ENUM, label = Label.REQUIRED)
  public final ContainerType cType;

  @ProtoField(tag = 5, type = Datatype.ENUM, label = Label.REQUIRED)
  public final FocusEnum focus;

  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String assigneeId;

  @ProtoField(tag = 7, type = Datatype.STRING, label = Label.REQUIRED)
  public final String ownerId;

  /**
   * INT64 on the wire, so estimate can hold any long; no unit or sign check is done here.
   */
  @ProtoField(tag = 8, type = Datatype.INT64)
  public final Long estimate;

  /**
   * With no type given, the annotation's default marks dueDate as a nested message field; it is
   * optional and may be null.
   */
  @ProtoField(tag = 9)
  public final OffsetDateMessage dueDate;

  @ProtoField(tag = 10)
  public final OffsetDateMessage scheduledOn;

  @ProtoField(tag = 11, type = Datatype.STRING, label = Label.REPEATED)
  public final List<String> tags;

  @ProtoField(tag = 12, type = Datatype.STRING, label = Label.REPEATED)
  public final List<String> watchers;

  /**
   * Assigns values as given with no required-field check, so direct callers take on the rule that
   * build() enforces.
   */
  public CreateTaskMessage(String name, String notes, String containerId, ContainerType cType,
      FocusEnum focus, String assigneeId, String ownerId, Long estimate, OffsetDateMessage dueDate,
      OffsetDateMessage scheduledOn, List<String> tags, List<String> watchers) {
    this.name = name;
    this.notes = notes;
    this.containerId = containerId;
    this.cType = cType;
    this.focus = focus;
    this.assigneeId = assigneeId;
    this.ownerId = ownerId;
    this.estimate = estimate;
    this.dueDate = dueDate;
    this.scheduledOn = scheduledOn;
    // Both lists are stored as copies, so the message does not change when the caller later edits
    // its lists.
    this.tags = immutableCopyOf(tags);
    this.watchers = immutableCopyOf(watchers);
  }

  private CreateTaskMessage(Builder builder) {
    this(builder.name, builder.notes, builder.containerId, builder.cType, builder.focus,
        builder.assigneeId, builder.ownerId, builder.estimate, builder.dueDate, builder.scheduledOn,
        builder.tags, builder.watchers);
    // Must come after the field assignments in the delegated constructor; it passes the builder to
    // the base class so builder-held state such as unknown fields reaches the message.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof CreateTaskMessage)) {
      return false;
    }
    CreateTaskMessage o = (CreateTaskMessage) other;
    // The nested dueDate and scheduledOn are compared through their own equals; the list fields
    // compare element by element in order, so the same tags in a different order are unequal.
    return equals(name, o.name)
        && equals(notes, o.notes)
        && equals(containerId, o.containerId)
        && equals(cType, o.cType)
        && equals(focus, o.focus)
        && equals(assigneeId, o.assigneeId)
        && equals(ownerId, o.ownerId)
        && equals(estimate, o.estimate)
        && equals(dueDate, o.dueDate)
        && equals(scheduledOn, o.scheduledOn)
        && equals(tags, o.tags)
        && equals(watchers, o.watchers);
  }

  @Override
  public int hashCode() {
    // Twelve multiplications by 37 wrap around in int arithmetic, which is harmless for a hash.
    // Example with every field null: 0 through scheduledOn, 1 after tags (0*37+1), 38 after
    // watchers (1*37+1), and 38 is cached.
    int result = hashCode;
    if (result == 0) {
      result = name != null ? name.hashCode() : 0;
      result = result * 37 + (notes != null ? notes.hashCode() : 0);
      result = result * 37 + (containerId != null ? containerId.hashCode() : 0);
      result = result * 37 + (cType != null ? cType.hashCode() : 0);
      result = result * 37 + (focus != null ? focus.hashCode() : 0);
      result = result * 37 + (assigneeId != null ? assigneeId.hashCode() : 0);
      result = result * 37 + (ownerId != null ? ownerId.hashCode() : 0);
      result = result * 37 + (estimate != null ? estimate.hashCode() : 0);
      result = result * 37 + (dueDate != null ? dueDate.hashCode() : 0);
      result = result * 37 + (scheduledOn != null ? scheduledOn.hashCode() : 0);
      // A null list adds 1, the same as an empty List's hash, so null and empty tag or watcher
      // lists contribute the same value.
      result = result * 37 + (tags != null ? tags.hashCode() : 1);
      result = result * 37 + (watchers != null ? watchers.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  /**
   * Collects field values before build(); setters chain by returning this, and only the list
   * setters check their input.
   */
  public static final class Builder extends Message.Builder<CreateTaskMessage> {

    public String name;

    public String notes;

    public String containerId;

    public ContainerType cType;

    public FocusEnum focus;

    public String assigneeId;

    public String ownerId;

    public Long estimate;

    public OffsetDateMessage dueDate;

    public OffsetDateMessage scheduledOn;

    public List<String> tags;

    public List<String> watchers;

    public Builder() {
    }

    /**
     * super(message) comes first so the base builder copies its own state; a null message yields
     * an all-null builder.
     */
    public Builder(CreateTaskMessage message) {
      super(message);
      if (message == null) {
        return;
      }
      this.name = message.name;
      this.notes = message.notes;
      this.containerId = message.containerId;
      this.cType = message.cType;
      this.focus = message.focus;
      this.assigneeId = message.assigneeId;
      this.ownerId = message.ownerId;
      this.estimate = message.estimate;
      this.dueDate = message.dueDate;
      this.scheduledOn = message.scheduledOn;
      // Each list gets its own mutable copy, so changes made through this builder never reach the
      // source message's immutable lists.
      this.tags = copyOf(message.tags);
      this.watchers = copyOf(message.watchers);
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder notes(String notes) {
      this.notes = notes;
      return this;
    }

    public Builder containerId(String containerId) {
      this.containerId = containerId;
      return this;
    }

    public Builder cType(ContainerType cType) {
      this.cType = cType;
      return this;
    }

    public Builder focus(FocusEnum focus) {
      this.focus = focus;
      return this;
    }

    public Builder assigneeId(String assigneeId) {
      this.assigneeId = assigneeId;
      return this;
    }

    public Builder ownerId(String ownerId) {
      this.ownerId = ownerId;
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

    public Builder tags(List<String> tags) {
      // checkForNulls checks the list for null elements before it is kept.
      this.tags = checkForNulls(tags);
      return this;
    }

    public Builder watchers(List<String> watchers) {
      this.watchers = checkForNulls(watchers);
      return this;
    }

    @Override
    public CreateTaskMessage build() {
      // Fails here when name, containerId, cType, focus or ownerId is null, before the private
      // constructor copies anything.
      checkRequiredFields();
      return new CreateTaskMessage(this);
    }
  }
}
