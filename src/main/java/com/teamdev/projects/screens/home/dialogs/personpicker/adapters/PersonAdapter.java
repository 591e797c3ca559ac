/*
 * Base list adapter that holds a mutable list of picker elements and lets each element build and
 * fill its own row view. Subclasses override fillWithData to add extra binding after the element
 * has filled the row. Replacing or appending items goes through updateObjects and addObjects,
 * which trigger a redraw.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractElement;

import java.util.List;

public abstract class PersonAdapter<T extends AbstractElement> extends BaseAdapter {

    /**
     * This is the same list passed to the constructor; the adapter does not copy it, and every
     * mutation goes through getObjects.
     */
    private final List<T> objects;
    private final LayoutInflater layoutInflater;

    public PersonAdapter(Context context, List<T> objects) {
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void updateObjects(List<T> objects) {
        getObjects().clear();
        getObjects().addAll(objects);
        notifyDataSetChanged();
    }

    public void addObjects(List<T> events) {
        addObjects(events, true);
    }

    /**
     * Lets a subclass add a batch of items and postpone the redraw until after it has reordered
     * them.
     */
    protected void addObjects(List<T> events, boolean redraw) {
        getObjects().addAll(events);
        if (redraw) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself is used as the id, so ids are not stable when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            // A new row is inflated only when there is no view to reuse; either way, fillWithData
            // rebinds it for this position.
            rowView = getObject(position).initView(layoutInflater);
        }
        fillWithData(rowView, position);
        return rowView;
    }

    protected List<T> getObjects() {
        return objects;
    }

    public T getObject(int position) {
        return objects.get(position);
    }

    protected void fillWithData(View view, int position) {
        T element = this.getObject(position);
        element.fillView(view);
    }
}
