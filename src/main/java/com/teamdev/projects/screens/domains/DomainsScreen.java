/*
 * Shows the signed-in user's name and avatar with a list of domains as radio-style rows, lets the
 * user pick one, and moves on to the home screen with it. onCreate registers the screen on the
 * event bus and fills the list with the first row preselected. It then either applies a remembered
 * domain at once or loads the avatar behind the contacts permission. Choosing a domain shows a
 * progress dialog and hands the name to the domain and navigation services. Bus events then
 * dismiss the dialog, toast a failure message, or on startup completion unregister and close the
 * screen.
 */
package com.teamdev.projects.screens.domains;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.DomainsFetchFailedEvent;
import com.teamdev.projects.app.events.StartupFetchCompleteEvent;
import com.teamdev.projects.app.events.StartupFetchFailedEvent;
import com.teamdev.projects.app.services.SharedPreferencesService;
import com.teamdev.projects.screens.BaseActivity;
import com.teamdev.projects.util.AvatarUtil;
import com.teamdev.projects.util.FontUtil;
import com.teamdev.projects.util.SnackBarUtil;

import java.util.List;

public class DomainsScreen extends BaseActivity {

    private ProgressDialog progressDialog;
    private LinearLayout contentLayout;
    private View selectedDomainLayout;
    private ImageView avatar;
    /**
     * Shared by the Continue button and every inflated domain row, dispatching on view id. A row
     * click reaches the domain_layout case only if the inflated row's root carries that id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnContinue:
                    // With no domain rows nothing is ever selected, so Continue does nothing.
                    if (selectedDomainLayout == null) {
                        break;
                    }
                    showProgressDialog();
                    // Reads the chosen domain back from the row's label, the same text
                    // displayDomains set.
                    String chosenDomain = ((TextView) selectedDomainLayout.findViewById(R.id.domain_name)).getText().toString();
                    ServiceManager.getInstance().getDomainService().chooseCurrentDomain(chosenDomain);
                    // The screen stays open here and is finished only when
                    // StartupFetchCompleteEvent arrives.
                    ServiceManager.getInstance().getNavigationService().proceedToHomeScreen(DomainsScreen.this);
                    break;
                case R.id.domain_layout:
                    selectDomainLayout(v);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_domains_screen);

        ServiceManager.getInstance().getViewComponentService().registerLastActivity(this);
        // Stays registered until the startup fetch completes or the screen is destroyed.
        ServiceManager.getInstance().getEventBus().register(this);

        TextView userNameView = (TextView) findViewById(R.id.userNameView);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        findViewById(R.id.btnContinue).setOnClickListener(this.onClickListener);

        contentLayout.setVerticalScrollBarEnabled(true);
        // finish() does not stop this method, so onCreate returns right after a missing
        // user.
        try {
            // An IllegalStateException from this call is treated as no signed-in user: the screen
            // shows a snackbar, logs the error and closes.
            userNameView.setText(ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser());
        } catch (IllegalStateException e) {
            SnackBarUtil.make(getResources().getString(R.string.authorize_message)).show();
            Log.e(DomainsScreen.class.getSimpleName(), "User should be logged in on this stage", e);
            finish();
            return;
        }

        avatar = (ImageView) findViewById(R.id.user_avatar);

        displayDomains();
        checkPreferences();
    }

    private void displayAvatar() {
        // The avatar is set only once READ_CONTACTS is held; if the permission is denied, the
        // avatar view is left unchanged.
        runWithPermission(Manifest.permission.READ_CONTACTS, new Runnable() {
            @Override
            public void run() {
                AvatarUtil.setAvatarSafely(
                        ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser(),
                        avatar, 0);
            }
        });

    }

    @Override
    protected void onDestroy() {
        try {
            ServiceManager.getInstance().getEventBus().unregister(this);
        } catch (IllegalArgumentException ignored) {
            // Already unregistered when the startup fetch completed.
        }
        super.onDestroy();
    }

    private void showProgressDialog() {
        // Each call creates a new indeterminate dialog and replaces the reference, so
        // dismissProgressDialog reaches only the latest one.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_caption), true);
    }

    private void dismissProgressDialog() {
        // Guards against failure or completion events arriving before any dialog was shown, or
        // after it was closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe
    public void accept(DomainsFetchFailedEvent event) {
        // setStatus posts the toast through runOnUiThread, so it works on whichever thread the bus
        // delivers the event.
        setStatus(event.getMessage());
        dismissProgressDialog();
    }

    @Subscribe
    public void accept(StartupFetchCompleteEvent event) {
        dismissProgressDialog();
        // Unregisters before finishing, so the later unregister in onDestroy throws and is ignored
        // there.
        ServiceManager.getInstance().getEventBus().unregister(this);
        finish();
    }

    @Subscribe
    public void accept(StartupFetchFailedEvent event) {
        setStatus(event.getMessage());
        dismissProgressDialog();
    }

    private void setStatus(final String status) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(DomainsScreen.this, status, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void displayDomains() {
        LinearLayout domainsContent = (LinearLayout) contentLayout.findViewById(R.id.domain_container);
        List<String> availableDomains = ServiceManager.getInstance().getDomainService().listDomains();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (String domain : availableDomains) {
            // Inflated without a parent, so layout attributes on the row's root are dropped and
            // addView gives the row default LinearLayout parameters.
            android.view.View view = inflater.inflate(R.layout.list_item_domain, null);
            view.setOnClickListener(onClickListener);
            ((TextView) view.findViewById(R.id.domain_name)).setText(domain);
            domainsContent.addView(view);
            // Preselects only the first domain, and later rows start unmarked. An empty list
            // leaves nothing selected.
            if (selectedDomainLayout == null) {
                selectDomainLayout(view);
            }
        }
    }

    private void checkPreferences() {
        SharedPreferencesService prefService = ServiceManager.getInstance().getSharedPreferencesService();
        // With a remembered domain, the choice is skipped: the domain is applied, navigation
        // starts at once, and the avatar is never loaded.
        if (prefService.isDomainRemembered()) {
            showProgressDialog();
            ServiceManager.getInstance().getDomainService().chooseCurrentDomain(prefService.getRememberedDomain());
            ServiceManager.getInstance().getNavigationService().proceedToHomeScreen(this);
        } else {
            displayAvatar();
        }
    }

    private void selectDomainLayout(View view) {
        // Resets the previous row to the grey radio and medium font before marking the new one.
        // Selecting row B after row A leaves A grey and medium and B active and bold. On the first
        // call there is no previous row.
        if (selectedDomainLayout != null) {
            ((ImageView) selectedDomainLayout.findViewById(R.id.domain_radio_btn)).setImageResource(R.drawable.radio_grey);
            FontUtil.setTypefaceMedium((TextView) selectedDomainLayout.findViewById(R.id.domain_name));
        }
        selectedDomainLayout = view;
        ((ImageView) selectedDomainLayout.findViewById(R.id.domain_radio_btn)).setImageResource(R.drawable.radio_active);
        FontUtil.setTypefaceBold((TextView) selectedDomainLayout.findViewById(R.id.domain_name));
    }
}
