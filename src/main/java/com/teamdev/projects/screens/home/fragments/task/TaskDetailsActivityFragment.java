/*
 * Shows the recent-activity feed of one task, using the id and name stored in the fragment
 * arguments. The list is paged: each RecentActivityFetchedEvent for this task may carry a cursor
 * for the next fetchMore call. The scroll listener starts that call when the list rests on its
 * last row, and the flags isFetchingMore and fetchedAllEvents stop duplicate or needless requests.
 * Swipe-to-refresh starts a full fetch, and the scroll listener enables it only at the top of the
 * list while connected. A header indicator shows pending local changes while the app is in limited
 * access mode, and it is redrawn on connection, sync and fetch events from the bus.
 */
package com.teamdev.projects.screens.home.fragments.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.connection.AccessModeEventListener;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.events.recentactivity.RecentActivityFetchFailedEvent;
import com.teamdev.projects.app.events.recentactivity.RecentActivityFetchedEvent;
import com.teamdev.projects.app.events.task.TaskNameChangedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.task.view.recentactivity.RecentActivityAdapter;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.wire.api.TaskMessage;
import com.teamdev.projects.wire.api.recentactivity.RecentActivityEventMessage;

import java.util.List;

public class TaskDetailsActivityFragment extends Fragment
{

	/**
	 * Used in onViewCreated to measure the refresh layout before setRefreshing(true), so the
	 * spinner has a size before the first layout pass.
	 */
	private static final int SWIPE_REFRESH_LAYOUT_INDICATOR_SIZE = 100;
	/**
	 * newInstance fills both keys, and onCreate reads them back, so the fragment must be created
	 * through newInstance.
	 */
	public static final String TASK_ID_KEY = "taskIdKey";
	public static final String TASK_NAME_KEY = "taskNameKey";

	private String taskId;
	private String taskName;

	private HomeScreen baseActivity;
	private SwipeRefreshLayout refreshLayout;
	private ObservableListView activityList;

	private TextView taskNameTitle;
	private TextView fragmentTitle;
	private View pendingTaskIndicator;
	private RelativeLayout headerLayout;
	private View containerLayout;

	private AccessModeEventListener accessModeEventListener;

	/**
	 * Set once a fetched event has no cursor and reports isFetched; onRefresh clears it again.
	 */
	private boolean fetchedAllEvents;
	/**
	 * Cursor from the latest fetched event, passed to fetchMore for the next page; a null cursor
	 * in an event leaves the old one in place.
	 */
	private String cursor;
	/**
	 * Blocks a second fetchMore until a fetched or failed event for this task clears it.
	 */
	private boolean isFetchingMore;

	private final ObservableScrollViewCallbacks scrollViewCallback = new ObservableScrollViewCallbacks()
	{
		@Override
		public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) { }

		@Override
		public void onDownMotionEvent() { }

		@Override
		public void onUpOrCancelMotionEvent(ScrollState scrollState) { }

	};

	private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			// In limited access mode only a snack bar is added, and the fetch is still requested.
			if(ServiceManager.getInstance().isLimitedAccessMode())
			{
				SnackBarUtil.make(fragmentTitle, R.string.no_connection).show();
			}

			ServiceManager.getInstance().getRecentActivityService().fetch(taskId);
			// Clearing this lets paging resume after a refresh, even if an earlier fetch had
			// reached the end.
			fetchedAllEvents = false;
		}
	};

	public static TaskDetailsActivityFragment newInstance(TaskMessage taskMessage)
	{
		Bundle bundle = new Bundle();
		bundle.putString(TASK_ID_KEY, taskMessage.id);
		bundle.putString(TASK_NAME_KEY, taskMessage.name);

		TaskDetailsActivityFragment fragment = new TaskDetailsActivityFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private boolean isPendingTask = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		taskId = getArguments().getString(TASK_ID_KEY);
		taskName = getArguments().getString(TASK_NAME_KEY);
		baseActivity = (HomeScreen) getActivity();
		// Registration here pairs with unregistering in onDestroy, so both bus subscriptions live
		// as long as the fragment.
		ServiceManager.getInstance().getEventBus().register(this);
		isPendingTask = ServiceManager.getInstance().getTaskService().isPendingTask(taskId);
		accessModeEventListener = new AccessModeEventListener()
		{
			// Otto looks for @Subscribe only on methods declared by the registered object's own
			// class, so this override declares it again and hands the event to the base class.
			@Subscribe
			@Override
			public void accept(ConnectionStateChangedEvent e)
			{
				super.accept(e);
			}

			@Override
			public void enterLimitedAccessMode()
			{
				// Pending status is read again when entering limited mode, because local edits may
				// have been made while online.
				isPendingTask = ServiceManager.getInstance().getTaskService().isPendingTask(taskId);
				redrawIndicator();
			}

			@Override
			public void exitLimitedAccessMode()
			{
				redrawIndicator();
			}
		};
		ServiceManager.getInstance().getEventBus().register(accessModeEventListener);
	}

	@Override
	public void onDestroy()
	{
		ServiceManager.getInstance().getEventBus().unregister(this);
		ServiceManager.getInstance().getEventBus().unregister(accessModeEventListener);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_task_details_activity, null);
		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
		refreshLayout.setOnRefreshListener(onRefreshListener);
		fragmentTitle = (TextView) v.findViewById(R.id.fragment_title);
		taskNameTitle = (TextView) v.findViewById(R.id.task_name_text);
		headerLayout = (RelativeLayout) v.findViewById(R.id.task_overview_header);
		pendingTaskIndicator = headerLayout.findViewById(R.id.pending_changes_indicator);
		containerLayout = v.findViewById(R.id.container);
		activityList = (ObservableListView) v.findViewById(R.id.activity_list);
		activityList.setOnScrollListener(onScrollListener);
		activityList.setScrollViewCallbacks(scrollViewCallback);

		// While disconnected the refresh gesture starts disabled; onScroll re-evaluates it on
		// every scroll.
		if(!accessModeEventListener.isConnected())
		{
			refreshLayout.setEnabled(false);
		}

		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		refreshLayout.setColorSchemeResources(R.color.primary);
		fragmentTitle.setText(ResourceUtil.getString(R.string.recent_activity));
		taskNameTitle.setText(taskName);
		refreshLayout.measure(SWIPE_REFRESH_LAYOUT_INDICATOR_SIZE, SWIPE_REFRESH_LAYOUT_INDICATOR_SIZE);
		// The gesture stays disabled while the spinner shows, until a fetched event for this task
		// enables it.
		refreshLayout.setEnabled(false);
		refreshLayout.setRefreshing(true);
		redrawIndicator();
	}

	private final AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener()
	{

		// Values from the last onScroll, read by checkShouldLoad when the scroll state changes.
		private int lastVisibleItem = -1;
		private int totalItemCount = 0;
		private int currentVisibleItemCount = 0;
		private int currentScrollState = -1;

		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			currentScrollState = scrollState;
			if(!fetchedAllEvents && !isFetchingMore && checkShouldLoad())
			{
				ServiceManager.getInstance().getRecentActivityService().fetchMore(taskId, cursor);
				((RecentActivityAdapter) activityList.getAdapter()).showProgressBar();
				isFetchingMore = true;
				// Scrolls to the last row so the progress row that the adapter has just shown
				// becomes visible.
				activityList.smoothScrollToPosition(activityList.getAdapter().getCount() - 1);
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// This is one past the last visible index. For example, first 10 plus 5 visible gives
			// 15, which equals a total of 15 only when the final row is on screen.
			this.lastVisibleItem = firstVisibleItem + visibleItemCount;
			this.totalItemCount = totalItemCount;
			this.currentVisibleItemCount = visibleItemCount;

			// Pull-to-refresh is only allowed when connected and the list is empty or scrolled to the very top
			if(accessModeEventListener.isConnected() && (totalItemCount == 0 || firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() >= 0))
			{
				refreshLayout.setEnabled(true);
			}
			else
			{
				refreshLayout.setEnabled(false);
			}
		}

		private boolean checkShouldLoad()
		{
			// Loads only when rows are visible, scrolling has stopped, and the last row is
			// reached.
			return currentVisibleItemCount > 0 && currentScrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount;
		}

	};

	@Subscribe
	public void accept(RecentActivityFetchedEvent e)
	{
		// The bus delivers events for every task, so events for other tasks are ignored.
		if(e.getTaskId().equals(taskId))
		{
			refreshLayout.setRefreshing(false);
			refreshLayout.setEnabled(true);
			isFetchingMore = false;

			// A null cursor without isFetched changes neither the cursor nor fetchedAllEvents.
			if(e.getCursor() != null)
			{
				cursor = e.getCursor();
			}
			else if(e.isFetched())
			{
				fetchedAllEvents = true;
			}

			// The whole stored list for the task is read again, not just the new page, and the
			// adapter replaces its elements with it.
			final List<RecentActivityEventMessage> recentActivities = ServiceManager.getInstance().getRecentActivityService().findAllByTaskId(taskId);
			// The first fetched event creates the adapter and its click listener; later events
			// update the existing adapter on the UI thread.
			if(activityList.getAdapter() == null)
			{
				RecentActivityAdapter adapter = RecentActivityAdapter.newInstance(baseActivity, recentActivities);
				activityList.setAdapter(adapter);
				activityList.setOnItemClickListener(adapter.getOnItemClickListener());
				Log.i(TaskDetailsActivityFragment.class.getSimpleName(), "DataSet changed");
				adapter.notifyDataSetChanged();
			}
			else
			{
				final RecentActivityAdapter adapter = (RecentActivityAdapter) activityList.getAdapter();
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						adapter.updateElements(recentActivities);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}

	@Subscribe
	public void accept(TaskNameChangedEvent e)
	{
		if(e.getTaskId().equals(taskId))
		{
			taskNameTitle.setText(e.getNewName());
		}
	}

	@Subscribe
	public void accept(TaskSyncedEvent e)
	{
		if(e.taskId.equals(taskId))
		{
			// redrawIndicator asks the task service again rather than reading this field.
			isPendingTask = false;
            redrawIndicator();
		}
	}

	@Subscribe
	public void accept(RecentActivityFetchFailedEvent e)
	{
		if(e.getTaskId().equals(taskId))
		{
			refreshLayout.setRefreshing(false);
			isFetchingMore = false;
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(baseActivity, "Could not fetch recent activity", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void redrawIndicator()
	{
		// Visible only when both conditions hold; going online hides it even if changes are still
		// pending.
		if(ServiceManager.getInstance().isLimitedAccessMode() && (ServiceManager.getInstance().getTaskService().isPendingTask(taskId)))
		{
			pendingTaskIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			pendingTaskIndicator.setVisibility(View.GONE);
		}
	}

	private boolean headerIsShown()
	{
		return ViewHelper.getTranslationY(headerLayout) == 0;
	}

	private boolean headerIsHidden()
	{
		// Hidden means translated up by exactly the header height.
		return ViewHelper.getTranslationY(headerLayout) == -headerLayout.getHeight();
	}

	private void showHeader()
	{
		moveHeader(0f);
	}

	private void hideHeader()
	{
		moveHeader(-headerLayout.getHeight());
	}

	/**
	 * Animates over 200 ms from the current offset to the target and moves the header and the list
	 * together; it does nothing if the header is already at the target.
	 */
	private void moveHeader(final float toTranslationY)
	{
		if(ViewHelper.getTranslationY(headerLayout) != toTranslationY)
		{
			ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(headerLayout), toTranslationY).setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
			{
				@Override
				public void onAnimationUpdate(ValueAnimator animation)
				{
					float translationY = (float) animation.getAnimatedValue();
					ViewHelper.setTranslationY(headerLayout, translationY);
					ViewHelper.setTranslationY(activityList, translationY);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activityList.getLayoutParams();
					// The list is stretched to fill the space the header leaves. For example, a
					// 120 px header at -120 with an 800 px container and 0 margin gives 120 + 800
					// - 0 = 920.
					lp.height = (int) -translationY + containerLayout.getHeight() - lp.topMargin;
					activityList.requestLayout();
				}
			});
			animator.start();
		}
	}
}
