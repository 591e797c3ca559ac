/*
 * Drives the app's sign-in flow under Robolectric, from the launcher's splash screen to the app's
 * request for the home screen, then checks what the app's services hold. Each test starts screens
 * through Host and signs in with an email it expects the backend to accept or refuse. It waits on
 * conditions with Host.waitUntil rather than reading results at once. unique() gives each test its
 * own domain or account, so no two tests share an email or domain. The @After method runs after
 * every test and undoes the changes one test may leave behind: open screens, the backend's minimum
 * client version and the replaced LoginIntentFactory instance.
 */
package com.teamdev.projects;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.screens.domains.DomainsScreen;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.BadVersionDialog;
import com.teamdev.projects.screens.splash.SplashScreen;
import com.teamdev.projects.screens.splash.dialogs.InstallGAppsDialog;
import com.teamdev.projects.util.intent.LoginIntentFactory;
import com.teamdev.projects.util.screen.TestAccountManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-in and domains, from the launcher: the first-run tour, signing in with a Google account,
 * the remembered user, choosing a domain, no domain, the startup fetch, offline start, the update
 * dialog and a refused sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Counter appended by unique(). Two calls in the same nanosecond still differ, because
     * incrementAndGet never returns the same number twice.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    /**
     * Captured when JUnit creates the test instance, before the test body runs. restore() can then
     * put back the factory that testModePickerAnswersWithGoogleAccount replaces.
     */
    private final LoginIntentFactory loginIntentFactory = LoginIntentFactory.INSTANCE;

    /**
     * Runs after every test, whether it passed or failed, so a minimum client version or login
     * factory set by one test is not left for the next.
     */
    @After
    public void restore() {
        Host.closeAll();
        Host.backend().setMinimumClientVersion(null);
        LoginIntentFactory.INSTANCE = loginIntentFactory;
    }

    private static String unique() {
        // Builds a string such as s123456789n4 for the fourth call. Tests use it as a domain label
        // or as the local part of an email.
        return "s" + System.nanoTime() + "n" + COUNT.incrementAndGet();
    }

    /**
     * Shortcut to the app's singleton services, read after a flow to check what it stored.
     */
    private static ServiceManager app() {
        return ServiceManager.getInstance();
    }

    /**
     * Returns the first top-level fragment of the splash screen that is an instance of type, or
     * null while none is attached. Child fragments are not searched. Tests poll this inside
     * waitUntil until a dialog appears.
     */
    private static <T extends Fragment> T dialog(SplashScreen splash, Class<T> type) {
        for (Fragment fragment : splash.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Waits until the app asks the system to open the home screen, and returns that request. The
     * tests that only need to see the request leave the home screen closed, so that none of its
     * loads is left running when the test ends.
     */
    private static Intent homeRequest() {
        Application application = RuntimeEnvironment.getApplication();
        // One-element array, so the lambda, which can only capture effectively final locals, can
        // hand the matched intent back out.
        Intent[] request = new Intent[1];
        Host.waitUntil("the home screen", () -> {
            // Drains the queue of started activities. Intents for other screens are consumed and
            // dropped, and the loop stops at the first one whose component is HomeScreen. If the
            // queue empties first, the condition reports false and is checked again.
            while ((request[0] = shadowOf(application).getNextStartedActivity()) != null) {
                if (new ComponentName(application, HomeScreen.class).equals(request[0].getComponent())) {
                    return true;
                }
            }
            return false;
        });
        // When the wait returns after a true check, this holds the HomeScreen intent.
        return request[0];
    }

    /**
     * Signs in from the launcher until the app asks for the home screen, and destroys the splash
     * screen once it has finished itself, as the system does, so that a later start has one.
     */
    private static void signInToHome(String email) {
        // Called only for its side effect before the activity is built; the returned backend is
        // not used here.
        Host.backend();
        // Built with a MAIN/LAUNCHER intent, as the system starts the app from the launcher.
        // setup() drives the activity through create, start, resume and visible.
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Host.signIn(splash.get(), email);
        homeRequest();
        Host.waitUntil("the splash screen to finish", () -> splash.get().isFinishing());
        splash.destroy();
    }

    /**
     * Takes the device off the network.
     */
    private static void offline() {
        // A null active network info is how ConnectivityManager reports no connection, so the
        // app's next connectivity check sees the device offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void tourShowsWelcomePagesEndsOnSignInAndIsRemembered() {
        SplashScreen splash = Host.launch();
        ViewPager pager = splash.findViewById(R.id.splash_pager);
        View next = splash.findViewById(R.id.next_welcome_page);
        assertTrue(Host.visibleTexts(splash).contains(splash.getString(R.string.welcome_overview_title)));
        // Pages are indexed from 0, and each click moves one page. With PAGES = 3, the clicks land
        // on pages 1 and then 2, the last page.
        for (int page = 1; page < SplashScreen.PAGES; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page the next button is gone, leaving only the sign-in step.
        assertEquals(View.GONE, next.getVisibility());
        Host.watch(splash);
        assertTrue(Host.visibleTexts(splash).contains(splash.getString(R.string.splash_sign_in)));

        // A second launch must skip the tour because finishing it was remembered: the pager is not
        // in the layout at all, and the sign-in button shows.
        SplashScreen again = Host.launch();
        assertNull(again.findViewById(R.id.splash_pager));
        Host.watch(again);
        assertTrue(again.findViewById(R.id.btnSignIn).isShown());
    }

    @Test
    public void signInWithGoogleAccountOpensSessionAndFetchesDomains() {
        // A fresh domain per run lets the test expect the domain list to be exactly this one
        // domain.
        String domain = unique() + ".example";
        SplashScreen splash = Host.launch();
        Host.signIn(splash, "ann@" + domain);
        // The domains arrive after sign-in, so the test waits for the list to equal a singleton
        // list.
        Host.waitUntil("the domains", () ->
                app().getDomainService().listDomains().equals(Collections.singletonList(domain)));
        assertEquals("ann@" + domain, app().getAuthenticationService().getAuthenticatedUser());
    }

    @Test
    public void rememberedUserSignsInAgainOnStart() {
        String email = "ann@" + unique() + ".example";
        // Signing in once and reaching home stores the user. The second launch then reaches home
        // without Host.signIn, which shows the user was remembered.
        signInToHome(email);
        Host.launch();
        homeRequest();
        assertEquals(email, app().getAuthenticationService().getAuthenticatedUser());
    }

    @Test
    public void severalDomainsAreListedAndThePickedOneIsRemembered() {
        // The domain part is fixed here, not taken from unique(). The test expects the backend to
        // answer with exactly two domains, which opens the domain picker instead of home.
        Host.signIn(Host.launch(), "gina@globex.example");
        DomainsScreen screen = Host.waitForActivity(DomainsScreen.class);
        LinearLayout rows = screen.findViewById(R.id.domain_container);
        assertEquals(2, rows.getChildCount());
        View first = rows.getChildAt(0);
        View second = rows.getChildAt(1);
        ImageView firstRadio = first.findViewById(R.id.domain_radio_btn);
        // The first row's radio starts active, so the default pick is the first domain; clicking
        // the second row changes it.
        assertEquals(R.drawable.radio_active, shadowOf(firstRadio.getDrawable()).getCreatedFromResId());
        // Read before the click, so the expected value comes from the row that is tapped.
        String picked = ((TextView) second.findViewById(R.id.domain_name)).getText().toString();
        second.performClick();
        screen.findViewById(R.id.btnContinue).performClick();
        homeRequest();
        assertEquals(picked, app().getDomainService().getCurrentDomain());

        // Relaunching goes straight to home, and the picked domain is the one remembered in shared
        // preferences.
        Host.launch();
        homeRequest();
        assertEquals(picked, app().getSharedPreferencesService().getRememberedDomain());
    }

    @Test
    public void noDomainShowsInfoDialogAndTryDemoContinuesIntoDemoDomain() {
        SplashScreen splash = Host.launch();
        // The test expects a gmail.com address to yield no domain, which the info dialog reports.
        Host.signIn(splash, unique() + "@gmail.com");
        Host.waitUntil("the info dialog", () -> dialog(splash, InstallGAppsDialog.class) != null);
        View dialog = dialog(splash, InstallGAppsDialog.class).getView();
        assertEquals(splash.getString(R.string.login_gmail),
                ((TextView) dialog.findViewById(R.id.main_text)).getText().toString());
        assertEquals(splash.getString(R.string.to_get_started),
                ((TextView) dialog.findViewById(R.id.to_get_stated_text)).getText().toString());
        dialog.findViewById(R.id.try_demo).performClick();
        homeRequest();
        // Try demo continues into a domain whose name begins with demo-; the rest of the name is
        // not checked.
        assertTrue(app().getDomainService().getCurrentDomain().startsWith("demo-"));
    }

    @Test
    public void startupFetchFillsDatabaseAndOpensHome() {
        String domain = unique() + ".example";
        Host.signIn(Host.launch(), "ann@" + domain);
        // The home request intent is used to build the home screen itself, so this test, unlike
        // the others, runs it until destroy() at the end.
        ActivityController<HomeScreen> home =
                Robolectric.buildActivity(HomeScreen.class, homeRequest()).setup();
        assertTrue(Host.visibleTexts(home.get()).contains("My Tasks"));
        assertEquals(domain, app().getDomainService().getCurrentDomain());
        // The first stored user is the signed-in one, showing the startup fetch wrote to the
        // database before home opened.
        assertEquals("ann@" + domain, app().getUserService().findAll().get(0).email);
        home.destroy();
    }

    @Test
    public void offlineStartUsesCachedDomains() {
        // Reaching home online first stores the domains. Going offline afterwards leaves only that
        // cached copy, so the app opens home in limited access mode.
        signInToHome("ann@" + unique() + ".example");
        offline();
        Host.launch();
        homeRequest();
        assertTrue(app().isLimitedAccessMode());
    }

    @Test
    public void offlineStartWithoutCachedDomainsCannotAuthenticate() {
        SplashScreen splash = Host.launch();
        // The gmail sign-in stops at the info dialog with no domain cached, so the offline
        // relaunch has nothing to fall back on.
        Host.signIn(splash, unique() + "@gmail.com");
        Host.waitUntil("the info dialog", () -> dialog(splash, InstallGAppsDialog.class) != null);
        offline();
        SplashScreen again = Host.launch();
        // The expected message is the fixed prefix followed by the can_not_authenticate string.
        String expected = "Authentication failed: " + again.getString(R.string.can_not_authenticate);
        Host.waitUntil("the message", () -> Host.visibleTexts(again).contains(expected));
    }

    @Test
    public void badVersionShowsUpdateDialog() {
        // The test expects a minimum client version of 999 to mark the app as outdated; restore()
        // clears it afterwards.
        Host.backend().setMinimumClientVersion("999");
        SplashScreen splash = Host.launch();
        Host.signIn(splash, "ann@" + unique() + ".example");
        Host.waitUntil("the update dialog", () -> dialog(splash, BadVersionDialog.class) != null);
        assertTrue(dialog(splash, BadVersionDialog.class).getView()
                .findViewById(R.id.button_play).isShown());
    }

    @Test
    public void refusedSignInShowsMessageAndStaysOnSignInPage() {
        SplashScreen splash = Host.launch();
        // The test expects an address without an @ to be refused. Only the message prefix is
        // matched, so the text after it may vary.
        Host.signIn(splash, "nobody");
        Host.waitUntil("the message", () ->
                Host.visibleTexts(splash).stream().anyMatch(t -> t.startsWith("Authentication failed")));
        assertTrue(splash.findViewById(R.id.btnSignIn).isShown());
    }

    @Test
    public void testModePickerAnswersWithGoogleAccount() {
        // A fresh factory in test mode replaces the shared instance; restore() puts the saved one
        // back.
        LoginIntentFactory.INSTANCE = new LoginIntentFactory();
        LoginIntentFactory.INSTANCE.enableTestMode();
        SplashScreen splash = Host.launch();
        splash.findViewById(R.id.btnSignIn).performClick();
        // The splash screen's account request is answered by running the test picker activity and
        // feeding its result code and data back, as the system does on return.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(TestAccountManagerActivity.class, request.intent).setup().get();
        shadowOf(splash).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        homeRequest();
        // The picker answers with this fixed account, so home is reached signed in as it.
        assertEquals("test.user@accounts.example", app().getAuthenticationService().getAuthenticatedUser());
    }
}
