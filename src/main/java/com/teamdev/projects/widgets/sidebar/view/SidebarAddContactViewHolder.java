/*
 * Shows the add-contact row in one of two layouts, chosen per element by isEnabled's counterpart
 * isEnlarge. The visible clickable view carries the element's action as its tag so the shared
 * click listener can forward it.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarAddContactElement;

public class SidebarAddContactViewHolder extends AbstractSidebarViewHolder {
    private RelativeLayout simpleLayout;
    private LinearLayout enlargeLayout;
    private TextView createText;

    public SidebarAddContactViewHolder(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    public LinearLayout getEnlargeLayout() {
        return enlargeLayout;
    }

    public RelativeLayout getSimpleLayout() {
        return simpleLayout;
    }


    public TextView getCreateText() {
        return createText;
    }

    @Override
    public View init(LayoutInflater inflater) {
        // Inflated without a parent; the list attaches it later. Tagging the root with this holder
        // lets the adapter find the holder again for recycled rows.
        final View v = inflater.inflate(R.layout.list_item_sidebar_add_contact, null);
        enlargeLayout = (LinearLayout) v.findViewById(R.id.add_enlarge_layout);
        simpleLayout = (RelativeLayout) v.findViewById(R.id.sidebar_item_layout);
        createText = (TextView) v.findViewById(R.id.add_button);
        v.setTag(this);
        return v;
    }

    @Override
    public void bindData(View v, AbstractSidebarElement element, int position) {
        final SidebarAddContactElement addContact = ((SidebarAddContactElement) element);
        // Both branches set both layouts' visibility, because a recycled row may still show the
        // other mode. In enlarged mode only the create text is clickable; in simple mode the whole
        // simple layout is.
        if (addContact.isEnlarge()) {
            getEnlargeLayout().setVisibility(View.VISIBLE);
            getSimpleLayout().setVisibility(View.GONE);
            getCreateText().setOnClickListener(onClickListener);
            getCreateText().setTag(addContact.getAction());
        } else {
            getEnlargeLayout().setVisibility(View.GONE);
            getSimpleLayout().setVisibility(View.VISIBLE);
            getSimpleLayout().setTag(addContact.getAction());
            getSimpleLayout().setOnClickListener(onClickListener);
        }
    }
}
