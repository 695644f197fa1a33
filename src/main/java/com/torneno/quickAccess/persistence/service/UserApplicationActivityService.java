/*
 * Declares storage operations on per-user records of recent application activity: create, read by
 * id or user uuid, update, merge one activity into a user's record, and delete by user uuids, by
 * ids, or all rows.
 */
package com.torneno.quickAccess.persistence.service;

import com.torneno.quickAccess.persistence.entities.ApplicationActivity;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivity;

import java.util.Set;

public interface UserApplicationActivityService {

    Long create(UserApplicationActivity userApplicationActivity);

    UserApplicationActivity get(Long id);

    UserApplicationActivity getByUserUuid(String userUuid);

    void update(UserApplicationActivity userApplicationActivity);

    Long updateOrCreateWithActivity(String userUuid, ApplicationActivity applicationActivity);

    void deleteByUserUuids(Set<String> userUuids);

    void delete(Long id);

    void delete(Set<Long> ids);

    void deleteAll();
}
