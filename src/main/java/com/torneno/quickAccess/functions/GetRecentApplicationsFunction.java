/*
 * Implements an expression function that returns the current user's recently used applications as
 * a list of dictionaries, capped at numOfApps. eval loads the activity record for the user in the
 * security context and passes its activity list on. getRecentAppData batch-fetches a fixed set of
 * object properties for those apps through an object-service facade. It then adds each app's
 * activity type and timestamp and keeps the activity-list order. Apps that the facade does not
 * return are dropped.
 */
package com.torneno.quickAccess.functions;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.type.Cast;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.ix.analysis.index.IaType;
import com.torneno.ix.analysis.index.TypedUuid;
import com.torneno.object.AppianObjectService;
import com.torneno.object.AppianObjectServiceFacade;
import com.torneno.quickAccess.persistence.entities.ApplicationActivity;
import com.torneno.quickAccess.persistence.entities.UserApplicationActivity;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRecentApplicationsFunction extends Function {

	public static final Id FN_ID = new Id(Domain.SYS, "quickAccess_getRecentApplications");
    private static final long serialVersionUID = 1L;
    /**
     * Transient so the service is skipped if the function is serialized.
     */
    private final transient UserApplicationActivityService userApplicationActivityService;
    private final transient AppianObjectService appianObjectService;
    /**
     * Single positional argument giving the maximum number of apps to return.
     */
    private static final String[] KEYWORDS = new String[] {"numOfApps"};

    public GetRecentApplicationsFunction(
            UserApplicationActivityService userApplicationActivityService,
            AppianObjectService appianObjectService) {
    	this.userApplicationActivityService = userApplicationActivityService;
        this.appianObjectService = appianObjectService;
		setKeywords(KEYWORDS);
	}

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext asc) {

		check(value, 1, 1);

        // The user comes from the security context rather than from an argument, so callers only
        // ever see their own activity.
        final UserApplicationActivity userApplicationActivity = userApplicationActivityService.getByUserUuid(
			SpringSecurityContextHelper.getCurrentUserUuid());
        // A negative count makes Stream.limit throw IllegalArgumentException later; zero returns
        // an empty list.
        final Long numOfAppsToReturn = value[0].longValue();

		// A user with no activity record gets an empty list rather than null.
		if (userApplicationActivity == null) {
			return ImmutableDictionary.emptyValueList();
		} else {
			return getRecentAppData(userApplicationActivity.getRecentActivityAsObject().getActivities(), asc, numOfAppsToReturn);
		}
    }

    private Value<ImmutableDictionary[]> getRecentAppData(ArrayList<ApplicationActivity> applicationActivityArrayList,
    		AppianScriptContext appianScriptContext, long numOfAppsToReturn) {

        // Activity is looked up by app UUID; if the list holds one UUID twice, both typed UUIDs
        // remain, but both results carry the later activity's type and timestamp.
        Map<String, ApplicationActivity> applicationActivityMap = new HashMap<>();
        List<TypedUuid> appTypedUuids = new ArrayList<>();
        ApplicationActivity applicationActivity;

        for (int x = 0; x < applicationActivityArrayList.size(); x++) {
            applicationActivity = applicationActivityArrayList.get(x);
            appTypedUuids.add(new TypedUuid(IaType.APPLICATION, applicationActivity.getAppUuid()));
            applicationActivityMap.put(applicationActivity.getAppUuid(), applicationActivity);
        }

        // Properties fetched for every app in one getAll call.
        ObjectPropertyName[] props = new ObjectPropertyName[]{
            ObjectPropertyName.DESCRIPTION,
            ObjectPropertyName.NAME,
            ObjectPropertyName.PREFIX,
            ObjectPropertyName.CAN_EDIT,
            ObjectPropertyName.CAN_DELETE_WITHOUT_APPROVAL,
            ObjectPropertyName.MODIFIER,
            ObjectPropertyName.MODIFIED_AT,
            ObjectPropertyName.CREATOR,
            ObjectPropertyName.CREATED_AT,
            ObjectPropertyName.DEFAULT_OBJECTS,
            ObjectPropertyName.PUBLISHED
        };

        // The facade is created per call from the script context.
        AppianObjectServiceFacade aosFacade = getAosFacade(appianScriptContext);
        ImmutableMap<String, Dictionary> data = aosFacade.getAll(appTypedUuids, props, appianObjectService);

        // Filtering happens before the limit, so the limit counts only apps present in the fetched
        // data: with 5 activities, 1 missing from data, and numOfApps 3, the first 3 of the
        // remaining 4 are returned.
        ImmutableDictionary[] resultDictionaries = appTypedUuids
        		.stream()
        		.filter(appTypedUuid -> data.containsKey(appTypedUuid.getUuid()))
    			.map(appTypedUuid -> Type.MAP
    				.castStorage(
    					Type.DICTIONARY.valueOf(data.get(appTypedUuid.getUuid())),
    					appianScriptContext.getSession())
    			.set("activityType", Type.STRING.valueOf(applicationActivityMap.get(appTypedUuid.getUuid()).getActivityType().toString()))
    			.set("timestamp", Type.TIMESTAMP.valueOf(Cast.toKTimestamp(applicationActivityMap.get(appTypedUuid.getUuid()).getTimestamp())))
    		)
    		.limit(numOfAppsToReturn)
    		.toArray(ImmutableDictionary[]::new);

        // Wraps the merged dictionaries as a list-of-map value.
        return Type.LIST_OF_MAP.valueOf(resultDictionaries);
    }

    /**
     * Creates the object service facade for the given context.
     */
    AppianObjectServiceFacade getAosFacade(AppianScriptContext asc) {
        return new AppianObjectServiceFacade(asc);
    }
}
