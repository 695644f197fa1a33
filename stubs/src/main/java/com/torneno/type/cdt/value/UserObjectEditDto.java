// Stand-in for the platform's UserObjectEditDto data type: its three fields, as a record value.
package com.torneno.type.cdt.value;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.UserObjectEditDtoConstants;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserObjectEditDto {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setObjectUuid(String objectUuid) {
        fields.put("objectUuid", objectUuid);
    }

    public void setObjectTypeId(Long objectTypeId) {
        fields.put("objectTypeId", objectTypeId);
    }

    public void setEditTs(Timestamp editTs) {
        fields.put("editTs", editTs);
    }

    public Value<Object> toValue() {
        return Type.getType(UserObjectEditDtoConstants.QNAME).valueOf(new Record(UserObjectEditDtoConstants.QNAME, fields));
    }
}
