/*
 * Builds the outgoing command messages for tasks, areas, projects, contacts and the user account,
 * each as an AbstractCommandMessage wrapping one typed inner command. Every factory method follows
 * the same two-level path. An outer builder gets a category type and a context from
 * getCommandContext(). An inner builder gets the specific command type, usually a target id, and
 * for most commands a payload built from the arguments. The inner result is then attached to the
 * outer builder before that is built. No state is kept between calls, so the methods can be called
 * in any order; the only values not taken from arguments are the context, the generated task id,
 * the current zone offset, an empty tag list and a fixed link type.
 */
package com.teamdev.projects.util.command;

import android.util.Log;

import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.UUIDUtil;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.LinkTypeEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.OffsetDateTimeMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;
import com.teamdev.projects.wire.api.commands.AddAttachmentMessage;
import com.teamdev.projects.wire.api.commands.AddCommentMessage;
import com.teamdev.projects.wire.api.commands.AddLinkMessage;
import com.teamdev.projects.wire.api.commands.AddUserContactMessage;
import com.teamdev.projects.wire.api.commands.AddWatcherMessage;
import com.teamdev.projects.wire.api.commands.AreaCommandMessage;
import com.teamdev.projects.wire.api.commands.AssignDueDateMessage;
import com.teamdev.projects.wire.api.commands.AssignTaskMessage;
import com.teamdev.projects.wire.api.commands.ChangeTaskFocusMessage;
import com.teamdev.projects.wire.api.commands.ContactCommandMessage;
import com.teamdev.projects.wire.api.commands.CreateAreaMessage;
import com.teamdev.projects.wire.api.commands.CreateProjectMessage;
import com.teamdev.projects.wire.api.commands.CreateTaskMessage;
import com.teamdev.projects.wire.api.commands.DeleteCommentMessage;
import com.teamdev.projects.wire.api.commands.EstimateTaskMessage;
import com.teamdev.projects.wire.api.commands.LogWorkMessage;
import com.teamdev.projects.wire.api.commands.MoveToAreaMessage;
import com.teamdev.projects.wire.api.commands.MoveToProjectMessage;
import com.teamdev.projects.wire.api.commands.ProjectCommandMessage;
import com.teamdev.projects.wire.api.commands.RemoveDueDateMessage;
import com.teamdev.projects.wire.api.commands.RemoveLinkMessage;
import com.teamdev.projects.wire.api.commands.RemoveUserContactMessage;
import com.teamdev.projects.wire.api.commands.RemoveWatcherMessage;
import com.teamdev.projects.wire.api.commands.RemoveWorkRecordMessage;
import com.teamdev.projects.wire.api.commands.RenameTaskMessage;
import com.teamdev.projects.wire.api.commands.SetNotesMessage;
import com.teamdev.projects.wire.api.commands.StartWorkMessage;
import com.teamdev.projects.wire.api.commands.StopWorkMessage;
import com.teamdev.projects.wire.api.commands.TaskCommandMessage;
import com.teamdev.projects.wire.api.commands.UpdateExternalUserAccountMessage;
import com.teamdev.projects.wire.api.commands.UserCommandMessage;

import java.util.ArrayList;
import java.util.List;

import static com.teamdev.projects.app.services.command.CommandContextBuilder.getCommandContext;
import static com.teamdev.projects.wire.api.commands.AbstractCommandMessage.Type.AREA_COMMAND;
import static com.teamdev.projects.wire.api.commands.AbstractCommandMessage.Type.PROJECT_COMMAND;
import static com.teamdev.projects.wire.api.commands.AbstractCommandMessage.Type.TASK_COMMAND;
import static com.teamdev.projects.wire.api.commands.AbstractCommandMessage.Type.USER_COMMAND;
import static com.teamdev.projects.wire.api.commands.AreaCommandMessage.Type.CREATE_AREA;
import static com.teamdev.projects.wire.api.commands.ProjectCommandMessage.Type.CREATE_PROJECT;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.ADD_ATTACHMENT;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.ADD_COMMENT;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.ADD_LINK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.ADD_WATCHER;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.ASSIGN_DUE_DATE;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.ASSIGN_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.CANCEL_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.CHANGE_TASK_FOCUS;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.COMPLETE_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.CREATE_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.DELETE_COMMENT;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.DELETE_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.ESTIMATE_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.LOG_WORK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.MOVE_TO_AREA;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.MOVE_TO_PROJECT;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.REMOVE_DUE_DATE;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.REMOVE_LINK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.REMOVE_WATCHER;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.REMOVE_WORK_RECORD;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.RENAME_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.REOPEN_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.RESTORE_TASK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.SET_NOTES;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.START_WORK;
import static com.teamdev.projects.wire.api.commands.TaskCommandMessage.Type.STOP_WORK;
import static com.teamdev.projects.wire.api.commands.UserCommandMessage.Type.UPDATE_EXTERNAL_USER_ACCOUNT;

/**
 * Static-only factory. The outer category type and the setter used to attach the inner command are
 * always chosen together: TASK_COMMAND with taskCommand, AREA_COMMAND with areaCommand,
 * PROJECT_COMMAND with projectCommand, CONTACT_COMMAND with contactCommand, and USER_COMMAND with
 * userCommand. Each inner type is likewise paired with the payload setter of the matching name.
 */
public class CommandBuilder {


    /**
     * Private and empty so the class cannot be instantiated; every method is static and takes what
     * it needs from its arguments or static helpers.
     */
    private CommandBuilder() {

    }

    /**
     * Creates a new task. Unlike the other task builders it takes no task id but generates one,
     * and that id reaches the caller only inside the returned message's inner task command. All
     * eleven arguments are passed one-to-one into the CreateTaskMessage payload, with tagIds and
     * watcherIds going to the tags and watchers fields. Nothing is validated or defaulted here, so
     * a null name or list goes on as given.
     */
    public static AbstractCommandMessage buildCreateTaskCommand(String name, String notes, String containerId,
                                                                ContainerType cType, FocusEnum focus, String assigneeId,
                                                                String ownerId, long estimate, OffsetDateMessage dueDate,
                                                                List<String> tagIds, List<String> watcherIds) {
        // The id is produced here rather than passed in and is used as the inner command's taskId,
        // so a caller that needs it afterwards has to read it back from the returned message.
        final String uuid = UUIDUtil.generate();

        // Outer envelope: the category type names which inner command is attached.
        // getCommandContext() is called now, so the context reflects the moment this method runs.
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        // CREATE_TASK is paired with createTask, and the payload is built eagerly so it is
        // complete before the task command itself is built.
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(CREATE_TASK)
                .taskId(uuid)
                .createTask(new CreateTaskMessage.Builder()
                        .name(name)
                        .notes(notes)
                        .containerId(containerId)
                        .cType(cType)
                        .focus(focus)
                        .assigneeId(assigneeId)
                        .ownerId(ownerId)
                        .estimate(estimate)
                        .dueDate(dueDate)
                        .tags(tagIds)
                        .watchers(watcherIds)
                        .build());
        // Attaches the inner command and builds the envelope in one chain; both builders are
        // local, so no partly built message leaves the method.
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }


    /**
     * Area creation reuses the id already present in the given AreaEntityMessage instead of
     * generating one, so the caller decides the new area's id. A null area fails with a
     * NullPointerException when its first field is read.
     */
    public static AbstractCommandMessage buildCreateAreaCommand(AreaEntityMessage area) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(AREA_COMMAND)
                        .context(getCommandContext()
                        );
        // name, ownerId, description, coOwners and driveFolder come from the entity. zoneOffset is
        // read from DateTimeUtil instead, so it is the offset current when this runs, not any
        // value the entity holds.
        AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(CREATE_AREA)
                .areaId(area.areaId)
                .createArea(new CreateAreaMessage.Builder()
                        .name(area.name)
                        .ownerId(area.ownerId)
                        .description(area.description)
                        .coOwners(area.coOwners)
                        .zoneOffset(DateTimeUtil.getZoneOffset())
                        .driveFolder(area.driveFolder)
                        .build()
                );
        // Unlike the task builders, this attaches and builds in two statements; the result is the
        // same kind of envelope carrying one area command.
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }

    /**
     * Same shape as area creation: the project's own id is reused as projectId, and the payload
     * mirrors the entity's fields plus a freshly read zone offset. The areaId is forwarded from
     * the entity unchanged.
     */
    public static AbstractCommandMessage buildCreateProjectCommand(ProjectEntityMessage project) {

        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(PROJECT_COMMAND)
                        .context(getCommandContext()
                        );

        // shortName and fullName map to fields of the same names. As in the area builder, the zone
        // offset is not read from the entity even though every other field is.
        ProjectCommandMessage.Builder builder = new ProjectCommandMessage.Builder()
                .type(CREATE_PROJECT)
                .projectId(project.id)
                .createProject(new CreateProjectMessage.Builder()
                        .shortName(project.shortName)
                        .fullName(project.fullName)
                        .description(project.description)
                        .ownerId(project.ownerId)
                        .areaId(project.areaId)
                        .coOwners(project.coOwners)
                        .zoneOffset(DateTimeUtil.getZoneOffset())
                        .driveFolder(project.driveFolder)
                        .build()
                );
        abstractCommand.projectCommand(builder.build());
        return abstractCommand.build();
    }

    /**
     * Renames the task identified by id. The new name is sent as given; nothing here trims it or
     * rejects an empty or null value.
     */
    public static AbstractCommandMessage buildRenameTaskCommand(String id, String newName) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(RENAME_TASK)
                .taskId(id)
                .renameTask(new RenameTaskMessage.Builder()
                        .newName(newName)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Replaces the task's notes through a SET_NOTES command. A null newNotes is not turned into an
     * empty string here.
     */
    public static AbstractCommandMessage buildSetNotesCommand(String id, String newNotes) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(SET_NOTES)
                .taskId(id)
                .setNotes(new SetNotesMessage.Builder()
                        .notes(newNotes).build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * estimate is a primitive long, so it is always present in the payload. Zero and negative
     * values are included too, since nothing here checks the range.
     */
    public static AbstractCommandMessage buildSetEstimateCommand(String taskId, long estimate) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(ESTIMATE_TASK)
                .taskId(taskId)
                .estimateTask(new EstimateTaskMessage.Builder()
                        .estimate(estimate)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * The caller supplies the comment id, which is what buildRemoveCommentCommand later takes to
     * delete it. Argument order: commentId comes before taskId here but after it in
     * buildRemoveCommentCommand. Because both are Strings, a swapped call still compiles and
     * addresses the wrong entity.
     */
    public static AbstractCommandMessage buildAddCommentCommand(String commentId, String taskId, String body) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(ADD_COMMENT)
                .taskId(taskId)
                .addComment(new AddCommentMessage.Builder()
                        .commentId(commentId)
                        .body(body)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Deletes one comment of a task by the id given when it was added; the inner type is
     * DELETE_COMMENT even though the method name says remove.
     */
    public static AbstractCommandMessage buildRemoveCommentCommand(String taskId, String commentId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(DELETE_COMMENT)
                .taskId(taskId)
                .deleteComment(new DeleteCommentMessage.Builder()
                        .commentId(commentId)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * ASSIGN_DUE_DATE carries the whole OffsetDateMessage with no null guard, unlike the move
     * builders. Clearing a date goes through buildRemoveDueDateCommand instead.
     */
    public static AbstractCommandMessage buildSetDueDateCommand(String taskId, OffsetDateMessage offsetDateMessage) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(ASSIGN_DUE_DATE)
                .taskId(taskId)
                .assignDueDate(new AssignDueDateMessage.Builder()
                        .offsetDateMessage(offsetDateMessage)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Clearing a due date needs nothing beyond the task id, yet an empty RemoveDueDateMessage is
     * still attached. The complete, cancel, delete, reopen and restore builders, by contrast,
     * attach no payload at all.
     */
    public static AbstractCommandMessage buildRemoveDueDateCommand(String taskId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(REMOVE_DUE_DATE)
                .taskId(taskId)
                .removeDueDate(new RemoveDueDateMessage.Builder().build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Adds a watcher; the email argument goes into the payload's watcher field unchanged, with no
     * change of case or whitespace.
     */
    public static AbstractCommandMessage buildWatchTaskCommand(String taskId, String email) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(ADD_WATCHER)
                .taskId(taskId)
                .addWatcher(new AddWatcherMessage.Builder()
                        .watcher(email)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }


    /**
     * Mirror of buildWatchTaskCommand using REMOVE_WATCHER and removeWatcher. The watcher value is
     * passed through unchanged in the same way.
     */
    public static AbstractCommandMessage buildUnwatchTaskCommand(String taskId, String email) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(REMOVE_WATCHER)
                .taskId(taskId)
                .removeWatcher(new RemoveWatcherMessage.Builder()
                        .watcher(email)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Records a work entry: loggedTime and notes pass through, and the date field gets when. The
     * tag list is always a new empty ArrayList, so work logged through this method never carries
     * tags.
     */
    public static AbstractCommandMessage buildLogWorkCommand(String taskId,
                                                             long loggedTime, String notes, OffsetDateTimeMessage when) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(LOG_WORK)
                .taskId(taskId)
                .logWork(new LogWorkMessage.Builder()
                        .loggedTime(loggedTime)
                        .notes(notes)
                        .tagIds(new ArrayList<String>())
                        .date(when)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Forwards the FocusEnum value under the payload's newFocus field; the task's current focus is
     * not consulted.
     */
    public static AbstractCommandMessage buildChangeFocusCommand(String taskId, FocusEnum focus) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(CHANGE_TASK_FOCUS)
                .taskId(taskId)
                .changeTaskFocus(new ChangeTaskFocusMessage.Builder()
                        .newFocus(focus)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Assigns the task by putting assigneeEmail verbatim into the assignee field.
     * buildCreateTaskCommand fills a field named assigneeId instead, so the two entry points set
     * differently named fields.
     */
    public static AbstractCommandMessage buildSetAssigneeCommand(String taskId, String assigneeEmail) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(ASSIGN_TASK)
                .taskId(taskId)
                .assignTask(new AssignTaskMessage.Builder()
                        .assignee(assigneeEmail)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Status-change commands like this one carry only the task id and the COMPLETE_TASK type; no
     * payload builder is called.
     */
    public static AbstractCommandMessage buildCompleteTaskCommand(String taskId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(COMPLETE_TASK)
                .taskId(taskId);
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Same payload-free shape as completion; only the inner type, CANCEL_TASK, differs.
     */
    public static AbstractCommandMessage buildCancelTaskCommand(String taskId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(CANCEL_TASK)
                .taskId(taskId);
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * DELETE_TASK with no payload; it differs from buildRestoreTaskCommand only in the inner type.
     */
    public static AbstractCommandMessage buildDeleteTaskCommand(String taskId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(DELETE_TASK)
                .taskId(taskId);
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * REOPEN_TASK, again without payload. Nothing here checks the task's current state, so
     * reopening a task that is already open still produces a message.
     */
    public static AbstractCommandMessage buildReopenTaskCommand(String taskId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(REOPEN_TASK)
                .taskId(taskId);
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * RESTORE_TASK, payload-free like the other status commands; only the task id identifies what
     * is restored.
     */
    public static AbstractCommandMessage buildRestoreTaskCommand(String taskId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(RESTORE_TASK)
                .taskId(taskId);
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Moves the task into an area, setting the focus it gets there and, when given, a scheduled
     * date.
     */
    public static AbstractCommandMessage buildMoveTaskToAreaCommand(String taskId,
                                                                    String areaId,
                                                                    FocusEnum focus,
                                                                    OffsetDateMessage date) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        MoveToAreaMessage.Builder builder = new MoveToAreaMessage.Builder()
                .areaId(areaId)
                .focus(focus);
        // scheduledDate is set only for a non-null date. A null argument leaves the field at
        // whatever the MoveToAreaMessage builder starts with, rather than writing null explicitly.
        if (date != null) {
            builder.scheduledDate(date);
        }
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(MOVE_TO_AREA)
                .taskId(taskId)
                .moveToArea(builder.build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Project counterpart of buildMoveTaskToAreaCommand, with projectId in place of areaId and
     * MOVE_TO_PROJECT as the inner type.
     */
    public static AbstractCommandMessage buildMoveTaskToProjectCommand(String taskId,
                                                                       String projectId,
                                                                       FocusEnum focus,
                                                                       OffsetDateMessage date) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        MoveToProjectMessage.Builder builder = new MoveToProjectMessage.Builder()
                .projectId(projectId)
                .focus(focus);
        // Same null guard as the area move: without a date, the scheduledDate setter is never
        // called.
        if (date != null) {
            builder.scheduledDate(date);
        }
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(MOVE_TO_PROJECT)
                .taskId(taskId)
                .moveToProject(builder.build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * The START_WORK payload is made through the StartWorkMessage constructor rather than a
     * builder. date is passed even when null, unlike in the move commands.
     */
    public static AbstractCommandMessage buildStartWorkCommand(String taskId, OffsetDateMessage date) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(START_WORK)
                .taskId(taskId)
                .startWork(new StartWorkMessage(date));
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Shaped exactly like buildStartWorkCommand. A start and a stop for one task are two separate
     * messages, each with its own context from its own getCommandContext() call.
     */
    public static AbstractCommandMessage buildStopWorkCommand(String taskId, OffsetDateMessage date) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(STOP_WORK)
                .taskId(taskId)
                .stopWork(new StopWorkMessage(date));
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Contact commands pair CONTACT_COMMAND with contactCommand. The inner command's id is
     * currentUser, and contactId travels inside AddUserContactMessage. Swapping the two String
     * arguments still compiles but reverses which id is the command target.
     */
    public static AbstractCommandMessage buildAddUserContactCommand(String currentUser, String contactId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(AbstractCommandMessage.Type.CONTACT_COMMAND)
                        .context(getCommandContext()
                        );
        ContactCommandMessage.Builder contactCommand = new ContactCommandMessage.Builder()
                .id(currentUser)
                .type(ContactCommandMessage.Type.ADD_USER)
                .addUser(new AddUserContactMessage(contactId));
        return abstractCommand.contactCommand(contactCommand.build()).build();
    }

    /**
     * Reverse of buildAddUserContactCommand, using REMOVE_USER and removeUser, with the same roles
     * for the two arguments.
     */
    public static AbstractCommandMessage buildRemoveUserContactCommand(String currentUser, String contactId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(AbstractCommandMessage.Type.CONTACT_COMMAND)
                        .context(getCommandContext()
                        );
        ContactCommandMessage.Builder contactCommand = new ContactCommandMessage.Builder()
                .id(currentUser)
                .type(ContactCommandMessage.Type.REMOVE_USER)
                .removeUser(new RemoveUserContactMessage(contactId));
        return abstractCommand.contactCommand(contactCommand.build()).build();
    }

    /**
     * The work-record id goes through the RemoveWorkRecordMessage constructor, while the task id
     * goes on the inner command as in the other task builders.
     */
    public static AbstractCommandMessage buildRemoveWorkRecordCommand(String taskId, String workRecordId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder command = new TaskCommandMessage.Builder()
                .type(REMOVE_WORK_RECORD)
                .taskId(taskId)
                .removeWorkRecord(new RemoveWorkRecordMessage(workRecordId));
        return abstractCommand.taskCommand(command.build()).build();
    }

    /**
     * The only USER_COMMAND builder. No target id is set on the inner command, so userId appears
     * only inside UpdateExternalUserAccountMessage. That constructor takes the six Strings
     * positionally, in the same order as this method's parameters.
     */
    public static AbstractCommandMessage buildUpdateExternalUserAccountCommand(String userId,
                                                                               String domain,
                                                                               String givenName,
                                                                               String familyName,
                                                                               String googleUserId,
                                                                               String photoHref) {
        // Writes all six arguments to the debug log, space-separated, with the class's simple name
        // as tag; a null argument appears as the text null.
        Log.d(CommandBuilder.class.getSimpleName(), userId + " " + domain + " " + givenName + " " + familyName + " " + googleUserId + " " + photoHref);
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(USER_COMMAND)
                        .context(getCommandContext()
                        );
        UserCommandMessage.Builder command = new UserCommandMessage.Builder()
                .type(UPDATE_EXTERNAL_USER_ACCOUNT)
                .updateExternalUserAccount(new UpdateExternalUserAccountMessage(userId,
                        domain,
                        givenName,
                        familyName,
                        googleUserId,
                        photoHref)
                );
        return abstractCommand.userCommand(command.build()).build();
    }

    /**
     * taskId is the second parameter here, though it comes first in most other builders. All five
     * parameters are Strings, so a misordered call still compiles.
     */
    public static AbstractCommandMessage buildAddAttachmentCommand(String driveId,
                                                                   String taskId,
                                                                   String token ,
                                                                   String domain,
                                                                   String linkId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        // token and domain go into the payload unchanged next to driveId and linkId; this method
        // does not inspect or log them.
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(ADD_ATTACHMENT)
                .taskId(taskId)
                .addAttachment(new AddAttachmentMessage.Builder()
                        .driveId(driveId)
                        .token(token)
                        .domain(domain)
                        .linkId(linkId)
                        .build());

        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Adds a link whose type is always LinkTypeEnum.FILE, whatever the url points to. size is a
     * primitive long, and linkId, passed last, is the kind of id buildRemoveLinkCommand takes.
     */
    public static AbstractCommandMessage buildAddLinkCommand(String taskId,
                                                             String caption,
                                                             String url,
                                                             long size,
                                                             String linkId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        // Each value lands in its named field regardless of setter order, so only the method's own
        // parameter order, with four String parameters, needs care.
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(ADD_LINK)
                .taskId(taskId)
                .addLink(new AddLinkMessage.Builder()
                        .linkId(linkId)
                        .type(LinkTypeEnum.FILE)
                        .url(url)
                        .caption(caption)
                        .size(size)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }

    /**
     * Removes a link by the linkId chosen when it was added; only that id is sent, not its type,
     * url or caption.
     */
    public static AbstractCommandMessage buildRemoveLinkCommand(String taskId, String linkId) {
        AbstractCommandMessage.Builder abstractCommand =
                new AbstractCommandMessage.Builder()
                        .type(TASK_COMMAND)
                        .context(getCommandContext()
                        );
        TaskCommandMessage.Builder taskCommand = new TaskCommandMessage.Builder()
                .type(REMOVE_LINK)
                .taskId(taskId)
                .removeLink(new RemoveLinkMessage.Builder()
                        .linkId(linkId)
                        .build());
        return abstractCommand.taskCommand(taskCommand.build()).build();
    }
}
