/*
 * Proto enum giving each user account status the fixed integer that getValue reports, from INVITED
 * as 0 to DELETED as 4.
 */
package com.teamdev.projects.wire.api;

import com.squareup.wire.ProtoEnum;

public enum UserAccountStatus implements ProtoEnum {
    
    INVITED(0),
    CREATED(1),
    WIZARD_PASSED(2),
    ACTIVE(3),
    DELETED(4);
    
    private final int value;
    
    UserAccountStatus(int value) {
        this.value = value;
    }
    
    @Override
    public int getValue() {
        return value;
    }
}
