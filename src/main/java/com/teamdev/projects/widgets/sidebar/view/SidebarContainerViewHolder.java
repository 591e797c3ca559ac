/*
 * Shared base for icon, text and counter rows: it looks up those views once and keeps them for
 * subclasses' bindData. Subclasses that inflate another layout call initView directly.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;

public abstract class SidebarContainerViewHolder extends AbstractSidebarViewHolder {
    private RelativeLayout container;
    private ImageView imageView;
    private TextView textView;
    private TextView counterTextView;

    public SidebarContainerViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getCounterTextView() {
        return counterTextView;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    @Override
    public View init(LayoutInflater inflater) {
        final View v = inflater.inflate(R.layout.list_item_sidebar_container, null);
        initView(v);
        return v;
    }

    /**
     * Kept apart from init so a subclass inflating another layout can reuse the lookups; that
     * layout must contain these ids. Setting the tag to this lets the adapter find the holder for
     * recycled rows.
     */
    public void initView(View v) {
        container = (RelativeLayout) v.findViewById(R.id.container);
        imageView = (ImageView) v.findViewById(R.id.sidebar_item_icon);
        textView = (TextView) v.findViewById(R.id.drawer_item_text);
        counterTextView = (TextView) v.findViewById(R.id.drawer_item_counter);
        v.setTag(this);
    }
}
