// Stand-in for the platform's object service: the design objects that the host adds, with their properties, by uuid.
package com.torneno.object;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.selector.Select;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class AppianObjectService {
    private final Map<String, ImmutableDictionary> objects = new ConcurrentHashMap<>();

    public void add(long typeId, String uuid, String name, String parentUuid) {
        objects.put(uuid, ImmutableDictionary.of(Map.<String, Value>of(
            "typeId", Type.STRING.valueOf(String.valueOf(typeId)),
            ObjectPropertyName.UUID.getParameterName(), Type.STRING.valueOf(uuid),
            ObjectPropertyName.NAME.getParameterName(), Type.STRING.valueOf(name),
            ObjectPropertyName.PARENT_UUID.getParameterName(), Type.STRING.valueOf(parentUuid))));
    }

    public AppianObjectSelection select(Select select) {
        return new AppianObjectSelection(select.uuids().map(objects::get).filter(Objects::nonNull).collect(Collectors.toList()));
    }
}
