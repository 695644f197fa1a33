// Stand-in for the platform's design object types in its dependency index: a type by its type id.
package com.torneno.ix.analysis.index;

import com.torneno.suiteapi.type.TypeService;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.ExtendedDataTypeProvider;

public record IaType(long id) {
    public static final IaType APPLICATION = new IaType(AppianTypeLong.APPLICATION);
    public static final IaType RECORD_TYPE = new IaType(AppianTypeLong.RECORD_TYPE_ID);

    public static IaType valueOfId(long typeId, TypeService typeService) {
        return new IaType(typeId);
    }

    /** The runtime data type id of this type. */
    public Long getTypeId(ExtendedDataTypeProvider extendedDataTypeProvider) {
        return extendedDataTypeProvider.getDatatypeId(id);
    }
}
