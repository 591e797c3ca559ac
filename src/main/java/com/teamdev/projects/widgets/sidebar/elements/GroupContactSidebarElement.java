/*
 * Expandable sidebar row for a group of contacts: the heading shows the group name and avatar, and
 * when expanded there is one sub-row per contact with name, optional email and current task.
 * initView must run first, inflating the views and registering each contact sub-view by user id;
 * redrawView then binds them from that map and the expanded and selection state. A heading click
 * asks the callback to expand or collapse. A contact click records the previous and new index,
 * then asks the callback to select this element. The selected index drives the row text, the
 * counter key and re-render on re-selection.
 */
package com.teamdev.projects.widgets.sidebar.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.widgets.sidebar.SidebarGroupCallback;
import com.teamdev.projects.widgets.sidebar.view.SidebarContactUserViewHolder;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.WorkInProgressMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupContactSidebarElement extends AbstractSidebarElement {
    /**
     * When nothing is selected, the counter key is parsed from this prefix joined with the group
     * id.
     */
    private static final String INVALID_COUNTER_PREFIX = "GroupId:";
    private final List<UserMessage> contacts;
    private final List<WorkInProgressMessage> works;
    private final Context context;
    private final GoogleGroupMessage group;
    private final String currentDomain;
    private final SidebarGroupCallback callback;
    private final int positionInList;
    private final String currentUser;
    /**
     * Label for the current user's own sub-row; MY_TASKS is the row text when that user is
     * selected.
     */
    private static final String ME = "Me";
    private static final String MY_TASKS = "My Tasks";

    /**
     * Contact sub-views keyed by user id, filled by initView and read by redrawView; a duplicate
     * id keeps only the last view in the map.
     */
    private Map<String, View> contactViews;
    /**
     * Index into contacts of the selected contact, or -1 when none is selected.
     */
    private int selectedUserPosition;
    /**
     * Index held before the latest click, compared with the current index to decide re-rendering
     * on re-selection.
     */
    private int lastSelectedUserPosition;
    /**
     * Cached personal key, rebuilt whenever the selected contact's id differs from the user stored
     * in it.
     */
    private CounterKey selectionCounterKey;
    private boolean expanded;

    public GroupContactSidebarElement(Context context,
                                      int positionInList,
                                      GoogleGroupMessage group,
                                      List<UserMessage> contacts,
                                      List<WorkInProgressMessage> works,
                                      String currentDomain,
                                      String currentUser,
                                      SidebarGroupCallback callback) {
        contactViews = new HashMap<>();
        // Starts with no selection and an equal last selection, so re-selection re-renders until a
        // contact is clicked twice in a row.
        selectedUserPosition = -1;
        lastSelectedUserPosition = selectedUserPosition;
        this.context = context;
        this.group = group;
        this.contacts = contacts;
        this.works = works;
        this.currentDomain = currentDomain;
        this.currentUser = currentUser;
        this.callback = callback;
        this.positionInList = positionInList;
    }

    @Override
    public SidebarElementType getElementType() {
        return SidebarElementType.CONTACT_GROUP;
    }

    @Override
    public String getSidebarText() {
        // With no selection the row text is empty.
        if (selectedUserPosition < 0) {
            return "";
        }
        UserMessage contact = contacts.get(selectedUserPosition);
        return contact.id.equals(currentUser) ? MY_TASKS : UserNameUtil.getDisplayableName(contact);
    }

    @Override
    public CounterKey getCounterKey() {
        // With no selection a new key is parsed on every call and is never cached.
        if (selectedUserPosition == -1) {
            return CounterKey.parse(INVALID_COUNTER_PREFIX + group.id);
        }
        // The cached key is reused only while it belongs to the selected contact; a switch from
        // contact 0 to contact 1 rebuilds it for contact 1's id.
        if (selectionCounterKey == null || !contacts.get(selectedUserPosition).id.equals(selectionCounterKey.getUser())) {
            selectionCounterKey = generatePersonalCounterKey(contacts.get(selectedUserPosition).id);
        }
        return selectionCounterKey;
    }

    public View initView(LayoutInflater inflater) {
        // Inflated with no parent view; the caller attaches the returned root.
        View root = inflater.inflate(R.layout.list_item_sidebar_contact_group, null);
        ViewHolder vh = new ViewHolder(root);
        root.setTag(vh);
        // Clearing first means that after re-inflation each id maps only to its newest sub-view.
        contactViews.clear();

        for (int contactIndex = 0; contactIndex < contacts.size(); contactIndex++) {
            UserMessage contact = contacts.get(contactIndex);
            // Each holder stores its index in contacts, which the click listener later reads as
            // the selected position.
            UserViewHolder contactVh = new UserViewHolder(contactIndex);
            View contactView = contactVh.init(inflater);
            contactView.setTag(contactVh);

            contactView.setOnClickListener(itemOnClickListener);

            contactViews.put(contact.id, contactView);
            vh.peopleLayout.addView(contactView);
        }

        vh.headingLayout.setOnClickListener(rootOnClickListener);
        root.setTag(vh);
        return root;
    }

    public void redrawView(View view) {
        // Expects a view made by initView, whose tag is the group ViewHolder.
        ViewHolder vh = (ViewHolder) view.getTag();

        vh.nameTextView.setText(group.name);
        PicassoUtil.setRegularAvatar(context, group.imageUrl, R.drawable.user_null_group, vh.iconImageView);

        if (expanded) {
            vh.peopleLayout.setVisibility(View.VISIBLE);
            vh.topSeparator.setVisibility(View.VISIBLE);
            vh.bottomSeparator.setVisibility(View.VISIBLE);

            for (UserMessage contact : contacts) {
                // Relies on initView having registered this contact's id.
                View v = contactViews.get(contact.id);
                UserViewHolder contactVh = (UserViewHolder) v.getTag();

                contactVh.bindUser(contactViews.get(contact.id), contact);

                // The current user shows as Me; others show their email when the family name is
                // empty, else the display name.
                if (!contact.id.equals(currentUser)) {
                    if (contact.familyName.isEmpty()) {
                        contactVh.getNameTextView().setText(contact.email);
                    } else {
                        contactVh.getNameTextView().setText(UserNameUtil.getDisplayableName(contact));
                    }
                } else {
                    contactVh.getNameTextView().setText(ME);
                }

                // Highlights the selected contact by comparing the holder's stored index with the
                // selected index.
                if (contactVh.getListPosition() == selectedUserPosition) {
                    contactVh.getNameTextView().setTextColor(context.getResources().getColor(R.color.accent));
                } else {
                    contactVh.getNameTextView().setTextColor(context.getResources().getColor(R.color.text));
                }

                // The email is hidden for addresses in the current domain: with domain d, any
                // address ending in @d hides it.
                if (contact.email.endsWith("@" + currentDomain)) {
                    contactVh.getEmailTextView().setVisibility(View.GONE);
                } else {
                    contactVh.getEmailTextView().setVisibility(View.VISIBLE);
                    contactVh.getEmailTextView().setText(contact.email);
                }

                // Task rows are hidden first, so only contacts with a labelled work item in the
                // loop below show one.
                contactVh.getTaskLayout().setVisibility(View.GONE);

                PicassoUtil.setRegularAvatar(context, contact.photoHref, R.drawable.user_null, contactVh.getAvatarImageView());
            }

            // Display tasks for all works.
            for (WorkInProgressMessage work: works) {
                if (work.taskLabel != null) { // there has to be a task
                    // Finds the sub-view by the work's user id, which must belong to one of the
                    // contacts.
                    UserViewHolder contactVh = (UserViewHolder) contactViews.get(work.user).getTag();
                    contactVh.getTaskLayout().setVisibility(View.VISIBLE);
                    contactVh.getTaskTextView().setText(work.taskLabel);
                }
            }
        } else {
            vh.peopleLayout.setVisibility(View.GONE);
            // Separators turn INVISIBLE rather than GONE, so they keep their space while
            // collapsed.
            vh.topSeparator.setVisibility(View.INVISIBLE);
            vh.bottomSeparator.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The base check must pass too: same type and equal non-null counter keys, which follow
        // the current selection.
        if (!(o instanceof GroupContactSidebarElement) || !super.equals(o)) return false;
        GroupContactSidebarElement that = (GroupContactSidebarElement) o;
        // Both sides add one in getPositionInList, so this matches on the stored index.
        return  getPositionInList() == that.getPositionInList() &&
                group.equals(that.group) &&
                currentDomain.equals(that.currentDomain) &&
                currentUser.equals(that.currentUser);
    }

    @Override
    public int hashCode() {
        // Mixes the group and current user into the base type-and-key hash.
        int result = super.hashCode();
        result = 31 * result + group.hashCode();
        result = 31 * result + currentUser.hashCode();
        return result;
    }

    @Override
    public boolean shouldReRenderOnReSelection() {
        // True when the clicked index differs from the previous one, or when there was no previous
        // selection.
        return lastSelectedUserPosition != selectedUserPosition || lastSelectedUserPosition == -1;
    }

    public void unMarkSelection() {
        // Clears only the current index; the last index and the cached key stay.
        this.selectedUserPosition = -1;
    }

    /**
     * Sets only the flag; the views change on the next redrawView.
     */
    public void expand() {
        expanded = true;
    }

    public void collapse() {
        expanded = false;
    }

    public boolean isExpanded(){
        return expanded;
    }

    private CounterKey generatePersonalCounterKey(String userId) {
        return new CounterKey.Builder()
                .user(userId)
                .build();
    }

    public int getPositionInList(){
        // Returns the stored position plus one, so a group built with 0 reports 1.
        return positionInList + 1;
    }

    private static class ViewHolder {
        private final TextView nameTextView;
        private final ImageView iconImageView;
        private final LinearLayout peopleLayout;
        private final LinearLayout headingLayout;
        private final View topSeparator;
        private final View bottomSeparator;

        public ViewHolder(View root) {
            this.nameTextView = (TextView) root.findViewById(R.id.group_name);
            this.iconImageView = (ImageView) root.findViewById(R.id.group_avatar);
            this.peopleLayout = (LinearLayout) root.findViewById(R.id.people_layout);
            this.headingLayout = (LinearLayout) root.findViewById(R.id.group_heading_layout);
            this.topSeparator = root.findViewById(R.id.top_separator);
            this.bottomSeparator = root.findViewById(R.id.bottom_separator);
        }
    }

    private static class UserViewHolder extends SidebarContactUserViewHolder {
        private final int listPosition;

        public UserViewHolder(int listPosition) {
            // Passes null to the base holder; the sub-view comes from the init call made in
            // initView.
            super(null);
            this.listPosition = listPosition;
        }

        public int getListPosition() {
            return listPosition;
        }
    }

    private final View.OnClickListener rootOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Chooses by the current flag, which only expand and collapse change.
            if (expanded) {
                callback.collapse();
            } else {
                callback.expand(GroupContactSidebarElement.this);
            }
        }
    };

    private final View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves the old index before overwriting it, so shouldReRenderOnReSelection can tell a
            // repeat click from a new choice.
            lastSelectedUserPosition = selectedUserPosition;
            selectedUserPosition = ((UserViewHolder) v.getTag()).getListPosition();
            callback.selectItem(GroupContactSidebarElement.this);
        }
    };
}
