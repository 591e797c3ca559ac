/*
 * Immutable Wire protobuf message holding a list of tag strings in one repeated field. The setter
 * screens the list with checkForNulls, build() goes straight to the private constructor, and the
 * constructor stores an immutable copy.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

public final class TaskUntaggedMessage extends Message {

	public static final List<String> DEFAULT_TAGS = Collections.emptyList();

	@ProtoField(tag = 1, type = STRING, label = REPEATED)
	public final List<String> tags;

	private TaskUntaggedMessage(Builder builder) {
		this(builder.tags);
		setBuilder(builder);
	}

	public TaskUntaggedMessage(List<String> tags) {
		this.tags = immutableCopyOf(tags);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof TaskUntaggedMessage)) return false;
		return equals(tags, ((TaskUntaggedMessage) other).tags);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Null tags hash to 1, matching an empty list, so a message with no tags set and one
			// given an empty list share the same hash.
			result = tags != null ? tags.hashCode() : 1;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<TaskUntaggedMessage> {

		public List<String> tags;

		public Builder() {
		}

		public Builder(TaskUntaggedMessage message) {
			super(message);
			if (message == null) return;
			this.tags = copyOf(message.tags);
		}

		public Builder tags(List<String> tags) {
			this.tags = checkForNulls(tags);
			return this;
		}

		@Override
		public TaskUntaggedMessage build() {
			// No required-field check is needed because the only field is repeated; an unset list
			// is accepted.
			return new TaskUntaggedMessage(this);
		}
	}

}
