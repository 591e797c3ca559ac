/*
 * Shows and edits the comments of one task inside a parent task-details fragment. onCreateView
 * takes the task and tab indicator animator from the parent, binds views, shows the comments the
 * comment service already holds, then starts a fetch. The results come back as event bus events,
 * which stop the refresh spinner and redraw the list. The fragment and a separate access-mode
 * listener are registered on the bus in onCreate and unregistered in onDestroy. Posting or
 * deleting a comment reloads the list and saves the new count on the task. Opening the keyboard or
 * scrolling up slides the header away.
 */
package com.teamdev.projects.screens.home.fragments.task;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.squareup.otto.Subscribe;
import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.connection.AccessModeEventListener;
import com.teamdev.projects.app.events.CommentsFetchCompletedEvent;
import com.teamdev.projects.app.events.CommentsFetchFailedEvent;
import com.teamdev.projects.app.events.ConnectionStateChangedEvent;
import com.teamdev.projects.app.events.task.SingleTaskFetchCompletedEvent;
import com.teamdev.projects.app.events.task.TaskNameChangedEvent;
import com.teamdev.projects.app.events.task.TaskSyncedEvent;
import com.teamdev.projects.screens.home.HomeScreen;
import com.teamdev.projects.screens.home.fragments.task.callbacks.DeleteCommentRequestedCallback;
import com.teamdev.projects.screens.home.fragments.task.callbacks.MentionUserRequestedCallback;
import com.teamdev.projects.screens.home.fragments.task.view.animation.EmptyCommentAnimator;
import com.teamdev.projects.screens.home.fragments.task.view.animation.TabIndicatorAnimator;
import com.teamdev.projects.screens.home.fragments.task.view.comment.CommentAdapter;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.util.animation.AnimationUtil;
import com.teamdev.projects.widgets.layout.SoftKeyboardHandledLinearLayout;
import com.teamdev.projects.wire.api.CommentMessage;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by a HomeScreen activity and nested in a TaskDetailsMainFragment, since both are
 * cast without checks.
 */
public class TaskDetailsCommentsFragment extends Fragment {

    private HomeScreen baseActivity;
    private ObservableRecyclerView commentsRecyclerView;
    private RecyclerView.LayoutManager commentsLayoutManager;
    private RelativeLayout headerLayout;
    private TextView taskNameText;
    private View pendingTaskIndicator;
    private SwipeRefreshLayout refreshLayout;
    private EditText commentEditText;
    private FloatingActionButton sendCommentButton;
    private TextView fragmentTitle;
    private TextView noCommentsText;
    private TextView noCommentsSmallText;
    private LinearLayout emptyLayout;
    private TabIndicatorAnimator tabIndicatorAnimator;
    private TaskMessage taskMessage;
    private SoftKeyboardHandledLinearLayout mainView;
    private EmptyCommentAnimator emptyCommentAnimator;
    /**
     * Makes the recent activity fetch run once per fragment instance, after the first completed
     * comments fetch.
     */
    private boolean recentActivityFetched;
    private AccessModeEventListener accessModeEventListener;
    private TextView plusMention;
    /**
     * Replaced on every displayComments call with the service's list for the task; its size is
     * what gets saved as the task's comment count.
     */
    private List<CommentMessage> comments = new ArrayList<>();
    /**
     * Mentions whose fly-in animation is still running; blocks repeat taps on the same user until
     * the mention has been written into the text.
     */
    private List<String> mentionEmails = new ArrayList<>();
    /**
     * True while the task service reports unsynced local changes for this task; shown only
     * together with limited access mode.
     */
    private boolean isPendingTask = false;

    /**
     * A mention is "+" plus the email. It is skipped if the text already holds it or it is still
     * animating, so a double tap on the same user adds it once.
     */
    private MentionUserRequestedCallback mentionUserRequestedCallback =
            new MentionUserRequestedCallback() {
        @Override
        public void callback(final String email, final String name, float x, float y) {
            final String mention = "+" + email;
            if (!commentEditText.getText().toString().contains(mention) &&
                !mentionEmails.contains(mention)) {
                mentionEmails.add(mention);
                animateMention(mention, name, x, y);
            }
        }
    };

    /**
     * displayComments must run before the task is rebuilt, because comments.size() reads the
     * reloaded list; with 5 comments, deleting one saves commentsCount 4.
     */
    private DeleteCommentRequestedCallback deleteCommentRequestedCallback =
            new DeleteCommentRequestedCallback() {
                @Override
                public void callback(CommentMessage commentMessage) {
                    ServiceManager.getInstance().getCommentService().removeComment(commentMessage);
                    displayComments();
                    taskMessage = new TaskMessage.Builder(taskMessage).
                            commentsCount((long) comments.size()).
                            build();
                    ServiceManager.getInstance().getTaskService().save(taskMessage);
                }
            };

    public static TaskDetailsCommentsFragment newInstance() {
        return new TaskDetailsCommentsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (HomeScreen) getActivity();
        ServiceManager.getInstance().getEventBus().register(this);

        // Subscribed to the bus as its own object, separate from the fragment; the accept override
        // only adds @Subscribe and delegates to the base implementation.
        accessModeEventListener = new AccessModeEventListener() {
            @Override
            @Subscribe
            public void accept(ConnectionStateChangedEvent e) {
                super.accept(e);
            }

            @Override
            public void enterLimitedAccessMode() {
                // Entering limited mode re-queries the pending state because the indicator can
                // only become visible in that mode; exiting just redraws, which hides it.
                isPendingTask = ServiceManager.getInstance().
                        getTaskService().isPendingTask(taskMessage.id);
                redrawIndicator();
                displayComments();
            }

            @Override
            public void exitLimitedAccessMode() {
                redrawIndicator();
                displayComments();
            }
        };
        ServiceManager.getInstance().getEventBus().register(accessModeEventListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_task_details_comments, null);
        // The task is read from the parent once here; later updates arrive through
        // SingleTaskFetchCompletedEvent and TaskNameChangedEvent.
        TaskDetailsMainFragment parent = ((TaskDetailsMainFragment) getParentFragment());
        taskMessage = parent.getTask();
        isPendingTask = ServiceManager.getInstance().getTaskService().isPendingTask(taskMessage.id);
        tabIndicatorAnimator = parent.getTabIndicatorAnimator();

        commentsRecyclerView = (ObservableRecyclerView) v.findViewById(R.id.comments_list_view);
        taskNameText = (TextView) v.findViewById(R.id.task_name_text);
        fragmentTitle = (TextView) v.findViewById(R.id.fragment_title);
        noCommentsText = (TextView) v.findViewById(R.id.nothing_text);
        noCommentsSmallText = (TextView) v.findViewById(R.id.no_comments_small);
        headerLayout = (RelativeLayout) v.findViewById(R.id.task_overview_header);
        pendingTaskIndicator = headerLayout.findViewById(R.id.pending_changes_indicator);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.comments_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.primary);
        commentEditText = (EditText) v.findViewById(R.id.comment_edit_text);
        sendCommentButton = (FloatingActionButton) v.findViewById(R.id.send_comment);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);

        commentsLayoutManager = new LinearLayoutManager(getActivity());
        commentsRecyclerView.setLayoutManager(commentsLayoutManager);
        commentsRecyclerView.setHasFixedSize(true);

        refreshLayout.setOnRefreshListener(onRefreshListener);
        sendCommentButton.setOnClickListener(onClickListener);
        mainView = (SoftKeyboardHandledLinearLayout) v.findViewById(R.id.rootLinearLayout);
        emptyCommentAnimator = new EmptyCommentAnimator(getContext(), emptyLayout);
        plusMention = (TextView) v.findViewById(R.id.plus_mention_view);

        // Keyboard shown: scroll toward the end, hide the empty-state view, collapse the header
        // and slide the tab indicator out. Keyboard hidden reverses this, but the empty state
        // returns only when there are no comments.
        mainView.setOnSoftKeyboardVisibilityChangeListener(
                new SoftKeyboardHandledLinearLayout.SoftKeyboardVisibilityChangeListener() {
            @Override
            public void onSoftKeyboardShow() {
                if (commentsRecyclerView.getAdapter() != null) {
                    commentsRecyclerView.smoothScrollToPosition(
                            commentsRecyclerView.getAdapter().getItemCount());
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyCommentAnimator.disappear();
                    }
                }
                if (!headerIsHidden()) {
                    hideHeader();
                }
                tabIndicatorAnimator.slideOut();

            }

            @Override
            public void onSoftKeyboardHide() {
                if (comments.isEmpty()) {
                    emptyCommentAnimator.appear();
                }
                showHeader();
                tabIndicatorAnimator.slideIn();
            }
        });

        redrawTaskMessageData();

        commentsRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) commentsRecyclerView.getLayoutManager();
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Up means the finger moved the content up. If the whole list fits on screen (first item
        // at 0 and last fully visible), pull-to-refresh is enabled instead of hiding the header;
        // with 3 visible comments, 0 and 2 == 3 - 1 match. Down shows the header unless the
        // keyboard is up.
        commentsRecyclerView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) commentsRecyclerView.getLayoutManager();
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1) {}

            @Override
            public void onDownMotionEvent() { }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (scrollState == ScrollState.UP) {
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 &&
                            layoutManager.findLastCompletelyVisibleItemPosition() ==
                                    commentsRecyclerView.getAdapter().getItemCount() - 1) {
                        refreshLayout.setEnabled(true);
                    } else if (headerIsShown()) {
                        hideHeader();
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    if (headerIsHidden() && !mainView.isKeyboardShown()) {
                        showHeader();
                    }
                }
            }
        });

        refreshLayout.measure(100, 100);
        // The spinner started here is stopped only by a CommentsFetchCompletedEvent or
        // CommentsFetchFailedEvent.
        refreshLayout.setRefreshing(true);
        // Cached comments are shown at once; the fetch result replaces them when its completion
        // event arrives.
        displayComments();
        ServiceManager.getInstance().getCommentService().fetchComments(taskMessage.id);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentTitle.setText(ResourceUtil.getString(R.string.comments));
    }

    @Override
    public void onDestroy() {
        // Matches both registrations in onCreate; the access-mode listener would otherwise stay
        // subscribed after the fragment is gone.
        ServiceManager.getInstance().getEventBus().unregister(this);
        ServiceManager.getInstance().getEventBus().unregister(accessModeEventListener);
        super.onDestroy();
    }

    @Subscribe
    public void accept(TaskSyncedEvent e) {
        // Events for other tasks are ignored; a sync clears the pending flag, which hides the
        // indicator.
        if (e.taskId.equals(taskMessage.id)) {
            isPendingTask = false;
            redrawIndicator();
            displayComments();
        }
    }

    @Subscribe
    public void accept(CommentsFetchFailedEvent e){
        Log.i(TaskDetailsCommentsFragment.class.getSimpleName(),
                "Comments fetch failed: " + e.getMessage());
        refreshLayout.setRefreshing(false);
    }

    @Subscribe
    public void accept(CommentsFetchCompletedEvent e) {
        long commentsCount = e.getCommentCount();
        // Compares the fetched count with the count stored on the task: if the task says 3 and the
        // event reports 5, a snackbar announces new comments. The stored count is not updated
        // here.
        if (taskMessage.commentsCount < commentsCount) {
            SnackBarUtil.make(taskNameText, R.string.new_comments_available).show();
        }

        displayComments();
        refreshLayout.setRefreshing(false);

        if (!recentActivityFetched) {
            recentActivityFetched = true;
            ServiceManager.getInstance().getRecentActivityService().fetch(taskMessage.id);
        }
    }

    @Subscribe
    public void accept(SingleTaskFetchCompletedEvent e) {
        if (e.getTaskId().equals(taskMessage.id)) {
            // The task is re-read from the task service, not taken from the event, and then its
            // name and indicator are redrawn.
            taskMessage = ServiceManager.getInstance().getTaskService().findById(e.getTaskId());
            redrawTaskMessageData();
        }
    }

    @Subscribe
    public void accept(TaskNameChangedEvent e) {
        if (e.getTaskId().equals(taskMessage.id)) {
            taskNameText.setText(e.getNewName());
        }
    }

    /**
     * Shown and hidden are judged by exact translation (0 or minus the header height), so while
     * the header is animating neither check is true.
     */
    private boolean headerIsShown() {
        return ViewHelper.getTranslationY(headerLayout) == 0;
    }

    private boolean headerIsHidden() {
        return ViewHelper.getTranslationY(headerLayout) == -headerLayout.getHeight();
    }

    private void showHeader() {
        moveHeader(0);
    }

    private void hideHeader() {
        moveHeader(-headerLayout.getHeight());
    }

    /**
     * Animates from the current translation to the target over 200 ms and does nothing if already
     * there. Each frame moves header and list together and sets the list height so it fills the
     * space the header leaves.
     */
    private void moveHeader(final float toTranslationY) {
        if (ViewHelper.getTranslationY(headerLayout) != toTranslationY) {
            ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(headerLayout),
                    toTranslationY).setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float translationY = (float) animation.getAnimatedValue();
                    ViewHelper.setTranslationY(headerLayout, translationY);
                    ViewHelper.setTranslationY(commentsRecyclerView, translationY);
                    LinearLayout.LayoutParams lp =
                            (LinearLayout.LayoutParams) commentsRecyclerView.getLayoutParams();
                    // With a 120 px header fully hidden (-120), height = 120 + refresh layout
                    // height - bottom offset - top margin, so the list grows by exactly the hidden
                    // part.
                    lp.height = (int) -translationY +
                            (refreshLayout.getHeight() -
                            ResourceUtil.getDimensionPixelOffset(R.dimen
                                    .comments_list_bottom_offset)) - lp.topMargin;
                    commentsRecyclerView.requestLayout();
                }
            });
            animator.start();
        }
    }

    private final SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout
            .OnRefreshListener() {
        @Override
        public void onRefresh() {
            // In limited access mode the user is warned but the fetch is still requested; its
            // completed or failed event stops the spinner.
            if (ServiceManager.getInstance().isLimitedAccessMode()) {
                SnackBarUtil.make(fragmentTitle, R.string.no_connection).show();
            }
            ServiceManager.getInstance().getCommentService().fetchComments(taskMessage.id);

        }
    };

    private void redrawTaskMessageData() {
        taskNameText.setText(taskMessage.name);
        redrawIndicator();
    }

    private void redrawIndicator() {
        // The indicator needs both conditions, so a pending task shows nothing while the
        // connection is normal.
        if (ServiceManager.getInstance().isLimitedAccessMode() && isPendingTask) {
            pendingTaskIndicator.setVisibility(View.VISIBLE);
        } else {
            pendingTaskIndicator.setVisibility(View.GONE);
        }
    }

    private void displayComments() {
        // Always reloads from the comment service, so the list reflects local adds and removes
        // made just before the call.
        comments = ServiceManager.getInstance().getCommentService().findAllByTaskId(taskMessage.id);
        // The first call creates the adapter with the delete and mention callbacks; later calls
        // hand the new list to addComments on the same adapter.
        if (commentsRecyclerView.getAdapter() == null) {
            commentsRecyclerView.setAdapter(new CommentAdapter(getActivity(), comments,
                    deleteCommentRequestedCallback,
                    mentionUserRequestedCallback));
        } else {
            ((CommentAdapter) commentsRecyclerView.getAdapter()).addComments(comments);
        }
        commentsRecyclerView.getAdapter().notifyDataSetChanged();

        // With comments present, the list scrolls to the newest one and the empty view is hidden.
        // With none and the keyboard down, the empty texts are chosen by connection state and the
        // empty view is animated in. With none and the keyboard up, the empty view is left as the
        // keyboard handler set it.
        if (commentsRecyclerView.getAdapter().getItemCount() != 0) {
            // Scroll to the latest comment
            commentsRecyclerView.smoothScrollToPosition(
                    commentsRecyclerView.getAdapter().getItemCount() - 1);
            emptyLayout.setVisibility(View.GONE);
        } else if (!mainView.isKeyboardShown()) {
            noCommentsText.setText(ServiceManager.getInstance().isLimitedAccessMode() ?
                    R.string.no_comments_posted_no_connection : R.string.no_comments_posted);
            noCommentsSmallText.setText(ServiceManager.getInstance().isLimitedAccessMode() ?
                    R.string.write_the_first_one_no_connection : R.string.write_the_first_one);
            emptyCommentAnimator.appear();
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.send_comment) {
                String commentText = commentEditText.getText().toString();
                // Text that is blank after trimming is not sent; other text is sent as typed,
                // untrimmed. A blank send instead toggles the soft keyboard.
                if (!commentText.trim().isEmpty()) {

                    // The field is cleared before the comment is added. The list is reloaded
                    // before the count is saved, so the count includes the new comment.
                    commentEditText.setText("");
                    ServiceManager.getInstance().getCommentService().
                            addComment(taskMessage.id, commentText);
                    displayComments();
                    taskMessage = new TaskMessage.Builder(taskMessage).
                            commentsCount((long) comments.size()).
                            build();
                    ServiceManager.getInstance().getTaskService().save(taskMessage);
                    KeyboardHiderUtil.hideKeyboardAndClearFocus(baseActivity);
                } else {
                    ((InputMethodManager) getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE))
                            .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        }
    };

    /**
     * Flies a label with the author's name from the tapped point (x, y) to just above the comment
     * field. The target's y is the field's window position minus one avatar-row height and half
     * the field's height.
     */
    private void animateMention(final String mention, final String author, float x, float y) {
        int[] newPosition = new int[2];
        commentEditText.getLocationInWindow(newPosition);

        Animation animation = AnimationUtil.getTranslateAnimation(x, y,
                newPosition[0], newPosition[1] -
                        ResourceUtil.getDimensionPixelOffset(R.dimen.one_line_with_avatar_list_height)
                        - commentEditText.getHeight() / 2,
                new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                plusMention.setText(author);
                plusMention.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                plusMention.setVisibility(View.GONE);
                String resultingText = commentEditText.getText().toString();
                int cursor = commentEditText.getSelectionEnd();
                resultingText = resultingText.substring(0, cursor) + mention + " " +
                        resultingText.substring(cursor);
                commentEditText.setText(resultingText);
                commentEditText.setSelection(mention.length() + cursor + 1);
                // Once written into the text, the mention stays blocked by the contains check in
                // the mention callback, so dropping it from the in-flight list does not allow
                // duplicates.
                mentionEmails.remove(mention);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        }, 1000);
        // Any running label animation is cleared so a new mention replaces it instead of
        // overlapping.
        plusMention.clearAnimation();
        plusMention.setAnimation(animation);
        animation.start();
    }
}
