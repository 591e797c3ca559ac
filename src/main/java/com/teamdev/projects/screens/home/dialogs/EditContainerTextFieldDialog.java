/*
 * Specializes a shared text-field edit dialog with a value and a length limit passed in the
 * arguments, and pre-fills the field with that value. Only the discard click is handled here, and
 * it dismisses; clicks on other views do nothing in this class.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teamdev.projects.R;

public class EditContainerTextFieldDialog extends EditTextFieldDialog {
  private static final String DATA_LABEL = "data";
  private static final String MAX_LENGTH_LABEL = "max_length";
  private String data;
  private int maxLength;

  public static EditContainerTextFieldDialog newInstance(String data, int maxLength) {
    Bundle extras = new Bundle();

    extras.putString(DATA_LABEL, data);
    extras.putInt(MAX_LENGTH_LABEL, maxLength);

    EditContainerTextFieldDialog dialog = new EditContainerTextFieldDialog();
    dialog.setArguments(extras);

    return dialog;
  }

  public EditContainerTextFieldDialog() {
    super();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    // Arguments are read before delegating, so getFieldMaxLength and bindData already return the
    // passed values if the parent calls them while building the view. A missing max length reads
    // as 0.
    maxLength = arguments.getInt(MAX_LENGTH_LABEL);
    data = arguments.getString(DATA_LABEL);

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected int getFieldMaxLength() {
    return maxLength;
  }

  @Override
  protected void bindData() {
    nameEditText.setText(data);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.discard_text_view) {
      dismiss();
    }
  }
}
