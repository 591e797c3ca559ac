/*
 * Envelope for one area command: a required Type and a required areaId name the operation and its
 * target, and nine optional nested messages can carry its payload. Callers normally fill a
 * Builder, whose build checks that type and areaId are set and then passes every field through the
 * private constructor into the public one. Equality and hashing cover all eleven fields, so two
 * commands are equal only when type, areaId and every payload, whether set or null, match. This
 * class does not tie the chosen Type to which payload is set; that pairing is left to whoever
 * builds or reads the message.
 */
package com.teamdev.projects.wire.api.commands;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class AreaCommandMessage extends Message {

    /**
     * DEFAULT_TYPE and DEFAULT_AREAID are not applied by the constructors; an unset type or areaId
     * stays null until build rejects it.
     */
    public static final Type DEFAULT_TYPE = Type.CREATE_AREA;
    public static final String DEFAULT_AREAID = "";

    /**
     * Encoded as the Type's getValue number, 1 to 9, not as its ordinal.
     */
    @ProtoField(tag = 1, type = Datatype.ENUM, label = Label.REQUIRED)
    public final Type type;

    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
    public final String areaId;

    /**
     * Tags 3 to 11 hold optional payloads; each one is null unless set, and a null field is not
     * written when the message is encoded.
     */
    @ProtoField(tag = 3)
    public final CreateAreaMessage createArea;

    @ProtoField(tag = 4)
    public final AreaAddCoOwnerMessage addCoOwner;

    @ProtoField(tag = 5)
    public final AreaRemoveCoOwnerMessage removeCoOwner;

    @ProtoField(tag = 6)
    public final AreaAddUserParticipantMessage addUserParticipant;

    @ProtoField(tag = 7)
    public final AreaRemoveUserParticipantMessage removeUserParticipant;

    @ProtoField(tag = 8)
    public final AreaAddGroupParticipantMessage addGroupParticipant;

    @ProtoField(tag = 9)
    public final AreaRemoveGroupParticipantMessage removeGroupParticipant;

    @ProtoField(tag = 10)
    public final AreaRenameMessage renameArea;

    @ProtoField(tag = 11)
    public final AreaChangeDescriptionMessage changeDescription;

    public AreaCommandMessage(Type type, String areaId, CreateAreaMessage createArea,
                              AreaAddCoOwnerMessage addCoOwner, AreaRemoveCoOwnerMessage removeCoOwner,
                              AreaAddUserParticipantMessage addUserParticipant,
                              AreaRemoveUserParticipantMessage removeUserParticipant,
                              AreaAddGroupParticipantMessage addGroupParticipant,
                              AreaRemoveGroupParticipantMessage removeGroupParticipant,
                              AreaRenameMessage renameArea,
                              AreaChangeDescriptionMessage changeDescription) {
        this.type = type;
        this.areaId = areaId;
        this.createArea = createArea;
        this.addCoOwner = addCoOwner;
        this.removeCoOwner = removeCoOwner;
        this.addUserParticipant = addUserParticipant;
        this.removeUserParticipant = removeUserParticipant;
        this.addGroupParticipant = addGroupParticipant;
        this.removeGroupParticipant = removeGroupParticipant;
        this.renameArea = renameArea;
        this.changeDescription = changeDescription;
    }

    private AreaCommandMessage(Builder builder) {
        // Copies the builder's fields in declaration order, then setBuilder carries over its
        // unknown fields.
        this(builder.type, builder.areaId, builder.createArea, builder.addCoOwner, builder.removeCoOwner,
                builder.addUserParticipant, builder.removeUserParticipant, builder.addGroupParticipant,
                builder.removeGroupParticipant, builder.renameArea, builder.changeDescription);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AreaCommandMessage)) return false;
        AreaCommandMessage other = (AreaCommandMessage) o;
        // Each comparison goes through Message's null-tolerant equals helper, so two null payloads
        // compare equal, while a null payload and a set one do not.
        return equals(type, other.type)
                && equals(areaId, other.areaId)
                && equals(createArea, other.createArea)
                && equals(addCoOwner, other.addCoOwner)
                && equals(removeCoOwner, other.removeCoOwner)
                && equals(addUserParticipant, other.addUserParticipant)
                && equals(removeUserParticipant, other.removeUserParticipant)
                && equals(addGroupParticipant, other.addGroupParticipant)
                && equals(removeGroupParticipant, other.removeGroupParticipant)
                && equals(renameArea, other.renameArea)
                && equals(changeDescription, other.changeDescription);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Enum hashCode is identity-based, so this cached hash can differ between JVM runs
            // even for equal content.
            result = type != null ? type.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field's hash, 0 for null, and int
            // overflow simply wraps. For example, with only type (hash t) and areaId (hash a) set,
            // the nine null payloads leave result = (t * 37 + a) * 37^9.
            result = result * 37 + (areaId != null ? areaId.hashCode() : 0);
            result = result * 37 + (createArea != null ? createArea.hashCode() : 0);
            result = result * 37 + (addCoOwner != null ? addCoOwner.hashCode() : 0);
            result = result * 37 + (removeCoOwner != null ? removeCoOwner.hashCode() : 0);
            result = result * 37 + (addUserParticipant != null ? addUserParticipant.hashCode() : 0);
            result = result * 37 + (removeUserParticipant != null ? removeUserParticipant.hashCode() : 0);
            result = result * 37 + (addGroupParticipant != null ? addGroupParticipant.hashCode() : 0);
            result = result * 37 + (removeGroupParticipant != null ? removeGroupParticipant.hashCode() : 0);
            result = result * 37 + (renameArea != null ? renameArea.hashCode() : 0);
            result = result * 37 + (changeDescription != null ? changeDescription.hashCode() : 0);
            // Stored in the inherited cache field; a final result of 0 cannot be told apart from
            // "not computed", so it is recomputed on the next call.
            hashCode = result;
        }
        return result;
    }

    /**
     * Public fields plus chaining setters; build copies the current references into a new message,
     * so later setter calls do not alter messages already built.
     */
    public static final class Builder extends Message.Builder<AreaCommandMessage> {

        public Type type;
        public String areaId;
        public CreateAreaMessage createArea;
        public AreaAddCoOwnerMessage addCoOwner;
        public AreaRemoveCoOwnerMessage removeCoOwner;
        public AreaAddUserParticipantMessage addUserParticipant;
        public AreaRemoveUserParticipantMessage removeUserParticipant;
        public AreaAddGroupParticipantMessage addGroupParticipant;
        public AreaRemoveGroupParticipantMessage removeGroupParticipant;
        public AreaRenameMessage renameArea;
        public AreaChangeDescriptionMessage changeDescription;

        public Builder() {
        }

        public Builder(AreaCommandMessage message) {
            // super(message) takes over the source's unknown fields; after that, a null message
            // leaves every field unset, and otherwise every declared field is copied.
            super(message);
            if (message == null) return;
            this.type = message.type;
            this.areaId = message.areaId;
            this.createArea = message.createArea;
            this.addCoOwner = message.addCoOwner;
            this.removeCoOwner = message.removeCoOwner;
            this.addUserParticipant = message.addUserParticipant;
            this.removeUserParticipant = message.removeUserParticipant;
            this.addGroupParticipant = message.addGroupParticipant;
            this.removeGroupParticipant = message.removeGroupParticipant;
            this.renameArea = message.renameArea;
            this.changeDescription = message.changeDescription;
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder areaId(String areaId) {
            this.areaId = areaId;
            return this;
        }

        public Builder createArea(CreateAreaMessage createArea) {
            this.createArea = createArea;
            return this;
        }

        public Builder addCoOwner(AreaAddCoOwnerMessage addCoOwner) {
            this.addCoOwner = addCoOwner;
            return this;
        }

        public Builder removeCoOwner(AreaRemoveCoOwnerMessage removeCoOwner) {
            this.removeCoOwner = removeCoOwner;
            return this;
        }

        public Builder addUserParticipant(AreaAddUserParticipantMessage addUserParticipant) {
            this.addUserParticipant = addUserParticipant;
            return this;
        }

        public Builder removeUserParticipant(AreaRemoveUserParticipantMessage removeUserParticipant) {
            this.removeUserParticipant = removeUserParticipant;
            return this;
        }

        public Builder addGroupParticipant(AreaAddGroupParticipantMessage addGroupParticipant) {
            this.addGroupParticipant = addGroupParticipant;
            return this;
        }

        public Builder removeGroupParticipant(AreaRemoveGroupParticipantMessage removeGroupParticipant) {
            this.removeGroupParticipant = removeGroupParticipant;
            return this;
        }

        public Builder renameArea(AreaRenameMessage renameArea) {
            this.renameArea = renameArea;
            return this;
        }

        public Builder changeDescription(AreaChangeDescriptionMessage changeDescription) {
            this.changeDescription = changeDescription;
            return this;
        }

        @Override
        public AreaCommandMessage build() {
            // Throws while type or areaId is null. Payload fields are not checked, so a command
            // with no payload at all still builds.
            checkRequiredFields();
            return new AreaCommandMessage(this);
        }
    }

    /**
     * Wire numbers for the command kinds. They are independent of the field tags above:
     * ADD_CO_OWNER is 2 while its payload addCoOwner sits at tag 4, and RENAME_AREA is 8 while
     * renameArea is tag 10.
     */
    public enum Type implements ProtoEnum {
        CREATE_AREA(0x1),
        ADD_CO_OWNER(0x2),
        ADD_USER_PARTICIPANT(0x3),
        ADD_GROUP_PARTICIPANT(0x4),
        REMOVE_CO_OWNER(0x5),
        REMOVE_USER_PARTICIPANT(0x6),
        REMOVE_GROUP_PARTICIPANT(0x7),
        RENAME_AREA(0x8),
        CHANGE_AREA_DESCRIPTION(0x9);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }
}
