/*
 * Defines the save, find and remove operations that each entity repository offers, keyed by an ID
 * type. Every subclass receives the database manager it queries through.
 */
package com.teamdev.projects.db.repositories;

import com.teamdev.projects.db.DatabaseManager;

import java.util.List;

public abstract class AbstractRepository<T, ID> {

    protected final DatabaseManager databaseManager;

    public AbstractRepository(DatabaseManager databaseManager){
        this.databaseManager = databaseManager;
    }

    public abstract void save(T entity);

    public abstract void saveAll(List<T> entities);

    public abstract T findOne(ID id);

    public abstract List<T> findAll();

    public abstract void remove(ID id);

    public abstract void  removeAll(List<ID> ids);

    public abstract void clear();
}
