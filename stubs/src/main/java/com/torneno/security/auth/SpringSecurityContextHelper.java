// Stand-in for the platform's sign-in: who is signed in on this thread; an admin run acts as the administrator and restores the caller afterwards.
package com.torneno.security.auth;

import java.util.function.Supplier;

public final class SpringSecurityContextHelper {
    public static final String ADMINISTRATOR_UUID = "SYSTEM_ADMINISTRATOR";
    private static final ThreadLocal<String> CURRENT_USER_UUID = new ThreadLocal<>();

    private SpringSecurityContextHelper() {}

    public interface RunnableWithException {
        void run() throws Exception;
    }

    public static void signIn(String userUuid) {
        CURRENT_USER_UUID.set(userUuid);
    }

    public static String getCurrentUserUuid() {
        return CURRENT_USER_UUID.get();
    }

    public static void runRunnableAsAdminWithException(RunnableWithException action) throws Exception {
        String caller = CURRENT_USER_UUID.get();
        CURRENT_USER_UUID.set(ADMINISTRATOR_UUID);
        try {
            action.run();
        } finally {
            CURRENT_USER_UUID.set(caller);
        }
    }

    public static <T> T runAsAdmin(Supplier<T> action) {
        String caller = CURRENT_USER_UUID.get();
        CURRENT_USER_UUID.set(ADMINISTRATOR_UUID);
        try {
            return action.get();
        } finally {
            CURRENT_USER_UUID.set(caller);
        }
    }

    public static void runAsAdmin(Runnable action) {
        runAsAdmin(() -> {
            action.run();
            return null;
        });
    }
}
