/*
 * Base for one row of the comment list: holds the comment, the looked-up author and the display
 * name, and leaves view binding and the view type to subclasses.
 */
package com.teamdev.projects.screens.home.fragments.task.view.comment;

import com.teamdev.projects.wire.api.CommentMessage;
import com.teamdev.projects.wire.api.UserMessage;

public abstract class ListElement {

    private final CommentMessage comment;
    private final UserMessage user;
    private final String name;

    public ListElement(CommentMessage comment, UserMessage user, String name) {
        this.comment = comment;
        this.user = user;
        this.name = name;
    }

    public CommentMessage getComment() {
        return comment;
    }

    public UserMessage getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    /**
     * Fills the holder's views; isSelected is true only for the adapter's selected row, and
     * position is stored in view tags for the click listener.
     */
    public abstract void bind(ViewHolder vh, boolean isSelected, int position);

    public abstract int getElementType();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ListElement)) return false;

        ListElement element = (ListElement) o;

        // Equality over all three fields lets the adapter's contains check tell a newly arrived
        // comment from one already shown.
        return comment.equals(element.comment) && name.equals(element.name) && user.equals(element.user);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, so equal elements get equal hash codes.
        int result = comment.hashCode();
        result = 31 * result + user.hashCode();
        result = 31 * result + name.hashCode();
        return result;
    }
}
