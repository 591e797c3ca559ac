/*
 * A Wire protobuf message describing the client that sent a command: a required client Type enum
 * and a required nested CodeVersion of four int32 parts. The outer message and CodeVersion follow
 * the same pattern. Public fields on a mutable Builder are copied into final fields by a private
 * constructor, and build first checks that every REQUIRED field is non-null. equals and hashCode
 * compare field by field and cache the hash in the inherited hashCode field.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ClientMessage extends Message {

  /**
   * This is the default for the type field when it is absent. The constructor does not substitute
   * it for null.
   */
  public static final Type DEFAULT_TYPE = Type.BROWSER;

  /**
   * The client type
   */
  @ProtoField(tag = 1, label = REQUIRED, type = ENUM)
  public final Type type;

  /**
   * The client version
   */
  @ProtoField(tag = 2, label = REQUIRED)
  public final CodeVersion codeVersion;

  public ClientMessage(Type type, CodeVersion codeVersion) {
    this.type = type;
    this.codeVersion = codeVersion;
  }

  /**
   * setBuilder hands the builder to the Message base class, so state the builder holds beyond
   * these fields travels with the built message.
   */
  private ClientMessage(Builder builder) {
    this(builder.type, builder.codeVersion);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    // The same reference returns true at once. Otherwise the other object must be a ClientMessage
    // with an equal type and an equal codeVersion, and a null field counts as equal only to null.
    if (obj != this) {
      if (!(obj instanceof ClientMessage)) return false;
      ClientMessage o = (ClientMessage) obj;
      return equals(type, o.type)
             && equals(codeVersion, o.codeVersion);
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      // The two field hashes are combined with multiplier 37, so their order matters: a type hash
      // h1 and a version hash h2 give h1 * 37 + h2. A result of 0 is not distinguishable from
      // uncomputed and is recomputed on each call.
      result = result * 37 + (codeVersion != null ? codeVersion.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * A four-part version number for the client, embedded in ClientMessage as tag 2. Every part is
   * required, so CodeVersion.Builder.build fails unless all four are set.
   */
  public static final class CodeVersion extends Message {

    /**
     * These are defaults of 0 for each version part when it is absent on the wire. The
     * constructors leave nulls as null.
     */
    public static final Integer DEFAULT_MAJORVERSION =
        0;
    public static final Integer DEFAULT_MINORVERSION =
        0;
    public static final Integer DEFAULT_PATCHLEVEL =
        0;
    public static final Integer DEFAULT_BUILDNUMBER =
        0;

    /**
     * The major version
     */
    @ProtoField(tag = 1, label = REQUIRED, type = INT32)
    public final Integer majorVersion;

    /**
     * The minor version
     */
    @ProtoField(tag = 2, label = REQUIRED, type = INT32)
    public final Integer minorVersion;

    /**
     * The patch level
     */
    @ProtoField(tag = 3, label = REQUIRED, type = INT32)
    public final Integer patchLevel;

    /**
     * The build number
     */
    @ProtoField(tag = 4, label = REQUIRED, type = INT32)
    public final Integer buildNumber;

    public CodeVersion(Integer majorVersion, Integer minorVersion, Integer patchLevel,
        Integer buildNumber) {
      this.majorVersion = majorVersion;
      this.minorVersion = minorVersion;
      this.patchLevel = patchLevel;
      this.buildNumber = buildNumber;
    }

    private CodeVersion(Builder builder) {
      this(builder.majorVersion, builder.minorVersion, builder.patchLevel, builder.buildNumber);
      setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
      if (obj != this) {
        if (!(obj instanceof CodeVersion)) return false;
        CodeVersion o = (CodeVersion) obj;
        return equals(majorVersion, o.majorVersion)
               && equals(minorVersion, o.minorVersion)
               && equals(patchLevel, o.patchLevel)
               && equals(buildNumber, o.buildNumber);
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = majorVersion != null ? majorVersion.hashCode() : 0;
        result = result * 37 + (minorVersion != null ? minorVersion.hashCode() : 0);
        result = result * 37 + (patchLevel != null ? patchLevel.hashCode() : 0);
        result = result * 37 + (buildNumber != null ? buildNumber.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    public static final class Builder extends Message.Builder<CodeVersion> {

      public Integer majorVersion;
      public Integer minorVersion;
      public Integer patchLevel;
      public Integer buildNumber;

      public Builder() {}

      /**
       * A copy constructor for editing an existing version. A null message gives an empty builder.
       */
      public Builder(CodeVersion message) {
        super(message);
        if (message == null) return;
        this.majorVersion = message.majorVersion;
        this.minorVersion = message.minorVersion;
        this.patchLevel = message.patchLevel;
        this.buildNumber = message.buildNumber;
      }

      /**
       * The major version
       */
      public Builder majorVersion(Integer majorVersion) {
        this.majorVersion = majorVersion;
        return this;
      }

      /**
       * The minor version
       */
      public Builder minorVersion(Integer minorVersion) {
        this.minorVersion = minorVersion;
        return this;
      }

      /**
       * The patch level
       */
      public Builder patchLevel(Integer patchLevel) {
        this.patchLevel = patchLevel;
        return this;
      }

      /**
       * The build number
       */
      public Builder buildNumber(Integer buildNumber) {
        this.buildNumber = buildNumber;
        return this;
      }

      @Override
      public CodeVersion build() {
        checkRequiredFields();
        return new CodeVersion(this);
      }
    }
  }

  /**
   * The client kinds. Wire writes each constant as the number from getValue, not its ordinal, so
   * BROWSER goes on the wire as 1 even though its ordinal is 0. Changing a number breaks
   * compatibility with data that is already encoded.
   */
  public enum Type implements ProtoEnum {
    /**
     * Type is browser
     */
    BROWSER(1),

    /**
     * Type is mobile browser
     */
    BROWSER_MOBILE(2),

    /**
     * Type is iPhone app
     */
    IOS_IPHONE(3),

    /**
     * Type is iPad app
     */
    IOS_IPAD(4),

    /**
     * Type is Android phone
     */
    ANDROID_PHONE(5),

    /**
     * Type is Android tablet
     */
    ANDROID_TABLET(6),

    /**
     * Type is server
     */
    SERVER(7);

    private final int value;

    private Type(int value) {
      this.value = value;
    }

    @Override
    public int getValue() {
      return value;
    }
  }

  public static final class Builder extends Message.Builder<ClientMessage> {

    public Type type;
    public CodeVersion codeVersion;

    public Builder() {}

    /**
     * Copies the fields of an existing message so that one can be changed. The nested codeVersion
     * reference is shared, not copied.
     */
    public Builder(ClientMessage message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.codeVersion = message.codeVersion;
    }

    /**
     * The client type
     */
    public Builder type(Type type) {
      this.type = type;
      return this;
    }

    /**
     * The client version
     */
    public Builder codeVersion(CodeVersion codeVersion) {
      this.codeVersion = codeVersion;
      return this;
    }

    @Override
    public ClientMessage build() {
      // Throws if type or codeVersion is null.
      checkRequiredFields();
      return new ClientMessage(this);
    }
  }
}
