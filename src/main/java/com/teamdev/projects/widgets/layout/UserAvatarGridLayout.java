/*
 * Shows user avatars in the auto-wrapping grid. Each data string is a user id, bound into the
 * image view of item_single_image through AvatarUtil.
 */
package com.teamdev.projects.widgets.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.AvatarUtil;

public class UserAvatarGridLayout extends AutoCarryGridLayout<String> {

    public UserAvatarGridLayout(Context context) {
        super(context);
    }

    public UserAvatarGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAvatarGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserAvatarGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This returns the nested ViewHolder declared below, which hides the base class's ViewHolder
     * name inside this class.
     */
    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_single_image;
    }

    private static class ViewHolder extends AutoCarryGridLayout.ViewHolder<String> {

        private ImageView avatar;

        public ViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.single_avatar);
        }

        @Override
        public void bindData(String data) {
            // The string is passed as the user id. AvatarUtil then loads that user's avatar into
            // the view with the fixed arguments 1 and true.
            AvatarUtil.setAvatarByUserId(data, avatar, 1, true);
        }

    }
}
