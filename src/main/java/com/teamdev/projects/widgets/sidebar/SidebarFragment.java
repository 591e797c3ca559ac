/*
 * Builds and runs a navigation drawer with two tabs of rows: a task tab and a people tab. The task
 * tab holds a header, a top divider, one row per focus, a section heading, then areas and
 * projects, a divider and settings rows. The people tab holds a header, a top divider, user
 * contacts, group contacts and an add-contact row. Each tab keeps its rows in a list in
 * tabElements, which is handed to that tab's adapter, and the list view shows the adapter of
 * selectedTab. The fixed rows are built at once with a loading row at the end; an AsyncTask fills
 * in the rest off the main thread and redraws when it finishes, and event bus events rebuild
 * everything the same way. A selection is kept both as a list position and as the element at that
 * position; selecting one slides the drawer shut and reports the position to the hosting activity.
 */
package com.teamdev.projects.widgets.sidebar;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.CounterChangedEvent;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.TaskListChangeFocusEvent;
import com.teamdev.projects.app.events.workinprogress.WorkInProgressFetchedEvent;
import com.teamdev.projects.app.services.UserService;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.AreaSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.FocusSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.GroupContactSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.ProjectSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarAddContactElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarAddContainerElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarDivider;
import com.teamdev.projects.widgets.sidebar.elements.SidebarElementType;
import com.teamdev.projects.widgets.sidebar.elements.SidebarHeaderElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarLoadingElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarSectionElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarSettingsElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarTopDividerElement;
import com.teamdev.projects.widgets.sidebar.elements.UserContactSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.subview.NestableCollapsibleListView;
import com.teamdev.projects.widgets.sidebar.view.SidebarAdapter;
import com.teamdev.projects.widgets.sidebar.view.SidebarTabs;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.GoogleGroupMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.State;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.UserMessage;
import com.teamdev.projects.wire.api.WorkInProgressMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment used for managing interactions for and presentation of a sidebar of
 * navigation.
 */
public class SidebarFragment extends Fragment implements View.OnClickListener {

    public static final int FRAGMENT_ID = R.id.navigation_drawer;
    public static final int LAYOUT_ID = R.id.drawer_layout;
    /**
     * Index of the first container row in the task tab: header and top divider (2), one row per
     * focus, then the section heading (1). With five focus values the first area or project sits
     * at row 8.
     */
    public static final int CONTAINERS_OFFSET = FocusEnum.values().length + 2 + 1;
    /**
     * The header and top divider come before the focus rows, so focus f sits at row f.ordinal() +
     * 2.
     */
    private static final int FOCUS_OFFSET_IN_LIST = 2;
    /**
     * Default row selected on creation and by selectToday.
     */
    private static final int TODAY_POSITION = FocusEnum.TODAY.ordinal() + FOCUS_OFFSET_IN_LIST;
    /**
     * In the people tab the header and top divider come before the contact rows, so the first user
     * contact sits at row 2.
     */
    private static final int GROUPS_OFFSET = 2;
    /**
     * Bundle key under which onSaveInstanceState stores the selected row and onCreateView reads it
     * back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Index into the selected tab's row list; -1 after clearSelection means nothing is checked.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Decides which adapter the list view shows and which list selectItem indexes into.
     */
    private SidebarTabs selectedTab = SidebarTabs.MY_TASKS;
    /**
     * Set in onAttach from the host activity and reset to null in onDetach; selectItem checks it
     * for null before reporting.
     */
    private SidebarCallbacks mCallbacks;
    /**
     * One adapter per tab, created once in onCreateView; a rebuild only swaps the row lists they
     * hold.
     */
    private Map<SidebarTabs, SidebarAdapter> tabAdapters = new HashMap<>();
    /**
     * Row lists per tab, replaced by fresh lists on each initHeader call and then filled by
     * initDynamicData.
     */
    private Map<SidebarTabs, List<AbstractSidebarElement>> tabElements = new HashMap<>();
    /**
     * A single instance is appended as the last row of both tabs until initDynamicData removes it
     * by checking the type of the last row.
     */
    private SidebarLoadingElement loadingElement = new SidebarLoadingElement();
    /**
     * The task the signed-in user is working on, or null; refreshed by updateActiveTask and passed
     * to both top dividers.
     */
    private TaskMessage activeTask;
    /**
     * Row that the list scrolls to after a rebuild: the index of the container matching
     * sidebarNewContainerId, otherwise 0.
     */
    private int scrollToPosition;
    /**
     * Passed to both adapters so they can ask for a redraw that keeps the current adapter and only
     * notifies it.
     */
    private final SidebarAdapter.SidebarUpdateCallback updateCallback = new SidebarAdapter.SidebarUpdateCallback() {
        @Override
        public void updateSidebar() {
            redrawSidebar();
        }
    };

    /**
     * Id of a container named by a SidebarElementsChangedEvent; addContainers hands it to the
     * matching row and scrolls there, and the next selectItem clears it and rebuilds.
     */
    private String sidebarNewContainerId = null;

    /**
     * Read and written while holding the fragment's monitor, since rebuilds run on background
     * threads.
     */
    private AbstractSidebarElement selection;

    /**
     * Runs after onCreateView, so the drawer toggle is wired only once the row lists and adapters
     * exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        setUp(FRAGMENT_ID, (DrawerLayout) getActivity().findViewById(LAYOUT_ID));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment returns the view for the framework
        // to attach.
        LinearLayout layout =
                (LinearLayout) inflater.inflate(R.layout.fragment_sidebar, container, false);
        mDrawerListView = (ListView) layout.findViewById(R.id.sidebar_element_list);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A plain row click first clears any group selection, which also unchecks the current row,
        // and then selects the clicked position.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                groupsCallback.clearSelection();
                selectItem(position);
            }
        });

        Activity activity = getActivity();

        // Registering on the bus here pairs with unregistering in onDestroyView.
        ServiceManager.getInstance().getViewComponentService().registerSidebar(this);
        ServiceManager.getInstance().getEventBus().register(this);

        // Default selection, replaced below by the saved position when the fragment is being
        // restored.
        mCurrentSelectedPosition = TODAY_POSITION;

        // Both adapters must exist before redrawSidebar, which reads them through updateAdapters.
        tabAdapters.put(SidebarTabs.MY_TASKS, new SidebarAdapter(activity, updateCallback));
        tabAdapters.put(SidebarTabs.PEOPLE, new SidebarAdapter(activity, updateCallback));

        // Builds the fixed rows synchronously so the first draw already shows the focus rows, with
        // the loading row in place of the rest.
        initHeader();

        // No adapter is set yet, so this call sets the selected tab's adapter on the list view.
        redrawSidebar();

        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState
                    .getInt(STATE_SELECTED_POSITION);
        }

        // Must follow the redraw: selectItem casts the list view's adapter and calls it.
        // mDrawerLayout is still null here, so no slide-out animation runs.
        selectItem(mCurrentSelectedPosition);
        // Fills in containers and contacts in the background and redraws when done.
        reInitAndRedrawDynamicPart();
        return layout;
    }

    /**
     * Replaces both row lists with new ones, so rows from an earlier build are dropped. It runs on
     * the main thread at creation and on a background thread inside initData.
     */
    private void initHeader() {
        updateActiveTask();

        tabElements.put(SidebarTabs.MY_TASKS, new ArrayList<AbstractSidebarElement>());
        tabElements.put(SidebarTabs.PEOPLE, new ArrayList<AbstractSidebarElement>());

        /** My Tasks **/
        tabElements.get(SidebarTabs.MY_TASKS).add(new SidebarHeaderElement(SidebarTabs.MY_TASKS));
        tabElements.get(SidebarTabs.MY_TASKS).add(new SidebarTopDividerElement(-1).setActiveTask(activeTask));

        /** People **/
        tabElements.get(SidebarTabs.PEOPLE).add(new SidebarHeaderElement(SidebarTabs.PEOPLE));
        tabElements.get(SidebarTabs.PEOPLE).add(new SidebarTopDividerElement(0).setActiveTask(activeTask));

        // Focus rows are added in enum order right after the two header rows, which is what makes
        // ordinal() + FOCUS_OFFSET_IN_LIST their row index.
        for (FocusEnum focus : FocusEnum.values()) {
            AbstractSidebarElement element = new FocusSidebarElement(focus);
            // Each focus row starts with the current open-task count and a key of user, focus and
            // OPEN state.
            element.updateCounter(ServiceManager.getInstance().getTaskCounterService().countOpenTasks(focus));
            element.updateCounterKey(new CounterKey.Builder()
                    .user(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())
                    .focus(focus).state(State.StateEnum.OPEN).build());
            tabElements.get(SidebarTabs.MY_TASKS).add(element);
        }
        // Section heading that carries the CREATE_CONTAINER action; it ends the fixed part of the
        // task tab.
        tabElements.get(SidebarTabs.MY_TASKS).add(
                new SidebarSectionElement(ResourceUtil.getString(R.string.proj_and_areas_header), SidebarAction.CREATE_CONTAINER, false));
        tabElements.get(SidebarTabs.MY_TASKS).add(loadingElement);

        // The same loading instance also ends the people tab until the contacts are loaded.
        tabElements.get(SidebarTabs.PEOPLE).add(loadingElement);
    }

    /**
     * Runs inside doInBackground and expects the lists built by initHeader. It removes the
     * trailing loading rows, appends containers to the task tab and contacts to the people tab,
     * and queues the settings rows for the main thread.
     */
    private void initDynamicData() {

        List<AbstractSidebarElement> myTasksTab = tabElements.get(SidebarTabs.MY_TASKS);
        List<AbstractSidebarElement> peopleTab = tabElements.get(SidebarTabs.PEOPLE);

        // initHeader leaves at least the header rows in each list, so these indices are never
        // negative here.
        int myTasksLoadingIndex = myTasksTab.size() - 1;
        int peopleLoadingIndex = peopleTab.size() - 1;

        if (myTasksTab.get(myTasksLoadingIndex).getElementType() == SidebarElementType.LOADING) {
            myTasksTab.remove(myTasksLoadingIndex);
        }

        if (peopleTab.get(peopleLoadingIndex).getElementType() == SidebarElementType.LOADING) {
            peopleTab.remove(peopleLoadingIndex);
        }

        List<AreaEntityMessage> areas = ServiceManager.getInstance().getAreaService().findAll();
        List<ProjectEntityMessage> projects = ServiceManager.getInstance().getProjectService().findAll();
        List<String> contactIds = ServiceManager.getInstance().getContactService().findAll();

        addContainers(projects, areas);

        // With no contacts the people tab ends with a single add-contact row built with true;
        // otherwise a divider and an add-contact row built with false follow the contacts.
        if (contactIds.size() > 0) {
            List<UserMessage> userContacts = new ArrayList<>();
            List<GoogleGroupMessage> groupContacts = new ArrayList<>();
            // Each id is tried as a user first and then as a group; an id that matches neither is
            // dropped.
            for (String contactId : contactIds) {
                UserMessage contact = ServiceManager.getInstance().getUserService().findOne(contactId);
                if (contact != null) {
                    userContacts.add(contact);
                } else {
                    GoogleGroupMessage groupContact = ServiceManager.getInstance().getGroupService().findOne(contactId);
                    if (groupContact != null) {
                        groupContacts.add(groupContact);
                    }
                }
            }

            // User contacts are added before any group, which the group row positions below depend
            // on.
            if (userContacts.size() > 0) {
                fillContactElementList(tabElements.get(SidebarTabs.PEOPLE), userContacts);
            }

            for (int groupIndex = 0; groupIndex < groupContacts.size(); groupIndex++) {
                GoogleGroupMessage groupContact = groupContacts.get(groupIndex);
                List<UserMessage> people = new ArrayList<>();
                List<WorkInProgressMessage> works = new ArrayList<>();
                // Members that the user service doesn't know are left out of the people list, but
                // their work in progress is still looked up, so works and people can differ in
                // length.
                for (String member : groupContact.members) {
                    UserMessage userMessage = ServiceManager.getInstance().getUserService().findOne(member);
                    if (userMessage != null) {
                        people.add(userMessage);
                    }
                    WorkInProgressMessage work = ServiceManager.getInstance().getWorkInProgressService().findOneByUserId(member);
                    if (work != null) {
                        works.add(work);
                    }
                }
                UserService.sortAlphabeticallyByName(people);
                // With 3 user contacts, the second group (groupIndex 1) gets position 3 + 1 + 2 =
                // 6. This value is what selecting the group passes back to selectItem.
                int groupPositionInList = userContacts.size() + groupIndex + GROUPS_OFFSET;
                // The group row keeps its own list position and the shared groupsCallback, through
                // which it reports expand, collapse and selection.
                tabElements.get(SidebarTabs.PEOPLE).add(new GroupContactSidebarElement(
                        getActivity().getApplicationContext(), groupPositionInList, groupContact, people, works,
                        ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                        ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                        groupsCallback));
            }

            tabElements.get(SidebarTabs.PEOPLE).add(new SidebarDivider());
            tabElements.get(SidebarTabs.PEOPLE).add(new SidebarAddContactElement(false));
        } else {
            tabElements.get(SidebarTabs.PEOPLE).add(new SidebarAddContactElement(true));
        }

        // Divider between the containers and the settings rows.
        myTasksTab.add(new SidebarDivider());

        // The settings rows are added on the main thread, and only while the fragment is still
        // added, since getString needs an attached fragment.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (SidebarFragment.this.isAdded()) {
                    myTasksTab.add(new SidebarSettingsElement(
                            getString(R.string.action_settings), SidebarAction.OPEN_SETTINGS, R.drawable.settings_grey));
                    myTasksTab.add(new SidebarSettingsElement(
                            getString(R.string.action_help), SidebarAction.OPEN_HELP, R.drawable.help_grey));
                    myTasksTab.add(new SidebarSettingsElement(
                            getString(R.string.refresh_all), SidebarAction.REFRESH_ALL, R.drawable.refresh_grey));
                }
            }
        });
    }

    /**
     * Full rebuild: fresh header lists first, then the dynamic rows appended to them.
     */
    private void initData() {
        initHeader();
        initDynamicData();
    }

    /**
     * Hands the current lists to the adapters; it must run after a rebuild because initHeader
     * replaces the list objects.
     */
    private void updateAdapters() {
        SidebarAdapter myTasksAdapter = tabAdapters.get(SidebarTabs.MY_TASKS);
        myTasksAdapter.updateElements(tabElements.get(SidebarTabs.MY_TASKS));
        SidebarAdapter peopleAdapter = tabAdapters.get(SidebarTabs.PEOPLE);
        peopleAdapter.updateElements(tabElements.get(SidebarTabs.PEOPLE));
    }

    /**
     * Merges areas and projects into one name-sorted list. Projects whose areaId isn't empty are
     * grouped under their area as sub-projects; areas and top-level projects each get a row, and
     * the add-container row goes last.
     */
    private void addContainers(@NonNull List<ProjectEntityMessage> projects, @NonNull List<AreaEntityMessage> areas) {
        List<Container> containers = new ArrayList<>();
        for (AreaEntityMessage message : areas) {
            containers.add(Container.of(message.areaId));
        }
        for (ProjectEntityMessage message : projects) {
            containers.add(Container.of(message.id));
        }

        // Sorting by name fixes the row order, and with it the scroll position found below.
        Collections.sort(containers, new Container.ByNameComparator());

        Map<String, List<ProjectSidebarElement>> subProjects = new ArrayMap<>();
        for (ProjectEntityMessage message : projects) {
            if (!"".equals(message.areaId)) {
                final ProjectSidebarElement project = new ProjectSidebarElement(message,
                        ServiceManager.getInstance().getTaskCounterService().countOpenTasks(message),
                        message.id, Container.isShared(message));
                project.updateCounterKey(new CounterKey.Builder()
                        .container(project.getContainerId()).build());
                // Gets or creates the sub-project list for the project's area.
                if (subProjects.get(message.areaId) != null) {
                    subProjects.get(message.areaId).add(project);
                } else {
                    List<ProjectSidebarElement> list = new ArrayList<>();
                    list.add(project);
                    subProjects.put(message.areaId, list);
                }

            }
        }
        // Kept local and copied into the field only after every row has been added.
        int scrollToPosition = 0;
        for (int i = 0; i < containers.size(); i++) {
            Container containerEntity = containers.get(i);
            if (containerEntity.isArea()) {
                AreaEntityMessage area = containerEntity.getArea();
                String newContainerId = null;
                // The list size before the add is the index the new row will take. With eight
                // fixed rows, a new area that sorts third lands at row 10.
                if (area.areaId.equals(sidebarNewContainerId)) {
                    newContainerId = sidebarNewContainerId;
                    scrollToPosition = tabElements.get(SidebarTabs.MY_TASKS).size();
                }
                AreaSidebarElement element = new AreaSidebarElement(area,
                        ServiceManager.getInstance().getTaskCounterService().countOpenTasks(area),
                        newContainerId, Container.isShared(area));
                element.updateCounterKey(new CounterKey.Builder()
                        .container(area.areaId).isArea(true).build());
                // Passes null when the area has no sub-projects.
                element.addSubProjects(subProjects.get(area.areaId));
                tabElements.get(SidebarTabs.MY_TASKS).add(element);
            } else {
                ProjectEntityMessage project = containerEntity.getProject();
                // Only projects without an area get their own row; the rest are shown inside their
                // area's row.
                if (project.areaId == null || "".equals(project.areaId)) {
                    String newContainerId = null;
                    if (project.id.equals(sidebarNewContainerId)) {
                        newContainerId = sidebarNewContainerId;
                        scrollToPosition = tabElements.get(SidebarTabs.MY_TASKS).size();
                    }
                    AbstractSidebarElement element = new ProjectSidebarElement(project,
                            ServiceManager.getInstance().getTaskCounterService().countOpenTasks(project),
                            newContainerId, Container.isShared(project));
                    Log.d(SidebarFragment.class.getSimpleName(), "Initializing project : " + element.getSidebarText() + " : " + element.getCounter());
                    element.updateCounterKey(new CounterKey.Builder()
                            .container(project.id).build());
                    tabElements.get(SidebarTabs.MY_TASKS).add(element);
                }
            }
        }
        tabElements.get(SidebarTabs.MY_TASKS).add(
                new SidebarAddContainerElement(
                        ResourceUtil.getString(R.string.create_with_dots), R.drawable.add_grey));
        // Set only after the loop, so the AsyncTask's onPostExecute reads the final value.
        this.scrollToPosition = scrollToPosition;
    }

    /**
     * Switches to the task tab first so TODAY_POSITION indexes the task list.
     */
    public void selectToday() {
        selectTab(SidebarTabs.MY_TASKS);
        selectItem(TODAY_POSITION);
    }

    /**
     * Locked on the fragment, like the writes in selectItem and updateCurrentSelectionFocus.
     */
    public AbstractSidebarElement getCurrentSelection() {
        synchronized (SidebarFragment.this) {
            return selection;
        }
    }

    /**
     * Unchecks the current row and stores -1, which redrawSidebar and later calls treat as no
     * selection.
     */
    public void clearSelection() {
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, false);
        selection = null;
        mCurrentSelectedPosition = -1;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Sets up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    private void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Called from onActivityCreated, when the activity's views, including the toolbar and the
        // fragment container, can be found.
        final Activity baseActivity = getActivity();
        mFragmentContainerView = baseActivity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        Toolbar mToolbar = (Toolbar) baseActivity.findViewById(R.id.toolbar);

        mDrawerToggle = new SidebarToggle(
                baseActivity,
                mDrawerLayout,
                mToolbar,
                R.string.app_name,
                R.string.app_name
        );

        // The toggle calls this listener when its drawer indicator is off, as set through
        // setHomeButtonDisplayed(false), so the toolbar button acts as back.
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.onBackPressed();
            }
        });

        // Posted so the indicator syncs after the drawer layout has laid out and restored its open
        // or closed state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void selectItem(int position) {
        selectItem(position, true);
    }

    /**
     * Records the position, slides the drawer out, checks the row, stores the matching element,
     * collapses any open sub-list, and then reports the position or, when effective is false,
     * tells the HomeScreen host to flush its last selection.
     */
    public void selectItem(int position, boolean effective) {
        mCurrentSelectedPosition = position;

        // Null until setUp runs, as during the first selectItem from onCreateView.
        if (mDrawerLayout != null) {
            sidebarSlideOut();
        }

        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }

        synchronized (SidebarFragment.this) {
            // Position indexes the visible tab's list; -1 gives a null selection. Group rows pass
            // their own stored position here.
            this.selection = position >= 0 ? tabElements.get(selectedTab).get(position) : null;
        }

        ((SidebarAdapter) mDrawerListView.getAdapter()).unselectAndCollapseOpenSublist();

        // Non-effective selection only moves the highlight: the host's callback isn't fired and
        // its last selection is flushed instead.
        if (effective && mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        } else {
            if (getActivity() != null) {
                ((HomeScreen) getActivity()).flushLastSelection();
            }
        }

        // The new-container highlight lasts until the next selection; clearing the id and
        // rebuilding draws that row again without it.
        if (sidebarNewContainerId != null) {
            sidebarNewContainerId = null;
            reInitAndRedrawAsync();
        }
    }

    /**
     * Records the focus row as the selection even when the people tab is shown, but checks the row
     * only when the task tab is visible.
     */
    public void checkFocusItem(FocusEnum focus) {
        mCurrentSelectedPosition = focus.ordinal() + FOCUS_OFFSET_IN_LIST;
        updateCurrentSelectionFocus(focus);
        if (mDrawerListView != null && selectedTab == SidebarTabs.MY_TASKS) {
            mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        }
    }

    /**
     * Casts the host activity to the callback interface; a host that doesn't implement it fails
     * here with a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (SidebarCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Forwarded so the toggle's indicator matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Subscribe
    public void accept(CounterChangedEvent event) {
        // Fetched counters reach the rows when they are built again.
        reInitAndRedrawAsync();
    }

    /**
     * On the task tab the row is selected without firing the callback, since the focus change
     * already happened; on the people tab it's only recorded.
     */
    @Subscribe
    public void accept(TaskListChangeFocusEvent event) {
        if (selectedTab == SidebarTabs.MY_TASKS) {
            selectItem(event.getFocus().ordinal() + FOCUS_OFFSET_IN_LIST, false);
        } else {
            checkFocusItem(event.getFocus());
        }
    }

    /**
     * An event without a container id still triggers a rebuild but leaves any pending id in place.
     */
    @Subscribe
    public void accept(SidebarElementsChangedEvent e) {
        if (e.getContainerId() != null) {
            sidebarNewContainerId = e.getContainerId();
        }
        reInitAndRedrawAsync();
    }

    @Subscribe
    public void accept(WorkInProgressFetchedEvent e) {
        // The contacts' rows take their work in progress when built, so they are built again.
        reInitAndRedrawAsync();
        // Looks up the active task off the main thread and hands it to both adapters once done.
        new AsyncTask<String, Void, TaskMessage>() {

            @Override
            protected TaskMessage doInBackground(String... params) {
                updateActiveTask();
                return activeTask;
            }

            @Override
            protected void onPostExecute(TaskMessage task) {
                for (SidebarAdapter adapter : tabAdapters.values()) {
                    adapter.updateWorkInProgress(task);
                }
            }
        }.execute();
    }

    /**
     * Stops bus events, so no rebuild starts after the view is gone.
     */
    @Override
    public void onDestroyView() {
        ServiceManager.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    /**
     * Returns true only if the drawer was open and is now closing, letting the caller decide
     * whether back should do anything else.
     */
    public boolean attemptToClose() {
        boolean result = false;
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Switching tabs always sets the other adapter, not just a notify.
     */
    public void selectTab(SidebarTabs tab) {
        selectedTab = tab;
        redrawSidebar(true);
    }

    public void lockSidebar() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockSidebar() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Pushes the current lists to both adapters, then sets the visible adapter when none is set or
     * flushAll is true, otherwise notifies it. The stored row is re-checked only when the selected
     * element is part of the visible tab's list.
     */
    private void redrawSidebar(boolean flushAll) {
        updateAdapters();

        if (mDrawerListView.getAdapter() == null || flushAll) {
            mDrawerListView.setAdapter(tabAdapters.get(selectedTab));
        } else {
            tabAdapters.get(selectedTab).notifyDataSetChanged();
        }

        if (tabElements.get(selectedTab).contains(getCurrentSelection())) {
            mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        }
    }

    private void redrawSidebar() {
        redrawSidebar(false);
    }

    public void setHomeButtonDisplayed(boolean arg) {
        mDrawerToggle.setDrawerIndicatorEnabled(arg);
    }

    /**
     * Closes the drawer without the slide-out animation and passes the action, not a position, to
     * the host.
     */
    public void propagateAction(SidebarAction action) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        mCallbacks.onNavigationDrawerItemSelected(action, true);
    }

    /**
     * Used once at creation: initHeader has already run synchronously, so only the dynamic rows
     * are built in the background.
     */
    private void reInitAndRedrawDynamicPart() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                initDynamicData();
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                // The fragment may have been detached while the background work ran, and
                // getResources needs it attached.
                if (!SidebarFragment.this.isAdded()) {
                    return;
                }
                redrawSidebar();
                scrollTo(scrollToPosition);

                // The list background depends on whether there are any contacts.
                if (ServiceManager.getInstance().getContactService().countContacts() == 0) {
                    mDrawerListView.setBackgroundColor(getResources().getColor(R.color.background));
                } else {
                    mDrawerListView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        };
        task.execute();
    }

    /**
     * Full rebuild used by the bus events: header and dynamic rows are built in the background,
     * then drawn and scrolled on the main thread.
     */
    private void reInitAndRedrawAsync() {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                initData();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (SidebarFragment.this.isAdded()) {
                    redrawSidebar();
                    scrollTo(scrollToPosition);
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Looks up the signed-in user's work in progress and, if there is one, the task it names;
     * otherwise the active task becomes null.
     */
    private void updateActiveTask() {
        WorkInProgressMessage taskInProgress = ServiceManager.getInstance().getWorkInProgressService().findOneByUserId(
                ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
        activeTask = taskInProgress != null ?
                ServiceManager.getInstance().getTaskService().findById(taskInProgress.task) : null;
    }

    /**
     * Uses the task tab's list whatever tab is shown, since focus rows exist only there.
     */
    private void updateCurrentSelectionFocus(FocusEnum focus) {
        synchronized (SidebarFragment.this) {
            selection = tabElements.get(SidebarTabs.MY_TASKS).get(focus.ordinal() + FOCUS_OFFSET_IN_LIST);
        }
    }

    /**
     * Sorts the caller's list in place; its size is unchanged, so the group positions computed
     * from it still hold.
     */
    private void fillContactElementList(List<AbstractSidebarElement> elementList, List<UserMessage> userContacts) {
        UserService.sortAlphabeticallyByName(userContacts);
        for (final UserMessage contact : userContacts) {
            final AbstractSidebarElement element = new UserContactSidebarElement(
                    contact, ServiceManager.getInstance().getWorkInProgressService().findOneByUserId(contact.id));
            element.updateCounterKey(new CounterKey.Builder()
                    .user(contact.id).build());
            elementList.add(element);
        }
    }

    /**
     * Disables the list while the animation runs so a second tap can't start another selection,
     * and closes the drawer once it ends. Any running animation on the container is cleared first.
     */
    public void sidebarSlideOut() {
        final View view = mFragmentContainerView;
        clearAnimation(view);
        final Animation slideOut = AnimationUtils.loadAnimation(getActivity(), R.anim.sidebar_slide_out);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mDrawerListView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDrawerListView.setEnabled(true);
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(slideOut);
    }

    /**
     * Lets the visible adapter track the open nested list, which selectItem later collapses.
     */
    public void registerCurrentSublistSelection(NestableCollapsibleListView listView) {
        ((SidebarAdapter) mDrawerListView.getAdapter()).setCurrentSublistSelection(listView);
    }

    private void clearAnimation(View view) {
        view.clearAnimation();
    }

    public void openSidebar() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Opens the drawer and smoothly scrolls the list to the given row.
     */
    public void openSidebarWithScroll(int scrollTo) {
        openSidebar();
        scrollTo(scrollTo);
    }

    private void scrollTo(int position) {
        mDrawerListView.smoothScrollToPosition(position);
    }

    /**
     * Hides the soft keyboard and clears focus whenever the drawer moves.
     */
    private class SidebarToggle extends ActionBarDrawerToggle {
        public SidebarToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
            KeyboardHiderUtil.hideKeyboardAndClearFocus(getActivity());
        }
    }

    /**
     * Tracks at most one expanded and one selected group row in the people tab and refreshes that
     * tab's adapter when either changes.
     */
    private final SidebarGroupCallback groupsCallback = new SidebarGroupCallback() {
        private GroupContactSidebarElement expandedElement = null;
        private GroupContactSidebarElement selectedElement = null;

        @Override
        public void collapse() {
            if (expandedElement != null) {
                expandedElement.collapse();
                expandedElement = null;
                tabAdapters.get(SidebarTabs.PEOPLE).notifyDataSetChanged();
            }
        }

        @Override
        public void expand(GroupContactSidebarElement element) {
            collapse();
            expandedElement = element;
            expandedElement.expand();
            tabAdapters.get(SidebarTabs.PEOPLE).notifyDataSetChanged();
        }

        @Override
        public void selectItem(GroupContactSidebarElement element) {
            if (element != selectedElement) {
                synchronized (SidebarFragment.this) {
                    clearSelection();
                    selectedElement = element;
                }
            } else {
                tabAdapters.get(SidebarTabs.PEOPLE).notifyDataSetChanged();
            }
            SidebarFragment.this.selectItem(element.getPositionInList());
        }

        @Override
        public void clearSelection() {
            if (selectedElement != null) {
                selectedElement.unMarkSelection();
                selectedElement = null;
                tabAdapters.get(SidebarTabs.PEOPLE).notifyDataSetChanged();
            }
            SidebarFragment.this.clearSelection();
        }
    };
}
