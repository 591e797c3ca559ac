/*
 * Shows a fullscreen menu of quick actions for one task, looked up by the "task_id" argument
 * through the task service: complete, log work, attach a new or existing file, add a link, and
 * take a picture. Each action has a button and a text label that share one click listener, and
 * FabActionAnimator reveals both together when the view is created. A click runs the action and
 * then dismisses this dialog, while a click on the surrounding layout only dismisses. Log work is
 * hidden and left out of the animation unless the task's assignee is the authenticated user.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.RefreshCurrentTaskDetails;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.util.LaunchCameraUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.ArrayList;
import java.util.List;

public class FabActionsDialog extends DialogFragment {
    /**
     * Null when no task matches taskId; the click listener then ignores every click. completeTask
     * replaces it with the service's result.
     */
    private TaskMessage taskMessage;
    private String taskId;

    private View complete;
    private View completeText;
    private View logWork;
    private View logWorkText;
    private View attachFile;
    private View attachExistingFile;
    private View attachFileText;
    private View attachExistingFileText;
    private View addLink;
    private View addLinkText;
    private View takePicture;
    private View takePictureText;
    private View fabActionsLayout;

    /**
     * The hosting activity is cast to HomeScreen in onCreate, so this dialog only works when shown
     * from a HomeScreen.
     */
    private HomeScreen baseActivity;

    /**
     * Groups an action's label with its button so they are shown and animated together.
     */
    public class FabActionPair {

        private final View text;
        private final View button;

        public FabActionPair(View text, View button) {
            this.text = text;
            this.button = button;
        }
    }

    private class FabActionAnimator {

        private final List<FabActionPair> actions;

        public FabActionAnimator(final List<FabActionPair> actions) {
            this.actions = actions;
        }

        private void animate() {
            // Walks the list from last to first, loading fresh animation instances for each pair
            // so that no two views share one Animation object.
            for (int i = actions.size() - 1; i >= 0; i--) {
                FabActionPair pair = actions.get(i);

                Animation showTextAnimation = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.fab_action_text_animation);
                Animation showActionAnimation = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.fab_secondary_action_animation);

                pair.button.clearAnimation();
                pair.button.setAnimation(showActionAnimation);
                // Setting VISIBLE here shows every pair passed in, whatever visibility was set
                // earlier. This is why log work has to be left out of the list when it is
                // unavailable.
                pair.button.setVisibility(View.VISIBLE);
                showActionAnimation.start();

                pair.text.clearAnimation();
                pair.text.setAnimation(showTextAnimation);
                pair.text.setVisibility(View.VISIBLE);
                showTextAnimation.start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (HomeScreen) getActivity();
        setStyle(STYLE_NO_TITLE, R.style.MaterialFullscreenDialogAlert_Fab);
        taskId = getArguments().getString("task_id");
        taskMessage = ServiceManager.getInstance().getTaskService().findById(taskId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_fab_actions, container, false);

        setUpViews(v);
        // Runs after setUpViews because it hides views found there.
        updateUIAccordingToPermissions();
        setUpListeners();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An anonymous ArrayList subclass filled in its instance initializer. Entries are listed
        // in this order, and the animator walks them in reverse.
        FabActionAnimator fabActionAnimator = new FabActionAnimator(new ArrayList<FabActionPair>(){{
            add(new FabActionPair(takePictureText, takePicture));
            add(new FabActionPair(completeText, complete));
            // Must agree with updateUIAccordingToPermissions; adding this pair unconditionally
            // would make the hidden log-work views visible again.
            if (isLogWorkAvailable()) {
                add(new FabActionPair(logWorkText, logWork));
            }
            add(new FabActionPair(attachFileText, attachFile));
            add(new FabActionPair(addLinkText, addLink));
            add(new FabActionPair(attachExistingFileText, attachExistingFile));
        }});
        fabActionAnimator.animate();
    }

    private void setUpViews(View v){
        fabActionsLayout = v.findViewById(R.id.fab_actions_layout);
        complete = v.findViewById(R.id.complete);
        completeText = v.findViewById(R.id.complete_text);
        logWork = v.findViewById(R.id.log_work);
        logWorkText = v.findViewById(R.id.log_work_text);
        attachFile = v.findViewById(R.id.attach_file);
        attachExistingFile = v.findViewById(R.id.attach_existing_file);
        attachFileText = v.findViewById(R.id.attach_file_text);
        attachExistingFileText = v.findViewById(R.id.attach_existing_file_text);
        addLink = v.findViewById(R.id.add_link);
        addLinkText = v.findViewById(R.id.add_link_text);
        takePicture = v.findViewById(R.id.take_picture);
        takePictureText = v.findViewById(R.id.take_picture_text);
    }

    private void setUpListeners(){
        fabActionsLayout.setOnClickListener(onClickListener);
        complete.setOnClickListener(onClickListener);
        completeText.setOnClickListener(onClickListener);
        logWork.setOnClickListener(onClickListener);
        logWorkText.setOnClickListener(onClickListener);
        attachFile.setOnClickListener(onClickListener);
        attachFileText.setOnClickListener(onClickListener);
        attachExistingFile.setOnClickListener(onClickListener);
        attachExistingFileText.setOnClickListener(onClickListener);
        addLink.setOnClickListener(onClickListener);
        addLinkText.setOnClickListener(onClickListener);
        takePicture.setOnClickListener(onClickListener);
        takePictureText.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no task found, every click is ignored, including taps on the backdrop layout,
            // so the dialog stays open.
            if (taskMessage == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.fab_actions_layout: {
                    // Tapping outside the actions closes the menu without doing anything.
                    dismiss();
                    break;
                }
                case R.id.complete:
                case R.id.complete_text: {
                    completeTask();
                    dismiss();
                    break;
                }
                case R.id.log_work:
                case R.id.log_work_text: {
                    showLogWorkDialog();
                    dismiss();
                    break;
                }
                case R.id.attach_existing_file:
                case R.id.attach_existing_file_text: {
                    pickExistingFile();
                    dismiss();
                    break;
                }
                case R.id.attach_file:
                case R.id.attach_file_text: {
                    pickFile();
                    dismiss();
                    break;
                }
                case R.id.add_link:
                case R.id.add_link_text: {
                    showAddLinkDialog();
                    dismiss();
                    break;
                }
                case R.id.take_picture:
                case R.id.take_picture_text: {
                    captureImage();
                    dismiss();
                    break;
                }
            }
        }
    };

    private void completeTask() {
        // The task returned by the service replaces the field. A refresh event then tells
        // subscribers to reload the current task details.
        taskMessage = ServiceManager.getInstance().getTaskService().completeTask(taskMessage);
        ServiceManager.getInstance().getEventBus().post(new RefreshCurrentTaskDetails());
    }

    private void showLogWorkDialog() {
        // Shows LogWorkDialog through a transaction on the activity's support fragment manager,
        // with fade-in and fade-out animations.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
        LogWorkDialog.newInstance(taskMessage.id, true).show(transaction, null);
    }

    private void updateUIAccordingToPermissions() {
        if (!isLogWorkAvailable()) {
            logWork.setVisibility(View.GONE);
            logWorkText.setVisibility(View.GONE);
        }
    }

    private boolean isLogWorkAvailable() {
        // Returns true only when the task exists, has a non-null assignee, and that assignee
        // equals the authenticated user's id. A null authenticated user gives false, because
        // equals(null) is false.
        String taskAssigneeId = taskMessage == null ? null : taskMessage.assigneeId;
        String authenticatedUserId = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        return taskAssigneeId != null && taskAssigneeId.equals(authenticatedUserId);
    }

    private void pickFile() {
        // Opens a chooser for any openable content type. The request is started on the activity,
        // so the result goes to the activity's onActivityResult with request code 713, not to this
        // fragment.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            getActivity().startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 713);
        } catch (ActivityNotFoundException e) {
            // If no activity can handle the chooser intent, a snackbar is shown on the actions
            // layout instead.
            SnackBarUtil.make(fabActionsLayout, R.string.install_file_manager).show();
        }
    }

    private void captureImage(){
        Intent picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take pictures; in that case a snackbar is
        // shown instead of running the camera launcher task under the storage permission.
        if (picIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            ((HomeScreen)getActivity()).runWithPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, LaunchCameraUtil.getCameraLauncherTask(getContext(), picIntent));
        } else {
            SnackBarUtil.make(takePicture, ResourceUtil.getString(R.string.missing_camera_app)).show();
        }
    }

    private void showAddLinkDialog() {
        // Passes the taskId argument rather than taskMessage.id, and shows through this fragment's
        // manager.
        AddLinkDialog.newInstance(taskId).show(getFragmentManager(), null);
    }

    private void pickExistingFile(){
        // Delegates to the attachment service, using the HomeScreen captured in onCreate.
        ServiceManager.getInstance().getAttachmentService().pickDriveFile(baseActivity);
    }

}
