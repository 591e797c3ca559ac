/*
 * Listens on the Otto event bus for attachment upload requests and passes the event's task id and
 * file path to the attachment service inside an AsyncOperation, whose process() does the upload
 * when the operation is executed.
 */
package com.teamdev.projects.screens.home.fragments.task;

import android.util.Log;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RequestAttachmentUploadEvent;
import com.teamdev.projects.db.repositories.async.AsyncOperation;

public class AttachmentRequestedHandler
{
	@Subscribe
	public void accept(final RequestAttachmentUploadEvent e)
	{
		Log.d(AttachmentRequestedHandler.class.getSimpleName(), "Accepted RequestAttachmentUploadEvent event");
		new AsyncOperation()
		{
			@Override
			public void process()
			{
				ServiceManager.getInstance().getAttachmentService().upload(e.taskId, e.filePath);
			}
		}.execute();
	}
}
