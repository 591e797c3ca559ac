/*
 * Immutable Wire message that holds a task's old and new name as two required strings. Builder
 * collects them through chained setters or from an existing message, and build checks that both
 * are set before the private constructor copies them. equals and the cached hashCode use both
 * names.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaskNameChangedMessage extends Message {

    public static final String DEFAULT_NEWNAME = "";
    public static final String DEFAULT_OLDNAME = "";
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String oldName;
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String newName;

    /**
     * Accepts null for either name, since only build runs the required check.
     */
    public TaskNameChangedMessage(String oldName, String newName) {
        this.oldName = oldName;
        this.newName = newName;
    }

    private TaskNameChangedMessage(Builder builder) {
        this(builder.oldName, builder.newName);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskNameChangedMessage)) return false;
        TaskNameChangedMessage other = (TaskNameChangedMessage) o;
        return equals(oldName, other.oldName)
                && equals(newName, other.newName);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = oldName != null ? oldName.hashCode() : 0;
            // Combines the hashes as old*37 + new; with hashes 2 and 3 the result is 2*37+3 = 77.
            // A final value of 0 is not cached and is recomputed on each call.
            result = result * 37 + (newName != null ? newName.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskNameChangedMessage> {

        public String oldName;
        public String newName;

        public Builder() {
        }

        public Builder(TaskNameChangedMessage message) {
            super(message);
            // A null source leaves both names null.
            if (message == null) return;
            this.oldName = message.oldName;
            this.newName = message.newName;
        }

        public Builder oldName(String oldName) {
            this.oldName = oldName;
            return this;
        }

        public Builder newName(String newName) {
            this.newName = newName;
            return this;
        }

        @Override
        public TaskNameChangedMessage build() {
            checkRequiredFields();
            return new TaskNameChangedMessage(this);
        }
    }
}
