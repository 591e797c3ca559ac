/*
 * Wraps a group message as a pickable row that shows the group's image, its name and a
 * member-count line, falling back to the group drawable when there is no image. convert builds one
 * such element for each group in a list.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.elements;

import com.teamdev.projects.R;
import com.teamdev.projects.wire.api.GoogleGroupMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupElement extends AbstractPersonElement {

    private final GoogleGroupMessage groupMessage;

    public GroupElement(GoogleGroupMessage groupMessage, boolean contact) {
        super(Type.GROUP, contact);
        this.groupMessage = groupMessage;
    }

    public static List<AbstractPersonElement> convert(
            List<GoogleGroupMessage> groupMessages,
            List<String> userContainingLists) {
        // Produces one element for each input message, in the same order. A group is flagged as a
        // contact when its id appears in userContainingLists.
        ArrayList<AbstractPersonElement> list = new ArrayList<>(groupMessages.size());
        for (GoogleGroupMessage message : groupMessages) {
            list.add(new GroupElement(message,
                    userContainingLists.contains(message.id)));
        }
        return list;
    }

    @Override
    public String getImage() {
        return groupMessage.imageUrl;
    }

    @Override
    public String getName() {
        return groupMessage.name;
    }

    @Override
    public String getAdditionalInfo() {
        // The count text reads "Empty group" for 0 members, "1 member" for 1 and "5 members" for
        // 5.
        return groupMessage.members.isEmpty()
                ? "Empty group"
                : groupMessage.members.size() + (groupMessage.members.size() > 1 ? " members" : " member");
    }

    @Override
    public String getId() {
        return groupMessage.id;
    }

    @Override
    public int getStub() {
        return R.drawable.user_null_group;
    }
}
