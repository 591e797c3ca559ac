/*
 * Shows a small confirmation dialog with a message and three buttons, whose texts come from string
 * resource ids. newInstance stores the ids in the arguments and keeps the callback in a field.
 * onCreate turns the ids into strings, onCreateView puts them on the inflated layout, and onResume
 * sets the window size. A click reports a DialogInterface button code to the callback, if one is
 * set, and then dismisses the dialog.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teamdev.projects.R;

public class EditConfirmationDialog extends DialogFragment implements View.OnClickListener {
  /**
   * Bundle keys under which newInstance stores the four string resource ids and onCreate reads
   * them back.
   */
  private static final String POSITIVE_TEXT_ID = "positive";
  private static final String NEGATIVE_TEXT_ID = "negative";
  private static final String NEUTRAL_TEXT_ID = "neutral";
  private static final String MESSAGE_ID = "message";

  /**
   * Set only by newInstance and not kept in the arguments, so it can be null; onClick checks for
   * that.
   */
  private OnDialogButtonClickListener buttonListener;

  private String positiveButtonText;
  private String negativeButtonText;
  private String neutralButtonText;
  private String message;

  public interface OnDialogButtonClickListener {
    void onDialogButtonClick(int code);
  }

  /**
   * Each id must name a string resource, because onCreate passes every one to getString.
   */
  public static EditConfirmationDialog newInstance(@StringRes int message, @StringRes int positiveButtonText, @StringRes int negativeButtonText,
                                                   @StringRes int neutralButtonText, OnDialogButtonClickListener listener) {
    EditConfirmationDialog dialogFragment = new EditConfirmationDialog();
    Bundle args = new Bundle();
    args.putInt(MESSAGE_ID, message);
    args.putInt(POSITIVE_TEXT_ID, positiveButtonText);
    args.putInt(NEGATIVE_TEXT_ID, negativeButtonText);
    args.putInt(NEUTRAL_TEXT_ID, neutralButtonText);

    dialogFragment.setArguments(args);
    dialogFragment.buttonListener = listener;
    return dialogFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Resolves each stored id once, so onCreateView only copies ready strings into the views.
    message = getString(getArguments().getInt(MESSAGE_ID));
    positiveButtonText = getString(getArguments().getInt(POSITIVE_TEXT_ID));
    negativeButtonText = getString(getArguments().getInt(NEGATIVE_TEXT_ID));
    neutralButtonText = getString(getArguments().getInt(NEUTRAL_TEXT_ID));
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View dialogView = inflater.inflate(R.layout.dialog_save_confirmation, container, true);
    TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_message);
    Button positiveButton = (Button) dialogView.findViewById(R.id.positive_button);
    Button negativeButton = (Button) dialogView.findViewById(R.id.negative_button);
    Button neutralButton = (Button) dialogView.findViewById(R.id.neutral_button);

    messageTextView.setText(message);
    positiveButton.setText(positiveButtonText);
    positiveButton.setOnClickListener(this);
    negativeButton.setText(negativeButtonText);
    negativeButton.setOnClickListener(this);
    neutralButton.setText(neutralButtonText);
    neutralButton.setOnClickListener(this);

    return dialogView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so the fixed size from the dimension resources is applied again each
    // time the dialog comes back.
    initSize();
  }

  @Override
  public void onClick(View v) {
    if (buttonListener != null) {
      // An id that matches none of the three buttons leaves the code at 0. For example, the
      // positive button yields BUTTON_POSITIVE, which is -1.
      int code = 0;
      switch (v.getId()) {
        case R.id.positive_button:
          code = DialogInterface.BUTTON_POSITIVE;
          break;
        case R.id.negative_button:
          code = DialogInterface.BUTTON_NEGATIVE;
          break;
        case R.id.neutral_button:
          code = DialogInterface.BUTTON_NEUTRAL;
          break;
      }
      buttonListener.onDialogButtonClick(code);
    }
    // Dismisses after every click, whether or not a callback was set.
    dismiss();
  }

  private void initSize() {
    int width = getResources().getDimensionPixelSize(R.dimen.confirm_dialog_width);
    int height = getResources().getDimensionPixelSize(R.dimen.confirm_dialog_height);
    getDialog().getWindow().setLayout(width, height);
  }
}
