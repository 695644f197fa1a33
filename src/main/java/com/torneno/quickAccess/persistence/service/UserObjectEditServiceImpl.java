/*
 * Stores one edit row per user and object, each with an edit timestamp, and passes most calls
 * straight to UserObjectEditDao inside a transaction. createOrUpdateUserObjectEdit finds an
 * existing row by the user's rdbms id and the object uuid's SHA-256 hash, then either creates a
 * row or updates its timestamp. cleanupUserObjectEditsExceedingMaxEditsForUser deletes each user's
 * rows beyond MAX_EDITS. UserService is used only to turn a username into a user id.
 */
package com.torneno.quickAccess.persistence.service;

import com.torneno.quickAccess.persistence.entities.UserObjectEdit;
import com.torneno.quickAccess.persistence.entities.UserObjectEditDao;
import com.torneno.security.user.service.UserService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.transaction.annotation.Transactional;

public class UserObjectEditServiceImpl implements UserObjectEditService {

    private final UserObjectEditDao userObjectEditDao;
    private final UserService userService;

    /**
     * The per-user row count above which the cleanup deletes the extra rows the DAO returns.
     */
    public static final Integer MAX_EDITS = 100;

    public UserObjectEditServiceImpl(UserObjectEditDao userObjectEditDao, UserService userService) {
        this.userObjectEditDao = userObjectEditDao;
        this.userService = userService;
    }

    @Override
    @Transactional
    public Long create(UserObjectEdit userObjectEdit) {
        return userObjectEditDao.create(userObjectEdit);
    }

    @Override
    @Transactional
    public void update(UserObjectEdit userObjectEdit) {
        userObjectEditDao.update(userObjectEdit);
    }

    @Override
    @Transactional
    public List<UserObjectEdit> getEditsByUserBetweenTime(String username, Long startTs, Long endTs, List<Long> objectTypeIds) {
        // The username is resolved to its user id, so both overloads query the DAO by numeric id.
        Long userId = userService.getUserRef(username).getId();
        return userObjectEditDao.getEditsByUserBetweenTime(userId, startTs, endTs, objectTypeIds);
    }

    @Override
    @Transactional
    public List<UserObjectEdit> getEditsByUserBetweenTime(Long userId, Long startTs, Long endTs, List<Long> objectTypeIds) {
        return userObjectEditDao.getEditsByUserBetweenTime(userId, startTs, endTs, objectTypeIds);
    }

    @Override
    @Transactional
    public Long createOrUpdateUserObjectEdit(UserObjectEdit newUserObjectEdit) {
        Long userId = newUserObjectEdit.getUser().getRdbmsId();
        // A user with no rdbms id cannot be matched or stored, so the method falls through and
        // returns null.
        if (userId != null) {
            // The match uses the stored hash rather than the raw uuid, so the incoming edit must
            // carry objectUuidSHA256.
            UserObjectEdit userObjectEdit = userObjectEditDao.getEditByUserAndObject(userId,
                    newUserObjectEdit.getObjectUuidSHA256());

            if (userObjectEdit == null) {
                return userObjectEditDao.create(newUserObjectEdit);
            } else {
                // Only the timestamp is copied onto the existing row; its other fields, such as
                // the object type id, keep their stored values.
                userObjectEdit.setEditTs(newUserObjectEdit.getEditTs());
                userObjectEditDao.update(userObjectEdit);
                return userObjectEdit.getId();
            }
        }

        return null;
    }

    @Override
    @Transactional
    public void delete(Long id) {
        userObjectEditDao.delete(id);
    }

    @Override
    @Transactional
    public void delete(Set<Long> ids) {
        userObjectEditDao.delete(ids);
    }

    @Override
    @Transactional
    public void deleteAll() {
        userObjectEditDao.deleteAll();
    }

    @Override
    @Transactional
    public void safeDeleteByObjectUuidAndType(List<UserObjectEdit> uuidsAndTypes) {
        userObjectEditDao.safeDeleteByObjectUuidAndType(uuidsAndTypes);
    }

    @Override
    @Transactional
    public void cleanupUserObjectEditsExceedingMaxEditsForUser() {
        // For example, with MAX_EDITS at 100, a user with 130 rows is returned here, and the rows
        // the DAO ranks past the first 100 are then deleted by id.
        final List<Long> userIdsExceedingMaxEdits = userObjectEditDao.getUsersWithMoreThanMaxEdits(MAX_EDITS);
        for (final Long userId : userIdsExceedingMaxEdits) {
            final List<UserObjectEdit> editsExceedingMaxEdits = userObjectEditDao.getEditsAfterMaxForUser(userId, MAX_EDITS);
            // The ids are collected into a set so that one bulk delete runs per user.
            final Set<Long> idsForDeletion = editsExceedingMaxEdits.stream().map(UserObjectEdit::getId).collect(Collectors.toSet());
            userObjectEditDao.delete(idsForDeletion);
        }
    }

    @Override
    @Transactional
    public void deleteEditsForUsers(List<Long> userIds) {
        userObjectEditDao.deleteEditsForUsers(userIds);
    }

    @Override
    public List<UserObjectEdit> getEditsForUser(Long userId) {
        return userObjectEditDao.getEditsForUser(userId);
    }
}
