/*
 * Wraps the group repository with search, lookup and save calls, plus async variants that run the
 * query in an AsyncTask and deliver the list to a ServiceOperationCallback from onPostExecute on
 * the main thread. findAllSharedUserIds expands a sharing record into the ids of every directly
 * shared user and every member of each shared group. A static helper sorts groups by name.
 */
package com.teamdev.projects.app.services;

import android.os.AsyncTask;

import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.db.repositories.GroupRepository;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.SharingMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupService {

    /**
     * Case-insensitive, so "alpha" sorts before "Beta".
     */
    private static final Comparator<GoogleGroupMessage> comparatorByName = new Comparator<GoogleGroupMessage>() {
        @Override
        public int compare(GoogleGroupMessage lhs, GoogleGroupMessage rhs) {
            return lhs.name.compareToIgnoreCase(rhs.name);
        }
    };
    private final GroupRepository groupRepository;

    public GroupService(GroupRepository groupRepository) {
        this.groupRepository = groupRepository;
    }

    public void clear() {
        groupRepository.clear();
    }

    public void saveAll(List<GoogleGroupMessage> groups) {
        groupRepository.saveAll(groups);
    }

    public void save(GoogleGroupMessage message) {
        groupRepository.save(message);
    }

    public List<GoogleGroupMessage> searchGroupByName(String query) {
        return groupRepository.query(query);
    }

    /**
     * AsyncTask.execute is meant to be called from the main thread; the callback runs there after
     * the background query.
     */
    public void searchGroupByNameAsync(final String query, final ServiceOperationCallback<GoogleGroupMessage> callback) {
        new AsyncTask<Void, Void, List<GoogleGroupMessage>>() {
            @Override
            protected List<GoogleGroupMessage> doInBackground(Void... params) {
                return searchGroupByName(query);
            }

            @Override
            protected void onPostExecute(List<GoogleGroupMessage> googleGroupMessages) {
                callback.execute(googleGroupMessages);
            }
        }.execute();

    }

    public GoogleGroupMessage findOne(String groupId) {
        return groupRepository.findOne(groupId);
    }

    public List<GoogleGroupMessage> findAll() {
        return groupRepository.findAll();
    }

    public void findAllAsync(final ServiceOperationCallback<GoogleGroupMessage> callback) {
        new AsyncTask<Void, Void, List<GoogleGroupMessage>>() {
            @Override
            protected List<GoogleGroupMessage> doInBackground(Void... params) {
                return groupRepository.findAll();
            }

            @Override
            protected void onPostExecute(List<GoogleGroupMessage> googleGroupMessages) {
                callback.execute(googleGroupMessages);
            }
        }.execute();
    }

    /**
     * A HashSet merges the sources, so a user shared directly and through a group appears once, in
     * no particular order.
     */
    public Collection<String> findAllSharedUserIds(SharingMessage sharing) {
        Set<String> userIds = new HashSet<>();
        userIds.addAll(sharing.users);

        for (String groupId : sharing.groups) {
            GoogleGroupMessage group = findOne(groupId);
            userIds.addAll(group.members);
        }
        return userIds;
    }

    /**
     * Sorts the given list in place.
     */
    public static void sortAlphabeticallyByName(List<GoogleGroupMessage> groups) {
        Collections.sort(groups, comparatorByName);
    }
}
