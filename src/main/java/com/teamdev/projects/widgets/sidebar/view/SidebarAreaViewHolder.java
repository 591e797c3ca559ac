/*
 * Binds an area row, a project-style row that may hold a nested, collapsible list of subprojects.
 * init inflates the area layout, runs the inherited view setup and tags the pull-down button with
 * this holder so the adapter's shared pull-down listener can reach the sublist. bindData first
 * applies the inherited project binding. It then either shows a subproject counter, a fresh
 * subproject adapter and the pull-down, or hides them and shows the normal counter. Clicking a
 * subproject posts a task-list navigation event and tells the sidebar which sublist now holds the
 * selection.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.TaskListNavigationEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.AreaSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.ProjectSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarElementType;
import com.teamdev.projects.widgets.sidebar.elements.subview.CollapsibleListViewAdapter;
import com.teamdev.projects.widgets.sidebar.elements.subview.NestableCollapsibleListView;
import com.teamdev.projects.widgets.sidebar.elements.subview.SubProjectsAdapter;

public class SidebarAreaViewHolder extends SidebarProjectViewHolder {
    private TextView subProjectsCounter;
    private NestableCollapsibleListView subProjectsList;
    private ImageButton pullDown;
    /**
     * Supplied by SidebarAdapter; it toggles the sublist and collapses any other open one.
     */
    private final View.OnClickListener pullDownListener;

    public SidebarAreaViewHolder(View.OnClickListener onClickListener, View.OnClickListener pullDownListener) {
        super(onClickListener);
        this.pullDownListener = pullDownListener;
    }

    @Override
    public View init(LayoutInflater inflater) {
        final View v = inflater.inflate(R.layout.list_item_area, null);
        // Runs the inherited setup on the area layout instead of inflating the base container
        // layout.
        super.initView(v);

        ImageButton pullDown = (ImageButton) v.findViewById(R.id.area_pull_down);
        subProjectsList = (NestableCollapsibleListView)
                v.findViewById(R.id.collapsible_subprojects_list);
        this.pullDown = pullDown;
        subProjectsCounter = (TextView) v.findViewById(R.id.subproj_indicator);
        pullDown.setTag(this);
        return v;
    }

    @Override
    public void bindData(final View itemView, AbstractSidebarElement el, final int position) {
        final AreaSidebarElement element = (AreaSidebarElement) el;
        super.bindData(itemView, element, position);
        // The listener captures the position of this bind; rebinding a recycled row replaces it
        // with the new position.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceManager.getInstance().getViewComponentService().getSidebar().selectItem(position);
                return;
            }
        });
        final SidebarAreaViewHolder vh = ((SidebarAreaViewHolder) itemView.getTag());
        // A null or empty subproject list takes the else branch. Both branches set every related
        // view's visibility, because a recycled row may hold the other state.
        if (element.getSubprojects() != null && element.getSubprojects().size() > 0) {
            vh.getCounterTextView().setVisibility(View.GONE);
            vh.getSubProjectsCounter().setVisibility(View.VISIBLE);

            // The count is followed by a singular or plural suffix string: 1 gives "1" plus
            // suffix_subproject, 3 gives "3" plus suffix_subprojects.
            vh.getSubProjectsCounter().setText(String.valueOf(element.getSubprojects().size()) +
                    itemView.getContext().getResources().getString(
                            element.getSubprojects().size() == 1 ? R.string.suffix_subproject :
                                    R.string.suffix_subprojects));
            // A new adapter is built on every bind, so the sublist always reflects this element's
            // current subprojects.
            SubProjectsAdapter adapter = new SubProjectsAdapter(itemView.getContext(), element.getSubprojects());
            vh.getSubProjectsList().setAdapter(adapter);
            vh.getPullDown().setOnClickListener(pullDownListener);
            vh.getPullDown().setVisibility(View.VISIBLE);
            // The last activity must be a HomeScreen for the cast to work. The event opens the
            // chosen subproject as a container, carrying its count, counter key and name. Then the
            // sidebar records this sublist as holding the selection, clears its own selection and
            // tries to close.
            vh.getSubProjectsList().setOnItemClickListener(new CollapsibleListViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    ((HomeScreen) ServiceManager.getInstance().getViewComponentService().
                            getLastActivity()).flushLastSelection();
                    final ProjectSidebarElement el = (ProjectSidebarElement) element.getSubprojects().get(pos);
                    ServiceManager.getInstance().getEventBus().post(new TaskListNavigationEvent(
                            new TaskListParameters.Builder()
                                    .type(SidebarElementType.CONTAINER)
                                    .counter(el.getCount()).counterKey(el.getCounterKey())
                                    .containerName(el.getSidebarText())
                                    .redrawOnRefresh(false).scrollToPosition(pos)
                                    .build()));
                    ServiceManager.getInstance().getViewComponentService().getSidebar()
                            .registerCurrentSublistSelection(vh.getSubProjectsList());
                    ServiceManager.getInstance().getViewComponentService().getSidebar().clearSelection();
                    ServiceManager.getInstance().getViewComponentService().getSidebar().attemptToClose();
                }
            });
            // Keeps the pull-down button's selected state in step with whether the sublist is
            // expanded or collapsed.
            vh.getSubProjectsList().setCallback(new NestableCollapsibleListView.Callback() {
                @Override
                public void onExpand() {
                    vh.getPullDown().setSelected(true);
                }

                @Override
                public void onCollapse() {
                    vh.getPullDown().setSelected(false);
                }
            });
            vh.getPullDown().setVisibility(View.VISIBLE);
        } else {
            vh.getSubProjectsList().setVisibility(View.GONE);
            vh.getPullDown().setVisibility(View.GONE);
            vh.getSubProjectsCounter().setVisibility(View.GONE);
            vh.getCounterTextView().setVisibility(View.VISIBLE);
        }
        // An element with a container id gets a fixed highlight colour; any other element gets the
        // selectable background back, undoing a highlight left on a recycled row.
        if (element.getContainerId() != null) {
            getContainer().setBackgroundColor(ResourceUtil.getColor(R.color.yellowHighlight));
        } else {
            getContainer().setBackgroundResource(R.drawable.sidebar_container_selectable_background_color);
        }
    }

    public NestableCollapsibleListView getSubProjectsList() {
        return subProjectsList;
    }

    public ImageButton getPullDown() {
        return pullDown;
    }

    public TextView getSubProjectsCounter() {
        return subProjectsCounter;
    }
}
