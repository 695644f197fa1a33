// Stand-in for the expression engine's value: a type and the Java object that it stores, printed as plain text.
package com.torneno.core.expr.portable;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.stream.Collectors;

public class Value<T> {
    public static final Value<Integer> TRUE = Type.BOOLEAN.valueOf(1);
    public static final Value<Integer> FALSE = Type.BOOLEAN.valueOf(0);

    private final Type<T> type;
    private final T value;

    Value(Type<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public boolean isNull() {
        return value == null;
    }

    public long longValue() {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(toString().trim());
    }

    public boolean booleanValue() {
        return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.parseBoolean(toString().trim());
    }

    @Override
    public String toString() {
        return type == Type.BOOLEAN && value != null ? String.valueOf(booleanValue()) : text(value);
    }

    /** The plain text of a stored object: a list in brackets, a timestamp as new SimpleDateFormat() writes it. */
    public static String text(Object stored) {
        if (stored instanceof Object[]) {
            return Arrays.stream((Object[]) stored).map(Value::text).collect(Collectors.joining("; ", "[", "]"));
        }
        return stored instanceof Timestamp ? new SimpleDateFormat().format(stored) : String.valueOf(stored);
    }
}
