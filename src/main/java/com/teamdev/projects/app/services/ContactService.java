/*
 * Wraps a repository of contact ids for the signed-in user; toggleContact flips one contact's
 * membership both locally and through CommandService.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.command.CommandService;
import com.teamdev.projects.db.repositories.ContactRepository;

import java.util.List;

public class ContactService {

    private final ContactRepository contactRepository;
    private final CommandService commandService;

    public ContactService(ContactRepository contactRepository, CommandService commandService) {
        this.contactRepository = contactRepository;
        this.commandService = commandService;
    }

    public void clear() {
        contactRepository.clear();
    }

    public void saveAll(List<String> contactIds) {
        contactRepository.saveAll(contactIds);
    }

    public List<String> findAll() {
        return contactRepository.findAll();
    }

    public int countContacts() {
        return contactRepository.count();
    }

    /**
     * Returns true when the contact was absent and is now added, false when it was present and is
     * now removed. Each branch sends the command before changing the repository; both need a
     * signed-in user, since getAuthenticatedUser throws otherwise.
     */
    public boolean toggleContact(String contactId) {
        boolean toggledOn;
        if (contactRepository.findOne(contactId) == null) {
            commandService.addUserContact(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(), contactId);
            contactRepository.save(contactId);
            toggledOn = true;
        } else {
            commandService.removeUserContact(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(), contactId);
            contactRepository.remove(contactId);
            toggledOn = false;
        }
        return toggledOn;
    }
}
