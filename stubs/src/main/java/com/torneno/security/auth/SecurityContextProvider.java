// Stand-in for the platform's security context provider: the user signed in on this thread.
package com.torneno.security.auth;

public class SecurityContextProvider {
    public interface SecurityContext {
        String getUserUuid();
    }

    public SecurityContext get() {
        String userUuid = SpringSecurityContextHelper.getCurrentUserUuid();
        return () -> userUuid;
    }
}
