/*
 * Keeps, for each user uuid, a list of recent application activities ordered newest first and
 * capped at UserApplicationActivity.MAX_REMEMBERED_ACTIVITIES. Plain create, read, update and
 * delete calls go straight to UserApplicationActivityDao inside a transaction.
 * updateOrCreateWithActivity either builds a new record through createUserApplicationActivity or
 * merges into the stored list. The merge works the same way as the edit history service, but its
 * key is the activity's application uuid rather than a user: it replaces or rejects, inserts by
 * timestamp, trims the tail and writes back.
 */
package com.torneno.quickAccess.persistence.service;

import com.torneno.quickAccess.persistence.entities.ApplicationActivity;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivity;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivityBuilder;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivityDao;

import java.util.ArrayList;
import java.util.Optional;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class UserApplicationActivityServiceImpl implements UserApplicationActivityService {

    private UserApplicationActivityDao userApplicationActivityDao;

    public UserApplicationActivityServiceImpl(UserApplicationActivityDao userApplicationActivityDao) {
        this.userApplicationActivityDao = userApplicationActivityDao;
    }

    @Override
    @Transactional
    public Long create(UserApplicationActivity userApplicationActivity) {
        return userApplicationActivityDao.create(userApplicationActivity);
    }

    @Override
    @Transactional
    public UserApplicationActivity get(Long id) {
        return userApplicationActivityDao.get(id);
    }

    @Override
    @Transactional
    public UserApplicationActivity getByUserUuid(String userUuid) {
        return userApplicationActivityDao.getByUserUuid(userUuid);
    }

    @Override
    @Transactional
    public void update(UserApplicationActivity userApplicationActivity) {
        userApplicationActivityDao.update(userApplicationActivity);
    }

    @Override
    @Transactional
    public Long updateOrCreateWithActivity(String userUuid, ApplicationActivity applicationActivity) {
        // A null result means this user has no activity record yet; the new record holds only this
        // activity, so no trimming applies.
        UserApplicationActivity existingUserAppActivity = userApplicationActivityDao.getByUserUuid(userUuid);

        if (existingUserAppActivity == null) {
            UserApplicationActivity userApplicationActivity = createUserApplicationActivity(userUuid,
                    applicationActivity);
            return userApplicationActivityDao.create(userApplicationActivity);
        }

        // remove any older activity for this same app by this user and return the boolean
        // on whether or not we should add the new activity
        ArrayList<ApplicationActivity> recentActivity = existingUserAppActivity.getRecentActivityAsObject()
                                                                                .getActivities();
        // This runs before the insert so that removing the earlier activity for the same app can
        // free room for an activity that would otherwise be the oldest in a full list.
        boolean shouldAddNewActivity = removeOlderActivity(applicationActivity, recentActivity);

        // insert this into the list, newest first
        if(shouldAddNewActivity) {
            addNewActivity(applicationActivity, recentActivity);
        }

        // remove extras from end of the list
        for (int i = recentActivity.size(); i > UserApplicationActivity.MAX_REMEMBERED_ACTIVITIES; i--) {
            recentActivity.remove(i - 1);
        }

        // write to DB
        existingUserAppActivity.setRecentActivityAsObject(recentActivity);
        // The record is updated even if the new activity was rejected, and the existing row's id
        // is returned, just as a newly created row's id is returned above.
        userApplicationActivityDao.update(existingUserAppActivity);
        return existingUserAppActivity.getId();
    }

    @Override
    @Transactional
    public void deleteByUserUuids(Set<String> userUuids) {
        userApplicationActivityDao.deleteByUserUuids(userUuids);
    }

    @Override
    @Transactional
    public void delete(Long id) {
        userApplicationActivityDao.delete(id);
    }

    @Override
    @Transactional
    public void delete(Set<Long> ids) {
        userApplicationActivityDao.delete(ids);
    }

    @Override
    @Transactional
    public void deleteAll() {
        userApplicationActivityDao.deleteAll();
    }

    /**
     * Builds the first record for a user, whose recent activity list holds only the given
     * activity.
     */
    private UserApplicationActivity createUserApplicationActivity(String userUuid,
                                                                  ApplicationActivity applicationActivity) {
        UserApplicationActivityBuilder builder = UserApplicationActivityBuilder.builder();
        builder.setUserUuid(userUuid);

        ArrayList<ApplicationActivity> appActivityAsList = new ArrayList<>();
        appActivityAsList.add(applicationActivity);
        builder.setRecentActivity(appActivityAsList);

        return builder.build();
    }

    /**
     * Assumes the list is ordered newest first. With timestamps [90, 60], an activity at 60 is
     * inserted at index 1 ahead of the equal one. One at 20 matches nothing and is appended only
     * while the list is below the cap.
     */
    private void addNewActivity(ApplicationActivity applicationActivity, ArrayList<ApplicationActivity> recentActivity) {

        // insert before the first activity that is not newer; if it is
        // the oldest activity, append only if there is still room
        boolean isOldestActivity = true;
        for(int i=0; i < recentActivity.size(); i++) {
            if(applicationActivity.getTimestamp() >= recentActivity.get(i).getTimestamp()) {
                recentActivity.add(i, applicationActivity);
                isOldestActivity = false;
                break;
            }
        }
        if (isOldestActivity && recentActivity.size() < UserApplicationActivity.MAX_REMEMBERED_ACTIVITIES) {
            recentActivity.add(applicationActivity);
        }
    }

    /**
     * Looks only at the first activity with the same app uuid. If the new activity is strictly
     * older, it returns false and the list is not changed. A tie or a later timestamp removes the
     * old entry and returns true, and so does finding no match.
     */
    private boolean removeOlderActivity(ApplicationActivity activityToAdd,
                                              ArrayList<ApplicationActivity> recentActivity) {
        Optional<ApplicationActivity> existingActivityForApp = recentActivity.stream()
                                                                             .filter(activity -> activityToAdd.getAppUuid()
                                                                                                              .equals(activity.getAppUuid()))
                                                                             .findFirst();

        boolean shouldAddNewActivity = true;

        if (existingActivityForApp.isPresent()) {
            // if the new activity occurred before the most recent activity on this app, don't add it.
            if (activityToAdd.getTimestamp() < existingActivityForApp.get().getTimestamp()) {
                shouldAddNewActivity = false;
            } else {
                // remove older activity for this app.
                recentActivity.remove(existingActivityForApp.get());
            }
        }
        return shouldAddNewActivity;
    }

}
