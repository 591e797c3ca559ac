/*
 * Carries one REQUIRED 64-bit estimate as an immutable Wire protobuf message built through its
 * Builder; equality and the cached hash rest on that value alone.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EstimateTaskMessage extends Message {

  /**
   * Not applied by the constructor; a null estimate stays null unless build() rejects it first.
   */
  public static final Long DEFAULT_ESTIMATE = 0L;

  @ProtoField(tag = 1, type = Datatype.INT64, label = Label.REQUIRED)
  public final Long estimate;

  public EstimateTaskMessage(Long estimate) {
    this.estimate = estimate;
  }

  private EstimateTaskMessage(Builder builder) {
    this(builder.estimate);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if (!(other instanceof EstimateTaskMessage)) {
      return false;
    }
    EstimateTaskMessage o = (EstimateTaskMessage) other;
    return equals(estimate, o.estimate);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Long.hashCode XORs the high and low 32 bits, so an estimate of 5 hashes to 5; an estimate
      // of 0 hashes to 0, which keeps the cache unset and recomputes each time.
      result = estimate != null ? estimate.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<EstimateTaskMessage> {

    public Long estimate;

    public Builder() {
    }

    public Builder(EstimateTaskMessage message) {
      super(message);
      if (message == null) {
        return;
      }
      this.estimate = message.estimate;
    }

    public Builder estimate(Long estimate) {
      this.estimate = estimate;
      return this;
    }

    @Override
    public EstimateTaskMessage build() {
      // Fails here if estimate was never set, so build() never yields a message with a null
      // estimate.
      checkRequiredFields();
      return new EstimateTaskMessage(this);
    }
  }
}
