/*
 * Records a link being added, with its url, link kind and caption, all three required. The Builder
 * collects the values, build() checks that none is null, and the resulting immutable message
 * compares and hashes all three. LinkDeletedMessage has the same layout.
 */
package com.teamdev.projects.wire.api.recentactivity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.teamdev.projects.wire.api.LinkTypeEnum;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class LinkAddedMessage extends Message {

  public static final String DEFAULT_URL = "";
  /**
   * BLOB is the default offered to callers, but the Builder does not start from it, so linkType
   * must be set explicitly.
   */
  public static final LinkTypeEnum DEFAULT_LINKTYPE = LinkTypeEnum.BLOB;
  public static final String DEFAULT_CAPTION = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String url;

  /**
   * type = ENUM tells Wire to encode linkType by the number its getValue returns.
   */
  @ProtoField(tag = 2, type = ENUM, label = REQUIRED)
  public final LinkTypeEnum linkType;

  @ProtoField(tag = 3, type = STRING, label = REQUIRED)
  public final String caption;

  public LinkAddedMessage(String url, LinkTypeEnum linkType, String caption) {
    this.url = url;
    this.linkType = linkType;
    this.caption = caption;
  }

  private LinkAddedMessage(Builder builder) {
    this(builder.url, builder.linkType, builder.caption);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof LinkAddedMessage)) return false;
    LinkAddedMessage o = (LinkAddedMessage) other;
    return equals(url, o.url)
        && equals(linkType, o.linkType)
        && equals(caption, o.caption);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = (url != null ? url.hashCode() : 0);
      // The enum's hashCode is identity-based, so this result may vary between runs.
      result = result * 37 + (linkType != null ? linkType.hashCode() : 0);
      result = result * 37 + (caption != null ? caption.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<LinkAddedMessage> {

    public String url;
    public LinkTypeEnum linkType;
    public String caption;

    public Builder() {
    }

    /**
     * A null message gives an empty builder; otherwise the three values are copied.
     */
    public Builder(LinkAddedMessage message) {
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
    public LinkAddedMessage build() {
      // Fails with IllegalStateException when url, linkType or caption is null; an empty caption
      // passes.
      checkRequiredFields();
      return new LinkAddedMessage(this);
    }
  }
}
