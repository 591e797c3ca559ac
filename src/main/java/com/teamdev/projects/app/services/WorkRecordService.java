/*
 * Keeps the current day's work-log records in memory and computes the total time logged.
 * fetchTodayRecords asks the backend for the authenticated user's records in the current domain.
 * On success, commandArrivedCallback replaces the stored records and posts a
 * SidebarElementsChangedEvent. Records added locally join the same list. The inner RecordStorage
 * tags its list with an offset date and empties it whenever a put arrives for a different date.
 */
package com.teamdev.projects.app.services;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.UUIDUtil;
import com.teamdev.projects.wire.api.LogWorkRecordListMessage;
import com.teamdev.projects.wire.api.LogWorkRecordMessage;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WorkRecordService {

    private RecordStorage storage = new RecordStorage();

    public void fetchTodayRecords() {
        new RestoreAuthorizationCallback.Action() {
            @Override
            public void proceed() {
                // The callback passed here is a shared field, so every fetch ends in the same
                // replace-and-notify step.
                BackendServiceProvider.getBackendService().fetchTodayWorkRecords(
                        ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                        ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                        commandArrivedCallback);
            }
        }.proceed();
    }

    public void addWorkRecord(TaskMessage task, long loggedTime, String notes) {
        // Only the task's assignee id is copied into the record. The record id is freshly
        // generated, and the timestamp is the current epoch milliseconds.
        LogWorkRecordMessage recordMessage = new LogWorkRecordMessage.Builder()
                .recordId(UUIDUtil.generate())
                .assigneeId(task.assigneeId)
                .loggedTime(loggedTime)
                .notes(notes)
                .timestamp(new Date().getTime())
                .build();
        storage.put(DateTimeUtil.getCurrentOffsetDate(), recordMessage);
    }

    public LogWorkRecordMessage findById(String workRecordId) {
        return storage.findById(workRecordId);
    }

    /**
     * Sums loggedTime over a copy of the stored records and returns 0 when none are stored. For
     * example, records of 1800 and 600 give 2400.
     */
    public Long getTodayLoggedTime() {
        long loggedTime = 0;
        List<LogWorkRecordMessage> records = storage.findAll();
        for (LogWorkRecordMessage recordMessage : records) {
            loggedTime += recordMessage.loggedTime;
        }
        return loggedTime;
    }

    public void save(List<LogWorkRecordMessage> records) {
        // Clearing first means the list ends up holding exactly the given records, even when the
        // stored date already equals the current date.
        storage.clear();
        storage.put(DateTimeUtil.getCurrentOffsetDate(), records);
    }

    public void removeWork(String recordId) {
        storage.remove(recordId);
    }

    private Callback<LogWorkRecordListMessage> commandArrivedCallback = new Callback<LogWorkRecordListMessage>() {
        @Override
        public void success(LogWorkRecordListMessage logWorkRecordListMessage, Response response) {
            save(logWorkRecordListMessage.records);
            ServiceManager.getInstance().getEventBus().post(new SidebarElementsChangedEvent());
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

    private class RecordStorage {
        private final List<LogWorkRecordMessage> records = new ArrayList<>();
        /**
         * Starts as the date at construction. Each put compares against it, so records from an
         * earlier date are discarded before new ones are added.
         */
        private OffsetDateMessage date = DateTimeUtil.getCurrentOffsetDate();

        public void put(OffsetDateMessage date, List<LogWorkRecordMessage> records) {
            // For example, if the stored date is yesterday and this put carries today, the list is
            // emptied and the date becomes today before the records are appended.
            if(!this.date.equals(date)) {
                this.records.clear();
                this.date = date;
            }
            this.records.addAll(records);
        }

        public void put(OffsetDateMessage date, LogWorkRecordMessage record) {
            if(!this.date.equals(date)) {
                records.clear();
                this.date = date;
            }
            records.add(record);
        }

        public void clear() {
            // Leaves the date unchanged, so only the records are emptied.
            records.clear();
        }

        public List<LogWorkRecordMessage> findAll() {
            // Returns a copy, so callers can iterate or modify it without touching the stored
            // list.
            List<LogWorkRecordMessage> res = new ArrayList<>();
            for (LogWorkRecordMessage message : records) {
                res.add(message);
            }
            return res;
        }

        /**
         * Linear scan that returns the first record with a matching id, or null when none matches.
         */
        public LogWorkRecordMessage findById(String id) {
            for (LogWorkRecordMessage message : records) {
                if (message.recordId.equals(id)) {
                    return message;
                }
            }
            return null;
        }

        public void remove(String recordId) {
            // Removes only the first match. Returning right after the removal also stops the
            // for-each loop from continuing over a list it has just changed.
            for(LogWorkRecordMessage record : records) {
                if (record.recordId.equals(recordId)) {
                    records.remove(record);
                    return;
                }
            }
        }
    }
}
