/*
 * DAO contract for ApplicationEditHistory rows keyed by app uuid. The role annotation on the
 * interface limits callers to designers and quick app creators, and system administrators are also
 * let through.
 */
package com.torneno.quickAccess.persistence.entities;

import com.torneno.common.persistence.SpringDao;
import com.torneno.security.authz.SystemRole;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

import java.util.List;
import java.util.Set;

@AuthzTargetInterface
@RequiresRole(value = { SystemRole.DESIGNER, SystemRole.QUICK_APP_CREATOR }, allowForSysAdmins = true)
public interface ApplicationEditHistoryDao extends SpringDao<ApplicationEditHistory, Long> {
    // At most one row is expected per app uuid.
    ApplicationEditHistory getByAppUuid(String appUuid);

    List<ApplicationEditHistory> getByAppUuids(String[] appUuids);

    void deleteByAppUuids(Set<String> appUuids);
}
