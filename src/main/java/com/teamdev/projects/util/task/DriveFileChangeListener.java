/*
 * Waits for a Drive change event on one pending file and turns it into a task attachment.
 * GoogleDriveRefresher.put creates the listener and registers it on the file. When an event
 * arrives with a resource id, the file's metadata is fetched and the task service is asked to add
 * the attachment with that id, the original file name and the web content link. The listener then
 * unregisters itself and tells the refresher to drop the file from its pending list.
 * RedrawPendingAttachmentEvent is posted for fileId later, from the task service's callback.
 */
package com.teamdev.projects.util.task;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.events.ChangeEvent;
import com.google.android.gms.drive.events.ChangeListener;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RedrawPendingAttachmentEvent;
import com.teamdev.projects.app.services.AttachmentService;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.List;

public class DriveFileChangeListener implements ChangeListener {

    private final GoogleApiClientHolder client;
    private final GoogleDriveRefresher.Callback refresherCallback;
    private final String taskId;
    private final DriveFile driveFile;
    /**
     * This is the id under which the file is shown as a pending attachment. It is used only in the
     * redraw event, while driveFile is the Drive handle.
     */
    private final String fileId;

    public DriveFileChangeListener(GoogleApiClientHolder client,
                                   String taskId,
                                   GoogleDriveRefresher.Callback refresherCallback,
                                   DriveFile driveFile,
                                   String fileId) {
        this.client = client;
        this.refresherCallback = refresherCallback;
        this.taskId = taskId;
        this.driveFile = driveFile;
        this.fileId = fileId;
    }

    @Override
    public void onChange(final ChangeEvent changeEvent) {
        Log.d(AttachmentService.class.getSimpleName(), "ChangeEvent received: " + changeEvent.getDriveId().toString() + " " + changeEvent.getDriveId().getResourceId());


        // Events without a resource id are ignored, and the listener stays registered to wait for
        // a later event on the same file.
        if (changeEvent.getDriveId().getResourceId() != null) {
            driveFile.getMetadata(client.getClient())
                    .setResultCallback(new ResultCallback<DriveResource.MetadataResult>() {
                        @Override
                        public void onResult(DriveResource.MetadataResult metadataResult) {
                            String link = null;
                            String fileName = null;
                            // If the metadata request fails, link and fileName stay null, yet the
                            // attachment is still added with the resource id alone.
                            if (metadataResult != null && metadataResult.getStatus().isSuccess()) {
                                link = metadataResult.getMetadata().getWebContentLink();
                                fileName = metadataResult.getMetadata().getOriginalFilename();
                            }
                            ServiceManager.getInstance().getTaskService().addAttachmentAsync(taskId, changeEvent.getDriveId().getResourceId(),
                                    fileName, link, new ServiceOperationCallback<TaskMessage>() {
                                        @Override
                                        public void execute(List<TaskMessage> elements) {
                                            ServiceManager.getInstance().getEventBus().post(new RedrawPendingAttachmentEvent(fileId));
                                        }
                                    });
                            // The listener is removed and the file released right after the add is
                            // requested, without waiting for its callback. Every event with a
                            // resource id therefore ends the tracking of this file, whether the
                            // metadata call succeeded or not.
                            driveFile.removeChangeListener(client.getClient(), DriveFileChangeListener.this);
                            refresherCallback.release(driveFile);
                        }
                    });
        }
    }
}
