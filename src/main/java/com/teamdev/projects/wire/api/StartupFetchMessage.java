/*
 * Holds what a client receives in one startup fetch as an immutable Wire protobuf message. It
 * carries repeated lists of users, groups, areas, projects, contact ids and work records, plus
 * tag, counter, current-task and current-user sub-messages. Instances come either from the public
 * constructor or from the nested Builder, whose build checks the REQUIRED fields before calling
 * the private constructor. That constructor reuses the public one for every field assignment and
 * then hands the builder to setBuilder. Equality compares every field, and hashCode caches its
 * result in the inherited hashCode field.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class StartupFetchMessage extends Message {

  /**
   * Typed empty-list constants, one per repeated field; the singular message fields (tags,
   * counters, currentTask, userCounters, currentUser) have no such constant.
   */
  public static final List<UserMessage> DEFAULT_USERS = Collections
      .<UserMessage>emptyList();
  public static final List<GoogleGroupMessage> DEFAULT_GROUPS = Collections
      .<GoogleGroupMessage>emptyList();
  public static final List<AreaEntityMessage> DEFAULT_AREAS = Collections
      .<AreaEntityMessage>emptyList();
  public static final List<ProjectEntityMessage> DEFAULT_PROJECTS = Collections
      .<ProjectEntityMessage>emptyList();
  public static final List<String> DEFAULT_CONTACTIDS = Collections
      .<String>emptyList();
  public static final List<LogWorkRecordMessage> DEFAULT_WORKRECORDS = Collections
      .<LogWorkRecordMessage>emptyList();

  /**
   * Tags 1 to 11 are the wire identifiers of the fields, so renumbering one breaks compatibility
   * with peers that encode the old number.
   */
  @ProtoField(
      label = REPEATED,
      tag = 1, messageType = UserMessage.class)
  public final List<UserMessage> users;

  @ProtoField(
      label = REPEATED,
      tag = 2, messageType = GoogleGroupMessage.class)
  public final List<GoogleGroupMessage> groups;

  @ProtoField(
      label = REPEATED,
      tag = 3, messageType = AreaEntityMessage.class)
  public final List<AreaEntityMessage> areas;

  @ProtoField(
      label = REPEATED,
      tag = 4, messageType = ProjectEntityMessage.class)
  public final List<ProjectEntityMessage> projects;

  /**
   * tags and currentUser are the only REQUIRED fields in this message, so they are what
   * checkRequiredFields inspects in Builder.build; every other field may be left null.
   */
  @ProtoField(
      tag = 5,
      label = REQUIRED
  )
  public final TagMapMessage tags;

  /**
   * Optional singular message field with no default constant, so a message built without it holds
   * null here.
   */
  @ProtoField(
      tag = 6
  )
  public final CountersDataMapMessage counters;

  @ProtoField(
      tag = 7
  )
  public final WorkInProgressMessage currentTask;

  @ProtoField(
      label = REPEATED,
      tag = 8,
      type = STRING
  )
  public final List<String> contactIds;

  /**
   * Same message type as counters but under its own tag, so the two maps are encoded, compared and
   * hashed independently.
   */
  @ProtoField(
      tag = 9
  )
  public final CountersDataMapMessage userCounters;

  /**
   * Information about current user
   *
   */
  @ProtoField(
      tag = 10,
      label = REQUIRED
  )
  public final UserMessage currentUser;

  /**
   * List of relevant work log records
   *
   */
  @ProtoField(
      label = REPEATED,
      tag = 11, messageType = LogWorkRecordMessage.class)
  public final List<LogWorkRecordMessage> workRecords;

  /**
   * Java requires the this(...) call to come first, so setBuilder can only run after the public
   * constructor has assigned every field.
   */
  private StartupFetchMessage(Builder builder) {
		this(builder.users, builder.groups, builder.areas, builder.projects, builder.tags, builder.counters, builder.currentTask, builder.contactIds, builder.userCounters, builder.currentUser, builder.workRecords);
    setBuilder(builder);
  }

  /**
   * @param currentUser Information about current user
   * @param workRecords List of relevant work log records
   */
  public StartupFetchMessage(List<UserMessage> users, List<GoogleGroupMessage> groups, List<AreaEntityMessage> areas, List<ProjectEntityMessage> projects, TagMapMessage tags, CountersDataMapMessage counters, WorkInProgressMessage currentTask, List<String> contactIds, CountersDataMapMessage userCounters, UserMessage currentUser, List<LogWorkRecordMessage> workRecords) {
    // Repeated fields go through immutableCopyOf, while the singular message fields below are
    // stored as the references passed in.
    this.users = immutableCopyOf(users);
    this.groups = immutableCopyOf(groups);
    this.areas = immutableCopyOf(areas);
    this.projects = immutableCopyOf(projects);
    this.tags = tags;
    this.counters = counters;
    this.currentTask = currentTask;
    this.contactIds = immutableCopyOf(contactIds);
    this.userCounters = userCounters;
    this.currentUser = currentUser;
    this.workRecords = immutableCopyOf(workRecords);
  }

  @Override
  public boolean equals(Object other) {
    // Identity short-circuit, then an instanceof test that also rejects null, then field-by-field
    // comparison that stops at the first mismatch.
    if (other == this) return true;
    if (!(other instanceof StartupFetchMessage)) return false;
    StartupFetchMessage o = (StartupFetchMessage) other;
    return equals(users, o.users)
        && equals(groups, o.groups)
        && equals(areas, o.areas)
        && equals(projects, o.projects)
        && equals(tags, o.tags)
        && equals(counters, o.counters)
        && equals(currentTask, o.currentTask)
        && equals(contactIds, o.contactIds)
        && equals(userCounters, o.userCounters)
        && equals(currentUser, o.currentUser)
        && equals(workRecords, o.workRecords);
  }

  @Override
  public int hashCode() {
    // A cached value of 0 means not yet computed; a message whose hash is really 0 simply
    // recomputes on each call, giving the same answer because every field is final.
    int result = hashCode;
    if (result == 0) {
      // Null lists add 1 and null singular fields add 0; java.util.List also hashes an empty list
      // to 1, so null and empty lists hash alike. Example: users empty gives 1, then an empty
      // groups list gives 1*37+1 = 38, then an empty areas list 38*37+1 = 1407.
      result = users != null ? users.hashCode() : 1;
      result = result * 37 + (groups != null ? groups.hashCode() : 1);
      result = result * 37 + (areas != null ? areas.hashCode() : 1);
      result = result * 37 + (projects != null ? projects.hashCode() : 1);
      result = result * 37 + (tags != null ? tags.hashCode() : 0);
      result = result * 37 + (counters != null ? counters.hashCode() : 0);
      result = result * 37 + (currentTask != null ? currentTask.hashCode() : 0);
      result = result * 37 + (contactIds != null ? contactIds.hashCode() : 1);
      result = result * 37 + (userCounters != null ? userCounters.hashCode() : 0);
      result = result * 37 + (currentUser != null ? currentUser.hashCode() : 0);
      result = result * 37 + (workRecords != null ? workRecords.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable builder with public fields; each setter returns this for chaining, and each build call
   * constructs a new message from the current field values.
   */
  public static final class Builder extends Message.Builder<StartupFetchMessage> {

    public List<UserMessage> users;
    public List<GoogleGroupMessage> groups;
    public List<AreaEntityMessage> areas;
    public List<ProjectEntityMessage> projects;
    public TagMapMessage tags;
    public CountersDataMapMessage counters;
    public WorkInProgressMessage currentTask;
    public List<String> contactIds;
    public CountersDataMapMessage userCounters;
    public UserMessage currentUser;
    public List<LogWorkRecordMessage> workRecords;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing message; a null message leaves every field unset after
     * the super call.
     */
    public Builder(StartupFetchMessage message) {
      super(message);
      if (message == null) return;
      // Repeated fields pass through copyOf, while singular message fields are shared by reference
      // with the source message.
      this.users = copyOf(message.users);
      this.groups = copyOf(message.groups);
      this.areas = copyOf(message.areas);
      this.projects = copyOf(message.projects);
      this.tags = message.tags;
      this.counters = message.counters;
      this.currentTask = message.currentTask;
      this.contactIds = copyOf(message.contactIds);
      this.userCounters = message.userCounters;
      this.currentUser = message.currentUser;
      this.workRecords = copyOf(message.workRecords);
    }

    /**
     * List setters pass the argument through checkForNulls before storing it, whereas singular
     * setters such as tags store the argument directly, null included.
     */
    public Builder users(List<UserMessage> users) {
      this.users = checkForNulls(users);
      return this;
    }

    public Builder groups(List<GoogleGroupMessage> groups) {
      this.groups = checkForNulls(groups);
      return this;
    }

    public Builder areas(List<AreaEntityMessage> areas) {
      this.areas = checkForNulls(areas);
      return this;
    }

    public Builder projects(List<ProjectEntityMessage> projects) {
      this.projects = checkForNulls(projects);
      return this;
    }

    public Builder tags(TagMapMessage tags) {
      this.tags = tags;
      return this;
    }

    public Builder counters(CountersDataMapMessage counters) {
      this.counters = counters;
      return this;
    }

    public Builder currentTask(WorkInProgressMessage currentTask) {
      this.currentTask = currentTask;
      return this;
    }

    public Builder contactIds(List<String> contactIds) {
      this.contactIds = checkForNulls(contactIds);
      return this;
    }

    public Builder userCounters(CountersDataMapMessage userCounters) {
      this.userCounters = userCounters;
      return this;
    }

    /**
     * Information about current user
     *
     */
    public Builder currentUser(UserMessage currentUser) {
      this.currentUser = currentUser;
      return this;
    }

    /**
     * List of relevant work log records
     *
     */
    public Builder workRecords(List<LogWorkRecordMessage> workRecords) {
      this.workRecords = checkForNulls(workRecords);
      return this;
    }

    @Override
    public StartupFetchMessage build() {
      // Runs before construction, so unset tags or currentUser are reported here, not by the
      // private constructor.
      checkRequiredFields();
      return new StartupFetchMessage(this);
    }
  }
}
