/*
 * Robolectric tests that drive HomeScreen as a user would: sign a fresh account in, create a task,
 * open its details, log work through LogWorkDialog, and read the results from three places (the
 * details overview, the sidebar, and the task's work records fetched back through TaskService).
 * Each test first calls openNewTask, which sets the shared fields home and user that every later
 * helper reads. Fragments and dialogs are found by walking the fragment managers with shown(), and
 * on-screen text is read by walking view trees. Waits go through Host.waitUntil with a condition,
 * and Host.closeAll runs after each test.
 */
package com.teamdev.projects;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.TaskDetailsRequestedEvent;
import com.teamdev.projects.app.services.TaskService;
import com.teamdev.projects.app.services.callback.ServiceOperationCallbackWithFailure;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.FabActionsDialog;
import com.teamdev.projects.screens.home.dialogs.LogWorkDialog;
import com.teamdev.projects.screens.home.dialogs.workhistory.WorkHistoryDialog;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsOverviewFragment;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.LogWorkRecordMessage;
import com.teamdev.projects.wire.api.TaskMessage;
import com.wdullaer.materialdatetimepicker.date.MonthView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log work, work history with deleting a record, and today's logged time, from the launcher
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkLogTest {

    /**
     * Read once, when the class loads; tests compare it with day 1 because logging on day 1 lands
     * on today only when today is the 1st.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /**
     * Set by openNewTask, and replaced in the restart test by the relaunched screen.
     */
    private HomeScreen home;

    /**
     * A new email for each test, so no test sees another's records.
     */
    private String user;

    @After
    public void closeApp() {
        Host.closeAll();
    }

    /**
     * The calendar pick of TODAY should show the "today" label; 1 h and 30 m give 1*60+30 = 90
     * minutes on the backend.
     */
    @Test
    public void logsWorkFromToolbarOnDayPickedInCalendar() {
        openNewTask();
        LogWorkDialog dialog = openLogWork();
        String picked = logWork(dialog, "1", "30", "weeding", TODAY);

        assertEquals(home.getString(R.string.today_capitalized), picked);
        assertEquals("1h 30m", overviewLogged());
        List<LogWorkRecordMessage> kept = backendHistory(1);
        assertEquals(90, (long) kept.get(0).loggedTime);
        assertEquals("weeding", kept.get(0).notes);
        assertEquals("1h 30m", sidebarLogged());
    }

    @Test
    public void refusesZeroTimeAndUserWhoIsNotAssignee() {
        openNewTask();
        LogWorkDialog dialog = openLogWork();
        // Saving with the hours and minutes fields left empty should only raise the validation
        // toast.
        View save = view(dialog).findViewById(R.id.save_text_view);
        save.performClick();
        assertEquals(home.getString(R.string.log_work_validation_rule), ShadowToast.getTextOfLatestToast());

        // The task loses its assignee while the dialog is open, as the assignee picker does it.
        TaskService tasks = ServiceManager.getInstance().getTaskService();
        // The assignee is removed through the service rather than the UI, while the dialog stays
        // open.
        tasks.assignTask(tasks.findById(taskId()), null);
        ((EditText) view(dialog).findViewById(R.id.picker_minutes)).setText("15");
        save.performClick();
        // The snackbar is searched for in the dialog's decor view.
        Host.waitUntil("snackbar", () -> Host.findText(view(dialog), home.getString(R.string.log_work_no_assignee)) != null);

        // A refused save keeps the dialog open, shows no time in the sidebar, and leaves zero
        // records.
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(home.getString(R.string.no_work_logged_today), sidebarLogged());
        assertTrue(backendHistory(0).isEmpty());
    }

    @Test
    public void workHistoryListsRecordsByDayWithWhoAndHowLong() {
        openNewTask();
        // Day 1 of this month; firstDay keeps the label the dialog showed for it.
        String firstDay = logWork(openLogWork(), "1", "30", "weeding", 1);
        backendHistory(1);
        WorkHistoryDialog history = openHistory();
        Toolbar toolbar = view(history).findViewById(R.id.toolbar);
        // The history dialog's own toolbar opens a second log work dialog on top of it.
        toolbar.getMenu().performIdentifierAction(R.id.action_log_work, 0);
        Host.waitUntil("log work dialog", () -> shown(LogWorkDialog.class) != null);
        // With no day given, the dialog's own date is kept.
        logWork(shown(LogWorkDialog.class), "0", "45", "", null);
        backendHistory(2);
        // The history reloads half a second after the work is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.waitUntil("both records", () -> Host.findText(view(history), "45m") != null);

        List<String> texts = texts(view(history));
        // The heading for today comes before the first user name in view order.
        assertTrue(texts.toString(), texts.indexOf(home.getString(R.string.today_capitalized)) < texts.indexOf(user));
        assertTrue(texts.toString(), texts.contains(user) && texts.contains("weeding"));
        // When today is the 1st, both records fall on one day, so there is no separate heading for
        // firstDay to check.
        if (TODAY != 1) {
            // The text right after a day's heading is that day's total, here 90 minutes shown as
            // "1h 30m".
            assertEquals(texts.toString(), "1h 30m", texts.get(texts.indexOf(firstDay) + 1));
            assertTrue(texts.toString(), texts.lastIndexOf(user) > texts.indexOf(firstDay));
        }
    }

    @Test
    public void deletesSwipedRecordOfEarlierDay() {
        openNewTask();
        // 45 minutes today, then 90 minutes on day 1; the swiped row is the one whose note is
        // "weeding".
        logWork(openLogWork(), "0", "45", "", null);
        logWork(openLogWork(), "1", "30", "weeding", 1);
        backendHistory(2);
        WorkHistoryDialog history = openHistory();
        ListView list = view(history).findViewById(R.id.dialog_action_list);
        View row = Host.findText(list, "weeding");
        // Climbs from the note's TextView to the ListView's direct child, which is the row that
        // takes the swipe.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        swipeLeft(list, row);
        row.findViewById(R.id.action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil("row gone", () -> Host.findText(list, "weeding") == null);

        // Only the 45-minute record is left, so the overview, the backend and the sidebar all show
        // 45 minutes.
        assertEquals("45m", overviewLogged());
        List<LogWorkRecordMessage> kept = backendHistory(1);
        assertEquals(45, (long) kept.get(0).loggedTime);
        assertEquals("45m", sidebarLogged());
    }

    @Test
    public void todaysLoggedTimeComesFromBackendAndFollowsLogs() {
        openNewTask();
        // Reaches log work through the FAB's action dialog instead of the toolbar.
        home.findViewById(R.id.fab).performClick();
        Host.waitUntil("fab actions", () -> shown(FabActionsDialog.class) != null);
        view(shown(FabActionsDialog.class)).findViewById(R.id.log_work).performClick();
        Host.waitUntil("log work dialog", () -> shown(LogWorkDialog.class) != null);
        logWork(shown(LogWorkDialog.class), "0", "45", "", null);
        Host.waitUntil("45m in the sidebar", () -> "45m".equals(sidebarLogged()));
        // The sidebar counts today's time only, so 60 + 45 = 105 minutes ("1h 45m") shows only
        // when day 1 is today.
        logWork(openLogWork(), "1", "0", "", 1);
        backendHistory(2);
        assertEquals(TODAY == 1 ? "1h 45m" : "45m", sidebarLogged());

        // After relaunching, the new screen must show the same total, and the wait checks it on
        // the relaunched screen.
        Host.launch();
        home = Host.waitForActivity(HomeScreen.class);
        Host.waitUntil("startup fetch", () -> (TODAY == 1 ? "1h 45m" : "45m").equals(sidebarLogged()));
    }

    /**
     * Signs a fresh user in, makes an area, creates a task in it from the task list's FAB and
     * opens the task as a tap on its row does (the row itself sometimes misses the task list's
     * redraw, a fault of task creation outside these jobs).
     */
    private void openNewTask() {
        // The nanoTime part makes both the account and its email domain new for each test.
        user = "user@w" + System.nanoTime() + ".example";
        home = Host.signInToHome(user);
        Host.waitUntil("task list", () -> home.findViewById(R.id.fab) != null && home.findViewById(R.id.fab).isShown());
        ServiceManager.getInstance().getAreaService().createArea("Garden", "");
        home.findViewById(R.id.fab).performClick();
        Host.waitUntil("new task", () -> home.findViewById(R.id.task_name_field) != null);
        ((EditText) home.findViewById(R.id.task_name_field)).setText("Dig");
        ((Spinner) home.findViewById(R.id.container_spinner)).setSelection(1);
        home.findViewById(R.id.save_toolbar).performClick();
        String area = ServiceManager.getInstance().getAreaService().findAreasAvailableForUser(user).get(0).areaId;
        List<TaskMessage> tasks = new ArrayList<>();
        // addAll returns true only when findAll gave at least one task, so the wait ends once the
        // task exists, and the list keeps it for tasks.get(0).
        Host.waitUntil("task saved", () -> tasks.addAll(ServiceManager.getInstance().getTaskService()
                .findAll(user, area, FocusEnum.TODAY)));
        Host.waitForRequests();
        // Opens the details with the same event a tap on the task's row posts.
        ServiceManager.getInstance().getEventBus().post(new TaskDetailsRequestedEvent(tasks.get(0).id));
        Host.waitUntil("task details", () -> shown(TaskDetailsOverviewFragment.class) != null);
    }

    private LogWorkDialog openLogWork() {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The action is invoked only once it is visible in the toolbar menu.
        Host.waitUntil("log work action", () -> toolbar.getMenu().findItem(R.id.action_log_work).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_log_work, 0);
        Host.waitUntil("log work dialog", () -> shown(LogWorkDialog.class) != null);
        return shown(LogWorkDialog.class);
    }

    /**
     * Fills the dialog, picks the day of this month in its calendar (if given) and saves; returns
     * the date the dialog showed.
     */
    private String logWork(LogWorkDialog dialog, String hours, String minutes, String note, Integer day) {
        View v = view(dialog);
        if (day != null) {
            v.findViewById(R.id.date_text).performClick();
            // Waits for the shown MonthView of the current month.
            Host.waitUntil("calendar", () -> monthView(v) != null);
            MonthView month = monthView(v);
            tapDay(month, day);
        }
        // Read after any pick, so it is the label of the date that gets saved.
        String date = ((TextView) v.findViewById(R.id.date_text)).getText().toString();
        ((EditText) v.findViewById(R.id.picker_hours)).setText(hours);
        ((EditText) v.findViewById(R.id.picker_minutes)).setText(minutes);
        ((EditText) v.findViewById(R.id.log_note)).setText(note);
        v.findViewById(R.id.save_text_view).performClick();
        // Ends only when the dialog closes, so a refused save would never get past this wait.
        Host.waitUntil("dialog closed", () -> shown(LogWorkDialog.class) == null);
        return date;
    }

    private WorkHistoryDialog openHistory() {
        Fragment overview = shown(TaskDetailsOverviewFragment.class);
        // A tap on the overview's logged area opens the history; the wait covers both the dialog
        // and its list being shown.
        overview.getView().findViewById(R.id.logged_layout_large).performClick();
        Host.waitUntil("work history", () -> shown(WorkHistoryDialog.class) != null
                && view(shown(WorkHistoryDialog.class)).findViewById(R.id.dialog_action_list).isShown());
        return shown(WorkHistoryDialog.class);
    }

    private String taskId() {
        return shown(TaskDetailsOverviewFragment.class).getArguments().getString("task_id");
    }

    private String overviewLogged() {
        View overview = shown(TaskDetailsOverviewFragment.class).getView();
        return ((TextView) overview.findViewById(R.id.logged_text)).getText().toString();
    }

    private String sidebarLogged() {
        // The condition is always true, so the wait ends at its first check; the sidebar is read
        // only after it.
        Host.waitUntil("idle", () -> true);
        View sidebar = home.findViewById(R.id.sidebar_element_list);
        return ((TextView) sidebar.findViewById(R.id.logged_text)).getText().toString();
    }

    /**
     * The task's work records that the backend keeps, once it keeps the given number.
     */
    private List<LogWorkRecordMessage> backendHistory(int count) {
        // Each outer attempt clears the list and fetches again, so a failed or short fetch is
        // retried, and the list returned holds exactly count records.
        final List<LogWorkRecordMessage> kept = new ArrayList<>();
        final String taskId = taskId();
        Host.waitUntil(count + " records on the backend", () -> {
            // A one-element array, because the callbacks cannot assign a local variable; a failure
            // also marks it done, so the inner wait ends and the outer wait tries again.
            final boolean[] done = new boolean[1];
            kept.clear();
            ServiceManager.getInstance().getTaskService().fetchWorkHistoryAsync(taskId,
                    new ServiceOperationCallbackWithFailure<LogWorkRecordMessage>() {
                        @Override
                        public void execute(List<LogWorkRecordMessage> records) {
                            kept.addAll(records);
                            done[0] = true;
                        }

                        @Override
                        public void executeFailure(String message) {
                            done[0] = true;
                        }
                    });
            Host.waitUntil("work history fetch", () -> done[0]);
            return kept.size() == count;
        });
        return kept;
    }

    private <T extends Fragment> T shown(Class<T> type) {
        return shown(home.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first search in fragment order. A fragment matches only if it is resumed and, for a
     * dialog fragment, its dialog is showing. The search goes into the child managers of added
     * fragments and returns null when nothing matches.
     */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed() && (!(fragment instanceof DialogFragment)
                    || ((DialogFragment) fragment).getDialog().isShowing())) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? shown(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static View view(DialogFragment dialog) {
        // The decor view holds the dialog's whole tree, including any snackbar shown in it.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private static MonthView monthView(View view) {
        // A date picker can hold several months' views, so only the shown one for the current
        // month is taken.
        if (view instanceof MonthView && view.isShown()
                && ((MonthView) view).getMonth() == Calendar.getInstance().get(Calendar.MONTH)) {
            return (MonthView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MonthView found = monthView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the day's cell of the month as a finger would.
     */
    private static void tapDay(MonthView month, int day) {
        // Scans the view on a 4-pixel grid and presses the first point whose day matches,
        // releasing 50 ms later at the same point; it throws if no point matches, for example when
        // the view has no size.
        for (int y = 0; y < month.getHeight(); y += 4) {
            for (int x = 0; x < month.getWidth(); x += 4) {
                if (month.getDayFromLocation(x, y) == day) {
                    long now = SystemClock.uptimeMillis();
                    month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                    month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                    return;
                }
            }
        }
        throw new AssertionError("day " + day + " is not in the calendar");
    }

    /**
     * Drags the row from the right edge to the left edge, as a finger swipes.
     */
    private static void swipeLeft(View list, View row) {
        long now = SystemClock.uptimeMillis();
        // Positions are relative to the list. With a width of 1000, the touch goes down at 990,
        // moves in ten steps of 98 (892, 794, and so on down to 10), and goes up at 10 at 120 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        float width = list.getWidth();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = width - 10 - i * (width - 20) / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 10, y, 0));
        Host.waitUntil("idle", () -> true);
    }

    private static List<String> texts(View view) {
        // Pre-order walk that collects shown, non-empty TextViews in view-tree order, which the
        // order assertions rely on.
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
