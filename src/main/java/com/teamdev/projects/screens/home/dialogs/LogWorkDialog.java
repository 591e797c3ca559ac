/*
 * Lets the user record time spent on one task through a dialog with hour and minute fields,
 * quick-pick buttons that fill those fields, a note and a date from a collapsible calendar.
 * newInstance stores the task id and notify flag as arguments, onCreate loads the task,
 * onCreateView binds the views, and onViewCreated wires the listeners and builds the buttons, so
 * the views must exist before any listener runs. On save, validate normalises both fields, reloads
 * the task and requires the signed-in user to be its assignee and the total to be at least one
 * minute. The work is then logged through the task service and events are posted on the event bus.
 * A separator above the actions is shown only while content remains below the scroll position.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.SidebarElementsChangedEvent;
import com.teamdev.projects.app.events.task.RefreshTasksInTabsEvent;
import com.teamdev.projects.app.events.task.WorkLoggedEvent;
import com.teamdev.projects.util.KeyboardHiderUtil;
import com.teamdev.projects.util.ResourceUtil;
import com.teamdev.projects.util.SnackBarUtil;
import com.teamdev.projects.widgets.picker.CollapsibleCalendarController;
import com.teamdev.projects.widgets.scroll.ObservableScrollView;
import com.teamdev.projects.wire.api.TaskMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a LogWorkDialog. Displays a calendar widget containing date and log work parameters
 */
public class LogWorkDialog extends DialogFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_TASK_ID = "task_id";

    private static final String ARG_NOTIFY = "notify";

    /**
     * Notes longer than this make validate return false, so nothing is logged.
     */
    private final int MAX_NOTE_LENGTH = 200;

    /**
     * checkMinutes clamps larger entries to this value, so typing 75 leaves 59 in the field.
     */
    private static final int MAX_MINUTE_VALUE = 59;

    private static final int MINUTES_IN_HOUR = 60;

    /**
     * Each value becomes one quick-pick button whose tag holds the number written into the minutes
     * field.
     */
    private final int[] minutes = new int[]{5, 15, 30, 45};

    private final int[] hours = new int[]{1, 2, 4, 8};

    private LinearLayout minutesLayout;

    private LinearLayout hoursLayout;

    /**
     * Keyed by button value; the highlight methods walk these maps to restyle every button in a
     * group.
     */
    private final Map<Integer, TextView> cachedMinuteViews = new HashMap<Integer, TextView>();

    private final Map<Integer, TextView> cachedHourViews = new HashMap<Integer, TextView>();

    private EditText pickerMinutes;

    private EditText pickerHours;

    private TextView discard;

    private TextView save;

    private EditText notesEditText;

    private ObservableScrollView scrollView;

    private LinearLayout scrollViewContent;

    private View actionsSeparator;

    private TaskMessage task;

    private boolean notify;

    /**
     * Mirrors the separator's current visibility so redrawSeparator calls setVisibility only when
     * the state flips; starts false.
     */
    private boolean separatorVisible;

    private Activity activity;

    private CollapsibleCalendarController collapsibleCalendarController;

    /**
     * Writes the tapped button's value into the hours field and focuses it, which fires that
     * field's focus listener and highlights the hour group. Selecting the whole text makes the
     * next keystroke replace the value.
     */
    private final View.OnClickListener hoursOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = (int) v.getTag();
            pickerHours.setText(value + "");
            pickerHours.requestFocus();
            pickerHours.setSelection(0, pickerHours.getText().length());
        }
    };

    private final View.OnClickListener minutesOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int value = (int) v.getTag();
            pickerMinutes.setText(value + "");
            pickerMinutes.requestFocus();
            pickerMinutes.setSelection(0, pickerMinutes.getText().length());

        }
    };

    /**
     * Starts true because initTimeButtons gives the hour buttons the selected background.
     */
    private boolean hoursHighlighted = true;

    /**
     * Creates a new instance of the <code>{@link LogWorkDialog}</code>
     *
     * @param taskId  task's id
     * @param notify boolean value that defines whether notification should be shown or not
     * @return new LogWorkDialog
     */
    public static LogWorkDialog newInstance(String taskId, boolean notify) {
        // Values kept in the arguments bundle are still there when the system recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putBoolean(ARG_NOTIFY, notify);
        args.putString(ARG_TASK_ID, taskId);
        LogWorkDialog fragment = new LogWorkDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        notify = getArguments().getBoolean(ARG_NOTIFY);
        String taskId = getArguments().getString(ARG_TASK_ID);
        // This copy is replaced by a fresh lookup in validate before the assignee check.
        task = ServiceManager.getInstance().getTaskService().findById(taskId);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MaterialDialogAlert);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_log_work, container, false);
        discard = (TextView) v.findViewById(R.id.discard_text_view);
        save = (TextView) v.findViewById(R.id.save_text_view);
        notesEditText = (EditText) v.findViewById(R.id.log_note);
        scrollView = (ObservableScrollView) v.findViewById(R.id.scrollView);
        scrollViewContent = (LinearLayout) v.findViewById(R.id.scrollViewContent);
        minutesLayout = (LinearLayout) v.findViewById(R.id.minutes_layout);
        hoursLayout = (LinearLayout) v.findViewById(R.id.hours_layout);
        pickerHours = (EditText) v.findViewById(R.id.picker_hours);
        pickerMinutes = (EditText) v.findViewById(R.id.picker_minutes);
        actionsSeparator = v.findViewById(R.id.actions_separator);
        // Expanding or collapsing the calendar changes the content height, which can make the list
        // scrollable or not, so the separator is recomputed.
        collapsibleCalendarController = new CollapsibleCalendarController(activity, v, new CollapsibleCalendarController.Callback() {
            @Override
            public void onHeightChanged() {
                redrawSeparator();
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        discard.setOnClickListener(onClickListener);
        save.setOnClickListener(onClickListener);
        // Runs when the field gains or loses focus, so an emptied field is refilled as soon as the
        // user leaves it.
        pickerMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkMinutes();
                if (hasFocus) {
                    highlightMinutes();
                }
            }
        });
        pickerHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                checkHours();
                if (hasFocus) {
                    highlightHours();
                }
            }
        });
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                redrawSeparator();
            }
        });
        initTimeButtons();
        redrawSeparator();
    }

    /**
     * An empty hours field becomes "0" so the later integer parse has digits to read.
     */
    private void checkHours() {
        String pickerText = pickerHours.getText().toString();
        if (pickerText.isEmpty()) {
            pickerHours.setText("0");
        }
    }

    /**
     * An empty field becomes "00" and values above 59 are clamped; values from 0 to 59 are left as
     * typed.
     */
    private void checkMinutes() {
        String pickerText = pickerMinutes.getText().toString();
        if (pickerText.isEmpty()) {
            pickerMinutes.setText("00");
        } else {
            int minutesValue = Integer.valueOf(pickerText);
            if (minutesValue > MAX_MINUTE_VALUE) {
                pickerMinutes.setText(String.valueOf(MAX_MINUTE_VALUE));
            }
        }
    }

    @Override
    public void dismiss() {
        // Both the discard and save paths end here, so the keyboard is hidden and focus cleared
        // whichever way the dialog closes.
        KeyboardHiderUtil.hideKeyboardAndClearFocus(getActivity());
        super.dismiss();
    }

    /**
     * Extracts time estimate value from {@code EditText} pickers
     *
     * @param hourPicker   EditText for choosing number of hours (must be non null)
     * @param minutePicker EditText for choosing number of minutes (must be non null)
     * @return estimate value in minutes as integer
     */
    private int extractEstimateFromPickers(EditText hourPicker, EditText minutePicker) {
        // Total minutes: hours "2" and minutes "30" give 2 * 60 + 30 = 150.
        return Integer.valueOf(hourPicker.getText().toString()) * MINUTES_IN_HOUR + Integer.valueOf(minutePicker.getText().toString());
    }

    /**
     * Posts work logged and tab refresh events if notify field has true value
     */
    private void notifyWorkLogged() {
        // With notify false, the save path posts only the sidebar event.
        if (notify) {
            ServiceManager.getInstance().getEventBus().post(new WorkLoggedEvent());
            ServiceManager.getInstance().getEventBus().post(new RefreshTasksInTabsEvent());
        }
    }

    /**
     * Fields are normalised first so extractEstimateFromPickers never parses an empty string.
     * Returns true only when the reloaded task's assignee is the signed-in user, the total is at
     * least one minute and the note fits the limit. Example: hours "0" and minutes "00" total 0,
     * so the time toast is shown and false is returned.
     */
    private boolean validate() {
        boolean isValid = false;
        checkMinutes();
        checkHours();
        // reload the task before checking its assignee
        task = ServiceManager.getInstance().getTaskService().findById(task.id);
        String authenticatedUser = ServiceManager.getInstance().getAuthenticationService().getAuthenticatedUser();
        if (task.assigneeId != null && task.assigneeId.equals(authenticatedUser)) {
            if (extractEstimateFromPickers(pickerHours, pickerMinutes) < 1) {
                showTimeErrorMessage();
            } else if (notesEditText.getText().length() > MAX_NOTE_LENGTH) {
                //TODO: specify error message for the user
            } else {
                isValid = true;
            }
        } else {
            // Covers both an unassigned task and one assigned to someone else.
            SnackBarUtil.make(save, R.string.log_work_no_assignee).show();
        }

        return isValid;
    }

    private void showTimeErrorMessage() {
        Toast.makeText(getActivity(), R.string.log_work_validation_rule, Toast.LENGTH_LONG).show();
    }

    /**
     * If scroll view is showing the last view - don't draw separator
     */
    private void redrawSeparator() {
        // Content counts as scrollable when it plus the vertical padding is taller than the scroll
        // view. diff is the distance still to scroll: content 800, view 500 and scrollY 300 give
        // 0, which hides the separator, while scrollY 100 gives 200, which shows it.
        int childHeight = scrollViewContent.getHeight();
        boolean isScrollable = scrollView.getHeight() < scrollView.getPaddingTop() + childHeight + scrollView.getPaddingBottom();
        if (isScrollable) {
            final int diff = childHeight - scrollView.getHeight() - scrollView.getScrollY();
            if (diff != 0) {
                if (!separatorVisible) {
                    actionsSeparator.setVisibility(View.VISIBLE);
                    separatorVisible = true;
                }
            } else {
                if (separatorVisible) {
                    actionsSeparator.setVisibility(View.INVISIBLE);
                    separatorVisible = false;
                }
            }
        } else {
            if (separatorVisible) {
                actionsSeparator.setVisibility(View.INVISIBLE);
                separatorVisible = false;
            }
        }
    }

    /**
     * Handles user interaction with dialog's views
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves both action buttons, so the view id picks the branch.
            switch (v.getId()) {
                case R.id.discard_text_view:
                    dismiss();
                    break;
                case R.id.save_text_view:
                    if (validate()) {
                        notifyWorkLogged();
                        Calendar selectedDate = collapsibleCalendarController.getSelectedDate();
                        // Logs the total minutes, the note text and the date chosen in the
                        // calendar against the reloaded task.
                        ServiceManager.getInstance().getTaskService().logWork(
                                task, extractEstimateFromPickers(pickerHours, pickerMinutes),
                                notesEditText.getText().toString(), selectedDate);
                        // Posted on every successful save, whatever the notify flag says.
                        ServiceManager.getInstance().getEventBus().post(new SidebarElementsChangedEvent());
                        dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Creates TextViews for {@code minutes} and {@code hours} and adds them to {@code minutesLayout} and {@code hoursLayout}
     */
    private void initTimeButtons() {
        // Hour buttons start with the selected background to match the initial hoursHighlighted
        // value.
        final FragmentActivity activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        String minutesSuffix = ResourceUtil.getString(R.string.minutes_short);
        String hoursSuffix = ResourceUtil.getString(R.string.hours_short);
        for (int value : minutes) {
            TextView view = (TextView) inflater.inflate(R.layout.list_item_log_time, minutesLayout, false);
            view.setText(value + minutesSuffix);
            view.setTag(value);
            view.setOnClickListener(minutesOnClickListener);
            cachedMinuteViews.put(value, view);
            minutesLayout.addView(view);
        }
        for (int value : hours) {
            TextView view = (TextView) inflater.inflate(R.layout.list_item_log_time, hoursLayout, false);
            view.setBackgroundResource(R.drawable.ripple_log_work_time_selected);
            view.setText(value + hoursSuffix);
            view.setTag(value);
            view.setOnClickListener(hoursOnClickListener);
            cachedHourViews.put(value, view);
            hoursLayout.addView(view);
        }
    }

    /**
     * Changes background for time buttons. Highlight for hours is enabled.
     */
    private void highlightHours() {
        // The guard skips restyling when the hour group is already highlighted, since focus events
        // repeat.
        if (!(hoursHighlighted)) {
            for (TextView view : cachedHourViews.values()) {
                view.setBackgroundResource(R.drawable.ripple_log_work_time_selected);
            }
            for (TextView view : cachedMinuteViews.values()) {
                view.setBackgroundResource(R.drawable.ripple_log_work_time);
            }
            hoursHighlighted = true;
        }
    }

    /**
     * Changes background for time buttons. Highlight for minutes is enabled.
     */
    private void highlightMinutes() {
        // Reverses highlightHours: minute buttons take the selected background and hour buttons
        // the plain one.
        if (hoursHighlighted) {
            for (TextView view : cachedHourViews.values()) {
                view.setBackgroundResource(R.drawable.ripple_log_work_time);
            }
            for (TextView view : cachedMinuteViews.values()) {
                view.setBackgroundResource(R.drawable.ripple_log_work_time_selected);
            }
            hoursHighlighted = false;
        }
    }

}
