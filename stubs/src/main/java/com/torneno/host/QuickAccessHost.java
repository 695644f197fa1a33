// Stand-in for the platform server's part in starting the module: it creates the module's Spring context, with the stand-ins, and feeds it one host action a line from standard input, printing what comes back (the README lists them).
package com.torneno.host;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.deploymentpackages.cache.PackageSmartReminderBannerCache;
import com.torneno.deploymentpackages.persistence.entities.Package;
import com.torneno.deploymentpackages.persistence.service.PackageService;
import com.torneno.features.FeatureToggleClient;
import com.torneno.ix.analysis.index.DesignObjectSearchService;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.ix.changelog.ChangeType;
import com.torneno.ix.changelog.DesignerObjectChange;
import com.torneno.ix.changelog.DesignerObjectChangelogService;
import com.torneno.object.AppianObjectService;
import com.torneno.quickAccess.QuickAccessSpringConfig;
import com.torneno.quickAccess.quartz.CleanupUserEditJob;
import com.torneno.quickAccess.quartz.CleanupUserEditsSpringConfig;
import com.torneno.quickaccess.kafka.QuickAccessUserCleanupMessenger;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.user.service.UserService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class QuickAccessHost {
    private QuickAccessHost() {}

    public static void main(String[] args) throws Exception {
        try (AnnotationConfigApplicationContext context =
                 new AnnotationConfigApplicationContext(QuickAccessSpringConfig.class, CleanupUserEditsSpringConfig.class);
             BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    try {
                        System.out.println(run(context, Arrays.stream(line.split("\\|", -1)).map(String::trim).toArray(String[]::new)));
                    } catch (Exception e) {
                        System.out.println("error: " + e);
                    }
                }
            }
        }
    }

    private static Object run(ApplicationContext context, String[] words) throws Exception {
        long now = System.currentTimeMillis();
        switch (words[0]) {
            case "user":
                context.getBean(UserService.class).createUser(words[1], words[2]);
                break;
            case "signin":
                SpringSecurityContextHelper.signIn(words[1]);
                break;
            case "object":
                context.getBean(AppianObjectService.class).add(Long.parseLong(words[1]), words[2], words[3], words.length > 4 ? words[4] : null);
                break;
            case "belongs":
                context.getBean(DesignObjectSearchService.class).addDependent(words[1], new TypedUuid(IaType.APPLICATION, words[2]));
                break;
            case "save":
            case "delete":
                context.getBean(DesignerObjectChangelogService.class).recordChanges(List.of(new DesignerObjectChange(
                    words[2], Long.parseLong(words[1]), words[0].equals("save") ? ChangeType.upsert : ChangeType.delete, now)));
                break;
            case "eval":
                Function function = context.getBean(FunctionSupplier.class).get(new Id(Domain.SYS, words[1]));
                return function == null ? "unknown function: " + words[1] : function.eval(new EvalPath(),
                    Arrays.stream(words, 2, words.length).map(QuickAccessHost::argument).toArray(Value[]::new),
                    new AppianScriptContext(TimeZone.getDefault(), new Timestamp(now)));
            case "deactivate":
                context.getBean(QuickAccessUserCleanupMessenger.class).sendMessageForUserCleanup(Arrays.asList(words).subList(1, words.length));
                break;
            case "job":
                context.getBean(CleanupUserEditJob.class).execute(null);
                break;
            case "toggle":
                context.getBean(FeatureToggleClient.class).setFeatureEnabled(words[1], words[2].equals("on"));
                break;
            case "package":
                context.getBean(PackageService.class).create(new Package(words[1], new SimpleDateFormat().parse(words[2]).getTime()));
                break;
            case "review":
                context.getBean(PackageSmartReminderBannerCache.class).put(words[1], words[2], new SimpleDateFormat().parse(words[3]).getTime());
                break;
            default:
                return "unknown action: " + words[0];
        }
        return "ok";
    }

    /** null is a null argument, [a; b] a list of text, anything else text. */
    private static Value argument(String text) {
        if (text.equals("null")) {
            return Type.STRING.valueOf(null);
        }
        if (text.startsWith("[") && text.endsWith("]")) {
            String items = text.substring(1, text.length() - 1).trim();
            return Type.LIST_OF_STRING.valueOf(items.isEmpty() ? new String[0] : Arrays.stream(items.split(";")).map(String::trim).toArray(String[]::new));
        }
        return Type.STRING.valueOf(text);
    }
}
