/*
 * Robolectric tests of creating tasks from a list's FAB form and projects or areas from the
 * sidebar's Create… form. signIn stores the home screen and the sidebar list in fields that every
 * helper reads, so each test calls it first. createContainer opens the form, fills and saves it,
 * then waits until the sidebar or the project service shows the result. The sidebar helpers map a
 * text to its adapter position and scroll that position into view to get the row's view. Task
 * tests also pick values in the estimate and assignee dialogs and listen on the event bus for sync
 * events.
 */
package com.teamdev.projects;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.EstimateDialog;
import com.teamdev.projects.screens.home.dialogs.personpicker.AssigneePickerDialog;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Creating a task from a list's FAB, creating a project or an area from the sidebar, and the
 * details of a project or an area, from the launcher against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskAndContainerTest {

    /**
     * Both fields are null until signIn runs.
     */
    private HomeScreen home;
    private ListView sidebar;

    @After
    public void closeApp() {
        Host.closeAll();
    }

    @Test
    public void fabCreatesTasksWithPresetsThatShowInTheListWhenSynced() {
        signIn();
        // A project with no area (spinner position 0), whose list is opened so the FAB form starts
        // with it preset.
        createContainer(false, "Launch", 0, "");
        openSidebarRow("Launch");
        home.findViewById(R.id.fab).performClick();
        Host.waitUntil("the new task form", () -> home.findViewById(R.id.task_name_field) != null);
        // The new form is preset with the TODAY focus and the list's project.
        assertTrue(Host.visibleTexts(home).containsAll(List.of("TODAY", "Launch")));

        ((EditText) home.findViewById(R.id.task_name_field)).setText("Write plan");
        ((EditText) home.findViewById(R.id.notes_field)).setText("Two pages");
        home.findViewById(R.id.estimate_text).performClick();
        EstimateDialog estimate = dialog(EstimateDialog.class);
        ((NumberPicker) estimate.getView().findViewById(R.id.hour_picker)).setValue(2);
        ((NumberPicker) estimate.getView().findViewById(R.id.minute_picker)).setValue(30);
        estimate.getView().findViewById(R.id.save_text_view).performClick();
        home.findViewById(R.id.assignee_set_text).performClick();
        ListView people = (ListView) dialog(AssigneePickerDialog.class).getView().findViewById(R.id.assignee_list);
        Host.waitUntil("the people", () -> people.getAdapter().getCount() > 0);
        // Picks the first person in the assignee list; no row view is needed for the click.
        people.performItemClick(null, 0, 0);
        Host.waitUntil("the form", () -> Host.visibleTexts(home).contains("2h 30m"));
        assertTrue(home.findViewById(R.id.assignee_name_text).isShown());

        // The list is thread-safe, so the subscriber's additions and the waiting test's reads
        // cannot conflict across threads.
        List<String> synced = new CopyOnWriteArrayList<>();
        Object listener = new Object() {
            @Subscribe
            public void accept(TaskSyncedEvent e) {
                synced.add(e.taskId);
            }
        };
        // The listener is registered before the first save, so no sync event can be missed.
        ServiceManager.getInstance().getEventBus().register(listener);
        try {
            home.findViewById(R.id.save_toolbar).performClick();
            Host.waitUntil("the task synced and in the list",
                    () -> synced.size() == 1 && Host.visibleTexts(home).contains("Write plan"));
            home.findViewById(R.id.fab).performClick();
            Host.waitUntil("the new task form", () -> home.findViewById(R.id.task_name_field) != null);
            ((EditText) home.findViewById(R.id.task_name_field)).setText("Book room");
            home.findViewById(R.id.save_toolbar).performClick();
            Host.waitUntil("both tasks synced and in the list",
                    () -> synced.size() == 2 && Host.visibleTexts(home).containsAll(List.of("Write plan", "Book room")));
        } finally {
            // Unregistering in finally keeps a failed test from leaving the listener on the shared
            // bus.
            ServiceManager.getInstance().getEventBus().unregister(listener);
        }
        // The first synced id is the first task; once synced it must no longer be pending and must
        // keep its notes.
        assertFalse(ServiceManager.getInstance().getTaskService().isPendingTask(synced.get(0)));
        assertEquals("Two pages", ServiceManager.getInstance().getTaskService().findById(synced.get(0)).notes);
    }

    @Test
    public void emptyTaskNameIsRefused() {
        signIn();
        createContainer(false, "Chores", 0, "");
        openSidebarRow("Chores");
        home.findViewById(R.id.fab).performClick();
        Host.waitUntil("the new task form", () -> home.findViewById(R.id.task_name_field) != null);
        // Saving with an empty name must leave the form open with an error on the name field.
        home.findViewById(R.id.save_toolbar).performClick();
        Host.waitUntil("idle", () -> true);

        MaterialEditText name = (MaterialEditText) home.findViewById(R.id.task_name_field);
        assertNotNull("the form stays open", name);
        assertEquals(ResourceUtil.getString(R.string.task_name_can_not_be_empty), String.valueOf(name.getError()));
        Host.watch(home);
        home.onBackPressed();
        Host.waitUntil("the list again", () -> home.findViewById(R.id.fab) != null);
        // No task was created, so the list shows its empty text after going back.
        assertTrue(Host.visibleTexts(home).contains(home.getString(R.string.no_tasks_in)));
    }

    @Test
    public void createdAreaAndProjectShowInSidebarHighlighted() {
        signIn();
        createContainer(true, "Home", 0, "");
        View area = sidebarView(sidebarRow("Home"));
        // A newly created area's row is highlighted with the yellow color, and the drawer stays
        // open.
        assertEquals(ResourceUtil.getColor(R.color.yellowHighlight),
                ((ColorDrawable) area.findViewById(R.id.container).getBackground()).getColor());
        Host.watch(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        // Spinner position 1 is the only area, Home, so Garden becomes its subproject and Home's
        // indicator reads "1" plus the suffix.
        createContainer(false, "Garden", 1, "");
        assertEquals("1" + home.getString(R.string.suffix_subproject),
                ((TextView) sidebarView(sidebarRow("Home")).findViewById(R.id.subproj_indicator)).getText().toString());
    }

    @Test
    public void emptyNameAndFullNameOver100CharactersAreRefused() {
        signIn();
        createContainer(true, "Work", 0, "");
        openCreateForm();
        // The form is open from the line before, and fillAndSave saves it with an empty name,
        // which must show the empty-name error.
        fillAndSave(false, "", 1, "");
        assertEquals(ResourceUtil.getString(R.string.name_can_not_be_empty),
                String.valueOf(((MaterialEditText) home.findViewById(R.id.project_short_name_field)).getError()));

        String name = "x".repeat(95);  // "Work: " + 95 = 101 characters
        fillAndSave(false, name, 1, "");
        assertNotNull("the form stays open", home.findViewById(R.id.project_short_name_field));
        assertFalse(ServiceManager.getInstance().getProjectService().findAll().stream().anyMatch(p -> p.shortName.equals(name)));

        ((EditText) home.findViewById(R.id.project_short_name_field)).setText(name.substring(1));
        home.findViewById(R.id.save_toolbar).performClick();
        // Waits on the project service by full name, because a project inside an area has no
        // top-level sidebar row.
        Host.waitUntil("the project in the area", () -> ServiceManager.getInstance().getProjectService().findAll()
                .stream().anyMatch(p -> p.fullName.equals("Work: " + name.substring(1))));
    }

    @Test
    public void detailsShowNameAreaDescriptionOwnersAndSharing() {
        signIn();
        createContainer(true, "Team", 0, "");
        // Creates a project with a description inside Team, the area at spinner position 1.
        createContainer(false, "Docs", 1, "All the manuals");
        View area = sidebarView(sidebarRow("Team"));
        // Expands the area's row so that its subproject list can be clicked.
        area.findViewById(R.id.area_pull_down).performClick();
        Host.watch(home);
        RecyclerView projects = (RecyclerView) area.findViewById(R.id.collapsible_subprojects_list);
        projects.getChildAt(0).performClick();
        Host.waitUntil("the project's list", () -> Host.visibleTexts(home).contains("Team: Docs"));

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_details, 0);
        Host.waitUntil("the details", () -> home.findViewById(R.id.owners_label) != null);
        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("Team: Docs", "Team", "All the manuals",
                home.getString(R.string.owner), home.getString(R.string.shared_with))));
        // Each avatar list must hold exactly one entry.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.coowners_avatar_list)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.shared_avatar_list)).getChildCount());
    }

    private void signIn() {
        // The nanoTime in the domain gives each sign-in a new account, so the sidebar starts
        // without this test's containers.
        home = Host.signInToHome("user@create-" + System.nanoTime() + ".example");
        sidebar = (ListView) home.findViewById(R.id.sidebar_element_list);
    }

    /**
     * Creates a project (in the area at the given spinner position, 0 for none) or an area from
     * the sidebar's Create… row and waits until the sidebar lists it.
     */
    private void createContainer(boolean area, String name, int areaPosition, String description) {
        openCreateForm();
        fillAndSave(area, name, areaPosition, description);
        // && binds tighter than ||. Any container with its own sidebar row passes; a project in an
        // area (position > 0) has no such row, so it passes once the project service knows its
        // short name.
        Host.waitUntil("the sidebar row", () -> sidebarRow(name) >= 0 || !area && areaPosition > 0
                && ServiceManager.getInstance().getProjectService().findAll().stream().anyMatch(p -> p.shortName.equals(name)));
        Host.watch(home);
    }

    private void openCreateForm() {
        // The Create… row may not be in the adapter yet right after sign-in.
        Host.waitUntil("the Create… row", () -> sidebarRow(home.getString(R.string.create_with_dots)) >= 0);
        sidebarView(sidebarRow(home.getString(R.string.create_with_dots))).findViewById(R.id.sidebar_item_layout).performClick();
        Host.waitUntil("the create form", () -> home.findViewById(R.id.project_short_name_field) != null);
    }

    private void fillAndSave(boolean area, String name, int areaPosition, String description) {
        if (area) {
            // For an area, the area selection is tapped and no spinner is used; for a project, the
            // spinner position sets its area.
            home.findViewById(R.id.area_selection).performClick();
        } else {
            ((Spinner) home.findViewById(R.id.area_spinner)).setSelection(areaPosition);
        }
        ((EditText) home.findViewById(R.id.project_short_name_field)).setText(name);
        ((EditText) home.findViewById(R.id.project_description_field)).setText(description);
        home.findViewById(R.id.save_toolbar).performClick();
        Host.waitUntil("idle", () -> true);
    }

    private void openSidebarRow(String name) {
        int position = sidebarRow(name);
        sidebar.performItemClick(sidebarView(position), position, sidebar.getItemIdAtPosition(position));
        // The list is open once its FAB is shown.
        Host.waitUntil("the list of " + name, () -> home.findViewById(R.id.fab) != null && home.findViewById(R.id.fab).isShown());
    }

    private int sidebarRow(String text) {
        // Returns the first exact match of an element's sidebar text, or -1 when the adapter is
        // null or nothing matches.
        for (int i = 0; sidebar.getAdapter() != null && i < sidebar.getAdapter().getCount(); i++) {
            if (text.equals(((AbstractSidebarElement) sidebar.getAdapter().getItem(i)).getSidebarText())) {
                return i;
            }
        }
        return -1;
    }

    private View sidebarView(int position) {
        // setSelection scrolls the position into view; after the layout pass, the row's child
        // index is its position minus the first visible position.
        sidebar.setSelection(position);
        Host.waitUntil("the sidebar laid out", () -> !sidebar.isLayoutRequested());
        return sidebar.getChildAt(position - sidebar.getFirstVisiblePosition());
    }

    private <T extends Fragment> T dialog(Class<T> type) {
        Host.waitUntil(type.getSimpleName(), () -> home.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        // Returns the first fragment of the type, the one the wait before it found.
        return type.cast(home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }
}
