/*
 * Makes the write operations of SimpleMessageRepository asynchronous: each save, saveAll, remove,
 * removeAll and clear starts its own AsyncOperation and returns at once. The overloads that take a
 * RepositoryOperationCallback have it called on the main thread when the write finishes. Methods
 * not overridden here keep running on the caller's thread. Subclasses supply the table and the
 * mapping hooks through the parent.
 */
package com.teamdev.projects.db.repositories.async;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.db.names.Tables;
import com.teamdev.projects.db.repositories.SimpleMessageRepository;

import java.util.List;

public abstract class SimpleAsyncMessageRepository<T extends Message, ID> extends SimpleMessageRepository<T, ID> {

    public SimpleAsyncMessageRepository(DatabaseManager databaseManager, Tables table) {
        super(databaseManager, table);
    }

    @Override
    public void save(final T object) {
        // With no callback the caller cannot learn when the write has happened, so a read made
        // right after may not see it yet.
        new AsyncOperation() {
            @Override
            public void process() {
                // The qualified super call reaches the parent's synchronous save; calling save
                // here would reach this override again and start another task instead of writing.
                SimpleAsyncMessageRepository.super.save(object);
            }
        }.execute();
    }

    public void save(final T object, RepositoryOperationCallback callback) {
        new AsyncOperation(callback) {
            @Override
            public void process() {
                SimpleAsyncMessageRepository.super.save(object);
            }
        }.execute();
    }

    @Override
    public void saveAll(final List<T> objects) {
        new AsyncOperation() {
            @Override
            public void process() {
                // The task reads the same list object the caller passed, so changes made to it
                // before the background work runs affect what is saved.
                SimpleAsyncMessageRepository.super.saveAll(objects);
            }
        }.execute();
    }

    public void saveAll(final List<T> objects, RepositoryOperationCallback callback) {
        new AsyncOperation(callback) {
            @Override
            public void process() {
                SimpleAsyncMessageRepository.super.saveAll(objects);
            }
        }.execute();
    }

    @Override
    public void remove(final ID id) {
        new AsyncOperation() {
            @Override
            public void process() {
                SimpleAsyncMessageRepository.super.remove(id);
            }
        }.execute();
    }

    @Override
    public void removeAll(final List<ID> ids) {
        new AsyncOperation() {
            @Override
            public void process() {
                SimpleAsyncMessageRepository.super.removeAll(ids);
            }
        }.execute();
    }

    @Override
    public void clear() {
        new AsyncOperation() {
            @Override
            public void process() {
                SimpleAsyncMessageRepository.super.clear();
            }
        }.execute();
    }

}
