// Stand-in for the platform's role requirement (a declaration only: no authorization is enforced here).
package com.torneno.security.authz.annotation;

import com.torneno.security.authz.SystemRole;

public @interface RequiresRole {
    SystemRole[] value();

    boolean allowForSysAdmins() default false;
}
