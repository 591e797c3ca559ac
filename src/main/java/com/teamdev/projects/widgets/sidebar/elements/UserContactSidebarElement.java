/*
 * Row for a single contact and that contact's work in progress, both fixed at construction and
 * exposed through getters.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.WorkInProgressMessage;

public class UserContactSidebarElement extends AbstractSidebarElement {

    private final UserMessage user;
    private final WorkInProgressMessage workInProgress;

    public UserContactSidebarElement(UserMessage user, WorkInProgressMessage workInProgress){
        this.user = user;
        this.workInProgress = workInProgress;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.CONTACT;
    }

    @Override
    public String getSidebarText() {
        // Uses the email only when the given name is exactly empty; otherwise given name A and
        // family name B give "A B", and an empty family name leaves a trailing space.
        return user.givenName.equals("") ?
               user.email :
               user.givenName + " " + user.familyName;
    }

    public WorkInProgressMessage getWorkInProgress() {
        return workInProgress;
    }

    public UserMessage getUser() {
        return user;
    }
}
