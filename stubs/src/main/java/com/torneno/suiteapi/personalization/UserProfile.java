// Stand-in for the platform's user profile: the username.
package com.torneno.suiteapi.personalization;

public class UserProfile {
    private final String username;

    public UserProfile(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
