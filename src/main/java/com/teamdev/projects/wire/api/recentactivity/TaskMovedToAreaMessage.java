/*
 * Immutable Wire message that records a move between two areas: required old and new area strings,
 * required old and new FocusEnum values, and an optional OffsetDateMessage scheduled date. Builder
 * gathers the five values, and build checks that the four required ones are set before handing all
 * five to the private constructor. equals compares every field null-safely, and hashCode folds all
 * five into one number once and caches it.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;

public final class TaskMovedToAreaMessage extends Message {

    public static final String DEFAULT_NEWAREA = "";
    public static final String DEFAULT_OLDAREA = "";
    public static final FocusEnum DEFAULT_OLDFOCUS = FocusEnum.INBOX;
    public static final FocusEnum DEFAULT_NEWFOCUS = FocusEnum.INBOX;

    /**
     * Field numbers 2 to 6 define the encoded layout; renumbering any of them breaks decoding of
     * data written earlier.
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String oldArea;
    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String newArea;
    /**
     * Having no label makes this field optional, so it may be null in a built message and the
     * required check skips it.
     */
    @ProtoField(tag = 4)
    public final OffsetDateMessage scheduledDate;
    @ProtoField(tag = 5, type = Datatype.ENUM, label = Label.REQUIRED)
    public final FocusEnum oldFocus;
    @ProtoField(tag = 6, type = Datatype.ENUM, label = Label.REQUIRED)
    public final FocusEnum newFocus;

    /**
     * Stores all five values unchecked, so required fields may be null when a message is
     * constructed this way.
     */
    public TaskMovedToAreaMessage(String oldArea, String newArea, OffsetDateMessage scheduledDate, FocusEnum oldFocus, FocusEnum newFocus) {
        this.oldArea = oldArea;
        this.newArea = newArea;
        this.scheduledDate = scheduledDate;
        this.oldFocus = oldFocus;
        this.newFocus = newFocus;
    }

    private TaskMovedToAreaMessage(Builder builder) {
        this(builder.oldArea, builder.newArea, builder.scheduledDate, builder.oldFocus, builder.newFocus);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskMovedToAreaMessage)) return false;
        TaskMovedToAreaMessage other = (TaskMovedToAreaMessage) o;
        return equals(oldArea, other.oldArea)
                && equals(newArea, other.newArea)
                && equals(scheduledDate, other.scheduledDate)
                && equals(oldFocus, other.oldFocus)
                && equals(newFocus, other.newFocus);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = oldArea != null ? oldArea.hashCode() : 0;
            // Each step multiplies the running value by 37 and adds the next field's hash in
            // declaration order. With hashes 1, 2, 0, 3 and 4 the result is
            // (((1*37+2)*37+0)*37+3)*37+4 = 1975582. Larger values wrap around in int arithmetic.
            result = result * 37 + (newArea != null ? newArea.hashCode() : 0);
            result = result * 37 + (scheduledDate != null ? scheduledDate.hashCode() : 0);
            result = result * 37 + (oldFocus != null ? oldFocus.hashCode() : 0);
            result = result * 37 + (newFocus != null ? newFocus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskMovedToAreaMessage> {

        public String oldArea;
        public String newArea;
        public OffsetDateMessage scheduledDate;
        public FocusEnum oldFocus;
        public FocusEnum newFocus;

        public Builder() {
        }

        public Builder(TaskMovedToAreaMessage message) {
            super(message);
            // A null source leaves every field null, and build then fails until the four required
            // fields are set.
            if (message == null) return;
            this.oldArea = message.oldArea;
            this.newArea = message.newArea;
            this.scheduledDate = message.scheduledDate;
            this.oldFocus = message.oldFocus;
            this.newFocus = message.newFocus;
        }

        public Builder oldArea(String oldArea) {
            this.oldArea = oldArea;
            return this;
        }

        public Builder newArea(String newArea) {
            this.newArea = newArea;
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
        public TaskMovedToAreaMessage build() {
            // Fails if oldArea, newArea, oldFocus or newFocus is null; scheduledDate may stay
            // null.
            checkRequiredFields();
            return new TaskMovedToAreaMessage(this);
        }
    }
}
