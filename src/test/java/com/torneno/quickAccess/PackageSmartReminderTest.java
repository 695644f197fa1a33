/*
 * Checks how a feature toggle gates the recording, listing, removal and nightly trimming of a
 * user's object edits, which are read back through GetUserEditsBetweenTimesFunction. Each test
 * sets the toggle, feeds saves and deletes through change(), then reads alice's edits as object
 * uuids with listedEdits. As used here, the arguments after the username are a start time, an end
 * time, a list of type ids, a package name and a flag. A null or missing argument leaves that
 * filter open, and an unparseable time yields an empty list.
 */
package com.torneno.quickAccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.core.data.Record;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.deploymentpackages.cache.PackageSmartReminderBannerCache;
import com.torneno.deploymentpackages.persistence.entities.Package;
import com.torneno.deploymentpackages.persistence.service.PackageService;
import com.torneno.features.FeatureToggleClient;
import com.torneno.ix.changelog.ChangeType;
import com.torneno.quickAccess.functions.GetUserEditsBetweenTimesFunction;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.quickAccess.quartz.CleanupUserEditJob;
import com.torneno.quickaccess.kafka.QuickAccessUserCleanupMessenger;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.service.UserService;
import com.torneno.type.AppianTypeLong;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PackageSmartReminderTest extends QuickAccessContextTest {
    /**
     * Every test sets this feature key. The assertions show that recording, removal, user cleanup
     * and the nightly job are all skipped while it is off.
     */
    private static final String TOGGLE = "ae.comprehensible-apps.package-smart-reminder";
    /**
     * Edits are spaced a whole minute apart because time() formats with SimpleDateFormat's default
     * short pattern, which drops seconds. Smaller gaps would collapse into the same formatted
     * time.
     */
    private static final long MINUTE = 60_000;

    @BeforeEach
    void addUsers() {
        addUser("u1", "alice");
        addUser("u2", "bob");
    }

    /** The object uuids of alice's edits that the function lists. */
    private Object[] listedEdits(Value... args) {
        // Alice's username goes first, followed by the caller's arguments. eval runs with now at
        // 0, and the returned Records keep the function's order, so assertArrayEquals checks order
        // as well as membership.
        Value[] all = new Value[args.length + 1];
        all[0] = text("alice");
        System.arraycopy(args, 0, all, 1, args.length);
        return Arrays.stream((Object[]) eval(GetUserEditsBetweenTimesFunction.FN_ID, 0, all).getValue())
            .map(edit -> ((Record) edit).get("objectUuid")).toArray();
    }

    private static Value<String> time(long millis) {
        // Uses the default pattern and the default time zone, the same zone the context hands the
        // function, so parsing recovers the exact minute.
        return text(new SimpleDateFormat().format(new Date(millis)));
    }

    @Test
    void editsAreRecordedListedAndRemovedWhileTheToggleIsOn() {
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, true);
        // Trace: alice saves rule at minute 1, form at 2, an application at 3 and rule again at 4,
        // while bob saves rule at 3. The full list is rule then form: one row per object at its
        // newest time, newest first, with neither the application nor bob's edit.
        change("u1", ChangeType.upsert, 10, "rule", MINUTE);
        change("u1", ChangeType.upsert, 11, "form", 2 * MINUTE);
        change("u1", ChangeType.upsert, AppianTypeLong.APPLICATION, "app", 3 * MINUTE);
        change("u2", ChangeType.upsert, 10, "rule", 3 * MINUTE);
        change("u1", ChangeType.upsert, 10, "rule", 4 * MINUTE);
        assertArrayEquals(new Object[] {"rule", "form"}, listedEdits(Type.STRING.valueOf(null)));
        // Rule moved to minute 4, so the window from minute 2 to minute 3 holds only form.
        assertArrayEquals(new Object[] {"form"}, listedEdits(time(2 * MINUTE), time(3 * MINUTE)));
        // Type ids arrive as strings, and only form was saved with type 11.
        assertArrayEquals(new Object[] {"form"}, listedEdits(time(0), Type.STRING.valueOf(null), Type.LIST_OF_STRING.valueOf(new String[] {"11"})));
        assertArrayEquals(new Object[] {}, listedEdits(text("not a time")));

        // A delete matches uuid and type together, so removing rule with type 11 leaves the type
        // 10 rule row in place.
        change("u2", ChangeType.delete, 11, "rule", 5 * MINUTE);
        assertArrayEquals(new Object[] {"rule", "form"}, listedEdits(time(0)));
        // The delete comes from bob yet removes alice's row, so deletes apply to every user's edit
        // of the object.
        change("u2", ChangeType.delete, 10, "rule", 5 * MINUTE);
        assertArrayEquals(new Object[] {"form"}, listedEdits(time(0)));
        bean(QuickAccessUserCleanupMessenger.class).sendMessageForUserCleanup("u1");
        assertArrayEquals(new Object[] {}, listedEdits(time(0)));
    }

    @Test
    void evaluationsAtTheSameTimeReadTheirOwnTimes() throws Exception {
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, true);
        change("u1", ChangeType.upsert, 10, "rule", MINUTE);
        change("u1", ChangeType.upsert, 11, "form", 3 * MINUTE);
        ExecutorService evaluators = Executors.newFixedThreadPool(2);
        try {
            Callable<Object[]> early = () -> listedEdits(time(0), time(2 * MINUTE));
            Callable<Object[]> late = () -> listedEdits(time(2 * MINUTE), time(4 * MINUTE));
            for (int i = 0; i < 500; i++) {
                List<Future<Object[]>> both = evaluators.invokeAll(List.of(early, late));
                assertArrayEquals(new Object[] {"rule"}, both.get(0).get());
                assertArrayEquals(new Object[] {"form"}, both.get(1).get());
            }
        } finally {
            evaluators.shutdown();
        }
    }

    @Test
    void withoutAStartTheListStartsAtTheLastReviewOrElseThePackagesCreation() {
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, true);
        change("u1", ChangeType.upsert, 10, "old", MINUTE);
        change("u1", ChangeType.upsert, 10, "new", 3 * MINUTE);
        // Trace: old is saved at minute 1, new at minute 3, and package pkg is created at minute
        // 2. With the flag true and no review, the start falls back to the creation time, so only
        // new remains. With the flag false the start stays open.
        bean(PackageService.class).create(new Package("pkg", 2 * MINUTE));
        // The banner cache entries below are stored under u2, and the function looks them up for
        // the signed-in user, so u2 is signed in here.
        SpringSecurityContextHelper.signIn("u2");
        Value<String> none = Type.STRING.valueOf(null);
        assertArrayEquals(new Object[] {"new"}, listedEdits(none, none, none, text("pkg"), text("true")));
        assertArrayEquals(new Object[] {"new", "old"}, listedEdits(none, none, none, text("pkg"), text("false")));
        // A review stored for pkg does not apply to other, which has neither a review nor a
        // creation time here, so no start bound is applied.
        bean(PackageSmartReminderBannerCache.class).put("u2", "pkg", 0L);
        assertArrayEquals(new Object[] {"new", "old"}, listedEdits(none, none, none, text("other"), text("true")));
        // A review at minute 4 is later than both edits, so the list is empty.
        bean(PackageSmartReminderBannerCache.class).put("u2", "pkg", 4 * MINUTE);
        assertArrayEquals(new Object[] {}, listedEdits(none, none, none, text("pkg"), text("true")));
    }

    @Test
    void withTheToggleOffEditsAreNeitherRecordedNorRemoved() {
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, true);
        change("u1", ChangeType.upsert, 10, "rule", MINUTE);
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, false);
        // With the toggle off, the save of form, the delete of rule and the cleanup are all
        // ignored, which leaves only the rule recorded earlier.
        change("u1", ChangeType.upsert, 10, "form", 2 * MINUTE);
        change("u1", ChangeType.delete, 10, "rule", 3 * MINUTE);
        bean(QuickAccessUserCleanupMessenger.class).sendMessageForUserCleanup("u1");
        assertArrayEquals(new Object[] {"rule"}, listedEdits(time(0)));
    }

    @Test
    void theNightlyJobKeepsEachUsersNewest100EditsWhileTheToggleIsOn() throws Exception {
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, true);
        // Creates o0 to o102 at minutes 0 to 102.
        for (int i = 0; i < 103; i++) {
            change("u1", ChangeType.upsert, 10, "o" + i, i * MINUTE);
        }
        UserObjectEditService edits = bean(UserObjectEditService.class);
        Long alice = bean(UserService.class).getUserRef("alice").getId();
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, false);
        // The job is run directly and does nothing while the toggle is off, so all 103 rows
        // survive.
        bean(CleanupUserEditJob.class).execute(null);
        assertEquals(103, edits.getEditsForUser(alice).size());
        bean(FeatureToggleClient.class).setFeatureEnabled(TOGGLE, true);
        bean(CleanupUserEditJob.class).execute(null);
        assertEquals(100, edits.getEditsForUser(alice).size());
        // The list is newest first, so index 99 is the hundredth newest, o3, and o0, o1 and o2
        // were dropped.
        assertEquals("o3", edits.getEditsForUser(alice).get(99).getObjectUuid());
    }
}
