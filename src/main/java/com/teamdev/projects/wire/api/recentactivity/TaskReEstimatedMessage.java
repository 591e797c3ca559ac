/*
 * Immutable Wire protobuf message holding a task's previous and new estimate as two required int64
 * values. Callers fill a Builder through its chained setters and call build(), which checks that
 * both values are set before the private constructor copies them in. The public two-argument
 * constructor skips that check.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TaskReEstimatedMessage extends Message {

	public static final Long DEFAULT_OLDESTIMATE = 0L;
	public static final Long DEFAULT_NEWESTIMATE = 0L;

	@ProtoField(tag = 1, type = INT64, label = REQUIRED)
	public final Long oldEstimate;
	@ProtoField(tag = 2, type = INT64, label = REQUIRED)
	public final Long newEstimate;

	private TaskReEstimatedMessage(Builder builder) {
		this(builder.oldEstimate, builder.newEstimate);
		setBuilder(builder);
	}

	public TaskReEstimatedMessage(Long oldEstimate, Long newEstimate) {
		this.oldEstimate = oldEstimate;
		this.newEstimate = newEstimate;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof TaskReEstimatedMessage)) return false;
		TaskReEstimatedMessage o = (TaskReEstimatedMessage) other;
		return equals(oldEstimate, o.oldEstimate)
				&& equals(newEstimate, o.newEstimate);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited hashCode field, where 0 means not yet computed. For
		// oldEstimate 3 and newEstimate 5 it is 3 * 37 + 5 = 116; swapping the two values gives 5
		// * 37 + 3 = 188, so field order matters.
		int result = hashCode;
		if (result == 0) {
			result = oldEstimate != null ? oldEstimate.hashCode() : 0;
			result = result * 37 + (newEstimate != null ? newEstimate.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<TaskReEstimatedMessage> {

		public Long oldEstimate;
		public Long newEstimate;

		public Builder() {
		}

		public Builder(TaskReEstimatedMessage message) {
			super(message);
			if (message == null) return;
			this.oldEstimate = message.oldEstimate;
			this.newEstimate = message.newEstimate;
		}

		public Builder oldEstimate(Long oldEstimate) {
			this.oldEstimate = oldEstimate;
			return this;
		}

		public Builder newEstimate(Long newEstimate) {
			this.newEstimate = newEstimate;
			return this;
		}

		@Override
		public TaskReEstimatedMessage build() {
			// Throws while oldEstimate or newEstimate is still null; the zero defaults above are
			// not filled in.
			checkRequiredFields();
			return new TaskReEstimatedMessage(this);
		}
	}

}
