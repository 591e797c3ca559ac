/*
 * Lets the user pick an area or project, plus a focus, as the new place for a task, and moves the
 * task there on save. Areas and projects are loaded from ServiceManager when the view is created
 * and shown as one list, areas first, in a MoveToContainerAdapter. Typing in the search field
 * rebuilds the adapter with a case-insensitive name filter. Because row positions change between
 * rebuilds, the selection is carried across as a container id and focus string through
 * rememberSelection and then getSelectedPosition. Row expansion and the search bar run through
 * Handler messages and animation listeners that keep lastHolder and lastOpenedContainer in step.
 */
package com.teamdev.projects.screens.home.dialogs.move;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.screens.home.fragments.task.animation.ExpandCollapseAnimation;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Needs arguments holding CONTAINER_ID_TAG, FOCUS_TAG and "task_id"; onViewCreated and save read
 * getArguments() with no null check.
 */
public class MoveToContainerDialog extends DialogFragment {
    /**
     * Argument key for the starting focus string, which is handed to the first adapter and seeds
     * selectedFocus.
     */
    public static final String FOCUS_TAG = "focus_tag";
    /**
     * Argument key for the id of the container the task is in now, used to find and check the
     * starting row.
     */
    public static final String CONTAINER_ID_TAG = "container_id";
    private List<AreaEntityMessage> areas;
    private List<ProjectEntityMessage> projects;
    private MoveToContainerAdapter adapter;
    private RelativeLayout searchLayout;
    private EditText searchField;
    private ListView listView;
    private ImageView cancelIcon;
    private RelativeLayout nothingContainer;
    /**
     * Row whose expandable layout is open now; null when none is, so the next expand knows whether
     * an older row must be collapsed first.
     */
    private MoveToContainerAdapter.GroupViewHolder lastHolder;
    /**
     * Position of the open row, or -1 after a collapse; starts at 0 and is only meaningful while
     * lastHolder is set.
     */
    private int lastOpenedContainer;
    /**
     * Selection kept by id rather than position, because filtering moves rows; refreshed by
     * rememberSelection before each rebuild.
     */
    private String selectedContainerId;
    private String selectedFocus;
    private Toolbar toolbar;
    /**
     * Animation lengths passed to ExpandCollapseAnimation: the longer one for list rows, the
     * shorter one for the search bar.
     */
    private final int DROPDOWN_DURATION = 300;
    private final int DROPDOWN_DURATION_FAST = 100;

    public MoveToContainerDialog() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run here, before the dialog is built, for the fullscreen style to apply.
        setStyle(STYLE_NORMAL, R.style.MaterialFullscreenDialogAlert);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Only looks up views here; listeners and data are wired in onViewCreated once the layout
        // exists.
        final View v = inflater.inflate(R.layout.dialog_move_to, container, false);

        this.searchLayout = (RelativeLayout) v.findViewById(R.id.search_layout);
        this.searchField = (EditText) v.findViewById(R.id.search_field);
        this.listView = (ListView) v.findViewById(R.id.move_to_list);
        this.toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        this.cancelIcon = (ImageView) v.findViewById(R.id.cancel_search_icon);
        this.nothingContainer = (RelativeLayout) v.findViewById(R.id.nothingContainer);

        return v;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.toolbar.setTitle(R.string.move_task);
        // The menu has to be inflated before the save and search action views can be found and
        // given click listeners below.
        this.toolbar.inflateMenu(R.menu.moveto);
        this.toolbar.setNavigationOnClickListener(this.onClickListener);
        this.toolbar.findViewById(R.id.action_save).setOnClickListener(this.onClickListener);
        this.toolbar.setNavigationIcon(R.drawable.close_white);
        this.toolbar.findViewById(R.id.action_search).setOnClickListener(this.onClickListener);
        // Areas and projects must be loaded, and the arguments read, before getContainers and
        // getSelectedPosition run, since both use these fields.
        this.areas = ServiceManager.getInstance().getAreaService().findAll();
        this.projects = ServiceManager.getInstance().getProjectService().findAll();
        this.selectedContainerId = this.getArguments().getString(CONTAINER_ID_TAG);
        this.selectedFocus = this.getArguments().getString(FOCUS_TAG);
        final List<MoveToContainerDataHolder> containers = this.getContainers();
        final int selectedPosition = this.getSelectedPosition(containers);
        // Both the adapter and the ListView get the same selectedPosition, so the checked row and
        // the adapter's selection agree from the start.
        this.adapter = new MoveToContainerAdapter(this.getContext(), containers, selectedPosition,
                this.getArguments().getString(FOCUS_TAG), new SelectContainerCallback());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.onItemClickListener);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setItemChecked(selectedPosition, true);
        this.searchField.addTextChangedListener(this.textWatcher);
        this.cancelIcon.setOnClickListener(this.onClickListener);
        this.searchLayout.setOnClickListener(this.onClickListener);
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard first, so it does not stay open over the activity after the
        // fullscreen dialog closes.
        KeyboardHiderUtil.hideKeyboardAndClearFocus(this.getActivity());

        super.dismiss();
    }

    /**
     * Builds a fresh list on every call: all areas, in service order, then all projects, each with
     * its icon, display name and id. So an area is always at a lower position than any project.
     */
    private List<MoveToContainerDataHolder> getContainers() {
        final List<MoveToContainerDataHolder> containers = new ArrayList<>();

        for (final AreaEntityMessage area : this.areas) {
            containers.add(new MoveToContainerDataHolder(R.drawable.selectable_area, area.name, area.areaId));
        }

        for (final ProjectEntityMessage project : this.projects) {
            containers.add(new MoveToContainerDataHolder(R.drawable.selectable_project, project.fullName, project.id));
        }

        return containers;
    }

    // EXPAND hides the visible search bar and restores the full list; COLLAPSE shows the search bar.
    private final Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == Action.EXPAND.ordinal()) {
                // Prepares the search layout's height with setHeightForWrapContent before the
                // animation is built from it.
                ExpandCollapseAnimation.setHeightForWrapContent(getActivity(), searchLayout);
                final ExpandCollapseAnimation collapse = new ExpandCollapseAnimation(searchLayout, DROPDOWN_DURATION_FAST);

                // startAnimation only schedules the animation, so the listener attached right
                // after still gets the start callback.
                searchLayout.startAnimation(collapse);

                collapse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                        // on animation start
                        rememberSelection();
                        final List<MoveToContainerDataHolder> containers = getContainers();
                        final int selectedPosition = getSelectedPosition(containers);

                        adapter.addContainers(containers, selectedPosition,
                                selectedFocus);
                        adapter.notifyDataSetChanged();
                        listView.setItemChecked(selectedPosition, true);
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // on animation end
                        searchField.setText("");
                        deactivateSearch();
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                        // on animation repeat
                    }
                });
            } else if (msg.what == Action.COLLAPSE.ordinal()) {
                final ExpandCollapseAnimation expand =
                        new ExpandCollapseAnimation(searchLayout, DROPDOWN_DURATION_FAST);

                expand.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                        // on animation start
                        activateSearch();
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // on animation end
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                        // on animation repeat
                    }
                });
                searchLayout.startAnimation(expand);
            }
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            // Hides the keyboard so it does not cover the row that is about to expand.
            deactivateSearch();
            final MoveToContainerAdapter.GroupViewHolder holder = (MoveToContainerAdapter.GroupViewHolder) view.getTag();

            holder.getSelectedFocus().setVisibility(View.GONE);
            holder.getCollapseClickView().setVisibility(View.VISIBLE);
            // Re-checks the adapter's selected row, keeping the visible check on the chosen
            // container rather than on the row just tapped.
            listView.setItemChecked(adapter.getSelectedContainerPosition(), true);

            // A new handler is made for each tap and captures this row's holder and position.
            // Sending it a message defers the expand or collapse until after the click has been
            // handled.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    if (msg.what == Action.EXPAND.ordinal()) {
                        ExpandCollapseAnimation.setHeightForWrapContent(getActivity(), holder.getExpandableLayout());
                        final ExpandCollapseAnimation expand = new ExpandCollapseAnimation(
                                holder.getExpandableLayout(), DROPDOWN_DURATION
                        );

                        // Only one row stays open. Example: row 2 is open and row 5 is tapped, so
                        // row 2 collapses while row 5 expands. When the collapse ends, row 2's
                        // focus marker returns if 2 is the selected container, and
                        // lastOpenedContainer becomes 5.
                        if (lastHolder != null) {
                            final MoveToContainerAdapter.GroupViewHolder tempHolder = lastHolder;
                            final ExpandCollapseAnimation collapse =
                                    new ExpandCollapseAnimation(tempHolder.getExpandableLayout(), DROPDOWN_DURATION);

                            collapse.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(final Animation animation) {
                                    // on animation start
                                    tempHolder.getCollapseClickView().setOnClickListener(null);
                                    tempHolder.getCollapseClickView().setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationEnd(final Animation animation) {
                                    // on animation end
                                    if (lastOpenedContainer == adapter.getSelectedContainerPosition()) {
                                        tempHolder.getSelectedFocus().setVisibility(View.VISIBLE);
                                    }

                                    // Set only when the collapse ends, so during the animation
                                    // lastOpenedContainer still holds the old row's position.
                                    lastOpenedContainer = position;
                                }

                                @Override
                                public void onAnimationRepeat(final Animation animation) {
                                    // on animation repeat
                                }
                            });
                            tempHolder.getExpandableLayout().startAnimation(collapse);
                        } else {
                            lastOpenedContainer = position;
                        }

                        holder.getExpandableLayout().startAnimation(expand);
                        lastHolder = holder;
                        // The focus marker stays hidden while the row is open; the collapse paths
                        // bring it back only for the selected container.
                        holder.getSelectedFocus().setVisibility(View.GONE);
                        adapter.setPositionOfOpenedItem(position);
                    } else if (msg.what == Action.COLLAPSE.ordinal()) {
                        final ExpandCollapseAnimation collapse =
                                new ExpandCollapseAnimation(holder.getExpandableLayout(), DROPDOWN_DURATION);

                        // Cleared at once rather than at the end of the animation, so the adapter
                        // no longer treats any row as open.
                        adapter.setPositionOfOpenedItem(-1);
                        collapse.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(final Animation animation) {
                                // on animation start
                                holder.getCollapseClickView().setOnClickListener(null);
                            }

                            @Override
                            public void onAnimationEnd(final Animation animation) {
                                // on animation end
                                holder.getCollapseClickView().setVisibility(View.GONE);

                                // The marker comes back only on the row that is the selected
                                // container; other rows stay without it.
                                if (position == adapter.getSelectedContainerPosition()) {
                                    holder.getSelectedFocus().setVisibility(View.VISIBLE);
                                }

                                // Resets the open-row state, so the next expand has nothing to
                                // collapse.
                                lastHolder = null;
                                lastOpenedContainer = -1;
                            }

                            @Override
                            public void onAnimationRepeat(final Animation animation) {
                                // on animation repeat
                            }
                        });
                        holder.getExpandableLayout().startAnimation(collapse);
                    }
                }
            };

            // The collapse view of the tapped row becomes its close control; the expand-path
            // animations remove this listener again when the row closes.
            holder.getCollapseClickView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    handler.sendMessage(Message.obtain(handler, Action.COLLAPSE.ordinal()));
                }
            });
            handler.sendMessage(Message.obtain(handler, Action.EXPAND.ordinal()));
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // before text changed
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // on text changed
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // The cancel icon shows only while there is text to clear.
            if (s.length() == 0) {
                cancelIcon.setVisibility(View.GONE);
            } else {
                cancelIcon.setVisibility(View.VISIBLE);
            }

            // Each change filters again from the full list, so deleting characters widens the
            // result. setSelection(0) then scrolls back to the top of the new list.
            updateContainers(s.toString());
            listView.setSelection(0);
        }
    };

    private void activateSearch() {
        // Making the field focusable in touch mode lets requestFocus succeed when the user is
        // touching the screen.
        this.searchField.setFocusableInTouchMode(true);
        this.searchField.requestFocus();
        final InputMethodManager imm =
                (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.searchField, 0);
    }

    private void deactivateSearch() {
        final InputMethodManager imm =
                (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only the keyboard; the field's text and focus are left as they are.
        imm.hideSoftInputFromWindow(this.searchField.getWindowToken(), 0);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.search_layout:
                    activateSearch();
                    break;
                case R.id.cancel_search_icon:
                    searchField.setText("");
                    break;
                case R.id.action_save:
                    save();
                    break;
                case R.id.action_search:
                    // The message sent depends only on whether the search bar is visible now, so
                    // each tap of the search action toggles it.
                    if (searchLayout.getVisibility() == View.VISIBLE) {
                        searchHandler.sendMessage(Message.obtain(searchHandler, Action.EXPAND.ordinal()));
                    } else {
                        searchHandler.sendMessage(Message.obtain(searchHandler, Action.COLLAPSE.ordinal()));
                    }
                    break;
                default:
                    // Any other view with this listener, such as the toolbar's close navigation
                    // button, closes the dialog.
                    dismiss();
                    break;
            }
        }
    };

    private void save() {
        final ServiceManager manager = ServiceManager.getInstance();

        // A negative position means no container is selected, which can happen after a filter
        // hides it, so the task is left where it is.
        if (this.adapter.getSelectedContainerPosition() < 0) {
            Toast.makeText(this.getContext(), R.string.nothing_to_save, Toast.LENGTH_SHORT).show();
        } else {
            final TaskMessage taskMessage = manager.getTaskService().findById(this.getArguments()
                    .getString("task_id"));
            // The list's adapter is the current one; updateContainers replaces it on every search,
            // so it has to be read here rather than earlier.
            final MoveToContainerAdapter adapter = (MoveToContainerAdapter) listView.getAdapter();
            final MoveToContainerDataHolder container = adapter.getItem(adapter.getSelectedContainerPosition());
            // valueOf needs the adapter's focus string to match a FocusEnum constant name exactly;
            // any other string throws.
            final FocusEnum newFocus = FocusEnum.valueOf(adapter.getSelectedFocus());

            manager.getTaskService().moveTask(taskMessage, container.getContainerId(), newFocus);
            // Posts both events after the move so the sidebar and the task tabs can show the task
            // in its new place.
            manager.getEventBus().post(new SidebarElementsChangedEvent());
            manager.getEventBus().post(new RefreshTasksInTabsEvent());
            this.dismiss();
        }
    }

    /**
     * Returns the index of the first container whose id equals the currently chosen container id
     * (initially the CONTAINER_ID_TAG argument), or -1 if none does. A missing id also gives -1.
     */
    private int getSelectedPosition(final List<MoveToContainerDataHolder> containers) {
        // Linear scan. Example: with [area A, area B, project P] and a selected id equal to P's
        // id, the loop breaks at 2. With no match it runs to 3, which equals the size and becomes
        // -1; an empty list gives 0 == 0, so -1.
        int position = 0;

        for (final MoveToContainerDataHolder container : containers) {
            if (container.getContainerId().equals(this.selectedContainerId)) {
                break;
            }

            position++;
        }

        if (position == containers.size()) {
            position = -1;
        }

        return position;
    }

    /**
     * Copies the adapter's selection into the id and focus fields so a rebuilt list can find it
     * again. With nothing selected, it keeps the earlier values, so a selection hidden by a filter
     * reappears once the filter is cleared.
     */
    private void rememberSelection() {
        final int position = this.adapter.getSelectedContainerPosition();

        if (position >= 0) {
            this.selectedContainerId = this.adapter.getItem(position).getContainerId();
            this.selectedFocus = this.adapter.getSelectedFocus();
        }
    }

    private void updateContainers(final String search) {
        rememberSelection();
        final List<MoveToContainerDataHolder> containers = getContainers();
        final List<MoveToContainerDataHolder> resultContainers = new ArrayList<>();
        // Matching is a lowercase substring test. Example: "Web" becomes "web" and keeps "My
        // Website". An empty search matches every container.
        final String preparedSearch = search.toLowerCase();

        for (final MoveToContainerDataHolder container : containers) {
            if (container.getText().toLowerCase().contains(preparedSearch)) {
                resultContainers.add(container);
            }
        }

        // Gives -1 when the selected container was filtered out, so save then shows the
        // nothing-to-save toast.
        final int selectedPosition = getSelectedPosition(resultContainers);

        // A new adapter is created on each search rather than refilled, and it takes the
        // remembered focus so the chosen focus survives filtering.
        this.adapter = new MoveToContainerAdapter(this.getContext(), resultContainers, selectedPosition,
                this.selectedFocus, new SelectContainerCallback());
        this.listView.setAdapter(adapter);
        this.adapter.notifyDataSetChanged();
        this.listView.setItemChecked(selectedPosition, true);

        // Shows the empty-state view only when no container name contains the search text.
        if (listView.getAdapter().getCount() == 0) {
            this.nothingContainer.setVisibility(View.VISIBLE);
        } else {
            this.nothingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Message codes for the handlers, sent as ordinals. EXPAND opens a row but hides the search
     * bar; COLLAPSE closes a row but shows the search bar.
     */
    private enum Action {
        EXPAND, COLLAPSE
    }

    /**
     * Handed to every adapter so it can mark a row as checked in the ListView and close the
     * keyboard in one call.
     */
    class SelectContainerCallback {
        public void select(final int position) {
            listView.setItemChecked(position, true);
            deactivateSearch();
        }
    }
}
