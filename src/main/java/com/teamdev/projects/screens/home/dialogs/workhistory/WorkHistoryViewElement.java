/*
 * List row for a single work record. It shows the user's name, email and avatar, any notes and the
 * logged time. The row also carries a divider that is hidden after the last record of a day. Rows
 * marked deletable get a click listener on their action view, which asks the owning adapter to
 * confirm and remove the record. The adapter reads the id, timestamp and logged time back to
 * update services and the day header.
 */
package com.teamdev.projects.screens.home.dialogs.workhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.widgets.list.ViewElement;
import com.teamdev.projects.wire.api.UserMessage;

public class WorkHistoryViewElement implements ViewElement {
    private final String recordId;
    private final UserMessage user;
    private final String notes;
    private final long loggedTime;
    /**
     * Drives three things: whether the action view gets a listener, whether the row is enabled and
     * which view type it reports.
     */
    private final boolean deleteEnabled;
    private final long timestamp;
    /**
     * Not final because the adapter hides the divider of a record that becomes the last of its day
     * after a deletion.
     */
    private boolean dividerHidden;

    public void setDividerHidden(boolean dividerHidden) {
        this.dividerHidden = dividerHidden;
    }

    /**
     * Set after construction by the adapter; until then, delete clicks are ignored.
     */
    private WorkHistoryAdapter adapter;

    public WorkHistoryViewElement(String recordId, UserMessage user, String notes, long loggedTime, long timestamp, boolean deleteEnabled, boolean dividerHidden) {
        this.recordId = recordId;
        this.user = user;
        this.notes = notes;
        this.loggedTime = loggedTime;
        this.deleteEnabled = deleteEnabled;
        this.timestamp = timestamp;
        this.dividerHidden = dividerHidden;
    }

    public void setAdapter(WorkHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View prepare(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.list_item_work_history, null);
        v.setTag(new ViewHolder(v));
        return v;
    }

    @Override
    public void display(View view) {
        // The view must come from prepare, because display reads its ViewHolder from the tag.
        ViewHolder vh = (ViewHolder) view.getTag();
        vh.name.setText(UserNameUtil.getDisplayableName(user));
        // user is assumed non-null; the adapter only builds rows for users it could resolve.
        vh.email.setText(user.email);
        // Notes take space only when there is text; null or empty notes hide the field.
        if (notes != null && !notes.isEmpty()) {
            vh.notesField.setText(notes);
            vh.notesField.setVisibility(View.VISIBLE);
        } else {
            vh.notesField.setVisibility(View.GONE);
        }
        vh.time.setText(UnitDisplayConverter.convertEstimate(loggedTime));
        // Passing null for non-deletable rows replaces any listener left on the view by earlier
        // use.
        vh.action.setOnClickListener(deleteEnabled ? onClickListener : null);
        // The action view's tag holds the same formatted time text shown in the time field.
        vh.action.setTag(UnitDisplayConverter.convertEstimate(loggedTime));
        vh.divider.setVisibility(dividerHidden ? View.GONE : View.VISIBLE);


        // The avatar loads from the user's photo link, with a placeholder drawable as fallback.
        PicassoUtil.setRegularAvatar(user.photoHref, R.drawable.user_null, vh.avatar);
    }

    @Override
    public boolean isEnabled() {
        return deleteEnabled;
    }

    @Override
    public int getItemViewType() {
        // Deletable rows report type 0 and others -2, so the two kinds are not mixed when rows are
        // typed.
        return deleteEnabled ? 0 : -2;
    }

    private class ViewHolder {
        public final ImageView avatar;
        public final View action;
        public final TextView name;
        public final TextView email;
        public final TextView notesField;
        public final TextView tagsField;
        public final TextView time;
        public final View deleteCard;
        public final View divider;

        public ViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.avatar);
            action = view.findViewById(R.id.action);
            name = (TextView) view.findViewById(R.id.name);
            email = (TextView) view.findViewById(R.id.email);
            notesField = (TextView) view.findViewById(R.id.notes_field);
            tagsField = (TextView) view.findViewById(R.id.tags_field);
            time = (TextView) view.findViewById(R.id.time);
            deleteCard = view.findViewById(R.id.back);
            divider = view.findViewById(R.id.divider);
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing if setAdapter was never called.
            if (adapter != null) {
                adapter.removeRecord(WorkHistoryViewElement.this);
            }

        }
    };

    public String getRecordId() {
        return recordId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getLoggedTime() {
        return loggedTime;
    }
}
