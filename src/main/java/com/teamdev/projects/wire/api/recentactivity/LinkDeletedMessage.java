/*
 * Records a link's removal with the same three required fields as an added link: url, link kind
 * and caption. Values flow through the Builder, build() rejects any that is null, and the message
 * cannot change afterwards. equals requires all three to match, so deletions of the same url with
 * different captions are distinct.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.LinkTypeEnum;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class LinkDeletedMessage extends Message {

  public static final String DEFAULT_URL = "";
  /**
   * This default is not applied automatically: a Builder starts with linkType null, and build()
   * rejects that.
   */
  public static final LinkTypeEnum DEFAULT_LINKTYPE = LinkTypeEnum.BLOB;
  public static final String DEFAULT_CAPTION = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String url;

  @ProtoField(tag = 2, type = ENUM, label = REQUIRED)
  public final LinkTypeEnum linkType;

  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String caption;

  public LinkDeletedMessage(String url, LinkTypeEnum linkType, String caption) {
    this.url = url;
    this.linkType = linkType;
    this.caption = caption;
  }

  private LinkDeletedMessage(Builder builder) {
    this(builder.url, builder.linkType, builder.caption);
    // Hands the builder to the Wire base class so state it holds, such as unknown fields, stays
    // with the message.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LinkDeletedMessage)) return false;
    LinkDeletedMessage o = (LinkDeletedMessage) other;
    return equals(url, o.url)
        && equals(linkType, o.linkType)
        && equals(caption, o.caption);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Cached like the other messages: result * 37 + field hash, in declaration order, with 0
      // meaning not yet computed.
      result = (url != null ? url.hashCode() : 0);
      result = result * 37 + (linkType != null ? linkType.hashCode() : 0);
      result = result * 37 + (caption != null ? caption.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LinkDeletedMessage> {

    public String url;
    public LinkTypeEnum linkType;
    public String caption;

    public Builder() {
    }

    /**
     * super(message) runs first, as Java requires; a null message then leaves all three fields
     * null.
     */
    public Builder(LinkDeletedMessage message) {
      super(message);
      if (message == null) return;
      this.url = message.url;
      this.linkType = message.linkType;
      this.caption = message.caption;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder linkType(LinkTypeEnum linkType) {
      this.linkType = linkType;
      return this;
    }

    public Builder caption(String caption) {
      this.caption = caption;
      return this;
    }

    @Override
    public LinkDeletedMessage build() {
      // Throws IllegalStateException if any required field is null; empty strings are accepted.
      checkRequiredFields();
      return new LinkDeletedMessage(this);
    }
  }
}
