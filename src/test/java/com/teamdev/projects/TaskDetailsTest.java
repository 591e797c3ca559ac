/*
 * Drives the task overview on the home screen as a user would. Each test signs in with a fresh
 * email, creates a project and task through the app's services, waits for the task's card in the
 * Today list and taps it. Edits go through the overview's views, dialogs and toolbar. fetchAgain()
 * then waits until Host reports no pending commands and pulls to refresh, so the asserted texts
 * come from a fetch. The fields home, email and taskId are set by signIn() and openTask() and read
 * by later steps, so those must run first in each test. Lookups walk the home window's view tree
 * and count only shown views.
 */
package com.teamdev.projects;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.EditNotesDialog;
import com.teamdev.projects.screens.home.dialogs.EditTaskNameDialog;
import com.teamdev.projects.screens.home.dialogs.EstimateDialog;
import com.teamdev.projects.screens.home.dialogs.FabActionsDialog;
import com.teamdev.projects.screens.home.dialogs.move.MoveToContainerDialog;
import com.teamdev.projects.screens.home.dialogs.personpicker.AssigneePickerDialog;
import com.teamdev.projects.screens.home.dialogs.taskactions.TaskActionDialog;
import com.teamdev.projects.screens.home.fragments.task.create.EditConfirmationDialog;
import com.teamdev.projects.screens.home.fragments.task.create.EditTaskFragment;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.OffsetDateMessage;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Task details, reached as a user reaches them: a task card in a list opens the overview, whose
 * edits are queued as commands, sent to the backend stand-in and shown again by a later fetch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskDetailsTest {

    /**
     * Runs after each test, so the screens opened by signIn() do not carry into the next.
     */
    @After
    public void closeApp() {
        Host.closeAll();
    }

    /**
     * Default task name. texts() is searched for it, so a test that needs two tasks gives the
     * second another name.
     */
    private static final String NAME = "Write the report";

    /**
     * Set by signIn(), or directly in assignToAPersonWhoThenWatches; every view lookup starts from
     * its window.
     */
    private HomeScreen home;
    /**
     * The signed-in user. createTask assigns new tasks to it and lists tasks by it.
     */
    private String email;
    /**
     * Id of the task last opened by openTask(). It is read when a test checks the stored task or
     * the share link.
     */
    private String taskId;

    @Test
    public void overviewShowsTheTask() throws Exception {
        // Due three days ahead. The expected text is built with the same DateTimeUtil calls as the
        // due date passed to createTask.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 3);
        signIn();
        TaskMessage task = createTask(NAME, 90, DateTimeUtil.convert(due.getTime()));
        // Waits for the creation requests before adding the link that refers to task.id.
        Host.waitForRequests();
        ServiceManager.getInstance().getTaskService().addLinkAsync("link-1", task.id, "Spec sheet",
                "https://example.com/spec", 0, null);
        openTask(task);

        List<String> texts = texts();
        // Every expected text must be among the overview's shown texts. An estimate of 90 minutes
        // is expected to read as 1h 30m.
        for (String shown : new String[]{NAME, "Project One", "Today", "Owner", "Assignee", "Me",
                "1h 30m", "No work logged", "Some notes", "Watchers", "Stop watching", "Spec sheet",
                DateTimeUtil.getDisplayableDate(DateTimeUtil.convert(due.getTime()))}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
    }

    @Test
    public void renameAndEditNotes() throws Exception {
        openNewTask(60);
        tap(R.id.task_overview_header);
        // dialogView waits until the dialog is showing and returns its window's root, where the
        // edit field and save button are.
        View nameDialog = dialogView(EditTaskNameDialog.class);
        ((TextView) nameDialog.findViewById(R.id.editable_field_text_view)).setText("Renamed report");
        nameDialog.findViewById(R.id.save_text_view).performClick();
        tap(R.id.note_layout);
        View notesDialog = dialogView(EditNotesDialog.class);
        ((TextView) notesDialog.findViewById(R.id.editable_field_text_view)).setText("New notes");
        // The notes dialog saves from its toolbar rather than from a save text view.
        notesDialog.findViewById(R.id.save_toolbar).performClick();

        // Both edits are checked only after the commands are sent and the overview is fetched
        // again.
        fetchAgain();
        assertTrue(texts().contains("Renamed report"));
        assertTrue(texts().contains("New notes"));
    }

    @Test
    public void estimateATaskWithoutOne() throws Exception {
        // With estimate 0 the overview offers to estimate with points. The test sets 2 hours and
        // 30 minutes, which reads as 2h 30m after the fetch.
        openNewTask(0);
        assertTrue(texts().contains(home.getString(R.string.estimate_with_points)));
        tap(R.id.estimate_layout);
        View dialog = dialogView(EstimateDialog.class);
        ((NumberPicker) dialog.findViewById(R.id.hour_picker)).setValue(2);
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(30);
        dialog.findViewById(R.id.save_text_view).performClick();

        fetchAgain();
        assertTrue(texts().contains("2h 30m"));
    }

    @Test
    public void watchAndUnwatch() throws Exception {
        openNewTask(60);
        // overviewShowsTheTask expects Stop watching on a new task, so this first tap stops
        // watching: the button then offers to watch, and the watcher list is empty. The second tap
        // watches again.
        tap(R.id.watch_button_layout);
        fetchAgain();
        assertTrue(texts().contains(home.getString(R.string.watch_task)));
        assertTrue(texts().contains(home.getString(R.string.no_watchers)));

        tap(R.id.watch_button_layout);
        fetchAgain();
        assertTrue(texts().contains(home.getString(R.string.stop_watching)));
    }

    @Test
    public void changeFocusThenStartWorkMovesToTodayAndStopsOtherWork() throws Exception {
        signIn();
        // Work on another task is started first, so the test can check that starting work on the
        // opened task stops it.
        TaskMessage other = createTask("Other work", 0, null);
        ServiceManager.getInstance().getTaskService().startWork(other);
        openTask(createTask(NAME, 60, null));
        toolbarAction(R.id.action_task_dialog);
        // The focus row is found by the enum constant's name, NEXT, while the overview is expected
        // to show it as Next.
        tapText(dialogView(TaskActionDialog.class), FocusEnum.NEXT.name());
        fetchAgain();
        assertTrue(texts().contains("Next"));

        // Starting work is expected to move the focus back to Today and to swap the toolbar's
        // start action for stop.
        toolbarAction(R.id.action_start_work);
        fetchAgain();
        assertTrue(texts().contains("Today"));
        assertTrue(menuItem(R.id.action_stop_work).isVisible());
        // Read from the task service after the fetch, so the checked state is the stored one.
        assertFalse(ServiceManager.getInstance().getTaskService().findById(other.id).workStarted);

        toolbarAction(R.id.action_stop_work);
        fetchAgain();
        assertTrue(menuItem(R.id.action_start_work).isVisible());
    }

    @Test
    public void completeCancelDeleteThenReopenAndRestore() throws Exception {
        openNewTask(60);
        // Complete goes through the floating button's actions dialog, while cancel and delete go
        // through the toolbar's task actions. Each leaves a banner whose button reopens or
        // restores the task before the next step.
        tap(R.id.fab);
        dialogView(FabActionsDialog.class).findViewById(R.id.complete).performClick();
        reopenFromBanner(R.string.completed, R.string.reopen);

        taskAction(home.getString(R.string.cancel_task));
        reopenFromBanner(R.string.canceled, R.string.reopen);

        taskAction(home.getString(R.string.delete));
        reopenFromBanner(R.string.deleted, R.string.restore);
        assertTrue(texts().contains(NAME));
        // The task actions item is hidden while a banner shows and must be visible again after the
        // restore.
        assertTrue(menuItem(R.id.action_task_dialog).isVisible());
    }

    @Test
    public void shareTheTaskLink() throws Exception {
        openNewTask(60);
        taskAction(home.getString(R.string.share_link));

        // The share action starts a chooser wrapping an ACTION_SEND intent. Its text ends with
        // /task/ followed by the opened task's id.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/task/" + taskId));
    }

    @Test
    public void setTheDueDateInTheEditorThenClearIt() throws Exception {
        openNewTask(60);
        taskAction(home.getString(R.string.edit_with_dots));
        tap(R.id.due_date_text);
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 5);
        // The date picker is a platform fragment. It is found through getFragmentManager() by its
        // tag, not among the support fragments that dialogView searches.
        DatePickerDialog picker = (DatePickerDialog) home.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Selects the day directly on the picker, then confirms with the OK button inside the
        // picker's own dialog.
        picker.onDayOfMonthSelected(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        saveEditor();
        fetchAgain();
        String shown = DateTimeUtil.getDisplayableDate(DateTimeUtil.convert(due.getTime()));
        assertTrue(texts().contains(shown));

        // Clearing the date must both remove the shown date and leave dueDate null in the stored
        // task.
        tap(R.id.due_date_clickable_layout);
        tap(R.id.delete_due_date);
        saveEditor();
        fetchAgain();
        assertFalse(texts().contains(shown));
        assertNull(ServiceManager.getInstance().getTaskService().findById(taskId).dueDate);
    }

    @Test
    public void assignToAPersonWhoThenWatches() throws Exception {
        // Fixed addresses in one domain, so the person to share with can be found by findOne.
        email = "alice@acme.example";
        home = Host.signInToHome(email);
        // nanoTime keeps the project and task names unique, so project() creates a new project
        // rather than finding an existing one.
        ProjectEntityMessage project = project("Shared " + System.nanoTime());
        ServiceManager.getInstance().getProjectService().share(project,
                ServiceManager.getInstance().getUserService().findOne("bob@acme.example"));
        openTask(createTask(project, "Review " + System.nanoTime(), 60, null));
        tap(R.id.assignee_layout);
        ListView people = (ListView) dialogView(AssigneePickerDialog.class).findViewById(R.id.assignee_list);
        // The people list fills in later, so the test waits for the row before clicking it.
        Host.waitUntil("the people", () -> rowOf(people, "Bob Brown") >= 0);
        clickRow(people, "Bob Brown");

        fetchAgain();
        assertTrue(texts().contains("Bob Brown"));
        TaskMessage task = ServiceManager.getInstance().getTaskService().findById(taskId);
        assertEquals("bob@acme.example", task.assigneeId);
        // Assigning is expected to add the assignee to the watchers as well.
        assertTrue(task.watcherIds.contains("bob@acme.example"));
    }

    @Test
    public void moveToAnAreaFoundBySearch() throws Exception {
        signIn();
        String area = "Garden " + System.nanoTime();
        // Created through the service, so the area exists before the move dialog lists areas.
        ServiceManager.getInstance().getAreaService().createArea(area, "");
        openTask(createTask(NAME, 60, null));
        taskAction(home.getString(R.string.move_with_dots));
        View dialog = dialogView(MoveToContainerDialog.class);
        dialog.findViewById(R.id.action_search).performClick();
        ((TextView) dialog.findViewById(R.id.search_field)).setText("garden");
        ListView list = (ListView) dialog.findViewById(R.id.move_to_list);
        // Both the adapter count and the laid-out children must be 1, so getChildAt(0) below is
        // the matching row.
        Host.waitUntil("the search", () -> list.getCount() == 1 && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.waitUntil("the row opened", () -> true);
        // Clicking the area row opens its list of focuses. The item at NEXT's ordinal picks focus
        // Next, passed as both position and id.
        ListView focuses = (ListView) list.getChildAt(0).findViewById(R.id.expandable_list);
        focuses.performItemClick(null, FocusEnum.NEXT.ordinal(), FocusEnum.NEXT.ordinal());
        ((TextView) dialog.findViewById(R.id.search_field)).setText("");
        dialog.findViewById(R.id.action_save).performClick();

        fetchAgain();
        assertTrue(texts().contains(area));
        assertTrue(texts().contains("Next"));
    }

    @Test
    public void fullEditAndTheBackButtonsQuestion() throws Exception {
        openNewTask(60);
        taskAction(home.getString(R.string.edit_with_dots));
        // Saving with an empty name must keep the editor open. editor() waits for the fragment, so
        // the check fails if it has closed.
        edit("");
        toolbar().findViewById(R.id.save_toolbar).performClick();
        assertNotNull("an empty name keeps the editor open", editor());
        edit("Edited");
        ((TextView) editor().getView().findViewById(R.id.notes_field)).setText("Edited notes");
        saveEditor();
        fetchAgain();
        assertTrue(texts().contains("Edited notes"));

        taskAction(home.getString(R.string.edit_with_dots));
        edit("Not kept");
        // Discard drops the name Not kept, so the overview still shows Edited.
        answerBack(home.getString(R.string.discard));
        assertTrue(texts().contains("Edited"));

        taskAction(home.getString(R.string.edit_with_dots));
        edit("Kept");
        // Cancel keeps the editor open with its changes; OK then saves them, so Kept shows after
        // the fetch.
        answerBack(home.getString(android.R.string.cancel));
        assertNotNull(editor());
        answerBack(home.getString(android.R.string.ok));
        fetchAgain();
        assertTrue(texts().contains("Kept"));
    }

    // ------------------------------------------------------------------ steps

    private void signIn() {
        // nanoTime makes a new user, and with it an empty task list, for every call.
        email = "user@u" + System.nanoTime() + ".example";
        home = Host.signInToHome(email);
    }

    private TaskMessage createTask(String name, long estimate, OffsetDateMessage due) {
        // Tasks go into the user's Project One, which the first call creates.
        return createTask(project("Project One"), name, estimate, due);
    }

    /** The user's project of that name, created through the app's services the first time. */
    private static ProjectEntityMessage project(String name) {
        // Looks the project up by full name. If none matches, it creates one with code PRJ and
        // searches again. The recursion ends only once the created project appears in findAll().
        for (ProjectEntityMessage project : ServiceManager.getInstance().getProjectService().findAll()) {
            if (project.fullName.equals(name)) {
                return project;
            }
        }
        ServiceManager.getInstance().getProjectService().createProject("PRJ", name, "", null, new ArrayList<String>(), null);
        return project(name);
    }

    /** Creates the task (assigned to the user) through the app's services. */
    private TaskMessage createTask(ProjectEntityMessage project, String name, long estimate, OffsetDateMessage due) {
        ServiceManager services = ServiceManager.getInstance();
        // Created with focus TODAY and assigned to email, so the task is then found in that user's
        // Today list for the project.
        services.getTaskService().createTask(name, "Some notes", project.id, ContainerType.PROJECT, FocusEnum.TODAY,
                email, estimate, due, new ArrayList<String>());
        // The create call's result is not used, so the task is found again by name. If names
        // repeat, the first match is taken.
        for (TaskMessage task : services.getTaskService().findAll(email, project.id, FocusEnum.TODAY)) {
            if (task.name.equals(name)) {
                return task;
            }
        }
        // Fails the test when the created task is not in the list.
        throw new AssertionError("no task " + name);
    }

    private void openNewTask(long estimate) throws Exception {
        signIn();
        openTask(createTask(NAME, estimate, null));
    }

    /** Waits for the task in the Today list, fetched again once the task is synced, and taps its card. */
    private void openTask(TaskMessage task) throws Exception {
        // Recorded before waiting, so later steps know which task is open.
        taskId = task.id;
        // The card is looked for only once the pending requests have finished.
        Host.waitForRequests();
        Host.waitUntil("the task's card", () -> Host.visibleTexts(home).contains(task.name));
        tapText(home.getWindow().getDecorView(), task.name);
        // The Watchers label is taken as the sign that the overview has opened.
        Host.waitUntil("the overview", () -> texts().contains(home.getString(R.string.watchers)));
    }

    /** The open task editor, once its fields are shown. */
    private EditTaskFragment editor() {
        // The fragment can be added before its view exists, so both are checked. A null fragment
        // means the editor has closed.
        Host.waitUntil("the editor", () -> editorOrNull() != null && editorOrNull().getView() != null);
        return editorOrNull();
    }

    private EditTaskFragment editorOrNull() {
        // The editor is looked up under its class's simple name as tag.
        return (EditTaskFragment) home.getSupportFragmentManager()
                .findFragmentByTag(EditTaskFragment.class.getSimpleName());
    }

    private void edit(String name) {
        ((TextView) editor().getView().findViewById(R.id.task_name_field)).setText(name);
    }

    /** Taps the editor's save button in the toolbar and waits until the overview is back. */
    private void saveEditor() {
        editor();
        toolbar().findViewById(R.id.save_toolbar).performClick();
        // Saving has finished when the editor is gone and the overview shows texts again.
        Host.waitUntil("the overview again", () -> editorOrNull() == null && !texts().isEmpty());
    }

    /** Presses the back button in the editor and answers the question with the button's text. */
    private void answerBack(String answer) {
        // Back in the editor asks for confirmation, and the answer is chosen by the button's text.
        home.onBackPressed();
        tapText(dialogView(EditConfirmationDialog.class), answer);
        Host.waitUntil("the answer", () -> true);
    }

    /** Waits until the queued commands reached the backend, then pulls the overview to refresh. */
    private void fetchAgain() throws Exception {
        // Commands go first, so the fetch returns data that already includes the edits.
        waitForCommands();
        SwipeRefreshLayout layout = pull();
        // The refresh is done when the layout stops refreshing.
        Host.waitUntil("the fetch", () -> !layout.isRefreshing());
    }

    private void waitForCommands() {
        Host.waitUntil("the commands sent", () -> Host.pendingCommands() == 0);
    }

    /** The texts the overview shows, down to its end (the user scrolls to see them all). */
    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Only texts under the overview's refresh layout count. When the overview is not open, the
        // list is empty.
        View overview = find(home.getWindow().getDecorView(), R.id.task_refresh_layout);
        if (overview != null) {
            collectTexts(overview, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views and empty texts are skipped. isShown also checks parents, so a hidden
        // subtree adds nothing, although the walk still descends into it.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * state is the banner text's resource and action the banner button's. The button is matched by
     * its label in upper case.
     */
    private void reopenFromBanner(int state, int action) {
        Host.waitUntil("the status banner", () -> texts().contains(home.getString(state)));
        // While the banner is shown, the task actions item must be hidden.
        assertFalse(menuItem(R.id.action_task_dialog).isVisible());
        tapText(home.getWindow().getDecorView(), home.getString(action).toUpperCase());
        // The banner text disappearing marks the task as reopened.
        Host.waitUntil("the reopened task", () -> !texts().contains(home.getString(state)));
    }

    /** Opens the task actions from the toolbar and taps the row with the text. */
    private void taskAction(String text) {
        toolbarAction(R.id.action_task_dialog);
        View view = dialogView(TaskActionDialog.class);
        clickRow((ListView) view.findViewById(R.id.dialog_action_list), text);
    }

    /** Taps the list's row that shows the text. */
    private static void clickRow(ListView list, String text) {
        int row = rowOf(list, text);
        assertTrue("no row " + text, row >= 0);
        // A fresh row view is made from the adapter, so rows without a laid-out child view can
        // still be tapped. The position is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Host.waitUntil("the row tapped", () -> true);
    }

    /**
     * Builds each row's view from the adapter and searches it for the text. Returns the first
     * matching position, or -1.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            if (Host.findText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    private Toolbar toolbar() {
        return (Toolbar) home.findViewById(R.id.toolbar);
    }

    private android.view.MenuItem menuItem(int id) {
        return toolbar().getMenu().findItem(id);
    }

    /** Taps a toolbar action, as the toolbar does: the item's own click listener runs. */
    private void toolbarAction(int id) {
        assertTrue(menuItem(id).isVisible());
        toolbar().getMenu().performIdentifierAction(id, 0);
        Host.waitUntil("the action", () -> true);
    }

    /** The view of the shown dialog fragment of the type, once it is open. */
    private View dialogView(Class<? extends DialogFragment> type) {
        // One-element holder, so the lambda can pass the found fragment out.
        final DialogFragment[] found = new DialogFragment[1];
        Host.waitUntil(type.getSimpleName(), () -> {
            found[0] = findFragment(home.getSupportFragmentManager().getFragments(), type);
            // The fragment may be attached before its dialog exists or shows, so all three are
            // checked.
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        });
        Dialog dialog = found[0].getDialog();
        // The dialog's own window root, not the activity's, holds the dialog's views.
        return dialog.getWindow().getDecorView();
    }

    private static DialogFragment findFragment(List<Fragment> fragments, Class<?> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
            // Searches depth first. A fragment is checked before its children, and children are
            // searched only for fragments that are added.
            DialogFragment child = fragment.isAdded()
                    ? findFragment(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private void tap(int id) {
        View view = find(home.getWindow().getDecorView(), id);
        assertNotNull(view);
        view.performClick();
        Host.waitUntil("the tap", () -> true);
    }

    private View find(View view, int id) {
        // Only a shown view with the id matches, so a hidden view with the same id is passed over.
        // The first match in depth-first order wins.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Pulls the shown list or overview down.
     */
    private SwipeRefreshLayout pull() {
        // The first shown SwipeRefreshLayout in depth-first order is pulled; when the overview is
        // open, the test expects this to be its layout.
        SwipeRefreshLayout layout = findShown(home.getWindow().getDecorView(), SwipeRefreshLayout.class);
        Host.pull(layout);
        return layout;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findShown(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: the click goes to the nearest view holding it that takes clicks. */
    private static void tapText(View root, String text) {
        View view = Host.findText(root, text);
        assertNotNull(text, view);
        // Walks up from the found view to the nearest one with a click listener, or uses the found
        // view itself when it has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.waitUntil("the tap", () -> true);
    }

}
