/*
 * Base for the module's tests: each test gets a fresh Spring context built from the two configs,
 * closes it afterwards and then clears the signed-in user so none carries over. change() signs in
 * the acting user before reporting one designer change. That user stays signed in for later calls
 * such as eval, which runs a registered function by id with a fixed current time.
 */
package com.torneno.quickAccess;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.ix.changelog.ChangeType;
import com.torneno.ix.changelog.DesignerObjectChange;
import com.torneno.ix.changelog.DesignerObjectChangelogService;
import com.torneno.quickAccess.quartz.CleanupUserEditsSpringConfig;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.service.UserService;

import java.sql.Timestamp;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The module's Spring context as the platform creates it, a new database each test, and the platform's ways in. */
abstract class QuickAccessContextTest {
    protected AnnotationConfigApplicationContext context;

    @BeforeEach
    void startContext() {
        context = new AnnotationConfigApplicationContext(QuickAccessSpringConfig.class, CleanupUserEditsSpringConfig.class);
    }

    @AfterEach
    void closeContext() {
        context.close();
        // Sign-in is held by SpringSecurityContextHelper, not by the context, so closing the
        // context alone would leave the last user signed in for the next test.
        SpringSecurityContextHelper.signIn(null);
    }

    protected <T> T bean(Class<T> type) {
        return context.getBean(type);
    }

    protected void addUser(String uuid, String username) {
        bean(UserService.class).createUser(uuid, username);
    }

    /** A designer's save or delete, as the platform's change log reports it. */
    protected void change(String userUuid, ChangeType changeType, long typeId, String objectUuid, long ts) {
        // DesignerObjectChange carries no user, so the change is attributed to whoever is signed
        // in.
        SpringSecurityContextHelper.signIn(userUuid);
        bean(DesignerObjectChangelogService.class).recordChanges(List.of(new DesignerObjectChange(objectUuid, typeId, changeType, ts)));
    }

    protected Value eval(Id function, long now, Value... args) {
        // now becomes the evaluation's current time, and the default zone matches the zone the
        // tests format times in.
        return bean(FunctionSupplier.class).get(function)
            .eval(new EvalPath(), args, new AppianScriptContext(TimeZone.getDefault(), new Timestamp(now)));
    }

    protected static Value<String> text(String text) {
        return Type.STRING.valueOf(text);
    }
}
