/*
 * Tests settings reached from a signed-in home screen. openSettings finds the sidebar's Settings
 * row by its label text and clicks its clickable ancestor, and tapPreference clicks the settings
 * list row that holds a given Preference. One test checks that choosing another domain forgets the
 * remembered domain and goes back through the splash screen to a list of both domains. The other
 * checks that signing out forgets user and domain and starts the sign-in page once. The @After
 * hook closes all activities so that each test starts from a fresh launch.
 */
package com.teamdev.projects;

import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.services.SharedPreferencesService;
import com.teamdev.projects.screens.domains.DomainsScreen;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.settings.SettingsScreen;
import com.teamdev.projects.screens.splash.SplashScreen;
import com.teamdev.projects.widgets.sidebar.SidebarFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, reached from the sidebar's Settings row: choosing another domain and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The one account of the directory that is a member of two domains. */
    private static final String TWO_DOMAINS = "gina@globex.example";

    @After
    public void closeApp() {
        Host.closeAll();
    }

    @Test
    public void chooseDomainSignsInAgainToTheDomainList() {
        SplashScreen splash = Host.launch();
        Host.signIn(splash, TWO_DOMAINS);
        // For the two-domain account sign-in stops at the domain list; Continue moves on to the
        // home screen.
        Host.waitForActivity(DomainsScreen.class).findViewById(R.id.btnContinue).performClick();
        SettingsScreen settings = openSettings(Host.waitForActivity(HomeScreen.class));

        tapPreference(settings, "bChooseDomain");
        // Choosing a domain closes the settings screen at once, before anything else is awaited.
        assertTrue(settings.isFinishing());
        assertFalse(ServiceManager.getInstance().getSharedPreferencesService().isDomainRemembered());
        // The splash screen comes first and then the domain list, so the waits follow that order.
        Host.waitForActivity(SplashScreen.class);
        DomainsScreen domains = Host.waitForActivity(DomainsScreen.class);
        List<String> texts = Host.visibleTexts(domains);
        // The visible texts are the failure message, so a missing domain shows what was on screen.
        assertTrue(texts.toString(), texts.contains("acme.example") && texts.contains("globex.example"));
    }

    @Test
    public void signOutForgetsTheUserAndShowsTheSignInPage() {
        HomeScreen home = Host.signInToHome("user@u" + System.nanoTime() + ".example");
        SettingsScreen settings = openSettings(home);
        // For a freshly made account, unlike the two-domain one, the domain choice is disabled.
        assertFalse(settings.findPreference("bChooseDomain").isEnabled());

        tapPreference(settings, "bLogout");
        SharedPreferencesService prefs = ServiceManager.getInstance().getSharedPreferencesService();
        assertFalse(prefs.isUserRemembered());
        assertFalse(prefs.isDomainRemembered());
        assertTrue(home.isFinishing());
        SplashScreen splash = Host.waitForActivity(SplashScreen.class);
        // After the splash no further started activity may be queued, so the sign-in page is
        // started only once.
        assertNull("the sign-in page is opened once",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Host.waitUntil("the sign-in page", () -> splash.findViewById(R.id.btnSignIn) != null);
    }

    // ------------------------------------------------------------------ steps

    /** Opens the sidebar and taps its Settings row (scrolled to, at the end of the list). */
    private static SettingsScreen openSettings(HomeScreen home) {
        SidebarFragment sidebar = (SidebarFragment) home.getFragmentManager().findFragmentById(R.id.navigation_drawer);
        sidebar.openSidebar();
        ListView list = (ListView) sidebar.getView().findViewById(R.id.sidebar_element_list);
        String label = home.getString(R.string.action_settings);
        View[] row = new View[1];
        // Each row view is built from the adapter with no view to reuse, so rows that are not laid
        // out are searched as well; the wait retries until the list holds the label.
        Host.waitUntil("the Settings row", () -> {
            for (int i = 0; i < list.getCount() && row[0] == null; i++) {
                row[0] = Host.findText(list.getAdapter().getView(i, null, list), label);
            }
            return row[0] != null;
        });
        View view = row[0];
        // The text view itself is not clickable, so the search climbs to the first ancestor with a
        // click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        return Host.waitForActivity(SettingsScreen.class);
    }

    /** Taps the preference's row in the settings list. */
    private static void tapPreference(SettingsScreen settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity against the Preference object that findPreference
            // returns.
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                // The condition holds at once; the call only gives the tap a settle step through
                // Host.waitUntil.
                Host.waitUntil("the tap", () -> true);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

}
