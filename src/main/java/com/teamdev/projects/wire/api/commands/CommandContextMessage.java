/*
 * A Wire protobuf message carrying the context of a command: the originating ClientMessage, the
 * user's domain, the client-side time and the acting user, all four required. Callers fill a
 * Builder, and build rejects it unless every field is set before the private constructor copies
 * the values into final fields. equals and hashCode compare all four fields in declaration order
 * and cache the hash.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class CommandContextMessage extends Message {

  /**
   * These are string and long defaults for absent fields, and client has no default. The
   * constructors do not substitute them for null.
   */
  public static final String DEFAULT_ACTOR = "";
  public static final String DEFAULT_DOMAIN = "";
  public static final Long DEFAULT_CLIENTTIME =
      0L;

  /**
   * The originating client
   */
  @ProtoField(tag = 1, label = REQUIRED)
  public final ClientMessage client;

  /**
   * The originating user's domain
   */
  @ProtoField(tag = 2, label = REQUIRED, type = STRING)
  public final String domain;

  /**
   * The time on the client
   */
  @ProtoField(tag = 3, label = REQUIRED, type = INT64)
  public final Long clientTime;

  /**
   * The user initiating command
   */
  @ProtoField(tag = 4, label = REQUIRED, type = STRING)
  public final String actor;

  /**
   * The public constructor takes the values as given without checking required fields. It can
   * therefore produce a message with nulls that build would refuse.
   */
  public CommandContextMessage(ClientMessage client, String domain, Long clientTime,
      String actor) {
    this.client = client;
    this.domain = domain;
    this.clientTime = clientTime;
    this.actor = actor;
  }

  private CommandContextMessage(Builder builder) {
    this(builder.client, builder.domain, builder.clientTime, builder.actor);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != this) {
      if (!(obj instanceof CommandContextMessage)) return false;
      CommandContextMessage o = (CommandContextMessage) obj;
      return equals(client, o.client)
             && equals(domain, o.domain)
             && equals(clientTime, o.clientTime)
             && equals(actor, o.actor);
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = client != null ? client.hashCode() : 0;
      result = result * 37 + (domain != null ? domain.hashCode() : 0);
      // A Long hash folds the high and low 32 bits together with xor, so a clientTime of 0
      // contributes 0. At each step the running result is multiplied by 37 first.
      result = result * 37 + (clientTime != null ? clientTime.hashCode() : 0);
      result = result * 37 + (actor != null ? actor.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<CommandContextMessage> {

    public ClientMessage client;
    public String domain;
    public Long clientTime;
    public String actor;

    public Builder() {}

    /**
     * A null message yields an empty builder. Otherwise the fields are copied, and the nested
     * ClientMessage reference is shared.
     */
    public Builder(CommandContextMessage message) {
      super(message);
      if (message == null) return;
      this.client = message.client;
      this.domain = message.domain;
      this.clientTime = message.clientTime;
      this.actor = message.actor;
    }

    /**
     * The originating client
     */
    public Builder client(ClientMessage client) {
      this.client = client;
      return this;
    }

    /**
     * The originating user's domain
     */
    public Builder domain(String domain) {
      this.domain = domain;
      return this;
    }

    /**
     * The time on the client
     */
    public Builder clientTime(Long clientTime) {
      this.clientTime = clientTime;
      return this;
    }

    /**
     * The user initiating command
     */
    public Builder actor(String actor) {
      this.actor = actor;
      return this;
    }

    @Override
    public CommandContextMessage build() {
      // Throws if client, domain, clientTime or actor is null. Empty strings pass.
      checkRequiredFields();
      return new CommandContextMessage(this);
    }
  }
}
