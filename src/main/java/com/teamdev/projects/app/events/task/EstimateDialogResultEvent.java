package com.teamdev.projects.app.events.task;

/**
 * Needed to pass result long model from EstimateDialogFragment to TaskDetailsState of MVI
 */
public class EstimateDialogResultEvent {
    private final long estimate;

    public EstimateDialogResultEvent(long estimate) {
        // A primitive long, so an estimate result is never null; zero is accepted.
        this.estimate = estimate;
    }

    public long getEstimate() {
        return estimate;
    }
}
