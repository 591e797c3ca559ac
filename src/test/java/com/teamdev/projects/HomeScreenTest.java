package com.teamdev.projects;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.squareup.wire.Wire;
import com.teamdev.projects.app.connection.ConnectionManager;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.HelpDialog;
import com.teamdev.projects.screens.home.dialogs.LoadingDialog;
import com.teamdev.projects.screens.home.dialogs.NoConnectionDialog;
import com.teamdev.projects.screens.home.dialogs.taskactions.TaskActionDialog;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsMainFragment;
import com.teamdev.projects.screens.home.toolbar.ToolbarFocusNavigationDialog;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.commands.AbstractCommandMessage;
import com.teamdev.projects.wire.api.commands.AddGroupContactMessage;
import com.teamdev.projects.wire.api.commands.AddUserContactMessage;
import com.teamdev.projects.wire.api.commands.AreaCommandMessage;
import com.teamdev.projects.wire.api.commands.ClientMessage;
import com.teamdev.projects.wire.api.commands.CommandContextMessage;
import com.teamdev.projects.wire.api.commands.CommandMessageList;
import com.teamdev.projects.wire.api.commands.ContactCommandMessage;
import com.teamdev.projects.wire.api.commands.CreateAreaMessage;
import com.teamdev.projects.wire.api.commands.CreateProjectMessage;
import com.teamdev.projects.wire.api.commands.CreateTaskMessage;
import com.teamdev.projects.wire.api.commands.LogWorkMessage;
import com.teamdev.projects.wire.api.commands.ProjectAddUserParticipantMessage;
import com.teamdev.projects.wire.api.commands.ProjectCommandMessage;
import com.teamdev.projects.wire.api.commands.ProjectRemoveUserParticipantMessage;
import com.teamdev.projects.wire.api.commands.TaskCommandMessage;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home screen, sidebar and task lists, followed from the launcher against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own suffix:
     * nanoTime in base 36, for example 1295 becomes "zz".
     */
    private final String unique = Long.toString(System.nanoTime(), 36);
    /**
     * A domain of this test's own, which the sidebar header is expected to show at the assertion
     * of the first test.
     */
    private final String domain = unique + ".example";
    /**
     * The header assertion expects this account to be shown as "Ann Lee".
     */
    private final String email = "ann.lee@" + domain;
    /**
     * A fixed account on the shared acme.example domain; the people test expects it listed as "Bob
     * Brown".
     */
    private static final String BOB = "bob@acme.example";
    /**
     * An account on the shared acme.example domain whose local part carries the unique suffix, so
     * its projects and contacts stay apart from other tests' accounts there.
     */
    private final String acme = "ann." + unique + "@acme.example";

    @Test
    public void sidebarShowsUserFocusesAndContainers() throws Exception {
        // The two tasks give the Today counter 2, and the logged work gives the header its time.
        String project = project("Plans " + unique, null);
        String task = task("Write plan", project, FocusEnum.TODAY, email);
        task("Read plan", project, FocusEnum.TODAY, email);
        // The header is expected to show "1h 30m", so the 90 is taken as minutes.
        send(email, taskCommand(email, new TaskCommandMessage.Builder().type(TaskCommandMessage.Type.LOG_WORK).taskId(task)
                .logWork(new LogWorkMessage.Builder().loggedTime(90L).notes("").build())));

        HomeScreen home = Host.signInToHome(email);
        // The sidebar fills only after the startup fetch, so the test waits for its own project's
        // row before reading rows.
        Host.waitUntil("the project row", () -> position(home, "Plans " + unique) >= 0);
        // Row 0 is the header: name, email, domain, logged time and the two tab labels.
        assertEquals(Arrays.asList("Ann Lee", email, domain, "1h 30m", "MY TASKS", "PEOPLE"), texts(row(home, 0)));
        assertEquals(Arrays.asList("2", "Today"), texts(row(home, position(home, "Today"))));
        for (String focus : new String[]{"Inbox", "Next", "Scheduled", "Someday"}) {
            // The other focuses have no tasks and their counters show an empty text, which the
            // local texts helper keeps, unlike Host.texts.
            assertEquals(Arrays.asList("", focus), texts(row(home, position(home, focus))));
        }
        assertEquals(Arrays.asList("2", "Plans " + unique), texts(row(home, position(home, "Plans " + unique))));
        assertTrue(position(home, "Settings") > 0 && position(home, "Help") > 0);
        // Today is the list the home screen opens with, so its row is the checked one.
        assertEquals(position(home, "Today"), sidebar(home).getCheckedItemPosition());
    }

    @Test
    public void focusRowShowsTheFocusList() throws Exception {
        String project = project("Errands " + unique, null);
        task("Buy milk", project, FocusEnum.NEXT, email);
        HomeScreen home = Host.signInToHome(email);

        // The Next focus row opens the list of that focus; the toolbar then names it and counts
        // its one task.
        tapRow(home, "Next");
        Host.waitUntil("the Next list", () -> Host.visibleTexts(home).contains("Buy milk"));
        assertEquals("Next", text(home, R.id.custom_toolbar_title));
        assertEquals("1", text(home, R.id.custom_toolbar_counter));
    }

    @Test
    public void projectAndAreaRowsShowTheirTasks() throws Exception {
        // The area is created first so that its id can be given to the Kitchen project.
        String area = area("Home " + unique);
        String kitchen = project("Kitchen " + unique, area);
        String garden = project("Garden " + unique, null);
        task("Paint walls", area, FocusEnum.TODAY, email);
        task("Fix tap", kitchen, FocusEnum.TODAY, email);
        // A null assignee leaves the task unassigned.
        task("Cut grass", garden, FocusEnum.TODAY, null);
        HomeScreen home = Host.signInToHome(email);
        Host.waitUntil("the area row", () -> position(home, "Home " + unique) >= 0);

        tapRow(home, "Garden " + unique);
        Host.waitUntil("the project list", () -> Host.visibleTexts(home).contains("Cut grass"));
        tapRow(home, "Home " + unique);
        String section = "Home " + unique + ": Kitchen " + unique;
        // Waiting also for the spinner to stop keeps the assertions below from reading a list that
        // is still being refreshed.
        Host.waitUntil("the area list", () -> Host.visibleTexts(home).containsAll(
                Arrays.asList("Paint walls", section, "Fix tap")) && !refreshing(home));
        // The project section heading "area: project" must appear once, not once per task or per
        // refresh.
        assertEquals(1, Collections.frequency(Host.visibleTexts(home), section));
        assertTrue(!Host.visibleTexts(home).contains("Cut grass"));

        View areaRow = row(home, position(home, "Home " + unique));
        View pullDown = areaRow.findViewById(R.id.area_pull_down);
        // The pull-down control toggles its selected state on each click.
        pullDown.performClick();
        assertTrue(pullDown.isSelected());
        pullDown.performClick();
        assertTrue(!pullDown.isSelected());
    }

    @Test
    public void peopleTabListsContactsGroupsAndTheirTasks() throws Exception {
        // Bob's task sits in acme's project, so acme can see it; the second project belongs to Bob
        // alone.
        String shared = project(acme, "Shared " + unique, null);
        String bobs = project(BOB, "Bob only " + unique, null);
        task(acme, "Call Bob " + unique, shared, FocusEnum.TODAY, BOB);
        task(BOB, "Secret " + unique, bobs, FocusEnum.TODAY, BOB);
        // Both contact commands go in one list: Bob as a user contact and a group.
        send(acme, contact(acme, ContactCommandMessage.Type.ADD_USER), contact(acme, ContactCommandMessage.Type.ADD_GROUP));
        HomeScreen home = Host.signInToHome(acme);

        ((TabHost) row(home, 0).findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        Host.waitUntil("the group row", () -> position(home, "Developers") >= 0);
        // Clicking the group heading expands it so its members' rows are built.
        row(home, position(home, "Developers")).findViewById(R.id.group_heading_layout).performClick();
        assertTrue(texts(row(home, position(home, "Developers"))).containsAll(Arrays.asList("Alice Adams", "Bob Brown")));

        tapRow(home, "Bob Brown");
        // Bob's list is expected to show the shared task by name and the no_access_to_task text
        // for what acme cannot open.
        Host.waitUntil("Bob's tasks", () -> Host.visibleTexts(home).containsAll(
                Arrays.asList("Call Bob " + unique, home.getString(R.string.no_access_to_task))));
        assertEquals("Bob Brown", text(home, R.id.custom_toolbar_subtitle));
        // The name of Bob's task in his own project must never reach acme's screen.
        assertTrue(!Host.visibleTexts(home).contains("Secret " + unique));
    }

    @Test
    public void toolbarFocusFilterCountsAndSwitchesTheList() throws Exception {
        String project = project("Week " + unique, null);
        task("Today job", project, FocusEnum.TODAY, email);
        task("Next job", project, FocusEnum.NEXT, email);
        task("Later job", project, FocusEnum.NEXT, email);
        HomeScreen home = Host.signInToHome(email);
        Host.waitUntil("the Today list", () -> Host.visibleTexts(home).contains("Today job"));

        // The toolbar title area opens the focus filter dialog.
        home.findViewById(R.id.toolbar_content).performClick();
        ToolbarFocusNavigationDialog dialog = dialog(home, ToolbarFocusNavigationDialog.class);
        ListView list = (ListView) dialog.getView().findViewById(R.id.toolbar_navigation_list);
        // The dialog's first row holds one cell per focus, so the cells are looked up by FocusEnum
        // ordinal and must stay in the enum's order.
        ViewGroup cells = (ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.focus_row);
        View next = cells.getChildAt(FocusEnum.NEXT.ordinal());
        assertEquals(Arrays.asList("2", "NEXT"), texts(next));
        assertEquals(Arrays.asList("1", "TODAY"), texts(cells.getChildAt(FocusEnum.TODAY.ordinal())));

        // Picking NEXT switches the list, the toolbar and the checked sidebar row together.
        next.performClick();
        Host.waitUntil("the Next list", () -> Host.visibleTexts(home).containsAll(Arrays.asList("Next job", "Later job")));
        assertEquals("Next", text(home, R.id.custom_toolbar_title));
        assertEquals("2", text(home, R.id.custom_toolbar_counter));
        assertEquals(position(home, "Next"), sidebar(home).getCheckedItemPosition());
    }

    @Test
    public void helpRowOpensHelpDialog() throws Exception {
        HomeScreen home = Host.signInToHome(email);
        Host.waitUntil("the Help row", () -> position(home, "Help") >= 0);
        tapRow(home, "Help");
        assertTrue(dialog(home, HelpDialog.class).getDialog().isShowing());
    }

    @Test
    public void refreshAllRebuildsSidebarAndToday() throws Exception {
        String project = project("Old " + unique, null);
        task("First job", project, FocusEnum.TODAY, email);
        HomeScreen home = Host.signInToHome(email);
        Host.waitUntil("the Today list", () -> Host.visibleTexts(home).contains("First job") && !refreshing(home));
        // The fragment shown now is kept to prove below that refresh replaces it.
        Fragment list = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // This project and task are made after sign-in, so only the refresh can bring them in.
        task("Second job", project("New " + unique, null), FocusEnum.TODAY, email);

        tapRow(home, "Refresh all");
        // The tap adds the loading dialog through a fragment transaction, which is run now so
        // shown can see it.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(home, LoadingDialog.class));
        Host.waitUntil("the new project row", () -> position(home, "New " + unique) >= 0);
        // A different fragment instance in the container shows the list was rebuilt, and the
        // counter 2 shows it holds the new task too.
        Host.waitUntil("the rebuilt Today list", () -> list != home.getSupportFragmentManager().findFragmentById(R.id.container)
                && Host.visibleTexts(home).contains("First job") && "2".equals(text(home, R.id.custom_toolbar_counter)));
        assertTrue(!shown(home, LoadingDialog.class));
    }

    @Test
    public void taskCardAndActiveTaskOpenDetailsAndPauseStopsWork() throws Exception {
        String task = task("Busy job", project("Work " + unique, null), FocusEnum.TODAY, email);
        HomeScreen home = Host.signInToHome(email);
        Host.waitUntil("the Today list", () -> card(home, "Busy job") != null);

        card(home, "Busy job").findViewById(R.id.actions).performClick();
        // The dialog's start_work text view may not hold the click listener, so the loop climbs to
        // the nearest parent that does.
        View start = Host.findText(dialog(home, TaskActionDialog.class).getView(), home.getString(R.string.start_work));
        while (!start.hasOnClickListeners()) {
            start = (View) start.getParent();
        }
        start.performClick();
        // fetchTask reads the task straight from the backend, so this waits for the command to
        // arrive there, not just for the screen.
        Host.waitUntil("work started in the backend", () -> fetchTask(email, task).workStarted);
        // While work runs, sidebar row 1 shows the active task.
        Host.waitUntil("the active task row", () -> texts(row(home, 1)).contains("Busy job"));
        // This is a detached view built by the adapter; its click listeners still reach the app,
        // and it is reused for pause below.
        View active = row(home, 1);
        active.performClick();
        assertEquals(task, details(home).getTask().id);
        home.onBackPressed();
        // Back closes the details fragment and returns to the list.
        Host.waitUntil("the list again", () -> !shown(home, TaskDetailsMainFragment.class));

        Host.waitUntil("the task card", () -> card(home, "Busy job") != null);
        card(home, "Busy job").performClick();
        assertEquals(task, details(home).getTask().id);

        active.findViewById(R.id.active_task_pause_btn).performClick();
        Host.waitUntil("work stopped in the backend", () -> !fetchTask(email, task).workStarted);
        // Rows are rebuilt on each call, so a fresh row 1 shows whether the active task item is
        // gone.
        Host.waitUntil("the active task row hidden", () ->
                row(home, 1).findViewById(R.id.active_task_item).getVisibility() == View.GONE);
    }

    @Test
    public void failedListFetchShowsSnackbar() throws Exception {
        // Signs in as acme and posts an empty command list before Bob shares a project with that
        // account.
        send(acme);
        String lent = project(BOB, "Lent " + unique, null);
        send(BOB, participant(lent, new ProjectCommandMessage.Builder().type(ProjectCommandMessage.Type.ADD_USER_PARTICIPANT)
                .addUserParticipant(new ProjectAddUserParticipantMessage(acme))));
        HomeScreen home = Host.signInToHome(acme);
        Host.waitUntil("the project row", () -> position(home, "Lent " + unique) >= 0);
        // Bob removes acme after the sidebar already lists the project, so the later fetch of its
        // tasks fails.
        send(BOB, participant(lent, new ProjectCommandMessage.Builder().type(ProjectCommandMessage.Type.REMOVE_USER_PARTICIPANT)
                .removeUserParticipant(new ProjectRemoveUserParticipantMessage(acme))));

        tapRow(home, "Lent " + unique);
        Host.waitUntil("the failure snackbar", () -> Host.visibleTexts(home).contains(home.getString(R.string.task_fetch_failed)));
    }

    @Test
    public void offlineShowsIndicatorDialogEndingAndSnackbar() throws Exception {
        task("Offline job", project("Trip " + unique, null), FocusEnum.TODAY, email);
        HomeScreen home = Host.signInToHome(email);
        Host.waitUntil("the Today list", () -> card(home, "Offline job") != null);

        // From here the app sees no active network.
        offline(home);
        Host.waitUntil("the offline ending", () -> Host.visibleTexts(home).contains(home.getString(R.string.tasklist_offline_ending)));
        View indicator = home.findViewById(R.id.no_connection_top_indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());

        card(home, "Offline job").findViewById(R.id.actions).performClick();
        // With no connection, the task actions give a snackbar instead of the action dialog.
        Host.waitUntil("the snackbar", () -> Host.visibleTexts(home).contains(home.getString(R.string.no_connection)));
        assertTrue(!shown(home, TaskActionDialog.class));

        // The offline indicator opens the no-connection dialog.
        indicator.performClick();
        assertTrue(dialog(home, NoConnectionDialog.class).getDialog().isShowing());
    }

    @Test
    public void pullToRefreshFetchesCountersAndList() throws Exception {
        String project = project("Pull " + unique, null);
        task("Old pull job", project, FocusEnum.TODAY, email);
        HomeScreen home = Host.signInToHome(email);
        // The counter is read only once the first load has stopped refreshing, so it shows 1 and
        // not an earlier value.
        Host.waitUntil("the Today list", () -> card(home, "Old pull job") != null && !refreshing(home));
        assertEquals("1", text(home, R.id.custom_toolbar_counter));
        // Made after the list loaded, so only the pull can show it.
        task("New pull job", project, FocusEnum.TODAY, email);

        // Host.pull drags the swipe layout and ends the spinner's animation so the refresh starts.
        Host.pull((ViewGroup) home.findViewById(R.id.homescreen_layout));
        Host.waitUntil("the new task", () -> card(home, "New pull job") != null);
        Host.waitUntil("the counter", () -> "2".equals(text(home, R.id.custom_toolbar_counter)));
        Host.waitUntil("the spinner stopped", () -> !refreshing(home));
        // The pull refreshes the sidebar counters as well as the list.
        Host.waitUntil("the sidebar counter", () -> texts(row(home, position(home, "Today"))).contains("2"));
    }

    @Test
    public void emptyListShowsEmptyStateAndOfflineRetry() throws Exception {
        HomeScreen home = Host.signInToHome(email);
        Host.waitUntil("the list loaded", () -> !refreshing(home));
        // Lets animations finish so the empty-state views are laid out and visible.
        Host.watch(home);
        assertTrue(Host.visibleTexts(home).containsAll(Arrays.asList(home.getString(R.string.no_tasks_in),
                home.getString(R.string.empty_list_today_first_line), home.getString(R.string.empty_list_today_second_line))));

        offline(home);
        List<String> offline = Arrays.asList(home.getString(R.string.no_connection),
                home.getString(R.string.unable_to_load_tasks), home.getString(R.string.tasklist_retry));
        Host.waitUntil("the offline empty state", () -> Host.visibleTexts(home).containsAll(offline));
        // Retrying while still offline must bring back the same offline state and leave no spinner
        // running.
        home.findViewById(R.id.refresh_text_view).performClick();
        Host.watch(home);
        assertTrue(Host.visibleTexts(home).containsAll(offline) && !refreshing(home));
    }

    /**
     * ConnectionManager keeps the first ConnectivityManager it is given; the next test's app
     * gives it its own.
     */
    @After
    public void forgetConnectivityManager() throws Exception {
        // Activities are closed first so none of them uses the connectivity manager after the
        // field is cleared.
        Host.closeAll();
        Field cached = ConnectionManager.class.getDeclaredField("connectivityManager");
        cached.setAccessible(true);
        // A static field, so the object argument is null.
        cached.set(null, null);
    }

    // ---------------------------------------------------------------- sidebar steps

    private static TaskDetailsMainFragment details(HomeScreen home) {
        // The details fragment loads its task after it appears, so this waits until the task is
        // set.
        TaskDetailsMainFragment details = dialog(home, TaskDetailsMainFragment.class);
        Host.waitUntil("the task details", () -> details.getTask() != null);
        return details;
    }

    /**
     * Only the cards attached to the RecyclerView are searched, so a card scrolled out of view
     * gives null, as does a missing list.
     */
    private static View card(HomeScreen home, String name) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.listView);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View card = list.getChildAt(i).findViewById(R.id.task_item_layout);
            if (card != null && texts(card).contains(name)) {
                return card;
            }
        }
        return null;
    }

    /**
     * True when a fragment of the type is added, with or without a view.
     */
    private static boolean shown(HomeScreen home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The one-element array lets the lambda hand out a result; the last matching fragment with a
     * view wins, and waitUntil fails the test if none comes.
     */
    private static <T extends Fragment> T dialog(HomeScreen home, Class<T> type) {
        final Object[] found = new Object[1];
        Host.waitUntil(type.getSimpleName(), () -> {
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static ListView sidebar(HomeScreen home) {
        return (ListView) home.findViewById(R.id.sidebar_element_list);
    }

    /**
     * Each call builds a new view from the adapter with no view to reuse, so it is not a child of
     * the ListView and reflects the adapter's data at that moment.
     */
    private static View row(HomeScreen home, int position) {
        return sidebar(home).getAdapter().getView(position, null, sidebar(home));
    }

    /**
     * Returns the first row that has a text equal to the given one, or -1.
     */
    private static int position(HomeScreen home, String text) {
        for (int i = 0; i < sidebar(home).getCount(); i++) {
            if (texts(row(home, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows handle taps in three ways: through their drawer item container, through their own
     * listener, or through the ListView's item click, tried in that order.
     */
    private static void tapRow(HomeScreen home, String text) {
        int position = position(home, text);
        View row = row(home, position);
        View setting = row.findViewById(R.id.drawer_item_container);
        if (setting != null && setting.hasOnClickListeners()) {
            setting.performClick();
        } else if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            sidebar(home).performItemClick(row, position, position);
        }
    }

    /**
     * The device loses its network, as the system tells the app.
     */
    private static void offline(HomeScreen home) {
        // Clearing the active network and sending the connectivity broadcast is how the app learns
        // of the loss.
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * True while the swipe layout's spinner is refreshing.
     */
    private static boolean refreshing(HomeScreen home) {
        return ((SwipeRefreshLayout) home.findViewById(R.id.homescreen_layout)).isRefreshing();
    }

    private static String text(HomeScreen home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Unlike Host.texts, this keeps empty texts and hidden views, which lets the empty focus
     * counters be asserted as "".
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // ---------------------------------------------------------------- data made in the backend

    private String project(String name, String area) throws IOException {
        // Projects made without an account belong to this test's own email account.
        return project(email, name, area);
    }

    private String project(String account, String name, String area) throws IOException {
        // Ids are made here and sent in the command, so the caller can refer to the project right
        // away.
        String id = UUID.randomUUID().toString();
        // Short and full names are the same; a null area makes a top-level project.
        send(account, base(account, AbstractCommandMessage.Type.PROJECT_COMMAND).projectCommand(new ProjectCommandMessage.Builder()
                .type(ProjectCommandMessage.Type.CREATE_PROJECT).projectId(id).createProject(new CreateProjectMessage
                        .Builder().shortName(name).fullName(name).areaId(area).ownerId(account).zoneOffset(0).build())
                .build()).build());
        return id;
    }

    private String area(String name) throws IOException {
        String id = UUID.randomUUID().toString();
        // Areas are always created by the test's own email account.
        send(email, base(email, AbstractCommandMessage.Type.AREA_COMMAND).areaCommand(new AreaCommandMessage.Builder()
                .type(AreaCommandMessage.Type.CREATE_AREA).areaId(id).createArea(new CreateAreaMessage.Builder()
                        .name(name).ownerId(email).zoneOffset(0).build()).build()).build());
        return id;
    }

    private String task(String name, String container, FocusEnum focus, String assignee) throws IOException {
        return task(email, name, container, focus, assignee);
    }

    private String task(String account, String name, String container, FocusEnum focus, String assignee)
            throws IOException {
        String id = UUID.randomUUID().toString();
        // Every task is sent with the PROJECT container type, whatever container id is given.
        send(account, taskCommand(account, new TaskCommandMessage.Builder().type(TaskCommandMessage.Type.CREATE_TASK).taskId(id)
                .createTask(new CreateTaskMessage.Builder().name(name).containerId(container)
                        .cType(ContainerType.PROJECT).focus(focus).ownerId(account).assigneeId(assignee).build())));
        return id;
    }

    private AbstractCommandMessage participant(String project, ProjectCommandMessage.Builder command) {
        // Participant changes are always sent as Bob, the owner of the shared project.
        return base(BOB, AbstractCommandMessage.Type.PROJECT_COMMAND).projectCommand(command.projectId(project).build())
                .build();
    }

    private AbstractCommandMessage contact(String account, ContactCommandMessage.Type type) {
        ContactCommandMessage.Builder command = new ContactCommandMessage.Builder().id(account).type(type);
        // ADD_USER adds Bob; any other type adds the developers group by its address.
        if (type == ContactCommandMessage.Type.ADD_USER) {
            command.addUser(new AddUserContactMessage(BOB));
        } else {
            command.addGroup(new AddGroupContactMessage("developers@acme.example"));
        }
        return base(account, AbstractCommandMessage.Type.CONTACT_COMMAND).contactCommand(command.build()).build();
    }

    private AbstractCommandMessage taskCommand(String account, TaskCommandMessage.Builder task) {
        return base(account, AbstractCommandMessage.Type.TASK_COMMAND).taskCommand(task.build()).build();
    }

    private AbstractCommandMessage.Builder base(String account, AbstractCommandMessage.Type type) {
        return new AbstractCommandMessage.Builder().type(type).context(new CommandContextMessage.Builder()
                .actor(account).domain(account.substring(account.indexOf('@') + 1)).clientTime(System.currentTimeMillis())
                .client(new ClientMessage(ClientMessage.Type.ANDROID_PHONE, new ClientMessage.CodeVersion(1, 0, 0, 0)))
                .build());
    }

    /**
     * The task as the backend stand-in keeps it, read by the account.
     */
    private static TaskMessage fetchTask(String account, String id) {
        try {
            // Reads the task as protobuf with Wire; an IOException is rethrown unchecked so this
            // can run inside a waitUntil condition.
            HttpURLConnection get = open(account, "/mobile/proto/task/" + id);
            try (InputStream in = get.getInputStream()) {
                return new Wire().parseFrom(IOUtils.toByteArray(in), TaskMessage.class);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A call of the backend stand-in under /a/{the account's domain}, signed in as the account.
     */
    private static HttpURLConnection open(String account, String path) throws IOException {
        // Each call logs in again: an empty POST to /login with a bearer token naming the account,
        // which must answer 200.
        String url = Host.backend().url();
        HttpURLConnection login = (HttpURLConnection) new URL(url + "/login").openConnection();
        login.setRequestMethod("POST");
        login.setRequestProperty("Authorization", "Bearer stub-token:" + account);
        login.setDoOutput(true);
        login.getOutputStream().close();
        assertEquals(200, login.getResponseCode());
        String domain = account.substring(account.indexOf('@') + 1);
        HttpURLConnection call = (HttpURLConnection) new URL(url + "/a/" + domain + path).openConnection();
        // Only the cookie's name=value part, before the first ';', is sent back.
        call.setRequestProperty("Cookie", login.getHeaderField("Set-Cookie").split(";")[0]);
        // Returned unconnected, so the caller can still set the method and body.
        return call;
    }

    /**
     * Signs in to the backend stand-in as the account and posts the commands, as the app does.
     */
    private static void send(String account, AbstractCommandMessage... commands) throws IOException {
        // Method and headers are set before getOutputStream, which opens the connection.
        HttpURLConnection post = open(account, "/mobile/c");
        post.setRequestMethod("POST");
        post.setRequestProperty("Content-Type", "application/x-protobuf");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The commands go as one CommandMessageList; with no commands the list is empty.
            out.write(new CommandMessageList(Arrays.asList(commands)).toByteArray());
        }
        // Reading the response code waits for the backend's answer, so the data exists before the
        // caller goes on.
        assertEquals(200, post.getResponseCode());
    }
}
