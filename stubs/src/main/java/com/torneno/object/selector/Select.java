// Stand-in for the platform's object selectors: which object uuids a selector picks.
package com.torneno.object.selector;

import java.util.stream.Stream;

public interface Select {
    Stream<String> uuids();
}
