/*
 * Attaches files and links to tasks and opens attachments through Google Drive. A local file or
 * photo has its size checked first: files up to 30 MiB are posted as an upload event, and larger
 * ones go to a caller callback. The upload step copies the bytes into new Drive contents and makes
 * sure the folder path projects.tm/<container name> exists. It then creates the file there and
 * hands it to the refresher. The client and refresher are created lazily by initialize and shared
 * by all Drive operations, and every Drive call first waits until the client is connected.
 */
package com.teamdev.projects.app.services;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RequestAttachmentUploadEvent;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsOverviewFragment;
import com.teamdev.projects.util.Container;
import com.teamdev.projects.util.DateTimeUtil;
import com.teamdev.projects.util.ImageTempFileUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.util.UUIDUtil;
import com.teamdev.projects.util.UnitDisplayConverter;
import com.teamdev.projects.util.task.GoogleApiClientHolder;
import com.teamdev.projects.util.task.GoogleDriveRefresher;
import com.teamdev.projects.wire.api.LinkMessage;
import com.teamdev.projects.wire.api.LinkTypeEnum;
import com.teamdev.projects.wire.api.TaskMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.Comparator;

import org.apache.commons.io.IOUtils;

public class AttachmentService {


    /**
     * Upload size limit in bytes: 30 * 1024 * 1024 = 31,457,280. confirmAndRequestUpload sends
     * anything strictly larger than this to the large-file callback instead of uploading it
     * directly.
     */
    private static final long SMALL_FILE_SIZE = 30 * 1024 * 1024;

    private static final String DRIVE_FILE_PREFIX = "content://com.google.android.apps.docs.storage/";
    /**
     * Request codes passed with activity launches so the result that comes back can be matched;
     * only DRIVE_FILE_SELECT_CODE is used in this class, by pickDriveFile.
     */
    public static final int FILE_SELECT_CODE = 713;
    public static final int TAKE_PICTURE_REQUEST_CODE = 153;

    public static final int RESOLVE_CONNECTION_REQUEST_CODE = 131;

    public static final int DRIVE_FILE_SELECT_CODE = 719;
    private static final String DRIVE_PACKAGE_NAME = "com.google.android.apps.docs";
    /**
     * Context whose content resolver reads the local files during upload and in createDriveFile.
     */
    private Context context;
    /**
     * Null until initialize runs and set back to null by disconnectClient; every Drive entry point
     * checks it and calls initialize when it is missing.
     */
    private GoogleApiClientHolder client;
    /**
     * Created together with client in initialize; receives each Drive file that createDriveFile
     * creates successfully.
     */
    private GoogleDriveRefresher refresher;

    /**
     * Title of the top Drive folder that inAppDriveFolder finds or creates in the user's Drive
     * root; per-container folders go inside it.
     */
    private static final String APP_ROOT_DRIVE_FOLDER_NAME = "projects.tm";

    public AttachmentService(Context context) {
        this.context = context;
    }

    private static final String FILE_PROTOCOL_PREFIX = "file://";

    public static String readFileNameFromUri(Context context, String fileUri) {
        File cashe = new File(Uri.parse(fileUri).getPath());//TODO: make this asyn or caculated eralier to avoid UI reward
        String realName;
        if (cashe.exists()) {
            realName = cashe.getName();
        } else {
            realName = readFileNameFromUri(context, fileUri, MediaStore.Images.Media.DISPLAY_NAME);
            if (realName == null) {
                realName = readFileNameFromUri(context, fileUri, MediaStore.Images.Media.TITLE);
            }
        }
        return realName;
    }

    /**
     * Measures the size by reading the whole stream: IOUtils.skip with Long.MAX_VALUE consumes
     * bytes until end of stream and returns how many it skipped. On an IOException it shows a
     * snackbar and returns 0, so a failed read counts as a small file.
     */
    public static long readSizeFromUri(Context context, String uri) {
        Uri fileUri = Uri.parse(uri);
        long size = 0;
        try {
            InputStream open = context.getContentResolver().openInputStream(fileUri);
            size = IOUtils.skip(open, Long.MAX_VALUE);
            open.close();
        } catch (IOException e) {
            Log.e(AttachmentService.class.getSimpleName(), "readSizeFromUri: Could not read file", e);
            SnackBarUtil.make(R.string.file_reading_error).show();
        }
        return size;
    }

    /**
     * Reads one column from the first row of the content query; the cursor is closed whether or
     * not a row was found, and null is returned when the query gives no row.
     */
    private static String readFileNameFromUri(Context context, String uri, String fileNameField) {
        String[] filePathColumn = {fileNameField};
        Cursor cursor = context.getContentResolver().query(Uri.parse(uri), filePathColumn, null, null, null);
        String realName = null;
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            realName = cursor.getString(columnIndex);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        Log.d(UnitDisplayConverter.class.getSimpleName(), "Getting real name for: " + uri + " " + realName);
        return realName;
    }


    /**
     * Creates a new client holder and a refresher bound to it; calling it again replaces both.
     */
    public void initialize() {
        client = new GoogleApiClientHolder(context);
        refresher = new GoogleDriveRefresher(client);
    }


    public void requestPhotoUpload(Context context, String taskId, LargeFileCallback largeFileCallback) {
        File tempFile = ImageTempFileUtil.getTempFile(context);

        String uploadPath = ImageTempFileUtil.getUploadPath(tempFile.getAbsolutePath());

        boolean renamedSuccesfully = tempFile.renameTo(new File(uploadPath));
        if (!renamedSuccesfully) {
            Log.e(AttachmentService.class.getSimpleName(), "requestPhotoUpload: Could not rename file.");
        }
        ServiceManager.getInstance().getAttachmentService().confirmAndRequestUpload(context, FILE_PROTOCOL_PREFIX + uploadPath, taskId, largeFileCallback);
    }


    /**
     * Initializes the client here, ahead of the upload, so the Drive connection can start early.
     * The size is read on the calling thread.
     */
    public void confirmAndRequestUpload(final Context context, final String filePath, final String taskId, LargeFileCallback largeFileCallback) {
        if (client == null) {
            initialize();
        }
        //TODO: move on background
        long fileSize = readSizeFromUri(context, filePath);
        // Too large: the path and task id go into a Bundle under "file_path" and "task_id" and are
        // handed to the caller, and nothing is uploaded here.
        if (fileSize > SMALL_FILE_SIZE) {
            Bundle bundle = new Bundle();
            bundle.putString("file_path", filePath);
            bundle.putString("task_id", taskId);
            largeFileCallback.onLargeFileRequestsUpload(bundle);
        } else {
            // Small enough: the upload is requested through the event bus rather than by calling
            // upload directly.
            ServiceManager.getInstance().getEventBus().post(new RequestAttachmentUploadEvent(taskId, filePath));
        }
    }

    public void attachLink(String taskId, String linkCaption, String link, ServiceOperationCallback<TaskMessage>
            callback) {
        // A plain link gets a freshly generated id and a size of 0.
        ServiceManager.getInstance().getTaskService().addLinkAsync(UUIDUtil.generate(), taskId, linkCaption, link, 0, callback);
    }

    /**
     * Links a file the user already has in Drive to the task without copying any data. The link
     * uses the Drive resource id as its id, plus the file's title, web link and size.
     */
    public void attachExistingFile(final String taskId, final DriveId driveId, final ServiceOperationCallback<TaskMessage> callback) {
        if (client == null) {
            initialize();
        }
        // Blocks the calling thread, sleeping one second per check until the client reports it is
        // connected; an interrupt is printed and the wait continues.
        while (!client.isConnected()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        DriveFile file = Drive.DriveApi.getFile(client.getClient(), driveId);
        file.getMetadata(client.getClient()).setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
            @Override
            public void onResult(DriveResource.MetadataResult result) {
                if (!result.getStatus().isSuccess()) {
                    SnackBarUtil.make(R.string.drive_submit_error).show();
                    Log.e(AttachmentService.class.getSimpleName(), "Could not read file metadata");
                    return;
                }
                ServiceManager.getInstance().getTaskService().addLinkAsync(driveId.getResourceId(), taskId,
                        result.getMetadata().getTitle(), result.getMetadata().getAlternateLink(), result.getMetadata().getFileSize(), callback);
            }
        });
    }

    /**
     * Copies the local file into new Drive contents, finds or creates the task's container folder,
     * and creates the Drive file there. Each step runs in the result callback of the step before
     * it, so the contents are filled before the folder lookup starts.
     */
    public void upload(String taskId, String filePath) {
        if (client == null) {
            initialize();
        }
        while (!client.isConnected()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The Drive root folder is fetched once and captured by the callbacks below as the base of
        // the folder path.
        final DriveFolder root = Drive.DriveApi.getRootFolder(client.getClient());
        Drive.DriveApi.newDriveContents(client.getClient()).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(DriveApi.DriveContentsResult result) {
                if (!result.getStatus().isSuccess()) {
                    SnackBarUtil.make(R.string.drive_submit_error).show();
                    Log.e(AttachmentService.class.getSimpleName(), "Could not create file contents");
                    return;
                }
                final DriveContents driveContents = result.getDriveContents();

                OutputStream outputStream = driveContents.getOutputStream();
                InputStream inputStream = null;
                try {
                    // Returning from the catch still runs the finally block. The contents are then
                    // discarded and no file is created.
                    inputStream = context.getContentResolver().openInputStream(Uri.parse(filePath));
                    // Copies the whole local stream into the Drive contents in memory, before any
                    // folder or file exists on Drive.
                    IOUtils.copy(inputStream, outputStream);
                } catch (IOException e) {
                    Log.e(AttachmentService.class.getSimpleName(), "Could not write file: " + filePath);
                    SnackBarUtil.make(R.string.file_reading_error).show();
                    driveContents.discard(client.getClient());
                    return;
                } finally {
                    try {
                        outputStream.flush();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        outputStream.close();
                    } catch (IOException e) {
                        //ignore
                    }

                }
                // The task's container decides the subfolder name, so files from tasks in the same
                // container end up in the same Drive folder.
                TaskMessage task = ServiceManager.getInstance().getTaskService().findById(taskId);
                final String containerName = Container.of(task.containerId).getFullName();
                inAppDriveFolder(containerName, root, client.getClient(),
                        new ResultCallback<DriveFolder.DriveFolderResult>() {
                            @Override
                            public void onResult(@NonNull DriveFolder.DriveFolderResult result) {
                                if (!result.getStatus().isSuccess()) {
                                    notifyDriveFolderAccessError(containerName);
                                    return;
                                }
                                // Only the folder lookup's result is checked here; createDriveFile
                                // reports its own failure.
                                createDriveFile(filePath, taskId, result.getDriveFolder(), driveContents);
                            }
                        });
            }
        });
    }


    /**
     * Two-step lookup: first the app folder under root, then the container folder inside it. The
     * caller's callback receives only the innermost folder, and a failure at the first step is
     * reported without calling it.
     */
    private void inAppDriveFolder(final String containerName, final DriveFolder root, final GoogleApiClient client, final ResultCallback<DriveFolder.DriveFolderResult> callback) {
        touchDriveFolder(client, APP_ROOT_DRIVE_FOLDER_NAME, root, new ResultCallback<DriveFolder.DriveFolderResult>() {
            @Override
            public void onResult(@Nullable DriveFolder.DriveFolderResult result) {
                if (!result.getStatus().isSuccess()) {
                    notifyDriveFolderAccessError(APP_ROOT_DRIVE_FOLDER_NAME);
                    return;
                }
                touchDriveFolder(client, containerName, result.getDriveFolder(), callback);
            }
        });


    }

    /**
     * Looks for a non-trashed child of parent with this exact title. If none is found it creates
     * one, so repeated uploads reuse the same folder. The callback gets the folder either way,
     * through the createFolder result or a synthesized result.
     */
    private void touchDriveFolder(final GoogleApiClient client, final String title, final DriveFolder parent, final ResultCallback<DriveFolder.DriveFolderResult> callback) {

        Query query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, title),
                        Filters.eq(SearchableField.TRASHED, false))).build();

        parent.queryChildren(client, query).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(@NonNull DriveApi.MetadataBufferResult result) {
                if (result.getStatus().isSuccess()) {
                    DriveId tardetId = null;
                    for (Metadata metadata : result.getMetadataBuffer()) {
                        // The title is compared again in code and the first exact match wins, so
                        // if several children share the title only one is used.
                        if (metadata.getTitle().equals(title)) {
                            tardetId = metadata.getDriveId();
                            break;
                        }
                    }
                    if (tardetId == null) {
                        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder()
                                .setTitle(title)
                                .build();
                        // The create call's pending result goes straight to the caller's callback,
                        // so the callback runs when Drive finishes creating the folder.
                        parent.createFolder(client, metadataChangeSet).setResultCallback(callback);
                    } else {
                        final DriveId driveId = tardetId;//effectively final copy for the anonymous class
                        // Wraps the found folder in a result object so callers handle found and
                        // created folders the same way. Status code 0 is the Play services success
                        // code, so isSuccess is true for it.
                        DriveFolder.DriveFolderResult folderResult = new DriveFolder.DriveFolderResult() {
                            @Override
                            public DriveFolder getDriveFolder() {
                                return Drive.DriveApi.getFolder(client, driveId);
                            }

                            @Override
                            public com.google.android.gms.common.api.Status getStatus() {
                                return new com.google.android.gms.common.api.Status(0, "");
                            }
                        };
                        // In the found-folder case the callback runs at once, inside this query
                        // callback and before the buffer is released.
                        callback.onResult(folderResult);
                    }
                } else {
                    notifyDriveFolderAccessError(title);
                }
                // Frees the metadata buffer on every path once its entries have been read.
                result.release();
            }
        });
    }

    /**
     * Logs the failure and shows the same text in a snackbar, naming the folder whose query or
     * creation failed.
     */
    private void notifyDriveFolderAccessError(String folderName) {
        String errorMessage = "Could not query folder " + folderName;
        Log.e(AttachmentService.class.getSimpleName(), errorMessage);
        SnackBarUtil.make(errorMessage).show();
    }

    private void createDriveFile(final String sourceFilePath, final String taskId, DriveFolder parent, DriveContents contents) {
        // The Drive file's title is the source file's name, using the same local-file-first lookup
        // as readFileNameFromUri.
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(readFileNameFromUri(context, sourceFilePath)).build();
        parent.createFile(client.getClient(), changeSet, contents)
                .setResultCallback(new ResultCallback<DriveFolder.DriveFileResult>() {
                    @Override
                    public void onResult(DriveFolder.DriveFileResult result) {
                        // Only a successfully created file is handed to the refresher.
                        if (!result.getStatus().isSuccess()) {
                            SnackBarUtil.make(R.string.drive_submit_error).show();
                            Log.e(AttachmentService.class.getSimpleName(), "Could not create file: " + sourceFilePath);
                            return;
                        }
                        refresher.put(result.getDriveFile(), taskId, sourceFilePath);
                        Log.d(AttachmentService.class.getSimpleName(), "Uploaded: " + result.getStatus().isSuccess());
                    }
                } );
    }

    /**
     * Reconnects only when the client is not connected, and restarts the refresher's timer along
     * with it.
     */
    public void reconnectClient() {
        if (client.isConnected()) {
            //do nothing
        } else {
            client.reconnect();
            refresher.reInitTimer();
        }

    }

    /**
     * Setting client to null after disconnecting makes the next Drive operation build a fresh
     * client and refresher through initialize. The timer is stopped so the refresher stops working
     * with the closed client.
     */
    public void disconnectClient() {
        if (client != null && client.isConnected()) {
            client.getClient().disconnect();
            refresher.stopTimer();
            client = null;
        }
    }

    /**
     * Runs the connection wait and the Drive file picker launch inside an AsyncOperation. The
     * picked file comes back to the activity's result handler under DRIVE_FILE_SELECT_CODE.
     */
    public void pickDriveFile(final Activity context) {


        new AsyncOperation() {
            @Override
            public void process() {
                if (client == null) {
                    initialize();
                }
                while (!client.isConnected()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                IntentSender intentSender = Drive.DriveApi
                        .newOpenFileActivityBuilder()
                        .build(client.getClient());
                try {
                    context.startIntentSenderForResult(
                            intentSender, DRIVE_FILE_SELECT_CODE, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    Log.w(AttachmentService.class.getSimpleName(), "Unable to send intent", e);
                }
            }
        }.execute();


    }

    public boolean checkDriveInstalled(final Context c) {
        // The checked flag is stored before the lookup, so getOpenAttachmentIntent runs this check
        // only once whatever its outcome.
        ServiceManager.getInstance().getSharedPreferencesService().setDriveChecked();

        PackageManager pm = c.getPackageManager();
        boolean installed;
        try {
            // The package lookup throws NameNotFoundException when the Drive app is missing; that
            // is the only way this method detects it.
            pm.getPackageInfo(DRIVE_PACKAGE_NAME, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed) {


            // When Drive is missing, the snackbar action opens the store page for the Drive app;
            // the method still returns false at once without waiting for the user.
            SnackBarUtil.make(R.string.can_install_drive)
                    .setAction(R.string.install_capt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                c.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.google.android.apps.docs")));
                            } catch (ActivityNotFoundException e) {
                                // No app on this device handles the market URI.
                            }
                        }
                    }).show();
        }
        return installed;
    }

    @Nullable
    public Intent getOpenAttachmentIntent(Context context, String link, LinkTypeEnum linkType) {
        // Only the first call, before the preference flag is set, checks for the Drive app; a
        // missing app makes that call return null.
        if (!ServiceManager.getInstance().getSharedPreferencesService().isDriveChecked()) {
            if (!ServiceManager.getInstance().getAttachmentService().checkDriveInstalled(context)) {
                return null;
            }
        }

        Intent intent;
        Log.d(TaskDetailsOverviewFragment.class.getSimpleName(), "Attachment requested: " + link);
        switch (linkType) {
            case DOC:
            case SHEETS:
            case SLIDES:
            case FORM:
            case DRAWING:
            case PDF:
            case TXT:
            case IMAGE:
            case VIDEO:
            case MSO_WORD:
            case MSO_EXCEL:
            case MSO_POWERPOINT:
            case MSO_VISIO:
            case FOLDER:
            case ARCHIVE:
            case FILE:
                //TODO: refactor this uggly code
                int end = link.indexOf(':');
                String scheme = link.substring(0, end);
                String rest = link.substring(end);
                String intentUrl = "intent" + rest + "#Intent;scheme=" + scheme + ";action=android.intent.action.VIEW;category=android.intent.category.DEFAULT;category=android.intent.category.BROWSABLE;package=com.google.android.apps.docs;end";
                try {
                    // A link that cannot be parsed into an intent is logged and null is returned
                    // instead of an intent.
                    intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    Log.e(AttachmentService.class.getSimpleName(), "Could not parse attachment link: " + link, e);
                    return null;
                }
                break;
            default:
                // Other link types open as a plain VIEW intent on the link, so any app that
                // handles that URI can show it.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                break;
        }
        return intent;
    }

    /**
     * Orders attachment links by their date field, delegating to DateTimeUtil.compare.
     */
    public static class DateAttachmentComparator implements Comparator<LinkMessage> {
        @Override
        public int compare(LinkMessage lhs, LinkMessage rhs) {
            return DateTimeUtil.compare(lhs.date, rhs.date);
        }
    }

    /**
     * Implemented by the screen that starts an upload; it receives the Bundle from
     * confirmAndRequestUpload when a file exceeds the size limit.
     */
    public interface LargeFileCallback {
        void onLargeFileRequestsUpload(Bundle bundle);
    }


}
