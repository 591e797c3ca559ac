/*
 * Keeps areas in the local AreaRepository and mirrors each change to the server through
 * CommandService, while reads go straight to the repository. The sharing and co-owner methods all
 * follow one pattern: reload the stored area by id, build a new AreaEntityMessage with a copied
 * and changed list of sharing users, sharing groups or co-owners, save it locally, then queue a
 * command built from the updated message. Each of them checks membership first, so adding an id
 * that is already present, or removing one that is absent, saves nothing and sends no command.
 * Sharing changes also report an analytics event; co-owner changes do not.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.analytics.reporters.AreaReporter;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.services.command.CommandService;
import com.teamdev.projects.db.repositories.AreaRepository;
import com.teamdev.projects.util.UUIDUtil;
import com.teamdev.projects.util.command.SharingCommandBuilder;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.SharingMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Offers operations with areas
 */
public class AreaService {
    private final AreaRepository areaRepository;

    private final CommandService commandService;

    /**
     * Constructor
     *
     * @param areaRepository area repository
     * @param commandService command service
     */
    public AreaService(AreaRepository areaRepository, CommandService commandService) {
        this.areaRepository = areaRepository;
        this.commandService = commandService;
    }

    /**
     * Comparator to sort areas by a alphabet
     */
    private static final Comparator<AreaEntityMessage> comparatorByFullName = new Comparator<AreaEntityMessage>() {
        @Override
        public int compare(AreaEntityMessage lhs, AreaEntityMessage rhs) {
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    };

    /** Sorts list alphabetically by name
     *
     * @param areas list of areas to order
     */
    public static void sortAlphabeticallyByName(List<AreaEntityMessage> areas) {
        // Sorts the caller's list in place, so it must be mutable; Collections.sort is stable, so
        // names that are equal ignoring case keep their relative order.
        Collections.sort(areas, comparatorByFullName);
    }

    /**
     * Finds area by id
     *
     * @param id id to look
     * @return found area or null
     */
    public AreaEntityMessage findOne(String id) {
        return areaRepository.findOne(id);
    }

    /**
     * Returns all accourding areas
     *
     * @return all areas
     */
    public List<AreaEntityMessage> findAll() {
        return areaRepository.findAll();
    }

    /**
     * Clears all data
     */

    public void clear() {
        areaRepository.clear();
    }

    /**
     * Save area message
     *
     * @param area - area to be saved
     */
    public void save(AreaEntityMessage area) {
        areaRepository.save(area);
    }

    /**
     * Save all areas making them relevant in realm
     *
     * @param areas -areas to be shown as relevant
     */
    public void saveAll(List<AreaEntityMessage> areas) {
        areaRepository.saveAll(areas);
    }

    /**
     * Creates new area with according parameters and adds it to realm
     *
     * @param name        - name of area
     * @param description - description of area
     * @param coOwners    - list of co owners to add
     * @param driveFolder - link to current drive folder
     */
    public void createArea(String name, String description, List<String> coOwners, String driveFolder) {
        // One generated UUID serves as the persistence id, the area id and the id inside the
        // sharing message, so all three match for a newly created area.
        final String uuid = UUIDUtil.generate();
        // The creator starts as the only sharing user, and the sharing group list starts empty.
        List<String> userSharing = new ArrayList<>();
        userSharing.add(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
        final AreaEntityMessage area = new AreaEntityMessage.Builder()
                .persistenceId(uuid)
                .ownerId(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())
                .description(description)
                .tags(new ArrayList<String>())
                .sharing(new SharingMessage(userSharing, new ArrayList<String>(), uuid))
                .coOwners(coOwners)
                .driveFolder(driveFolder)
                .areaId(uuid)
                .name(name)
                .build();
        // Steps run in this order: analytics report, create command, local save and finally the
        // sidebar event, so listeners run after the area is already stored.
        ServiceManager.getInstance().getAnalyticsService().getAreaReporter().report(AreaReporter.Events.CREATED);
        commandService.createArea(area);
        save(area);
        ServiceManager.getInstance().getEventBus().post(new SidebarElementsChangedEvent(area.areaId));
    }

    /**
     * Creates new area with according parameters and adds it to realm
     *
     * @param name        - name of area
     * @param description - description of area
     */
    public void createArea(String name, String description) {
        // Overload with no co-owners and a null drive folder; each call passes a fresh list, so no
        // two areas share one co-owner list.
        createArea(name, description, new ArrayList<String>(), null);
    }

    /**
     * Finds areas available for concrete user
     *
     * @param userId id to search
     * @return list of available areas
     */
    public List<AreaEntityMessage> findAreasAvailableForUser(String userId) {
        return areaRepository.findAreasAvailableForUser(userId);
    }

    /**
     * Adds the user's id to the area's sharing users. Only areaId is read from the argument; the
     * stored area is reloaded and must exist, because its sharing field is dereferenced without a
     * null check.
     */
    public void share(AreaEntityMessage area, UserMessage user) {
        AreaEntityMessage message = findOne(area.areaId);
        // If the user is already shared, nothing is saved, reported or sent.
        if (!message.sharing.users.contains(user.id)) {
            // A new list is built so the stored message's list stays unchanged; for example, users
            // [a, b] shared with c gives [a, b, c].
            final List<String> sharingIds = new ArrayList<>();
            sharingIds.addAll(message.sharing.users);
            sharingIds.add(user.id);

            // The builders copy the area and its sharing message and replace only the users list,
            // so groups and all other fields carry over.
            final AreaEntityMessage message1 = new AreaEntityMessage.Builder(message).sharing(
                    new SharingMessage.Builder(message.sharing).users(sharingIds).build()).build();

            // The area is saved locally before the command is queued, and the command is built
            // from the updated message, not from the caller's copy.
            save(message1);
            ServiceManager.getInstance().getAnalyticsService().getAreaReporter().report(AreaReporter.Events.SHARED);
            commandService.save(SharingCommandBuilder.buildShareCommand(message1, user));
        }
    }

    /**
     * Same steps as the user overload, applied to the sharing groups list and keyed by the group
     * id.
     */
    public void share(AreaEntityMessage area, GoogleGroupMessage group) {
        AreaEntityMessage message = findOne(area.areaId);
        if (!message.sharing.groups.contains(group.id)) {
            final List<String> sharingIds = new ArrayList<>();
            sharingIds.addAll(message.sharing.groups);
            sharingIds.add(group.id);

            final AreaEntityMessage message1 = new AreaEntityMessage.Builder(message).sharing(
                    new SharingMessage.Builder(message.sharing).groups(sharingIds).build()).build();

            save(message1);
            ServiceManager.getInstance().getAnalyticsService().getAreaReporter().report(AreaReporter.Events.SHARED);
            commandService.save(SharingCommandBuilder.buildShareCommand(message1, group));
        }
    }

    /**
     * Removes the user's id from the sharing users when it is present; for example, users [a, b]
     * without a gives [b]. An absent id leads to no save, report or command.
     */
    public void removeSharing(AreaEntityMessage area, UserMessage user) {
        AreaEntityMessage message = findOne(area.areaId);
        if (message.sharing.users.contains(user.id)) {
            final List<String> sharingIds = new ArrayList<>();
            sharingIds.addAll(message.sharing.users);
            sharingIds.remove(user.id);

            final AreaEntityMessage message1 = new AreaEntityMessage.Builder(message).sharing(
                    new SharingMessage.Builder(message.sharing).users(sharingIds).build()).build();

            save(message1);
            ServiceManager.getInstance().getAnalyticsService().getAreaReporter().report(AreaReporter.Events.UNSHARED);
            commandService.save(SharingCommandBuilder.buildRemoveSharingCommand(message1, user));
        }
    }

    /**
     * Group counterpart of the user removal, changing only the sharing groups list.
     */
    public void removeSharing(AreaEntityMessage area, GoogleGroupMessage group) {
        AreaEntityMessage message = findOne(area.areaId);
        if (message.sharing.groups.contains(group.id)) {
            final List<String> sharingIds = new ArrayList<>();
            sharingIds.addAll(message.sharing.groups);
            sharingIds.remove(group.id);

            final AreaEntityMessage message1 = new AreaEntityMessage.Builder(message).sharing(
                    new SharingMessage.Builder(message.sharing).groups(sharingIds).build()).build();

            save(message1);
            ServiceManager.getInstance().getAnalyticsService().getAreaReporter().report(AreaReporter.Events.UNSHARED);
            commandService.save(SharingCommandBuilder.buildRemoveSharingCommand(message1, group));
        }
    }

    /**
     * Adds the user to the co-owners list without reporting analytics. The sharing lists are left
     * untouched, so this does not add the user to the sharing users.
     */
    public void addCoOwner(AreaEntityMessage area, UserMessage user) {
        AreaEntityMessage message = findOne(area.areaId);
        if (!message.coOwners.contains(user.id)) {
            final List<String> sharingIds = new ArrayList<>();
            sharingIds.addAll(message.coOwners);
            sharingIds.add(user.id);

            final AreaEntityMessage message1 = new AreaEntityMessage.Builder(message)
                    .coOwners(sharingIds).build();
            save(message1);
            commandService.save(SharingCommandBuilder.buildAddCoOwnerCommand(message1, user));
        }
    }

    /**
     * Removes the user from co-owners when present, saves locally, then queues the remove-co-owner
     * command; the sharing lists are not changed.
     */
    public void removeCoOwner(AreaEntityMessage area, UserMessage user) {
        AreaEntityMessage message = findOne(area.areaId);
        if (message.coOwners.contains(user.id)) {
            final List<String> sharingIds = new ArrayList<>();
            sharingIds.addAll(message.coOwners);
            sharingIds.remove(user.id);

            final AreaEntityMessage message1 = new AreaEntityMessage.Builder(message)
                    .coOwners(sharingIds).build();
            save(message1);
            commandService.save(SharingCommandBuilder.buildRemoveCoOwnerCommand(message1, user));
        }
    }
}
