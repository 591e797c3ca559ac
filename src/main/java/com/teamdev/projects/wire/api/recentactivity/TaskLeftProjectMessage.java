/*
 * Immutable Wire message that holds one required string, projectId. Builder fills the field
 * through chained setters or by copying an existing message, and build checks it before the
 * private constructor runs. Equality and the cached hash compare projectId only.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TaskLeftProjectMessage extends Message {

    public static final String DEFAULT_PROJECTID = "";

    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String projectId;

    /**
     * No required check runs here; a null projectId is stored as is, and DEFAULT_PROJECTID is not
     * used in its place.
     */
    public TaskLeftProjectMessage(String projectId) {
        this.projectId = projectId;
    }

    private TaskLeftProjectMessage(Builder builder) {
        this(builder.projectId);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskLeftProjectMessage)) return false;
        return equals(projectId, ((TaskLeftProjectMessage) o).projectId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Cached after the first non-zero result in the inherited hashCode field; the cached value
        // can be reused because projectId is final and cannot change.
        return result != 0 ? result : (hashCode = projectId != null ? projectId.hashCode() : 0);
    }

    public static final class Builder extends Message.Builder<TaskLeftProjectMessage> {

        public String projectId;

        public Builder() {
        }

        public Builder(TaskLeftProjectMessage message) {
            super(message);
            if (message == null) return;
            this.projectId = message.projectId;
        }

        public Builder projectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        @Override
        public TaskLeftProjectMessage build() {
            checkRequiredFields();
            return new TaskLeftProjectMessage(this);
        }
    }
}
