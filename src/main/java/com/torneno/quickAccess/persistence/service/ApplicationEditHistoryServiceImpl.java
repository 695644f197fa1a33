/*
 * Keeps a short list of edit events for each application uuid, ordered newest first and capped at
 * MAX_REMEMBERED_EDITORS. Reads and deletes go straight to ApplicationEditHistoryDao inside a
 * transaction. createOrUpdateEditEvents either starts a history through create or merges into the
 * stored list. The merge runs in four steps: removeOlderEvent replaces the user's earlier event or
 * rejects the new one, addNewEvent inserts by timestamp, a loop trims the tail, and update writes
 * the list back.
 */
package com.torneno.quickAccess.persistence.service;

import com.torneno.quickAccess.persistence.entities.ApplicationEditEvent;
import com.torneno.quickAccess.persistence.entities.ApplicationEditHistory;
import com.torneno.quickAccess.persistence.entities.ApplicationEditHistoryBuilder;
import com.torneno.quickAccess.persistence.entities.ApplicationEditHistoryDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

public class ApplicationEditHistoryServiceImpl implements ApplicationEditHistoryService {

    private ApplicationEditHistoryDao applicationEditHistoryDao;

    /**
     * Caps the events kept per application; because the merge replaces a user's earlier event,
     * this also bounds how many editors are remembered.
     */
    public static final Integer MAX_REMEMBERED_EDITORS = 10;

    public ApplicationEditHistoryServiceImpl(ApplicationEditHistoryDao applicationEditHistoryDao) {
        this.applicationEditHistoryDao = applicationEditHistoryDao;
    }

    @Override
    @Transactional
    public ApplicationEditHistory get(Long id) {
        return applicationEditHistoryDao.get(id);
    }

    @Override
    @Transactional
    public ApplicationEditHistory getByAppUuid(String appUuid) {
        return applicationEditHistoryDao.getByAppUuid(appUuid);
    }

    @Override
    @Transactional
    public List<ApplicationEditHistory> getByAppUuids(String[] appUuidList) {
        return applicationEditHistoryDao.getByAppUuids(appUuidList);
    }

    @Override
    @Transactional
    public Long createOrUpdateEditEvents(String appUuid, ApplicationEditEvent applicationEditEvent) {

        // A null result means the application has no history yet, so a one-event list is created
        // and needs no ordering or trimming.
        ApplicationEditHistory applicationEditHistory = applicationEditHistoryDao.getByAppUuid(appUuid);
        if (applicationEditHistory == null) {
            ArrayList<ApplicationEditEvent> editEvents = new ArrayList<>();
            editEvents.add(applicationEditEvent);
            return create(appUuid, editEvents);
        }
        // remove any older edit of the same application by this user and return the boolean to add the new edit
        ArrayList<ApplicationEditEvent> history = applicationEditHistory.getEditEventsAsList();
        // This must run before the insert: dropping the user's earlier event frees a slot, so an
        // event that is oldest can still be appended to a full list.
        boolean shouldAddEvent = removeOlderEvent(applicationEditEvent, history);
        // insert this into the list, newest first
        if (shouldAddEvent) {
            addNewEvent(applicationEditEvent, history);
        }
        // remove extras from end of the list
        for (int i = history.size(); i > MAX_REMEMBERED_EDITORS; i--) {
            history.remove(i - 1);
        }
        // write back to DB
        applicationEditHistory.setEditEventsAsObject(history);
        // The list is written back even when the new event was rejected, so the trim above also
        // shortens an over-long stored list.
        applicationEditHistoryDao.update(applicationEditHistory);
        return applicationEditHistory.getId();
    }

    @Override
    @Transactional
    public void deleteByAppUuids(Set<String> appUuids) {
        applicationEditHistoryDao.deleteByAppUuids(appUuids);
    }

    @Override
    @Transactional
    public void deleteAll() {
        applicationEditHistoryDao.deleteAll();
    }

    @Override
    @Transactional
    public Long create(String appUuid, ArrayList<ApplicationEditEvent> editEvents) {
        ApplicationEditHistoryBuilder applicationEditHistoryBuilder = ApplicationEditHistoryBuilder.builder();

        ApplicationEditHistory applicationEditHistory = applicationEditHistoryBuilder.setAppUuid(appUuid)
                                                                                     .setEditEvents(editEvents)
                                                                                     .build();
        return applicationEditHistoryDao.create(applicationEditHistory);
    }

    /**
     * Assumes the history is ordered newest first. With timestamps [50, 30, 10], a new event at 30
     * goes in at index 1, ahead of the equal one. One at 5 is appended only if fewer than
     * MAX_REMEMBERED_EDITORS entries remain.
     */
    private void addNewEvent(ApplicationEditEvent applicationEditEvent, ArrayList<ApplicationEditEvent> history) {

        // insert before the first event that is not newer; append only if there is still room
        boolean isOldestEvent = true;
        for(int i=0; i< history.size(); i++) {
            if(applicationEditEvent.getTimestamp() >= history.get(i).getTimestamp()) {
                history.add(i, applicationEditEvent);
                isOldestEvent = false;
                break;
            }
        }
        if (isOldestEvent && history.size() < MAX_REMEMBERED_EDITORS) {
            history.add(applicationEditEvent);
        }
    }

    /**
     * Matches on the first event with the same user uuid. A strictly older new event returns false
     * and leaves the list unchanged. An equal or later one removes the match and returns true, as
     * does finding no match.
     */
    private boolean removeOlderEvent(ApplicationEditEvent eventToAdd, ArrayList<ApplicationEditEvent> editHistory) {
        Optional<ApplicationEditEvent> existingEventByUser = editHistory.stream()
                .filter(event -> eventToAdd.getUserUuid().equals(event.getUserUuid()))
                .findFirst();

        boolean shouldAddEvent = true;

        if (existingEventByUser.isPresent()) {
            // if the new edit occurred before the most recent edit, don't add it.
            if (eventToAdd.getTimestamp() < existingEventByUser.get().getTimestamp()) {
                shouldAddEvent = false;
            } else {
                // remove older edit for this app.
                editHistory.remove(existingEventByUser.get());
            }
        }
        return shouldAddEvent;
    }
}
