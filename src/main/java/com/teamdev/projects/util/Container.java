/*
 * Wraps either a project or an area behind one interface, so callers can read id, name, owner,
 * co-owners, description, sharing and drive folder without branching on which kind they hold. The
 * private Type tag set at construction picks the field each getter reads. of(String) produces
 * UNDEFINED when neither service finds the id, and for UNDEFINED those getters throw
 * IllegalStateException, so check isValid first. The shared-user set is fetched lazily from the
 * group service and cached until update reloads the entity from its service.
 */
package com.teamdev.projects.util;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.SharingMessage;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class Container {

    private final Type type;
    private ProjectEntityMessage project;
    private AreaEntityMessage area;
    /**
     * Lazily filled by getAllSharedUserIds and reset to null by update, so it reflects the sharing
     * of the entity as last loaded.
     */
    private Collection<String> sharedUsersCache;

    private Container() {
        type = Type.UNDEFINED;
    }

    public Container(ProjectEntityMessage project) {
        this.type = Type.PROJECT;
        this.project = project;
    }

    public Container(AreaEntityMessage area) {
        this.type = Type.AREA;
        this.area = area;
    }

    /**
     * Tries the project service first and the area service only if no project has that id. If
     * neither finds it, the result is an UNDEFINED container whose isValid returns false.
     */
    public static Container of(String projectId) {
        Container container;
        ProjectEntityMessage project = ServiceManager.getInstance().getProjectService().findOne(projectId);
        if (project != null) {
            container = new Container(project);
        } else {
            AreaEntityMessage area = ServiceManager.getInstance().getAreaService().findOne(projectId);
            container = area != null ? new Container(area) : new Container();
        }
        return container;
    }

    /**
     * type must be exactly "PROJECT" or "AREA", case-sensitive; any other string throws
     * IllegalArgumentException.
     */
    public static Container of(String id, String type) {
        Container container;
        switch (type) {
            case "PROJECT": {
                container = new Container(ServiceManager.getInstance().getProjectService().findOne(id));
                break;
            }
            case "AREA": {
                container = new Container(ServiceManager.getInstance().getAreaService().findOne(id));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown container type");
        }
        return container;
    }

    public static boolean isShared(ProjectEntityMessage project) {
        // Shared means at least one group, or more than MIN_SHARING_COUNT (1) users: a sharing
        // list with 1 user and no groups is not shared, while one with 2 users is.
        return !project.sharing.groups.isEmpty() || project.sharing.users.size() > MIN_SHARING_COUNT;
    }

    public static boolean isShared(AreaEntityMessage area) {
        return !area.sharing.groups.isEmpty() || area.sharing.users.size() > MIN_SHARING_COUNT;
    }

    public boolean isValid() {
        return type != Type.UNDEFINED;
    }

    public ProjectEntityMessage getProject() {
        return project;
    }

    public AreaEntityMessage getArea() {
        return area;
    }

    public SharingMessage getSharing() {
        SharingMessage sharing;
        switch (type) {
            case PROJECT:
                sharing = project.sharing;
                break;
            case AREA:
                sharing = area.sharing;
                break;
            default:
                throw new IllegalStateException("Container is undefined");
        }
        return sharing;
    }

    public String getOwnerId() {
        String ownerId;
        switch (type) {
            case PROJECT:
                ownerId = project.ownerId;
                break;
            case AREA:
                ownerId = area.ownerId;
                break;
            default:
                throw new IllegalStateException("Container is undefined");
        }
        return ownerId;
    }

    public String getDescription() {
        String description;
        switch (type) {
            case PROJECT:
                description = project.description;
                break;
            case AREA:
                description = area.description;
                break;
            default:
                throw new IllegalStateException("Container is undefined");
        }
        return description;
    }

    public List<String> getCoOwnerIds() {
        List<String> coOwners;
        switch (type) {
            case PROJECT:
                coOwners = project.coOwners;
                break;
            case AREA:
                coOwners = area.coOwners;
                break;
            default:
                throw new IllegalStateException("Container is undefined");
        }
        return coOwners;
    }

    /**
     * Projects supply fullName but areas supply name, so ByNameComparator orders a mixed list by
     * these two different fields.
     */
    public String getFullName() {
        String fullName;
        switch (type) {
            case PROJECT:
                fullName = project.fullName;
                break;
            case AREA:
                fullName = area.name;
                break;
            default:
                throw new IllegalStateException("Container is undefined");
        }
        return fullName;
    }

    public String getId() {
        String id;
        switch (type) {
            case PROJECT:
                id = project.id;
                break;
            case AREA:
                id = area.areaId;
                break;
            default:
                throw new IllegalStateException("Container is undefined");
        }
        return id;
    }

    /**
     * True for the owner or any co-owner; throws IllegalStateException for an UNDEFINED container,
     * as both getters it calls do.
     */
    public boolean isOwnedBy(String userId) {
        return getOwnerId().equals(userId) || getCoOwnerIds().contains(userId);
    }

    /**
     * Re-reads the wrapped entity by its id and replaces the held instance. It also clears the
     * shared-user cache, so the next getAllSharedUserIds call queries again with the new sharing.
     * For UNDEFINED it only clears the cache.
     */
    public void update() {
        if (type == Type.AREA) {
            area = ServiceManager.getInstance().getAreaService().findOne(area.areaId);
        } else if (type == Type.PROJECT) {
            project = ServiceManager.getInstance().getProjectService().findOne(project.id);
        }
        sharedUsersCache = null;
    }

    public Collection<String> getAllSharedUserIds() {
        if (sharedUsersCache == null) {
            sharedUsersCache = ServiceManager.getInstance().getGroupService().findAllSharedUserIds(getSharing());
        }
        return sharedUsersCache;
    }

    public boolean isArea() {
        return type == Type.AREA;
    }

    /**
     * Unlike the switch-based getters, this only tests for AREA and reads the project's folder in
     * every other case.
     */
    public String getDriveFolder() {
        return isArea() ? area.driveFolder : project.driveFolder;
    }

    public static class ByNameComparator implements Comparator<Container> {
        @Override
        public int compare(Container lhs, Container rhs) {
            // Plain String.compareTo, so ordering is case-sensitive by UTF-16 code units; an
            // UNDEFINED container on either side throws.
            return lhs.getFullName().compareTo(rhs.getFullName());
        }
    }

    private enum Type {
        PROJECT, AREA, UNDEFINED
    }

    /**
     * Threshold used by both isShared overloads; a user count must exceed it to count as shared.
     */
    private static final int MIN_SHARING_COUNT = 1;
}
