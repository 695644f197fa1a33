// Stand-in for the platform's object service facade: the properties of the objects that exist, by uuid.
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.object.selector.SelectId;
import com.google.common.collect.ImmutableMap;

import java.util.List;

public class AppianObjectServiceFacade {
    public AppianObjectServiceFacade(AppianScriptContext context) {}

    public ImmutableMap<String, Dictionary> getAll(List<TypedUuid> typedUuids, ObjectPropertyName[] properties, AppianObjectService aos) {
        ImmutableMap.Builder<String, Dictionary> found = ImmutableMap.builder();
        for (TypedUuid typedUuid : typedUuids) {
            aos.select(SelectId.buildUuidReference(typedUuid.type().id(), typedUuid.getUuid())).getAll(properties)
                .getResultPage().getResults().forEach(object -> found.put(typedUuid.getUuid(), object));
        }
        return found.buildKeepingLast();
    }
}
