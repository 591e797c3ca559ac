/*
 * Turns a task's work-log records into a flat list of rows grouped by day, and deletes records
 * when the user confirms. convertElements builds one header per run of same-day records and adds
 * each record's logged time to that header's total. It also links each record row back to this
 * adapter. removeRecord relies on the headers map, keyed by day stamp, to find the row's header
 * again. It then removes the row from the list and from the services, posts refresh events and
 * finally notifies the dialog's callback.
 */
package com.teamdev.projects.screens.home.dialogs.workhistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.RefreshCurrentTaskDetails;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.widgets.list.WhiteSpaceBaseAdapter;
import com.teamdev.projects.wire.api.LogWorkRecordMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkHistoryAdapter extends WhiteSpaceBaseAdapter<ViewElement> {
    /**
     * Maps a day stamp to that day's header row. Keys are header timestamps, which are already
     * reduced to a day stamp, so removeRecord can find a record's header by reducing the record's
     * own timestamp the same way.
     */
    private HashMap<Long, WorkHistoryHeaderElement> headers = new HashMap<>();
    /**
     * Called last after a deletion; the dialog uses it to switch to its empty state.
     */
    private WorkHistoryDialog.OnWorkDeletedCallback workDeletedCallback;

    public interface RefreshTaskDetails {
        void refresh();
    }


    /**
     * Needed only so removeRecord can close any swiped-open row before the list changes.
     */
    private final SwipeListView listView;
    private Activity baseActivity;
    private final String taskId;
    private static final int VIEW_TYPE_COUNT = 3;

    /**
     * The context is cast to Activity because removeRecord builds an AlertDialog on it. Records
     * are converted at once, so the header map is filled before any deletion can happen.
     */
    public WorkHistoryAdapter(Context context, List<LogWorkRecordMessage> elements, boolean deleteEnabled, String taskId, SwipeListView listView) {
        super(context);
        baseActivity = (Activity) context;
        this.taskId = taskId;
        this.listView = listView;
        addElements(convertElements(elements, deleteEnabled));
    }

    /**
     * Nothing changes until the positive button is pressed; the negative button just closes the
     * dialog.
     */
    public void removeRecord(final WorkHistoryViewElement element) {
        new AlertDialog.Builder(baseActivity)
                .setTitle(ResourceUtil.getString(R.string.delete_work_record))
                .setMessage(ResourceUtil.getString(R.string.delete_work_record_confirm))
                .setIcon(R.drawable.trash_grey)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Close open items
                        listView.closeOpenedItems();


                        // The index is taken before removal, so afterwards it points at whatever
                        // row used to follow the removed record.
                        int index = getElements().indexOf(element);
                        getElements().remove(element);
                        // Remove header if empty

                        WorkHistoryHeaderElement header = headers.get(DateTimeUtil.getDayStamp(element.getTimestamp()));
                        // The header's total drops by this record's time. Example: a day logging
                        // 30 and 45 goes from 75 to 45 when the 30 record is removed.
                        header.decreaseLoggedTime(element.getLoggedTime());
                        // isEmpty means the total is below 1. The header then has no reason to
                        // stay and leaves both the list and the map.
                        if (header.isEmpty()) {
                            getElements().remove(header);
                            headers.remove(header.getTimestamp());
                        } else {
                            // If the index equals the new size, the removed record was the last
                            // row and no divider is changed.
                            if (index < getElements().size()) {     // The next element is a header: the previous record ends its day
                                if (getElements().get(index) instanceof WorkHistoryHeaderElement) {
                                    ((WorkHistoryViewElement) getElements().get(index-1)).setDividerHidden(true);
                                }
                            }


                        }

                        // The list is refreshed before the service calls, so the row disappears
                        // without waiting on them.
                        notifyDataSetChanged();

                        ServiceManager serviceManager = ServiceManager.getInstance();
                        // The task service receives the logged time as well as the record id; the
                        // work-record service receives only the id.
                        serviceManager.getTaskService().removeWork(taskId, element.getRecordId(), element.getLoggedTime());
                        serviceManager.getWorkRecordService().removeWork(element.getRecordId());

                        // These events tell other screens to reload the sidebar and the current
                        // task's details.
                        serviceManager.getEventBus().post(new SidebarElementsChangedEvent());
                        serviceManager.getEventBus().post(new RefreshCurrentTaskDetails());

                        if (workDeletedCallback != null) {
                            workDeletedCallback.onWorkDeleted();
                        }
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Each element reports its own type: -1 for headers, 0 for deletable records and -2 for
        // other records.
        return getElements().get(position).getItemViewType();
    }

    private ArrayList<ViewElement> convertElements(List<LogWorkRecordMessage> entries, boolean deleteEnabled) {
        ArrayList<ViewElement> viewElements = new ArrayList<>();
        // Caches users for this call only. A null lookup result still counts as missing, so an
        // unresolved assignee is looked up again for each of its entries.
        HashMap<String, UserMessage> users = new HashMap<>();
        String currentUser = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        if (entries.size() > 0) {
            WorkHistoryHeaderElement lastHeader = null;
            for (int i = 0; i < entries.size(); i++) {
                final LogWorkRecordMessage entry = entries.get(i);

                if (users.get(entry.assigneeId) == null) {
                    users.put(entry.assigneeId, ServiceManager.getInstance().getUserService().findOne(entry.assigneeId));
                }

                // Records whose assignee cannot be resolved are dropped, so every record row built
                // here has a non-null user.
                if (users.get(entry.assigneeId) != null) {

                    // A header starts whenever the day changes from the previous kept record.
                    // Same-day records must therefore be adjacent in the input to share one
                    // header.
                    if (lastHeader == null || !DateTimeUtil.isSameDay(entry.timestamp, lastHeader.getTimestamp())) {
                        lastHeader = new WorkHistoryHeaderElement(entry.timestamp);
                        viewElements.add(lastHeader);
                        headers.put(lastHeader.getTimestamp(), lastHeader);
                    }

                    boolean dividerHidden = false;
                    // The divider is hidden when the next input entry falls on another day. The
                    // last entry keeps its divider. The comparison uses the raw next entry, even
                    // if that entry is later dropped.
                    if (i + 1 < entries.size()) {
                        if (!DateTimeUtil.isSameDay(entry.timestamp, entries.get(i + 1).timestamp)) {
                            dividerHidden = true;
                        } else {
                            dividerHidden = false;
                        }
                    }

                    // A record is deletable only when it belongs to the signed-in user and
                    // deletion is enabled for the dialog.
                    WorkHistoryViewElement viewElement = new WorkHistoryViewElement(
                            entry.recordId,
                            users.get(entry.assigneeId),
                            entry.notes,
                            entry.loggedTime,
                            entry.timestamp,
                            entry.assigneeId.equals(currentUser) && deleteEnabled,
                            dividerHidden);

                    lastHeader.increaseLoggedTime(entry.loggedTime);

                    // Without this link, a record's delete click has no adapter to call and does
                    // nothing.
                    viewElement.setAdapter(this);
                    viewElements.add(viewElement);
                }

            }
        }

        return viewElements;
    }


    public void setWorkDeletedCallback(WorkHistoryDialog.OnWorkDeletedCallback workDeletedCallback) {
        this.workDeletedCallback = workDeletedCallback;
    }
}
