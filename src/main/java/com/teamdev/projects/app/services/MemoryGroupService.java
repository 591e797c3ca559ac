/*
 * Keeps groups that are being saved in an in-memory cache keyed by group id, while an
 * AsyncOperation writes them through the GroupService superclass, and answers reads from that
 * cache merged with the repository. save and saveAll put entries into the cache before starting
 * the background write, and the completion callback takes them out again. clear empties the cache
 * first and then clears the repository in the background. Lookups and listings combine cached and
 * stored groups and sort the union by name.
 */
package com.teamdev.projects.app.services;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.db.repositories.GroupRepository;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.db.repositories.async.MemoryStorage;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.wire.api.GoogleGroupMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GroupService that maintains an in-memory cache of the groups
 * that are being saved. The groups are available from the cache
 * until they are persisted to the repository.
 */
public class MemoryGroupService extends GroupService {

    /**
     * Shared by every method; an entry lives only from a save until that save's completion
     * callback removes it.
     */
    private MemoryGroupStorage storage = new MemoryGroupStorage();

    public MemoryGroupService(GroupRepository repository) {
        super(repository);
    }

    @Override
    public void clear() {
        // The cache is emptied synchronously, so reads made right after clear no longer return
        // cached groups even while the repository clear is still running in the background.
        storage.clear();
        new AsyncOperation() {
            @Override
            public void process() {
                MemoryGroupService.super.clear();
            }
        }.execute();
    }

    @Override
    public void saveAll(final List<GoogleGroupMessage> groups) {
        // Ids are collected up front, in the same order as groups, so the callback can later
        // remove exactly this batch; for groups with ids g1 and g2 the list is [g1, g2]. A null
        // element makes apply throw when addAll copies the transformed view.
        final List<String> groupIds = new ArrayList<>(groups.size());
        groupIds.addAll(Collections2.transform(groups, new Function<GoogleGroupMessage, String>() {
            @Nullable
            @Override
            public String apply(@Nullable GoogleGroupMessage message) {
                return message.id;
            }
        }));
        storage.putAll(groupIds, groups);
        new AsyncOperation(new RepositoryOperationCallback() {
            @Override
            public void execute() {
                // Removes every id of this batch from the cache once the callback runs.
                storage.removeAll(groupIds);
            }
        }) {
            @Override
            public void process() {
                MemoryGroupService.super.saveAll(groups);
            }
        }.execute();
    }

    @Override
    public void save(final GoogleGroupMessage message) {
        super.save(message);
        storage.put(message.id, message);
        // The cached copy is removed by id once the background save completes, unless a newer
        // save of the same id has replaced it.
        new AsyncOperation(new RepositoryOperationCallback() {
            @Override
            public void execute() {
                if (storage.get(message.id) == message) {
                    storage.remove(message.id);
                }
            }
        }) {
            @Override
            public void process() {
                MemoryGroupService.super.save(message);
            }
        }.execute();
    }

    @Override
    public void searchGroupByNameAsync(final String query, final ServiceOperationCallback<GoogleGroupMessage> callback) {
        new AsyncTask<Void, Void, List<GoogleGroupMessage>>() {
            @Override
            protected List<GoogleGroupMessage> doInBackground(Void... params) {
                // Runs off the UI thread; the cache match is a case-sensitive substring test, as
                // done in MemoryGroupStorage.query.
                final List<GoogleGroupMessage> storedGroups = storage.query(query);
                final List<GoogleGroupMessage> databaseGroups = MemoryGroupService.super.searchGroupByName(query);
                List<GoogleGroupMessage> result;
                // With nothing cached, the repository list is sorted in place and returned as is.
                // Otherwise the HashSet drops groups equal under GoogleGroupMessage.equals, such
                // as a cached copy equal to its stored one, and loses order, which is why the
                // merged list is sorted again.
                if (storedGroups.size() == 0) {
                    sortAlphabeticallyByName(databaseGroups);
                    result = databaseGroups;
                } else {
                    Set<GoogleGroupMessage> allItems = new HashSet<>();
                    allItems.addAll(storedGroups);
                    allItems.addAll(databaseGroups);
                    result = new ArrayList<>();
                    result.addAll(allItems);
                    sortAlphabeticallyByName(result);
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<GoogleGroupMessage> googleGroupMessages) {
                // onPostExecute runs on the UI thread, so the callback receives the list there.
                callback.execute(googleGroupMessages);
            }
        }.execute();
    }

    @Override
    public GoogleGroupMessage findOne(String groupId) {
        // The cache is checked first because it holds the latest copy of a group whose background
        // save has not finished; a null from the cache falls back to the repository.
        GoogleGroupMessage result = storage.get(groupId);
        if (result == null) {
            result = super.findOne(groupId);
        }
        return result;
    }

    @Override
    public List<GoogleGroupMessage> findAll() {
        final List<GoogleGroupMessage> storedGroups = storage.getAll();
        final List<GoogleGroupMessage> databaseGroups = super.findAll();
        List<GoogleGroupMessage> result;
        // Same merge as the search: an empty cache returns the sorted repository list, otherwise a
        // deduplicated union sorted by name.
        if (storedGroups.size() == 0) {
            sortAlphabeticallyByName(databaseGroups);
            result = databaseGroups;
        } else {
            Set<GoogleGroupMessage> allItems = new HashSet<>();
            allItems.addAll(storedGroups);
            allItems.addAll(databaseGroups);
            result = new ArrayList<>();
            result.addAll(allItems);
            sortAlphabeticallyByName(result);
        }
        return result;
    }

    @Override
    public void findAllAsync(final ServiceOperationCallback<GoogleGroupMessage> callback) {
        new AsyncTask<Void, Void, List<GoogleGroupMessage>>() {
            @Override
            protected List<GoogleGroupMessage> doInBackground(Void... params) {
                // Calls the synchronous findAll on the background thread; the callback is invoked
                // on the UI thread in onPostExecute.
                return findAll();
            }

            @Override
            protected void onPostExecute(List<GoogleGroupMessage> groups) {
                callback.execute(groups);
            }
        }.execute();
    }

    private static class MemoryGroupStorage extends MemoryStorage<String, GoogleGroupMessage> {

        /**
         * Linear scan over all cached groups using String.contains, so matching is case-sensitive
         * and an empty query matches every group; for the query dev, a group named devops matches
         * but Dev Team does not.
         */
        public List<GoogleGroupMessage> query(String query) {
            List<GoogleGroupMessage> results = new ArrayList<>();
            for (GoogleGroupMessage group: getAll()) {
                if (group.name.contains(query)) {
                    results.add(group);
                }
            }
            return results;
        }
    }
}
