// Stand-in for the expression engine's map value: an immutable dictionary, its keys in order.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class ImmutableDictionary implements Dictionary {
    private final TreeMap<String, Value> entries;

    private ImmutableDictionary(Map<String, Value> entries) {
        this.entries = new TreeMap<>(entries);
    }

    public static ImmutableDictionary of(Map<String, Value> entries) {
        return new ImmutableDictionary(entries);
    }

    public static Value<ImmutableDictionary> emptyValue() {
        return Type.MAP.valueOf(of(Collections.emptyMap()));
    }

    public static Value<ImmutableDictionary[]> emptyValueList() {
        return Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[0]);
    }

    /** A copy with the key set to the value. */
    public ImmutableDictionary set(String key, Value value) {
        ImmutableDictionary copy = new ImmutableDictionary(entries);
        copy.entries.put(key, value);
        return copy;
    }

    @Override
    public Value get(String key) {
        return entries.get(key);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
