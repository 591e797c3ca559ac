package com.teamdev.projects.screens.home.dialogs.personpicker.adapters;

import android.content.Context;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.SharingElement;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;

/**
 * Adapter for the sharing list that works with two row view types and lets each element decide
 * whether it is enabled and which view type it uses. SharingDialog passes this adapter to
 * SharingElement.convertAll, and propagateClick sends a row click to its SharingElement. The
 * share, removeSharing, shareCoOwner and removeCoOwner methods send a user or a Google group to
 * the area service when the container is an area, and to the project service otherwise.
 */
public class SharingElementAdapter extends PersonAdapter<AbstractElement> {

    /**
     * Each element's getViewType must return 0 or 1, because BaseAdapter requires view types to be
     * below this count.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    private Container container;

    public SharingElementAdapter(Context context, Container container) {
        super(context, new ArrayList<AbstractElement>());
        this.container = container;
    }

    /**
     * Assumes that every item is a SharingElement, which is what convertAll produces in
     * SharingDialog.
     */
    public void propagateClick(int position) {
        ((SharingElement) getObject(position)).propagateClick();
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows are not clickable in the list, so the element controls whether a click can
        // reach propagateClick.
        return getObject(position).isEnabled();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    /**
     * Sends the request to the area service or the project service depending on
     * container.isArea(); the overloads below use the same branching.
     */
    public void share(UserMessage user) {
        if (container.isArea()) {
            ServiceManager.getInstance().getAreaService().share(container.getArea(), user);
        } else {
            ServiceManager.getInstance().getProjectService().share(container.getProject(), user);
        }
    }

    public void removeSharing(UserMessage user) {
        if (container.isArea()) {
            ServiceManager.getInstance().getAreaService().removeSharing(container.getArea(), user);
        } else {
            ServiceManager.getInstance().getProjectService().removeSharing(container.getProject(), user);
        }
    }

    public void share(GoogleGroupMessage user) {
        if (container.isArea()) {
            ServiceManager.getInstance().getAreaService().share(container.getArea(), user);
        } else {
            ServiceManager.getInstance().getProjectService().share(container.getProject(), user);
        }
    }

    public void removeSharing(GoogleGroupMessage googleGroup) {
        if (container.isArea()) {
            ServiceManager.getInstance().getAreaService().removeSharing(container.getArea(), googleGroup);
        } else {
            ServiceManager.getInstance().getProjectService().removeSharing(container.getProject(), googleGroup);
        }
    }

    /**
     * Co-owner changes are offered only for users, not for Google groups.
     */
    public void shareCoOwner(UserMessage user) {
        if (container.isArea()) {
            ServiceManager.getInstance().getAreaService().addCoOwner(container.getArea(), user);
        } else {
            ServiceManager.getInstance().getProjectService().addCoOwner(container.getProject(), user);
        }
    }

    public void removeCoOwner(UserMessage user) {
        if (container.isArea()) {
            ServiceManager.getInstance().getAreaService().removeCoOwner(container.getArea(), user);
        } else {
            ServiceManager.getInstance().getProjectService().removeCoOwner(container.getProject(), user);
        }
    }

}
