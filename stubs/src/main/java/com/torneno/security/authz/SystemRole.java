// Stand-in for the platform's system roles (declarations only: no authorization is enforced here).
package com.torneno.security.authz;

public enum SystemRole {
    DESIGNER, QUICK_APP_CREATOR
}
