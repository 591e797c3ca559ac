/*
 * List element for a comment written by the authenticated user: binds author, body, timestamp and
 * avatar, and shows the delete control only while this row is the adapter's selection.
 */
package com.teamdev.projects.screens.home.fragments.task.view.comment;

import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.wire.api.CommentMessage;
import com.teamdev.projects.wire.api.UserMessage;

public class OutgoingCommentElement extends ListElement {

    public OutgoingCommentElement(CommentMessage comment, UserMessage user, String name) {
        super(comment, user, name);
    }

    @Override
    public void bind(ViewHolder vh, boolean isSelected, int position) {
        // The cast holds because the adapter creates an OutgoingCommentViewHolder for this
        // element's view type.
        OutgoingCommentViewHolder commentViewHolder = (OutgoingCommentViewHolder) vh;

        commentViewHolder.getAuthorText().setText(getName() + " • ");
        commentViewHolder.getBodyText().setText(getComment().body);
        commentViewHolder.getTimeStampText().setText(DateTimeUtil.getDisplayableDateTime(getComment().timestamp));
        commentViewHolder.getLayout().setTag(Integer.valueOf(position));

        // The delete icon carries the same position so the listener can hand the right comment to
        // the delete callback.
        commentViewHolder.getDeleteCommentIcon().setTag(Integer.valueOf(position));
        // Both branches set visibility because holders are recycled, and a holder that last showed
        // a selected row would otherwise keep its delete control.
        if (isSelected) {
            commentViewHolder.getDeleteCommentView().setVisibility(View.VISIBLE);
        } else {
            commentViewHolder.getDeleteCommentView().setVisibility(View.GONE);
        }
        PicassoUtil.setRegularAvatar(getUser().photoHref, R.drawable.user_null, commentViewHolder.getAvatarImage());
    }

    @Override
    public int getElementType() {
        return CommentAdapter.CommentType.OUTGOING.ordinal();
    }
}
