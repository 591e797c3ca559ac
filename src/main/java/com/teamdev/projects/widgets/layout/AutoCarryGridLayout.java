/*
 * Lays out data items as a grid by placing them into horizontal rows stacked inside this vertical
 * layout. A subclass supplies the item layout id and a ViewHolder that binds one item to its
 * inflated view. Each setData call clears every row and rebuilds the grid, measuring the screen
 * width and wrapping to a new row when the next item would not fit. The context must be an
 * Activity, because the screen width is read through its WindowManager.
 */
package com.teamdev.projects.widgets.layout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.List;

public abstract class AutoCarryGridLayout<T> extends LinearLayout {

    private List<T> data;
    /**
     * The width is measured from the first item ever inflated and then reused for all later items
     * and all later setData calls.
     */
    private int itemWidth;
    /**
     * This is the full display width in pixels, not this view's own width.
     */
    private int width;

    public AutoCarryGridLayout(Context context) {
        super(context);
    }

    public AutoCarryGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoCarryGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoCarryGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
        displayDataInGrid();
    }

    private void init() {
        setOrientation(VERTICAL);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
    }

    private void displayDataInGrid() {
        init();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        removeAllViews();
        LinearLayout row = initializeGridRow();
        for (T item : data) {
            // The item is inflated without a parent, so layout params on the item layout's root
            // element are not applied.
            View itemView = layoutInflater.inflate(getLayoutId(), null);
            if (itemWidth == 0) {
                itemWidth = measureItemView(itemView);
            }
            ViewHolder<T> viewHolder = getViewHolder(itemView);
            itemView.setTag(viewHolder);
            viewHolder.bindData(item);
            // The +3 keeps a margin of slots free. For a width of 1080 and an item width of 200,
            // items go in while (n+3)·200 < 1080, that is for n = 0, 1 and 2. The fourth item,
            // with 1200 not less than 1080, starts a new row, so each row holds 3 items. If even
            // 3·itemWidth reaches the width, the empty first row is added and every item gets a
            // row of its own.
            if ((row.getChildCount() + 3) * itemWidth < width) {
                row.addView(itemView);
            } else {
                addView(row);
                row = initializeGridRow();
                row.addView(itemView);
            }
        }
        // The last row is always added, so an empty list leaves a single empty row.
        addView(row);
    }

    private int measureItemView(View itemView) {
        // Measuring with an unspecified spec gives the item's natural width, with no limit from a
        // parent.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(unspecified, unspecified);
        return itemView.getMeasuredWidth();
    }

    private LinearLayout initializeGridRow() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(HORIZONTAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        return layout;
    }

    private WindowManager getWindowManager() {
        return ((Activity) getContext()).getWindowManager();
    }

    public abstract int getLayoutId();

    public abstract AutoCarryGridLayout.ViewHolder<T> getViewHolder(View view);

    /**
     * Each holder is stored as its item view's tag, and bindData is called once per item while the
     * grid is built.
     */
    public static abstract class ViewHolder<T> {

        private View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
        }

        public View getItemView() {
            return itemView;
        }

        public abstract void bindData(T data);

    }
}
