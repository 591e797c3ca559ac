/*
 * Feeds the sidebar list with rows built from AbstractSidebarElement items. Each row is created
 * either by a contact-group element itself or by a holder from ViewHolderFactory. The holder is
 * stored as the row's tag so recycled rows can be bound again. Two shared listeners route clicks:
 * one forwards the SidebarAction stored in a view's tag to the sidebar, and the other toggles an
 * area's sublist. The adapter also tracks which nested sublist is open and which one holds a
 * selection, so earlier ones can be collapsed or unselected.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.widgets.sidebar.SidebarAction;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.GroupContactSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarElementType;
import com.teamdev.projects.widgets.sidebar.elements.SidebarTopDividerElement;
import com.teamdev.projects.widgets.sidebar.elements.subview.NestableCollapsibleListView;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying sidebar's items.
 */
public class SidebarAdapter extends ArrayAdapter<AbstractSidebarElement> {

    private static final int CONTAINER_ITEM_LAYOUT = R.layout.list_item_sidebar_container;
    /**
     * updateWorkInProgress expects the element at this index to be a SidebarTopDividerElement; a
     * list with fewer than two elements or another type there makes that call throw.
     */
    private static final int WORK_IN_PROGRESS_ELEMENT_INDEX = 1;
    /**
     * ListView requires every getItemViewType result to lie in 0 to this count minus one, so each
     * element's getViewType must stay within the number of SidebarElementType values.
     */
    private static final int VIEW_TYPES_COUNT = SidebarElementType.values().length;

    private final Context context;
    private List<AbstractSidebarElement> objects;
    private SidebarUpdateCallback sidebarUpdateCallback;
    /**
     * The sublist most recently expanded through pullDownListener, kept so it can be collapsed
     * when another one opens.
     */
    private NestableCollapsibleListView openedSublist;
    /**
     * The sublist whose item was last chosen, kept so the selection can be cleared when another
     * sublist gets one.
     */
    private NestableCollapsibleListView sublistWithSelection;

    /**
     * Holders put a SidebarAction in the clicked view's tag; a clicked view without one would fail
     * this cast.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ServiceManager.getInstance().getViewComponentService().getSidebar().propagateAction((SidebarAction) view.getTag());
            return;
        }
    };

    /**
     * The pull-down button's tag is its SidebarAreaViewHolder, set in that holder's init.
     * Expanding one sublist collapses the one previously opened here, so only the latest expanded
     * sublist stays open.
     */
    private final View.OnClickListener pullDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final SidebarAreaViewHolder vh = ((SidebarAreaViewHolder) view.getTag());
            vh.getSubProjectsList().changeState();
            if (!vh.getSubProjectsList().isCollapsed()) {
                if (openedSublist != null && !openedSublist.equals(vh.getSubProjectsList())) {
                    openedSublist.collapse();
                }
                openedSublist = vh.getSubProjectsList();
            }
        }
    };

    private SidebarAdapter(Context context, List<AbstractSidebarElement> data, SidebarUpdateCallback callback) {
        super(context, CONTAINER_ITEM_LAYOUT, data);
        this.context = context;
        this.objects = data;
        this.sidebarUpdateCallback = callback;
    }

    public SidebarAdapter(Context context, SidebarUpdateCallback callback) {
        this(context, new ArrayList<AbstractSidebarElement>(), callback);
    }

    /**
     * The list is the same one handed to ArrayAdapter, so it is refilled in place rather than
     * replaced, keeping both views of the data in step.
     */
    public void updateElements(List<AbstractSidebarElement> elements) {
        objects.clear();
        objects.addAll(elements);
        notifyDataSetChanged();
    }

    public void updateWorkInProgress(TaskMessage task) {
        final SidebarTopDividerElement element =
                (SidebarTopDividerElement) objects.get(WORK_IN_PROGRESS_ELEMENT_INDEX);
        element.setActiveTask(task);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View rowView = convertView;
        final AbstractSidebarElement object = objects.get(position);

        // A recycled convertView is reused as is; ListView offers only rows of the same view type,
        // so the row matches the element's kind. The context must be an Activity for the inflater
        // casts to work.
        if (rowView == null) {
            if (object.getElementType() == SidebarElementType.CONTACT_GROUP) {
                rowView = ((GroupContactSidebarElement) object).initView(((Activity) context).getLayoutInflater());
            } else {
                rowView = ViewHolderFactory.from(object.getElementType()).with(onClickListener, pullDownListener,
                        sidebarUpdateCallback).init(((Activity) context).getLayoutInflater());
            }
        }
        // Binding runs for new and recycled rows alike, so every bind must reset all visible state
        // of the row.
        if (object.getElementType() == SidebarElementType.CONTACT_GROUP) {
            ((GroupContactSidebarElement) object).redrawView(rowView);
        } else {
            ((AbstractSidebarViewHolder) rowView.getTag()).bindData(rowView, object, position);
        }
        return rowView;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position).getViewType();
    }

    @Override
    public boolean isEnabled(int position) {
        final SidebarElementType type = objects.get(position).getElementType();
        // Header, section header and loading rows report as disabled, so the list does not treat
        // them as clickable or selectable.
        return (type != SidebarElementType.SECTION_HEADER) && (type != SidebarElementType.HEADER) &&
                (type != SidebarElementType.LOADING);
    }

    public void unselectAndCollapseOpenSublist() {
        if (openedSublist != null) {
            openedSublist.unselectAndClose();
            openedSublist = null;
        }
    }

    public void unselectSublistSelection() {
        if (sublistWithSelection != null) {
            sublistWithSelection.unselectAndClose();
            sublistWithSelection = null;
        }
    }

    /**
     * Passing the already registered list does nothing; a different list first clears the old
     * selection. The argument must not be null.
     */
    public void setCurrentSublistSelection(NestableCollapsibleListView list) {
        if (!list.equals(sublistWithSelection)) {
            unselectSublistSelection();
            sublistWithSelection = list;
        }
    }

    @Override
    public boolean isEmpty() {
        return objects == null || objects.size() == 0;
    }

    public static interface SidebarUpdateCallback {
        void updateSidebar();
    }
}
