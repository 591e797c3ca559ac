/*
 * Immutable Wire protobuf message with an optional previous date, a required new date and a
 * required earlier focus value. Values are gathered in a Builder, and build() rejects a missing
 * newDate or oldFocus. The private constructor then copies the three fields and hands the builder
 * to setBuilder.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.FocusEnum;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class TaskScheduledMessage extends Message {


	/**
	 * Only oldFocus has a declared default; the two date fields are nested messages and have none.
	 */
	public static final FocusEnum DEFAULT_OLDFOCUS = FocusEnum.INBOX;

	/**
	 * Without a label this field is optional, so oldDate may stay null through build().
	 */
	@ProtoField(tag = 1)
	public final com.teamdev.projects.wire.api.OffsetDateMessage oldDate;
	@ProtoField(tag = 2, label = REQUIRED)
	public final com.teamdev.projects.wire.api.OffsetDateMessage newDate;
	@ProtoField(tag = 3, label = REQUIRED, type = ENUM)
	public final FocusEnum oldFocus;

	private TaskScheduledMessage(Builder builder) {
		this(builder.oldDate, builder.newDate, builder.oldFocus);
		setBuilder(builder);
	}

	public TaskScheduledMessage(com.teamdev.projects.wire.api.OffsetDateMessage oldDate, com.teamdev.projects.wire.api.OffsetDateMessage newDate, FocusEnum oldFocus) {
		this.oldDate = oldDate;
		this.newDate = newDate;
		this.oldFocus = oldFocus;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof TaskScheduledMessage)) return false;
		TaskScheduledMessage o = (TaskScheduledMessage) other;
		return equals(oldDate, o.oldDate)
				&& equals(newDate, o.newDate)
				&& equals(oldFocus, o.oldFocus);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Fields are folded in declared order as ((oldDate * 37) + newDate) * 37 + oldFocus,
			// each null counting as 0. The sum is cached unless it comes out as 0.
			result = oldDate != null ? oldDate.hashCode() : 0;
			result = result * 37 + (newDate != null ? newDate.hashCode() : 0);
			result = result * 37 + (oldFocus != null ? oldFocus.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<TaskScheduledMessage> {

		public com.teamdev.projects.wire.api.OffsetDateMessage oldDate;
		public com.teamdev.projects.wire.api.OffsetDateMessage newDate;
		public FocusEnum oldFocus;

		public Builder() {
		}

		public Builder(TaskScheduledMessage message) {
			super(message);
			if (message == null) return;
			this.oldDate = message.oldDate;
			this.newDate = message.newDate;
			this.oldFocus = message.oldFocus;
		}

		public Builder oldDate(com.teamdev.projects.wire.api.OffsetDateMessage oldDate) {
			this.oldDate = oldDate;
			return this;
		}

		public Builder newDate(com.teamdev.projects.wire.api.OffsetDateMessage newDate) {
			this.newDate = newDate;
			return this;
		}

		public Builder oldFocus(FocusEnum oldFocus) {
			this.oldFocus = oldFocus;
			return this;
		}

		@Override
		public TaskScheduledMessage build() {
			// Fails when newDate or oldFocus is null; oldDate is not checked.
			checkRequiredFields();
			return new TaskScheduledMessage(this);
		}
	}

}
