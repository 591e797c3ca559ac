/*
 * Wraps a user message as a pickable row that shows the photo, the display name from UserNameUtil
 * and the email as the second line. The single-user drawable is the avatar fallback, and convert
 * maps a list of users to these elements.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.elements;

import com.teamdev.projects.R;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.List;

public class PersonElement extends AbstractPersonElement {

    private final UserMessage userMessage;

    public PersonElement(UserMessage userMessage, boolean contact) {
        super(Type.PERSON, contact);
        this.userMessage = userMessage;
    }

    public static List<AbstractElement> convert(
            List<UserMessage> userMessages,
            List<String> userContainingDialogs) {
        // Keeps the input order. A user is marked as a contact when its id is in
        // userContainingDialogs; List.contains scans that whole list for each user.
        ArrayList<AbstractElement> list = new ArrayList<>(userMessages.size());
        for (UserMessage message : userMessages) {
            list.add(new PersonElement(message,
                    userContainingDialogs.contains(message.id)));
        }
        return list;
    }

    @Override
    public String getImage() {
        return userMessage.photoHref;
    }

    @Override
    public String getName() {
        return UserNameUtil.getDisplayableName(userMessage);
    }

    @Override
    public String getAdditionalInfo() {
        return userMessage.email;
    }

    @Override
    public String getId() {
        return userMessage.id;
    }

    @Override
    public int getStub() {
        return R.drawable.user_null;
    }
}
