/*
 * Robolectric tests of contacts, managed through the AddContactDialog that opens from the
 * add-contact row on the sidebar's People tab. A test opens the dialog, taps rows to add or remove
 * contacts, closes it with the Done toolbar and polls the sidebar's texts until the change shows.
 * The second test works as another user through the ServiceManager services: it shares a project
 * with the reader, creates a task in it and starts work on it. Then it switches back to the reader
 * and expects that work under the new contact's sidebar row.
 */
package com.teamdev.projects;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.personpicker.AddContactDialog;
import com.teamdev.projects.widgets.sidebar.elements.SidebarAddContactElement;
import com.teamdev.projects.widgets.sidebar.elements.UserContactSidebarElement;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.ProjectEntityMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Contacts: the sidebar's People tab, its add-contact row and AddContactDialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @After
    public void closeApp() {
        Host.closeAll();
    }

    @Test
    public void addsAndRemovesPersonAndGroupContacts() {
        HomeScreen home = Host.signInToHome("carol@acme.example");
        ListView people = openContacts(home, "Developers");
        List<String> all = Arrays.asList("Alice Adams", "alice@acme.example", "Bob Brown", "bob@acme.example",
                "Gina Green", "gina@globex.example", "Developers", "2 members");
        // The expected texts, in this order, must equal what Host.only returns for the dialog
        // list's texts.
        assertEquals(all, Host.only(all, Host.texts(people)));
        tap(people, "Bob Brown");
        // A person and a group are both added in one pass of the dialog before Done is tapped.
        tap(people, "Developers");
        done(people);
        Host.waitUntil("contacts", () -> sidebarTexts(home).containsAll(Arrays.asList("Bob Brown", "Developers")));

        // Tapping a row that is already a contact removes it once the dialog is closed, while the
        // group stays.
        tap(openContacts(home, "Developers"), "Bob Brown");
        done(people);
        Host.waitUntil("Bob removed", () -> !sidebarTexts(home).contains("Bob Brown"));
        assertTrue(sidebarTexts(home).contains("Developers"));
    }

    @Test
    public void peopleTabShowsContactsWorkFetchedOnClosingTheDialog() throws Exception {
        // A domain of its own for each run keeps these two accounts apart from the accounts of
        // other tests.
        String domain = Long.toString(System.nanoTime(), 36) + ".example";
        String reader = "ann.lee@" + domain;
        String worker = "ben.cole@" + domain;
        HomeScreen home = Host.signInToHome(reader);

        // From here the services act for the worker, until the reader signs in again.
        HomeScreen workerHome = Host.signInAs(home, worker);
        ServiceManager services = ServiceManager.getInstance();
        services.getProjectService().createProject("PL", "Plans", "", null, new ArrayList<String>(), null);
        // Takes the first project found, relying on the new worker account having only the one
        // just created.
        ProjectEntityMessage project = services.getProjectService().findAll().get(0);
        // Sharing the project with the reader is what lets the reader see the worker's task in it.
        services.getProjectService().share(project, services.getUserService().findOne(reader));
        services.getTaskService().createTask("Draft plan", "", project.id, ContainerType.PROJECT, FocusEnum.TODAY,
                worker, 0, null, new ArrayList<String>());
        // Starting work on the task is what the reader is expected to see under the contact's
        // sidebar row.
        services.getTaskService().startWork(services.getTaskService().findAll(worker, project.id, FocusEnum.TODAY).get(0));

        HomeScreen readerHome = Host.signInAs(workerHome, reader);
        ListView people = openContacts(readerHome, "Ben Cole");
        tap(people, "Ben Cole");
        // A user takes longer than the app's 200 ms to send the new contact before tapping Done.
        Host.waitUntil("contact sent", () -> Host.pendingCommands() == 0);
        done(people);
        // Waits until the text of Ben's own sidebar row includes the task name, which shows that
        // his work was fetched after the dialog closed.
        Host.waitUntil("Ben's work", () -> Host.texts(Host.sidebarView(readerHome,
                Host.sidebarRow(readerHome, UserContactSidebarElement.class, "Ben Cole"))).contains("Draft plan"));
    }

    /**
     * Opens the sidebar's People tab, taps its add-contact row and returns the loaded list of
     * AddContactDialog.
     */
    private static ListView openContacts(HomeScreen home, String person) {
        ListView sidebar = home.findViewById(R.id.sidebar_element_list);
        // The tab host lives in the sidebar's first row, so that row must exist before the tabs
        // are used.
        Host.waitUntil("sidebar header", () -> sidebar.getChildCount() > 0);
        TabHost tabs = sidebar.getChildAt(0).findViewById(R.id.tabhost);
        // Tab index 1 is clicked; the add-contact row is then looked up in the sidebar's adapter.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        View add = Host.sidebarView(home, Host.sidebarRow(home, SidebarAddContactElement.class, null));
        // An enlarged add row has its own add button; otherwise the row layout itself takes the
        // click.
        boolean enlarged = add.findViewById(R.id.add_enlarge_layout).getVisibility() == View.VISIBLE;
        add.findViewById(enlarged ? R.id.add_button : R.id.sidebar_item_layout).performClick();
        AddContactDialog[] dialog = new AddContactDialog[1];
        Host.waitUntil("contacts dialog", () -> {
            // Scans the fragments for an AddContactDialog whose view exists, so the dialog is used
            // only once it has been created.
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof AddContactDialog && fragment.getView() != null) {
                    dialog[0] = (AddContactDialog) fragment;
                }
            }
            return dialog[0] != null;
        });
        ListView people = dialog[0].getView().findViewById(R.id.assignee_list);
        // The given person's name appearing shows that the list has finished loading.
        Host.waitUntil("people", () -> Host.texts(people).contains(person));
        return people;
    }

    private static void tap(ListView list, String text) {
        // Only the rows attached as children are searched; the adapter position is the first
        // visible position plus the child index.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                // The condition holds at once; the call is made only for what Host.waitUntil does
                // before it checks.
                Host.waitUntil("redraw", () -> true);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + Host.texts(list));
    }

    private static void done(ListView people) {
        // The Done toolbar is found from the list's root view, which is the dialog's window.
        people.getRootView().findViewById(R.id.done_toolbar).performClick();
        // The dialog counts as closed once its list is detached from the window.
        Host.waitUntil("closed", () -> !people.isAttachedToWindow());
    }

    private static List<String> sidebarTexts(HomeScreen home) {
        return Host.texts(home.findViewById(R.id.sidebar_element_list));
    }

}
