/*
 * DAO contract for per-user application activity rows. Designers and quick app creators may call
 * it, and system administrators are also allowed. deleteAll and deleteAllNonSystem carry their own
 * annotation that names only the designer role.
 */
package com.torneno.quickAccess.persistence.entities;

import com.torneno.common.persistence.SpringDao;
import com.torneno.security.authz.SystemRole;
import com.torneno.security.authz.annotation.AuthzTargetInterface;
import com.torneno.security.authz.annotation.RequiresRole;

import java.util.Set;

@AuthzTargetInterface
@RequiresRole(value = { SystemRole.DESIGNER, SystemRole.QUICK_APP_CREATOR }, allowForSysAdmins = true)
public interface UserApplicationActivityDao extends SpringDao<UserApplicationActivity, Long> {
    UserApplicationActivity getByUserUuid(String userUuid);

    void deleteByUserUuids(Set<String> userUuids);

    @Override
    @RequiresRole(value = { SystemRole.DESIGNER }, allowForSysAdmins = true)
    void deleteAll();

    @RequiresRole(value = { SystemRole.DESIGNER }, allowForSysAdmins = true)
    void deleteAllNonSystem();
}
