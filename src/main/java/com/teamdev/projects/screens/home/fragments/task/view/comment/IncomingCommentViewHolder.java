/*
 * Holder for incoming comments, adding a second, initially hidden set of author, timestamp and
 * body views inside a separate block that the adapter shows and animates when a comment first
 * arrives.
 */
package com.teamdev.projects.screens.home.fragments.task.view.comment;

import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;

public class IncomingCommentViewHolder extends CommentViewHolder {

    /**
     * These private fields share names with the base class's own, but here refer to the overlay
     * views with the _new ids.
     */
    private TextView authorText;
    private TextView timeStampText;
    private TextView bodyText;
    private View commentViewBlock;

    public IncomingCommentViewHolder(View itemView,
                             View.OnClickListener onClickListener) {
        super(itemView, onClickListener);

        authorText = (TextView) itemView.findViewById(R.id.author_text_new);
        timeStampText = (TextView) itemView.findViewById(R.id.timestamp_text_new);
        bodyText = (TextView) itemView.findViewById(R.id.body_text_new);

        commentViewBlock = itemView.findViewById(R.id.comment_block_new);
        // Hidden until the adapter's animateNewComment makes it visible, which hides it again when
        // the animation ends.
        commentViewBlock.setVisibility(View.GONE);
    }

    @Override
    public int getViewType(){
        return CommentAdapter.CommentType.INCOMING.ordinal();
    }

    public TextView getAuthorTextNew() {
        return authorText;
    }

    public TextView getTimeStampTextNew() {
        return timeStampText;
    }

    public TextView getBodyTextNew() {
        return bodyText;
    }

    public View getLayoutNew() {
        return commentViewBlock;
    }
}
