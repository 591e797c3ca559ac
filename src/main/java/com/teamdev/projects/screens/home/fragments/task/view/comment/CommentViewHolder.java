/*
 * Base view holder for one comment row: looks up the avatar, author, timestamp and body views plus
 * the comment block by id, and attaches the adapter's shared click listener to that block.
 */
package com.teamdev.projects.screens.home.fragments.task.view.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teamdev.projects.R;

public abstract class CommentViewHolder extends ViewHolder {

    private ImageView avatarImage;
    private TextView authorText;
    private TextView timeStampText;
    private TextView bodyText;
    private View commentViewBlock;

    public CommentViewHolder(View itemView,
                             View.OnClickListener onClickListener) {
        super(itemView);

        avatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
        authorText = (TextView) itemView.findViewById(R.id.author_text);
        timeStampText = (TextView) itemView.findViewById(R.id.timestamp_text);
        bodyText = (TextView) itemView.findViewById(R.id.body_text);

        // The element's bind method tags this block with its position, which the listener reads to
        // find the tapped comment.
        commentViewBlock = itemView.findViewById(R.id.comment_block);
        commentViewBlock.setOnClickListener(onClickListener);
    }

    public ImageView getAvatarImage() {
        return avatarImage;
    }

    public TextView getAuthorText() {
        return authorText;
    }

    public TextView getTimeStampText() {
        return timeStampText;
    }

    public TextView getBodyText() {
        return bodyText;
    }

    public View getLayout() {
        return commentViewBlock;
    }
}
