// Stand-in for the platform's security context bean: admin runs, as SpringSecurityContextHelper does them.
package com.torneno.security.auth;

public class SpringSecurityContext {
    public void runAsAdmin(Runnable action) {
        SpringSecurityContextHelper.runAsAdmin(action);
    }
}
