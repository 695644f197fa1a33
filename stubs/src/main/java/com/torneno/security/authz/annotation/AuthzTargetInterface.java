// Stand-in for the platform's authorization marker (a declaration only: no authorization is enforced here).
package com.torneno.security.authz.annotation;

public @interface AuthzTargetInterface {}
