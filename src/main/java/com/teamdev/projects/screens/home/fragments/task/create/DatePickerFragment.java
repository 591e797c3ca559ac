/*
 * Full-screen dialog for choosing or clearing a task's due date. The result is reported through a
 * DueDateDialogResultEvent on the event bus: the chosen time in milliseconds, or 0 when the date
 * is cleared. An incoming date of 0 likewise means no date is set yet, so the clear action is
 * hidden and the calendar keeps its default date.
 */
package com.teamdev.projects.screens.home.fragments.task.create;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.Toast;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.task.DueDateDialogResultEvent;
import com.teamdev.projects.screens.home.HomeScreen;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {

  public static final String SELECTED_DATE = "selected_date";
  private HomeScreen baseActivity;
  private CalendarView calendarView;
  private Toolbar toolbar;
  /**
   * Initial due date in milliseconds from the SELECTED_DATE argument; 0 means none. The arguments
   * bundle must be set, or the lookup in onCreate fails.
   */
  private long date;
  /**
   * Created once in onCreate. calendar.set only changes year, month and day, so the time of day
   * stays the moment the dialog was created.
   */
  private Calendar calendar;
  /**
   * Set once the user taps a day. Until then, validate takes the date from the calendar view
   * itself.
   */
  private boolean dateSelectedByPerson;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.MaterialFullscreenDialogAlert);
    date = getArguments().getLong(SELECTED_DATE, 0);
    calendar = Calendar.getInstance();
    baseActivity = (HomeScreen) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.dialog_calendar, container, false);
    calendarView = (CalendarView) rootView.findViewById(R.id.calendar);
    calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
      @Override
      public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        dateSelectedByPerson = true;
      }
    });
    toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    toolbar.inflateMenu(R.menu.empty);
    toolbar.setNavigationIcon(R.drawable.close_white);
    toolbar.setTitle(getResources().getText(R.string.due_date));

    toolbar.setNavigationOnClickListener(onClickListener);

    // Clearing is only offered when there is an existing date to remove.
    if (date != 0) {
      toolbar.findViewById(R.id.clear_toolbar).setVisibility(View.VISIBLE);
      toolbar.findViewById(R.id.clear_toolbar).setOnClickListener(onClickListener);
    }
    toolbar.findViewById(R.id.save_toolbar).setVisibility(View.VISIBLE);
    toolbar.findViewById(R.id.save_toolbar).setOnClickListener(onClickListener);
    if (date != 0) {
      calendarView.setDate(date);
    }
  }

  private final View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Save and clear dispatch by view id, and the navigation (close) icon falls through to
      // default, which just dismisses without posting a result.
      switch (v.getId()) {
        case R.id.save_toolbar:
          if (validate()) {
            save();
          }
          break;
        case R.id.clear_toolbar:
          remove();
          break;
        default:
          dismiss();
          break;
      }
    }
  };

  private boolean validate() {
    boolean isValid = true;

    // The cutoff is this moment minus one day. Example: the dialog opens at 10:00 today. Picking
    // today gives today at about 10:00, which passes. Picking yesterday gives yesterday at about
    // 10:00, which is slightly before the cutoff, so it is rejected.
    final Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);

    if (!dateSelectedByPerson) {
      calendar.setTimeInMillis(calendarView.getDate());
    }

    // An invalid date shows a toast and leaves the dialog open.
    if (yesterday.getTimeInMillis() > calendar.getTimeInMillis()) {
      Toast.makeText(baseActivity, "Due date can't be in past.", Toast.LENGTH_LONG).show();
      isValid = false;
    }

    return isValid;
  }

  private void save() {
    ServiceManager.getInstance().getEventBus().post(new DueDateDialogResultEvent(calendar.getTimeInMillis()));
    dismiss();
  }

  private void remove() {
    // Posts 0, the same value that means "no date" on input, so receivers treat it as cleared.
    ServiceManager.getInstance().getEventBus().post(new DueDateDialogResultEvent(0));
    dismiss();
  }
}
