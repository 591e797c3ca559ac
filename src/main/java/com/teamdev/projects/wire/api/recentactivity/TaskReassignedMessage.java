/*
 * Immutable Wire protobuf message recording a task's old and new assignee as two required strings.
 * A Builder collects the values and build() checks that both are present. The private constructor
 * then copies them and registers the builder through setBuilder.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TaskReassignedMessage extends Message {

	public static final String DEFAULT_NEWASSIGNEE = "";
	public static final String DEFAULT_OLDASSIGNEE = "";

	@ProtoField(tag = 1, type = STRING, label = REQUIRED)
	public final String oldAssignee;
	@ProtoField(tag = 2, type = STRING, label = REQUIRED)
	public final String newAssignee;

	private TaskReassignedMessage(Builder builder) {
		// The delegation to the public constructor has to come first, so setBuilder runs only
		// after both fields are assigned.
		this(builder.oldAssignee, builder.newAssignee);
		setBuilder(builder);
	}

	public TaskReassignedMessage(String oldAssignee, String newAssignee) {
		this.oldAssignee = oldAssignee;
		this.newAssignee = newAssignee;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof TaskReassignedMessage)) return false;
		TaskReassignedMessage o = (TaskReassignedMessage) other;
		// Order matters: a message with the two assignees swapped is not equal, and its hash
		// differs because the first value is multiplied by 37.
		return equals(oldAssignee, o.oldAssignee)
				&& equals(newAssignee, o.newAssignee);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = oldAssignee != null ? oldAssignee.hashCode() : 0;
			result = result * 37 + (newAssignee != null ? newAssignee.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<TaskReassignedMessage> {

		public String oldAssignee;
		public String newAssignee;

		public Builder() {
		}

		public Builder(TaskReassignedMessage message) {
			super(message);
			// A null source leaves both fields unset, so build() would then fail the required
			// check.
			if (message == null) return;
			this.oldAssignee = message.oldAssignee;
			this.newAssignee = message.newAssignee;
		}

		public Builder oldAssignee(String oldAssignee) {
			this.oldAssignee = oldAssignee;
			return this;
		}

		public Builder newAssignee(String newAssignee) {
			this.newAssignee = newAssignee;
			return this;
		}

		@Override
		public TaskReassignedMessage build() {
			checkRequiredFields();
			return new TaskReassignedMessage(this);
		}
	}

}
