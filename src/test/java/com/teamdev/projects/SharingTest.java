/*
 * Tests sharing through the share dialog as the domain owner alice. Each test creates a uniquely
 * named project or area from the sidebar, opens its list and the dialog, and drives the dialog's
 * people list by tapping rows and their action buttons while checking each row's texts. It then
 * signs in as another member to check what that person gets: the shared project in the sidebar,
 * the co-owner listing, or a hidden share action. create returns the name that open and
 * openSharing later look up. row and tap search only the list's current child views, so a row must
 * be on screen to be found.
 */
package com.teamdev.projects;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.personpicker.SharingDialog;
import com.teamdev.projects.widgets.sidebar.elements.AreaSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.ProjectSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarAddContainerElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a project or an area from its list's share action, and co-owners, with the people of
 * acme.example.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private static final String ALICE = "alice@acme.example";

    @After
    public void closeApp() {
        Host.closeAll();
    }

    @Test
    public void sharesProjectWithPeopleAndGroupsAndRemovesSharing() throws Exception {
        HomeScreen home = Host.signInToHome(ALICE);
        String name = create(home, false, "Shared project");
        ListView people = openSharing(home, ProjectSidebarElement.class, name);
        // assertEquals compares whole lists, so both the expected rows and their order are
        // checked.
        List<String> all = Arrays.asList("Alice Adams", "Owner", "People in the domain", "Bob Brown", "Carol Clark",
                "Gina Green", "gina@globex.example", "Developers", "Members: 2");
        assertEquals(all, Host.only(all, Host.texts(people)));

        // The search field is not inside the list, so it is found from the dialog's root view.
        EditText search = ((View) people.getParent()).getRootView().findViewById(R.id.search_field);
        search.setText("car");
        // Filtering is awaited rather than assumed to be immediate; it counts as done once Bob is
        // gone.
        Host.waitUntil("search", () -> !Host.texts(people).contains("Bob Brown"));
        // With "car", only the heading and Carol remain; the owner, the group and the outside
        // account drop out.
        assertEquals(Arrays.asList("People in the domain", "Carol Clark"), Host.texts(people));
        search.setText("");
        Host.waitUntil("all people", () -> Host.texts(people).contains("Developers"));

        // Tapping a person or a group shares with it, and the row gains a Shared label.
        tap(people, "Carol Clark");
        tap(people, "Developers");
        List<String> shared = Arrays.asList("Alice Adams", "Owner", "People in the domain", "Bob Brown",
                "Carol Clark", "Shared", "Gina Green", "gina@globex.example", "Developers", "Members: 2", "Shared");
        assertEquals(shared, Host.only(shared, Host.texts(people)));
        // As in the co-owner test, Carol is tapped again before her row's action button is used;
        // removing drops her Shared label.
        tap(people, "Carol Clark");
        row(people, "Carol Clark").findViewById(R.id.action_share_remove).performClick();
        assertFalse(Host.texts(row(people, "Carol Clark")).contains("Shared"));
        close(people);

        HomeScreen bobHome = Host.signInAs(home, "bob@acme.example");
        // Bob was not picked by name, but the project must still be found in his sidebar.
        Host.sidebarRow(bobHome, ProjectSidebarElement.class, name);
    }

    @Test
    public void makesParticipantCoOwnerAndTakesItBack() throws Exception {
        HomeScreen home = Host.signInToHome(ALICE);
        String name = create(home, true, "Co-owned area");
        ListView people = openSharing(home, AreaSidebarElement.class, name);
        for (String person : new String[]{"Bob Brown", "Carol Clark"}) {
            tap(people, person);
            // The second tap comes before the co-owner button is pressed, and the row must then
            // read Co-owner.
            tap(people, person);
            row(people, person).findViewById(R.id.action_share_co_owner).performClick();
            assertTrue(Host.texts(row(people, person)).contains("Co-owner"));
        }
        row(people, "Carol Clark").findViewById(R.id.action_share_all_tasks).performClick();
        assertTrue(Host.texts(row(people, "Carol Clark")).contains("Shared"));
        close(people);

        HomeScreen bobHome = Host.signInAs(home, "bob@acme.example");
        // openSharing asserts the share action is visible, so Bob as co-owner may open it; only
        // the first seven texts are compared.
        List<String> seen = Host.texts(openSharing(bobHome, AreaSidebarElement.class, name));
        assertEquals(Arrays.asList("Alice Adams", "Owner", "Bob Brown", "Co-owner", "Shared with", "Carol Clark",
                "Shared"), seen.subList(0, 7));
    }

    @Test
    public void onlyOwnerSeesShareAction() throws Exception {
        HomeScreen home = Host.signInToHome(ALICE);
        String name = create(home, false, "Owned project");
        ListView people = openSharing(home, ProjectSidebarElement.class, name);
        tap(people, "Carol Clark");
        close(people);

        HomeScreen carolHome = Host.signInAs(home, "carol@acme.example");
        open(carolHome, ProjectSidebarElement.class, name);
        Toolbar toolbar = carolHome.findViewById(R.id.toolbar);
        // Carol, a participant and not the owner, keeps the details action but loses share.
        assertFalse(toolbar.getMenu().findItem(R.id.action_share).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.action_details).isVisible());
    }

    /**
     * Creates a project or an area with a unique name through the sidebar's Create… row.
     */
    private static String create(HomeScreen home, boolean area, String prefix) {
        // The nanoTime suffix keeps names unique, so sidebar lookups by name match only the
        // container made in this test.
        String name = prefix + " " + System.nanoTime();
        // A null name makes the sidebar lookup find the Create… row; the click goes to its inner
        // item layout.
        Host.sidebarView(home, Host.sidebarRow(home, SidebarAddContainerElement.class, null))
                .findViewById(R.id.sidebar_item_layout).performClick();
        Host.waitUntil("create form", () -> home.findViewById(R.id.project_short_name_field) != null);
        // A project is created unless the area choice is clicked.
        if (area) {
            home.findViewById(R.id.area_selection).performClick();
        }
        ((EditText) home.findViewById(R.id.project_short_name_field)).setText(name);
        home.findViewById(R.id.save_toolbar).performClick();
        return name;
    }

    private static void open(HomeScreen home, Class<?> type, String name) {
        ListView sidebar = home.findViewById(R.id.sidebar_element_list);
        int position = Host.sidebarRow(home, type, name);
        sidebar.performItemClick(Host.sidebarView(home, position), position, position);
        // The container counts as open once its name is visible on the home screen.
        Host.waitUntil("list of " + name, () -> Host.visibleTexts(home).contains(name));
    }

    /**
     * Opens the container's list, taps its share action and returns the dialog's list, loaded.
     */
    private static ListView openSharing(HomeScreen home, Class<?> type, String name) {
        open(home, type, name);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        MenuItem share = toolbar.getMenu().findItem(R.id.action_share);
        // This fails early if the share action is hidden, as it must be for a non-owner.
        assertTrue(share.isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        SharingDialog[] dialog = new SharingDialog[1];
        Host.waitUntil("sharing dialog", () -> {
            // Only a SharingDialog whose view has been created counts; if there are several, the
            // last one found wins.
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SharingDialog && fragment.getView() != null) {
                    dialog[0] = (SharingDialog) fragment;
                }
            }
            return dialog[0] != null;
        });
        ListView people = dialog[0].getView().findViewById(R.id.assignee_list);
        // The list counts as loaded once the domain heading appears.
        Host.waitUntil("people", () -> Host.texts(people).contains("People in the domain"));
        return people;
    }

    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Host.texts(list));
    }

    private static void tap(ListView list, String text) {
        View row = row(list, text);
        // Child indexes count from the first visible row, so the adapter position is found by
        // adding that offset.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        // The row must be enabled in the adapter, or the click would not count as a real tap.
        assertTrue(list.getAdapter().isEnabled(position));
        list.performItemClick(row, position, position);
        Host.waitUntil("redraw", () -> true);
    }

    /**
     * Closes the dialog with its toolbar's close button.
     */
    private static void close(ListView people) {
        Toolbar toolbar = people.getRootView().findViewById(R.id.toolbar);
        // Every ImageButton among the toolbar's children is clicked, the dialog's close button
        // among them; the wait ends once the list leaves the window.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Host.waitUntil("closed", () -> !people.isAttachedToWindow());
    }

}
