/*
 * Slides a tab indicator view in from the top and out at the bottom. Each call clears any
 * animation still running on the view first. slideIn makes the view visible before starting, and
 * slideOut sets it to GONE only when its animation has ended. The listeners move animationState
 * through APPEARING, VISIBLE, DISAPPEARING and GONE; it starts as VISIBLE.
 */
package com.teamdev.projects.screens.home.fragments.task.view.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teamdev.projects.R;

public class TabIndicatorAnimator {

    private final Context context;
    private final View view;
    private AnimationState animationState = AnimationState.VISIBLE;

    public TabIndicatorAnimator(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void slideIn() {
        clearAnimation();
        Animation appear = AnimationUtils.loadAnimation(context, R.anim.slide_in_top);
        appear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set again at start; the APPEARING state lasts until onAnimationEnd
                // sets VISIBLE.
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
        // A GONE view is not drawn, so it has to be shown before the animation can start.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(appear);
    }

    public void slideOut() {
        // Clearing first means that a slideOut during a slideIn cuts the slide-in short and begins
        // the slide-out from its own start values.
        clearAnimation();
        Animation disappear = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom_anim);
        disappear.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationState = AnimationState.DISAPPEARING;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationState = AnimationState.GONE;
                // Hidden only after the end, so the slide-out plays to completion on screen before
                // the view leaves layout.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(disappear);
    }

    private void clearAnimation() {
        view.clearAnimation();
    }

    private enum AnimationState {
        APPEARING, DISAPPEARING, VISIBLE, GONE
    }

}
