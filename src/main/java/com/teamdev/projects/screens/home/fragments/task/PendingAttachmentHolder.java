/*
 * Keeps an in-memory list of file paths for attachments that are still waiting, lets callers add
 * entries, remove entries and ask whether any remain, and inflates one pending-attachment row per
 * entry into a given layout.
 */
package com.teamdev.projects.screens.home.fragments.task;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.services.AttachmentService;

import java.util.ArrayList;
import java.util.List;

public class PendingAttachmentHolder
{
	private List<String> pendingAttachments;

	public PendingAttachmentHolder()
	{
		pendingAttachments = new ArrayList<>();
	}

	public void put(String filePath)
	{
		pendingAttachments.add(filePath);
	}

	public void release(String fileId)
	{
		for(String pendingAttachment : pendingAttachments)
		{
			// Only the first equal entry is removed, and the break leaves the for-each loop right
			// after the removal, so the loop never steps over the list it has just changed.
			if(pendingAttachment.equals(fileId))
			{
				pendingAttachments.remove(pendingAttachment);
				break;
			}
		}
	}

	public void displayPendingAttachments(Activity activity, ViewGroup attachmentsLayout)
	{
		for(String pendingAttachment : pendingAttachments)
		{
			ViewGroup root = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.list_item_attachment_pending, null);
			TextView attachmentName = (TextView) root.findViewById(R.id.attachment_name);
			// The row shows the file name that the attachment service reads from the stored path,
			// not the raw path.
			attachmentName.setText(AttachmentService.readFileNameFromUri(activity, pendingAttachment));
			attachmentsLayout.addView(root);
		}
	}

	public boolean hasPendingAttachments()
	{
		return pendingAttachments.size() > 0;
	}
}
