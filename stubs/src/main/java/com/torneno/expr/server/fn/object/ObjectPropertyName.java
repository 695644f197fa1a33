// Stand-in for the platform's design object properties: each named as the object service's dictionaries key it.
package com.torneno.expr.server.fn.object;

import com.google.common.base.CaseFormat;

public enum ObjectPropertyName {
    DESCRIPTION, NAME, PREFIX, CAN_EDIT, CAN_DELETE_WITHOUT_APPROVAL, MODIFIER, MODIFIED_AT, CREATOR, CREATED_AT,
    DEFAULT_OBJECTS, PUBLISHED, PARENT_UUID, UUID;

    public String getParameterName() {
        return CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, name());
    }
}
