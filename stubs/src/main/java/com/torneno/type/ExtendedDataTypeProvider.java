// Stand-in for the platform's data type registry: the runtime data type id under which the change log reports record types.
package com.torneno.type;

public class ExtendedDataTypeProvider {
    public static final long RECORD_TYPE_DATATYPE_ID = 1005L;

    public Long getDatatypeId(long typeId) {
        return typeId == AppianTypeLong.RECORD_TYPE_ID ? RECORD_TYPE_DATATYPE_ID : typeId;
    }
}
