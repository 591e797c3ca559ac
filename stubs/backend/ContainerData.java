// Part of the stand-in for the app's backend server (stubs/backend, see BackendServer).
package backend;

import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.SharingMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the backend stand-in (see {@link BackendServer}): an area or a project of a domain, as
 * its commands left it. One id serves as persistence id, area or project id and sharing
 * container id. The creator is the owner and the first shared user.
 */
final class ContainerData {

    final boolean area;
    final String id;
    final String ownerId;
    /**
     * The area's name, or the project's full name.
     */
    String name;
    String shortName;
    String description;
    /**
     * The area a project belongs to; null for areas and for projects outside any area.
     */
    String areaId;
    String driveFolder;
    Integer timeZone;
    long version = 1;
    final List<String> coOwners = new ArrayList<>();
    final List<String> users = new ArrayList<>();
    final List<String> groups = new ArrayList<>();

    ContainerData(boolean area, String id, String ownerId) {
        this.area = area;
        this.id = id;
        this.ownerId = ownerId;
        users.add(ownerId);
    }

    private SharingMessage sharing() {
        return new SharingMessage(new ArrayList<>(users), new ArrayList<>(groups), id);
    }

    AreaEntityMessage toArea() {
        return new AreaEntityMessage.Builder()
                .persistenceId(id)
                .version(version)
                .migrated(false)
                .ownerId(ownerId)
                .description(description)
                .tags(new ArrayList<String>())
                .sharing(sharing())
                .coOwners(new ArrayList<>(coOwners))
                .timeZone(timeZone)
                .driveFolder(driveFolder)
                .deleted(false)
                .archived(false)
                .areaId(id)
                .name(name)
                .build();
    }

    ProjectEntityMessage toProject() {
        return new ProjectEntityMessage.Builder()
                .persistenceId(id)
                .version(version)
                .migrated(false)
                .ownerId(ownerId)
                .description(description)
                .tags(new ArrayList<String>())
                .sharing(sharing())
                .coOwners(new ArrayList<>(coOwners))
                .timeZone(timeZone)
                .driveFolder(driveFolder)
                .deleted(false)
                .archived(false)
                .id(id)
                .areaId(areaId)
                .shortName(shortName)
                .fullName(name)
                .build();
    }
}
