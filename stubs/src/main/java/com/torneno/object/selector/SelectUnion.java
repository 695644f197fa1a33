// Stand-in for the platform's union of object selectors.
package com.torneno.object.selector;

import java.util.List;
import java.util.stream.Stream;

public record SelectUnion(List<Select> selectors) implements Select {
    @Override
    public Stream<String> uuids() {
        return selectors.stream().flatMap(Select::uuids);
    }
}
