/*
 * HomeScreen is the activity that holds the sidebar drawer, the toolbar and one content container,
 * and swaps the container's fragment through fragment transactions. Most work arrives as events on
 * the app's event bus. A sidebar selection is posted as a TaskListNavigationEvent,
 * HomeScreenProvider receives it and hands the built list fragment back through
 * inflateListFragment, and task details requests, startup fetch results, logout and domain
 * clearing each have their own subscriber. A separate access mode listener toggles a top banner
 * whenever the connection state changes. onCreate registers this activity, the listener and the
 * provider with the bus, and onDestroy unregisters them and disposes the provider, so all three
 * receive events only between those two calls.
 */
package com.teamdev.projects.screens.home;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.connection.AccessModeEventListener;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.events.DomainClearedEvent;
import com.teamdev.projects.app.events.ImageCapturedEvent;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.StartupFetchCompleteEvent;
import com.teamdev.projects.app.events.StartupFetchFailedEvent;
import com.teamdev.projects.app.events.TaskListNavigationEvent;
import com.teamdev.projects.app.events.UserLoggedOutEvent;
import com.teamdev.projects.app.events.task.AttachmentConfirmationRequestedEvent;
import com.teamdev.projects.app.events.task.DriveAttachmentPickedEvent;
import com.teamdev.projects.app.events.task.RegisterSpinnerOnClosedEvent;
import com.teamdev.projects.app.events.task.TaskDetailsRequestedEvent;
import com.teamdev.projects.app.services.StartupFetchService;
import com.teamdev.projects.app.services.WorkInProgressService;
import com.teamdev.projects.screens.BaseActivity;
import com.teamdev.projects.screens.home.dialogs.HelpDialog;
import com.teamdev.projects.screens.home.dialogs.LoadingDialog;
import com.teamdev.projects.screens.home.dialogs.NoConnectionDialog;
import com.teamdev.projects.screens.home.dialogs.personpicker.AddContactDialog;
import com.teamdev.projects.screens.home.dialogs.taskactions.TaskActionDialogLifecycleHandler;
import com.teamdev.projects.screens.home.fragments.container.CreateContainerFragment;
import com.teamdev.projects.screens.home.fragments.task.TaskDetailsMainFragment;
import com.teamdev.projects.screens.home.fragments.task.create.EditTaskFragment;
import com.teamdev.projects.screens.home.fragments.tasklist.TaskListFragment;
import com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters;
import com.teamdev.projects.screens.home.toolbar.ToolbarLifecycleController;
import com.teamdev.projects.screens.settings.SettingsScreen;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.widgets.sidebar.SidebarAction;
import com.teamdev.projects.widgets.sidebar.SidebarCallbacks;
import com.teamdev.projects.widgets.sidebar.SidebarFragment;
import com.teamdev.projects.widgets.sidebar.elements.AbstractSidebarElement;
import com.teamdev.projects.widgets.spinner.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen activity is used as the main container for all app components.
 * Each of main components can be changed during the following activity lifecycle through fragment transaction.
 *
 * @see BaseActivity
 */
public class HomeScreen extends BaseActivity implements SidebarCallbacks {

    /**
     * Looked up through the platform fragment manager, not the support one used for the other
     * fragments. When it is not found, onCreate only logs the fact and skips registering it with
     * the view component service.
     */
    private SidebarFragment mSidebarFragment;
    /**
     * Set only by the REFRESH_ALL action and cleared by the startup fetch complete or failed
     * subscribers. A fetch result that arrives with no refresh in progress therefore touches no
     * dialog.
     */
    private LoadingDialog loadingDialog;

    /**
     * While true, hideToolbarAnimated does nothing, so the toolbar stays in place for as long as a
     * create container is shown.
     */
    private boolean containerCreated;

    /**
     * Banner that is visible while the app is in limited access mode; clicking it opens
     * NoConnectionDialog through onClickListener.
     */
    private View lamTopIndicator;
    private TextView lamTopIndicatorText;

    private HomeScreenProvider provider;

    private AccessModeEventListener accessModeEventListener;

    /**
     * Filled by RegisterSpinnerOnClosedEvent; entries are added but never removed in this class.
     */
    private List<CustomSpinner> spinners; // Used by onWindowFocusChanged(boolean)

    private LinearLayout wholeContainer;
    private View customToolbar;
    /**
     * Becomes true the first time onCreateOptionsMenu inflates the home menu. Until then
     * hideAllToolbarActions does nothing, because the menu items it looks up would not exist yet.
     */
    private boolean toolbarElementsInitialized;
    private ToolbarLifecycleController toolbarController;
    private TaskActionDialogLifecycleHandler taskActionDialogLifecycleHandler;

    // Last selected sidebar element
    private AbstractSidebarElement lastSelection;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceManager.getInstance().getViewComponentService().registerLastActivity(this);
        // Pairs with the unregister call in onDestroy; the subscribe methods below can run from
        // this point on.
        ServiceManager.getInstance().getEventBus().register(this);
        setContentView(R.layout.activity_home_screen_drawer);

        // Keeps the toolbar's home button in step with the back stack: an up arrow while entries
        // exist, the sidebar button when the stack is empty.
        getSupportFragmentManager().addOnBackStackChangedListener(onBackStackChanged);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mSidebarFragment = (SidebarFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (mSidebarFragment == null) {
            Crashlytics.log(android.util.Log.ASSERT, HomeScreen.class.getSimpleName(), "Sidebar is null. HomeScreen::onCreate");
        } else {
            ServiceManager.getInstance().getViewComponentService().registerSidebar(mSidebarFragment);
        }

        // Command sending is turned on only outside limited access mode, while onDestroy turns it
        // off in every case.
        if (!ServiceManager.getInstance().isLimitedAccessMode()) {
            ServiceManager.getInstance().getCommandSenderService().activateSendingCommands();
        }

        spinners = new ArrayList<>();
        wholeContainer = ((LinearLayout) findViewById(R.id.whole_container));

        // Fetched on every creation without a callback, unlike REFRESH_ALL, which chains a startup
        // fetch after the same call.
        ServiceManager.getInstance().getWorkInProgressService().fetchContactsWorkInProgress();

        lamTopIndicator = findViewById(R.id.no_connection_top_indicator);
        lamTopIndicatorText = ((TextView) findViewById(R.id.no_connection_top_indicator_text));
        lamTopIndicatorText.setText(Html.fromHtml(ResourceUtil.getString(R.string.no_connection_html)));
        // The underline flag is OR-ed into the existing paint flags, so the flags already set on
        // the text are kept.
        lamTopIndicatorText.setPaintFlags(lamTopIndicatorText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        customToolbar = findViewById(R.id.custom_toolbar);

        // accept is overridden only to carry @Subscribe on the class that is actually registered
        // with the bus; the inherited accept does the work and calls enterLimitedAccessMode or
        // exitLimitedAccessMode, which show or hide the banner.
        accessModeEventListener = new AccessModeEventListener() {
            @Override
            @Subscribe
            public void accept(ConnectionStateChangedEvent e) {
                super.accept(e);
            }

            @Override
            public void enterLimitedAccessMode() {
                redrawLamTopIndicator(true);
            }

            @Override
            public void exitLimitedAccessMode() {
                redrawLamTopIndicator(false);
            }
        };

        ServiceManager.getInstance().getEventBus().register(accessModeEventListener);

        // Sets the banner from the current connection state, so it is correct before the first
        // connection event arrives.
        redrawLamTopIndicator(!accessModeEventListener.isConnected());
        lamTopIndicator.setOnClickListener(onClickListener);

        // Created after all views are ready; init subscribes it to TaskListNavigationEvent, and it
        // calls back into inflateListFragment.
        provider = new HomeScreenProvider(this);
        provider.init();
    }

    /**
     * Hides / Shows limited access mode header.
     *
     * @param show true if header shall be shown, false otherwise.
     */
    private void redrawLamTopIndicator(boolean show) {
        if (show) lamTopIndicator.setVisibility(View.VISIBLE);
        else lamTopIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The position argument is not used; the sidebar's current selection decides what is
        // shown.
        final AbstractSidebarElement currentSelection = ServiceManager.getInstance()
                .getViewComponentService().getSidebar().getCurrentSelection();

        // Refresh happens only when the selection has a counter key that differs from the last
        // one, or when the element asks to re-render on reselection. Example: last key "A",
        // current key "A", no re-render flag gives no refresh; last selection null compares "A"
        // with null and gives a refresh; a null current key never refreshes.
        boolean refresh = currentSelection != null &&
                currentSelection.getCounterKey() != null &&
                (!currentSelection.getCounterKey().equals(lastSelection != null ? lastSelection.getCounterKey() : null)
                        || currentSelection.shouldReRenderOnReSelection());
        if (refresh) {
            lastSelection = currentSelection;

            // Both fields are reset before the parameters are built, so a newly chosen list starts
            // at position 0. The redraw flag in the parameters comes from the element itself, not
            // from this field.
            redrawOnRefresh = false;
            scrollToPosition = 0;

            TaskListParameters params = new TaskListParameters.Builder()
                    .containerName(lastSelection.getHeaderText())
                    .counter(lastSelection.getCounter())
                    .counterKey(lastSelection.getCounterKey())
                    .redrawOnRefresh(lastSelection.shouldReRenderOnReSelection())
                    .scrollToPosition(scrollToPosition)
                    .type(lastSelection.getElementType())
                    .build();

            // Posted instead of called directly; the provider receives it and drops it when the
            // parameters equal the list already shown.
            ServiceManager
                    .getInstance()
                    .getEventBus()
                    .post(new TaskListNavigationEvent(params));
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(SidebarAction action, boolean restoreSidebarOnReturn) {
        // Handles sidebar entries that are actions rather than task lists.
        switch (action) {
            case CREATE_CONTAINER: {
                Fragment fragment = CreateContainerFragment.newInstance(restoreSidebarOnReturn);
                // The toolbar is brought back first, because the creation form is shown with the
                // toolbar visible.
                showToolbarAnimated();

                FragmentManager fragmentManager = getSupportFragmentManager();
                // Fade animations cover both entering and popping, and the back stack entry lets
                // the back button return to the previous fragment.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out,
                                R.anim.abc_fade_in, R.anim.abc_fade_out)
                        .replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
                break;
            }
            case OPEN_SETTINGS: {
                Intent intent = new Intent(this, SettingsScreen.class);
                startActivity(intent);
                break;
            }
            case OPEN_HELP: {
                // Shown through a transaction so the fade animations apply; dialogs opened this
                // way are not added to the back stack.
                DialogFragment dialogFragment = new HelpDialog();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                dialogFragment.show(transaction, null);
                break;
            }
            case ADD_CONTACT: {
                DialogFragment dialogFragment = AddContactDialog.newInstance(ResourceUtil.getString(R.string.manage_contacts));

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                dialogFragment.show(transaction, null);
                break;
            }
            case REFRESH_ALL: {
                // Stored in the field so that the startup fetch subscribers can dismiss it when
                // the fetch finishes or fails.
                loadingDialog = new LoadingDialog();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                loadingDialog.show(transaction, null);

                // The steps run in order: the contacts fetch, then the startup data fetch in its
                // callback, then the list reset and selection of today.
                ServiceManager.getInstance().getWorkInProgressService().fetchContactsWorkInProgress(new WorkInProgressService.Callback() {
                    @Override
                    public void execute() {
                        ServiceManager.getInstance().getStartupFetchService().fetchStartupData(new StartupFetchService.StartupFetchCompletedCallback() {
                            @Override
                            public void execute() {
                                // lastSelection and the provider's current list are cleared
                                // before today is selected. This makes the selection compare
                                // against a null key, so the task list is reloaded even if today
                                // was already selected.
                                lastSelection = null;
                                provider.flushCurrentList();
                                ServiceManager.getInstance().getViewComponentService().getSidebar().selectToday();
                            }
                        });
                    }
                });
                break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = true;
        // The home menu is inflated only while the drawer is closed. With the drawer open the call
        // falls through to super, and toolbarElementsInitialized keeps its earlier value.
        if (!mSidebarFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.homescreen, menu);
            toolbarElementsInitialized = true;
        } else {
            handled = super.onCreateOptionsMenu(menu);
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 713 and 719 post their events only with RESULT_OK and forward the result intent.
        // Code 131 reconnects the attachment client whatever the result code is. Code 153 posts
        // its event without data. Anything else, including 713 with a cancelled result, goes to
        // super.
        if (requestCode == 713 && resultCode == RESULT_OK) {
            ServiceManager.getInstance().getEventBus().post(new AttachmentConfirmationRequestedEvent(data));
        } else if (requestCode == 719 && resultCode == RESULT_OK) {
            ServiceManager.getInstance().getEventBus().post(new DriveAttachmentPickedEvent(data));
        } else if (requestCode == 131) {
            ServiceManager.getInstance().getAttachmentService().reconnectClient();
        } else if (requestCode == 153 && resultCode == RESULT_OK) {
            ServiceManager.getInstance().getEventBus().post(new ImageCapturedEvent());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Logging out finishes this screen; the splash screen is opened once, by the domain clearing
     * that every logout ends with.
     */
    @Subscribe
    public void accept(UserLoggedOutEvent e) {
        finish();
    }

    @Subscribe
    public void accept(DomainClearedEvent e) {
        // The splash screen is opened before finish, so a screen replaces this one when it closes.
        ServiceManager.getInstance().getNavigationService().proceedToSplashScreen(this);
        finish();
    }

    @Subscribe
    public void accept(StartupFetchCompleteEvent e) {
        // Tells the sidebar to reload its elements, then dismisses the refresh dialog. The dismiss
        // allows state loss, so a fetch that ends after the activity saved its state does not
        // throw.
        ServiceManager.getInstance().getEventBus().post(new SidebarElementsChangedEvent());
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Subscribe
    public void accept(StartupFetchFailedEvent e) {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Subscribe
    public void accept(TaskDetailsRequestedEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag lookup finds a details fragment left by an earlier request, because the
        // transaction below uses the same tag.
        TaskDetailsMainFragment lastFragment =
                (TaskDetailsMainFragment) fragmentManager.findFragmentByTag(TaskDetailsMainFragment.FRAGMENT_NAME);

        // A repeated request for the task already on screen is ignored. Example: details for task
        // "7" are shown and task "7" is requested again, so nothing happens; a request for "8"
        // replaces the fragment and stacks a new back entry.
        if (lastFragment != null &&
                lastFragment.getTask() != null &&
                event.getTaskId().equals(lastFragment.getTask().id)) {
            return;
        }

        Fragment fragment = TaskDetailsMainFragment.newInstance(event.getTaskId());
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.appear, R.anim.disappear)
                .addToBackStack(TaskDetailsMainFragment.FRAGMENT_NAME)
                .replace(R.id.container, fragment, TaskDetailsMainFragment.FRAGMENT_NAME)
                .commit();
    }

    @Subscribe
    public void accept(RegisterSpinnerOnClosedEvent event) {
        // Each registered spinner is checked in onWindowFocusChanged.
        spinners.add(event.getSpinner());
    }

    @Override
    protected void onDestroy() {
        ServiceManager manager = ServiceManager.getInstance();

        // Teardown mirrors onCreate: command sending is turned off, both bus subscribers are
        // removed, and analytics are flushed before the provider is disposed and the framework
        // teardown runs.
        manager.getCommandSenderService().deactivateSendingCommands();
        manager.getEventBus().unregister(this);
        manager.getEventBus().unregister(accessModeEventListener);
        manager.getAnalyticsService().flush();

        provider.dispose();
        provider = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result from attemptToClose means the sidebar used the back press; only otherwise
        // does the press reach the edit form or the default back handling.
        if (!mSidebarFragment.attemptToClose()) {
            // Let an open edit task fragment handle the back button itself.
            EditTaskFragment editTaskFragment =
                    (EditTaskFragment) getSupportFragmentManager().findFragmentByTag(EditTaskFragment.class.getSimpleName());
            if (editTaskFragment != null) {
                // The edit form decides itself whether and how to leave.
                editTaskFragment.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Lock sidebar for user touch.
     */
    public void lockSidebar() {
        mSidebarFragment.lockSidebar();
    }

    /**
     * Unlock sidebar for user touch.
     */
    public void unlockSidebar() {
        mSidebarFragment.unlockSidebar();
    }

    /**
     * Close sidebar if it is open.
     */
    public void closeSidebar(){
        mSidebarFragment.sidebarSlideOut();
    }

    /**
     * Hides all the toolbar actions.
     */
    public void hideAllToolbarActions() {
        // The toolbar is looked up each time rather than cached.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Hides seven menu actions, three toolbar views and the custom toolbar, but only once the
        // menu exists.
        if (toolbarElementsInitialized) {
            toolbar.getMenu().findItem(R.id.action_log_work).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_save).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_start_work).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_stop_work).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_share).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_details).setVisible(false);
            toolbar.getMenu().findItem(R.id.action_task_dialog).setVisible(false);

            toolbar.findViewById(R.id.save_toolbar).setVisibility(View.GONE);
            toolbar.findViewById(R.id.done_toolbar).setVisibility(View.GONE);
            toolbar.findViewById(R.id.clear_toolbar).setVisibility(View.GONE);

            customToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the toolbar with animation.
     */
    public void showToolbarAnimated() {
        // Acts only when the toolbar is fully hidden; a toolbar stopped partway is left as it is.
        if (headerIsHidden()) {
            showHeader();
        }
    }

    /**
     * Provides information to the home screen whether a create task container is currently shown.
     */
    public void setContainerCreated(boolean created) {
        this.containerCreated = created;
    }

    /**
     * Hides the toolbar with animation.
     */
    public void hideToolbarAnimated() {
        // Skipped while a create container is shown, and when the toolbar is not fully shown.
        if (!containerCreated && headerIsShown()) {
            hideHeader();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        for (CustomSpinner spinner : spinners) {
            // Only on gaining focus, and only spinners that are still open, get the closed event;
            // losing focus changes nothing.
            if (spinner.isOpened() && hasFocus) {
                spinner.performClosedEvent();
            }
        }
    }

    /**
     * Determines if a toolbar is shown.
     *
     * @return is the toolbar showing.
     */
    private boolean headerIsShown() {
        // Shown means a translation of exactly 0.
        return ViewHelper.getTranslationY(findViewById(R.id.toolbar)) == 0;
    }

    /**
     * Determines if a toolbar is hidden.
     *
     * @return is the toolbar hidden.
     */
    private boolean headerIsHidden() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Hidden means moved up by exactly its own height; a missing toolbar counts as not hidden.
        return toolbar != null && ViewHelper.getTranslationY(toolbar) == -toolbar.getHeight();
    }

    private void showHeader() {
        moveHeader(0);
    }

    private void hideHeader() {
        // Before layout the height can still be 0. In that case the minimum toolbar height from
        // resources is used as the distance instead.
        int actionbarHeight = findViewById(R.id.toolbar).getHeight();
        if (actionbarHeight == 0) {
            actionbarHeight = ResourceUtil.getDimensionPixelOffset(R.dimen.toolbar_min_height);
            moveHeader(-actionbarHeight);
        }
        moveHeader(-actionbarHeight);
    }

    /**
     * Moves the toolbar and expands the container on which the fragments are displayed.
     *
     * @param toTranslationY the value (px.) to which the toolbar will be moved.
     */
    private void moveHeader(float toTranslationY) {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        final View container = findViewById(R.id.container);
        // No animation is started when the toolbar is already at the target translation.
        if (ViewHelper.getTranslationY(toolbar) != toTranslationY) {
            // Runs for 200 ms from the current translation to the target. The toolbar and the
            // container move by the same amount on each frame.
            ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(toolbar), toTranslationY).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (float) animation.getAnimatedValue();
                    ViewHelper.setTranslationY(toolbar, translationY);
                    ViewHelper.setTranslationY(container, translationY);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
                    // The container grows by as much as it moves up, so it still reaches the
                    // bottom. Example: translationY -56, whole container 1000, list row height 72,
                    // top margin 0 gives 56 + (1000 - 72) - 0 = 984.
                    lp.height = (int) -translationY + (wholeContainer.getHeight()
                            - ResourceUtil.getDimensionPixelOffset(R.dimen.one_line_with_avatar_list_height)) - lp.topMargin;
                    container.requestLayout();
                }
            });
            animator.start();
        }
    }

    // On back stack changes listener
    private final FragmentManager.OnBackStackChangedListener onBackStackChanged = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Any back stack entry switches the toolbar to an up arrow; an empty stack restores
            // the sidebar button.
            boolean shouldProvideHomeAsUp = getSupportFragmentManager().getBackStackEntryCount() > 0;

            if (shouldProvideHomeAsUp) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                // Captured before home-as-up is enabled, so the line after that call can put it
                // back.
                Drawable navigationIcon = toolbar.getNavigationIcon();
                mSidebarFragment.setHomeButtonDisplayed(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Restore the navigation icon after enabling home as up
                toolbar.setNavigationIcon(navigationIcon);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false); // Remove the left caret
                mSidebarFragment.setHomeButtonDisplayed(true);
            }
        }
    };

    /**
     * Represents on click listener for views in the current fragment.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The banner is the only view given this listener here; clicks from any other view go
            // to the sidebar.
            if (v.getId() == R.id.no_connection_top_indicator) {
                DialogFragment dialogFragment = new NoConnectionDialog();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Unlike the dialogs opened from the sidebar, this one gets a back stack entry
                // named after its class.
                transaction.addToBackStack(NoConnectionDialog.class.getSimpleName());
                dialogFragment.show(transaction, null);
            } else {
                mSidebarFragment.onClick(v);
            }
        }
    };

    /**
     * Reset to 0 on every sidebar refresh and passed to the list in its parameters; other code can
     * change it through the setter.
     */
    private int scrollToPosition = 0;

    public int getScrollToPosition() {
        return scrollToPosition;
    }

    public void setScrollToPosition(int scrollToPosition) {
        this.scrollToPosition = scrollToPosition;
    }

    /**
     * Reset to false on every sidebar refresh.
     */
    private boolean redrawOnRefresh = false;

    public boolean isRedrawOnRefresh() {
        return redrawOnRefresh;
    }

    public void setRedrawOnRefresh(boolean redrawOnRefresh) {
        this.redrawOnRefresh = redrawOnRefresh;
    }

    public ToolbarLifecycleController getToolbarController() {
        return toolbarController;
    }

    public void setToolbarController(ToolbarLifecycleController toolbarController) {
        this.toolbarController = toolbarController;
    }

    public TaskActionDialogLifecycleHandler getTaskActionDialogLifecycleHandler() {
        return taskActionDialogLifecycleHandler;
    }

    public void setTaskActionDialogLifecycleHandler(TaskActionDialogLifecycleHandler taskActionDialogLifecycleHandler) {
        this.taskActionDialogLifecycleHandler = taskActionDialogLifecycleHandler;
    }

    /**
     * After this, selecting the element that is already shown counts as a change, because it is
     * compared with a null key.
     */
    public void flushLastSelection() {
        this.lastSelection = null;
    }

    /**
     * @see HomeScreenProvider#constructFragment(TaskListParameters)
     */
    void inflateListFragment(TaskListFragment fragment) {
        // Pops the whole back stack inclusively first, so details or creation screens are dropped
        // and the new list becomes the root content. The fragment is tagged with its class's
        // simple name. If the fragment manager throws IllegalStateException, the error is logged
        // and the fragment shown stays unchanged.
        try {
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            manager
                .beginTransaction()
                .setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_slow, R.anim.disappear_slow)
                .replace(R.id.container, fragment, fragment.getClass().getSimpleName())
                .commit();

            showToolbarAnimated();
        } catch (IllegalStateException e) {
            Log.e("HomeScreen", "inflateListFragment: Unexpected state of fragment manager.", e);
        }
    }

}
