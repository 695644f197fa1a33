package com.torneno.quickAccess.persistence.service;

import com.torneno.quickAccess.persistence.entities.UserObjectEdit;

import java.util.List;
import java.util.Set;

/**
 * Edits that tie a user to an object. The time-range queries include both bounds, so two windows
 * sharing an endpoint both return edits made at that instant.
 */
public interface UserObjectEditService {

    Long create(UserObjectEdit userObjectEdit);

    void update(UserObjectEdit userObjectEdit);

    /**
     * Get User Object edits by username where edit timestamp is between given values
     * @param username name of the user being queried
     * @param startTs starting epoch time (inclusive)
     * @param endTs ending epoch time (inclusive)
     * @return list of user object edits
     */
    List<UserObjectEdit> getEditsByUserBetweenTime(String username, Long startTs, Long endTs, List<Long> objectTypeIds);

    /**
     * Get User Object edits by userId where edit timestamp is between given values
     * @param userId id of the user being queried
     * @param startTs starting epoch time (inclusive)
     * @param endTs ending epoch time (inclusive)
     * @return list of user object edits
     */
    List<UserObjectEdit> getEditsByUserBetweenTime(Long userId, Long startTs, Long endTs, List<Long> objectTypeIds);

    /**
     * Create new record or update timestamp for existing record
     * @param newUserObjectEdit the new user object edit to create or update
     */
    Long createOrUpdateUserObjectEdit(UserObjectEdit newUserObjectEdit);

    /**
     * Delete a single entry
     * @param id of the entry to delete
     */
    void delete(Long id);

    /**
     * Delete multiple entries
     * @param ids set of ids to delete
     */
    void delete(Set<Long> ids);

    /**
     * Delete all entries
     */
    void deleteAll();

    void safeDeleteByObjectUuidAndType(List<UserObjectEdit> uuidsAndTypes);

    void cleanupUserObjectEditsExceedingMaxEditsForUser();

    /**
     * Takes user ids, like the Long overload of the time-range query, not usernames.
     */
    void deleteEditsForUsers(List<Long> userIds);

    List<UserObjectEdit> getEditsForUser(Long userId);
}
