/*
 * Shows a dialog for sharing one area or project, identified by a container id, with users and
 * Google groups. onCreate loads the signed-in user and works out their rights on the container.
 * initAdapter builds a SharingElementAdapter and starts an asynchronous load of every user and
 * group, while typed searches go through findElements. Both paths fetch users first, then groups,
 * and turn both lists into elements using the container, the rights and the adapter. Once a search
 * has started, the full list is dropped if it arrives later, and closing the dialog posts a
 * SharingChangedEvent on the event bus.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SharingChangedEvent;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.PersonAdapter;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.SharingElementAdapter;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.SharingElement;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.List;

public class SharingDialog extends PersonPickerDialog {

    /**
     * Argument key written by newInstance and read back by updateContainer.
     */
    private static final String CONTAINER_ID_TAG = "container_id";

    private Container container;

    private SharingElement.SharingType userRights;

    private UserMessage currentUser;

    /**
     * Set by findElements and never cleared, so the full-list callback in initAdapter knows to
     * skip adding its elements after any search has begun.
     */
    private boolean searchRequested;

    /**
     * Puts the id under CONTAINER_ID_TAG and the localized share string under "title" into the
     * fragment arguments; updateContainer later resolves the id with Container.of.
     */
    public static SharingDialog newInstance(String projectId) {
        Bundle bundle = new Bundle();
        bundle.putString(CONTAINER_ID_TAG, projectId);
        bundle.putString("title", ResourceUtil.getString(R.string.share));
        SharingDialog projectSharingDialog = new SharingDialog();
        projectSharingDialog.setArguments(bundle);
        return projectSharingDialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A divider height of zero removes the gap between rows.
        personListView.setDividerHeight(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The authenticated user is resolved to a UserMessage before updateContainer runs, because
        // that method compares its id with the container's owner and co-owner ids.
        currentUser = ServiceManager.getInstance().getUserService().findOne(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
        updateContainer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, whether or not any sharing was changed.
        ServiceManager.getInstance().getEventBus().post(new SharingChangedEvent());
    }

    /**
     * The owner check comes first, so a user who is the owner and is also listed as a co-owner
     * gets OWNER; a user in neither place gets SHARED.
     */
    private void updateContainer() {
        container = Container.of(getArguments().getString(CONTAINER_ID_TAG));
        if (container.getOwnerId().equals(currentUser.id)) {
            userRights = SharingElement.SharingType.OWNER;
        } else if (container.getCoOwnerIds().contains(currentUser.id)) {
            userRights = SharingElement.SharingType.CO_OWNER;
        } else {
            userRights = SharingElement.SharingType.SHARED;
        }
    }

    @Override
    protected void pickPerson(int position) {
        ((SharingElementAdapter) this.personAdapter).propagateClick(position);
        personAdapter.notifyDataSetChanged();
    }

    @Override
    protected void postUpdateElementsOnInput(String inputText, List<AbstractElement> sourceElements) {
    }

    @Override
    protected void findElements(final String searchQuery, final ServiceOperationCallback<AbstractElement> callback) {
        // Set before the lookups start, so a full load that completes during or after this search
        // is ignored.
        searchRequested = true;
        container.update();
        // The group search starts only once users have returned, so the callback fires once with
        // the users and groups merged.
        ServiceManager.getInstance().getUserService().searchUsersByNameOrEmailAsync(searchQuery, new ServiceOperationCallback<UserMessage>() {
            @Override
            public void execute(final List<UserMessage> users) {
                ServiceManager.getInstance().getGroupService().searchGroupByNameAsync(searchQuery, new ServiceOperationCallback<GoogleGroupMessage>() {
                    @Override
                    public void execute(List<GoogleGroupMessage> groups) {
                        List<AbstractElement> elements = SharingElement.convertAll(users, groups, container, userRights, (SharingElementAdapter) personAdapter);
                        callback.execute(elements);
                    }
                });
            }
        });
    }

    @Override
    protected void findAllInvolvedElements(final ServiceOperationCallback<AbstractElement> callback) {
        // Same users-then-groups chain as findElements, but with no query and without setting
        // searchRequested.
        container.update();
        ServiceManager.getInstance().getUserService().findAllAsync(new ServiceOperationCallback<UserMessage>() {
            @Override
            public void execute(final List<UserMessage> users) {
                ServiceManager.getInstance().getGroupService().findAllAsync(new ServiceOperationCallback<GoogleGroupMessage>() {
                    @Override
                    public void execute(List<GoogleGroupMessage> groups) {
                        List<AbstractElement> elements = SharingElement.convertAll(users, groups, container, userRights, (SharingElementAdapter) personAdapter);
                        callback.execute(elements);
                    }
                });
            }
        });
    }

    @Override
    protected int getMenuToInflate() {
        return R.menu.empty;
    }

    @Override
    protected PersonAdapter initAdapter() {
        // Reads container, so updateContainer in onCreate must have run before this method is
        // called.
        SharingElementAdapter sharingElementAdapter = new SharingElementAdapter(getContext(), container);
        findAllInvolvedElements(new ServiceOperationCallback<AbstractElement>() {
            @Override
            public void execute(List<AbstractElement> elements) {
                if (searchRequested) {
                    return;
                }
                getAdapter().addObjects(elements);
                // Scrolls back to the first row after the full list is appended.
                personListView.setSelection(0);
            }
        });
        return sharingElementAdapter;
    }
}
