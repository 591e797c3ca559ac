package com.teamdev.projects;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.db.repositories.CommandRepository;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.settings.SettingsScreen;
import com.teamdev.projects.screens.splash.SplashScreen;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.intent.LoginIntentFactory;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.sidebar.elements.SidebarSettingsElement;
import com.teamdev.projects.wire.api.DomainsListMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host for the tests, and nothing more: it starts the backend stand-in on
 * 127.0.0.1 once and points the app at it, opens the launcher activity, starts the activities that
 * the app asks for and answers the account picker as Google's picker would.
 */
public final class Host {

    private static final long TIMEOUT_MS = 20000;

    private static BackendServer backend;

    private static final List<ActivityController<?>> activities = new ArrayList<>();

    private Host() {
    }

    /**
     * The backend stand-in, started on the first call. The app reads the endpoint setting once, so
     * one server serves every test of the run.
     */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("backend.endpoint", backend.url());
        }
        return backend;
    }

    /**
     * Opens the launcher activity as the system does.
     */
    public static SplashScreen launch() {
        backend();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
        return started(Robolectric.buildActivity(SplashScreen.class, launcher).setup()).get();
    }

    private static <T extends Activity> ActivityController<T> started(ActivityController<T> controller) {
        activities.add(controller);
        return controller;
    }

    /**
     * Destroys the given activity, as the system does once it has finished.
     */
    public static void close(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == activity) {
                activities.remove(i).close();
            }
        }
    }

    /**
     * How many commands the app has queued in SQLite and not sent yet.
     */
    public static int pendingCommands() {
        try {
            Object sender = ServiceManager.getInstance().getCommandSenderService();
            Field field = sender.getClass().getDeclaredField("commandRepository");
            field.setAccessible(true);
            return ((CommandRepository) field.get(sender)).getPendingCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the app has sent its queued commands and had the answers to every request it made
     * so far, the fetches that a synced task starts among them: the app's backend service sends
     * one request at a time and answers on one thread, so a request made now is answered after them.
     */
    public static void waitForRequests() {
        waitUntil("commands sent", () -> pendingCommands() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] answered = new boolean[1];
        BackendServiceProvider.getBackendService().getDomainsList(new Callback<DomainsListMessage>() {
            @Override
            public void success(DomainsListMessage domains, Response response) {
                answered[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                answered[0] = true;
            }
        });
        waitUntil("the app's requests answered", () -> answered[0]);
    }

    /**
     * Destroys the activities started so far that are still alive, as the system does when the
     * app's process ends, so that none of them goes on working into the next test.
     */
    public static void closeAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).close();
        }
        activities.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the screen run for a second and a quarter, drawing a frame every 16 ms as a device's
     * display does, so that animations and scrolls that advance on drawing come to their end.
     */
    public static void watch(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(
                Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 75; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Drags a finger over the view by dy pixels, slowly enough not to fling.
     */
    public static void drag(View view, float startY, float dy) {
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
    public static void pull(ViewGroup refreshLayout) {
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
     * Runs the main looper until the condition holds at a moment when the app's AsyncTasks have
     * all run, while the app's background threads and the backend stand-in do their work.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (asyncTasksDone() && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("Interrupted waiting for " + what);
            }
        }
    }

    /**
     * Whether the app's AsyncTasks have all run, so that no screen is being rebuilt behind the
     * main thread.
     */
    private static boolean asyncTasksDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /**
     * Waits until the app asks for an activity of the given type and starts it, as the system
     * would. Other activities asked for meanwhile are passed over.
     */
    public static <T extends Activity> T waitForActivity(final Class<T> type) {
        final Intent[] found = new Intent[1];
        final Application app = RuntimeEnvironment.getApplication();
        waitUntil(type.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null
                        && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return started(Robolectric.buildActivity(type, found[0]).setup()).get();
    }

    /**
     * Taps the sign-in button on the splash screen and answers the account picker that the app
     * opens with the given Google account.
     */
    public static void signIn(SplashScreen splash, String email) {
        Intent picker = LoginIntentFactory.INSTANCE.newIntent(splash);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.google.android.gms";
        resolveInfo.activityInfo.name = "AccountPicker";
        shadowOf(splash.getPackageManager()).addResolveInfoForIntent(picker, resolveInfo);

        View button = splash.findViewById(R.id.btnSignIn);
        assertNotNull(button);
        button.performClick();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertNotNull("the account picker was not opened", request);
        Intent result = new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, email)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    /**
     * Signs in from the launcher with the given Google account of a one-domain account, lets the
     * app choose that domain by itself, and returns the home screen once the startup fetch has
     * opened it.
     */
    public static HomeScreen signInToHome(String email) {
        SplashScreen splash = launch();
        signIn(splash, email);
        return waitForActivity(HomeScreen.class);
    }

    /**
     * The texts that the activity's window shows on the screen, top to bottom as the views are laid.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Draws the activity's window into a PNG file (with Robolectric's native graphics).
     */
    public static File picture(Activity activity, String path) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * The position of the home screen's sidebar row of the given type (and text, when not null),
     * once the sidebar lists it.
     */
    public static int sidebarRow(HomeScreen home, Class<?> type, String text) {
        ListView list = home.findViewById(R.id.sidebar_element_list);
        int[] found = {-1};
        waitUntil("sidebar row " + type.getSimpleName() + " " + text, () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                if (type.isInstance(row) && (text == null
                        || text.equals(((AbstractSidebarElement) row).getSidebarText()))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The view that the home screen's sidebar shows for the given row.
     */
    public static View sidebarView(HomeScreen home, int position) {
        ListView list = home.findViewById(R.id.sidebar_element_list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Lets the app send its queued commands, then signs out through the sidebar's settings,
     * destroys the finished activities as the system does, and signs in again from the launcher
     * with the given account.
     */
    public static HomeScreen signInAs(HomeScreen home, String email) throws Exception {
        waitUntil("commands sent", () -> pendingCommands() == 0);
        sidebarView(home, sidebarRow(home, SidebarSettingsElement.class, home.getString(R.string.action_settings)))
                .findViewById(R.id.drawer_item_container).performClick();
        ListView preferences = waitForActivity(SettingsScreen.class).getListView();
        waitUntil("settings", () -> preferences.getChildCount() == 2);
        preferences.performItemClick(preferences.getChildAt(1), 1, 1);
        waitUntil("home screen finished", home::isFinishing);
        for (ActivityController<?> finished : new ArrayList<>(activities)) {
            if (finished.get().isFinishing()) {
                close(finished.get());
            }
        }
        signIn(waitForActivity(SplashScreen.class), email);
        return waitForActivity(HomeScreen.class);
    }

    /**
     * The texts that a view and its visible children show, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The texts that the expected list names, in the order shown: the rows of accounts that other
     * tests signed in with on a shared domain are left out.
     */
    public static List<String> only(List<String> expected, List<String> texts) {
        List<String> kept = new ArrayList<>(texts);
        kept.retainAll(expected);
        return kept;
    }

    /**
     * The visible text view under the given view that shows the given text, or null.
     */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
