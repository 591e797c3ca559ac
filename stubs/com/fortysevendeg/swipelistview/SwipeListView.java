// A stand-in for SwipeListView (com.fortysevendeg.swipelistview, 47deg), called members only.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide sideways to show their back view. A row's front view has the id
 * "swipe_front" and its back view the id "back" (or "swipe_back"); rows without both do not
 * slide. A horizontal swipe moves the front view left by (row width - offsetLeft); at most one
 * row is open at a time.
 */
public class SwipeListView extends ListView {

    private static final long ANIMATION_MILLIS = 200;

    private final int touchSlop;
    private float offsetLeft;
    private int openedPosition = INVALID_POSITION;

    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private float startTranslation;
    private boolean swiping;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * How much of the row stays covered by the front view when the row is open.
     */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /**
     * Slides the open row, if any, back to its front view.
     */
    public void closeOpenedItems() {
        if (openedPosition != INVALID_POSITION) {
            int position = openedPosition;
            openedPosition = INVALID_POSITION;
            slide(position, false);
        }
    }

    /**
     * Opens the row at the position, closing any other open row.
     */
    public void openAnimate(int position) {
        if (openedPosition != position) {
            closeOpenedItems();
        }
        if (frontView(rowAt(position)) != null) {
            openedPosition = position;
            slide(position, true);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Recycled rows take the state of the position they now show.
        for (int i = 0; i < getChildCount(); i++) {
            int position = getFirstVisiblePosition() + i;
            if (swiping && position == downPosition) {
                continue;
            }
            View row = getChildAt(i);
            View front = frontView(row);
            View back = backView(row);
            if (front != null && back != null) {
                boolean open = position == openedPosition;
                front.animate().cancel();
                front.setTranslationX(open ? -openDistance(row) : 0);
                back.setVisibility(open ? VISIBLE : INVISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * Returns true while a swipe owns the gesture.
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                swiping = false;
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                if (openedPosition != INVALID_POSITION && downPosition != openedPosition) {
                    closeOpenedItems();
                }
                View downFront = frontView(rowAt(downPosition));
                startTranslation = downFront != null ? downFront.getTranslationX() : 0;
                return false;
            case MotionEvent.ACTION_MOVE: {
                View row = rowAt(downPosition);
                View front = frontView(row);
                if (front == null) {
                    return false;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping) {
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
                        return false;
                    }
                    swiping = true;
                    front.animate().cancel();
                    backView(row).setVisibility(VISIBLE);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                float distance = openDistance(row);
                front.setTranslationX(Math.max(-distance, Math.min(0, startTranslation + dx)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping) {
                    return false;
                }
                swiping = false;
                View row = rowAt(downPosition);
                View front = frontView(row);
                if (front != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && front.getTranslationX() < -openDistance(row) / 2) {
                    openAnimate(downPosition);
                } else {
                    if (downPosition == openedPosition) {
                        openedPosition = INVALID_POSITION;
                    }
                    slide(downPosition, false);
                }
                // Lets the list reset its own touch state.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
            default:
                return swiping;
        }
    }

    private void slide(int position, final boolean open) {
        View row = rowAt(position);
        View front = frontView(row);
        final View back = backView(row);
        if (front == null) {
            return;
        }
        front.animate().cancel();
        back.setVisibility(VISIBLE);
        ViewPropertyAnimator animator = front.animate()
                .translationX(open ? -openDistance(row) : 0)
                .setDuration(ANIMATION_MILLIS);
        if (!open) {
            animator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    back.setVisibility(INVISIBLE);
                }
            });
        }
    }

    private float openDistance(View row) {
        return Math.max(0, row.getWidth() - offsetLeft);
    }

    private View rowAt(int position) {
        ListAdapter adapter = getAdapter();
        if (position == INVALID_POSITION || adapter == null || position >= adapter.getCount()
                || !adapter.isEnabled(position)) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());
    }

    /**
     * The row's front view, or null when the row cannot slide (it lacks a front or a back view).
     */
    private View frontView(View row) {
        if (row == null || backView(row) == null) {
            return null;
        }
        return find(row, "swipe_front");
    }

    private View backView(View row) {
        if (row == null) {
            return null;
        }
        View back = find(row, "back");
        return back != null ? back : find(row, "swipe_back");
    }

    private View find(View row, String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id == 0 ? null : row.findViewById(id);
    }
}
