/*
 * Backs a list view with an ordered list of ViewElements: count, item and id all come from that
 * list, and getView asks the element at a position to inflate a view only when none is recycled,
 * then to fill it. Subclasses supply elements through addElements or the list constructor.
 */
package com.teamdev.projects.widgets.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link BaseAdapter} to define {@link ViewElement}s
 * @param <Type> - a {@code ViewElement} customising a view.
 */
public abstract class WhiteSpaceBaseAdapter<Type extends ViewElement> extends BaseAdapter {

    private final Context context;
    private final List<Type> elements;

    /**
     * Left null when the context is null, and getView then passes null to prepare.
     */
    private LayoutInflater layoutInflater;

    public WhiteSpaceBaseAdapter(Context context) {
        this.context = context;
        this.elements = new ArrayList<>();

        if (context != null) {
            this.layoutInflater = LayoutInflater.from(context);
        }
    }

    public WhiteSpaceBaseAdapter(Context context, List<Type> elements) {
        this(context);
        addElements(elements);
    }

    protected void addElements(List<Type> elements) {
        this.elements.addAll(elements);
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public ViewElement getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewElement element = elements.get(position);

        if (convertView == null) {
            convertView = element.prepare(layoutInflater);
        }
        // Display runs for fresh and recycled views alike, so each element must fully set the view
        // it is given.
        element.display(convertView);

        return convertView;
    }

    public List<Type> getElements() {
        return elements;
    }

    public Context getContext() {
        return context;
    }
}
