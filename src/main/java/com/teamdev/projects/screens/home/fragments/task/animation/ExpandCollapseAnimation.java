/*
 * Animates a view's height between zero and its layout height to expand or collapse it. The
 * direction is fixed at construction: a view that starts GONE or INVISIBLE expands, and a visible
 * one collapses. The target height is read from the layout params once, so it must already be a
 * real pixel height; setHeightForWrapContent can store one beforehand.
 */
package com.teamdev.projects.screens.home.fragments.task.animation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {

  private final View animatedView;
  private final int endHeight;
  private final int startVisibility;

  public ExpandCollapseAnimation(View view, int duration) {
    setDuration(duration);
    this.animatedView = view;
    // Captured before any change, this is the full height used in both directions and restored
    // after a collapse.
    this.endHeight = animatedView.getLayoutParams().height;
    this.startVisibility = animatedView.getVisibility();

    // A hidden view is made visible at height zero right away, so it does not flash at full size
    // before the first frame.
    if (startVisibility == View.GONE || startVisibility == View.INVISIBLE) {
      animatedView.setVisibility(View.VISIBLE);
      animatedView.getLayoutParams().height = 0;
    }
  }

  @Override
  public void applyTransformation(float interpolatedTime, Transformation t) {
    super.applyTransformation(interpolatedTime, t);

    if (interpolatedTime < 1.0f) {
      if (startVisibility == View.GONE || startVisibility == View.INVISIBLE) {
        // Example: with endHeight 200 and interpolatedTime 0.25, an expanding view is 50 pixels
        // tall and a collapsing one is 200 - 50 = 150.
        animatedView.getLayoutParams().height = (int) (endHeight * interpolatedTime);
      } else {
        animatedView.getLayoutParams().height = endHeight - (int) (endHeight * interpolatedTime);
      }
      animatedView.requestLayout();
    } else {
      if (startVisibility == View.GONE || startVisibility == View.INVISIBLE) {
        animatedView.getLayoutParams().height = endHeight;
        animatedView.requestLayout();
      } else {
        animatedView.getLayoutParams().height = 0;
        animatedView.setVisibility(View.GONE);
        animatedView.requestLayout();
        // After the view is GONE, the stored height is set back to endHeight so a later expand
        // animation on the same view reads the full height again.
        animatedView.getLayoutParams().height = endHeight;
      }
    }
  }

  /**
   * This is util
   * <p/>
   * It should be used, when you need to show view in wrapping height
   */
  public static void setHeightForWrapContent(Activity activity, View view) {
    // Measures the view at exactly the display width with unbounded height, then stores the
    // measured height as a fixed layout height. The result is only correct for views that span the
    // full screen width, and the view must already have layout params.
    DisplayMetrics displaymetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

    int width = displaymetrics.widthPixels;
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);

    view.measure(widthMeasureSpec, heightMeasureSpec);
    view.getLayoutParams().height = view.getMeasuredHeight();
  }
}
