/*
 * Immutable Wire message that records two FocusEnum values, the old and the new focus, both
 * required. Builder collects them, build checks that both are set, and the private constructor
 * copies them and the builder's base state into final fields. equals compares both fields
 * null-safely, and hashCode combines them once and caches the result.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.FocusEnum;

public final class TaskFocusChangedMessage extends Message {

    public static final FocusEnum DEFAULT_OLDFOCUS = FocusEnum.INBOX;
    public static final FocusEnum DEFAULT_NEWFOCUS = FocusEnum.INBOX;
    /**
     * Tags 1 and 2 fix each field's position in the encoded form, so changing them breaks reading
     * data encoded earlier.
     */
    @ProtoField(tag = 1, type = Datatype.ENUM, label = Label.REQUIRED)
    public final FocusEnum oldFocus;
    @ProtoField(tag = 2, type = Datatype.ENUM, label = Label.REQUIRED)
    public final FocusEnum newFocus;

    public TaskFocusChangedMessage(FocusEnum oldFocus, FocusEnum newFocus) {
        this.oldFocus = oldFocus;
        this.newFocus = newFocus;
    }

    private TaskFocusChangedMessage(Builder builder) {
        this(builder.oldFocus, builder.newFocus);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskFocusChangedMessage)) return false;
        TaskFocusChangedMessage other = (TaskFocusChangedMessage) o;
        return equals(oldFocus, other.oldFocus)
                && equals(newFocus, other.newFocus);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = oldFocus != null ? oldFocus.hashCode() : 0;
            // Combines the two hashes as old*37 + new; for example, hashes 5 and 7 give 5*37+7 =
            // 192, while swapping the fields gives 7*37+5 = 264.
            result = result * 37 + (newFocus != null ? newFocus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskFocusChangedMessage> {

        public FocusEnum oldFocus;
        public FocusEnum newFocus;

        public Builder() {
        }

        public Builder(TaskFocusChangedMessage message) {
            super(message);
            // A null source leaves both fields null, so build fails its required check until both
            // are set.
            if (message == null) return;
            this.oldFocus = message.oldFocus;
            this.newFocus = message.newFocus;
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
        public TaskFocusChangedMessage build() {
            checkRequiredFields();
            return new TaskFocusChangedMessage(this);
        }
    }
}
