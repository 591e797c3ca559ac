/*
 * Builds a settings screen with two actions: choosing another domain and logging out. On devices
 * below Honeycomb or with a screen smaller than xlarge, the action preferences are added straight
 * into the activity in onPostCreate. Otherwise the activity loads headers, and
 * ActionPreferenceFragment inflates the same XML. Both paths hand the two found preferences to
 * initPreferences, which wires the click handlers; each handler changes service state and then
 * finishes the hosting activity.
 */
package com.teamdev.projects.screens.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;

import java.util.List;

public class SettingsScreen extends PreferenceActivity {

    private final static String CHOOSE_DOMAIN_TAG = "bChooseDomain";
    private final static String LOGOUT_TAG = "bLogout";


    /**
     * screenLayout packs several flags, so the size mask isolates the size bucket before it is
     * compared with the xlarge constant.
     */
    private static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Single-pane mode is used below API 11, where PreferenceFragment does not exist, or on any
     * screen below the xlarge bucket.
     */
    private static boolean isSimplePreferences(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                || !isXLargeTablet(context);
    }

    /**
     * mActivity is the activity finished after either action. Domain choice gets a listener only
     * when the domain service lists more than one domain. With zero or one domain it is disabled
     * and made unselectable instead. Logout is always wired.
     */
    private static void initPreferences(final Activity mActivity, final Preference bChooseDomain, Preference bLogout) {
        if (ServiceManager.getInstance().getDomainService().listDomains().size() > 1) {
            bChooseDomain.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ServiceManager.getInstance().getDomainService().clearChosenDomain();
                    mActivity.finish();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        } else {
            // These three calls grey the item out and keep it from reacting to taps, since there
            // is no other domain to switch to.
            bChooseDomain.setEnabled(false);
            bChooseDomain.setSelectable(false);
            bChooseDomain.setShouldDisableView(true);
        }
        bLogout.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ServiceManager.getInstance().getAuthenticationService().logout();
                mActivity.finish();
                return true;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The preferences are set up here, after onCreate has finished.
        setupSimplePreferencesScreen();
    }

    /**
     * Shows the simplified settings UI if the device configuration dictates
     * that a simplified, single-pane UI should be shown.
     */
    private void setupSimplePreferencesScreen() {
        // In multi-pane mode the headers and ActionPreferenceFragment supply these preferences, so
        // adding them here would show them twice.
        if (!isSimplePreferences(this)) {
            return;
        }
        addPreferencesFromResource(R.xml.pref_actions);
        final Preference bChooseDomain = findPreference(CHOOSE_DOMAIN_TAG);
        Preference bLogout = findPreference(LOGOUT_TAG);
        initPreferences(this, bChooseDomain, bLogout);
    }

    @Override
    public boolean onIsMultiPane() {
        // isSimplePreferences is false only for API 11 and above on xlarge screens, so this
        // evaluates the same as !isSimplePreferences(this).
        return isXLargeTablet(this) && !isSimplePreferences(this);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // In simple mode no headers are added and target stays empty.
        if (!isSimplePreferences(this)) {
            loadHeadersFromResource(R.xml.preference_headers, target);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only ActionPreferenceFragment may be instantiated from a header; any other fragment
        // class name is rejected.
        return ActionPreferenceFragment.class.getName().equals(fragmentName);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class ActionPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_actions);
            final Preference bChooseDomain = findPreference(CHOOSE_DOMAIN_TAG);
            Preference bLogout = findPreference(LOGOUT_TAG);
            // getActivity() is passed so the handlers finish the SettingsScreen that hosts this
            // fragment.
            initPreferences(getActivity(), bChooseDomain, bLogout);
        }
    }
}
