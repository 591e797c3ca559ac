/*
 * Full-screen dialog listing one task's work history. It loads the records asynchronously and
 * shows exactly one of three views: the list, a loading indicator or a "nothing" text. The task id
 * and the delete and log flags come from the fragment arguments. One service callback handles both
 * the first load and each reload after a WorkLoggedEvent. The callback hands results to
 * displayWorkHistory, which builds a WorkHistoryAdapter and switches views on the UI thread. A
 * callback on the adapter switches to the empty state once the last row is deleted.
 */
package com.teamdev.projects.screens.home.dialogs.workhistory;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.WorkLoggedEvent;
import com.teamdev.projects.app.services.callback.ServiceOperationCallbackWithFailure;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.dialogs.LogWorkDialog;
import com.teamdev.projects.util.DimensionUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.wire.api.LogWorkRecordMessage;

import java.util.List;

public class WorkHistoryDialog extends DialogFragment {

    /**
     * Argument keys for the two flags; the task id is read under the literal key "task_id".
     */
    public static final String DELETE_ENABLED_TAG = "delete_enabled_tag";
    public static final String LOG_ENABLED_TAG = "log_enabled_tag";
    /**
     * Milliseconds to wait before refetching after work is logged.
     */
    private static final int FETCH_DELAY = 500;

    private HomeScreen baseActivity;
    private SwipeListView listView;
    private View loading;
    private TextView nothingText;
    private String taskId;
    private boolean deleteEnabled;
    private boolean logEnabled;
    private WorkHistoryAdapter adapter;
    private Toolbar toolbar;

    /**
     * Shared by the initial fetch and every refetch. Failure UI work is posted to the activity's
     * UI thread, and displayWorkHistory posts its own view changes the same way.
     */
    private final ServiceOperationCallbackWithFailure<LogWorkRecordMessage> callback = new ServiceOperationCallbackWithFailure<LogWorkRecordMessage>() {
        @Override
        public void executeFailure(String message) {
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SnackBarUtil.make(listView, R.string.could_not_retrieve_work_history).show();
                    // On failure the dialog does not stay open empty; it shows a snackbar and
                    // closes.
                    dismiss();
                }
            });
        }

        @Override
        public void execute(List<LogWorkRecordMessage> result) {
            displayWorkHistory(result);

            // After a successful load, today's records are also fetched again.
            ServiceManager.getInstance().getWorkRecordService().fetchTodayRecords();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.MaterialFullscreenDialogAlert);
        // Registration here is paired with unregistering in onDestroy, so events reach this dialog
        // only while it exists.
        ServiceManager.getInstance().getEventBus().register(this);
        // The host activity must be a HomeScreen; it is used for runOnUiThread and for the display
        // width.
        baseActivity = ((HomeScreen) getActivity());
        taskId = getArguments().getString("task_id");
        deleteEnabled = getArguments().getBoolean(DELETE_ENABLED_TAG);
        logEnabled = getArguments().getBoolean(LOG_ENABLED_TAG);

        // Without a task id there is nothing to load, so creation fails immediately.
        if (taskId == null) {
            throw new IllegalArgumentException("Task ID required.");
        }
    }

    @Override
    public void onDestroy() {
        ServiceManager.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_work_history, container, false);
        listView = (SwipeListView) v.findViewById(R.id.dialog_action_list);
        loading = v.findViewById(R.id.loading);
        nothingText = (TextView) v.findViewById(R.id.nothing_text);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar);

        // The left offset is the display width minus the delete card's width. For example, a
        // 1080-pixel display with a 200-pixel card gives 880.
        listView.setOffsetLeft(DimensionUtil.getDisplayWidth(baseActivity) - ResourceUtil.getDimension(R.dimen.delete_card_width));

        toolbar.inflateMenu(R.menu.log_history);
        toolbar.setTitle(ResourceUtil.getString(R.string.work_history));
        toolbar.setNavigationIcon(R.drawable.close_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // The log-work action is wired up only when logging is allowed; otherwise it is hidden.
        MenuItem item = toolbar.getMenu().findItem(R.id.action_log_work);
        if (logEnabled) {
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    // Opens the log-work dialog for this same task over the current activity.
                    LogWorkDialog.newInstance(taskId, true).show(ft, null);
                    return true;
                }
            });
        } else {
            item.setVisible(false);
        }

        return v;
    }

    /**
     * Fires when work is logged. The list is hidden and loading is shown, then the whole history
     * is fetched again after FETCH_DELAY and passed through the shared callback.
     */
    @Subscribe
    public void accept(WorkLoggedEvent event) {
        listView.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        nothingText.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ServiceManager.getInstance().getTaskService().fetchWorkHistoryAsync(taskId, callback);
            }
        }, FETCH_DELAY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch starts only once the views exist, because the callback writes to
        // listView, loading and nothingText.
        ServiceManager.getInstance().getTaskService().fetchWorkHistoryAsync(taskId, callback);
    }

    private void displayWorkHistory(final List<LogWorkRecordMessage> workHistory) {
        final FragmentActivity activity = getActivity();

        // A null activity means the fragment is no longer attached, so the result is ignored.
        if (activity != null) {
            if (workHistory.size() > 0) {
                // The adapter is built on the calling thread, including its user and
                // authentication lookups; only the view changes are posted to the UI thread.
                adapter = new WorkHistoryAdapter(activity, workHistory, deleteEnabled,
                        taskId, listView);

                adapter.setWorkDeletedCallback(new OnWorkDeletedCallback() {
                    @Override
                    public void onWorkDeleted() {
                        // Headers leave the list along with their last record, so a count of 0
                        // means every record has been deleted.
                        if (adapter.getCount() == 0) {
                            listView.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                            nothingText.setVisibility(View.VISIBLE);
                        }
                    }
                });

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listView.setAdapter(adapter);
                        listView.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        nothingText.setVisibility(View.GONE);
                    }
                });
            } else {
                // An empty result skips the adapter entirely and shows the "nothing" text.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading.setVisibility(View.GONE);
                        nothingText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public interface OnWorkDeletedCallback {
        void onWorkDeleted();
    }
}
