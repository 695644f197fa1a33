// Stand-in for the platform's change log listener.
package com.torneno.ix.changelog;

import com.torneno.common.persistence.changes.ChangeContextMetadata;

import java.util.List;

public interface DesignerObjectChangeListener {
    void onChanges(List<DesignerObjectChange> changes, ChangeContextMetadata changeContextMetadata);
}
