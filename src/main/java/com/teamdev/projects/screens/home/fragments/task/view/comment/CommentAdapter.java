/*
 * Shows a task's comments in a RecyclerView, splitting them into outgoing elements (written by the
 * authenticated user) and incoming ones, each bound to its own view holder type. convertElements
 * turns CommentMessages into ListElements by looking up each author, and an element's type ordinal
 * serves as the RecyclerView view type that onCreateViewHolder maps back to a CommentType. One
 * click listener, shared by every holder, reads the adapter position from the clicked view's tag:
 * tapping an own comment toggles its selection, tapping someone else's requests a mention of its
 * author, and the delete icon hands the comment to the delete callback. addComments flags incoming
 * elements absent from the previous list so their first bind plays a highlight animation; neither
 * update method calls a notify method itself.
 */
package com.teamdev.projects.screens.home.fragments.task.view.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.fragments.task.callbacks.DeleteCommentRequestedCallback;
import com.teamdev.projects.screens.home.fragments.task.callbacks.MentionUserRequestedCallback;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.wire.api.CommentMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> {

    private final DeleteCommentRequestedCallback deleteCommentRequestedCallback;
    private final MentionUserRequestedCallback mentionUserRequestedCallback;
    private final LayoutInflater mLayoutInflater;
    private final List<ListElement> comments;

    /**
     * Adapter position of the selected outgoing comment, whose delete control is shown; -1 means
     * nothing is selected.
     */
    private int selection = -1;

    public CommentAdapter(Context context,
                          List<CommentMessage> commentMessages,
                          DeleteCommentRequestedCallback deleteCommentRequestedCallback,
                          MentionUserRequestedCallback mentionUserRequestedCallback) {

        this.deleteCommentRequestedCallback = deleteCommentRequestedCallback;
        this.mentionUserRequestedCallback = mentionUserRequestedCallback;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.comments = convertElements(commentMessages);
    }

    public void updateComments(List<CommentMessage> commentMessages) {
        // The list is refilled in place because it is final and read by every other adapter
        // method; the fresh elements all start with isNew false, so no animation follows.
        comments.clear();
        comments.addAll(convertElements(commentMessages));
    }

    public void addComments(List<CommentMessage> commentMessages) {
        List<ListElement> allNewElements = convertElements(commentMessages);

        for (ListElement element : allNewElements) {
            // contains relies on ListElement.equals over comment, name and user, so with an old
            // list [A, B] and new messages [A, B, C] only C is flagged, and only if C is incoming.
            if (!comments.contains(element) && element.getElementType() == CommentType.INCOMING.ordinal()) {
                ((IncomingCommentElement) element).setNew(true);
            }
        }
        // The whole list is swapped for the freshly built elements, so flags set on the old
        // objects are dropped.
        comments.clear();
        comments.addAll(allNewElements);
    }

    private List<ListElement> convertElements(List<CommentMessage> commentMessages) {
        List<ListElement> elements = new ArrayList<>();
        // Read once per conversion; each message is sorted into outgoing or incoming by comparing
        // its author string to this value.
        String authenticatedUser = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        for (CommentMessage message : commentMessages) {
            UserMessage author = ServiceManager.getInstance().getUserService().findOne(message.author);
            if (message.author.equals(authenticatedUser)) {
                elements.add(new OutgoingCommentElement(message, author, UserNameUtil.getDisplayableName(author)));
            } else {
                elements.add(new IncomingCommentElement(message, author, UserNameUtil.getDisplayableName(author)));
            }
        }
        return elements;
    }

    private final View.OnClickListener commentListItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.comment_block || v.getId() == R.id.comment_block_new) {
                if (v.getTag() != null) {
                    // The tag is the position written by the element's bind method.
                    int position = (int) v.getTag();
                    CommentMessage comment = comments.get(position).getComment();
                    if (comment.author.equals(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())) {
                        // Toggles the selection: with selection 3, tapping 3 gives -1 and tapping
                        // 5 gives 5; the full rebind hides the delete control on the previously
                        // selected row.
                        selection = (selection == position) ? -1 : position;
                        notifyDataSetChanged();
                    } else {
                        int[] viewCoordinates = new int[2];
                        v.getLocationInWindow(viewCoordinates);
                        // The y coordinate is the block's top in the window minus one list-row
                        // height, so the position passed is one row above the tapped comment.
                        mentionUserRequestedCallback.callback(comment.author, comments.get(position).getName(), viewCoordinates[0], viewCoordinates[1] - ResourceUtil.getDimensionPixelOffset(R.dimen.one_line_with_avatar_list_height));
                    }
                }
            } else if (v.getId() == R.id.delete_comment_icon) {
                if (v.getTag() != null) {
                    int position = (int) v.getTag();
                    deleteCommentRequestedCallback.callback(comments.get(position).getComment());
                    // Cleared so that the next rebind shows no delete control.
                    selection = -1;
                }
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        return comments.get(position).getElementType();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommentViewHolder holder = null;
        // Only the two CommentType ordinals ever come from getItemViewType, so this index stays in
        // range and one of the two cases always builds the holder.
        switch (CommentType.values()[viewType]) {
            case OUTGOING:
                holder = new OutgoingCommentViewHolder(mLayoutInflater.inflate(R.layout.list_item_comment_outgoing, parent, false), commentListItemOnClickListener);
                break;
            case INCOMING:
                holder = new IncomingCommentViewHolder(mLayoutInflater.inflate(R.layout.list_item_comment_incoming, parent, false), commentListItemOnClickListener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        ListElement element = comments.get(position);

        element.bind(holder, position == selection, position);

        // The flag is cleared right after starting the animation, so a later rebind or a recycled
        // holder does not replay it.
        if (element.getElementType() == CommentType.INCOMING.ordinal() && ((IncomingCommentElement) element).isNew()) {
            animateNewComment(((IncomingCommentViewHolder) holder).getLayoutNew());
            ((IncomingCommentElement) element).setNew(false);
        }
    }

    /**
     * The overlay block starts hidden in the holder's constructor; it is shown here for the length
     * of the animation and hidden again when it ends.
     */
    private void animateNewComment(View view){
        view.setVisibility(View.VISIBLE);
        final Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.new_message);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.i(IncomingCommentViewHolder.class.getSimpleName(), "Animation started");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.i(IncomingCommentViewHolder.class.getSimpleName(), "Animation end");
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(anim);

        anim.start();
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Ordinals double as view types, so reordering these constants changes which layout each view
     * type inflates.
     */
    public enum CommentType {
        OUTGOING, INCOMING
    }
}
