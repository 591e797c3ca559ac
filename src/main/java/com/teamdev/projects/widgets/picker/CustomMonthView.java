/*
 * A month view that hides itself after its month params are applied unless its month equals
 * DateTimeUtil.getCurrentMonth(), so only that month is shown in the day picker.
 */
package com.teamdev.projects.widgets.picker;

import android.content.Context;
import android.util.AttributeSet;

import com.teamdev.projects.util.DateTimeUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerController;
import com.wdullaer.materialdatetimepicker.date.SimpleMonthView;

import java.util.HashMap;

public class CustomMonthView extends SimpleMonthView {

    public CustomMonthView(Context context,
            AttributeSet attributeSet,
            DatePickerController controller) {
        super(context, attributeSet, controller);
    }

    @Override
    public void setMonthParams(HashMap<String, Integer> params) {
        super.setMonthParams(params);

        // Only the month is compared, not the year.
        if (mMonth != DateTimeUtil.getCurrentMonth()) {
            setVisibility(GONE);
        }
    }
}
