/*
 * Builds and drives the rows of a container's sharing list. convertAll sorts users and groups into
 * owner, co-owner, shared and not-shared sections, and each SharingElement shows one user or group
 * with its sharing state. Taps on a row's action buttons change the element's sharingType, report
 * the change through the SharingElementAdapter, and redraw the row from the ViewHolder stored in
 * the button tags. The viewer's own rights, userRights, decide whether rows are enabled and
 * whether not-shared rows offer an add action, while propagateClick handles a tap on the whole
 * row.
 */
package com.teamdev.projects.screens.home.dialogs.personpicker.elements;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.services.GroupService;
import com.teamdev.projects.app.services.UserService;
import com.teamdev.projects.screens.home.dialogs.personpicker.adapters.SharingElementAdapter;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.util.PicassoUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UserNameUtil;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharingElement extends AbstractElement {

    /**
     * Read once from resources when the class loads; getDetails appends a group's member count to
     * it.
     */
    private static final String GROUP_MEMBERS_SIZE_PREFIX =
            ResourceUtil.getString(R.string.group_members_size_prefix);

    /**
     * A type of corresponding sharing item user has
     */
    public enum SharingType {
        /**
         * The constants are declared from most to least access. isEnabled and displaySharing
         * compare their ordinals, so reordering them changes which rows are enabled and which show
         * the add action.
         */
        OWNER, CO_OWNER, SHARED, NOT_SHARED
    }

    private final SharingItem item;

    /**
     * The current state of this row's user or group, changed by taps on the row and its buttons.
     */
    private SharingType sharingType;

    /**
     * The rights of the person viewing the list, the same for every element built by one
     * convertAll call.
     */
    private SharingType userRights;

    /**
     * Whether the row's action panel is open. propagateClick toggles it and the remove action
     * resets it.
     */
    private boolean expanded;

    private SharingElementAdapter adapter;

    public SharingElement(GoogleGroupMessage groupMessage, SharingType sharingType,
                          SharingType userRights, SharingElementAdapter adapter) {
        this.item = new SharingItem(groupMessage);
        this.sharingType = sharingType;
        this.userRights = userRights;
        this.adapter = adapter;
    }

    public SharingElement(UserMessage userMessage, SharingType sharingType,
                          SharingType userRights, SharingElementAdapter adapter) {
        this.item = new SharingItem(userMessage);
        this.sharingType = sharingType;
        this.userRights = userRights;
        this.adapter = adapter;
    }

    public static List<AbstractElement> convertAll(List<UserMessage> allUsers,
                                                   List<GoogleGroupMessage> allGroups,
                                                   Container container,
                                                   SharingType userRights,
                                                   SharingElementAdapter adapter) {
        // Indexing by id lets each section take its entries out of the maps, so an entry placed in
        // an earlier section does not appear again in a later one. When ids repeat, the last
        // message with that id wins.
        List<AbstractElement> elements = new ArrayList<>();
        Map<String, UserMessage> users = new HashMap<>();
        Map<String, GoogleGroupMessage> groups = new HashMap<>();
        for (UserMessage user : allUsers) {
            users.put(user.id, user);
        }
        for (GoogleGroupMessage group : allGroups) {
            groups.put(group.id, group);
        }
        // owner part
        UserMessage owner = users.get(container.getOwnerId());
        // An owner id with no matching user simply produces no owner row.
        if (owner != null) {
            elements.add(new SharingElement(owner, SharingType.OWNER, userRights, adapter));
            users.remove(container.getOwnerId());
        }
        // co-owner part
        List<UserMessage> co_owners = new ArrayList<>();
        List<GoogleGroupMessage> c_groups = new ArrayList<>();
        // Co-owner ids with no matching user, or already taken as the owner, are skipped. The
        // co-owner rows get no section header.
        for (String id : container.getCoOwnerIds()) {
            UserMessage user = users.get(id);
            if (user != null) {
                co_owners.add(user);
                users.remove(id);
            }
        }
        if (co_owners.size() > 0) {
            convertAndFill(co_owners, Collections.<GoogleGroupMessage>emptyList(),
                    elements, SharingType.CO_OWNER, userRights, adapter);
        }
        // shared part
        co_owners = new ArrayList<>();
        c_groups = new ArrayList<>();
        // The sharing lists are checked against what is left, so someone already shown as owner or
        // co-owner is not repeated as shared.
        for (String id : container.getSharing().users) {
            UserMessage user = users.get(id);
            if (user != null) {
                co_owners.add(user);
                users.remove(id);
            }
        }
        for (String id :  container.getSharing().groups) {
            GoogleGroupMessage group = groups.get(id);
            if (group != null) {
                c_groups.add(group);
                groups.remove(id);
            }
        }
        // The header is added only when at least one shared user or group was found.
        if (co_owners.size() > 0 || c_groups.size() > 0) {
            elements.add(new SharingHeader(ResourceUtil.getString(R.string.shared_with)));
            convertAndFill(co_owners, c_groups, elements, SharingType.SHARED, userRights, adapter);
        }
        // option part
        if (users.values().size() > 0 || groups.values().size() > 0) {
            // Whatever no earlier section claimed lands in this final section as NOT_SHARED. For
            // example, 5 users with one owner, one co-owner and one shared user leave 2 users
            // here.
            co_owners = new ArrayList<>();
            co_owners.addAll(users.values());
            c_groups = new ArrayList<>();
            c_groups.addAll(groups.values());

            elements.add(new SharingHeader(ResourceUtil.getString(R.string.people_in_domain)));
            convertAndFill(co_owners, c_groups, elements,
                    SharingType.NOT_SHARED, userRights, adapter);
        }
        return elements;
    }

    private static void convertAndFill(List<UserMessage> users,
                                       List<GoogleGroupMessage> groups,
                                       List<AbstractElement> elementsToFill,
                                       SharingType sharingType,
                                       SharingType userRights, SharingElementAdapter adapter) {
        // Users are passed to the service sort and added before groups, so within each section
        // every user row comes before every group row.
        UserService.sortAlphabeticallyByName(users);
        for (UserMessage user : users) {
            elementsToFill.add(new SharingElement(user, sharingType, userRights, adapter));
        }
        GroupService.sortAlphabeticallyByName(groups);
        for (GoogleGroupMessage group : groups) {
            elementsToFill.add(new SharingElement(group, sharingType, userRights, adapter));
        }
    }

    @Override
    public boolean isEnabled() {
        // A row is enabled only when it is SHARED or NOT_SHARED and the viewer is OWNER or
        // CO_OWNER. For example, a SHARED row seen by a CO_OWNER is enabled, the same row seen by
        // a SHARED viewer is not, and an OWNER row never is.
        return sharingType.ordinal() > SharingType.CO_OWNER.ordinal()
                && userRights.ordinal() <= SharingType.CO_OWNER.ordinal();
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // The row is inflated with no parent, and the ViewHolder kept in its tag spares fillView
        // the view lookups.
        View v = inflater.inflate(R.layout.list_item_sharing, null);
        ViewHolder vh = new ViewHolder(v);
        v.setTag(vh);
        return v;
    }

    @Override
    public void fillView(View view) {
        ViewHolder vh = (ViewHolder) view.getTag();
        // Listeners and tags are set on every fill, so a row view last filled for another element
        // now acts on this element's state.
        vh.action_share_all_tasks.setOnClickListener(onClickListener);
        vh.action_share_co_owner.setOnClickListener(onClickListener);
        vh.action_share_remove.setOnClickListener(onClickListener);
        vh.action_share_all_tasks.setTag(vh);
        vh.action_share_co_owner.setTag(vh);
        vh.action_share_remove.setTag(vh);
        PicassoUtil.setRegularAvatar(item.getPhotoHref(), item.getEmptyAvatar(), vh.avatar);
        vh.name.setText(item.getName());
        // Groups always show their member line, while a user shows the email only when
        // detailsNeeded allows it.
        if (item.detailsNeeded()) {
            vh.email.setVisibility(View.VISIBLE);
            vh.email.setText(item.getDetails());
        } else {
            vh.email.setVisibility(View.GONE);
        }
        displaySharing(vh);
    }

    private void displaySharing(ViewHolder vh) {
        // Every state starts from these defaults, because the view may still show what an earlier
        // fill set.
        vh.action.setVisibility(View.GONE);
        vh.action_share_all_tasks_icon.setImageResource(R.drawable.radio_grey);
        vh.action_share_co_owner_icon.setImageResource(R.drawable.radio_grey);
        // Ripple drawables exist only from Lollipop on, so older versions keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vh.action_share_remove.setBackgroundResource(R.drawable.ripple_with_primary_color);
        }
        switch (sharingType) {
            case OWNER:
                vh.sharing.setText(ResourceUtil.getString(R.string.owner));
                vh.action.setVisibility(View.VISIBLE);
                vh.action.setImageResource(R.drawable.owned_grey);
                break;
            case CO_OWNER:
                vh.sharing.setText(ResourceUtil.getString(R.string.co_owner));
                vh.action_share_co_owner_icon.setImageResource(R.drawable.area_gray);
                vh.action.setImageResource(R.drawable.owned_grey);
                vh.action.setVisibility(View.VISIBLE);
                break;
            case SHARED:
                vh.sharing.setText(ResourceUtil.getString(R.string.shared));
                vh.action_share_all_tasks_icon.setImageResource(R.drawable.area_gray);
                vh.action.setVisibility(View.VISIBLE);
                // The chevron points up while the action panel is open and down while it is
                // closed.
                if (expanded) {
                    vh.action.setImageResource(R.drawable.chevron_up_grey);
                } else {
                    vh.action.setImageResource(R.drawable.chevron_down_grey);
                }
                break;
            case NOT_SHARED:
                vh.sharing.setText(ResourceUtil.getString(R.string.empty));
                // The add icon appears only for viewers with OWNER or CO_OWNER rights; for anyone
                // else the action stays hidden.
                if (userRights.ordinal() <= SharingType.CO_OWNER.ordinal()) {
                    vh.action.setVisibility(View.VISIBLE);
                    vh.action.setImageResource(R.drawable.add_grey);
                }
                break;
        }
        if (expanded) {
            vh.actions_layout.setVisibility(View.VISIBLE);
        } else {
            vh.actions_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on the row itself. A NOT_SHARED entry is shared and becomes SHARED, and any
     * other state just toggles the action panel. Nothing is redrawn here; the change shows on the
     * next fillView.
     */
    public void propagateClick() {
        if (sharingType == SharingType.NOT_SHARED) {
            item.share(adapter);
            sharingType = SharingType.SHARED;
        } else {
            expanded = !expanded;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch first checks the current state, so a tap on the choice already in effect
            // does nothing. The row is redrawn afterwards in every case.
            switch (v.getId()) {
                case R.id.action_share_all_tasks:
                    if (sharingType != SharingType.SHARED) {
                        // A co-owner who moves to plain sharing has co-ownership removed before
                        // the share call.
                        if (sharingType == SharingType.CO_OWNER) {
                            item.removeCoOwnership(adapter);
                        }
                        sharingType = SharingType.SHARED;
                        item.share(adapter);
                    }
                    break;
                case R.id.action_share_co_owner:
                    // Group rows are ignored here, so this button never reaches the exception
                    // addCoOwnership throws for groups.
                    if (sharingType != SharingType.CO_OWNER && item.type == SharingItem.Type.USER) {
                        sharingType = SharingType.CO_OWNER;
                        item.addCoOwnership(adapter);
                    }
                    break;
                case R.id.action_share_remove:
                    if (sharingType != SharingType.NOT_SHARED) {
                        // A SHARED entry loses its sharing, and any other state, such as CO_OWNER,
                        // loses co-ownership. The panel closes as the entry becomes NOT_SHARED.
                        if (sharingType == SharingType.SHARED) {
                            item.removeSharing(adapter);
                        } else {
                            item.removeCoOwnership(adapter);
                        }
                        sharingType = SharingType.NOT_SHARED;
                        expanded = false;
                    }
                    break;
            }
            // The button's tag is the row's ViewHolder, set in fillView.
            displaySharing((ViewHolder) v.getTag());
        }
    };

    /**
     * Holds the row's views, looked up once in initView. The three action buttons sit inside
     * actions_layout.
     */
    private class ViewHolder {

        public final ImageView avatar;
        public final TextView name;
        public final TextView email;
        public final TextView sharing;
        public final ImageView action;
        public final LinearLayout actions_layout;
        public final LinearLayout action_share_all_tasks;
        public final ImageView action_share_all_tasks_icon;
        public final LinearLayout action_share_co_owner;
        public final ImageView action_share_co_owner_icon;
        public final TextView action_share_remove;

        public ViewHolder(View v) {
            avatar = (ImageView) v.findViewById(R.id.avatar);
            name = (TextView) v.findViewById(R.id.name);
            email = (TextView) v.findViewById(R.id.email);
            sharing = (TextView) v.findViewById(R.id.sharing);
            action = (ImageView) v.findViewById(R.id.action);
            actions_layout = (LinearLayout) v.findViewById(R.id.actions_layout);
            action_share_all_tasks = (LinearLayout) actions_layout.findViewById(R.id.action_share_all_tasks);
            action_share_all_tasks_icon = (ImageView) action_share_all_tasks.findViewById(R.id.action_share_all_tasks_icon);
            action_share_co_owner = (LinearLayout) actions_layout.findViewById(R.id.action_share_co_owner);
            action_share_co_owner_icon = (ImageView) action_share_co_owner.findViewById(R.id.action_share_co_owner_icon);
            action_share_remove = (TextView) actions_layout.findViewById(R.id.action_share_remove);
        }
    }

    /**
     * Wraps exactly one user or group. type says which one is set and the other reference is null,
     * so every accessor branches on type before reading.
     */
    private static class SharingItem {
        private enum Type {
            USER, GROUP
        }
        private final Type type;
        private final GoogleGroupMessage group;
        private final UserMessage user;

        public SharingItem(UserMessage user) {
            this.type = Type.USER;
            this.user = user;
            this.group = null;
        }

        public SharingItem(GoogleGroupMessage group) {
            this.type = Type.GROUP;
            this.user = null;
            this.group = group;
        }

        public String getPhotoHref() {
            return type == Type.USER ? user.photoHref : group.imageUrl;
        }

        public int getEmptyAvatar() {
            return type == Type.USER ? R.drawable.user_null : R.drawable.user_null_group;
        }

        public String getName() {
            return type == Type.USER ? UserNameUtil.getDisplayableName(user) : group.name;
        }

        public boolean detailsNeeded() {
            // Groups always need the details line. A user needs it only when external and named,
            // so an internal user never shows an email.
            return type != Type.USER ||
                    (user.external && UserNameUtil.hasName(user));
        }

        public String getDetails() {
            // For a group with 3 members the text is the prefix followed by "3".
            return type == Type.USER
                    ? user.email
                    : GROUP_MEMBERS_SIZE_PREFIX + group.members.size();
        }

        /**
         * Forwards to the adapter overload that matches the wrapped type.
         */
        public void share(SharingElementAdapter adapter) {
            if (type == Type.USER) {
                adapter.share(user);
            } else {
                adapter.share(group);
            }
        }

        public void removeSharing(SharingElementAdapter adapter) {
            if (type == Type.USER) {
                adapter.removeSharing(user);
            } else {
                adapter.removeSharing(group);
            }
        }

        public void addCoOwnership(SharingElementAdapter adapter) {
            // Only users can be co-owners, so calling this on a group throws.
            if (type == Type.GROUP) {
                throw new RuntimeException("Group can not be a co-owner");
            }
            adapter.shareCoOwner(user);
        }

        public void removeCoOwnership(SharingElementAdapter adapter) {
            if (type == Type.GROUP) {
                throw new RuntimeException("Group can not be a co-owner");
            }
            adapter.removeCoOwner(user);
        }
    }
}
