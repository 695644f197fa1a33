// Stand-in for the expression engine's record value: a data type's fields, by name.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

public class Record {
    private final QName type;
    private final Map<String, Object> fields;

    public Record(QName type, Map<String, Object> fields) {
        this.type = type;
        this.fields = new LinkedHashMap<>(fields);
    }

    public Object get(String field) {
        return fields.get(field);
    }

    @Override
    public String toString() {
        return type.getLocalPart() + fields.entrySet().stream()
            .map(field -> field.getKey() + "=" + Value.text(field.getValue()))
            .collect(Collectors.joining(", ", "{", "}"));
    }
}
