/*
 * Runs Robolectric tests against the real home screen. Each test first calls openNewTask, which
 * signs in a fresh user, creates an area and a task and opens the task's details, and then works
 * the floating action button's dialog and the attachment rows. Results are checked three ways: the
 * rows in the attachments layout, split by rows into finished and uploading; the files found in
 * the Drive folder tree by driveItem; and the link captions read from the backend by
 * linksAtBackend. The fields home, taskId and areaName are set in openNewTask and read by most
 * helpers, so it has to run before them.
 */
package com.teamdev.projects;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.AttachmentService;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.AddLinkDialog;
import com.teamdev.projects.screens.home.dialogs.FabActionsDialog;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsOverviewFragment;
import com.teamdev.projects.services.BackendServiceProvider;
import com.teamdev.projects.util.task.AttachmentUploadConfirmationDialog;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.TaskMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attachments of a task opened from the home screen: links, device files and photos uploaded
 * through Drive, existing Drive files, and the actions of an attachment row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsTest {

    /**
     * Runs after every test, whether it passed or failed, so screens from one test are not left
     * open for the next.
     */
    @After
    public void closeApp() {
        Host.closeAll();
    }

    /**
     * Null until openNewTask runs, and every helper that touches views or services needs it.
     */
    private HomeScreen home;
    /**
     * Id of the task made in openNewTask. It makes file names unique per run and is the key for
     * fetching the task from the backend.
     */
    private String taskId;
    /**
     * The random area name. Uploads are looked up in a Drive folder of this title inside
     * projects.tm.
     */
    private String areaName;

    /** The FAB's "add link", prefilled from the clipboard; empty caption or URL refused. */
    @Test
    public void addLink() throws Exception {
        openNewTask();
        // The clipboard is filled before the dialog opens, because the URL field is checked right
        // after the dialog appears.
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "https://example.org/spec"));
        View dialog = fabAction(R.id.add_link, AddLinkDialog.class).getView();
        EditText url = (EditText) dialog.findViewById(R.id.link_url);
        assertEquals("https://example.org/spec", url.getText().toString());
        // First save with the caption still empty, so the caption check has to refuse it.
        dialog.findViewById(R.id.save_text_view).performClick();
        Host.waitUntil("caption refused", () -> Host.visibleTexts(home).contains("Link caption can not be empty or too long"));
        ((EditText) dialog.findViewById(R.id.link_caption)).setText("Spec");
        // Now the caption is valid and the URL is empty, so only the URL check can refuse the
        // save.
        url.setText("");
        dialog.findViewById(R.id.save_text_view).performClick();
        Host.waitUntil("url refused", () -> Host.visibleTexts(home).contains("Link should have a valid url"));
        // Neither refused save may have added a row.
        assertTrue(rows(true).isEmpty());
        url.setText("https://example.org/spec");
        dialog.findViewById(R.id.save_text_view).performClick();
        // Success both closes the dialog and shows a finished row. The backend is queried
        // separately, because the row alone does not show that the link reached the server.
        Host.waitUntil("link row", () -> rows(true).contains("Spec") && find(AddLinkDialog.class) == null);
        Host.waitUntil("backend keeps", () -> linksAtBackend().contains("Spec"));
    }

    /** A large device file from the chooser, confirmed, uploaded to Drive and attached. */
    @Test
    public void attachDeviceFile() throws Exception {
        openNewTask();
        // 31 MiB is 32,505,856 bytes, which is above the 30 MiB limit tested in
        // onlyLargeFilesAskAndDiscardUploadsNothing, so the confirmation dialog has to appear.
        File file = deviceFile("big-" + taskId + ".bin", 31L * 1024 * 1024);
        chooseDeviceFile(file);
        Host.waitUntil("confirmation", () -> find(AttachmentUploadConfirmationDialog.class) != null
                && file.getName().equals(((TextView) find(AttachmentUploadConfirmationDialog.class).getView()
                .findViewById(R.id.file_name)).getText().toString()));
        find(AttachmentUploadConfirmationDialog.class).getView().findViewById(R.id.save_text_view).performClick();
        // After one more main looper task the row has to exist while still uploading: it has no
        // description view, which is what rows(false) counts.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(Collections.singletonList(file.getName()), rows(false));
        // When the upload finishes, the same name moves from the uploading rows to the finished
        // ones.
        Host.waitUntil("done row", () -> rows(false).isEmpty() && rows(true).contains(file.getName()));
        assertNull(find(AttachmentUploadConfirmationDialog.class));
        Host.waitUntil("backend keeps", () -> !linksAtBackend().isEmpty());
        // The expected path is root, then projects.tm, then the area's folder, then the file. Each
        // driveItem call asserts that its step exists.
        Metadata uploaded = driveItem(driveItem(driveItem(null, "projects.tm"), areaName), file.getName());
        // Equal to the sparse file's full length, so all of it was uploaded.
        assertEquals(file.length(), uploaded.getFileSize());

        // After a refresh from the backend the attachment is listed exactly once.
        assertEquals(Collections.singletonList(file.getName()), rowsFetchedAgain());
        // With this package installed, tapping the row has to start an activity aimed at it, with
        // the uploaded file's alternate link as data.
        PackageInfo drive = new PackageInfo();
        drive.packageName = "com.google.android.apps.docs";
        shadowOf(home.getPackageManager()).installPackage(drive);
        attachmentsLayout().getChildAt(0).performClick();
        String link = uploaded.getAlternateLink();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(link, opened.getDataString());
        assertEquals(drive.packageName, opened.getPackage());
    }

    /** The camera's photo, renamed and uploaded like a device file. */
    @Test
    public void takePhoto() throws Exception {
        openNewTask();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the app finds something to start.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        fabAction(R.id.take_picture, null);
        // The app has to start the capture for a result, naming its own output file in
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult shot = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Acts as the camera by writing seven bytes to that path, the size later asserted in
            // Drive.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        // Returns RESULT_OK with no data intent, so the app has to read the photo from the path it
        // chose.
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Host.waitUntil("photo row", () -> rows(true).size() == 1);
        String name = rows(true).get(0);
        // The row name has to match PHOTO_, eight digits, an underscore, six digits and .jpg.
        assertTrue(name, name.matches("PHOTO_\\d{8}_\\d{6}\\.jpg"));
        // The local photo is gone once it has been uploaded.
        assertFalse(photo.exists());
        assertEquals(7, driveItem(driveItem(driveItem(null, "projects.tm"), areaName), name).getFileSize());
        Host.waitUntil("backend keeps", () -> !linksAtBackend().isEmpty());
        assertEquals(Collections.singletonList(name), rowsFetchedAgain());
    }

    /** A file picked in Drive becomes a link of the task. */
    @Test
    public void attachExistingDriveFile() throws Exception {
        openNewTask();
        // Creates the file in the Drive root first, so there is a real DriveId to hand back as the
        // picked file.
        DriveId picked = newDriveFile("Plan-" + taskId + ".txt");
        fabAction(R.id.attach_existing_file, null);
        // The picker is started through an IntentSender request, not startActivity, so the test
        // looks for it there.
        Host.waitUntil("Drive picker", () -> shadowOf(home).getLastIntentSenderRequest() != null);
        assertEquals(AttachmentService.DRIVE_FILE_SELECT_CODE, shadowOf(home).getLastIntentSenderRequest().requestCode);
        // Answers as the picker would, with the DriveId under the response_drive_id extra.
        shadowOf(home).callOnActivityResult(AttachmentService.DRIVE_FILE_SELECT_CODE, Activity.RESULT_OK,
                new Intent().putExtra("response_drive_id", picked));
        Host.waitUntil("Drive file row", () -> rows(true).contains("Plan-" + taskId + ".txt"));
        Host.waitUntil("backend keeps", () -> linksAtBackend().contains("Plan-" + taskId + ".txt"));
    }

    /** A row opens its link, copies it, and removes it. */
    @Test
    public void attachmentRowOpensCopiesAndRemoves() throws Exception {
        openNewTask();
        addLink("Board", "https://example.org/board");
        PackageInfo drive = new PackageInfo();
        drive.packageName = "com.google.android.apps.docs";
        shadowOf(home.getPackageManager()).installPackage(drive);
        // The only link's row is the first child.
        View row = attachmentsLayout().getChildAt(0);
        row.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().contains("example.org/board"));

        // Popup positions: item 1 copies the URL to the clipboard, item 2 removes the link.
        choose(row.findViewById(R.id.actions), 1);
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.org/board", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        choose(row.findViewById(R.id.actions), 2);
        Host.waitUntil("row gone", () -> rows(true).isEmpty());
        // The removal has to reach the backend too, leaving an empty caption list.
        Host.waitUntil("backend drops", () -> linksAtBackend().isEmpty());
    }

    /** Files over 30 MiB ask first, and Discard uploads nothing; 30 MiB goes straight up. */
    @Test
    public void onlyLargeFilesAskAndDiscardUploadsNothing() throws Exception {
        openNewTask();
        // One byte over 30 MiB, 31,457,281 bytes, has to ask first.
        File large = deviceFile("large-" + taskId + ".bin", 30L * 1024 * 1024 + 1);
        chooseDeviceFile(large);
        Host.waitUntil("confirmation", () -> find(AttachmentUploadConfirmationDialog.class) != null);
        find(AttachmentUploadConfirmationDialog.class).getView().findViewById(R.id.discard_text_view).performClick();
        Host.waitUntil("closed", () -> find(AttachmentUploadConfirmationDialog.class) == null);
        // After Discard there may be neither an uploading row nor a finished one.
        assertTrue(rows(false).isEmpty() && rows(true).isEmpty());

        // Exactly 30 MiB, 31,457,280 bytes, goes up with no dialog, so only sizes strictly above
        // the limit ask.
        File small = deviceFile("small-" + taskId + ".txt", 30L * 1024 * 1024);
        chooseDeviceFile(small);
        Host.waitUntil("uploaded", () -> rows(true).contains(small.getName()));
        assertNull(find(AttachmentUploadConfirmationDialog.class));

        // A document app that streams the large file through a pipe: the pipe holds only part of it.
        Uri streamed = Uri.parse("content://com.example.documents/large-" + taskId);
        // Each open of the URI gets a fresh pipe fed by its own thread, so the app may open it
        // more than once.
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(streamed, () -> piped(large));
        chooseFile(streamed);
        // The test ends once the dialog shows, and no upload is confirmed.
        Host.waitUntil("streamed confirmation", () -> find(AttachmentUploadConfirmationDialog.class) != null);
    }

    /** The file's bytes as a provider's pipe gives them, written by another thread. */
    private static InputStream piped(File file) {
        try {
            // A 64 KiB buffer: the writer blocks whenever it is full until the reader takes bytes,
            // so at most that much of the file waits in the pipe.
            PipedInputStream in = new PipedInputStream(64 * 1024);
            PipedOutputStream out = new PipedOutputStream(in);
            // The writer needs its own thread, because writing and reading the pipe on one thread
            // would block for good once the buffer filled.
            new Thread(() -> {
                // Closing the pipe at the end gives the reader end of stream after the last byte.
                try (InputStream bytes = new FileInputStream(file); OutputStream pipe = out) {
                    IOUtils.copy(bytes, pipe);
                } catch (IOException closedByReader) {
                    // The reader stopped early.
                }
            }).start();
            return in;
        } catch (IOException e) {
            // Turns the checked exception into a test failure, because the supplier lambda cannot
            // throw it.
            throw new AssertionError(e);
        }
    }

    /** A file of the given length on the device (sparse, so large ones cost no disk). */
    private File deviceFile(String name, long length) throws IOException {
        File file = new File(home.getCacheDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength on a new file makes it that long without writing its bytes.
            raf.setLength(length);
        }
        return file;
    }

    /** Taps "attach file" and answers the system's file chooser with the file. */
    private void chooseDeviceFile(File file) {
        chooseFile(Uri.fromFile(file));
    }

    private void chooseFile(Uri file) {
        fabAction(R.id.attach_file, null);
        // The app has to start ACTION_CHOOSER for a result. The reply carries the chosen URI as
        // its data.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
    }

    private void choose(View actions, int item) {
        actions.performClick();
        // The actions button opens a popup whose content is either the ListView itself or a group
        // whose first child is the list.
        View content = shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // Position and id are both the item index, and no row view is passed.
        list.performItemClick(null, item, item);
        Host.waitUntil("menu", () -> true);
    }

    private DriveId newDriveFile(String title) {
        GoogleApiClient client = new GoogleApiClient.Builder(home).build();
        // A one-element array lets the nested callbacks hand the id out of the lambdas.
        final DriveId[] id = new DriveId[1];
        // Three chained steps: empty contents, a file with that title in the root, then that
        // file's metadata, which holds the DriveId.
        Drive.DriveApi.newDriveContents(client).setResultCallback(contents -> Drive.DriveApi.getRootFolder(client)
                .createFile(client, new MetadataChangeSet.Builder().setTitle(title).build(), contents.getDriveContents())
                .setResultCallback(file -> file.getDriveFile().getMetadata(client)
                        .setResultCallback(m -> id[0] = m.getMetadata().getDriveId())));
        Host.waitUntil("Drive file", () -> id[0] != null);
        return id[0];
    }

    private void addLink(String caption, String url) {
        AddLinkDialog dialog = fabAction(R.id.add_link, AddLinkDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.link_caption)).setText(caption);
        ((EditText) dialog.getView().findViewById(R.id.link_url)).setText(url);
        dialog.getView().findViewById(R.id.save_text_view).performClick();
        Host.waitUntil("link row", () -> rows(true).contains(caption));
    }

    private ViewGroup attachmentsLayout() {
        return (ViewGroup) overview().getView().findViewById(R.id.attachments_layout);
    }

    /** The names of the attachment rows that are done, or of those still uploading. */
    private List<String> rows(boolean done) {
        List<String> names = new ArrayList<>();
        ViewGroup layout = attachmentsLayout();
        // Visibility is part of the loop condition, so a hidden layout yields an empty list.
        for (int i = 0; layout.getVisibility() == View.VISIBLE && i < layout.getChildCount(); i++) {
            // A row counts as finished when it has a description view. Uploading rows lack one,
            // and a row lands in exactly one of the two lists.
            if ((layout.getChildAt(i).findViewById(R.id.attachment_description) != null) == done) {
                names.add(((TextView) layout.getChildAt(i).findViewById(R.id.attachment_name)).getText().toString());
            }
        }
        return names;
    }

    /** Pulls the task's overview and returns the names of its attachment rows once it is fetched again. */
    private List<String> rowsFetchedAgain() {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) overview().getView().findViewById(R.id.task_refresh_layout);
        // Pulling starts a new fetch of the task. The wait ends when the layout stops refreshing,
        // and the rows are read only after that.
        Host.pull(refresh);
        Host.waitUntil("the task fetched again", () -> !refresh.isRefreshing());
        return rows(true);
    }

    /** The child of the Drive folder (the root for null) with the given title. */
    private Metadata driveItem(Metadata folder, String title) {
        GoogleApiClient client = new GoogleApiClient.Builder(home).build();
        // A null folder stands for the Drive root. Otherwise the folder is opened by its DriveId.
        DriveFolder parent = folder == null ? Drive.DriveApi.getRootFolder(client)
                : Drive.DriveApi.getFolder(client, folder.getDriveId());
        final Metadata[] found = new Metadata[1];
        final boolean[] done = new boolean[1];
        parent.queryChildren(client, new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, title)).build())
                .setResultCallback(result -> {
                    // If several children share the title, the last one in the buffer is returned.
                    for (Metadata m : result.getMetadataBuffer()) {
                        found[0] = m;
                    }
                    // done is set even when nothing matched, so the assertion that follows names
                    // the missing title instead of the wait hanging.
                    done[0] = true;
                });
        Host.waitUntil("Drive query", () -> done[0]);
        assertNotNull(title, found[0]);
        return found[0];
    }

    /** The captions of the task's links as the backend sends them. */
    private String linksAtBackend() {
        // Null until a callback runs. Failure stores a message too, so the wait always ends, and a
        // caller's isEmpty or contains check then fails.
        final String[] captions = new String[1];
        BackendServiceProvider.getBackendService().getTask(ServiceManager.getInstance().getDomainService().getCurrentDomain(),
                taskId, new Callback<TaskMessage>() {
                    @Override
                    public void success(TaskMessage task, Response response) {
                        StringBuilder s = new StringBuilder();
                        for (LinkMessage link : task.links) {
                            // Each caption is followed by a newline. A task with no links gives an
                            // empty string, which the isEmpty checks rely on.
                            s.append(link.caption).append('\n');
                        }
                        captions[0] = s.toString();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        captions[0] = "failed: " + error;
                    }
                });
        Host.waitUntil("task fetch", () -> captions[0] != null);
        return captions[0];
    }

    private <T extends Fragment> T fabAction(int actionId, Class<T> type) {
        overview().getView().findViewById(R.id.fab).performClick();
        Host.waitUntil("fab actions", () -> find(FabActionsDialog.class) != null);
        find(FabActionsDialog.class).getView().findViewById(actionId).performClick();
        // With a null type only the tap is awaited, for actions that open a chooser, camera or
        // picker instead of a fragment.
        Host.waitUntil("action", () -> type == null || find(type) != null);
        return type == null ? null : find(type);
    }

    private TaskDetailsOverviewFragment overview() {
        return find(TaskDetailsOverviewFragment.class);
    }

    private <T extends Fragment> T find(Class<T> type) {
        return find(home.getSupportFragmentManager(), type);
    }

    /**
     * Depth first: a fragment is tested, then its child fragments, before the next fragment at
     * this level. The first match wins, and null means none was found.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T found = find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void openNewTask() {
        // A random domain part gives every test a new user, and so a separate database file and no
        // leftover data.
        String email = "user@" + UUID.randomUUID().toString().substring(0, 8) + ".example";
        home = Host.signInToHome(email);
        // Storage permissions are granted up front so reading chosen files and writing the camera
        // output do not wait on a permission request.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceManager sm = ServiceManager.getInstance();
        areaName = "Area " + UUID.randomUUID().toString().substring(0, 8);
        sm.getAreaService().createArea(areaName, "");
        // The user is new, so the area just created is the only one the user can see.
        String areaId = sm.getAreaService().findAreasAvailableForUser(email).get(0).areaId;
        // Created through the app's task service, with the events its create screen posts after it.
        sm.getTaskService().createTask("Task T", null, areaId, ContainerType.AREA, FocusEnum.TODAY, email, 0, null,
                Collections.<String>emptyList());
        // The only task of this area in Today is the one just created, so get(0) yields its id.
        taskId = sm.getTaskService().findAll(email, areaId, FocusEnum.TODAY).get(0).id;
        // Posted so the screen reloads the sidebar and the task tabs and shows the new task.
        sm.getEventBus().post(new SidebarElementsChangedEvent());
        sm.getEventBus().post(new RefreshTasksInTabsEvent());
        Host.waitForRequests();
        Host.waitUntil("the task in Today", () -> Host.visibleTexts(home).contains("Task T"));
        // The first task row found is the new task, since it is the only one.
        home.findViewById(R.id.task_item_layout).performClick();
        // Both checks are needed: the fragment can be attached before its view exists, and the
        // helpers read views from it.
        Host.waitUntil("task details", () -> overview() != null && overview().getView() != null);
    }
}
