/*
 * Wire protobuf envelope for one command: a Type tag, a required CommandContextMessage and five
 * optional slots, one for each command kind (area, project, task, contact, user). Callers fill a
 * Builder, and its build() checks that type and context are set. The values then go through the
 * private constructor into the public one, followed by setBuilder. Nothing in this class ties type
 * to the slot that is filled, so a reader must pick the slot matching type and may find it null.
 * equals and hashCode cover all seven fields.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class AbstractCommandMessage extends Message {

    /**
     * Proto default for type, whose wire value is 1; the constructors do not substitute it, so
     * type stays null unless set, and build() rejects that.
     */
    public static final Type DEFAULT_TYPE = Type.AREA_COMMAND;
    @ProtoField(tag = 1, type = Datatype.ENUM, label = Label.REQUIRED)
    public final Type type;
    /**
     * No Datatype is given, so the annotation's default, a nested message, applies; REQUIRED makes
     * build() reject a null context.
     */
    @ProtoField(tag = 2, label = Label.REQUIRED)
    public final CommandContextMessage context;
    /**
     * Tags 3 to 7 are optional payloads in the same order as the Type constants (AREA_COMMAND to
     * areaCommand at tag 3 through USER_COMMAND to userCommand at tag 7); any of them may be null.
     */
    @ProtoField(tag = 3)
    public final AreaCommandMessage areaCommand;
    @ProtoField(tag = 4)
    public final ProjectCommandMessage projectCommand;
    @ProtoField(tag = 5)
    public final TaskCommandMessage taskCommand;
    @ProtoField(tag = 6)
    public final ContactCommandMessage contactCommand;
    @ProtoField(tag = 7)
    public final UserCommandMessage userCommand;

    public AbstractCommandMessage(Type type,
                                  CommandContextMessage context, AreaCommandMessage areaCommand,
                                  ProjectCommandMessage projectCommand, TaskCommandMessage taskCommand,
                                  ContactCommandMessage contactCommand, UserCommandMessage userCommand) {
        this.type = type;
        this.context = context;
        this.areaCommand = areaCommand;
        this.projectCommand = projectCommand;
        this.taskCommand = taskCommand;
        this.contactCommand = contactCommand;
        this.userCommand = userCommand;
    }

    private AbstractCommandMessage(Builder builder) {
        this(builder.type, builder.context,
                builder.areaCommand, builder.projectCommand,
                builder.taskCommand, builder.contactCommand,
                builder.userCommand);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        // The class is final, so instanceof admits only this exact type and equality stays
        // symmetric.
        if (!(other instanceof AbstractCommandMessage))
            return false;
        AbstractCommandMessage that = (AbstractCommandMessage) other;
        return equals(type, that.type) &&
                equals(context, that.context) &&
                equals(areaCommand, that.areaCommand) &&
                equals(projectCommand, that.projectCommand) &&
                equals(taskCommand, that.taskCommand) &&
                equals(contactCommand, that.contactCommand) &&
                equals(userCommand, that.userCommand);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // With all seven fields null the result is 0, so nothing is cached and the sum is rebuilt
        // on the next call; with only userCommand set the result is just its hash, since every
        // earlier term is 0 multiplied by powers of 37.
        if (result == 0)
            result = (((((((type != null ?
                    type.hashCode() : 0)
                    * 37 + (
                    context != null ?
                            context.hashCode() : 0))
                    * 37 + (areaCommand != null ?
                    areaCommand.hashCode() : 0))
                    * 37 + (projectCommand != null ?
                    projectCommand.hashCode() : 0))
                    * 37 + (taskCommand != null ?
                    taskCommand.hashCode() : 0))
                    * 37 + (contactCommand != null ?
                    contactCommand.hashCode() : 0))
                    * 37 + (userCommand != null ? userCommand.hashCode() : 0));
        return hashCode = result;
    }

    /**
     * Command kinds with wire numbers 1 to 5; getValue supplies the number Wire writes, not
     * ordinal(), which would run from 0 to 4.
     */
    public enum Type implements ProtoEnum {
        AREA_COMMAND(1),
        PROJECT_COMMAND(2),
        TASK_COMMAND(3),
        CONTACT_COMMAND(4),
        USER_COMMAND(5);
        private final int value;

        private Type(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    public static final class Builder extends Message.Builder<AbstractCommandMessage> {

        public Type type;
        public CommandContextMessage context;
        public AreaCommandMessage areaCommand;
        public ProjectCommandMessage projectCommand;
        public TaskCommandMessage taskCommand;
        public ContactCommandMessage contactCommand;
        public UserCommandMessage userCommand;

        public Builder() {
        }
        /**
         * Copies every slot from message as it stands, even a slot that does not match its type; a
         * null message leaves an empty builder.
         */
        public Builder(AbstractCommandMessage message) {
            super(message);
            if (message == null)
                return;
            this.type = message.type;
            this.context = message.context;
            this.areaCommand = message.areaCommand;
            this.projectCommand = message.projectCommand;
            this.taskCommand = message.taskCommand;
            this.contactCommand = message.contactCommand;
            this.userCommand = message.userCommand;
        }
        public Builder type(Type type) {
            this.type = type;
            return this;
        }
        public Builder context(CommandContextMessage context) {
            this.context = context;
            return this;
        }
        public Builder areaCommand(AreaCommandMessage areaCommand) {
            this.areaCommand = areaCommand;
            return this;
        }
        public Builder projectCommand(ProjectCommandMessage projectCommand) {
            this.projectCommand = projectCommand;
            return this;
        }
        public Builder taskCommand(TaskCommandMessage taskCommand) {
            this.taskCommand = taskCommand;
            return this;
        }
        public Builder contactCommand(ContactCommandMessage contactCommand) {
            this.contactCommand = contactCommand;
            return this;
        }
        public Builder userCommand(UserCommandMessage userCommand) {
            this.userCommand = userCommand;
            return this;
        }
        @Override
        public AbstractCommandMessage build() {
            // Rejects the build while type or context is null; the five command slots are optional
            // and are not checked against type.
            checkRequiredFields();
            return new AbstractCommandMessage(this);
        }
    }
}
