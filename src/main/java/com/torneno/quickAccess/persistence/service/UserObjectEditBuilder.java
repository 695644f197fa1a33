package com.torneno.quickAccess.persistence.service;

import com.torneno.common.strings.AppianStringUtil;
import com.torneno.quickAccess.persistence.entities.UserObjectEdit;
import com.torneno.security.user.User;
import com.torneno.type.refs.UserRef;

/**
 * Builds UserObjectEdit entities. The object uuid hash is filled in from the uuid when none is
 * given.
 */
public class UserObjectEditBuilder {

    private User user;
    private String objectUuid;
    private String objectUuidSHA256;
    private Long objectTypeId;
    private Long editTs;

    /**
     * Package-private; other callers go through builder().
     */
    UserObjectEditBuilder() {}

    public static UserObjectEditBuilder builder() {
        return new UserObjectEditBuilder();
    }

    /**
     * Set the user for the builder
     * @param userRef uuid and rdbms id of the user
     * @return the builder with the user set
     */
    public UserObjectEditBuilder setUser(UserRef userRef) {
        this.user = new User(userRef);
        return this;
    }

    /**
     * Set the objectUuid for the builder
     * @param objectUuid uuid of the object associated with the edit
     * @return the builder with the object uuid set
     */
    public UserObjectEditBuilder setObjectUuid(String objectUuid) {
        this.objectUuid = objectUuid;
        return this;
    }

    /**
     * Set the SHA256 hash of the object uuid for the builder
     * @param objectUuidSHA256 SHA 256 hash of the object uuid associated with the edit
     * @return the builder with the SHA 256 hash of the object uuid set
     */
    public UserObjectEditBuilder setObjectUuidSHA256(String objectUuidSHA256) {
        this.objectUuidSHA256 = objectUuidSHA256;
        return this;
    }

    /**
     * Set the objectTypeId of the object for the builder
     * @param objectTypeId type id of the object associated with the edit
     * @return the builder with the objectTypeId set
     */
    public UserObjectEditBuilder setObjectTypeId(Long objectTypeId) {
        this.objectTypeId = objectTypeId;
        return this;
    }

    /**
     * Set the edit timestamp
     * @param editTs epoch time of the edit/update
     * @return the builder with the edit timestamp set
     */
    public UserObjectEditBuilder setEditTs(Long editTs) {
        this.editTs = editTs;
        return this;
    }

    /**
     * Build the entity object
     * @return new user object edit
     */
    public UserObjectEdit build() {
        UserObjectEdit userObjectEdit = new UserObjectEdit();
        userObjectEdit.setUser(this.user);
        userObjectEdit.setObjectUuid(this.objectUuid);
        // Goes through the getter, not the field, so a missing hash is computed here.
        userObjectEdit.setObjectUuidSHA256(getObjectUuidSHA256());
        userObjectEdit.setObjectTypeId(this.objectTypeId);
        userObjectEdit.setEditTs(this.editTs);
        return userObjectEdit;
    }

    /**
     * Get SHA256 hash of the associated object uuid
     * @return the set hash, or one calculated from the object uuid if none was set
     */
    public String getObjectUuidSHA256() {
        // An empty hash is treated like null and recomputed. The computed value is cached in the
        // builder, so setting a different object uuid afterwards keeps the old hash until
        // setObjectUuidSHA256 resets it.
        if (objectUuidSHA256 == null || objectUuidSHA256.isEmpty()) {
            objectUuidSHA256 = getSHA256HashOfObjectUuid(objectUuid);
        }
        return objectUuidSHA256;
    }

    /**
     * Uses AppianStringUtil to calculate SHA256 hash
     * @param objectUuid the uuid of the object to create a hash
     * @return SHA256 hash generated from object uuid
     */
    public String getSHA256HashOfObjectUuid(String objectUuid) {
        return AppianStringUtil.getSha256Hash(objectUuid);
    }
}
