package com.teamdev.projects.widgets.validation;

import android.view.View;

/**
 * Pairs an input view with the view that shows its validation state. Validator calls isValid, then
 * exactly one of the two actions. Both views are stored as given, with no null check.
 */
public abstract class ValidationField<Field extends View, Indicator extends View> {
    private Field field;
    private Indicator indicator;

    /**
     * Constructs ValidationField by specified fieldView and indicatorView
     * @param field
     * @param indicator
     */
    public ValidationField(Field field, Indicator indicator) {
        this.field = field;
        this.indicator = indicator;
    }

    /**
     * Returns field
     * @return
     */
    public Field getField() {
        return field;
    }

    /**
     * Returns indicator
     * @return
     */
    public Indicator getIndicator() {
        return indicator;
    }

    /**
     *  Returns true if the field pass the validation
     * @return
     */
    public abstract boolean isValid();

    /**
     * Set the actions for invalid case
     * @param field
     * @param indicator
     */
    public abstract void invalidAction(Field field, Indicator indicator);

    /**
     * Set the actions for valid case
     * @param field
     * @param indicator
     */
    public abstract void validAction(Field field, Indicator indicator);
}
