/*
 * Full-screen dialog that explains how to continue, with wording and links chosen by whether the
 * authenticated user is a personal account. onCreateView binds the text views, and initComponents
 * fills in their text and visibility for one of two account branches. A single click listener then
 * opens an external page in a browser, posts a demo-domain request on the event bus, or dismisses
 * the dialog.
 */
package com.teamdev.projects.screens.splash.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.DemoDomainRequestedEvent;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.UserNameUtil;

public class InstallGAppsDialog extends DialogFragment {

    /**
     * Opened with ACTION_VIEW when tell_me_more is clicked; the constant below serves
     * tell_me_more_apps the same way.
     */
    private static final String TELL_ME_MORE_ADDRESS = "http://planner.example";
    private static final String TELL_ME_MORE_APPS_ADDRESS = "http://www.google.com/apps";

    private Activity baseActivity;
    private TextView discardTextView;
    private TextView tellMeMoreTextView;
    private TextView tellMeMoreAppsTextView;
    private TextView mainTextView;
    private TextView infoTextView;
    private TextView toGetStartedTextView;
    private TextView andSetUpDomainTextView;
    private TextView tryDemoTextView;
    private TextView visitProjectsTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = getActivity();
        // STYLE_NORMAL with a full-screen theme, unlike the title-less wrapped style used by the
        // email dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MaterialFullscreenDialogAlert);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_install_gapps, container, false);

        // Each id read here must exist in dialog_install_gapps, because initComponents calls
        // setters on every bound view.
        discardTextView = ((TextView) v.findViewById(R.id.back));
        tellMeMoreTextView = ((TextView) v.findViewById(R.id.tell_me_more));
        tellMeMoreAppsTextView = ((TextView) v.findViewById(R.id.tell_me_more_apps));
        mainTextView = ((TextView) v.findViewById(R.id.main_text));
        infoTextView = ((TextView) v.findViewById(R.id.info_text));
        visitProjectsTextView = ((TextView) v.findViewById(R.id.visit_projects));
        toGetStartedTextView = ((TextView) v.findViewById(R.id.to_get_stated_text));
        andSetUpDomainTextView = ((TextView) v.findViewById(R.id.and_set_up_domain));
        tryDemoTextView = (TextView) v.findViewById(R.id.try_demo);

        // Runs only after every view above is bound, since both branches touch most of them.
        initComponents();

        return v;
    }

    private void initComponents() {
        // The back view is wired for both account types; its id matches none of the specific
        // branches in onClickListener, so it reaches the final dismiss.
        discardTextView.setOnClickListener(onClickListener);
        // Personal acc.
        if (UserNameUtil.isPersonalAccount(
                ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser())) {
            // Reached for personal accounts. Both tell-me-more links are shown and the projects
            // link is hidden.
            mainTextView.setText(R.string.login_gmail);
            infoTextView.setText(R.string.no_gapps_personal);
            toGetStartedTextView.setText(R.string.to_get_started);
            andSetUpDomainTextView.setText(R.string.and_set_up_domain);
            visitProjectsTextView.setVisibility(View.GONE);
            tellMeMoreTextView.setOnClickListener(onClickListener);
            // The resource text is parsed as HTML for display only; the click goes through
            // onClickListener because no movement method is set on this view.
            tellMeMoreTextView.setText(Html.fromHtml(ResourceUtil.getString(R.string.projects_tm_www)));
            tellMeMoreAppsTextView.setOnClickListener(onClickListener);
            tellMeMoreAppsTextView.setText(Html.fromHtml(ResourceUtil.getString(R.string.google_apps_www)));

        // Busines acc.
        } else {
            // Reached when the account is not personal. Only the projects link stays visible, and
            // it is not wired to onClickListener.
            mainTextView.setText(R.string.login_gmail_corporate);
            infoTextView.setVisibility(View.GONE);
            toGetStartedTextView.setText(R.string.to_get_started_corporate);
            andSetUpDomainTextView.setText(R.string.and_set_up_domain_corporate);
            // LinkMovementMethod makes links in the parsed HTML clickable, so this view opens its
            // link itself rather than through onClickListener.
            visitProjectsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            visitProjectsTextView.setText(Html.fromHtml(ResourceUtil.getString(R.string.visit_projects)));
            tellMeMoreTextView.setVisibility(View.GONE);
            tellMeMoreAppsTextView.setVisibility(View.GONE);
        }
        // The demo option is wired for both account types.
        tryDemoTextView.setOnClickListener(onClickListener);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch compares the clicked view's id: the two browser branches leave the
            // dialog open, while try_demo posts its event and then closes it.
            if (v.getId() == R.id.tell_me_more) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TELL_ME_MORE_ADDRESS));
                startActivity(browserIntent);
            } else if (v.getId() == R.id.tell_me_more_apps) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TELL_ME_MORE_APPS_ADDRESS));
                startActivity(browserIntent);
            } else if (v.getId() == R.id.try_demo) {
                // The event is posted before dismissing, and the dialog awaits no result; any
                // subscriber to DemoDomainRequestedEvent handles the request.
                ServiceManager.getInstance().getEventBus().post(new DemoDomainRequestedEvent());
                dismiss();
            } else {
                // Any other id, including the back view, only dismisses.
                dismiss();
            }
        }
    };
}
