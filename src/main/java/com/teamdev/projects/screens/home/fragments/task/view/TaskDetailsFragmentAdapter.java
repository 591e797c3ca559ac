/*
 * Supplies the three pages of a task's detail screen to a pager. getCount and the page titles come
 * from TITLES, and getItem creates a new fragment every time it is called for a position.
 * FragmentStatePagerAdapter may drop page fragments and later ask for them again, so getItem
 * builds a fresh instance on each call.
 */
package com.teamdev.projects.screens.home.fragments.task.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teamdev.projects.screens.home.fragments.task.TaskDetailsActivityFragment;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsCommentsFragment;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsOverviewFragment;
import com.teamdev.projects.wire.api.TaskMessage;

public class TaskDetailsFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The length of this array is getCount, so positions outside 0 to 2 make getPageTitle throw
     * ArrayIndexOutOfBoundsException.
     */
    private final static String[] TITLES = new String[]{"DETAILS", "COMMENTS", "ACTIVITY"};
    private final TaskMessage taskMessage;

    public TaskDetailsFragmentAdapter(FragmentManager fm, TaskMessage taskMessage) {
        super(fm);
        this.taskMessage = taskMessage;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            Bundle bundle = new Bundle();
            // Only the task id goes to the details page; the activity page gets the whole
            // TaskMessage, and the comments page gets nothing.
            bundle.putString("task_id", taskMessage.id);
            fragment = new TaskDetailsOverviewFragment();
            fragment.setArguments(bundle);
        } else if (position == 1) {
            fragment = TaskDetailsCommentsFragment.newInstance();
        } else {
            // Any position other than 0 or 1 ends up here.
            fragment = TaskDetailsActivityFragment.newInstance(taskMessage);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }
}
