/*
 * Drives three read functions and the argument-count check through eval, with data set up through
 * the persistence services and the object service. Results come back as ImmutableDictionary values
 * whose fields are unwrapped with field(). The tests check ordering, cut-offs, missing data and
 * the resource keys chosen from how long ago a time was.
 */
package com.torneno.quickAccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.object.AppianObjectService;
import com.torneno.quickAccess.functions.GetMostRecentAppEditorsFunction;
import com.torneno.quickAccess.functions.GetRecentApplicationsFunction;
import com.torneno.quickAccess.functions.GetTimestampResourceKeyFunction;
import com.torneno.quickAccess.persistence.entities.ActivityType;
import com.torneno.quickAccess.persistence.entities.ApplicationActivity;
import com.torneno.quickAccess.persistence.entities.ApplicationEditEvent;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.type.AppianTypeLong;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

class QuickAccessFunctionsTest extends QuickAccessContextTest {

    private static Object field(ImmutableDictionary dictionary, String key) {
        // Each dictionary entry is a Value, and getValue unwraps it to the plain Java object for
        // comparison.
        return dictionary.get(key).getValue();
    }

    @Test
    void recentApplicationsAreTheSignedInUsersNewestThatStillExist() {
        // a1 and a2 exist as applications, while gone gets activity but no object, so the function
        // must drop it.
        bean(AppianObjectService.class).add(AppianTypeLong.APPLICATION, "a1", "Sales", null);
        bean(AppianObjectService.class).add(AppianTypeLong.APPLICATION, "a2", "HR", null);
        UserApplicationActivityService activity = bean(UserApplicationActivityService.class);
        activity.updateOrCreateWithActivity("u1", new ApplicationActivity("a1", 100L, ActivityType.VIEW));
        activity.updateOrCreateWithActivity("u1", new ApplicationActivity("gone", 200L, ActivityType.VIEW));
        activity.updateOrCreateWithActivity("u1", new ApplicationActivity("a2", 300L, ActivityType.EDIT));

        SpringSecurityContextHelper.signIn("u1");
        // Trace: the activities are on a1 at 100, gone at 200 and a2 at 300. The result is a2 then
        // a1, newest first with gone left out, and the limit is passed as text.
        ImmutableDictionary[] apps = (ImmutableDictionary[]) eval(GetRecentApplicationsFunction.FN_ID, 0, text("5")).getValue();
        assertEquals(2, apps.length);
        assertEquals("HR", field(apps[0], "name"));
        assertEquals("EDIT", field(apps[0], "activityType"));
        assertEquals(new Timestamp(300), field(apps[0], "timestamp"));
        assertEquals("Sales", field(apps[1], "name"));
        // A limit of 1 keeps only one of the two remaining applications.
        assertEquals(1, ((Object[]) eval(GetRecentApplicationsFunction.FN_ID, 0, text("1")).getValue()).length);

        SpringSecurityContextHelper.signIn("u2");
        // u2 has no activity row, which yields an empty array rather than an error.
        assertEquals(0, ((Object[]) eval(GetRecentApplicationsFunction.FN_ID, 0, text("5")).getValue()).length);
    }

    @Test
    void mostRecentEditorsAreCutAtFourWithTheirUsernames() {
        addUser("u1", "alice");
        ApplicationEditHistoryService history = bean(ApplicationEditHistoryService.class);
        // Editors u1 to u5 edit a1 at times 1 to 5.
        for (int i = 1; i <= 5; i++) {
            history.createOrUpdateEditEvents("a1", new ApplicationEditEvent("u" + i, i));
        }
        history.createOrUpdateEditEvents("a2", new ApplicationEditEvent("u1", 9));

        ImmutableDictionary byApp = (ImmutableDictionary) eval(GetMostRecentAppEditorsFunction.FN_ID, 0,
            Type.LIST_OF_STRING.valueOf(new String[] {"a1", "a2", "a3"})).getValue();
        ImmutableDictionary a1 = (ImmutableDictionary) field(byApp, "a1");
        ImmutableDictionary[] editors = (ImmutableDictionary[]) field(a1, "recentEditors");
        // Only four editors are returned, newest first, so u1 at time 1 falls off.
        assertArrayEquals(new Object[] {"u5", "u4", "u3", "u2"}, Arrays.stream(editors).map(editor -> field(editor, "userUuid")).toArray());
        // u5 was never created as a user, so its username is empty rather than missing.
        assertEquals("", field(editors[0], "username"));
        // Five editors exceed the four shown, so the flag is 1, while a2 with one editor gets 0.
        assertEquals(1, field(a1, "exceedsMaxToDisplay"));
        ImmutableDictionary a2 = (ImmutableDictionary) field(byApp, "a2");
        ImmutableDictionary[] a2Editors = (ImmutableDictionary[]) field(a2, "recentEditors");
        assertEquals("alice", field(a2Editors[0], "username"));
        assertEquals(new Timestamp(9), field(a2Editors[0], "timestamp"));
        assertEquals(0, field(a2, "exceedsMaxToDisplay"));
        // A single text uuid is accepted like a one-item list and gives a dictionary with just
        // that application.
        assertEquals("{a2=" + a2 + "}", eval(GetMostRecentAppEditorsFunction.FN_ID, 0, text("a2")).toString());
        // An empty list gives an empty dictionary.
        assertEquals("{}", eval(GetMostRecentAppEditorsFunction.FN_ID, 0, Type.LIST_OF_STRING.valueOf(new String[0])).toString());
    }

    @Test
    void timestampResourceKeysFollowHowLongAgoItWas() {
        // The evaluation's now is fixed at 10:00 local time. One hour ahead maps to future and the
        // same instant to moment. Thirty minutes back is hour and eight hours back is today.
        // Twelve hours back lands on the previous calendar day and is yesterday. Three days back
        // is week, eleven days back is month and about ten weeks back is date.
        LocalDateTime now = LocalDateTime.of(2026, 12, 11, 10, 0);
        long nowMillis = now.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        String[][] cases = {
            {"future", "2026-12-11T11:00"}, {"moment", "2026-12-11T10:00"}, {"hour", "2026-12-11T09:30"},
            {"today", "2026-12-11T02:00"}, {"yesterday", "2026-12-10T22:00"}, {"week", "2026-12-08T10:00"},
            {"month", "2026-11-30T10:00"}, {"date", "2026-10-01T10:00"}};
        for (String[] c : cases) {
            Date time = Date.from(LocalDateTime.parse(c[1]).atZone(ZoneId.systemDefault()).toInstant());
            assertEquals("quickAccess.recentApplications.card.timestamp." + c[0],
                eval(GetTimestampResourceKeyFunction.FN_ID, nowMillis, text(new SimpleDateFormat().format(time))).getValue(), c[1]);
        }
        // Text that does not parse as a time gives an empty key.
        assertEquals("", eval(GetTimestampResourceKeyFunction.FN_ID, nowMillis, text("yesterday")).getValue());
    }

    @Test
    void aWrongNumberOfArgumentsIsAnError() {
        // Too few and too many arguments both raise ScriptException instead of returning a value.
        assertThrows(ScriptException.class, () -> eval(GetTimestampResourceKeyFunction.FN_ID, 0));
        assertThrows(ScriptException.class, () -> eval(GetMostRecentAppEditorsFunction.FN_ID, 0, text("a"), text("b")));
    }
}
