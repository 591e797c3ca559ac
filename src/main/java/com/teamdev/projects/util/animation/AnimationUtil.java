/*
 * Builds a pixel-offset slide animation that pulls back slightly, then overshoots before settling.
 */
package com.teamdev.projects.util.animation;

import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	/** Creates a translate animation for views
     * 
     * @return animation
     */
	public static Animation getTranslateAnimation(float fromXDelta,
			float fromYDelta, float toXDelta, float toYDelta,
			Animation.AnimationListener animationListener, int speed) {
		// TranslateAnimation takes both X values and then both Y values, unlike this method's
		// parameter order; ABSOLUTE means the deltas are pixels.
		TranslateAnimation animation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, fromXDelta,
				TranslateAnimation.ABSOLUTE, toXDelta,
				TranslateAnimation.ABSOLUTE, fromYDelta,
				TranslateAnimation.ABSOLUTE, toYDelta);
		// Speed is the duration in milliseconds, so a larger value gives a slower slide.
		animation.setDuration(speed);
		animation.setInterpolator(new AnticipateOvershootInterpolator(1));
		// A null listener is skipped, leaving the animation without callbacks.
		if (animationListener != null)
			animation.setAnimationListener(animationListener);

		return animation;
	}
}
