/*
 * Shows a small dialog where the user types a caption and a URL for a link to attach to a task.
 * The task id travels in the fragment arguments from newInstance to onCreate, which looks the task
 * up. onCreateView then binds the views, sets limits on the two fields, pre-fills the URL from the
 * clipboard and wires the buttons. On save the input is checked and the attachment service is
 * asked to attach the link; its callback later posts a task refetch event on the event bus, but
 * the dialog closes right after the request without waiting for it.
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

import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.SingleTaskFetchCompletedEvent;
import com.teamdev.projects.app.services.callback.ServiceOperationCallback;
import com.teamdev.projects.util.ClipboardUtil;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.widgets.listeners.DisableEnterInputFilter;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.List;

public class AddLinkDialog extends DialogFragment {
  /**
   * Argument key shared by newInstance, which writes the task id, and onCreate, which reads it
   * back.
   */
  private static final String TASK_ID_TAG = "task_id_tag";
  private static final String HTTP_PREFIX = "http";
  /**
   * Upper bounds on URL and caption length, used both for the fields' character counters and for
   * the checks in isValidLink and isValidCaption.
   */
  private static final int LINK_LENGTH = 255;
  private static final int CAPTION_LENGTH = 127;
  private MaterialEditText linkCaptionText;
  private MaterialEditText linkUrlText;
  /**
   * Resolved once in onCreate; the save handler reads its id, so it must be non-null by the time
   * the user saves.
   */
  private TaskMessage task;
  private TextView discardTextView;
  private TextView saveTextView;
  private Toolbar toolbar;
  private Activity baseActivity;

  /**
   * Passing the id through the arguments bundle lets the framework recreate the fragment with its
   * empty constructor and still find the task.
   */
  public static AddLinkDialog newInstance(String id) {
    AddLinkDialog addLinkDialog = new AddLinkDialog();
    Bundle args = new Bundle();
    args.putString(TASK_ID_TAG, id);
    addLinkDialog.setArguments(args);
    return addLinkDialog;
  }

  public AddLinkDialog() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept for dismiss, which hides the keyboard through this activity.
    baseActivity = getActivity();
    int style = DialogFragment.STYLE_NO_TITLE;
    // setStyle has to run before the dialog is created, which is why it is called in onCreate
    // rather than onCreateView.
    setStyle(style, R.style.MaterialDialogAlert_Wrap);
    String id = getArguments().getString(TASK_ID_TAG);
    task = ServiceManager.getInstance().getTaskService().findById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_add_link, container, false);
    linkCaptionText = (MaterialEditText) v.findViewById(R.id.link_caption);
    linkUrlText = (MaterialEditText) v.findViewById(R.id.link_url);
    discardTextView = (TextView) v.findViewById(R.id.discard_text_view);
    saveTextView = (TextView) v.findViewById(R.id.save_text_view);
    toolbar = (Toolbar) v.findViewById(R.id.toolbar);
    // Fields get their limits before setData writes clipboard text into them, and listeners are
    // attached last.
    initViewElements();
    setData();
    setListeners();
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Asks the window to show the soft keyboard as soon as the dialog appears.
    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  @Override
  public void dismiss() {
    // The keyboard is hidden before the dialog goes away, so neither discard nor save leaves it on
    // screen.
    KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
    super.dismiss();
  }

  private void initViewElements() {
    linkCaptionText.setMaxCharacters(CAPTION_LENGTH);
    linkCaptionText.setHint(R.string.link_caption);
    linkCaptionText.setFloatingLabelText(ResourceUtil.getString(R.string.link_caption));
    linkCaptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_title));
    linkCaptionText.setMaxLines(1);
    linkUrlText.setMaxCharacters(LINK_LENGTH);
    linkUrlText.setHint(R.string.link_url);
    linkUrlText.setFloatingLabelText(ResourceUtil.getString(R.string.link_url));
    linkUrlText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_regular));
    linkUrlText.setMaxLines(1);
  }

  /**
   * Stricter than the field validator: "   " passes the validator's length > 0 test but fails here
   * after trim, and a caption over 127 characters also fails.
   */
  private boolean isValidCaption() {
    return !linkCaptionText.getText().toString().trim().isEmpty() && linkCaptionText.getText().toString().length() <= CAPTION_LENGTH;
  }

  private boolean isValidLink() {
    return !linkUrlText.getText().toString().trim().isEmpty() && linkUrlText.getText().toString().length() <= LINK_LENGTH;
  }

  private void setData() {
    // The toolbar is hidden; this dialog uses the discard and save text views as its actions.
    toolbar.setVisibility(View.GONE);
    String clipboardText = ClipboardUtil.readFromClipboard(baseActivity);
    if (clipboardText.startsWith(HTTP_PREFIX)) {
      linkUrlText.setText(clipboardText);
    }
  }

  private void setListeners() {
    discardTextView.setOnClickListener(onClickListener);
    saveTextView.setOnClickListener(onClickListener);
    linkCaptionText.setFilters(new InputFilter[]{DisableEnterInputFilter.INSTANCE});
    // Its message is shown on the field only when validate() is called from the save handler.
    linkCaptionText.addValidator(new METValidator(ResourceUtil.getString(R.string.link_caption_can_not_be_empty)) {
      @Override
      public boolean isValid(@NonNull CharSequence charSequence, boolean b) {
        return charSequence.toString().length() > 0;
      }
    });
    linkUrlText.setFilters(new InputFilter[]{DisableEnterInputFilter.INSTANCE});
    linkUrlText.addValidator(new METValidator(ResourceUtil.getString(R.string.link_url_can_not_be_empty)) {
      @Override
      public boolean isValid(@NonNull CharSequence charSequence, boolean b) {
        return charSequence.toString().length() > 0;
      }
    });
  }

  private final View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Any click that is not on discard is treated as save; only the two text views carry this
      // listener.
      if (v.getId() == R.id.discard_text_view) {
        dismiss();
      } else {
        // Both fields are validated first so each can show its own inline error. The stricter
        // checks then decide, caption before URL, so at most one snackbar message appears per
        // click.
        linkCaptionText.validate();
        linkUrlText.validate();
        if (!isValidCaption()) {
          notifyError("Link caption can not be empty or too long");
        } else if (!isValidLink()) {
          notifyError("Link should have a valid url");
        } else {
          // The callback posts a refetch event for the same task so screens showing it can reload;
          // the dismiss below does not wait for it.
          ServiceManager.getInstance().getAttachmentService().attachLink(task.id,
              linkCaptionText.getText().toString(),
              linkUrlText.getText().toString(),
              new ServiceOperationCallback<TaskMessage>() {
                @Override
                public void execute(List<TaskMessage> elements) {
                  ServiceManager.getInstance().getEventBus().post(new SingleTaskFetchCompletedEvent(task.id));
                }
              });
          dismiss();
        }
      }
    }
  };

  private void notifyError(String s) {
    SnackBarUtil.make(s).show();
  }
}
