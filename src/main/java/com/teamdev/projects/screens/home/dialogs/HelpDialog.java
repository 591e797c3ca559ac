/*
 * Builds a fullscreen help screen whose text sections are assembled word by word into FlowLayouts,
 * so lines wrap between words. fillTextRoot adds plain words and addLink adds clickable words;
 * calls alternate within a section to interleave text and links in reading order. The links open
 * an email chooser for the help address, open the terms and privacy pages in a viewer, and open
 * the app's store page. The toolbar's back arrow dismisses the dialog.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DimensionUtil;
import com.teamdev.projects.util.ResourceUtil;

import org.apmem.tools.layouts.FlowLayout;

public class HelpDialog extends DialogFragment {
    /**
     * Set in onCreate; used as the Context for the TextViews built here and for the package name.
     */
    private Activity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = getActivity();
        setStyle(STYLE_NORMAL, R.style.MaterialFullscreenDialogAlert);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_help, container, false);
        initComponents(v);
        return v;
    }

    private void initComponents(View v) {
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setNavigationOnClickListener(dismissOnClickListener);
        toolbar.setTitle(R.string.help);

        FlowLayout helpAndFeedbackFlow = (FlowLayout) v.findViewById(R.id.help_and_feedback_flow);
        FlowLayout termsAndPoliciesFlow = (FlowLayout) v.findViewById(R.id.terms_and_policies_flow);
        FlowLayout writeReviewFlow = ((FlowLayout) v.findViewById(R.id.write_a_review_flow));
        FlowLayout generalInfoFlow = ((FlowLayout) v.findViewById(R.id.general_info_flow));

        // The order of these calls sets the order of words: the prefix text first, then the link's
        // words, appended to the same flow.
        fillTextRoot(R.string.help_and_feedback_prefix, helpAndFeedbackFlow);
        addLink(R.string.help_mail, helpAndFeedbackFlow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto URI with ACTION_SENDTO restricts the chooser to apps that can send
                // email.
                final String uriText = "mailto:" + ResourceUtil.getString(R.string.help_mail);
                final Uri uri = Uri.parse(uriText);
                final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(uri);
                startActivity(Intent.createChooser(sendIntent, ResourceUtil.getString(R.string.send_email)));
            }
        });

        fillTextRoot(R.string.terms_and_policies_prefix, termsAndPoliciesFlow);
        addLink(R.string.terms_and_services_link_capt, termsAndPoliciesFlow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceUtil.getString(R.string.terms_and_services_link))));
            }
        });
        // The suffix words land between the two links in the same flow: the terms link, then the
        // suffix, then the privacy link.
        fillTextRoot(R.string.terms_and_policies_suffix, termsAndPoliciesFlow);
        addLink(R.string.privacy_policies_link_capt, termsAndPoliciesFlow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ResourceUtil.getString(R.string.privacy_policies_link))));
            }
        });

        fillTextRoot(R.string.write_a_review_prefix, writeReviewFlow);

        addLink(R.string.google_play, writeReviewFlow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = baseActivity.getPackageName();
                try {
                    // The market URI points the store app at this app's own package id; if nothing
                    // handles it, the click does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e) {
                    // No app on this device handles the market URI.
                }
            }
        });

        // Both strings are split into words and appended as plain text, the label first and then
        // the version name.
        fillTextRoot(R.string.application_version, generalInfoFlow);
        fillTextRoot(R.string.version_name, generalInfoFlow);

    }

    private final View.OnClickListener dismissOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    private void fillTextRoot(int stringId, FlowLayout textRoot){
        // The padding is read in dp from integer resources and converted to pixels on each call.
        int paddingH = DimensionUtil.dpToPx(baseActivity, ResourceUtil.getInteger(R.integer.help_sub_text_padding_horizontal));
        int paddingV = DimensionUtil.dpToPx(baseActivity, ResourceUtil.getInteger(R.integer.help_sub_text_padding_vertical));

        // Splits on single spaces, one TextView per word; "Contact us at" yields three TextViews.
        // Two spaces in a row yield an empty word and an empty TextView.
        for(String word : ResourceUtil.getString(stringId).split(" ")){
            TextView textView = new TextView(baseActivity);
            textView.setText(word);
            // Only the right and bottom padding are set, forming the gap between words and between
            // wrapped lines.
            textView.setPadding(0, 0, paddingH, paddingV);
            textRoot.addView(textView);
        }
    }

    private void addLink(int stringId, FlowLayout textRoot, View.OnClickListener onClickListener){
        int paddingH = DimensionUtil.dpToPx(baseActivity, ResourceUtil.getInteger(R.integer.help_sub_text_padding_horizontal));
        int paddingV = DimensionUtil.dpToPx(baseActivity, ResourceUtil.getInteger(R.integer.help_sub_text_padding_vertical));
        for(String word : ResourceUtil.getString(stringId).split(" ")){
            TextView textView = new TextView(baseActivity);
            textView.setText(word);
            textView.setPadding(0, 0, paddingH, paddingV);
            // Each word of a multi-word link is a separate view with the same listener, so tapping
            // any of its words triggers the link.
            textView.setTextColor(ResourceUtil.getColor(R.color.primary));
            textView.setOnClickListener(onClickListener);
            textRoot.addView(textView);
        }
    }
}
