// Stand-in for the platform's change log: designers' saves and deletes, told to each registered listener as they happen.
package com.torneno.ix.changelog;

import com.torneno.common.persistence.changes.ChangeContextMetadata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DesignerObjectChangelogService {
    private final List<DesignerObjectChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void registerSynchronousListener(DesignerObjectChangeListener listener) {
        listeners.add(listener);
    }

    public void recordChanges(List<DesignerObjectChange> changes) {
        listeners.forEach(listener -> listener.onChanges(changes, new ChangeContextMetadata()));
    }
}
