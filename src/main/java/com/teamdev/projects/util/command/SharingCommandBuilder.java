/*
 * Builds outbound sharing commands that add or remove a participant or co-owner on an area or a
 * project. Every result is a two-level message: an AbstractCommandMessage typed AREA_COMMAND or
 * PROJECT_COMMAND, carrying a context from CommandContextBuilder, wraps an area or project
 * command. That inner command's type names the action, and its matching sub-message holds the
 * target user or group id. The Container overloads only choose between the area and project
 * overloads through isArea(), so callers holding either entity use one entry point. No state is
 * kept between calls, and nothing checks whether the target already has the role.
 */
package com.teamdev.projects.util.command;

import com.teamdev.projects.app.services.command.CommandContextBuilder;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;
import com.teamdev.projects.wire.api.commands.AreaAddCoOwnerMessage;
import com.teamdev.projects.wire.api.commands.AreaAddGroupParticipantMessage;
import com.teamdev.projects.wire.api.commands.AreaAddUserParticipantMessage;
import com.teamdev.projects.wire.api.commands.AreaCommandMessage;
import com.teamdev.projects.wire.api.commands.AreaRemoveCoOwnerMessage;
import com.teamdev.projects.wire.api.commands.AreaRemoveGroupParticipantMessage;
import com.teamdev.projects.wire.api.commands.AreaRemoveUserParticipantMessage;
import com.teamdev.projects.wire.api.commands.ProjectAddCoOwnerMessage;
import com.teamdev.projects.wire.api.commands.ProjectAddGroupParticipantMessage;
import com.teamdev.projects.wire.api.commands.ProjectAddUserParticipantMessage;
import com.teamdev.projects.wire.api.commands.ProjectCommandMessage;
import com.teamdev.projects.wire.api.commands.ProjectRemoveCoOwnerMessage;
import com.teamdev.projects.wire.api.commands.ProjectRemoveGroupParticipantMessage;
import com.teamdev.projects.wire.api.commands.ProjectRemoveUserParticipantMessage;

/**
 * All methods are static and stateless, so concurrent callers share nothing here except
 * CommandContextBuilder.
 */
public class SharingCommandBuilder {

    /**
     * Private so the class is reached only through its static factory methods.
     */
    private SharingCommandBuilder() {
    }

    /**
     * Dispatches on container.isArea(): true passes getArea() to the area overload, false passes
     * getProject() to the project overload. A null container fails with NullPointerException
     * before any message is built.
     */
    public static AbstractCommandMessage buildShareCommand(Container container, UserMessage user) {
        return container.isArea() ?
                buildShareCommand(container.getArea(), user) :
                buildShareCommand(container.getProject(), user);
    }

    /**
     * Same dispatch as the user variant, but the chosen overload adds a group participant keyed by
     * group.id.
     */
    public static AbstractCommandMessage buildShareCommand(Container container, GoogleGroupMessage group) {
        return container.isArea() ?
                buildShareCommand(container.getArea(), group) :
                buildShareCommand(container.getProject(), group);
    }

    /**
     * Produces an AREA_COMMAND whose inner type is ADD_USER_PARTICIPANT and whose
     * addUserParticipant field holds user.id. The inner type constant and the populated
     * sub-message are always set together, so a new action needs both changed in step. A null user
     * fails with NullPointerException when user.id is read.
     */
    public static AbstractCommandMessage buildShareCommand(AreaEntityMessage container, UserMessage user) {
        // The context is fetched on every call, so each command carries whatever
        // CommandContextBuilder returns at build time rather than a cached value.
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.AREA_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(AreaCommandMessage.Type.ADD_USER_PARTICIPANT)
                .areaId(container.areaId)
                .addUserParticipant(new AreaAddUserParticipantMessage(user.id));
        // The inner command is built first because the outer builder's areaCommand setter takes a
        // finished AreaCommandMessage, not its builder.
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }

    /**
     * Mirrors the user variant, but the inner type is ADD_GROUP_PARTICIPANT and the
     * addGroupParticipant field carries group.id.
     */
    public static AbstractCommandMessage buildShareCommand(AreaEntityMessage container, GoogleGroupMessage group) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.AREA_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(AreaCommandMessage.Type.ADD_GROUP_PARTICIPANT)
                .areaId(container.areaId)
                .addGroupParticipant(new AreaAddGroupParticipantMessage(group.id));
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }

    /**
     * Project commands read the entity key from container.id, while area commands read
     * container.areaId; the two entity messages name their key differently.
     */
    public static AbstractCommandMessage buildShareCommand(ProjectEntityMessage container, UserMessage user) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.PROJECT_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        // The inner type ADD_USER_PARTICIPANT is paired with the addUserParticipant field, just as
        // in the area form but with project message classes.
        final ProjectCommandMessage.Builder projectCommand = new ProjectCommandMessage.Builder()
                .type(ProjectCommandMessage.Type.ADD_USER_PARTICIPANT)
                .projectId(container.id)
                .addUserParticipant(new ProjectAddUserParticipantMessage(user.id));
        // The wrapper uses projectCommand here, matching the PROJECT_COMMAND outer type set above.
        abstractCommand.projectCommand(projectCommand.build());
        return abstractCommand.build();
    }

    /**
     * Mirrors the project user variant, with ADD_GROUP_PARTICIPANT and group.id as the participant
     * id.
     */
    public static AbstractCommandMessage buildShareCommand(ProjectEntityMessage container, GoogleGroupMessage group) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.PROJECT_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final ProjectCommandMessage.Builder projectCommand = new ProjectCommandMessage.Builder()
                .type(ProjectCommandMessage.Type.ADD_GROUP_PARTICIPANT)
                .projectId(container.id)
                .addGroupParticipant(new ProjectAddGroupParticipantMessage(group.id));
        abstractCommand.projectCommand(projectCommand.build());
        return abstractCommand.build();
    }

    /**
     * Dispatches on isArea() like the share overloads, but to the removal builders; nothing checks
     * that the user is currently a participant.
     */
    public static AbstractCommandMessage buildRemoveSharingCommand(Container container, UserMessage user) {
        return container.isArea() ?
                buildRemoveSharingCommand(container.getArea(), user) :
                buildRemoveSharingCommand(container.getProject(), user);
    }

    /**
     * Group form of the removal dispatch, routing to the area or project overload that removes by
     * group.id.
     */
    public static AbstractCommandMessage buildRemoveSharingCommand(Container container, GoogleGroupMessage group) {
        return container.isArea() ?
                buildRemoveSharingCommand(container.getArea(), group) :
                buildRemoveSharingCommand(container.getProject(), group);
    }

    /**
     * Produces an AREA_COMMAND with inner type REMOVE_USER_PARTICIPANT and the
     * removeUserParticipant field set to user.id.
     */
    public static AbstractCommandMessage buildRemoveSharingCommand(AreaEntityMessage container, UserMessage user) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.AREA_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(AreaCommandMessage.Type.REMOVE_USER_PARTICIPANT)
                .areaId(container.areaId)
                .removeUserParticipant(new AreaRemoveUserParticipantMessage(user.id));
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }

    /**
     * Project counterpart of the area user removal: PROJECT_COMMAND wrapping
     * REMOVE_USER_PARTICIPANT keyed by container.id and user.id.
     */
    public static AbstractCommandMessage buildRemoveSharingCommand(ProjectEntityMessage container, UserMessage user) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.PROJECT_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final ProjectCommandMessage.Builder projectCommand = new ProjectCommandMessage.Builder()
                .type(ProjectCommandMessage.Type.REMOVE_USER_PARTICIPANT)
                .projectId(container.id)
                .removeUserParticipant(new ProjectRemoveUserParticipantMessage(user.id));
        abstractCommand.projectCommand(projectCommand.build());
        return abstractCommand.build();
    }

    /**
     * Produces an AREA_COMMAND with inner type REMOVE_GROUP_PARTICIPANT, removing the group
     * identified by group.id from the area.
     */
    public static AbstractCommandMessage buildRemoveSharingCommand(AreaEntityMessage container, GoogleGroupMessage group) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.AREA_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(AreaCommandMessage.Type.REMOVE_GROUP_PARTICIPANT)
                .areaId(container.areaId)
                .removeGroupParticipant(new AreaRemoveGroupParticipantMessage(group.id));
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }

    /**
     * Project counterpart of the area group removal, pairing REMOVE_GROUP_PARTICIPANT with the
     * removeGroupParticipant field.
     */
    public static AbstractCommandMessage buildRemoveSharingCommand(ProjectEntityMessage container, GoogleGroupMessage group) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.PROJECT_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final ProjectCommandMessage.Builder projectCommand = new ProjectCommandMessage.Builder()
                .type(ProjectCommandMessage.Type.REMOVE_GROUP_PARTICIPANT)
                .projectId(container.id)
                .removeGroupParticipant(new ProjectRemoveGroupParticipantMessage(group.id));
        abstractCommand.projectCommand(projectCommand.build());
        return abstractCommand.build();
    }

    /**
     * Co-owner commands exist only for users; there are no group overloads for co-ownership. The
     * dispatch on isArea() works the same way as for sharing.
     */
    public static AbstractCommandMessage buildAddCoOwnerCommand(Container container, UserMessage user) {
        return container.isArea() ?
                buildAddCoOwnerCommand(container.getArea(), user) :
                buildAddCoOwnerCommand(container.getProject(), user);
    }

    /**
     * Produces an AREA_COMMAND with inner type ADD_CO_OWNER and the addCoOwner field holding
     * user.id.
     */
    public static AbstractCommandMessage buildAddCoOwnerCommand(AreaEntityMessage container, UserMessage user) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.AREA_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(AreaCommandMessage.Type.ADD_CO_OWNER)
                .areaId(container.areaId)
                .addCoOwner(new AreaAddCoOwnerMessage(user.id));
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }

    /**
     * Project form of adding a co-owner: PROJECT_COMMAND wrapping ADD_CO_OWNER keyed by
     * container.id.
     */
    public static AbstractCommandMessage buildAddCoOwnerCommand(ProjectEntityMessage container, UserMessage user) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.PROJECT_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final ProjectCommandMessage.Builder projectCommand = new ProjectCommandMessage.Builder()
                .type(ProjectCommandMessage.Type.ADD_CO_OWNER)
                .projectId(container.id)
                .addCoOwner(new ProjectAddCoOwnerMessage(user.id));
        abstractCommand.projectCommand(projectCommand.build());
        return abstractCommand.build();
    }

    /**
     * Routes co-owner removal to the area or project overload by isArea(), as the other Container
     * entry points do.
     */
    public static AbstractCommandMessage buildRemoveCoOwnerCommand(Container container, UserMessage user) {
        return container.isArea() ?
                buildRemoveCoOwnerCommand(container.getArea(), user) :
                buildRemoveCoOwnerCommand(container.getProject(), user);
    }

    /**
     * Produces an AREA_COMMAND with inner type REMOVE_CO_OWNER and the removeCoOwner field holding
     * user.id.
     */
    public static AbstractCommandMessage buildRemoveCoOwnerCommand(AreaEntityMessage container, UserMessage user) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.AREA_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(AreaCommandMessage.Type.REMOVE_CO_OWNER)
                .areaId(container.areaId)
                .removeCoOwner(new AreaRemoveCoOwnerMessage(user.id));
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }

    /**
     * Project form of removing a co-owner, pairing REMOVE_CO_OWNER with the removeCoOwner field.
     */
    public static AbstractCommandMessage buildRemoveCoOwnerCommand(ProjectEntityMessage container, UserMessage user) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.PROJECT_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final ProjectCommandMessage.Builder projectCommand = new ProjectCommandMessage.Builder()
                .type(ProjectCommandMessage.Type.REMOVE_CO_OWNER)
                .projectId(container.id)
                .removeCoOwner(new ProjectRemoveCoOwnerMessage(user.id));
        // Attaching the built project command completes the two-level message returned to the
        // caller.
        abstractCommand.projectCommand(projectCommand.build());
        return abstractCommand.build();
    }

    private static AbstractCommandMessage buildAreaCommand(AreaEntityMessage container,
                                                           UserMessage user,
                                                           AreaCommandMessage.Type type) {
        final AbstractCommandMessage.Builder abstractCommand = new AbstractCommandMessage.Builder()
                .type(AbstractCommandMessage.Type.AREA_COMMAND)
                .context(CommandContextBuilder.getCommandContext());
        final AreaCommandMessage.Builder areaCommand = new AreaCommandMessage.Builder()
                .type(type)
                .areaId(container.areaId)
                .addUserParticipant(new AreaAddUserParticipantMessage(user.id));
        abstractCommand.areaCommand(areaCommand.build());
        return abstractCommand.build();
    }
}
