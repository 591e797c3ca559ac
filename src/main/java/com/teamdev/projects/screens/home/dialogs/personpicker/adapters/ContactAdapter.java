/*
 * Shows person elements, each with a visible checkbox that reflects whether the element is a
 * contact. updateContact changes that flag and redraws the list.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.adapters;

import android.content.Context;
import android.view.View;

import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractPersonElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.views.ContactViewHolder;

import java.util.ArrayList;

public class ContactAdapter extends PersonAdapter<AbstractPersonElement> {

    public ContactAdapter(Context context) {
        super(context, new ArrayList<AbstractPersonElement>());
    }

    /**
     * Position indexes the adapter's own list, and the redraw updates the checkbox.
     */
    public void updateContact(int position, boolean contact) {
        getObjects().get(position).setContact(contact);
        notifyDataSetChanged();
    }

    @Override
    protected void fillWithData(View view, int position) {
        super.fillWithData(view, position);
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        viewHolder.getCheckBox().setVisibility(View.VISIBLE);
        // The checked state is set on every bind, because a reused row view may still hold the
        // previous row's state.
        viewHolder.getCheckBox().setChecked(getObjects().get(position).isContact());
    }

    @Override
    public AbstractPersonElement getObject(int position) {
        return getObjects().get(position);
    }
}
