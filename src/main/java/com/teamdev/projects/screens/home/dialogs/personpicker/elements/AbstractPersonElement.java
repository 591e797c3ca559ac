/*
 * Turns a single user or group record into a row of the assignee list. Subclasses supply the
 * image, name, second line, id and fallback drawable, and this class inflates the row and binds
 * those values into it. A contact flag is kept alongside the record and can be changed after
 * construction.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.elements;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.screens.home.dialogs.personpicker.views.ContactViewHolder;
import com.teamdev.projects.util.PicassoUtil;

public abstract class AbstractPersonElement extends AbstractElement {

    /**
     * Tells a row for a single user apart from a row for a group; it is fixed at construction.
     */
    enum Type {
        GROUP, PERSON
    }

    private final Type type;

    /**
     * Whether the represented user or group is already a contact; it is the only state here that
     * changes after construction, through setContact.
     */
    private boolean isContact;

    protected AbstractPersonElement(Type type, boolean contact) {
        this.type = type;
        this.isContact = contact;
    }

    public Type getType() {
        return type;
    }

    public boolean isContact() {
        return isContact;
    }

    public void setContact(boolean contact) {
        this.isContact = contact;
    }

    public abstract String getImage();
    public abstract String getName();
    public abstract String getAdditionalInfo();

    /**
     * @return the id of the corresponding object, either
     * user or group
     */
    public abstract String getId();
    public abstract int getStub();

    @Override
    public View initView(LayoutInflater inflater) {
        // The row is inflated with no parent. Its views are looked up once and cached in a
        // ContactViewHolder, which is stored as the view's tag.
        View view = inflater.inflate(R.layout.list_item_assignee, null);
        ContactViewHolder holder = new ContactViewHolder(
                (LinearLayout) view.findViewById(R.id.person_item_body),
                (ImageView)    view.findViewById(R.id.user_avatar),
                (TextView)     view.findViewById(R.id.user_name),
                (TextView)     view.findViewById(R.id.user_email),
                (CheckBox)     view.findViewById(R.id.checkBox));
        view.setTag(holder);
        return view;
    }

    @Override
    public void fillView(View view) {
        // Relies on the tag set by initView, so the view must come from initView or this cast
        // fails.
        ContactViewHolder vh = (ContactViewHolder) view.getTag();
        PicassoUtil.setRegularAvatar(getImage(), getStub(), vh.getPhoto());
        vh.getDomain().setText(getAdditionalInfo());
        vh.getName().setText(getName());
        vh.getBody().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
