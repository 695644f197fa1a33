// Stand-in for the platform's object selection: the selected objects, with the properties asked for.
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class AppianObjectSelection {
    private final List<ImmutableDictionary> objects;

    AppianObjectSelection(List<ImmutableDictionary> objects) {
        this.objects = objects;
    }

    public AppianObjectSelectionResult getAll(ObjectPropertyName[] properties) {
        return new AppianObjectSelectionResult(objects.stream().map(object -> {
            Map<String, Value> selected = new HashMap<>();
            for (ObjectPropertyName property : properties) {
                Value value = object.get(property.getParameterName());
                selected.put(property.getParameterName(), value != null ? value : Type.STRING.valueOf(null));
            }
            return (Dictionary) ImmutableDictionary.of(selected);
        }).collect(Collectors.toList()));
    }
}
