/*
 * Dialog for renaming a task found by the "task_id" argument. onCreateView binds the views, sets
 * the field's limits, fills it with the current name and attaches the listeners. Save posts a
 * name-changed event on the event bus only for a changed, non-blank name of at most 255
 * characters. An unchanged name just closes the dialog.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.TaskNameChangedEvent;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.listeners.DisableEnterInputFilter;
import com.teamdev.projects.wire.api.TaskMessage;

public class EditTaskNameDialog extends DialogFragment {
  /**
   * The field allows 255 characters shown over at most 5 lines.
   */
  private static final int TASK_NAME_LENGTH = 255;
  private static final int TASK_NAME_MAX_LINES = 5;
  private TextView discardTextView;
  private TextView saveTextView;
  private TaskMessage task;
  private MaterialEditText taskNameEditText;
  private Toolbar toolbar;
  private Activity baseActivity;

  public EditTaskNameDialog() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseActivity = getActivity();
    int style = DialogFragment.STYLE_NO_TITLE;
    // setStyle has to run before the dialog is created, hence its place in onCreate.
    setStyle(style, R.style.MaterialDialogAlert);
    String id = getArguments().getString("task_id");
    task = ServiceManager.getInstance().getTaskService().findById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_edit_field, container, false);
    taskNameEditText = (MaterialEditText) v.findViewById(R.id.editable_field_text_view);
    discardTextView = (TextView) v.findViewById(R.id.discard_text_view);
    saveTextView = (TextView) v.findViewById(R.id.save_text_view);
    toolbar = (Toolbar) v.findViewById(R.id.toolbar);
    initViewElements();
    setData();
    setListeners();
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  @Override
  public void dismiss() {
    KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
    super.dismiss();
  }

  private void initViewElements() {
    taskNameEditText.setMaxCharacters(TASK_NAME_LENGTH);
    taskNameEditText.setHint(R.string.task_name);
    taskNameEditText.setFloatingLabelText(ResourceUtil.getString(R.string.task_name));
    taskNameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_title));
    taskNameEditText.setMaxLines(TASK_NAME_MAX_LINES);
  }

  private boolean isValidName() {
    // Rejects whitespace-only names that the field validator lets through, since the validator
    // only checks length > 0; "  " fails here.
    return !taskNameEditText.getText().toString().trim().isEmpty() &&
      taskNameEditText.getText().toString().length() <= TASK_NAME_LENGTH;
  }

  private void setData() {
    toolbar.setVisibility(View.GONE);
    // task.name must be non-null here and in the save handler.
    taskNameEditText.setText(task.name);
    // Puts the cursor at the end of the name, so a 6-character name places it at 6.
    taskNameEditText.setSelection(task.name.length());
  }

  private void setListeners() {
    discardTextView.setOnClickListener(onClickListener);
    saveTextView.setOnClickListener(onClickListener);
    taskNameEditText.setFilters(new InputFilter[]{DisableEnterInputFilter.INSTANCE});
    // Shows the inline empty-name message on the field when validate() is called in the save
    // handler.
    taskNameEditText.addValidator(new METValidator(ResourceUtil.getString(R.string.task_name_can_not_be_empty)) {
      @Override
      public boolean isValid(@NonNull CharSequence charSequence, boolean b) {
        return charSequence.toString().length() > 0;
      }
    });
  }

  private final View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.discard_text_view) {
        dismiss();
      } else if (!task.name.equals(taskNameEditText.getText().toString())) {
        // Runs the field validator for its inline error; the save decision itself comes from
        // isValidName.
        taskNameEditText.validate();
        if (isValidName()) {
          ServiceManager.getInstance().getEventBus().post(new TaskNameChangedEvent(task.id, taskNameEditText.getText().toString()));
          dismiss();
        } else {
          // The dialog stays open so the user can correct the name.
          notifyError("Task name can not be empty");
        }
      } else {
        dismiss();
      }
    }
  };

  /**
   * Shows a long Toast using the activity captured in onCreate as its context.
   */
  private void notifyError(String s) {
    Toast.makeText(baseActivity, s, Toast.LENGTH_LONG).show();
  }
}
