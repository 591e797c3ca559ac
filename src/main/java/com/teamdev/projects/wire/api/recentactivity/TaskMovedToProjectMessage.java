/*
 * Immutable Wire message that records a move between projects, with required old and new project
 * ids, required old and new FocusEnum values, and an optional OffsetDateMessage scheduled date.
 * Values reach the final fields either directly through the public constructor or through Builder,
 * whose build checks the four required fields first. equals compares all five null-safely, and
 * hashCode combines them once and caches the result in the inherited field.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;

public final class TaskMovedToProjectMessage extends Message {

    public static final String DEFAULT_NEWPROJECT = "";
    public static final String DEFAULT_OLDPROJECT = "";
    public static final FocusEnum DEFAULT_OLDFOCUS = FocusEnum.INBOX;
    public static final FocusEnum DEFAULT_NEWFOCUS = FocusEnum.INBOX;

    /**
     * Field numbers run from 2 to 6 in declaration order; they fix the wire layout, so changing
     * them breaks compatibility with encoded data.
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String oldProject;
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String newProject;
    /**
     * Optional field: it may be null after build, and equals treats two null dates as equal.
     */
    @ProtoField(tag = 4)
    public final OffsetDateMessage scheduledDate;
    @ProtoField(tag = 5, type = Datatype.ENUM, label = Label.REQUIRED)
    public final FocusEnum oldFocus;
    @ProtoField(tag = 6, type = Datatype.ENUM, label = Label.REQUIRED)
    public final FocusEnum newFocus;

    public TaskMovedToProjectMessage(String oldProject, String newProject, OffsetDateMessage scheduledDate, FocusEnum oldFocus, FocusEnum newFocus) {
        this.oldProject = oldProject;
        this.newProject = newProject;
        this.scheduledDate = scheduledDate;
        this.oldFocus = oldFocus;
        this.newFocus = newFocus;
    }

    private TaskMovedToProjectMessage(Builder builder) {
        this(builder.oldProject, builder.newProject, builder.scheduledDate, builder.oldFocus, builder.newFocus);
        // Copies the builder's base state, such as unknown fields, after the five values are set.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskMovedToProjectMessage)) return false;
        TaskMovedToProjectMessage other = (TaskMovedToProjectMessage) o;
        return equals(oldProject, other.oldProject)
                && equals(newProject, other.newProject)
                && equals(scheduledDate, other.scheduledDate)
                && equals(oldFocus, other.oldFocus)
                && equals(newFocus, other.newFocus);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = oldProject != null ? oldProject.hashCode() : 0;
            result = result * 37 + (newProject != null ? newProject.hashCode() : 0);
            // The fold is (((p1*37+p2)*37+d)*37+f1)*37+f2, so order matters: two messages with the
            // old and new projects swapped usually hash differently, and a null scheduledDate
            // contributes 0.
            result = result * 37 + (scheduledDate != null ? scheduledDate.hashCode() : 0);
            result = result * 37 + (oldFocus != null ? oldFocus.hashCode() : 0);
            result = result * 37 + (newFocus != null ? newFocus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskMovedToProjectMessage> {

        public String oldProject;
        public String newProject;
        public OffsetDateMessage scheduledDate;
        public FocusEnum oldFocus;
        public FocusEnum newFocus;

        public Builder() {
        }

        public Builder(TaskMovedToProjectMessage message) {
            super(message);
            // With a null source all five fields stay null and must be set before build succeeds.
            if (message == null) return;
            this.oldProject = message.oldProject;
            this.newProject = message.newProject;
            this.scheduledDate = message.scheduledDate;
            this.oldFocus = message.oldFocus;
            this.newFocus = message.newFocus;
        }

        public Builder oldProject(String oldProject) {
            this.oldProject = oldProject;
            return this;
        }

        public Builder newProject(String newProject) {
            this.newProject = newProject;
            return this;
        }

        public Builder scheduledDate(OffsetDateMessage scheduledDate) {
            this.scheduledDate = scheduledDate;
            return this;
        }

        public Builder oldFocus(FocusEnum oldFocus) {
            this.oldFocus = oldFocus;
            return this;
        }

        public Builder newFocus(FocusEnum newFocus) {
            this.newFocus = newFocus;
            return this;
        }

        @Override
        public TaskMovedToProjectMessage build() {
            // Fails when oldProject, newProject, oldFocus or newFocus is null; a null
            // scheduledDate passes.
            checkRequiredFields();
            return new TaskMovedToProjectMessage(this);
        }
    }
}
