// Stand-in for the platform's user entity: the user directory's table, which user object edits refer to.
package com.torneno.security.user;

import com.torneno.type.refs.UserRef;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "usr")
public class User {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @Column(unique = true)
    private String uuid;
    @Column(unique = true)
    private String username;

    protected User() {}

    public User(UserRef userRef) {
        this.id = userRef.getId();
    }

    public User(String uuid, String username) {
        this.uuid = uuid;
        this.username = username;
    }

    public Long getRdbmsId() {
        return id;
    }
}
