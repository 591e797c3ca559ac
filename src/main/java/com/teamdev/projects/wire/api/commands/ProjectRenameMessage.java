/*
 * Wire message with one required string field, fullName, at tag 1. A Builder collects the value,
 * and its build() rejects a missing fullName before calling the private constructor. The public
 * constructor takes the value unchecked. equals and hashCode compare and hash fullName only.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ProjectRenameMessage extends Message {

    /**
     * Declared default for fullName. A null passed to a constructor is kept as null, not replaced
     * by this value.
     */
    public static final String DEFAULT_FULLNAME = "";

    @ProtoField(
            tag = 1,
            type = Message.Datatype.STRING,
            label = Message.Label.REQUIRED
    )
    public final String fullName;

    public ProjectRenameMessage(String fullName) {
        this.fullName = fullName;
    }

    private ProjectRenameMessage(@SuppressWarnings("ReuseOfLocalVariable") Builder builder) {
        this(builder.fullName);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProjectRenameMessage)) return false;
        // Null-safe comparison through the base-class helper, so any other fields are ignored.
        return equals(fullName, ((ProjectRenameMessage) o).fullName);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Computed once and cached. A null fullName hashes to 0, which looks uncached and is
            // therefore recomputed every call.
            result = fullName != null ? fullName.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ProjectRenameMessage> {

        public String fullName;

        public Builder() {
        }

        public Builder(ProjectRenameMessage message) {
            super(message);
            // Seeds the builder from an existing message so that only the fields being changed
            // need setting.
            if (message != null) this.fullName = message.fullName;
        }

        public Builder fullName(String fullName) {
            this.fullName = fullName;
            return this;
        }

        @Override
        public ProjectRenameMessage build() {
            // Fails when fullName was never set, matching the REQUIRED label.
            checkRequiredFields();
            return new ProjectRenameMessage(this);
        }
    }
}
