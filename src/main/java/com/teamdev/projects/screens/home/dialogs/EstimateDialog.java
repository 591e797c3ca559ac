/*
 * Shows an hours-and-minutes picker prefilled from an estimate passed in the arguments under
 * ESTIMATE_TAG. The estimate is treated as a count of minutes and split into hours and the
 * remainder. Save posts the chosen hours and minutes on the event bus through EventFactory and
 * then dismisses; discard only dismisses. When the view is created, any soft keyboard left open by
 * the activity's focused view is hidden.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.app.events.EventFactory;

public class EstimateDialog extends DialogFragment {
    public static final String ESTIMATE_TAG = "estimate";

    private static final int MAX_MINUTE_VALUE = 59;
    private static final int MIN_PICKER_VALUE = 0;
    private static final int STANDARD_MAX_HOUR_VALUE = 24;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private TextView discard;
    private TextView save;

    /**
     * Raw estimate from the arguments, 0 if absent; it is split between the pickers by dividing by
     * 60.
     */
    private long estimate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the dialog has to be created with an
        // arguments bundle.
        estimate = getArguments().getLong(ESTIMATE_TAG, 0);

        setStyle(STYLE_NO_TITLE, R.style.MaterialDialogAlert);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_estimate, container, false);
        hourPicker = (NumberPicker) v.findViewById(R.id.hour_picker);
        minutePicker = (NumberPicker) v.findViewById(R.id.minute_picker);
        discard = (TextView) v.findViewById(R.id.discard_text_view);
        save = (TextView) v.findViewById(R.id.save_text_view);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ranges are set before setHoursInPicker and setMinutesInPicker run below, so the
        // values are placed into these bounds.
        hourPicker.setMaxValue(STANDARD_MAX_HOUR_VALUE);
        hourPicker.setMinValue(MIN_PICKER_VALUE);
        minutePicker.setMaxValue(MAX_MINUTE_VALUE);
        minutePicker.setMinValue(MIN_PICKER_VALUE);

        discard.setOnClickListener(onClickListener);
        save.setOnClickListener(onClickListener);

        // For an estimate of 135, 135 / 60 gives 2 hours and 135 % 60 gives 15 minutes.
        setHoursInPicker(estimate / 60);
        setMinutesInPicker(estimate % 60);

        // The keyboard is hidden only if some view in the activity currently has focus, since its
        // window token is needed.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setHoursInPicker(long hours) {
        // The long is narrowed to int with a plain cast.
        hourPicker.setValue((int) hours);
    }

    private void setMinutesInPicker(long minutes) {
        // Caps the minute value at 59, the minute picker's maximum.
        if (minutes > MAX_MINUTE_VALUE)
            minutes = MAX_MINUTE_VALUE;

        minutePicker.setValue((int) minutes);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.discard_text_view: {
                    dismiss();
                    break;
                }
                case R.id.save_text_view: {
                    // Reads the pickers' current values rather than the original estimate, so
                    // whatever the user scrolled to is what gets posted.
                    int hours = hourPicker.getValue();
                    int minutes = minutePicker.getValue();

                    ServiceManager.getInstance().getEventBus().post(EventFactory.createEstimateDialogResultEvent(hours, minutes));

                    dismiss();
                    break;
                }
            }
        }
    };
}
