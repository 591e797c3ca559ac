/*
 * List element for a comment written by another user; it binds the same author, body and timestamp
 * into both the normal block and the hidden overlay block of an IncomingCommentViewHolder, and
 * carries the flag the adapter uses to animate a newly arrived comment once.
 */
package com.teamdev.projects.screens.home.fragments.task.view.comment;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.wire.api.CommentMessage;
import com.teamdev.projects.wire.api.UserMessage;

public class IncomingCommentElement extends ListElement {

    /**
     * Set by the adapter for comments missing from the previous list, and cleared once the
     * highlight animation has started.
     */
    private boolean isNew = false;

    public IncomingCommentElement(CommentMessage comment, UserMessage user, String name) {
        super(comment, user, name);
    }

    public IncomingCommentElement(CommentMessage comment, UserMessage user, String name, boolean isNew) {
        super(comment, user, name);
        this.isNew = isNew;
    }

    @Override
    public void bind(ViewHolder vh, boolean isSelected, int position) {
        // The cast holds because the adapter creates an IncomingCommentViewHolder for this
        // element's view type.
        IncomingCommentViewHolder commentViewHolder = (IncomingCommentViewHolder) vh;

        commentViewHolder.getAuthorText().setText(getName() + " • ");
        commentViewHolder.getBodyText().setText(getComment().body);
        commentViewHolder.getTimeStampText().setText(DateTimeUtil.getDisplayableDateTime(getComment().timestamp));
        commentViewHolder.getLayout().setTag(Integer.valueOf(position));

        // The overlay shows the same text as the normal block, so the animated highlight repeats
        // what lies beneath it.
        commentViewHolder.getAuthorTextNew().setText(getName() + " • ");
        commentViewHolder.getBodyTextNew().setText(getComment().body);
        commentViewHolder.getTimeStampTextNew().setText(DateTimeUtil.getDisplayableDateTime(getComment().timestamp));
        // Both blocks are tagged, because the click listener accepts taps from either block id.
        commentViewHolder.getLayoutNew().setTag(Integer.valueOf(position));

        // When no user was found, no avatar is loaded and the image view shows the default picture.
        if (getUser() != null) {
            PicassoUtil.setRegularAvatar(getUser().photoHref, R.drawable.user_null, commentViewHolder.getAvatarImage());
        } else {
            commentViewHolder.getAvatarImage().setImageResource(R.drawable.user_null);
        }
    }

    @Override
    public int getElementType() {
        return CommentAdapter.CommentType.INCOMING.ordinal();
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

}
