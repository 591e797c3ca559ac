/*
 * A Wire protobuf message wrapping a repeated field of AbstractCommandMessage, so that several
 * commands travel as one message. The builder checks its list for null elements when the list is
 * set. The constructor stores an unmodifiable copy, so later changes to the caller's list do not
 * reach the message.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

public final class CommandMessageList extends Message {

  public static final List<AbstractCommandMessage> DEFAULT_COMMANDS = Collections.emptyList();

  /**
   * The list of commands
   */
  @ProtoField(tag = 1, label = REPEATED, messageType = AbstractCommandMessage.class)
  public final List<AbstractCommandMessage> commands;

  public CommandMessageList(List<AbstractCommandMessage> commands) {
    this.commands = immutableCopyOf(commands);
  }

  private CommandMessageList(Builder builder) {
    this(builder.commands);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    return obj == this ||
           obj instanceof CommandMessageList && equals(commands, ((CommandMessageList) obj).commands);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Falls back to 1 for a null list, which is the hash an empty List has, so null and empty
    // lists hash alike.
    return result != 0 ? result :
           (hashCode = commands != null ? commands.hashCode() : 1);
  }

  public static final class Builder extends Message.Builder<CommandMessageList> {

    public List<AbstractCommandMessage> commands;

    public Builder() {}

    public Builder(CommandMessageList message) {
      super(message);
      if (message == null) return;
      // Takes a separate copy, so edits through the builder leave the source message's list
      // untouched.
      this.commands = copyOf(message.commands);
    }

    /**
     * The list of commands
     */
    public Builder commands(List<AbstractCommandMessage> commands) {
      // Rejects a list that contains null elements.
      this.commands = checkForNulls(commands);
      return this;
    }

    @Override
    public CommandMessageList build() {
      // There is no checkRequiredFields call because a repeated field is never required. An unset
      // list is allowed.
      return new CommandMessageList(this);
    }
  }
}
