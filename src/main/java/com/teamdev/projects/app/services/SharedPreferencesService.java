/*
 * Persists small app settings in one named SharedPreferences file: the remembered user and domain,
 * the last used container, a list of domains per user, and two one-time flags. Each save opens an
 * editor, writes one key and finishes it. The remembered user and domain are written with commit,
 * which writes synchronously; the other writes use apply, which returns before the disk write
 * ends. The getters for the remembered user and domain throw unless the matching isXRemembered
 * check passes, so callers test first.
 */
package com.teamdev.projects.app.services;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferencesService {
    private static final String DOMAINS_PREFIX = "DOMAINS_";
    private static final String PREFS_KEY = "TheProjects";
    private static final String REMEMBERED_USER = "REMEMBERED_USER";
    private static final String REMEMBERED_DOMAIN = "REMEMBERED_DOMAIN";
    private static final String DOMAIN_DELIMITER = "|";
    private static final String LAST_USED_CONTAINER = "LAST_USED_CONTAINER";
    private static final String LAUNCHED = "LAUNCHED";
    private static final String DRIVE_CHECKED = "DRIVE_CHECKED";

    /**
     * Opened once in the constructor and shared by every method, so all keys below live in the
     * same file.
     */
    private final SharedPreferences prefs;

    public SharedPreferencesService(Context context) {
        prefs = context.getSharedPreferences(PREFS_KEY, 0);
    }

    public boolean isUserRemembered() {
        return prefs.contains(REMEMBERED_USER);
    }

    public boolean isDomainRemembered() {
        return prefs.contains(REMEMBERED_DOMAIN);
    }

    public void clearUserRemembered() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(REMEMBERED_USER);
        editor.commit();
    }

    public void clearDomainRemembered() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(REMEMBERED_DOMAIN);
        editor.commit();
    }

    public void saveUserRemembered(String userName) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REMEMBERED_USER, userName);
        editor.commit();
    }

    public void saveDomainRemembered(String domain) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(REMEMBERED_DOMAIN, domain);
        editor.commit();
    }

    public void saveLastUsedContainer(String containerId) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_USED_CONTAINER, containerId);
        editor.apply();
    }

    /**
     * Joins the domains with DOMAIN_DELIMITER, placed only between entries, under DOMAINS_PREFIX
     * plus the user name, so each user has a separate list; an empty list is stored as an empty
     * string.
     */
    public void saveDomains(String userName, List<String> domains) {
        final SharedPreferences.Editor editor = prefs.edit();
        final StringBuilder domainsStringBuilder = new StringBuilder();
        for (int i = 0; i < domains.size(); ++i) {
            domainsStringBuilder.append(domains.get(i));

            if (i < domains.size() - 1) {
                domainsStringBuilder.append(DOMAIN_DELIMITER);
            }
        }
        editor.putString(DOMAINS_PREFIX + userName, domainsStringBuilder.toString());
        editor.apply();
    }

    /**
     * Reverses saveDomains by splitting on the delimiter, escaped because split takes a regex.
     * Example: ["a.com", "b.com"] is stored as "a.com|b.com" and comes back as two entries; a
     * missing key or an empty stored string gives a new empty list, never null.
     */
    public List<String> getDomains(String userName) {
        final String domainsString = prefs.getString(DOMAINS_PREFIX + userName, "");
        ArrayList<String> domainsList = null;
        if (domainsString != null && !"".equals(domainsString)) {
            String[] domains = domainsString.split("\\|");
            domainsList = new ArrayList<String>(Arrays.asList(domains));
        } else {
            domainsList = new ArrayList<String>();
        }
        return domainsList;
    }

    /**
     * Only the key's presence matters: the stored value is the key itself and isLaunched never
     * reads it. setDriveChecked works the same way.
     */
    public void setLaunched() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAUNCHED, LAUNCHED);
        editor.apply();
    }

    public boolean isLaunched() {
        return prefs.contains(LAUNCHED);
    }

    public void setDriveChecked() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DRIVE_CHECKED, DRIVE_CHECKED);
        editor.apply();
    }

    public boolean isDriveChecked() {
        return prefs.contains(DRIVE_CHECKED);
    }

    public String getRememberedUser() {
        if (!isUserRemembered()) {
            throw new IllegalStateException("No user remembered.");
        }
        // The empty-string default applies only to an absent key, which the check above has
        // already ruled out.
        return prefs.getString(REMEMBERED_USER, "");
    }

    public String getLastUsedContainer() {
        // Unlike the remembered user and domain, returns null instead of throwing when nothing was
        // saved.
        return prefs.getString(LAST_USED_CONTAINER, null);
    }

    public String getRememberedDomain() {
        if (!isDomainRemembered()) {
            throw new IllegalStateException("No domain remembered.");
        }
        return prefs.getString(REMEMBERED_DOMAIN, "");
    }
}
