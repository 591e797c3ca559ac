/*
 * Immutable Wire protobuf message wrapping one required nested OffsetDateMessage. A Builder takes
 * the date and build() rejects a null one. The private constructor then stores it and calls
 * setBuilder.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class WorkStartedInitiatedMessage extends Message {

	/**
	 * The nested message has no declared default, so an unset date has nothing to fall back on and
	 * fails build().
	 */
	@ProtoField(tag = 1, label = REQUIRED)
	public final com.teamdev.projects.wire.api.OffsetDateMessage date;

	private WorkStartedInitiatedMessage(Builder builder) {
		this(builder.date);
		setBuilder(builder);
	}

	public WorkStartedInitiatedMessage(com.teamdev.projects.wire.api.OffsetDateMessage date) {
		this.date = date;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof WorkStartedInitiatedMessage)) return false;
		return equals(date, ((WorkStartedInitiatedMessage) other).date);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Hashing and equality delegate to OffsetDateMessage, so two instances match whenever
			// their dates do.
			result = date != null ? date.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<WorkStartedInitiatedMessage> {

		public com.teamdev.projects.wire.api.OffsetDateMessage date;

		public Builder() {
		}

		public Builder(WorkStartedInitiatedMessage message) {
			super(message);
			if (message == null) return;
			// The builder shares the source's date reference rather than copying it.
			this.date = message.date;
		}

		public Builder date(com.teamdev.projects.wire.api.OffsetDateMessage date) {
			this.date = date;
			return this;
		}

		@Override
		public WorkStartedInitiatedMessage build() {
			checkRequiredFields();
			return new WorkStartedInitiatedMessage(this);
		}
	}

}
