/*
 * Carries four repeated protobuf fields (tasks, areas, projects and grouped tags) in one Wire
 * message, so they can be encoded and decoded together. Instances come either from the public
 * constructor or from Builder, whose build() hands itself to the private constructor. Both paths
 * store each list through immutableCopyOf. Equality and the cached hash code compare and combine
 * all four lists in tag order.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;
import static java.util.Collections.emptyList;

public final class MobileFetcherMessage extends Message {

  /**
   * One empty-list default for each repeated field, typed to match that field's element type.
   */
  public static final List<TaskMessage> DEFAULT_TASKS = emptyList();
  public static final List<AreaEntityMessage> DEFAULT_AREAS = emptyList();
  public static final List<ProjectEntityMessage> DEFAULT_PROJECTS = emptyList();
  public static final List<TagsGroupedByContainerMessage> DEFAULT_TAGSGROUPEDBYCONTAINER = emptyList();

  /**
   * Tags 1 to 4 are the protobuf field numbers. Renumbering one stops it matching data already
   * encoded with the old number.
   */
  @ProtoField(tag = 1, label = REPEATED, messageType = TaskMessage.class)
  public final List<TaskMessage> tasks;

  @ProtoField(tag = 2, label = REPEATED, messageType = AreaEntityMessage.class)
  public final List<AreaEntityMessage> areas;

  @ProtoField(tag = 3, label = REPEATED, messageType = ProjectEntityMessage.class)
  public final List<ProjectEntityMessage> projects;

  @ProtoField(tag = 4, label = REPEATED, messageType = TagsGroupedByContainerMessage.class)
  public final List<TagsGroupedByContainerMessage> tagsGroupedByContainer;

  /**
   * Every list is passed through immutableCopyOf before it is stored, so neither construction path
   * keeps a list in any other way.
   */
  public MobileFetcherMessage(List<TaskMessage> tasks, List<AreaEntityMessage> areas, List<ProjectEntityMessage> projects, List<TagsGroupedByContainerMessage> tagsGroupedByContainer) {
    this.tasks = immutableCopyOf(tasks);
    this.areas = immutableCopyOf(areas);
    this.projects = immutableCopyOf(projects);
    this.tagsGroupedByContainer = immutableCopyOf(tagsGroupedByContainer);
  }

  /**
   * Delegates the field assignment to the public constructor first, then passes the builder to
   * setBuilder.
   */
  private MobileFetcherMessage(Builder builder) {
    this(builder.tasks, builder.areas, builder.projects, builder.tagsGroupedByContainer);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MobileFetcherMessage)) return false;
    MobileFetcherMessage o = (MobileFetcherMessage)other;
    // Short-circuits on the first unequal list, comparing in tag order. Because the class is
    // final, the instanceof check accepts only MobileFetcherMessage itself.
    return equals(tasks, o.tasks)
        && equals(areas, o.areas)
        && equals(projects, o.projects)
        && equals(tagsGroupedByContainer, o.tagsGroupedByContainer);
  }

  @Override
  public int hashCode() {
    // Reads the hashCode field inherited from Message as a cache, where 0 means not computed yet.
    // A hash that works out to exactly 0 is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      // A null list adds 1, not 0. With all four null: 1, then 1*37+1=38, 38*37+1=1407,
      // 1407*37+1=52060.
      result = tasks != null ? tasks.hashCode() : 1;
      result = result * 37 + (areas != null ? areas.hashCode() : 1);
      result = result * 37 + (projects != null ? projects.hashCode() : 1);
      result = result * 37 + (tagsGroupedByContainer != null ? tagsGroupedByContainer.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  /**
   * Holds mutable public fields that build() reads directly through the private constructor.
   */
  public static final class Builder extends Message.Builder<MobileFetcherMessage> {

    public List<TaskMessage> tasks;
    public List<AreaEntityMessage> areas;
    public List<ProjectEntityMessage> projects;
    public List<TagsGroupedByContainerMessage> tagsGroupedByContainer;

    public Builder() {
    }

    public Builder(MobileFetcherMessage message) {
      super(message);
      // A null message leaves all four lists null, the same as the no-argument constructor.
      if (message == null) return;
      // Each list goes through copyOf here, while the message itself goes through immutableCopyOf.
      this.tasks = copyOf(message.tasks);
      this.areas = copyOf(message.areas);
      this.projects = copyOf(message.projects);
      this.tagsGroupedByContainer = copyOf(message.tagsGroupedByContainer);
    }

    /**
     * Each list setter passes its argument through checkForNulls before storing it.
     */
    public Builder tasks(List<TaskMessage> tasks) {
      this.tasks = checkForNulls(tasks);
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

    public Builder tagsGroupedByContainer(List<TagsGroupedByContainerMessage> tagsGroupedByContainer) {
      this.tagsGroupedByContainer = checkForNulls(tagsGroupedByContainer);
      return this;
    }

    @Override
    public MobileFetcherMessage build() {
      return new MobileFetcherMessage(this);
    }
  }
}
