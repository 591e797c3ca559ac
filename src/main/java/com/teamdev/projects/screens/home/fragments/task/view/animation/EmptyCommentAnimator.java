/*
 * Fades the empty-comments placeholder view in and out using two XML animations. appear makes the
 * view visible as its animation starts, while disappear sets it to GONE only when its animation
 * ends, so the view stays on screen while it animates out. Each call first clears any animation
 * still running on the view, so a later call replaces an earlier one, for example disappear during
 * an appear. The listeners record the current phase in animationState, which starts as VISIBLE.
 */
package com.teamdev.projects.screens.home.fragments.task.view.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teamdev.projects.R;

public class EmptyCommentAnimator {

    /**
     * Used only to load the animation resources.
     */
    private final Context context;
    private final View view;
    private AnimationState animationState = AnimationState.VISIBLE;

    public EmptyCommentAnimator(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void appear() {
        clearAnimation();
        Animation appear = AnimationUtils.loadAnimation(context, R.anim.comment_empty_list_appear);
        appear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set here, in the start callback, rather than before startAnimation
                // is called.
                view.setVisibility(View.VISIBLE);
                animationState = AnimationState.APPEARING;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationState = AnimationState.VISIBLE;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(appear);
    }

    public void disappear() {
        clearAnimation();
        Animation disappear = AnimationUtils.loadAnimation(context, R.anim.comment_empty_list_disappear);
        disappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationState = AnimationState.DISAPPEARING;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationState = AnimationState.GONE;
                // Hidden only after the animation ends, so the fade-out plays fully before the
                // view is removed from layout.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(disappear);
    }

    /**
     * Stops whatever animation the view is running, so the next startAnimation begins from its own
     * start values.
     */
    private void clearAnimation() {
        view.clearAnimation();
    }

    private enum AnimationState {
        APPEARING, DISAPPEARING, VISIBLE, GONE
    }

}
