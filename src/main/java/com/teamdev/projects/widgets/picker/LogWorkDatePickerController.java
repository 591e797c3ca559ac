/*
 * Supplies the date picker library with a controller that keeps the chosen date in mCalendar and
 * bounds picks from the first of the current month to the moment of construction. The inner
 * Controller answers the library's queries from that state and forwards each picked day to the
 * Callback, and the init methods hand that same controller to new picker views. Highlighted days,
 * selectable days, date-change listeners and vibration get null or no-op answers.
 */
package com.teamdev.projects.widgets.picker;

import android.app.Activity;

import com.wdullaer.materialdatetimepicker.date.DatePickerController;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;
import com.wdullaer.materialdatetimepicker.date.YearPickerView;

import java.util.Calendar;

/**
 * Wraps
 * {@link com.wdullaer.materialdatetimepicker.date.DatePickerController}
 * to create date picker views limited from the first day of the current month up to today.
 */
class LogWorkDatePickerController {

    private Calendar mCalendar = Calendar.getInstance();
    private final DatePickerController controller;
    private final Callback callback;

    private Calendar minDateCalendar;
    private Calendar maxDateCalendar;

    public LogWorkDatePickerController(Callback callback) {
        this.controller = new Controller();
        this.callback = callback;

        // Cloning leaves mCalendar intact while the minimum moves to the 1st; built on the 17th of
        // a month, the range runs from the 1st to the 17th, both at the construction time of day.
        minDateCalendar = (Calendar) mCalendar.clone();
        minDateCalendar.set(Calendar.DATE, 1);

        // A separate copy, so later picks, which mutate mCalendar, do not move the maximum; both
        // bounds stay fixed for this object's life.
        maxDateCalendar = (Calendar) mCalendar.clone();
    }

    public DayPickerView initDayPickerView(Activity activity) {
        return new CustomDayPickerView(activity, controller);
    }

    public YearPickerView initYearPickerView(Activity activity) {
        return new YearPickerView(activity, controller);
    }

    private class Controller implements DatePickerController {

        @Override
        public void onDayOfMonthSelected(int year, int month, int day) {
            // The selection is stored before the callback runs, so getSelectedDay already reports
            // the new day during that callback.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            callback.onDayOfMonthSelected(year, month, day);
        }

        @Override
        public void onYearSelected(int year) {

        }

        @Override
        public void registerOnDateChangedListener(
                DatePickerDialog.OnDateChangedListener onDateChangedListener) {

        }

        @Override
        public void unregisterOnDateChangedListener(
                DatePickerDialog.OnDateChangedListener onDateChangedListener) {

        }

        @Override
        public MonthAdapter.CalendarDay getSelectedDay() {
            return new MonthAdapter.CalendarDay(mCalendar);
        }

        @Override
        public boolean isThemeDark() {
            return false;
        }

        @Override
        public Calendar[] getHighlightedDays() {
            return null;
        }

        @Override
        public Calendar[] getSelectableDays() {
            return null;
        }

        @Override
        public int getFirstDayOfWeek() {
            return mCalendar.getFirstDayOfWeek();
        }

        @Override
        public int getMinYear() {
            // Minimum and maximum year both come from the current selection, so the year range
            // always spans a single year.
            return mCalendar.get(Calendar.YEAR);
        }

        @Override
        public int getMaxYear() {
            return mCalendar.get(Calendar.YEAR);
        }

        @Override
        public Calendar getMinDate() {
            return minDateCalendar;
        }

        @Override
        public Calendar getMaxDate() {
            return maxDateCalendar;
        }

        @Override
        public void tryVibrate() {

        }
    }

    public interface Callback {
        void onDayOfMonthSelected(int year, int month, int day);
    }
}
