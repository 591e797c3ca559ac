/*
 * Holds the most recently registered sidebar fragment and activity so other code can fetch them
 * later. Each register call overwrites the previous reference, and a getter returns null until its
 * register method is called.
 */
package com.teamdev.projects.app.services;

import android.support.v7.app.AppCompatActivity;

import com.teamdev.projects.widgets.sidebar.SidebarFragment;

public class ViewComponentService {
    private SidebarFragment sidebar;
    private AppCompatActivity lastActivity;

    public void registerSidebar(SidebarFragment sidebar) {
        this.sidebar = sidebar;
    }

    public void registerLastActivity(AppCompatActivity lastActivity) {
        this.lastActivity = lastActivity;
    }

    public SidebarFragment getSidebar() {
        return sidebar;
    }

    public AppCompatActivity getLastActivity() {
        return lastActivity;
    }
}
