package com.teamdev.projects.widgets.spinner;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * A spinner that reports when its drop-down is opened and closed. Opening is seen in
 * performClick; closing has no callback of its own, so the hosting activity calls
 * performClosedEvent when its window regains focus while the spinner is still opened.
 */
public class CustomSpinner extends AppCompatSpinner {

    private OnSpinnerEventsListener listener;
    private boolean opened;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Marks the spinner as opened and tells the listener before the drop-down is shown.
     */
    @Override
    public boolean performClick() {
        opened = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the spinner as closed and tells the listener.
     */
    public void performClosedEvent() {
        opened = false;
        if (listener != null) {
            listener.onSpinnerClosed();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Receives the opening and closing of the drop-down.
     */
    public interface OnSpinnerEventsListener {

        void onSpinnerOpened();

        void onSpinnerClosed();
    }
}
