// Stand-in for the platform's dependency index: the objects that hold each design object, as the host records them.
package com.torneno.ix.analysis.index;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.HashMultimap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DesignObjectSearchService {
    private final SetMultimap<String, TypedUuid> holders = Multimaps.synchronizedSetMultimap(HashMultimap.create());

    public void addDependent(String objectUuid, TypedUuid holder) {
        holders.put(objectUuid, holder);
    }

    /** For each object, the uuids of the objects of the given types that hold it. */
    public Map<TypedUuid, ObjectDependents> getDependentsFiltered(Set<TypedUuid> objects, Set<IaType> types) {
        Map<TypedUuid, ObjectDependents> dependents = new HashMap<>();
        for (TypedUuid object : objects) {
            dependents.put(object, new ObjectDependents(holders.get(object.getUuid()).stream()
                .filter(holder -> types.contains(holder.type())).map(TypedUuid::getUuid).collect(ImmutableSet.toImmutableSet())));
        }
        return dependents;
    }
}
