/*
 * Stores tag trees received from the backend and looks tags up by id. Bulk saves of a
 * TagMapMessage go first to an in-memory map and then to the repository asynchronously, and the
 * map entries are dropped once the repository reports the write done. find reads the map before
 * the repository, so tags still being written can be found. Saving a single TagPairMessage instead
 * replaces that container's tags directly in the repository.
 */
package com.teamdev.projects.app.services;

import android.util.Log;

import com.teamdev.projects.db.repositories.TagRepository;
import com.teamdev.projects.db.repositories.async.MemoryStorage;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.wire.api.TagEntityMessage;
import com.teamdev.projects.wire.api.TagMapMessage;
import com.teamdev.projects.wire.api.TagNodeMessage;
import com.teamdev.projects.wire.api.TagPairMessage;

public class TagService {
    private final TagRepository tagRepository;
    /**
     * Holds tags only while their async repository write is pending, keyed by each entity's
     * persistenceId.
     */
    private final MemoryTagStorage storage = new MemoryTagStorage();

    public TagService(TagRepository tagRepository) {
        this.tagRepository = tagRepository;
    }

    public void remove(TagPairMessage tagsPair) {
        tagRepository.removeAllByContainerId(tagsPair.key);
    }

    public void save(final TagMapMessage tags) {
        Log.d(TagService.class.getSimpleName(), "Tags save start");
        for (TagPairMessage tagPairMessage : tags.entries) {
            for (TagNodeMessage tagNodeMessage : tagPairMessage.values) {
                storage.saveWithChildren(tagNodeMessage);
            }
        }

        Log.d(TagService.class.getSimpleName(), "Tags saved into memory");
        tagRepository.saveAsync(tags, new RepositoryOperationCallback() {
            @Override
            public void execute() {
                // Runs after the repository write and removes exactly the nodes and descendants
                // that were added to memory above.
                for (TagPairMessage tagPairMessage : tags.entries) {
                    for (TagNodeMessage tagNodeMessage : tagPairMessage.values) {
                        storage.removeWithChildren(tagNodeMessage);
                    }
                }
                Log.d(TagService.class.getSimpleName(), "Tags saved into repo");
            }
        });
        Log.d(TagService.class.getSimpleName(), "Tags saved method end");
    }

    public void save(TagPairMessage tagsPair) {
        // Clears every tag of the pair's container first, so the saved nodes replace rather than
        // add to the old ones.
        remove(tagsPair);
        for (TagNodeMessage tagNode : tagsPair.values) {
            tagRepository.save(tagNode.tagEntity);
            saveChildNodes(tagNode);
        }
    }

    /**
     * Recurses depth-first through the children, saving every descendant entity.
     */
    private void saveChildNodes(TagNodeMessage parentNode) {
        for (TagNodeMessage childNode : parentNode.children) {
            tagRepository.save(childNode.tagEntity);
            saveChildNodes(childNode);
        }
    }

    public TagEntityMessage find(String tagId) {
        TagEntityMessage tag = storage.get(tagId);
        if (tag == null) {
            // Falls back to the repository when the tag is not in memory; the result can still be
            // null if neither holds it.
            tag = tagRepository.findOne(tagId);
        }
        return tag;
    }

    private class MemoryTagStorage extends MemoryStorage<String, TagEntityMessage> {
        private void saveWithChildren(TagNodeMessage tag) {
            put(tag.tagEntity.persistenceId, tag.tagEntity);
            for (TagNodeMessage childTag : tag.children) {
                saveWithChildren(childTag);
            }
        }

        private void removeWithChildren(TagNodeMessage tag) {
            remove(tag.tagEntity.persistenceId);
            for (TagNodeMessage childTag : tag.children) {
                removeWithChildren(childTag);
            }
        }
    }
}
