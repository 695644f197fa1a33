/*
 * JPA and Hibernate implementation of the object edit DAO, built mostly on JpaQueryHelper. The
 * list queries filter by user and order newest edit first, and the time-window search is capped at
 * MAX_RESULTS rows. Deletes first resolve the matching ids and then call the inherited delete on
 * that id set. The trimming pair works together: getUsersWithMoreThanMaxEdits finds users over a
 * limit, and getEditsAfterMaxForUser returns each such user's edits beyond the newest max.
 */
package com.torneno.quickAccess.persistence.entities;

import com.torneno.rdbms.hb.DaoContext;
import com.torneno.rdbms.hb.GenericDaoHbImpl;
import com.torneno.rdbms.hb.JpaQueryHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.hibernate.Session;
import org.hibernate.query.Query;

public class UserObjectEditDaoHbImpl extends GenericDaoHbImpl<UserObjectEdit, Long> implements UserObjectEditDao {
    /**
     * Caps only the time-window search; getEditsForUser and getEditsAfterMaxForUser return every
     * matching row.
     */
    public static final Integer MAX_RESULTS = 100;

    public UserObjectEditDaoHbImpl(DaoContext daoContext) {
        super(daoContext);
    }

    @Override
    public List<UserObjectEdit> getEditsByUserBetweenTime(Long userId, Long startTs, Long endTs, List<Long> objectTypeIds) {
        JpaQueryHelper<UserObjectEdit> queryHelper = JpaQueryHelper.newEntityQuery(UserObjectEdit.class, getEntityManager()).predicateEquals("user", userId).orderDescending("editTs");
        // Both time bounds are optional and inclusive, and a null bound adds no predicate. With
        // both bounds null, the query returns the user's latest edits from any time.
        if (startTs != null) {
            queryHelper.predicate((builder, root) -> builder.greaterThanOrEqualTo(root.get("editTs").as(Long.class), startTs));
        }
        if (endTs != null) {
            queryHelper.predicate((builder, root) -> builder.lessThanOrEqualTo(root.get("editTs").as(Long.class), endTs));
        }
        // A null type list means no filter on object type.
        if (objectTypeIds != null) {
            queryHelper.predicateIn("objectTypeId", objectTypeIds);
        }
        // The limit applies after the descending editTs ordering, so the 100 most recent matching
        // edits are kept.
        return queryHelper.getCustomResults((query) -> query.setMaxResults(MAX_RESULTS).getResultList());
    }

    @Override
    public UserObjectEdit getEditByUserAndObject(Long userId, String objectUuidSHA256) {
        JpaQueryHelper<UserObjectEdit> queryHelper = JpaQueryHelper.newEntityQuery(UserObjectEdit.class, getEntityManager()).predicateEquals("user", userId).predicateEquals("objectUuidSHA256", objectUuidSHA256);
        // Returns null when the user has no edit for that hash.
        return queryHelper.getSingleResultOrNull();
    }

    @Override
    public void safeDeleteByObjectUuidAndType(List<UserObjectEdit> uuidsAndTypes) {
        // The hash lookup gathers every stored edit, for any user, whose hash is among the inputs.
        // The loop below keeps only the rows whose uuid and type id both match an input entry.
        List<UserObjectEdit> matchingHashObjs = getListByProperty("objectUuidSHA256",
                uuidsAndTypes.stream().map(UserObjectEdit::getObjectUuidSHA256).collect(Collectors.toList())
        );
        // Grouping by uuid lets one uuid appear with several type ids in the input.
        Map<String, List<UserObjectEdit>> uuidToObjMap = uuidsAndTypes.stream().collect(Collectors.groupingBy(UserObjectEdit::getObjectUuid));
        Set<Long> userObjEditIdsToDelete = new HashSet<>(uuidsAndTypes.size());
        // Double check equality on object uuid and type
        for (UserObjectEdit matchingHashObj : matchingHashObjs) {
            // Example: the input is (uuid A, type 5), and the rows with A's hash are type 5 for
            // users 1 and 2 and type 7 for user 3. Users 1 and 2 lose their rows, and user 3 keeps
            // theirs.
            if (uuidToObjMap.getOrDefault(matchingHashObj.getObjectUuid(), Collections.emptyList()).stream().anyMatch((po) -> po.getObjectTypeId().equals(matchingHashObj.getObjectTypeId()))) {
                userObjEditIdsToDelete.add(matchingHashObj.getId());
            }
        }
        // The delete is skipped when nothing matched.
        if (!userObjEditIdsToDelete.isEmpty()) {
            delete(userObjEditIdsToDelete);
        }
    }

    @Override
    public List<Long> getUsersWithMoreThanMaxEdits(int max) {
        Session s = getSession();
        // Groups edits by user id and keeps users whose count is strictly greater than max, so a
        // user with exactly max edits is not returned.
        Query query = s.createQuery("  select u.user.id from " + getEntityName() + " u "
            + "   group by u.user.id "
            + "   having count(*) > :max"
        );
        // Widened to long to match the Long type of count(*) in HQL.
        query.setParameter("max", (long) max);
        return query.getResultList();
    }

    @Override
    public List<UserObjectEdit> getEditsAfterMaxForUser(Long userId, int max) {
        JpaQueryHelper<UserObjectEdit> queryHelper = JpaQueryHelper.newEntityQuery(UserObjectEdit.class, getEntityManager())
            .predicateEquals("user", userId)
            .orderDescending("editTs");
        // setFirstResult(max) skips the newest max edits. With max 50 and 70 stored edits, the 20
        // oldest are returned; when max is at least the count, the list is empty.
        return queryHelper.getCustomResults((query) -> query.setFirstResult(max).getResultList());
    }

    @Override
    public void deleteEditsForUsers(List<Long> users) {
        JpaQueryHelper<Long> queryHelper = JpaQueryHelper.newSelectQuery(Long.class, UserObjectEdit.class, getEntityManager())
            .predicateIn("user", users)
            .select("id");
        // The ids are selected first and then deleted through the inherited delete.
        delete(new HashSet<>(queryHelper.getAllResults()));
    }

    @Override
    public List<UserObjectEdit> getEditsForUser(Long userId) {
        JpaQueryHelper<UserObjectEdit> queryHelper =  JpaQueryHelper.newEntityQuery(UserObjectEdit.class, getEntityManager())
            .predicateEquals("user", userId)
            .orderDescending("editTs");
        // No limit is applied, so every edit of the user is returned, newest first.
        return queryHelper.getAllResults();
    }

    @Override
    public Class <? extends UserObjectEdit> getEntityClass() { return UserObjectEdit.class; }
}
