// Part of the stand-in for Play services Drive (com.google.android.gms.drive): the in-memory Drive.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.google.android.gms.drive.query.Query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One in-memory Drive for the process: a root folder and the folders and files created under it.
 * A created file owes its change event; the event goes to the file's listeners on the main
 * looper once a listener is added (or a sync is requested).
 */
final class DriveStore implements DriveApi {

    static final DriveStore INSTANCE = new DriveStore();

    private static final String LINK_PREFIX = "https://drive.example/file/";
    private static final Status SUCCESS = new Status(0, "");
    private static final Status NOT_FOUND = new Status(1502, "Drive resource not found");

    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private final Node root;
    private int lastId;

    private DriveStore() {
        root = add(null, "My Drive", true, null);
    }

    /**
     * A stored folder or file.
     */
    private static final class Node {
        String localId;
        String resourceId;
        String parentId;
        String title;
        boolean folder;
        byte[] bytes;
        boolean eventDue;
        final List<ChangeListener> listeners = new ArrayList<>();

        DriveId driveId() {
            return new DriveId(localId, resourceId);
        }

        Metadata metadata() {
            String link = LINK_PREFIX + resourceId;
            return new Metadata(driveId(), title, bytes == null ? 0 : bytes.length, link,
                    folder ? null : link + "?export=download");
        }
    }

    private synchronized Node add(String parentId, String title, boolean folder, byte[] bytes) {
        Node node = new Node();
        lastId++;
        node.localId = "local-" + lastId;
        // Here each resource gets a resource id as soon as it is created. In Play services Drive,
        // a newly created resource's DriveId has a null resource id until the resource is
        // committed to the server.
        node.resourceId = "res-" + lastId;
        node.parentId = parentId;
        node.title = title;
        node.folder = folder;
        node.bytes = bytes;
        node.eventDue = !folder;
        nodes.put(node.localId, node);
        return node;
    }

    private synchronized Node find(String localId) {
        return nodes.get(localId);
    }

    private static <R extends com.google.android.gms.common.api.Result> PendingResult<R> done(R result) {
        return new PendingResult<>(result);
    }

    private void postDeliverEvents() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverEvents();
            }
        });
    }

    /**
     * Tells every listener of a file whose event is due, once per file.
     */
    private void deliverEvents() {
        List<ChangeListener> targets = new ArrayList<>();
        List<ChangeEvent> events = new ArrayList<>();
        synchronized (this) {
            for (Node node : nodes.values()) {
                if (node.eventDue && !node.listeners.isEmpty()) {
                    node.eventDue = false;
                    for (ChangeListener listener : node.listeners) {
                        targets.add(listener);
                        events.add(new ChangeEvent(node.driveId()));
                    }
                }
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            targets.get(i).onChange(events.get(i));
        }
    }

    @Override
    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new Folder(root.localId);
    }

    @Override
    public DriveFolder getFolder(GoogleApiClient client, DriveId driveId) {
        return new Folder(driveId.getLocalId());
    }

    @Override
    public DriveFile getFile(GoogleApiClient client, DriveId driveId) {
        return new File(driveId.getLocalId());
    }

    @Override
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        final DriveContents contents = new DriveContents();
        return done(new DriveContentsResult() {
            @Override
            public DriveContents getDriveContents() {
                return contents;
            }

            @Override
            public Status getStatus() {
                return SUCCESS;
            }
        });
    }

    @Override
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        // No server is contacted here; the call only posts delivery of the change events that are
        // due. Play services' requestSync syncs the local metadata with the server.
        postDeliverEvents();
        return done(SUCCESS);
    }

    @Override
    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    @Override
    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        DriveId found = null;
        synchronized (this) {
            for (Node node : nodes.values()) {
                if (node.resourceId.equals(resourceId)) {
                    found = node.driveId();
                }
            }
        }
        final DriveId driveId = found;
        final Status status = found == null ? NOT_FOUND : SUCCESS;
        return done(new DriveIdResult() {
            @Override
            public DriveId getDriveId() {
                return driveId;
            }

            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    /**
     * A handle on a stored resource; handles of one resource are equal.
     */
    private class Resource implements DriveResource {

        final String localId;

        Resource(String localId) {
            this.localId = localId;
        }

        @Override
        public PendingResult<MetadataResult> getMetadata(GoogleApiClient client) {
            Node node = find(localId);
            final Metadata metadata;
            synchronized (DriveStore.this) {
                metadata = node == null ? null : node.metadata();
            }
            final Status status = node == null ? NOT_FOUND : SUCCESS;
            return done(new MetadataResult() {
                @Override
                public Metadata getMetadata() {
                    return metadata;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> addChangeListener(GoogleApiClient client, ChangeListener listener) {
            Node node = find(localId);
            if (node == null) {
                return done(NOT_FOUND);
            }
            synchronized (DriveStore.this) {
                node.listeners.add(listener);
            }
            postDeliverEvents();
            return done(SUCCESS);
        }

        @Override
        public PendingResult<Status> removeChangeListener(GoogleApiClient client, ChangeListener listener) {
            Node node = find(localId);
            if (node != null) {
                synchronized (DriveStore.this) {
                    node.listeners.remove(listener);
                }
            }
            return done(SUCCESS);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Resource && ((Resource) o).localId.equals(localId);
        }

        @Override
        public int hashCode() {
            return localId.hashCode();
        }

        @Override
        public String toString() {
            return localId;
        }
    }

    private final class File extends Resource implements DriveFile {

        File(String localId) {
            super(localId);
        }
    }

    private final class Folder extends Resource implements DriveFolder {

        Folder(String localId) {
            super(localId);
        }

        @Override
        public PendingResult<MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
            final List<Metadata> found = new ArrayList<>();
            synchronized (DriveStore.this) {
                for (Node node : nodes.values()) {
                    if (localId.equals(node.parentId)) {
                        Metadata metadata = node.metadata();
                        if (query.matches(metadata)) {
                            found.add(metadata);
                        }
                    }
                }
            }
            final Status status = find(localId) == null ? NOT_FOUND : SUCCESS;
            return done(new MetadataBufferResult() {
                @Override
                public MetadataBuffer getMetadataBuffer() {
                    return new MetadataBuffer(found);
                }

                // Nothing is held here, so releasing does nothing. In Play services, release frees
                // the data behind the metadata buffer.
                @Override
                public void release() {
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
            final Node node = add(localId, changeSet.getTitle(), true, null);
            return done(new DriveFolderResult() {
                @Override
                public DriveFolder getDriveFolder() {
                    return new Folder(node.localId);
                }

                @Override
                public Status getStatus() {
                    return SUCCESS;
                }
            });
        }

        @Override
        public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                         DriveContents contents) {
            final Node node = add(localId, changeSet.getTitle(), false, contents.toByteArray());
            return done(new DriveFileResult() {
                @Override
                public DriveFile getDriveFile() {
                    return new File(node.localId);
                }

                @Override
                public Status getStatus() {
                    return SUCCESS;
                }
            });
        }
    }
}
