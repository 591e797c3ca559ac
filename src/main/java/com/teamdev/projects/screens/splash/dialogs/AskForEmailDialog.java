/*
 * Shows a dialog that collects one or more email addresses. onCreate keeps the host activity and
 * sets the style, and onCreateView binds the views. It then picks the info text by account type,
 * wires the clicks and adds a first email field prefilled with the authenticated user. Further
 * fields are appended to editGroup and tracked in emailHolders, and dismissing the dialog hides
 * the keyboard first.
 */
package com.teamdev.projects.screens.splash.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.UserNameUtil;

import java.util.ArrayList;
import java.util.List;

public class AskForEmailDialog extends DialogFragment {

    private Activity baseActivity;
    /**
     * Every field inflated by addEditView, in the order added; the first entry is the prefilled
     * field created by initData.
     */
    private List<MaterialEditText> emailHolders = new ArrayList<>();

    /**
     * Inflates a new email field with no parent, records it in emailHolders and appends it to
     * editGroup, so it may only run after onCreate has set baseActivity and onCreateView has bound
     * editGroup.
     */
    private MaterialEditText addEditView() {
        final MaterialEditText view = (MaterialEditText) ((LayoutInflater) baseActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.include_email_field, null);
        emailHolders.add(view);
        editGroup.addView(view);
        return view;
    }

    private TextView infoView;
    private ViewGroup editGroup;
    private Button addRecipient;
    private Button submitView;
    private View backView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for inflating the extra fields and for hiding the keyboard on dismiss.
        baseActivity = getActivity();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MaterialDialogAlert_Wrap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_ask_for_email, container, false);
        infoView = (TextView) v.findViewById(R.id.info);
        editGroup = (ViewGroup) v.findViewById(R.id.edit_group);
        addRecipient = (Button) v.findViewById(R.id.add_recipient);
        submitView = (Button) v.findViewById(R.id.submit);
        backView = v.findViewById(R.id.back);

        // Order matters: initData calls addEditView, which needs editGroup bound above, and
        // initViewElements needs infoView and addRecipient bound before it sets their text and
        // visibility.
        initViewElements();
        setListeners();
        initData();
        return v;
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the fragment is removed, so this covers the back button
        // and any other caller of dismiss.
        KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
        super.dismiss();
    }

    private void initData() {
        final MaterialEditText materialEditText = addEditView();
        materialEditText.setText(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
    }

    private void initViewElements() {
        final String userName = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        // Personal accounts get the personal text and lose the add-recipient button, leaving only
        // the prefilled field; other accounts keep the button and can append more fields.
        if (UserNameUtil.isPersonalAccount(userName)) {
            infoView.setText(R.string.no_gapps_personal_full);
            addRecipient.setVisibility(View.GONE);
        } else {
            infoView.setText(R.string.no_gapps_corporate_full);
        }
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back dismisses and add_recipient appends a field; a click from a view whose id
            // matches neither case does nothing here.
            switch (v.getId()) {
                case R.id.back:
                    dismiss();
                    break;

                case R.id.add_recipient:
                    addEditView();
                    break;

            }
        }
    };

    private void setListeners() {
        backView.setOnClickListener(onClickListener);
        addRecipient.setOnClickListener(onClickListener);
        submitView.setOnClickListener(onClickListener);
    }
}
