/*
 * Lets the user turn people and groups into contacts, or back again, inside the shared picker
 * dialog. The list of contact ids is loaded in onCreate and passed to every element conversion. It
 * is reloaded after each toggle so that later loads and searches show the new state. The full list
 * and the search results are both built by chaining an asynchronous user lookup into an
 * asynchronous group lookup, with users first and groups appended. Closing goes through the
 * overridden dismiss, which asks the sidebar and the contact work-in-progress to refresh.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.ContactAdapter;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.PersonAdapter;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.AbstractPersonElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.GroupElement;
import com.teamdev.projects.screens.home.dialogs.personpicker.elements.PersonElement;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.List;

public class AddContactDialog extends PersonPickerDialog {

    /**
     * Ids of the current contacts. Every convert call below reads this list, so it must be set in
     * onCreate, which runs before the base class builds the adapter in onViewCreated.
     */
    private List<String> contacts;

    /**
     * The Done button saves nothing itself, because pickPerson has already applied each toggle; it
     * only closes the dialog through dismiss.
     */
    private final View.OnClickListener saveOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    /**
     * Only the title is stored and PERSON_TAG is left unset, so the base class's selectedPerson is
     * null for this dialog.
     */
    public static AddContactDialog newInstance(String title) {
        AddContactDialog addContactDialog = new AddContactDialog();
        Bundle arguments = new Bundle();
        arguments.putString(TITLE_TAG, title);
        addContactDialog.setArguments(arguments);
        return addContactDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contacts = ServiceManager.getInstance().getContactService().findAll();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        personListView.setSelection(0);
        toolbar.findViewById(R.id.done_toolbar).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.done_toolbar).setOnClickListener(saveOnClickListener);
    }

    @Override
    protected void pickPerson(int position) {
        ServiceManager instance = ServiceManager.getInstance();
        String personId = ((AbstractPersonElement) getAdapter().getObject(position)).getId();
        boolean contactState = instance.getContactService().toggleContact(personId);
        contacts = instance.getContactService().findAll();

        ContactAdapter contactAdapter = (ContactAdapter) getAdapter();
        contactAdapter.updateContact(position, contactState);
    }

    @Override
    protected PersonAdapter initAdapter() {
        // The callback reaches the adapter through getAdapter(), which returns the base-class
        // field assigned from this method's return value. It appends the combined user and group
        // list once both lookups have answered.
        ContactAdapter contactAdapter = new ContactAdapter(getContext());
        findAllInvolvedElements(new ServiceOperationCallback<AbstractElement>() {
            @Override
            public void execute(List<AbstractElement> elementList) {
                getAdapter().addObjects(elementList);
                personListView.setSelection(0);
            }
        });
        return contactAdapter;
    }

    @Override
    protected void postUpdateElementsOnInput(String input, List<AbstractElement> users) {
        // Search results include the signed-in user, so it is stripped here just as
        // findAllInvolvedElements strips it from the full list.
        removeAuthenticatedUser(users);
    }

    @Override
    protected void findElements(final String searchQuery, final ServiceOperationCallback<AbstractElement> callback) {
        // The group search starts only after the user search answers, so the callback gets one
        // list with users ahead of groups.
        ServiceManager.getInstance().getUserService()
                .searchUsersByNameOrEmailAsync(searchQuery, new ServiceOperationCallback<UserMessage>() {
            @Override
            public void execute(final List<UserMessage> users) {
                ServiceManager.getInstance().getGroupService()
                        .searchGroupByNameAsync(searchQuery, new ServiceOperationCallback<GoogleGroupMessage>() {
                    @Override
                    public void execute(List<GoogleGroupMessage> groups) {
                        List<AbstractElement> abstractElements = PersonElement.convert(users, contacts);
                        abstractElements.addAll(GroupElement.convert(groups, contacts));
                        callback.execute(abstractElements);
                    }
                });
            }
        });
    }

    @Override
    protected void findAllInvolvedElements(final ServiceOperationCallback<AbstractElement> callback) {
        ServiceManager instance = ServiceManager.getInstance();
        instance.getUserService().findAllAsync(new ServiceOperationCallback<UserMessage>() {
            @Override
            public void execute(List<UserMessage> users) {
                final List<AbstractElement> involvedElements = PersonElement.convert(users, contacts);
                removeAuthenticatedUser(involvedElements);
                ServiceManager instance = ServiceManager.getInstance();
                instance.getGroupService().findAllAsync(new ServiceOperationCallback<GoogleGroupMessage>() {
                    @Override
                    public void execute(List<GoogleGroupMessage> elements) {
                        involvedElements.addAll(GroupElement.convert(elements, contacts));
                        callback.execute(involvedElements);
                    }
                });
            }
        });
    }

    /**
     * Removes the first element whose id equals the authenticated user's id. Every element is cast
     * to AbstractPersonElement, so the list must hold only such elements. If nothing matches,
     * currentUser stays null and remove(null) drops only a null entry, if the list has one.
     */
    private void removeAuthenticatedUser(List<AbstractElement> users) {
        AbstractElement currentUser = null;
        ServiceManager instance = ServiceManager.getInstance();
        String authenticatedUser = instance.getAuthenticationService().getAuthenticatedUser();
        for (AbstractElement user : users) {
            if (((AbstractPersonElement) user).getId().equals(authenticatedUser)) {
                currentUser = user;
                break;
            }
        }
        users.remove(currentUser);
    }

    @Override
    protected int getMenuToInflate() {
        return R.menu.empty;
    }

    @Override
    public void dismiss() {
        ServiceManager instance = ServiceManager.getInstance();
        instance.getEventBus().post(new SidebarElementsChangedEvent());
        instance.getWorkInProgressService().fetchContactsWorkInProgress();
        instance.getViewComponentService().getSidebar().openSidebar();
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }
}
