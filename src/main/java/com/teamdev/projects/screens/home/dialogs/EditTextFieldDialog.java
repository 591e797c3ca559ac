/*
 * Provides a base dialog for editing one text field, with discard and save buttons and a toolbar.
 * Subclasses supply the maximum length and the data through abstract hooks, and may override the
 * line limit. The base class sets the hint, label, text size, a validator and an input filter.
 * onCreateView finds the views first, then applies the limits, then calls bindData, then attaches
 * the listeners, so the protected view fields are already set when a subclass's bindData runs.
 * Dismissing always hides the keyboard first.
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
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.widgets.listeners.DisableEnterInputFilter;

public abstract class EditTextFieldDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Captured in onCreate so that dismiss can hide the keyboard through it.
     */
    protected Activity baseActivity;

    protected MaterialEditText nameEditText;
    protected TextView discardTextView;
    protected TextView saveTextView;
    protected Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = getActivity();
        setStyle(STYLE_NO_TITLE, R.style.MaterialDialogAlert);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.dialog_edit_field, container, false);
        nameEditText = ((MaterialEditText) v.findViewById(R.id.editable_field_text_view));
        discardTextView = (TextView) v.findViewById(R.id.discard_text_view);
        saveTextView = (TextView) v.findViewById(R.id.save_text_view);
        toolbar = ((Toolbar) v.findViewById(R.id.toolbar));
        // The views must be found before these three calls, since each of them uses the fields set
        // above.
        initViewElements();
        bindData();
        setListeners();
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests that the soft keyboard be shown when the dialog's window appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the dialog goes away, so it does not stay open over the
        // activity.
        KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
        super.dismiss();
    }

    protected abstract int getFieldMaxLength();
    /**
     * A result of 0 or less means initViewElements applies no line limit.
     */
    protected int getFieldMaxLines(){return 0;}
    protected abstract void bindData();

    private void initViewElements() {
        nameEditText.setMaxCharacters(getFieldMaxLength());
        nameEditText.setHint(R.string.task_name);
        nameEditText.setFloatingLabelText(ResourceUtil.getString(R.string.task_name));
        nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_title));

        if (getFieldMaxLines() > 0) {
            nameEditText.setMaxLines(getFieldMaxLines());
        }
    }

    protected boolean isValidName() {
        // The text must not be blank after trimming, and its untrimmed length must be within
        // getFieldMaxLength. With a limit of 10, "   " fails as blank and an 11-character name
        // fails as too long.
        return !nameEditText.getText().toString().trim().isEmpty() && nameEditText.getText().toString().length() <= getFieldMaxLength();
    }

    private void setListeners() {
        discardTextView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        // setFilters replaces any filters already on the field, leaving only the one that blocks
        // Enter.
        nameEditText.setFilters(new InputFilter[]{DisableEnterInputFilter.INSTANCE});

        // This validator only checks for a non-zero length, so "   " passes it while isValidName
        // still rejects it.
        nameEditText.addValidator(new METValidator(ResourceUtil.getString(R.string.task_name_can_not_be_empty)) {
            @Override
            public boolean isValid(@NonNull CharSequence charSequence, boolean b) {
                return charSequence.toString().length() > 0;
            }
        });
    }

    protected void notifyError(String message){
        // The snackbar is anchored on the toolbar view.
        SnackBarUtil.make(toolbar, message).show();
    }
}
