/*
 * Immutable Wire message that carries a task's old and new notes as two required strings. The
 * private constructor takes the values and the base state from Builder after build has checked
 * that both notes are set; the public constructor skips that check. Equality compares both
 * strings, and the hash is computed once and cached.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaskNotesChangedMessage extends Message {

    public static final String DEFAULT_NEWNOTES = "";
    public static final String DEFAULT_OLDNOTES = "";
    /**
     * Tags 1 and 2 set the field order in the encoded message; the DEFAULT_ constants above are
     * not applied by the constructors or the builder.
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String oldNotes;
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String newNotes;

    public TaskNotesChangedMessage(String oldNotes, String newNotes) {
        this.oldNotes = oldNotes;
        this.newNotes = newNotes;
    }

    private TaskNotesChangedMessage(Builder builder) {
        this(builder.oldNotes, builder.newNotes);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskNotesChangedMessage)) return false;
        TaskNotesChangedMessage other = (TaskNotesChangedMessage) o;
        return equals(oldNotes, other.oldNotes)
                && equals(newNotes, other.newNotes);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = oldNotes != null ? oldNotes.hashCode() : 0;
            // For note hashes 10 and 4 this gives 10*37+4 = 374; for large hashes the int
            // arithmetic wraps around silently.
            result = result * 37 + (newNotes != null ? newNotes.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskNotesChangedMessage> {

        public String oldNotes;
        public String newNotes;

        public Builder() {
        }

        public Builder(TaskNotesChangedMessage message) {
            super(message);
            if (message == null) return;
            this.oldNotes = message.oldNotes;
            this.newNotes = message.newNotes;
        }

        public Builder oldNotes(String oldNotes) {
            this.oldNotes = oldNotes;
            return this;
        }

        public Builder newNotes(String newNotes) {
            this.newNotes = newNotes;
            return this;
        }

        @Override
        public TaskNotesChangedMessage build() {
            // Fails if oldNotes or newNotes is still null.
            checkRequiredFields();
            return new TaskNotesChangedMessage(this);
        }
    }
}
