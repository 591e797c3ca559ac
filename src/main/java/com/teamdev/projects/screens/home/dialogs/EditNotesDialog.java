/*
 * Full-screen editor for a task's notes, with a close icon and a save action in the toolbar. The
 * task is found in onCreate from the "task_id" argument. onCreateView binds the views, and
 * initComponents fills the field and swaps the plain save and discard text views for toolbar
 * actions. Saving posts a notes-changed event on the event bus only when the text differs, leaving
 * the actual update to its subscribers.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.TaskNotesChangedEvent;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.wire.api.TaskMessage;

public class EditNotesDialog extends DialogFragment {
    private static final int NOTES_LENGTH = 1000;
    private TextView discardTextView;
    private TextView saveTextView;
    private TaskMessage task;
    private MaterialEditText taskNotesEditText;
    private Toolbar toolbar;
    private Activity baseActivity;

    public EditNotesDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = getActivity();
        int style = DialogFragment.STYLE_NORMAL;
        setStyle(style, R.style.MaterialFullscreenDialogAlert);
        // Whoever creates this dialog must set the "task_id" argument; there is no factory method
        // here.
        String id = getArguments().getString("task_id");
        task = ServiceManager.getInstance().getTaskService().findById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_edit_field, container, false);
        taskNotesEditText = (MaterialEditText) v.findViewById(R.id.editable_field_text_view);
        discardTextView = (TextView) v.findViewById(R.id.discard_text_view);
        saveTextView = (TextView) v.findViewById(R.id.save_text_view);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        initComponents();
        return v;
    }

    @Override
    public void dismiss() {
        KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
        super.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the soft keyboard as soon as the dialog window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void initComponents() {
        toolbar.setTitle(R.string.task_description);
        taskNotesEditText.setMaxCharacters(NOTES_LENGTH);
        taskNotesEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        // Null notes leave the field empty; otherwise the cursor is placed after the last
        // character, so notes "abc" put it at 3.
        if (task.notes != null) {
            taskNotesEditText.setText(task.notes);
            taskNotesEditText.setSelection(task.notes.length());
        }
        // The layout's bottom text buttons are hidden; the toolbar's close icon and save view take
        // their place, and both are routed to the same listener.
        saveTextView.setVisibility(View.GONE);
        discardTextView.setVisibility(View.GONE);
        toolbar.inflateMenu(R.menu.empty);
        toolbar.setNavigationIcon(R.drawable.close_white);
        toolbar.setNavigationOnClickListener(onClickListener);
        toolbar.findViewById(R.id.save_toolbar).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.save_toolbar).setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.save_toolbar) {
                // Null notes compare as "", so saving an untouched empty field posts no event.
                String oldNotes = task.notes == null ? "" : task.notes;
                // Text over 1000 characters does nothing: no event, no dismiss, and the dialog
                // stays open for the user to shorten it.
                if (taskNotesEditText.getText().toString().length() <= NOTES_LENGTH) {
                    if (!oldNotes.equals(taskNotesEditText.getText().toString())) {
                        ServiceManager.getInstance().getEventBus().post(new TaskNotesChangedEvent(task.id, taskNotesEditText.getText().toString()));
                    }
                    dismiss();
                }
            } else {
                // The toolbar's navigation (close) icon lands here and discards the edit.
                dismiss();
            }
        }
    };
}
