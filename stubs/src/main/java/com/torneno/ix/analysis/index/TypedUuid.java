// Stand-in for the platform's typed uuid: a design object's type and uuid.
package com.torneno.ix.analysis.index;

public record TypedUuid(IaType type, String uuid) {
    public String getUuid() {
        return uuid;
    }
}
