/*
 * Chooses how a user is named on screen: the given and family name when both are set, otherwise
 * the email, or a fixed text for a null user.
 */
package com.teamdev.projects.util;

import com.teamdev.projects.wire.api.UserMessage;

public class UserNameUtil {
    private UserNameUtil() {
    }

    public static boolean hasName(UserMessage user) {
        // A null user counts as having a name; getDisplayableName handles null before calling
        // this.
        return user == null || (!user.familyName.isEmpty() && !user.givenName.isEmpty());
    }

    public static String getDisplayableName(UserMessage userMessage) {
        return userMessage == null ? "Unknown user" :
                (!hasName(userMessage)) ? userMessage.email :
                        userMessage.givenName + " " + userMessage.familyName;
    }

    public static boolean isPersonalAccount(String userName) {
        // The suffix check is case-sensitive.
        return userName.endsWith("@gmail.com");
    }
}
