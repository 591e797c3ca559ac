package com.teamdev.projects.widgets.validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Validator {

    private List<ValidationField> fields = new ArrayList<>();

    /**
     * Constructs validator, add fields in set
     *
     * @param fields ValidatableFields collection
     */
    public Validator(ValidationField... fields) {
        // A field passed twice is kept twice and validated twice.
        this.fields.addAll(Arrays.asList(fields));
    }

    /**
     * Check all fields in set
     * @return true if all fields completed successfully
     */
    public boolean validate() {
        boolean isValidated = true;
        // Every field is checked even after a failure, so each indicator gets updated. Fields run
        // in constructor order, and an empty set returns true.
        for (ValidationField field : fields) {
            if (!field.isValid()) {
                isValidated = false;
                field.invalidAction(field.getField(), field.getIndicator());
            } else {
                field.validAction(field.getField(), field.getIndicator());
            }
        }
        return isValidated;
    }
}
