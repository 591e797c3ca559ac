/*
 * Binds a contact row for one user: name, email, avatar and, when present, the task the user is
 * currently working on. bindUser is public and covers only the user part, so it can also be called
 * without an element.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.UserContactSidebarElement;
import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.WorkInProgressMessage;

public class SidebarContactUserViewHolder extends AbstractSidebarViewHolder {
    private TextView nameTextView;
    private TextView emailTextView;
    private TextView taskTextView;
    private ImageView avatarImageView;
    private LinearLayout taskLayout;
    private LinearLayout userDataLayout;

    public SidebarContactUserViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    public TextView getNameTextView() {
        return nameTextView;
    }

    public TextView getEmailTextView() {
        return emailTextView;
    }

    public ImageView getAvatarImageView() {
        return avatarImageView;
    }

    public TextView getTaskTextView() {
        return taskTextView;
    }

    public LinearLayout getTaskLayout() {
        return taskLayout;
    }

    public LinearLayout getUserDataLayout() {
        return userDataLayout;
    }

    @Override
    public View init(LayoutInflater inflater) {
        final View v = inflater.inflate(R.layout.list_item_user, null);
        nameTextView = (TextView) v.findViewById(R.id.user_name);
        emailTextView = (TextView) v.findViewById(R.id.user_email);
        taskTextView = (TextView) v.findViewById(R.id.user_task);
        userDataLayout = (LinearLayout) v.findViewById(R.id.user_data_layout);
        taskLayout = (LinearLayout) v.findViewById(R.id.user_task_layout);
        avatarImageView = (ImageView) v.findViewById(R.id.user_avatar);
        v.setTag(this);
        return v;
    }

    @Override
    public void bindData(View v, AbstractSidebarElement element, int position) {
        // The element must be a UserContactSidebarElement; both casts in this method rely on that.
        UserMessage user = ((UserContactSidebarElement) element).getUser();
        bindUser(v, user);
        final WorkInProgressMessage workInProgress =
                ((UserContactSidebarElement) element).getWorkInProgress();
        // Hiding the task layout when no work is in progress matters for recycled rows, which may
        // still show another user's task.
        if (workInProgress != null) {
            getTaskLayout().setVisibility(View.VISIBLE);
            getTaskTextView().setText(workInProgress.taskLabel);
        } else {
            getTaskLayout().setVisibility(View.GONE);
        }
    }

    public void bindUser(View v, UserMessage user) {
        getNameTextView().setText(UserNameUtil.getDisplayableName(user));
        if (user.email.endsWith("@" + ServiceManager.getInstance().getDomainService().getCurrentDomain())) {
            getEmailTextView().setVisibility(View.GONE);
        } else {
            getEmailTextView().setVisibility(View.VISIBLE);
            getEmailTextView().setText(user.email);
        }
        // The avatar is loaded from the user's photo link, with user_null as the fallback image.
        PicassoUtil.setRegularAvatar(v.getContext(), user.photoHref, R.drawable.user_null, getAvatarImageView());
    }
}
