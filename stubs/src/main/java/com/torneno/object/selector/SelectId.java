// Stand-in for the platform's selector of one object by type and uuid (uuids are unique across types).
package com.torneno.object.selector;

import java.util.stream.Stream;

public record SelectId(Long typeId, String uuid) implements Select {
    public static SelectId buildUuidReference(Long typeId, String uuid) {
        return new SelectId(typeId, uuid);
    }

    @Override
    public Stream<String> uuids() {
        return Stream.of(uuid);
    }
}
