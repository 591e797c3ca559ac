/*
 * Wire message for one portion of a task list: a repeated list of string ids in index plus a
 * required TaskMapMessage that holds the tasks themselves. The index list keeps an order, while
 * the map carries the task data; this code does not check that the two agree. The Builder
 * assembles both fields, and build() refuses a portion without tasks.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class TaskListPortionMessage extends Message {
    @ProtoField(tag = 1, label = Message.Label.REPEATED, type = Message.Datatype.STRING)
    public final List<String> index;
    @ProtoField(tag = 2, label = Message.Label.REQUIRED)
    public final TaskMapMessage tasks;
    public static final List<String> DEFAULT_INDEX = Collections.emptyList();

    public TaskListPortionMessage(List<String> index, TaskMapMessage tasks) {
        this.index = immutableCopyOf(index);
        this.tasks = tasks;
    }

    private TaskListPortionMessage(TaskListPortionMessage.Builder builder) {
        this(builder.index, builder.tasks);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskListPortionMessage)) return false;
        TaskListPortionMessage o2 = (TaskListPortionMessage) o;
        return equals(index, o2.index) && equals(tasks, o2.tasks);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Unlike the sibling messages, the repeated field is hashed first: an empty index
            // gives 1, and with null tasks the result is 1 * 37 + 0 = 37.
            result = index != null ? index.hashCode() : 1;
            result = result * 37 + (tasks != null ? tasks.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TaskListPortionMessage> {

        public List<String> index;
        public TaskMapMessage tasks;

        public Builder() {
        }

        public Builder(TaskListPortionMessage message) {
            super(message);
            if (message == null) return;
            this.index = TaskListPortionMessage.copyOf(message.index);
            // The TaskMapMessage is shared by reference, while the index list passes through
            // copyOf.
            this.tasks = message.tasks;
        }

        public Builder index(List<String> index) {
            this.index = checkForNulls(index);
            return this;
        }

        public Builder tasks(TaskMapMessage tasks) {
            this.tasks = tasks;
            return this;
        }

        @Override
        public TaskListPortionMessage build() {
            checkRequiredFields();
            return new TaskListPortionMessage(this);
        }
    }
}
