/*
 * A section title row placed between groups of sharing entries. It cannot be selected, and its
 * text view is cached in the tag when inflated.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.elements;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teamdev.projects.R;

public class SharingHeader extends AbstractElement {

    private final String text;

    public SharingHeader(String text) {
        this.text = text;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getViewType() {
        // Returns 1, unlike the base default of 0, so header rows report a view type different
        // from every other element here.
        return 1;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.list_item_section, null);
        v.setTag(v.findViewById(R.id.section_text));
        return v;
    }

    @Override
    public void fillView(View view) {
        ((TextView) view.getTag()).setText(text);
    }
}
