// Stand-in for the platform's user reference: the user's id in the user directory (null for a user it does not hold).
package com.torneno.type.refs;

public class UserRef {
    private final Long id;

    public UserRef(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
