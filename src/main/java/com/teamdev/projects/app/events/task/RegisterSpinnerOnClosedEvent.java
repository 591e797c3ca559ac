package com.teamdev.projects.app.events.task;

import com.teamdev.projects.widgets.spinner.CustomSpinner;

/**
 *     Send it in order to receive spinner instance and block it
 *     If spinner will be closed - MainActivity will unblock it for you
 *     If you don't unblock it by yourself - it might be an issue
 */
public class RegisterSpinnerOnClosedEvent {
    private CustomSpinner spinner;

    public RegisterSpinnerOnClosedEvent(CustomSpinner spinner) {
        this.spinner = spinner;
    }

    public CustomSpinner getSpinner() {
        return spinner;
    }

    /**
     * The spinner field is mutable, so a handler may swap or clear the instance after the event is
     * posted.
     */
    public void setSpinner(CustomSpinner spinner) {
        this.spinner = spinner;
    }
}
