/*
 * Exercises the persistence services directly: application edit history, user application activity
 * and user object edits, including their caps, orderings and deletes. Each test starts from a
 * fresh context. Edits are built through UserObjectEditBuilder with users looked up by username,
 * so users must be added before use.
 */
package com.torneno.quickAccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torneno.quickAccess.persistence.entities.ActivityType;
import com.torneno.quickAccess.persistence.entities.ApplicationActivitiesWithVersion;
import com.torneno.quickAccess.persistence.entities.ApplicationActivity;
import com.torneno.quickAccess.persistence.entities.ApplicationEditEvent;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivity;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivityDao;
import com.torneno.quickAccess.persistence.entities.UserObjectEdit;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.quickAccess.persistence.service.UserObjectEditBuilder;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.security.user.service.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class QuickAccessPersistenceTest extends QuickAccessContextTest {

    @Test
    void editHistoryKeepsEachUsersNewestEditNewestFirstUpToTheMaximum() {
        ApplicationEditHistoryService service = bean(ApplicationEditHistoryService.class);
        // Trace: u1 edits at 100, u2 at 200, then u1 at 50. The older u1 event is ignored, leaving
        // u2 at 200 then u1 at 100.
        service.createOrUpdateEditEvents("app", new ApplicationEditEvent("u1", 100));
        service.createOrUpdateEditEvents("app", new ApplicationEditEvent("u2", 200));
        service.createOrUpdateEditEvents("app", new ApplicationEditEvent("u1", 50));
        assertEquals(List.of(new ApplicationEditEvent("u2", 200), new ApplicationEditEvent("u1", 100)), service.getByAppUuid("app").getEditEventsAsList());

        service.createOrUpdateEditEvents("app", new ApplicationEditEvent("u1", 300));
        // u1 moves to 300, then ten more editors at 1000 to 1009 fill the list of ten and push out
        // both u1 and u2.
        for (int i = 0; i < 10; i++) {
            service.createOrUpdateEditEvents("app", new ApplicationEditEvent("v" + i, 1000 + i));
        }
        // An event at time 1 is older than all ten kept events, so it is not added.
        service.createOrUpdateEditEvents("app", new ApplicationEditEvent("old", 1));
        List<ApplicationEditEvent> events = service.getByAppUuid("app").getEditEventsAsList();
        assertEquals(10, events.size());
        assertEquals(new ApplicationEditEvent("v9", 1009), events.get(0));
        assertEquals(new ApplicationEditEvent("v0", 1000), events.get(9));
    }

    @Test
    void recentActivityKeepsEachApplicationsNewestActivityNewestFirstUpToTheMaximum() {
        UserApplicationActivityService service = bean(UserApplicationActivityService.class);
        service.updateOrCreateWithActivity("u", new ApplicationActivity("a1", 100L, ActivityType.VIEW));
        service.updateOrCreateWithActivity("u", new ApplicationActivity("a2", 200L, ActivityType.EDIT));
        // An a1 activity at 50 is older than the stored one at 100 and is ignored. The one at 300
        // then replaces it and takes its EDIT type.
        service.updateOrCreateWithActivity("u", new ApplicationActivity("a1", 50L, ActivityType.EDIT));
        service.updateOrCreateWithActivity("u", new ApplicationActivity("a1", 300L, ActivityType.EDIT));
        ArrayList<ApplicationActivity> expected = new ArrayList<>(List.of(
            new ApplicationActivity("a1", 300L, ActivityType.EDIT), new ApplicationActivity("a2", 200L, ActivityType.EDIT)));
        assertEquals(new ApplicationActivitiesWithVersion(expected), service.getByUserUuid("u").getRecentActivityAsObject());

        // Ten new applications fill the cap and push out a1 and a2, and b0, the oldest, ends last.
        for (int i = 0; i < UserApplicationActivity.MAX_REMEMBERED_ACTIVITIES; i++) {
            service.updateOrCreateWithActivity("u", new ApplicationActivity("b" + i, 1000L + i, ActivityType.VIEW));
        }
        List<ApplicationActivity> activities = service.getByUserUuid("u").getRecentActivityAsObject().getActivities();
        assertEquals(UserApplicationActivity.MAX_REMEMBERED_ACTIVITIES, activities.size());
        assertEquals("b0", activities.get(activities.size() - 1).getAppUuid());
    }

    @Test
    void deletesByApplicationAndByUserAndAllButSystemUsers() {
        bean(ApplicationEditHistoryService.class).createOrUpdateEditEvents("a1", new ApplicationEditEvent("u1", 1));
        bean(ApplicationEditHistoryService.class).createOrUpdateEditEvents("a2", new ApplicationEditEvent("u1", 1));
        // Only the listed application's history is deleted.
        bean(ApplicationEditHistoryService.class).deleteByAppUuids(Set.of("a1"));
        assertNull(bean(ApplicationEditHistoryService.class).getByAppUuid("a1"));
        assertNotNull(bean(ApplicationEditHistoryService.class).getByAppUuid("a2"));

        UserApplicationActivityService service = bean(UserApplicationActivityService.class);
        for (String user : List.of("u1", "u2", "SYSTEM_USER", "SYSTEMX")) {
            service.updateOrCreateWithActivity(user, new ApplicationActivity("a1", 1L, ActivityType.VIEW));
        }
        service.deleteByUserUuids(Set.of("u1"));
        assertNull(service.getByUserUuid("u1"));
        // SYSTEM_USER survives but SYSTEMX does not, so system rows are matched by the whole uuid,
        // not by prefix.
        bean(UserApplicationActivityDao.class).deleteAllNonSystem();
        assertNull(service.getByUserUuid("u2"));
        assertNull(service.getByUserUuid("SYSTEMX"));
        assertNotNull(service.getByUserUuid("SYSTEM_USER"));
    }

    private UserObjectEdit edit(String username, String objectUuid, long typeId, long ts) {
        // Builds an unsaved edit. For an unknown username, the lookup's result makes
        // createOrUpdateUserObjectEdit return null.
        return UserObjectEditBuilder.builder().setUser(bean(UserService.class).getUserRef(username))
            .setObjectUuid(objectUuid).setObjectTypeId(typeId).setEditTs(ts).build();
    }

    private static List<String> uuids(List<UserObjectEdit> edits) {
        return edits.stream().map(UserObjectEdit::getObjectUuid).collect(Collectors.toList());
    }

    @Test
    void userObjectEditsAreKeptOnePerObjectAndListedBetweenTimesNewestFirst() {
        addUser("u1", "alice");
        addUser("u2", "bob");
        UserObjectEditService service = bean(UserObjectEditService.class);
        // Trace: alice edits o1 at 100, o2 at 200, o3 at 300 and o1 again at 400, while bob edits
        // o4 at 150.
        service.createOrUpdateUserObjectEdit(edit("alice", "o1", 10, 100));
        service.createOrUpdateUserObjectEdit(edit("alice", "o2", 11, 200));
        service.createOrUpdateUserObjectEdit(edit("alice", "o3", 10, 300));
        service.createOrUpdateUserObjectEdit(edit("bob", "o4", 10, 150));
        // A second edit of o1 by the same user updates its row to 400 instead of adding another.
        service.createOrUpdateUserObjectEdit(edit("alice", "o1", 10, 400));
        assertNull(service.createOrUpdateUserObjectEdit(edit("nobody", "o5", 10, 150)));

        Long alice = bean(UserService.class).getUserRef("alice").getId();
        // Listed newest first: o1 at 400, o3 at 300, o2 at 200. Bob's o4 never appears.
        assertEquals(List.of("o1", "o3", "o2"), uuids(service.getEditsForUser(alice)));
        assertEquals(400L, service.getEditsForUser(alice).get(0).getEditTs());
        // Both ends are inclusive, and the user can be given by username or by id.
        assertEquals(List.of("o1", "o3", "o2"), uuids(service.getEditsByUserBetweenTime("alice", 200L, 400L, null)));
        // A null start leaves the lower end open, and the end at 300 excludes o1 at 400.
        assertEquals(List.of("o3", "o2"), uuids(service.getEditsByUserBetweenTime(alice, null, 300L, null)));
        // Type 10 keeps o1 and o3 and drops o2, which is type 11.
        assertEquals(List.of("o1", "o3"), uuids(service.getEditsByUserBetweenTime("alice", null, null, List.of(10L))));

        for (int i = 0; i < 120; i++) {
            // Adds 120 more edits, p0 to p119, at 1000 to 1119, which gives alice 123.
            service.create(edit("alice", "p" + i, 12, 1000 + i));
        }
        List<UserObjectEdit> newest = service.getEditsByUserBetweenTime(alice, null, null, null);
        // An open query is cut at the newest 100.
        assertEquals(100, newest.size());
        assertEquals("p119", newest.get(0).getObjectUuid());
    }

    @Test
    void editsAreDeletedByObjectUuidAndTypeAndByUser() {
        addUser("u1", "alice");
        addUser("u2", "bob");
        UserObjectEditService service = bean(UserObjectEditService.class);
        service.createOrUpdateUserObjectEdit(edit("alice", "o1", 10, 100));
        service.createOrUpdateUserObjectEdit(edit("bob", "o1", 10, 100));
        service.createOrUpdateUserObjectEdit(edit("alice", "o2", 11, 200));
        Long alice = bean(UserService.class).getUserRef("alice").getId();
        Long bob = bean(UserService.class).getUserRef("bob").getId();

        // Empty lists are accepted and delete nothing.
        service.safeDeleteByObjectUuidAndType(List.of());
        service.deleteEditsForUsers(List.of());
        // o2 is stored with type 11, so a delete naming type 10 leaves both rows.
        service.safeDeleteByObjectUuidAndType(List.of(edit("alice", "o2", 10, 0)));
        assertEquals(List.of("o2", "o1"), uuids(service.getEditsForUser(alice)));
        // Although it is built for bob, this delete also removes alice's o1, because it matches on
        // uuid and type alone.
        service.safeDeleteByObjectUuidAndType(List.of(edit("bob", "o1", 10, 0)));
        assertEquals(List.of("o2"), uuids(service.getEditsForUser(alice)));
        assertEquals(List.of(), uuids(service.getEditsForUser(bob)));

        service.createOrUpdateUserObjectEdit(edit("bob", "o3", 10, 300));
        // Deleting by user id touches only that user's edits.
        service.deleteEditsForUsers(List.of(bob));
        assertEquals(List.of(), uuids(service.getEditsForUser(bob)));
        assertEquals(List.of("o2"), uuids(service.getEditsForUser(alice)));
    }
}
