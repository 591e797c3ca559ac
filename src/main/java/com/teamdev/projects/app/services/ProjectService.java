/*
 * Wraps a ProjectRepository for project lookups and saves, and turns user actions such as creating
 * a project, sharing with users or groups and changing co-owners into a local save plus a command
 * sent through the CommandService. Each sharing and co-owner method reloads the stored project by
 * id, builds a changed copy with ProjectEntityMessage.Builder, saves it and then queues the
 * matching command from SharingCommandBuilder, doing nothing when the change is already in place.
 * Creation and sharing changes also report analytics events through the ServiceManager singleton,
 * and creation posts an event so the sidebar can refresh.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.analytics.reporters.ProjectReporter;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.services.command.CommandService;
import com.teamdev.projects.db.repositories.ProjectRepository;
import com.teamdev.projects.util.UUIDUtil;
import com.teamdev.projects.util.command.SharingCommandBuilder;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.SharingMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ProjectService {

    /**
     * Orders by fullName ignoring case, so alpha sorts before Beta; a null fullName on either side
     * throws when compared.
     */
    private static final Comparator<ProjectEntityMessage> comparatorByFullName = new Comparator<ProjectEntityMessage>() {
        @Override
        public int compare(ProjectEntityMessage lhs, ProjectEntityMessage rhs) {
            return lhs.fullName.compareToIgnoreCase(rhs.fullName);
        }
    };

    private final ProjectRepository projectRepository;

    private final CommandService commandService;

    public ProjectService(ProjectRepository projectRepository, CommandService commandService) {
        this.projectRepository = projectRepository;
        this.commandService = commandService;
    }

    /**
     * Sorts the given list in place, so it must be mutable.
     */
    public static void sortAlphabeticallyByFullName(List<ProjectEntityMessage> projects) {
        Collections.sort(projects, comparatorByFullName);
    }

    public ProjectEntityMessage findOne(String id) {
        return projectRepository.findOne(id);
    }

    public List<ProjectEntityMessage> findAll() {
        return projectRepository.findAll();
    }

    public List<ProjectEntityMessage> findProjects(String areaId) {
        return projectRepository.findProjectsInArea(areaId);
    }

    public List<ProjectEntityMessage> findProjectsAvailableForUser(String userId) {
        return projectRepository.findProjectsAvailableForUser(userId);
    }

    public void clear() {
        projectRepository.clear();
    }

    public void save(ProjectEntityMessage project) {
        projectRepository.save(project);
    }

    public void saveAll(List<ProjectEntityMessage> projects) {
        projectRepository.saveAll(projects);
    }

    /**
     * Saves multiple {@link ProjectEntityMessage}s, preliminary prefixing their full
     * names with the name of the {@link AreaEntityMessage} they belong to.
     *
     * @param projects
     * @param areas
     */
    public void saveAllUpdatingFullNames(List<ProjectEntityMessage> projects, List<AreaEntityMessage> areas) {
        // Area lookup by id; if two areas share an id, the later one in the list wins.
        List<ProjectEntityMessage> updatedProjects = new ArrayList<>();
        HashMap<String, AreaEntityMessage> areaMap = new HashMap<>();
        for (AreaEntityMessage area : areas) {
            areaMap.put(area.areaId, area);
        }
        for (ProjectEntityMessage project : projects) {
            // A project is renamed only when its area id is set and found; for area Sales and
            // project Q3 plan, the saved full name is Sales: Q3 plan. The original message is left
            // untouched because a new one is built from it.
            if (project.areaId != null && areaMap.get(project.areaId) != null) {
                updatedProjects.add(new ProjectEntityMessage.Builder(project)
                        .fullName(areaMap.get(project.areaId).name + ": " + project.fullName).build());
            } else {
                updatedProjects.add(project);    // the project does not belong to any known area
            }
        }
        // Saves prefixed and unchanged projects together, in their input order.
        saveAll(updatedProjects);
    }

    public void createProject(String shortName, String fullName, String description, String areaId, List<String> coOwners,
                              String driveFolder) {
        ServiceManager serviceManager = ServiceManager.getInstance();
        // One generated UUID serves as the id, the persistenceId and the sharing id.
        String uuid = UUIDUtil.generate();
        List<String> userSharing = new ArrayList<>();
        // The creating user is both the owner and the only user in the initial sharing list; the
        // groups list starts empty.
        userSharing.add(serviceManager.getAuthenticationService().getAuthenticatedUser());

        ProjectEntityMessage project = new ProjectEntityMessage.Builder().persistenceId(uuid).ownerId(serviceManager.getAuthenticationService().getAuthenticatedUser())
                .description(description).tags(new ArrayList<String>())
                .sharing(new SharingMessage(userSharing, new ArrayList<String>(), uuid)).coOwners(coOwners)
                .driveFolder(driveFolder).id(uuid).areaId(areaId).shortName(shortName).fullName(fullName).build();

        // The analytics report and the command are issued before the local save, and the sidebar
        // event carrying the new id is posted last.
        serviceManager.getAnalyticsService().getProjectReporter().report(ProjectReporter.Events.CREATED);
        commandService.createProject(project);
        save(project);

        serviceManager.getEventBus().post(new SidebarElementsChangedEvent(project.id));
    }

    public void share(ProjectEntityMessage project, UserMessage user) {
        // The stored copy is read instead of trusting the passed project, so the new sharing list
        // is built from the repository state.
        ProjectEntityMessage projectEntity = findOne(project.id);
        // If the user is already shared, there is no save, no analytics report and no command, so
        // repeated calls have no further effect.
        if (!projectEntity.sharing.users.contains(user.id)) {
            // A fresh list is filled and extended so that the stored message's own list is never
            // modified.
            List<String> newUsers = new ArrayList<>();
            newUsers.addAll(projectEntity.sharing.users);
            newUsers.add(user.id);
            ProjectEntityMessage newProjectEntity = new ProjectEntityMessage.Builder(projectEntity)
                    .sharing(new SharingMessage.Builder(projectEntity.sharing).users(newUsers).build())
                    .build();
            save(newProjectEntity);
            ServiceManager.getInstance().getAnalyticsService().getProjectReporter().report(ProjectReporter.Events.SHARED);
            commandService.save(SharingCommandBuilder.buildShareCommand(newProjectEntity, user));
        }
    }

    public void share(ProjectEntityMessage project, GoogleGroupMessage group) {
        ProjectEntityMessage projectEntity = findOne(project.id);
        // Same flow as sharing with a user, applied to the group id list.
        if (!projectEntity.sharing.groups.contains(group.id)) {
            List<String> newGroups = new ArrayList<>();
            newGroups.addAll(projectEntity.sharing.groups);
            newGroups.add(group.id);
            ProjectEntityMessage newProjectEntity = new ProjectEntityMessage.Builder(projectEntity)
                    .sharing(new SharingMessage.Builder(projectEntity.sharing).groups(newGroups).build())
                    .build();
            save(newProjectEntity);
            ServiceManager.getInstance().getAnalyticsService().getProjectReporter().report(ProjectReporter.Events.SHARED);
            commandService.save(SharingCommandBuilder.buildShareCommand(newProjectEntity, group));
        }
    }

    public void removeSharing(ProjectEntityMessage project, UserMessage user) {
        ProjectEntityMessage projectEntity = findOne(project.id);
        if (projectEntity.sharing.users.contains(user.id)) {
            List<String> newUsers = new ArrayList<>();
            newUsers.addAll(projectEntity.sharing.users);
            // Here remove takes the id as an Object and deletes its first occurrence, not an
            // element at an index.
            newUsers.remove(user.id);
            ProjectEntityMessage newProjectEntity = new ProjectEntityMessage.Builder(projectEntity)
                    .sharing(new SharingMessage.Builder(projectEntity.sharing).users(newUsers).build())
                    .build();
            save(newProjectEntity);
            ServiceManager.getInstance().getAnalyticsService().getProjectReporter().report(ProjectReporter.Events.UNSHARED);
            commandService.save(SharingCommandBuilder.buildRemoveSharingCommand(newProjectEntity, user));
        }
    }

    public void removeSharing(ProjectEntityMessage project, GoogleGroupMessage group) {
        ProjectEntityMessage projectEntity = findOne(project.id);
        // Mirrors removeSharing for users, acting on the group id list and sending the group
        // variant of the remove command.
        if (projectEntity.sharing.groups.contains(group.id)) {
            List<String> newGroups = new ArrayList<>();
            newGroups.addAll(projectEntity.sharing.groups);
            newGroups.remove(group.id);
            ProjectEntityMessage newProjectEntity = new ProjectEntityMessage.Builder(projectEntity)
                    .sharing(new SharingMessage.Builder(projectEntity.sharing).groups(newGroups).build())
                    .build();
            save(newProjectEntity);
            ServiceManager.getInstance().getAnalyticsService().getProjectReporter().report(ProjectReporter.Events.UNSHARED);
            commandService.save(SharingCommandBuilder.buildRemoveSharingCommand(newProjectEntity, group));
        }
    }

    public void addCoOwner(ProjectEntityMessage project, UserMessage user) {
        ProjectEntityMessage projectEntity = findOne(project.id);
        // Co-owner changes save and send a command as sharing does, but report no analytics event.
        if (!projectEntity.coOwners.contains(user.id)) {
            List<String> newCoOwners = new ArrayList<>();
            newCoOwners.addAll(projectEntity.coOwners);
            newCoOwners.add(user.id);
            ProjectEntityMessage newProjectEntity =
                    new ProjectEntityMessage.Builder(projectEntity)
                            .coOwners(newCoOwners)
                            .build();
            save(newProjectEntity);
            commandService.save(SharingCommandBuilder.buildAddCoOwnerCommand(newProjectEntity, user));
        }
    }

    public void removeCoOwner(ProjectEntityMessage project, UserMessage user) {
        ProjectEntityMessage projectEntity = findOne(project.id);
        // Does nothing when the user is not a co-owner; otherwise the first occurrence of the id
        // is dropped from a copied list.
        if (projectEntity.coOwners.contains(user.id)) {
            List<String> newCoOwners = new ArrayList<>();
            newCoOwners.addAll(projectEntity.coOwners);
            newCoOwners.remove(user.id);
            ProjectEntityMessage newProjectEntity =
                    new ProjectEntityMessage.Builder(projectEntity)
                            .coOwners(newCoOwners)
                            .build();
            save(newProjectEntity);
            commandService.save(SharingCommandBuilder.buildRemoveCoOwnerCommand(newProjectEntity, user));
        }
    }
}
