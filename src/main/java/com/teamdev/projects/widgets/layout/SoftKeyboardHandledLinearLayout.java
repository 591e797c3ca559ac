package com.teamdev.projects.widgets.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard shows or hides. The window must
 * resize for the keyboard (adjustResize): a shrink of the measured height by more than
 * KEYBOARD_MIN_HEIGHT_DP counts as the keyboard showing, a growth by as much as it hiding.
 */
public class SoftKeyboardHandledLinearLayout extends LinearLayout {

    /**
     * Smaller height changes, such as a bar appearing, are not taken for the keyboard.
     */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    private SoftKeyboardVisibilityChangeListener listener;
    private boolean keyboardShown;

    public SoftKeyboardHandledLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardHandledLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSoftKeyboardVisibilityChangeListener(SoftKeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the keyboard was last reported as shown.
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Compares the proposed height with the current one before measuring. Nothing is reported
     * before the first layout, when the current height is still 0, and each state is reported
     * once until it changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                KEYBOARD_MIN_HEIGHT_DP, getResources().getDisplayMetrics());

        if (actualHeight > 0 && listener != null) {
            if (!keyboardShown && actualHeight - proposedHeight > threshold) {
                keyboardShown = true;
                listener.onSoftKeyboardShow();
            } else if (keyboardShown && proposedHeight - actualHeight > threshold) {
                keyboardShown = false;
                listener.onSoftKeyboardHide();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Receives the showing and hiding of the soft keyboard.
     */
    public interface SoftKeyboardVisibilityChangeListener {

        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }
}
