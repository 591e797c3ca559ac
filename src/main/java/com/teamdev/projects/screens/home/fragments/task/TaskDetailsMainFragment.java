/*
 * Shows the details of one task as a tabbed pager, using the task id passed in the fragment
 * arguments. onViewCreated looks the task up in the task service. If it is found, initViews builds
 * the pager at once; if not, a progress bar stays up until a PortionFetchedEvent that contains the
 * same id arrives, and then the task is read again. The fragment is itself an event-bus subscriber
 * from onCreate until onDestroy. While its view exists it also keeps a connection-state listener
 * that offers to re-fetch the task once the connection comes back.
 */
package com.teamdev.projects.screens.home.fragments.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.connection.AccessModeEventListener;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.events.task.ChangeTaskDetailsSubscription;
import com.teamdev.projects.app.events.task.PortionFetchedEvent;
import com.teamdev.projects.screens.home.fragments.task.view.TaskDetailsFragmentAdapter;
import com.teamdev.projects.screens.home.fragments.task.view.animation.TabIndicatorAnimator;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.wire.api.TaskMessage;
import com.viewpagerindicator.PageIndicator;

public class TaskDetailsMainFragment extends Fragment {

  final public static String FRAGMENT_NAME = TaskDetailsMainFragment.class.getName();
  public final static String TASK_ID_TAG = "task_id";

  /**
   * ViewPager keeps this many pages alive on each side of the current one, so the adapter's tab
   * fragments are not torn down and rebuilt on every swipe.
   */
  private final static int OFF_SCREEN_PAGES_LIMIT = 2;
  // Minimal time in the previous connection state which is required for showing an infobar about
  // an established connection
  private final static long SNACKBAR_REQUIRED_TIME = (long) 10e6;
  private ViewPager viewPager;
  private PageIndicator tabIndicator;
  private TaskMessage task;
  private TaskDetailsFragmentAdapter adapter;
  private LinearLayout tabLayout;
  private ProgressBar waitingProgressBar;
  private TabIndicatorAnimator tabIndicatorAnimator;
  private AccessModeEventListener accessModeEventListener;

  /**
   * The id is stored under TASK_ID_TAG. onViewCreated, the re-fetch action and
   * accept(PortionFetchedEvent) all read it back from there, so arguments must be set before the
   * fragment is shown.
   */
  public static TaskDetailsMainFragment newInstance(String id) {
    TaskDetailsMainFragment taskDetailsMainFragment = new TaskDetailsMainFragment();
    Bundle args = new Bundle();
    args.putString(TASK_ID_TAG, id);
    taskDetailsMainFragment.setArguments(args);
    return taskDetailsMainFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registered here rather than in onViewCreated, so fetch events can arrive before or between
    // views. The matching unregister is in onDestroy.
    ServiceManager.getInstance().getEventBus().register(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_task_details_pager, container, false);
    viewPager = (ViewPager) rootView.findViewById(R.id.pager);
    viewPager.setOffscreenPageLimit(OFF_SCREEN_PAGES_LIMIT);
    tabIndicator = (PageIndicator) rootView.findViewById(R.id.tab_indicator);
    tabLayout = (LinearLayout) rootView.findViewById(R.id.tab_layout);
    waitingProgressBar = (ProgressBar) rootView.findViewById(R.id.task_load_progress_bar);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    tabIndicatorAnimator = new TabIndicatorAnimator(getContext(), tabLayout);
    // The host activity must be an AppCompatActivity, or this cast throws.
    final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    String taskId = getArguments().getString(TASK_ID_TAG);
    task = ServiceManager.getInstance().getTaskService().findById(taskId);

    // A task missing from the local store leaves the pager and tabs hidden behind a progress bar.
    // accept(PortionFetchedEvent) later calls initViews to show them.
    if (task == null) {
      waitingProgressBar.setVisibility(View.VISIBLE);
      viewPager.setVisibility(View.GONE);
      tabLayout.setVisibility(View.GONE);

      getActivity().findViewById(R.id.custom_toolbar).setVisibility(View.GONE);
    } else {
      initViews();
    }

    // onViewCreated can run more than once for one fragment instance. The earlier listener is
    // dropped first so that two listeners never both react to the same connection change.
    if (accessModeEventListener != null) {
      ServiceManager.getInstance().getEventBus().unregister(accessModeEventListener);
    }
    accessModeEventListener = new AccessModeEventListener() {

      // Re-declared with @Subscribe so this anonymous listener receives
      // ConnectionStateChangedEvent when it is registered. The base class does the actual
      // handling.
      @Subscribe
      @Override
      public void accept(ConnectionStateChangedEvent event) {
        super.accept(event);
      }

      @Override
      public void enterLimitedAccessMode() {
      }

      @Override
      public void exitLimitedAccessMode() {
        // The snackbar only appears if the previous connection state lasted longer than
        // SNACKBAR_REQUIRED_TIME, so brief drops do not prompt a re-fetch.
        if (getPreviousStateTime() > SNACKBAR_REQUIRED_TIME) {
          SnackBarUtil.make(viewPager, R.string.connection_established)
              .setAction(R.string.re_fetch_task, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  ServiceManager.getInstance().getTaskService().fetchTask(getArguments().getString(TASK_ID_TAG));
                }
              }).show();
        }
      }
    };
    ServiceManager.getInstance().getEventBus().register(accessModeEventListener);
  }

  private void initViews() {
    waitingProgressBar.setVisibility(View.GONE);
    viewPager.setVisibility(View.VISIBLE);
    tabLayout.setVisibility(View.VISIBLE);

    // The adapter is created once per fragment instance and reused on later initViews calls. Only
    // the pager and indicator are rebound.
    if (adapter == null) {
      adapter = new TaskDetailsFragmentAdapter(TaskDetailsMainFragment.this.getChildFragmentManager(), task);
    }
    viewPager.setAdapter(adapter);

    tabIndicator.setViewPager(viewPager);
    tabIndicator.setOnPageChangeListener(onPageChangeListener);
  }

  @Subscribe
  public void accept(PortionFetchedEvent event) {
    // Scans the fetched portion for the wanted id and stops at the first match. For example, with
    // id "t2" and a portion of t1, t2, t3, the loop stops at t2, the task is reloaded from the
    // service, and the views are built.
    final String taskId = getArguments().getString(TASK_ID_TAG);
    boolean fetchedDesiredTask = false;
    for (TaskMessage task : event.getPortion()) {
      if (task.id.equals(taskId)) {
        fetchedDesiredTask = true;
        break;
      }
    }

    if (fetchedDesiredTask) {
      task = ServiceManager.getInstance().getTaskService().findById(taskId);
      initViews();
    }
  }

  /**
   * Posts a subscription toggle (true) on the bus; the matching unregisterTaskDetails posts false.
   */
  public void registerTaskDetailsOverview() {
    ServiceManager.getInstance().getEventBus().post(new ChangeTaskDetailsSubscription(true));
  }

  public void unregisterTaskDetails() {
    ServiceManager.getInstance().getEventBus().post(new ChangeTaskDetailsSubscription(false));
  }

  @Override
  public void onPause() {
    // Hides the soft keyboard and clears focus before pausing, so it does not stay open over the
    // next screen.
    KeyboardHiderUtil.hideKeyboardAndClearFocus(getActivity());
    super.onPause();
  }

  @Override
  public void onDestroy() {
    ServiceManager.getInstance().getEventBus().unregister(this);
    // Both subscribers registered by this fragment are removed here, ending delivery of fetch and
    // connection events.
    ServiceManager.getInstance().getEventBus().unregister(accessModeEventListener);
    super.onDestroy();
  }

  private final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };

  public TaskMessage getTask() {
    return this.task;
  }

  public TabIndicatorAnimator getTabIndicatorAnimator() {
    return this.tabIndicatorAnimator;
  }
}
