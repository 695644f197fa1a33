// Stand-in for the expression engine's types: each stores one Java class, and a cast turns text, one item or a list into it (a single item becomes a list of one, null an empty list).
package com.torneno.core.expr.portable;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.exceptions.ScriptException;

import java.lang.reflect.Array;
import java.sql.Timestamp;

import javax.xml.namespace.QName;

public final class Type<T> {
    public static final Type<String> STRING = new Type<>("Text", String.class);
    public static final Type<Integer> BOOLEAN = new Type<>("Boolean", Integer.class);
    public static final Type<Timestamp> TIMESTAMP = new Type<>("Date and Time", Timestamp.class);
    public static final Type<ImmutableDictionary> MAP = new Type<>("Map", ImmutableDictionary.class);
    public static final Type<Dictionary> DICTIONARY = new Type<>("Dictionary", Dictionary.class);
    public static final Type<ImmutableDictionary[]> LIST_OF_MAP = MAP.listOf();
    public static final Type<String[]> LIST_OF_STRING = STRING.listOf();
    public static final Type<Integer[]> LIST_OF_INTEGER = new Type<>("Number (Integer)", Integer.class).listOf();

    private final String name;
    private final Class<T> storage;

    private Type(String name, Class<T> storage) {
        this.name = name;
        this.storage = storage;
    }

    @SuppressWarnings("unchecked")
    public static <T> Type<T> getType(QName qname) {
        return new Type<>(qname.getLocalPart(), (Class<T>) Object.class);
    }

    @SuppressWarnings("unchecked")
    public Type<T[]> listOf() {
        return new Type<>("List of " + name, (Class<T[]>) Array.newInstance(storage, 0).getClass());
    }

    public Value<T> valueOf(T value) {
        return new Value<>(this, value);
    }

    public T castStorage(Value<?> value, AppianScriptContext context) {
        Object stored = value.getValue();
        if (!storage.isArray()) {
            return stored == null ? null : storage.cast(castItem(stored, storage));
        }
        Object[] items = stored == null ? new Object[0] : stored instanceof Object[] ? (Object[]) stored : new Object[] {stored};
        Object[] cast = (Object[]) Array.newInstance(storage.getComponentType(), items.length);
        for (int i = 0; i < items.length; i++) {
            cast[i] = castItem(items[i], storage.getComponentType());
        }
        return storage.cast(cast);
    }

    private static Object castItem(Object item, Class<?> to) {
        if (to.isInstance(item)) {
            return item;
        }
        String text = Value.text(item).trim();
        if (to == String.class) {
            return text;
        }
        if (to == Integer.class) {
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                throw new ScriptException("Cannot cast \"" + text + "\" to a number");
            }
        }
        throw new ScriptException("Cannot cast \"" + text + "\" to " + to.getSimpleName());
    }
}
