/*
 * DAO contract for per-user object edit records. Records are queried by user id, time window,
 * object type and hashed object uuid. Helpers find users who hold more than a given number of
 * edits and the edits beyond that number. Designers and quick app creators may call it, and system
 * administrators are also allowed; deleteAll names only the designer role.
 */
package com.torneno.quickAccess.persistence.entities;

import com.torneno.common.persistence.SpringDao;
import com.torneno.security.authz.SystemRole;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

import java.util.List;

@AuthzTargetInterface
@RequiresRole(value = { SystemRole.DESIGNER, SystemRole.QUICK_APP_CREATOR }, allowForSysAdmins = true)
public interface UserObjectEditDao extends SpringDao<UserObjectEdit, Long> {

    List<UserObjectEdit> getEditsByUserBetweenTime(Long userId, Long startTs, Long endTs, List<Long> objectTypeIds);

    UserObjectEdit getEditByUserAndObject(Long userId, String objectUuidSHA256);
    
    @Override
    @RequiresRole(value = { SystemRole.DESIGNER }, allowForSysAdmins = true)
    void deleteAll();

    void safeDeleteByObjectUuidAndType(List<UserObjectEdit> uuidsAndTypes);

    List<Long> getUsersWithMoreThanMaxEdits(int max);

    List<UserObjectEdit> getEditsAfterMaxForUser(Long userId, int max);

    void deleteEditsForUsers(List<Long> users);

    List<UserObjectEdit> getEditsForUser(Long userId);
}
