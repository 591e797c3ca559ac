/*
 * Lists people who can be picked as an assignee, always placing the current user first and
 * labeling that row with the "me" string. Rows whose additional info equals the selected email get
 * a gray highlight. Both the current-user check and the highlight compare an element's additional
 * info with an email held by the adapter.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.adapters;

import android.content.Context;
import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractPersonElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.views.ContactViewHolder;
import com.teamdev.projects.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AssigneeAdapter extends PersonAdapter<AbstractElement> {

    private final String selectedEmail;
    private final String userEmail;

    public AssigneeAdapter(Context context, String selectedEmail, String userEmail) {
        super(context, new ArrayList<AbstractElement>());
        this.selectedEmail = selectedEmail;
        this.userEmail = userEmail;
    }

    @Override
    public void updateObjects(List<AbstractElement> objects) {
        // Reorders the caller's list in place before the base class copies it into the adapter.
        moveMeToFirstPosition(objects);
        super.updateObjects(objects);
    }

    @Override
    public void addObjects(List<AbstractElement> events) {
        // Adds the items without redrawing, moves the current user to the front, and then redraws
        // once, so the list never shows the unordered state.
        super.addObjects(events, false);
        moveMeToFirstPosition(getObjects());
        notifyDataSetChanged();
    }

    @Override
    public AbstractElement getObject(int position) {
        return getObjects().get(position);
    }

    @Override
    protected void fillWithData(View view, int position) {
        super.fillWithData(view, position);
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        AbstractPersonElement user = (AbstractPersonElement) this.getObject(position);
        if (userIsMe(user)) {
            viewHolder.getName().setText(ResourceUtil.getString(R.string.me));
        }
        // Only sets the highlight color when the email matches; otherwise it leaves the background
        // as it is.
        if (user.getAdditionalInfo().equals(selectedEmail)) {
            viewHolder.getBody().setBackgroundColor(ResourceUtil.getColor(R.color.grayHighlight));
        }
    }

    private boolean userIsMe(AbstractPersonElement user) {
        return user.getAdditionalInfo().equals(this.userEmail);
    }

    /**
     * Moves only the first element whose additional info equals userEmail, then stops. For
     * example, [A, me, B] becomes [me, A, B]; a list without a match stays unchanged. Every
     * element is cast to AbstractPersonElement.
     */
    private void moveMeToFirstPosition(List<AbstractElement> objects) {
        for (int i = 0; i < objects.size(); i++) {
            AbstractElement element = objects.get(i);
            if (userIsMe((AbstractPersonElement) element)) {
                objects.remove(i);
                objects.add(0, element);
                break;
            }
        }
    }
}
