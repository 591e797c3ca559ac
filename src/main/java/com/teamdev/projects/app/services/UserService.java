/*
 * Answers user lookups by combining an in-memory map of pending edits with a persistent
 * repository. Single lookups prefer the cached copy, and list lookups merge both stores. Writes go
 * to the cache first and then to the repository, whose completion callback evicts the cached
 * entries. Lists returned to callers are sorted by given name, falling back to email, ignoring
 * case. Async variants run the same lookups on an AsyncTask worker thread and hand the result to a
 * ServiceOperationCallback on the UI thread, and the sharing variants expand a sharing's group ids
 * into member ids through the group service.
 */
package com.teamdev.projects.app.services;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.db.repositories.async.MemoryStorage;
import com.teamdev.projects.db.repositories.async.RepositoryOperationCallback;
import com.teamdev.projects.db.repositories.async.UserRepository;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.SharingMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserService {

    private final UserRepository userRepository;

    /**
     * Keyed by user id, it holds users saved through this service until the repository reports the
     * save done. Each read path consults it before the repository.
     */
    private MemoryUserStorage memoryUserStorage = new MemoryUserStorage();

    /**
     * Compares the given name, or the email when the given name is null, ignoring case. For
     * example, a user with given name "anna" against a user with no given name and email "Bob@x"
     * compares "anna" with "Bob@x", so anna sorts first.
     */
    private static final Comparator<UserMessage> comparatorByName = new Comparator<UserMessage>() {
        @Override
        public int compare(UserMessage lhs, UserMessage rhs) {
            final String left = lhs.givenName != null ? lhs.givenName : lhs.email;
            final String right = rhs.givenName != null ? rhs.givenName : rhs.email;
            return left.compareToIgnoreCase(right);
        }
    };

    public UserService(UserRepository userRepository) {
        this.userRepository = userRepository;
    }


    /**
     * Sorts in place, so the list passed in must be mutable.
     */
    public static void sortAlphabeticallyByName(List<UserMessage> users) {
        Collections.sort(users, comparatorByName);
    }

    private static UserMessage buildUnknownUser(String id) {
        return new UserMessage(id, "Unknown", "User", id, "", "", true);
    }

    /**
     * A null id returns null without querying either store.
     */
    public UserMessage findOne(String id) {
        if (id == null) {
            return null;
        }
        UserMessage user = memoryUserStorage.get(id);
        if (user != null) {
            // If there are saved modifications about the user, return the modified user object
            return user;
        }
        return userRepository.findOne(id);
    }

    /**
     * Each id is resolved through findOne, so cached edits take precedence. Ids that resolve to
     * null are dropped, and the result keeps the iteration order of ids and is not sorted.
     */
    public List<UserMessage> findList(Collection<String> ids) {
        List<UserMessage> users = new ArrayList<UserMessage>();
        for (String id : ids) {
            UserMessage user = findOne(id);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    public List<UserMessage> findAll() {
        final List<UserMessage> storedUsers = memoryUserStorage.getAll();
        final List<UserMessage> databaseUsers = userRepository.findAll();

        // With no cached edits, the repository list is sorted and returned as is, with no merge.
        if (storedUsers.size() == 0) {
            sortAlphabeticallyByName(databaseUsers);
            return databaseUsers;
        } else {
            // The HashSet drops entries that are equal under UserMessage.equals but loses
            // ordering, which is why the merged list is sorted afterwards.
            Set<UserMessage> allItems = new HashSet<>();
            allItems.addAll(storedUsers);
            allItems.addAll(databaseUsers);

            List<UserMessage> result = new ArrayList<>();
            result.addAll(allItems);

            sortAlphabeticallyByName(result);

            return result;
        }
    }

    public void findAllAsync(final ServiceOperationCallback<UserMessage> callback) {
        // doInBackground runs findAll off the UI thread, and onPostExecute then delivers the list
        // to the callback on the UI thread.
        new AsyncTask<Void, Void, List<UserMessage>>() {
            @Override
            protected List<UserMessage> doInBackground(Void... params) {
                return findAll();
            }

            @Override
            protected void onPostExecute(List<UserMessage> userMessages) {
                callback.execute(userMessages);
            }
        }.execute();
    }

    public void findBySharingAsync(final SharingMessage sharing, final ServiceOperationCallback<UserMessage> callback) {
        new AsyncTask<Void, Void, List<UserMessage>>() {
            @Override
            protected List<UserMessage> doInBackground(Void... params) {
                // The set ensures that a user listed directly and also as a group member is looked
                // up once. For example, users {a} plus a group with members {a, b} gives {a, b}.
                // Group ids the group service cannot resolve are skipped.
                final Set<String> userIds = new HashSet<>();
                userIds.addAll(sharing.users);
                for (String groupId : sharing.groups) {
                    GoogleGroupMessage group = ServiceManager.getInstance().getGroupService().findOne(groupId);
                    if (group != null) {
                        userIds.addAll(group.members);
                    }
                }

                final List<UserMessage> users = findList(userIds);
                // The id set has no order, so the found users are sorted before delivery.
                sortAlphabeticallyByName(users);

                return users;
            }

            @Override
            protected void onPostExecute(List<UserMessage> userMessages) {
                callback.execute(userMessages);
            }
        }.execute();
    }

    /**
     * Empties the pending edits as well as the repository, so no cached edit can resurface after
     * the clear.
     */
    public void clear() {
        memoryUserStorage.clear();
        userRepository.clear();
    }

    /**
     * Searches the cached edits and the repository for the substring, then merges and sorts
     * exactly as findAll does, including the shortcut when nothing is cached.
     */
    public List<UserMessage> searchUsersByNameOrEmail(String substring) {
        final List<UserMessage> storedUsers = memoryUserStorage.query(substring);
        final List<UserMessage> databaseUsers = userRepository.searchUsersByNameOrEmail(substring);

        if (storedUsers.size() == 0) {
            sortAlphabeticallyByName(databaseUsers);
            return databaseUsers;
        } else {
            Set<UserMessage> allItems = new HashSet<UserMessage>();
            allItems.addAll(storedUsers);
            allItems.addAll(databaseUsers);

            List<UserMessage> result = new ArrayList<UserMessage>();
            result.addAll(allItems);

            sortAlphabeticallyByName(result);

            return result;
        }
    }

    public void searchUsersByNameOrEmailAsync(final String substring, final ServiceOperationCallback<UserMessage> callback) {
        // Same pattern as findAllAsync, with the search running on the worker thread.
        new AsyncTask<Void, Void, List<UserMessage>>() {
            @Override
            protected List<UserMessage> doInBackground(Void... params) {
                return searchUsersByNameOrEmail(substring);
            }

            @Override
            protected void onPostExecute(List<UserMessage> userMessages) {
                callback.execute(userMessages);
            }
        }.execute();
    }

    public void searchUsersByNameOrEmailWithSharingAsync(final String substring, final SharingMessage sharing, final ServiceOperationCallback<UserMessage> callback) {
        new AsyncTask<Void, Void, List<UserMessage>>() {
            @Override
            protected List<UserMessage> doInBackground(Void... params) {
                // The search runs first, and then only users whose id appears in the sharing,
                // directly or through a resolvable group, are kept.
                return filterBySharing(searchUsersByNameOrEmail(substring), sharing);
            }

            @Override
            protected void onPostExecute(List<UserMessage> userMessages) {
                callback.execute(userMessages);
            }
        }.execute();
    }

    public void save(final UserMessage user) {
        // The edit is cached first so reads see it immediately. The repository callback drops the
        // cached copy once the save is complete, unless a newer edit has replaced it.
        memoryUserStorage.put(user.id, user);
        userRepository.save(user, new RepositoryOperationCallback() {
            @Override
            public void execute() {
                // This is a reference comparison. After save(u1) and then save(u2) for the same
                // id, u1's callback finds u2 cached and leaves it, and only u2's callback evicts
                // it.
                if (memoryUserStorage.get(user.id) == user) {
                    memoryUserStorage.remove(user.id);
                }
            }
        });
    }

    public void saveAll(final List<UserMessage> users) {
        // Caches the whole batch before the repository write, keyed by ids taken from the list.
        final List<String> userIds = new ArrayList<String>(users.size());
        // A null element maps to a null id, so the id list keeps the same length and order as
        // users.
        userIds.addAll(Collections2.transform(users, new Function<UserMessage, String>() {
            @Override
            public
            @Nullable
            String apply(@Nullable UserMessage userMessage) {
                return userMessage != null ? userMessage.id : null;
            }
        }));

        memoryUserStorage.putAll(userIds, users);
        userRepository.saveAll(users, new RepositoryOperationCallback() {
            @Override
            public void execute() {
                // Evicts every id in this batch once the repository finishes, whatever object is
                // cached under those ids at that moment.
                memoryUserStorage.removeAll(userIds);
            }
        });
    }

    /**
     * Builds the same id set as findBySharingAsync. It then keeps the users from the given list
     * whose id is in that set, preserving the list's existing order.
     */
    private List<UserMessage> filterBySharing(List<UserMessage> users, SharingMessage sharing) {
        Set<String> userIds = new HashSet<String>();
        userIds.addAll(sharing.users);
        for (String groupId : sharing.groups) {
            GoogleGroupMessage group = ServiceManager.getInstance().getGroupService().findOne(groupId);
            if (group != null) {
                userIds.addAll(group.members);
            }
        }

        List<UserMessage> result = new ArrayList<UserMessage>();

        for (UserMessage user : users) {
            if (userIds.contains(user.id)) {
                result.add(user);
            }
        }

        return result;
    }

    /**
     * Adds substring search over the cached values to the generic storage. Results follow whatever
     * order getAll returns.
     */
    private static class MemoryUserStorage extends MemoryStorage<String, UserMessage> {
        public List<UserMessage> query(String query) {
            final List<UserMessage> results = new ArrayList<>();

            for (UserMessage userMessage : getAll()) {
                // Given and family names are tested only when non-null. Matching uses
                // String.contains, so it is case-sensitive.
                if (userMessage.email.contains(query)
                        || (userMessage.givenName != null && userMessage.givenName.contains(query))
                        || (userMessage.familyName != null && userMessage.familyName.contains(query))) {
                    results.add(userMessage);
                }
            }

            return results;
        }
    }

}
