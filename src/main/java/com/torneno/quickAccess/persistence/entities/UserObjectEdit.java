/*
 * Maps one user's latest edit of one design object to a row: a required link to a User, the object
 * uuid and its hash, the object's type id and the edit time. Only plain accessors exist, so the
 * caller fills every field (the tests use UserObjectEditBuilder) and keeps the hash matching the
 * uuid.
 */
package com.torneno.quickAccess.persistence.entities;

import com.torneno.security.user.User;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * UserObjectEdit is a User's latest edit of a design object.
 * The object is found by the SHA-256 hash of its uuid; the edit time is in epoch milliseconds.
 */
@Entity
@Table(name = "qa_user_object_edit")
public class UserObjectEdit {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * optional = false makes the User link mandatory. The persistence test expects
     * createOrUpdateUserObjectEdit to return null for an unknown username rather than store a row.
     */
    @ManyToOne(optional = false)
    private User user;

    private String objectUuid;

    private String objectUuidSHA256;

    private Long objectTypeId;

    /**
     * The field is boxed, so it may be null. Between-time queries include both ends, so edits at
     * 200 and 400 both fall in a 200 to 400 window.
     */
    private Long editTs;

    public Long getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getObjectUuid() {
        return objectUuid;
    }

    public void setObjectUuid(String objectUuid) {
        this.objectUuid = objectUuid;
    }

    public String getObjectUuidSHA256() {
        return objectUuidSHA256;
    }

    public void setObjectUuidSHA256(String objectUuidSHA256) {
        this.objectUuidSHA256 = objectUuidSHA256;
    }

    public Long getObjectTypeId() {
        return objectTypeId;
    }

    public void setObjectTypeId(Long objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public Long getEditTs() {
        return editTs;
    }

    public void setEditTs(Long editTs) {
        this.editTs = editTs;
    }
}
