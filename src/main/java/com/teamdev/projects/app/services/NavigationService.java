/*
 * Starts the home, domains and splash activities from a given activity; only the home route
 * prepares data first.
 */
package com.teamdev.projects.app.services;

import android.app.Activity;
import android.content.Intent;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.db.DatabaseManager;
import com.teamdev.projects.screens.domains.DomainsScreen;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.splash.SplashScreen;

public class NavigationService {

    private final DatabaseManager databaseManager;

    public NavigationService(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    /**
     * The database is initialized before the startup fetch, and HomeScreen is started only from
     * the fetch completion callback. CLEAR_TOP with NEW_TASK finishes the activities above an
     * existing HomeScreen in its task rather than adding it on top of them.
     */
    public void proceedToHomeScreen(final Activity from) {
        databaseManager.initialize();
        ServiceManager.getInstance().getStartupFetchService().fetchStartupData(
                new StartupFetchService.StartupFetchCompletedCallback() {
                    @Override
                    public void execute() {
                        Intent intent = new Intent(from, HomeScreen.class);
                        intent.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        from.startActivity(intent);
                    }
                }
        );
    }

    public void proceedToDomainsScreen(Activity from) {
        Intent intent = new Intent(from, DomainsScreen.class);
        from.startActivity(intent);
    }

    public void proceedToSplashScreen(Activity from) {
        Intent intent = new Intent(from, SplashScreen.class);
        from.startActivity(intent);
    }

}
