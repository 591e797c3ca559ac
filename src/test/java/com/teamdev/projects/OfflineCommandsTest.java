/*
 * Drives the app under Robolectric through a lost and restored network, checking that edits made
 * offline are applied locally at once, counted as pending commands, and delivered once
 * connectivity is back. disconnect and connect switch the shadowed ConnectivityManager's active
 * network and send the system connectivity broadcast, then wait on the app's limited-access flag.
 * The first disconnect keeps the real NetworkInfo in a field so that connect and the @After hook
 * can put it back. Every test starts with signInWithProject, which sets the email and home fields
 * that the later steps read.
 */
package com.teamdev.projects;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.app.services.command.CommandSenderService;
import com.teamdev.projects.app.connection.ConnectionManager;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.TaskMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline command queue: with the connection lost, edits are applied locally and wait in
 * SQLite as commands; when the connection returns they are sent in order to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCommandsTest {

    private ConnectivityManager connectivity;
    /**
     * Recorded only on the first disconnect, so a second disconnect in the same test does not
     * overwrite it with the null it set itself.
     */
    private NetworkInfo network;
    private String email;
    private HomeScreen home;

    @After
    public void reconnect() {
        Host.closeAll();
        // Clears the client-version requirement that the refusal test sets, so it cannot hold back
        // the commands of a later test.
        Host.backend().setMinimumClientVersion(null);
        if (connectivity != null) {
            shadowOf(connectivity).setActiveNetworkInfo(network);
        }
    }

    @Test
    public void offlineEditsWaitSurviveARestartAndAreSentInOrder() {
        String projectId = signInWithProject();
        disconnect();
        TaskMessage task = createTask(projectId, "Offline draft");
        ServiceManager.getInstance().getTaskService().renameTask(task, "Offline final");
        assertEquals("Offline final", ServiceManager.getInstance().getTaskService().findById(task.id).name);
        // Two commands wait, the create and the rename, each queued on its own while the local
        // copy already shows the final name.
        assertEquals(2, Host.pendingCommands());

        // Relaunching while still offline shows that the queue and the local edit outlive the
        // restart: the count stays at two.
        Host.launch();
        home = Host.waitForActivity(HomeScreen.class);
        assertEquals(2, Host.pendingCommands());
        assertEquals("Offline final", ServiceManager.getInstance().getTaskService().findById(task.id).name);
        // A restarted app has no session left: the first command is answered with 401.
        Host.backend().clearSessions();
        connect();
        Host.waitUntil("the commands sent", () -> Host.pendingCommands() == 0);
        // The backend holds the renamed name, so the create arrived before the rename despite the
        // rejected first attempt.
        assertEquals("Offline final", backendTask(task.id).name);
    }

    @Test
    public void createdTaskShowsPendingChangesUntilSent() {
        signInWithProject();
        disconnect();
        // The floating button opens the new-task form, and its field appears only after the form
        // is inflated, hence the wait.
        home.findViewById(R.id.fab).performClick();
        Host.waitUntil("the new task form", () -> home.findViewById(R.id.task_name_field) != null);
        ((TextView) home.findViewById(R.id.task_name_field)).setText("Pending task");
        home.findViewById(R.id.toolbar).findViewById(R.id.save_toolbar).performClick();
        // While the create command is queued, the task's row shows the pending indicator.
        waitForPendingIndicator("Pending task", true);

        connect();
        Host.waitUntil("the commands sent", () -> Host.pendingCommands() == 0);
        disconnect();
        // With the queue drained, the indicator must be hidden, checked here while offline again.
        waitForPendingIndicator("Pending task", false);
    }

    /** Commands that the backend refuses for a while (it asks for a newer app) are synced once when it takes them. */
    @Test
    public void commandRefusedForAWhileIsSyncedOnce() {
        signInWithProject();
        List<String> synced = new ArrayList<>();
        // The subscriber collects the id of every TaskSyncedEvent, and it is registered before the
        // task is saved so that no event is missed.
        ServiceManager.getInstance().getEventBus().register(new Object() {
            @Subscribe
            public void accept(TaskSyncedEvent event) {
                synced.add(event.taskId);
            }
        });
        // A required client version the app cannot meet makes the backend refuse its commands.
        Host.backend().setMinimumClientVersion("999");
        home.findViewById(R.id.fab).performClick();
        Host.waitUntil("the new task form", () -> home.findViewById(R.id.task_name_field) != null);
        ((TextView) home.findViewById(R.id.task_name_field)).setText("Refused task");
        home.findViewById(R.id.toolbar).findViewById(R.id.save_toolbar).performClick();
        // The deadline lies five send intervals ahead, so the sender tries and is refused several
        // times; it is computed once outside the lambda.
        long until = System.currentTimeMillis() + 5 * CommandSenderService.INTERVAL;
        Host.waitUntil("a few refused sends", () -> System.currentTimeMillis() > until);
        // The refused command is still queued exactly once and is not duplicated by the retries.
        assertEquals(1, Host.pendingCommands());

        Host.backend().setMinimumClientVersion(null);
        Host.waitForRequests();
        // After the requirement is lifted, the task is reported synced once, not once per earlier
        // attempt.
        assertEquals(1, synced.size());
    }

    // ------------------------------------------------------------------ steps

    private String signInWithProject() {
        // The nanoTime suffix gives every call a fresh account, so data from other tests cannot
        // show up in its lists.
        email = "user@u" + System.nanoTime() + ".example";
        home = Host.signInToHome(email);
        ServiceManager.getInstance().getProjectService().createProject("OFF", "Offline " + email, "", null,
                new ArrayList<String>(), null);
        // Waiting for the project command to be sent means the exact pending counts asserted later
        // include only the test's own commands.
        Host.waitUntil("the project sent", () -> Host.pendingCommands() == 0);
        // The first project in the fresh account's list is taken as the one just created.
        return ServiceManager.getInstance().getProjectService().findAll().get(0).id;
    }

    private TaskMessage createTask(String projectId, String name) {
        // The task is created under the TODAY focus, which is the focus the lookup below searches;
        // the first task with a matching name is returned.
        ServiceManager.getInstance().getTaskService().createTask(name, "", projectId, ContainerType.PROJECT,
                FocusEnum.TODAY, email, 0, null, new ArrayList<String>());
        for (TaskMessage task : ServiceManager.getInstance().getTaskService().findAll(email, projectId, FocusEnum.TODAY)) {
            if (task.name.equals(name)) {
                return task;
            }
        }
        throw new AssertionError("no task " + name);
    }

    /** Takes the network away as the system does: no active network, then the broadcast. */
    private void disconnect() {
        Application app = RuntimeEnvironment.getApplication();
        // The result is ignored; the call is made before the reflective read so the static
        // connectivityManager field is set.
        ConnectionManager.isConnected(app);
        // The owner is null because the field is static.
        connectivity = (ConnectivityManager) field(null, ConnectionManager.class, "connectivityManager");
        if (network == null) {
            network = connectivity.getActiveNetworkInfo();
        }
        // With no active network the app should judge itself offline; the broadcast lets it
        // notice, and the wait confirms limited access mode.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitUntil("limited access mode", () -> ServiceManager.getInstance().isLimitedAccessMode());
    }

    private void connect() {
        // This needs an earlier disconnect, which filled both connectivity and network.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitUntil("the connection back", () -> !ServiceManager.getInstance().isLimitedAccessMode());
    }

    /** The task as the backend stand-in keeps it, asked for through the app's backend service. */
    private static TaskMessage backendTask(String id) {
        // A one-element array lets the callback hand its result back to the waiting code.
        TaskMessage[] kept = new TaskMessage[1];
        BackendServiceProvider.getBackendService().getTask(ServiceManager.getInstance().getDomainService()
                .getCurrentDomain(), id, new Callback<TaskMessage>() {
            @Override
            public void success(TaskMessage task, Response response) {
                kept[0] = task;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure becomes a task whose name is the error text, so the wait ends and a
                // name assertion shows the error instead of hanging.
                kept[0] = new TaskMessage.Builder().name(error.toString()).build();
            }
        });
        Host.waitUntil("the backend's task", () -> kept[0] != null);
        return kept[0];
    }

    /** Waits until the task's row in the shown list shows the pending-changes indicator, or no longer does. */
    private void waitForPendingIndicator(String name, boolean shown) {
        Host.waitUntil("the task's row, pending " + shown, () -> {
            // The search climbs from the view holding the name to the first ancestor that contains
            // an indicator, which is taken as the task's row; with no such ancestor the check
            // fails and the wait retries.
            View row = Host.findText(home.getWindow().getDecorView(), name);
            while (row != null && row.findViewById(R.id.pending_changes_indicator) == null) {
                row = (View) row.getParent();
            }
            return row != null && row.findViewById(R.id.pending_changes_indicator).isShown() == shown;
        });
    }

    /**
     * Reads a declared field of any visibility (pass a null owner for a static one); reflection
     * failures become an AssertionError.
     */
    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
