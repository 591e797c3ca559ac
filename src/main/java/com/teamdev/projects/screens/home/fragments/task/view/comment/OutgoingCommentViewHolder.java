/*
 * Holder for outgoing comments, adding the delete control's container and icon to the base views.
 */
package com.teamdev.projects.screens.home.fragments.task.view.comment;

import android.view.View;
import android.widget.ImageView;

import com.teamdev.projects.R;

public class OutgoingCommentViewHolder extends CommentViewHolder {

    /**
     * The container whose visibility follows the row's selection, while the icon inside it is what
     * receives clicks.
     */
    private View deleteCommentView;
    private ImageView deleteCommentIcon;

    public OutgoingCommentViewHolder(View itemView,
                             View.OnClickListener onClickListener) {
        super(itemView, onClickListener);

        deleteCommentView = itemView.findViewById(R.id.delete_comment_view);
        deleteCommentIcon = (ImageView) itemView.findViewById(R.id.delete_comment_icon);
        // The shared adapter listener tells a delete tap from a block tap by this icon's view id.
        deleteCommentIcon.setOnClickListener(onClickListener);
    }

    @Override
    public int getViewType() {
        return CommentAdapter.CommentType.OUTGOING.ordinal();
    }

    public ImageView getDeleteCommentIcon() {
        return deleteCommentIcon;
    }

    public View getDeleteCommentView() {
        return deleteCommentView;
    }
}
