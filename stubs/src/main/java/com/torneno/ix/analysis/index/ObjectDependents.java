// Stand-in for the platform's object dependents: the uuids of the objects that hold an object.
package com.torneno.ix.analysis.index;

import com.google.common.collect.ImmutableSet;

public class ObjectDependents {
    private final ImmutableSet<String> uuids;

    public ObjectDependents(ImmutableSet<String> uuids) {
        this.uuids = uuids;
    }

    public ImmutableSet<String> getAllUuids() {
        return uuids;
    }
}
