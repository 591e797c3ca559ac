/*
 * Turns edits to areas, projects, tasks, comments, work records, contacts and links into command
 * messages and queues them locally. Each method builds its command through CommandBuilder and
 * saves it to the command repository, which CommandSenderService drains to the backend on its
 * timer; nothing is sent to the network from here. Only createTask returns a value: a task model
 * built locally from the same inputs.
 */
package com.teamdev.projects.app.services.command;

import com.teamdev.projects.db.repositories.CommandRepository;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.command.CommandBuilder;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.ListType;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;

import java.util.List;

public class CommandService {

  private final CommandRepository commandRepository;

  public CommandService(final CommandRepository commandRepository) {
    this.commandRepository = commandRepository;
  }

  /**
   * Queues a command built elsewhere, without changing it.
   */
  public void save(final AbstractCommandMessage abstractCommand) {
    commandRepository.save(abstractCommand);
  }

  public void createArea(final AreaEntityMessage area) {
    final AbstractCommandMessage abstractCommand = CommandBuilder.buildCreateAreaCommand(area);
    commandRepository.save(abstractCommand);
  }

  public void createProject(final ProjectEntityMessage project) {
    final AbstractCommandMessage abstractCommand = CommandBuilder.buildCreateProjectCommand(project);
    commandRepository.save(abstractCommand);
  }

  /**
   * Saves the create command first, then returns a TaskMessage with the same id. No id is passed
   * in, so the task id comes from the command the builder returns, and the local model and the
   * queued command refer to one task.
   */
  public TaskMessage createTask(final String name,
                                final String notes,
                                final String containerId,
                                final ContainerType cType,
                                final FocusEnum focus,
                                final String assigneeId,
                                final String ownerId,
                                final long estimate,
                                final OffsetDateMessage dueDate,
                                final List<String> tagIds,
                                final List<String> watcherIds) {
    final AbstractCommandMessage abstractCommand = CommandBuilder.buildCreateTaskCommand(
        name,
        notes,
        containerId,
        cType,
        focus,
        assigneeId,
        ownerId,
        estimate,
        dueDate,
        tagIds,
        watcherIds
    );

    commandRepository.save(abstractCommand);

    // Fields the command does not set start at fixed defaults: state OPEN, no work started, zero
    // comments and logged work, and a creation date taken from the device clock now. The list type
    // is the ListTypeEnum constant at the focus's ordinal position; for example, the third
    // FocusEnum constant picks the third list type, so the two enums must stay aligned in order.
    return new TaskMessage.Builder()
        .id(abstractCommand.taskCommand.taskId)
        .name(name)
        .containerId(containerId)
        .focus(focus)
        .state(State.StateEnum.OPEN)
        .ownerId(ownerId)
        .listType(ListType.ListTypeEnum.values()[focus.ordinal()])
        .creationDate(DateTimeUtil.getCurrentOffsetDate())
        .notes(notes)
        .assigneeId(assigneeId)
        .estimate(estimate)
        .dueDate(dueDate)
        .watcherIds(watcherIds)
        .tags(tagIds)
        .workStarted(false)
        .commentsCount(0L)
        .loggedWork(0L)
        .build();
  }

  /**
   * Each remaining method queues one command keyed by the ids it is given; none of them checks its
   * arguments here.
   */
  public void renameTask(final String id, final String newName) {
    commandRepository.save(CommandBuilder.buildRenameTaskCommand(id, newName));
  }

  public void setNotes(final String id, final String newNotes) {
    commandRepository.save(CommandBuilder.buildSetNotesCommand(id, newNotes));
  }

  /**
   * The comment id comes from the caller, unlike createTask, where the builder supplies the id.
   */
  public void addComment(final String commentId, final String taskId, final String body) {
    commandRepository.save(CommandBuilder.buildAddCommentCommand(commentId, taskId, body));
  }

  /**
   * Takes the task id before the comment id, the reverse of addComment, and passes them to the
   * builder in that order.
   */
  public void removeComment(final String taskId, final String commentId) {
    commandRepository.save(CommandBuilder.buildRemoveCommentCommand(taskId, commentId));
  }

  public void setEstimate(final String taskId, final long estimate) {
    commandRepository.save(CommandBuilder.buildSetEstimateCommand(taskId, estimate));
  }

  public void setDueDate(final String taskId, final OffsetDateMessage dateMessage) {
    commandRepository.save(CommandBuilder.buildSetDueDateCommand(taskId, dateMessage));
  }

  /**
   * Queues a separate command rather than calling setDueDate with null.
   */
  public void removeDueDate(final String taskId) {
    commandRepository.save(CommandBuilder.buildRemoveDueDateCommand(taskId));
  }

  /**
   * Watchers are identified by email, not by user id.
   */
  public void watchTask(final String taskId, final String email) {
    commandRepository.save(CommandBuilder.buildWatchTaskCommand(taskId, email));
  }

  public void unwatchTask(final String taskId, final String email) {
    commandRepository.save(CommandBuilder.buildUnwatchTaskCommand(taskId, email));
  }

  public void logWork(final String taskId, final long loggedTime, final String notes, final OffsetDateTimeMessage when) {
    commandRepository.save(CommandBuilder.buildLogWorkCommand(taskId, loggedTime, notes, when));
  }

  public void changeFocus(final String taskId, final FocusEnum focus) {
    commandRepository.save(CommandBuilder.buildChangeFocusCommand(taskId, focus));
  }

  public void setAssignee(final String taskId, final String assigneeEmail) {
    commandRepository.save(CommandBuilder.buildSetAssigneeCommand(taskId, assigneeEmail));
  }

  /**
   * Complete, cancel, delete, reopen and restore each queue one state-change command for the task;
   * no local task state is changed here.
   */
  public void completeTask(final String taskId) {
    commandRepository.save(CommandBuilder.buildCompleteTaskCommand(taskId));
  }

  public void cancelTask(final String taskId) {
    commandRepository.save(CommandBuilder.buildCancelTaskCommand(taskId));
  }

  public void deleteTask(final String taskId) {
    commandRepository.save(CommandBuilder.buildDeleteTaskCommand(taskId));
  }

  public void reopenTask(final String taskId) {
    commandRepository.save(CommandBuilder.buildReopenTaskCommand(taskId));
  }

  public void restoreTask(final String taskId) {
    commandRepository.save(CommandBuilder.buildRestoreTaskCommand(taskId));
  }

  /**
   * The focus and date travel with the move, so one command covers both the new container and the
   * list the task lands in.
   */
  public void moveTaskToArea(final String taskId, final String areaId, final FocusEnum focus, final OffsetDateMessage date) {
    commandRepository.save(CommandBuilder.buildMoveTaskToAreaCommand(taskId, areaId, focus, date));
  }

  public void moveTaskToProject(final String taskId, final String projectId, final FocusEnum focus, final OffsetDateMessage date) {
    commandRepository.save(CommandBuilder.buildMoveTaskToProjectCommand(taskId, projectId, focus, date));
  }

  /**
   * Start and stop work each record the given date in their own command.
   */
  public void startWork(final String taskId, final OffsetDateMessage date) {
    commandRepository.save(CommandBuilder.buildStartWorkCommand(taskId, date));
  }

  public void stopWork(final String taskId, final OffsetDateMessage date) {
    commandRepository.save(CommandBuilder.buildStopWorkCommand(taskId, date));
  }

  /**
   * The current user's id is supplied by the caller rather than read from the authentication
   * service.
   */
  public void addUserContact(final String currentUser, final String contactId) {
    commandRepository.save(CommandBuilder.buildAddUserContactCommand(currentUser, contactId));
  }

  public void removeUserContact(final String currentUser, final String contactId) {
    commandRepository.save(CommandBuilder.buildRemoveUserContactCommand(currentUser, contactId));
  }

  public void removeWork(final String taskId, final String recordId) {
    commandRepository.save(CommandBuilder.buildRemoveWorkRecordCommand(taskId, recordId));
  }

  public void addAttachment(final String resourceId, final String taskId, final String token, final String domain, final String uuid) {
    commandRepository.save(CommandBuilder.buildAddAttachmentCommand(resourceId, taskId, token, domain, uuid));
  }

  /**
   * The caller supplies linkId, and removeLink must later pass the same value to remove this link.
   */
  public void addLink(final String taskId, final String caption, final String url, final long size, final String linkId) {
    commandRepository.save(CommandBuilder.buildAddLinkCommand(taskId, caption, url, size, linkId));
  }

  public void removeLink(final String taskId, final String linkId) {
    commandRepository.save(CommandBuilder.buildRemoveLinkCommand(taskId, linkId));
  }
}
