package com.teamdev.projects.screens.home;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.TaskListNavigationEvent;
import com.teamdev.projects.screens.home.fragments.tasklist.TaskListFragment;
import com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters;
import com.teamdev.projects.screens.home.fragments.tasklist.view.TaskListFragmentFactory;

/**
 * Inflates {@link android.support.v4.app.Fragment}s on events in Home Screen.
 *
 */
class HomeScreenProvider {

    /**
     * Activity instance.
     */
    private HomeScreen activity;

    /**
     * Task list fragment factory.
     */
    private final TaskListFragmentFactory fragmentFactory;

    /**
     * Constructs a new provider.
     *
     * @param activity activity instance.
     */
    public HomeScreenProvider(HomeScreen activity) {
        this.activity = activity;
        this.fragmentFactory = new TaskListFragmentFactory();
    }

    /**
     * Events are received only between init and dispose. HomeScreen calls both, in onCreate and
     * onDestroy.
     */
    public void init() {
        ServiceManager.getInstance().getEventBus().register(this);
    }

    /**
     * Navigation event callback.
     *
     * @param event navigation event.
     */
    @Subscribe
    public void accept(TaskListNavigationEvent event) {

        validateParams(event.getParams());

        // Parameters equal to the list already shown are ignored, so the same list is not built
        // twice.
        if (event.getParams().equals(currentList)) {
            Log.i("HomeScreenProvider", "Navigation event: Quiting now.");
            return;
        }

        TaskListFragment fragment = (TaskListFragment) constructFragment(event.getParams());
        activity.inflateListFragment(fragment);
    }

    /**
     * Constructs a fragment using a factory and updates current list to provided value.
     *
     * @param params list parameters
     * @return fragment instance
     * @see TaskListFragmentFactory#getPage(com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters)
     */
    private Fragment constructFragment(TaskListParameters params) {
        // currentList is updated before the factory is called, so it already holds the new
        // parameters when the fragment is inflated.
        currentList = params;
        return fragmentFactory.getPage(params);
    }

    /**
     * Throws exception if params are null or are incorrect.
     *
     * @param params task list parameters.
     */
    private void validateParams(TaskListParameters params) {
        // A null parameter object or a null counter key throws. Parameters equal to the current
        // list are only logged here, and accept then returns without navigating.
        if (params == null)
            throw new NullPointerException("Task list parameters must not be null.");

        if (params.getCounterKey() == null)
            throw new NullPointerException("Task list counter key must not be null.");

        if (params.equals(currentList))
            Log.e("HomeScreenProvider", "New list parameters are equal to old one.");
    }

    public void dispose() {
        ServiceManager.getInstance().getEventBus().unregister(this);
        // The activity reference is dropped after unregistering, so the provider holds nothing of
        // the destroyed screen.
        this.activity = null;
    }

    /**
     * After this, the next navigation event builds its list even if it equals the one shown.
     */
    void flushCurrentList() {
        currentList = null;
    }

    public TaskListParameters getCurrentList() {
        return currentList;
    }

    private TaskListParameters currentList;
}
