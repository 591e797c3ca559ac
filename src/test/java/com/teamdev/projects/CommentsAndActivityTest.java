/*
 * Robolectric tests that drive a task's details screen through its views against the app's
 * services. Each test signs in through Host, creates an area and a task with the ServiceManager
 * services, opens the task's card from the list and switches to the comments or activity tab. The
 * helpers find views by walking the view tree for shown text and match comment rows by their exact
 * body text. Most waits poll Host.waitUntil until a SwipeRefreshLayout stops refreshing or
 * Host.pendingCommands() reaches zero. Host.closeAll runs after every test.
 */
package com.teamdev.projects;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsActivityFragment;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsCommentsFragment;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsMainFragment;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.TaskMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comments and recent activity of a task opened from a task list: fetching, adding, deleting and
 * mentioning comments, the paged activity and pull to refresh on both tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsAndActivityTest {

    /**
     * Fixed accounts for the two-user tests; ALICE also appears in the expected mention text.
     */
    private static final String ALICE = "alice@acme.example";
    private static final String BOB = "bob@acme.example";

    /**
     * System.nanoTime in base 36 gives a short suffix. JUnit makes a new instance for each test
     * method, so each test puts its own value into emails, task names and comment texts, and text
     * lookups match only that test's items.
     */
    private final String unique = Long.toString(System.nanoTime(), 36);

    @After
    public void closeApp() {
        Host.closeAll();
    }

    @Test
    public void commentsTabShowsEmptyStateForTaskWithoutComments() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Quiet " + unique);
        View tab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        // Without this wait, the empty state could be checked before the first fetch has finished.
        Host.waitUntil("comments fetched", () -> !refreshing(tab, R.id.comments_refresh_layout));

        List<String> texts = Host.visibleTexts(home);
        // The whole list of visible texts is the failure message, so a missing text shows what was
        // on screen instead.
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.no_comments_posted)));
        assertTrue(texts.contains(home.getString(R.string.write_the_first_one)));
    }

    @Test
    public void commentsTabShowsOthersCommentsIncomingAndOwnOutgoing() throws Exception {
        // Bob's comments tab already shows Alice's comment, which is an incoming row; Bob's own
        // answer gives an outgoing row.
        View tab = bobOpensAliceComment("Question " + unique);
        send(tab, "Answer " + unique);

        View question = itemWithText(tab, "Question " + unique);
        View answer = itemWithText(tab, "Answer " + unique);
        // Each direction is told apart by a view that only that row type holds: the new-comment
        // overlay on incoming rows and the delete control on outgoing ones.
        assertNotNull("incoming row has the new-comment overlay", question.findViewById(R.id.comment_block_new));
        assertNotNull("outgoing row has the delete control", answer.findViewById(R.id.delete_comment_view));
        // The author label holds the display name followed by a bullet separator, not the email
        // address.
        assertEquals("Alice Adams • ", ((TextView) question.findViewById(R.id.author_text)).getText().toString());
    }

    @Test
    public void addedCommentShowsAtOnceIsKeptByBackendAndCounted() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Talk " + unique);
        View tab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        Host.waitUntil("comments fetched", () -> !refreshing(tab, R.id.comments_refresh_layout));

        // The row is checked before any wait, so it must be added locally, and the input must be
        // cleared by the send.
        send(tab, "Hello " + unique);
        assertNotNull("shown at once", itemWithText(tab, "Hello " + unique));
        assertEquals("", ((EditText) tab.findViewById(R.id.comment_edit_text)).getText().toString());

        // Waiting until no command is pending before the pull makes sure the refetch sees the
        // comment only if the server kept it.
        Host.waitUntil("commands sent", () -> Host.pendingCommands() == 0);
        Host.pull((ViewGroup) tab.findViewById(R.id.comments_refresh_layout));
        Host.waitUntil("fetched again", () -> !refreshing(tab, R.id.comments_refresh_layout));
        assertNotNull("kept by the backend", itemWithText(tab, "Hello " + unique));

        // Going back to the task list checks that the card's comment counter was updated too.
        home.onBackPressed();
        Host.waitUntil("the list back", () -> withText(home.getWindow().getDecorView(), "Talk " + unique) != null);
        View card = withText(home.getWindow().getDecorView(), "Talk " + unique);
        // Climbs from the matched title TextView to the card's root layout, where the counter
        // lives.
        while (card.getId() != R.id.task_item_layout) {
            card = (View) card.getParent();
        }
        // Exactly one comment was added, so the counter must read "1" and be visible.
        assertEquals("1", ((TextView) card.findViewById(R.id.comments_text)).getText().toString());
        assertTrue(card.findViewById(R.id.comments_text).isShown());
    }

    @Test
    public void ownCommentIsDeletedThroughItsDeleteIcon() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Regret " + unique);
        View tab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        Host.waitUntil("comments fetched", () -> !refreshing(tab, R.id.comments_refresh_layout));
        send(tab, "Oops " + unique);
        // The add must reach the server before the delete, or the later refetch could not prove
        // that the server removed it.
        Host.waitUntil("commands sent", () -> Host.pendingCommands() == 0);

        View item = itemWithText(tab, "Oops " + unique);
        // Tapping an own comment is expected to reveal its delete control; the looper is idled so
        // the posted UI work runs.
        item.findViewById(R.id.comment_block).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is looked up again because the list may have rebuilt its row views after the
        // tap.
        item = itemWithText(tab, "Oops " + unique);
        assertTrue(item.findViewById(R.id.delete_comment_view).isShown());
        item.findViewById(R.id.delete_comment_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row must be gone locally at once, before the delete command is sent.
        assertNull(itemWithText(tab, "Oops " + unique));

        Host.waitUntil("commands sent", () -> Host.pendingCommands() == 0);
        Host.pull((ViewGroup) tab.findViewById(R.id.comments_refresh_layout));
        Host.waitUntil("fetched again", () -> !refreshing(tab, R.id.comments_refresh_layout));
        assertNull("removed on the backend", itemWithText(tab, "Oops " + unique));
        assertTrue(Host.visibleTexts(home).contains(home.getString(R.string.no_comments_posted)));
    }

    @Test
    public void tappingOthersCommentMentionsItsAuthor() throws Exception {
        View tab = bobOpensAliceComment("Ping " + unique);
        EditText input = (EditText) tab.findViewById(R.id.comment_edit_text);
        // The cursor is put at position 0, so the expected "+alice… Thanks" shows that the mention
        // is inserted at the cursor with a trailing space.
        input.setText("Thanks");
        input.setSelection(0);

        itemWithText(tab, "Ping " + unique).findViewById(R.id.comment_block).performClick();
        // Advances the main looper's clock by two seconds, so work posted with a delay of up to
        // that long runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("+" + ALICE + " Thanks", input.getText().toString());
    }

    @Test
    public void activityTabShowsEventsByDayAndPagesToTheEnd() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Busy " + unique);
        View comments = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        // Twenty-one comments give the task enough activity to need more than one page.
        for (int i = 1; i <= 21; i++) {
            send(comments, "Note " + i);
        }
        Host.waitUntil("commands sent", () -> Host.pendingCommands() == 0);

        View tab = tab(home, "ACTIVITY", TaskDetailsActivityFragment.class);
        Host.pull((ViewGroup) tab.findViewById(R.id.swipeRefresh));
        ListView list = (ListView) tab.findViewById(R.id.activity_list);
        // The first page must hold 21 rows once the refresh has ended.
        Host.waitUntil("first page", () -> !refreshing(tab, R.id.swipeRefresh) && list.getCount() == 21);
        // The first row's day label reads "Today", because every event was made during the test.
        assertEquals("Today", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.recent_activity_day)).getText().toString());

        // Scrolling to the end loads the next page, which brings the count from 21 to 23.
        scrollToEnd(list);
        Host.waitUntil("next page", () -> list.getCount() == 23);
        // A second scroll to the end followed by an idle must not change the count, which shows
        // that paging stops after the last page.
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no page after the last", 23, list.getCount());
        List<String> texts = Host.visibleTexts(home);
        // The task-creation event is the oldest one, so finding it shows that the end of the
        // history was reached.
        assertTrue(texts.toString(), texts.contains("Created the task"));
    }

    // ---------------------------------------------------------------- steps

    /**
     * Signs in with a fresh account of its own domain, creates an area and, from the Today list's
     * FAB, a task in it, and opens the task from the list.
     */
    private HomeScreen openNewTask(String email, String name) {
        HomeScreen home = Host.signInToHome(email);
        createTaskFromList(home, name);
        openTask(home, name);
        return home;
    }

    /**
     * Creates an area and, through the app's task service, a task for the user in today's list,
     * which the list fetches again once the task is synced.
     */
    private void createTaskFromList(HomeScreen home, String name) {
        // The list must finish its first load before the services are used, so that its fetch does
        // not overlap the new area and task.
        Host.waitUntil("the list loaded", () -> !refreshing(home.getWindow().getDecorView(), R.id.homescreen_layout));
        ServiceManager.getInstance().getAreaService().createArea("Area " + unique, null);
        String areaId = null;
        // Looks up the new area's id by name; if several match, the last one wins, and areaId
        // stays null if none matches.
        for (AreaEntityMessage area : ServiceManager.getInstance().getAreaService().findAll()) {
            if (area.name.equals("Area " + unique)) {
                areaId = area.areaId;
            }
        }
        String me = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        // Creates the task in the area, with TODAY as its focus and the signed-in user as its
        // assignee, so it shows in that user's Today list.
        ServiceManager.getInstance().getTaskService().createTask(name, null, areaId, ContainerType.AREA,
                FocusEnum.TODAY, me, 0, null, Collections.<String>emptyList());
        Host.waitForRequests();
    }

    private static void openTask(HomeScreen home, String name) {
        // A one-element array carries the found view out of the lambda, which cannot assign a
        // local variable.
        View[] row = new View[1];
        Host.waitUntil("task " + name + " in the list", () -> (row[0] = withText(home.getWindow().getDecorView(), name)) != null);
        View card = row[0];
        // Walks up from the title's TextView to the card's root, which is the view that handles
        // the click.
        while (card.getId() != R.id.task_item_layout) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The details screen counts as open once its COMMENTS tab title is shown.
        Host.waitUntil("task details", () -> withText(home.getWindow().getDecorView(), "COMMENTS") != null);
    }

    /**
     * Alice creates a task, comments on it and assigns it to Bob; Bob signs in, opens it from his
     * Today list and shows its comments.
     */
    private View bobOpensAliceComment(String comment) throws Exception {
        HomeScreen home = Host.signInToHome(ALICE);
        createTaskFromList(home, "Shared " + unique);
        openTask(home, "Shared " + unique);
        View aliceTab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        send(aliceTab, comment);
        // Reads the open task's id from the details fragment, then loads the task so it can be
        // assigned to Bob through the task service.
        TaskMessage task = ServiceManager.getInstance().getTaskService().findById(taskId(home));
        ServiceManager.getInstance().getTaskService().assignTask(task, BOB);
        // Switches from Alice's screen to Bob's account; Bob sees the task in his list because it
        // is now assigned to him.
        HomeScreen bobHome = Host.signInAs(home, BOB);
        openTask(bobHome, "Shared " + unique);
        View tab = tab(bobHome, "COMMENTS", TaskDetailsCommentsFragment.class);
        // Alice's comment must come back in Bob's fetch, which needs her send to have been synced.
        Host.waitUntil("Alice's comment", () -> itemWithText(tab, comment) != null);
        return tab;
    }

    /**
     * Taps the tab's title in the task details and returns the page's view once the pager has
     * settled on it.
     */
    private static View tab(HomeScreen home, String title, Class<? extends Fragment> page) {
        withText(home.getWindow().getDecorView(), title).performClick();
        Host.watch(home);
        // The tab pages are children of the details fragment's child FragmentManager; the first
        // page of the requested class is returned.
        Fragment details = home.getSupportFragmentManager().findFragmentByTag(TaskDetailsMainFragment.FRAGMENT_NAME);
        for (Fragment fragment : details.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static String taskId(HomeScreen home) {
        Fragment details = home.getSupportFragmentManager().findFragmentByTag(TaskDetailsMainFragment.FRAGMENT_NAME);
        return ((TaskDetailsMainFragment) details).getTask().id;
    }

    /**
     * Only fills the input and taps send without waiting; callers decide what to wait for
     * afterwards.
     */
    private static void send(View tab, String text) {
        ((EditText) tab.findViewById(R.id.comment_edit_text)).setText(text);
        tab.findViewById(R.id.send_comment).performClick();
    }

    /**
     * The given layout id is cast to SwipeRefreshLayout, so it must name one inside the given
     * view.
     */
    private static boolean refreshing(View tab, int layout) {
        return ((SwipeRefreshLayout) tab.findViewById(layout)).isRefreshing();
    }

    /**
     * The comment row (its root in the list) that shows the text.
     */
    private static View itemWithText(View tab, String text) {
        ViewGroup list = (ViewGroup) tab.findViewById(R.id.comments_list_view);
        // Idling first lets posted adapter updates reach the list before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at the list's current size makes it bind rows for the current
        // adapter data without waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Only the rows attached as children are searched, so a comment scrolled out of view
        // counts as missing and the method returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View body = list.getChildAt(i).findViewById(R.id.body_text);
            if (body != null && text.equals(((TextView) body).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        // Depth-first search that returns the first shown TextView whose text is exactly equal;
        // views that are not shown, or whose ancestors are not shown, are skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void scrollToEnd(ListView list) {
        // Each drag starts at 90% of the list's height and moves up by 80% of it. Up to ten more
        // drags follow until the last item is visible, so there are at most eleven drags.
        Host.drag(list, list.getHeight() * 0.9f, -list.getHeight() * 0.8f);
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            Host.drag(list, list.getHeight() * 0.9f, -list.getHeight() * 0.8f);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

}
