/*
 * Shows an informational dialog whose secondary text is built word by word inside a flow layout,
 * with an icon between a prefix string and a suffix string. onCreateView inflates the layout and
 * binds the button and the flow container, and onViewCreated then attaches the click listener and
 * fills the container, so it depends on those bindings. Tapping the button only dismisses the
 * dialog.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.FontUtil;
import com.teamdev.projects.util.ResourceUtil;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Represents no connection to synchronize data with LAM info dialog.
 */
public class NoConnectionDialog extends DialogFragment {

    private FlowLayout subTextRoot;

    private View gotItButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MaterialDialogAlert_NoConnection);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_lam_info, container, false);
        gotItButton = v.findViewById(R.id.back);
        subTextRoot = (FlowLayout) v.findViewById(R.id.subtext_root);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gotItButton.setOnClickListener(onClickListener);
        displaySecondaryText(subTextRoot);
    }

    /**
     * Each word becomes its own bold TextView so the flow layout can wrap between words and keep
     * the icon inline with the text. Right and bottom padding come from integer resources
     * converted from dp to pixels. The icon gets only right padding so it sits level with the
     * words.
     */
    private void displaySecondaryText(FlowLayout subTextRoot) {
        FragmentActivity activity = getActivity();
        final int paddingH = ResourceUtil.getInteger(R.integer.no_connection_sub_text_padding_horizontal);
        final int paddingV = ResourceUtil.getInteger(R.integer.no_connection_sub_text_padding_vertical);
        String prefixText = ResourceUtil.getString(R.string.no_connection_info_prefix);
        for (String word : prefixText.split(" ")) {
            TextView textView = new TextView(activity);
            textView.setText(word);
            textView.setPadding(0, 0, (int) ResourceUtil.getPxFromDp(paddingH), (int) ResourceUtil.getPxFromDp(paddingV));
            FontUtil.setTypefaceBold(textView);
            subTextRoot.addView(textView);
        }
        ImageView icon = new ImageView(activity);
        icon.setImageResource(R.drawable.update_badge);
        icon.setPadding(0, 0, (int) ResourceUtil.getPxFromDp(paddingH), 0);
        // Sizes the icon to its drawable's own width and height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(params);
        subTextRoot.addView(icon);
        String suffixText = ResourceUtil.getString(R.string.no_connection_info_suffix);
        for (String word : suffixText.split(" ")) {
            TextView textView = new TextView(activity);
            textView.setText(word);
            textView.setPadding(0, 0, (int) ResourceUtil.getPxFromDp(paddingH), (int) ResourceUtil.getPxFromDp(paddingV));
            FontUtil.setTypefaceBold(textView);
            subTextRoot.addView(textView);
        }
    }

    /**
     * The only action in this dialog is closing it.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

}
