package com.teamdev.projects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.command.CommandSenderService;
import com.teamdev.projects.db.repositories.CommandRepository;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsActivityFragment;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsCommentsFragment;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsMainFragment;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.TaskMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

    private static final String ALICE = "alice@acme.example";
    private static final String BOB = "bob@acme.example";

    private final String unique = Long.toString(System.nanoTime(), 36);

    @Test
    public void commentsTabShowsEmptyStateForTaskWithoutComments() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Quiet " + unique);
        View tab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        Host.waitUntil("comments fetched", () -> !refreshing(tab, R.id.comments_refresh_layout));

        List<String> texts = Host.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains(home.getString(R.string.no_comments_posted)));
        assertTrue(texts.contains(home.getString(R.string.write_the_first_one)));
    }

    @Test
    public void commentsTabShowsOthersCommentsIncomingAndOwnOutgoing() {
        View tab = bobOpensAliceComment("Question " + unique);
        send(tab, "Answer " + unique);

        View question = itemWithText(tab, "Question " + unique);
        View answer = itemWithText(tab, "Answer " + unique);
        assertNotNull("incoming row has the new-comment overlay", question.findViewById(R.id.comment_block_new));
        assertNotNull("outgoing row has the delete control", answer.findViewById(R.id.delete_comment_view));
        assertEquals("Alice Adams • ", ((TextView) question.findViewById(R.id.author_text)).getText().toString());
    }

    @Test
    public void addedCommentShowsAtOnceIsKeptByBackendAndCounted() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Talk " + unique);
        View tab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        Host.waitUntil("comments fetched", () -> !refreshing(tab, R.id.comments_refresh_layout));

        send(tab, "Hello " + unique);
        assertNotNull("shown at once", itemWithText(tab, "Hello " + unique));
        assertEquals("", ((EditText) tab.findViewById(R.id.comment_edit_text)).getText().toString());

        waitForCommandsSent();
        pull((ViewGroup) tab.findViewById(R.id.comments_refresh_layout));
        Host.waitUntil("fetched again", () -> !refreshing(tab, R.id.comments_refresh_layout));
        assertNotNull("kept by the backend", itemWithText(tab, "Hello " + unique));

        home.onBackPressed();
        Host.waitUntil("the list back", () -> withText(home.getWindow().getDecorView(), "Talk " + unique) != null);
        View card = withText(home.getWindow().getDecorView(), "Talk " + unique);
        while (card.getId() != R.id.task_item_layout) {
            card = (View) card.getParent();
        }
        assertEquals("1", ((TextView) card.findViewById(R.id.comments_text)).getText().toString());
        assertTrue(card.findViewById(R.id.comments_text).isShown());
    }

    @Test
    public void ownCommentIsDeletedThroughItsDeleteIcon() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Regret " + unique);
        View tab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        Host.waitUntil("comments fetched", () -> !refreshing(tab, R.id.comments_refresh_layout));
        send(tab, "Oops " + unique);
        waitForCommandsSent();

        View item = itemWithText(tab, "Oops " + unique);
        item.findViewById(R.id.comment_block).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        item = itemWithText(tab, "Oops " + unique);
        assertTrue(item.findViewById(R.id.delete_comment_view).isShown());
        item.findViewById(R.id.delete_comment_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(itemWithText(tab, "Oops " + unique));

        waitForCommandsSent();
        pull((ViewGroup) tab.findViewById(R.id.comments_refresh_layout));
        Host.waitUntil("fetched again", () -> !refreshing(tab, R.id.comments_refresh_layout));
        assertNull("removed on the backend", itemWithText(tab, "Oops " + unique));
        assertTrue(Host.visibleTexts(home).contains(home.getString(R.string.no_comments_posted)));
    }

    @Test
    public void tappingOthersCommentMentionsItsAuthor() {
        View tab = bobOpensAliceComment("Ping " + unique);
        EditText input = (EditText) tab.findViewById(R.id.comment_edit_text);
        input.setText("Thanks");
        input.setSelection(0);

        itemWithText(tab, "Ping " + unique).findViewById(R.id.comment_block).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("+" + ALICE + " Thanks", input.getText().toString());
    }

    @Test
    public void activityTabShowsEventsByDayAndPagesToTheEnd() {
        HomeScreen home = openNewTask("user@" + unique + ".example", "Busy " + unique);
        View comments = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        for (int i = 1; i <= 21; i++) {
            send(comments, "Note " + i);
        }
        waitForCommandsSent();

        View tab = tab(home, "ACTIVITY", TaskDetailsActivityFragment.class);
        pull((ViewGroup) tab.findViewById(R.id.swipeRefresh));
        ListView list = (ListView) tab.findViewById(R.id.activity_list);
        Host.waitUntil("first page", () -> !refreshing(tab, R.id.swipeRefresh) && list.getCount() == 21);
        assertEquals("Today", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.recent_activity_day)).getText().toString());

        scrollToEnd(list);
        Host.waitUntil("next page", () -> list.getCount() == 23);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no page after the last", 23, list.getCount());
        List<String> texts = Host.visibleTexts(home);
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
     * Creates an area and, through the app's task service (the FAB's path leaves the list without
     * the new task until a fetch), a task for the user in today's list; then pulls the list.
     */
    private void createTaskFromList(HomeScreen home, String name) {
        Host.waitUntil("the list loaded", () -> !refreshing(home.getWindow().getDecorView(), R.id.homescreen_layout));
        ServiceManager.getInstance().getAreaService().createArea("Area " + unique, null);
        String areaId = null;
        for (AreaEntityMessage area : ServiceManager.getInstance().getAreaService().findAll()) {
            if (area.name.equals("Area " + unique)) {
                areaId = area.areaId;
            }
        }
        String me = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        ServiceManager.getInstance().getTaskService().createTask(name, null, areaId, ContainerType.AREA,
                FocusEnum.TODAY, me, 0, null, Collections.<String>emptyList());
        waitForCommandsSent();
        Host.waitUntil("the list enabled", () -> withText(home.getWindow().getDecorView(), name) != null
                || home.findViewById(R.id.homescreen_layout).isEnabled());
        if (withText(home.getWindow().getDecorView(), name) == null) {
            pull((ViewGroup) home.findViewById(R.id.homescreen_layout));
        }
    }

    private static void openTask(HomeScreen home, String name) {
        View[] row = new View[1];
        Host.waitUntil("task " + name + " in the list", () -> (row[0] = withText(home.getWindow().getDecorView(), name)) != null);
        View card = row[0];
        while (card.getId() != R.id.task_item_layout) {
            card = (View) card.getParent();
        }
        card.performClick();
        Host.waitUntil("task details", () -> withText(home.getWindow().getDecorView(), "COMMENTS") != null);
    }

    /**
     * Alice creates a task, comments on it and assigns it to Bob; Bob signs in, opens it from his
     * Today list and shows its comments.
     */
    private View bobOpensAliceComment(String comment) {
        HomeScreen home = Host.signInToHome(ALICE);
        createTaskFromList(home, "Shared " + unique);
        openTask(home, "Shared " + unique);
        View aliceTab = tab(home, "COMMENTS", TaskDetailsCommentsFragment.class);
        send(aliceTab, comment);
        TaskMessage task = ServiceManager.getInstance().getTaskService().findById(taskId(home));
        ServiceManager.getInstance().getTaskService().assignTask(task, BOB);
        waitForCommandsSent();
        ServiceManager.getInstance().getAuthenticationService().logout();

        HomeScreen bobHome = Host.signInToHome(BOB);
        openTask(bobHome, "Shared " + unique);
        View tab = tab(bobHome, "COMMENTS", TaskDetailsCommentsFragment.class);
        Host.waitUntil("Alice's comment", () -> itemWithText(tab, comment) != null);
        return tab;
    }

    /**
     * Taps the tab's title in the task details and returns the page's view once the pager has
     * settled on it.
     */
    private static View tab(HomeScreen home, String title, Class<? extends Fragment> page) {
        withText(home.getWindow().getDecorView(), title).performClick();
        frames(home.getWindow().getDecorView());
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

    private static void send(View tab, String text) {
        ((EditText) tab.findViewById(R.id.comment_edit_text)).setText(text);
        tab.findViewById(R.id.send_comment).performClick();
    }

    private static boolean refreshing(View tab, int layout) {
        return ((SwipeRefreshLayout) tab.findViewById(layout)).isRefreshing();
    }

    /**
     * The comment row (its root in the list) that shows the text.
     */
    private static View itemWithText(View tab, String text) {
        ViewGroup list = (ViewGroup) tab.findViewById(R.id.comments_list_view);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            View body = list.getChildAt(i).findViewById(R.id.body_text);
            if (body != null && text.equals(((TextView) body).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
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

    /**
     * Drags a finger over the view by dy pixels, slowly enough not to fling.
     */
    private static void drag(View view, float startY, float dy) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, startY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, startY + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, startY + dy, 0));
    }

    /**
     * Pulls the list down. Robolectric runs the spinner's view animation but, unlike the
     * framework's drawing, does not tell the view that it ended; the host does that here.
     */
    private static void pull(ViewGroup refreshLayout) {
        drag(refreshLayout, refreshLayout.getHeight() / 4f, refreshLayout.getHeight() / 2f);
        View spinner = null;
        for (int i = 0; i < refreshLayout.getChildCount(); i++) {
            if (refreshLayout.getChildAt(i).getAnimation() != null) {
                spinner = refreshLayout.getChildAt(i);
            }
        }
        assertNotNull("the pull started the spinner", spinner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
            onAnimationEnd.setAccessible(true);
            onAnimationEnd.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        assertTrue("the pull started a refresh", ((SwipeRefreshLayout) refreshLayout).isRefreshing());
    }

    /**
     * Draws the window for a second and a half, as the system draws frames: the pager scrolls to
     * a tapped tab only while the window is drawn.
     */
    private static void frames(View window) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void scrollToEnd(ListView list) {
        drag(list, list.getHeight() * 0.9f, -list.getHeight() * 0.8f);
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, list.getHeight() * 0.9f, -list.getHeight() * 0.8f);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app's command queue has sent everything to the backend stand-in.
     */
    private static void waitForCommandsSent() {
        Host.waitUntil("commands sent", () -> {
            try {
                Field field = CommandSenderService.class.getDeclaredField("commandRepository");
                field.setAccessible(true);
                CommandSenderService sender = ServiceManager.getInstance().getCommandSenderService();
                return ((CommandRepository) field.get(sender)).getPendingCount() == 0;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }
}
