package com.teamdev.projects.screens.home.fragments.task.create;

import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.DueDateDialogResultEvent;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * Posts the date picked in a {@link DatePickerDialog} as a {@link DueDateDialogResultEvent} in
 * milliseconds, like {@link DatePickerFragment} does.
 */
public class DatePickerCallback implements DatePickerDialog.OnDateSetListener {

    /**
     * The picked day keeps the current time of day. Months count from zero, as in Calendar.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        ServiceManager.getInstance().getEventBus().post(new DueDateDialogResultEvent(calendar.getTimeInMillis()));
    }
}
