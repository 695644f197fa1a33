/*
 * Declares storage operations on per-application edit histories: lookups by id or application
 * uuid, creating a whole history, merging one edit event into a history, and deleting by
 * application uuids or all rows.
 */
package com.torneno.quickAccess.persistence.service;

import com.torneno.quickAccess.persistence.entities.ApplicationEditEvent;
import com.torneno.quickAccess.persistence.entities.ApplicationEditHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface ApplicationEditHistoryService {

    ApplicationEditHistory get(Long id);

    ApplicationEditHistory getByAppUuid(String id);

    List<ApplicationEditHistory> getByAppUuids(String[] appUuids);

    Long create(String appUuid, ArrayList<ApplicationEditEvent> editEvents);

    Long createOrUpdateEditEvents(String appUuid, ApplicationEditEvent appEditEvent);

    void deleteByAppUuids(Set<String> appUuids);

    void deleteAll();
}
