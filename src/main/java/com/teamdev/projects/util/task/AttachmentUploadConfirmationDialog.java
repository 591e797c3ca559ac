/*
 * Shows a confirmation dialog for uploading one file to one task, taking the file path and the
 * task id from the fragment arguments read in onCreate. After the view is inflated, postCreate
 * greys out the save button, attaches one shared click listener and starts DisplayFileDescription.
 * DisplayFileDescription reads the file's name and size and, on the UI thread, fills in the texts
 * and sets fileLoaded. Confirming posts a RequestAttachmentUploadEvent on the event bus and
 * dismisses, but only once fileLoaded is true. Discard or a tap outside the card dismisses without
 * posting anything.
 */
package com.teamdev.projects.util.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RequestAttachmentUploadEvent;
import com.teamdev.projects.app.services.AttachmentService;
import com.teamdev.projects.db.repositories.async.AsyncOperation;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UnitDisplayConverter;

/**
 * Shows the name and size of the file at the given path and, once confirmed, requests its upload
 * as an attachment of the given task.
 */
public class AttachmentUploadConfirmationDialog extends DialogFragment {

    /**
     * Keys under which the caller must put the file path and the task id into the arguments bundle
     * before the dialog is shown.
     */
    public static final String FILE_PATH_STRING = "file_path";
    public static final String TASK_ID_STRING = "task_id";
    private View rootView;
    private View contentLayout;
    private TextView fileName;
    private TextView fileInfo;
    private View discardButton;
    private TextView saveButton;
    private String filePathString;
    private String taskIdString;
    /**
     * Written only inside the UI-thread runnable that shows a successful description, and read by
     * the save branch of the click listener. It stays false if the path is null or the activity is
     * gone.
     */
    private boolean fileLoaded;
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The root view fills the fullscreen dialog, so a tap that lands outside the
                // content card ends up here and closes the dialog like discard does.
                case R.id.root_view:
                case R.id.discard_text_view:
                    dismiss();
                    break;
                case R.id.save_text_view:
                    // setOnClickListener makes a View clickable again, so this flag is what keeps
                    // a tap on save from posting an upload before the file has been described.
                    if (fileLoaded) {
                        ServiceManager.getInstance().getEventBus()
                                .post(new RequestAttachmentUploadEvent(taskIdString, filePathString));
                        dismiss();
                    }
                    break;
                // The content layout has a listener of its own so that taps inside the card are
                // consumed here instead of reaching the root view and dismissing the dialog.
                case R.id.content_layout:
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MaterialFullscreenDialogAlert_Fab);
        // The path may be null. DisplayFileDescription then shows an error text and keeps save
        // disabled.
        filePathString = getArguments().getString(FILE_PATH_STRING);
        taskIdString = getArguments().getString(TASK_ID_STRING);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_confirm_upload, container, false);
        setUpViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        postCreate();
    }

    /**
     * The steps run in order: the button is made to look disabled first, then the listeners are
     * set, then loading starts, so save never looks enabled before the file has been read.
     */
    private void postCreate() {
        saveButton.setClickable(false);
        saveButton.setTextColor(ResourceUtil.getColor(R.color.disabled));
        saveButton.setText(ResourceUtil.getString(R.string.confirm_capt));
        setUpListeners();
        new DisplayFileDescription().execute();
    }

    private void setUpViews(View v) {
        rootView = v;
        fileName = (TextView) v.findViewById(R.id.file_name);
        fileInfo = (TextView) v.findViewById(R.id.file_info);
        discardButton = v.findViewById(R.id.discard_text_view);
        saveButton = ((TextView) v.findViewById(R.id.save_text_view));
        contentLayout = v.findViewById(R.id.content_layout);
    }

    private void setUpListeners() {
        rootView.setOnClickListener(onClickListener);
        discardButton.setOnClickListener(onClickListener);
        saveButton.setOnClickListener(onClickListener);
        contentLayout.setOnClickListener(onClickListener);
    }

    private class DisplayFileDescription extends AsyncOperation {

        @Override
        public void process() {
            // The activity is null once the fragment is detached. The operation then stops without
            // touching any views, and save stays disabled.
            final Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // With no path there is nothing to read. Only the error text is shown, fileInfo is
            // hidden and fileLoaded stays false.
            if (filePathString == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fileName.setText(ResourceUtil.getString(R.string.could_not_retrieve_file));
                        fileInfo.setVisibility(View.INVISIBLE);
                    }
                });
                return;
            }
            // Both values are read here, off the UI-thread runnables, and only the finished
            // strings are handed to the runnable below.
            final String fileNameString = AttachmentService.readFileNameFromUri(activity, filePathString);
            final String fileSizeString = UnitDisplayConverter
                    .convertFileSize(AttachmentService.readSizeFromUri(activity, filePathString));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileName.setText(fileNameString);
                    fileInfo.setText(fileSizeString);
                    saveButton.setTextColor(ResourceUtil.getColor(R.color.primary));
                    saveButton.setClickable(true);
                    fileLoaded = true;
                }
            });
        }
    }
}
