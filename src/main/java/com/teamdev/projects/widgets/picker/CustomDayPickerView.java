package com.teamdev.projects.widgets.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.wdullaer.materialdatetimepicker.date.DatePickerController;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;
import com.wdullaer.materialdatetimepicker.date.MonthAdapter;
import com.wdullaer.materialdatetimepicker.date.MonthView;

/**
 * A day picker whose months are {@link CustomMonthView}s, so only the current month is shown.
 */
public class CustomDayPickerView extends DayPickerView {

    public CustomDayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDayPickerView(Context context, DatePickerController controller) {
        super(context, controller);
    }

    /**
     * Called from the super constructor, so it must not use fields of this class.
     */
    @Override
    public MonthAdapter createMonthAdapter(Context context, DatePickerController controller) {
        return new CustomMonthAdapter(context, controller);
    }

    /**
     * Month adapter that creates {@link CustomMonthView}s.
     */
    private static class CustomMonthAdapter extends MonthAdapter {

        public CustomMonthAdapter(Context context, DatePickerController controller) {
            super(context, controller);
        }

        @Override
        public MonthView createMonthView(Context context) {
            return new CustomMonthView(context, null, mController);
        }
    }
}
