/*
 * Wires a date text to a collapsible day picker: tapping the text shows or hides the calendar
 * wrapper, and picking a day stores it in selectedDate, shows it in the text and hides the
 * calendar. Every visibility change calls Callback.onHeightChanged so the host can react to the
 * new height. The picker's date range and the handling of each pick come from
 * LogWorkDatePickerController, which forwards picks to the callback built here.
 */
package com.teamdev.projects.widgets.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.util.DateTimeUtil;
import com.wdullaer.materialdatetimepicker.date.AccessibleDateAnimator;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;

import java.util.Calendar;

public class CollapsibleCalendarController {

    private static final int COLLAPSIBLE_CALENDAR_ID = R.id.collapsible_calendar;

    private LinearLayout calendarWrapper;
    private AccessibleDateAnimator mAnimator;

    private Calendar selectedDate = Calendar.getInstance();
    private TextView selectedTimeIndicator;

    public CollapsibleCalendarController(Activity activity,
            View parent,
            final Callback controllerCallback) {

        View root = parent.findViewById(COLLAPSIBLE_CALENDAR_ID);

        // It reads selectedTimeIndicator, which is assigned later in this constructor; this works
        // because a day can only be picked after construction has finished.
        LogWorkDatePickerController.Callback callback = new LogWorkDatePickerController.Callback() {
            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                // Only year, month and day change, so the time of day stays as it was when the
                // controller was created.
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, month);
                selectedDate.set(Calendar.DATE, day);
                selectedTimeIndicator.setText(
                        DateTimeUtil.getDisplayableDate(selectedDate.getTimeInMillis()));
                calendarWrapper.setVisibility(View.GONE);
                controllerCallback.onHeightChanged();
            }
        };

        LogWorkDatePickerController controller = new LogWorkDatePickerController(callback);

        DayPickerView mDayPickerView = controller.initDayPickerView(activity);

        // The wrapper is looked up under the collapsible_calendar root, while the date text
        // further down is looked up under parent.
        calendarWrapper =
                (LinearLayout) root.findViewById(R.id.calendar_wrapper);
        mAnimator = (AccessibleDateAnimator) calendarWrapper.findViewById(R.id.animator);
        mAnimator.addView(mDayPickerView);

        Calendar mCalendar = Calendar.getInstance();

        mAnimator.setDateMillis(mCalendar.getTimeInMillis());

        selectedTimeIndicator = (TextView) parent.findViewById(R.id.date_text);
        selectedTimeIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarWrapper.getVisibility() != View.VISIBLE) {
                    calendarWrapper.setVisibility(View.VISIBLE);
                    controllerCallback.onHeightChanged();
                } else {
                    calendarWrapper.setVisibility(View.GONE);
                    controllerCallback.onHeightChanged();
                }
            }
        });
    }

    /**
     * Returns the live instance, so later picks change a Calendar the caller already holds.
     */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public interface Callback {
        void onHeightChanged();
    }
}
