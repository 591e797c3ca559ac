/*
 * Shows the divider row above the sidebar list. When the bound element carries an active task, it
 * also shows that task's name, location, logged time and a pause button. The active task is kept
 * in a static field shared by every instance: bindData sets or clears it, the event subscriber
 * renames it, and both click handlers read it when clicked. Each instance registers itself on the
 * event bus in its constructor.
 */
package com.teamdev.projects.widgets.sidebar.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.task.TaskDetailsRequestedEvent;
import com.teamdev.projects.app.events.task.TaskNameChangedEvent;
import com.teamdev.projects.app.events.workinprogress.WorkInProgressFetchedEvent;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarTopDividerElement;
import com.teamdev.projects.wire.api.TaskMessage;

public class TopDividerViewHolder extends AbstractSidebarViewHolder {

    /**
     * Static, so a bind on any instance replaces or clears the active task for all instances.
     */
    private static TaskMessage activeTask;
    private TextView nameView;
    private TextView projectNameView;
    private TextView timeView;
    private View activeTaskContainer;
    private ImageButton pauseButton;
    private SidebarAdapter.SidebarUpdateCallback sidebarUpdateCallback;

    /**
     * Initializes the view holder
     *
     * @param onClickListener a listener which is called on item click
     */
    public TopDividerViewHolder(View.OnClickListener onClickListener, SidebarAdapter.SidebarUpdateCallback sidebarUpdateCallback) {
        super(onClickListener);
        this.sidebarUpdateCallback = sidebarUpdateCallback;
        // After this, accept can run at any time, but it uses nameView, which is only set in init.
        ServiceManager.getInstance().getEventBus().register(this);
    }

    @Subscribe
    public void accept(TaskNameChangedEvent event){
        // Only a rename of the current active task counts. The Builder copies the task with the
        // new name, the label is refreshed, and the callback asks the sidebar to redraw.
        if (activeTask != null && event.getTaskId().equals(activeTask.id)) {
            activeTask = new TaskMessage.Builder(activeTask).name(event.getNewName()).build();
            nameView.setText(activeTask.name);
            nameView.invalidate();
            sidebarUpdateCallback.updateSidebar();
        }
    }


    @Override
    public View init(LayoutInflater inflater) {
        final View v = inflater.inflate(R.layout.list_item_top_divider, null);
        activeTaskContainer = v.findViewById(R.id.active_task_item);
        pauseButton = (ImageButton)v.findViewById(R.id.active_task_pause_btn);
        nameView = (TextView)v.findViewById(R.id.active_task_name);
        projectNameView = (TextView)v.findViewById(R.id.active_task_location);
        timeView = (TextView)v.findViewById(R.id.active_task_time);
        v.setTag(this);
        return v;
    }

    @Override
    public void bindData(View view, AbstractSidebarElement element, final int position) {
        SidebarTopDividerElement el = (SidebarTopDividerElement) element;
        if (el.getActiveTask()==null) {
            activeTaskContainer.setVisibility(View.GONE);
            activeTask = null;
            // The element's color is applied only when there is no active task.
            view.setBackgroundColor(el.getColor());
        }else{
            // When the ids match, the held task is kept. For example, after accept renames task 5,
            // an element still holding the old task 5 does not bring back the old name.
            if (activeTask==null ||!el.getActiveTask().id.equals(activeTask.id)) {
                activeTask = el.getActiveTask();
            }
            activeTaskContainer.setVisibility(View.VISIBLE);
            nameView.setText(activeTask.name);
            // The container id is turned into a string so Container.of can resolve its full name.
            projectNameView.setText(Container.of(String.valueOf(activeTask.containerId)).getFullName());
            timeView.setText(UnitDisplayConverter.convertEstimate(activeTask.loggedWork.longValue()));
        }

        // Reads the static field at click time, not bind time. When no task is active, a click
        // does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeTask!=null) {
                    ServiceManager.getInstance().getEventBus().post(new TaskDetailsRequestedEvent(activeTask.id));
                    ServiceManager.getInstance().getViewComponentService().getSidebar().attemptToClose();
                }
            }
        });

        // Stops work on the active task held at click time, then posts a work-in-progress event
        // with its id and a refresh for the task tabs.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceManager.getInstance().getTaskService().stopWork(activeTask);
                ServiceManager.getInstance().getEventBus().post(new WorkInProgressFetchedEvent(activeTask.id));
                ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
            }
        });
    }
}
