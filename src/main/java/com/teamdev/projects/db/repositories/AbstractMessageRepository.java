/*
 * Implements the read half of the repository contract for Wire messages by asking subclasses for
 * builders and then building them. This lets a subclass add data to a builder before it is frozen
 * into an immutable message.
 */
package com.teamdev.projects.db.repositories;

import com.squareup.wire.Message;
import com.teamdev.projects.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMessageRepository<T extends Message, ID>
    extends AbstractRepository<T, ID> {

    public AbstractMessageRepository(DatabaseManager databaseManager) {
        super(databaseManager);
    }

    @Override
    public T findOne(ID id) {
        Message.Builder<T> builder = findOneBuilder(id);
        // A null builder means no row was found, and it is passed on as a null message.
        return builder != null ? builder.build() : null;
    }

    @Override
    public List<T> findAll() {
        List<T> builtMessages = new ArrayList<>();
        for (Message.Builder<T> tBuilder : findAllBuilders()) {
            builtMessages.add(tBuilder.build());
        }

        return builtMessages;
    }

    public abstract Message.Builder<T> findOneBuilder(ID id);

    public abstract List<Message.Builder<T>> findAllBuilders();
}
