/*
 * Implements an expression function that takes a list of application UUIDs and returns a
 * dictionary keyed by app UUID. Each value holds up to four recent editors and a flag saying
 * whether more edit events exist. eval checks and casts the argument, and queryMostRecentEditors
 * loads all histories in one service call inside a debug tracing span. getAppEditHistory shapes
 * each history, and getEditorUsernameArray fills in usernames through a user lookup run as admin.
 * Keys exist only for the histories the service returns, so a requested UUID with no stored
 * history has no entry.
 */
package com.torneno.quickAccess.functions;

import com.torneno.ag.ExtendedUserService;
import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.quickAccess.persistence.entities.ApplicationEditEvent;
import com.torneno.quickAccess.persistence.entities.ApplicationEditHistory;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.security.auth.SpringSecurityContext;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetMostRecentAppEditorsFunction extends Function {

	/**
	 * Function id in the SYS domain; KEYWORDS names the single positional argument as appUuid.
	 */
	public static final Id FN_ID = new Id(Domain.SYS, "quickAccess_getMostRecentAppEditors");
    private static final long serialVersionUID = 1L;
    private static final String[] KEYWORDS = new String[] {"appUuid"};

    /**
     * Services are marked transient, so they are skipped if this function object is serialized.
     */
    private final transient ApplicationEditHistoryService applicationEditHistoryService;
    private final transient SafeTracer tracer;
    private final transient ExtendedUserService extendedUserService;
    private final transient SpringSecurityContext springSecurityContext;

    /**
     * Cap on editors per app: an app with 6 edit events shows the first 4 and sets
     * exceedsMaxToDisplay to true.
     */
    static final int MAX_EDITORS_TO_DISPLAY = 4;

    public GetMostRecentAppEditorsFunction(
    		ApplicationEditHistoryService applicationEditHistoryService,
    		ExtendedUserService extendedUserService,
    		SpringSecurityContext springSecurityContext,
    		SafeTracer tracer) {
    	this.applicationEditHistoryService = applicationEditHistoryService;
    	this.extendedUserService = extendedUserService;
    	this.springSecurityContext = springSecurityContext;
		this.tracer = tracer;
		setKeywords(KEYWORDS);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
		check(value, 1, 1);
    	String[] appUuidList = Type.LIST_OF_STRING.castStorage(value[0], context);

        // An empty UUID list returns an empty dictionary without querying the edit-history
        // service.
        if (appUuidList.length == 0) {
            return ImmutableDictionary.emptyValue();
        } else {
            return queryMostRecentEditors(appUuidList);
        }
    }

	/**
	 * Maps each returned history's app UUID to its summary dictionary; if two histories share a
	 * UUID, the later one in the list overwrites the earlier.
	 */
	Value<ImmutableDictionary> queryMostRecentEditors(String[] appUuidList) {
    	Map<String, Value> result = new HashMap<>();

		// The span is closed by try-with-resources even if the service throws; the dictionary is
		// wrapped only after the span has closed.
		try (CloseableSpan span = tracer.createDebugCloseableSpanIfParent(
			"getMostRecentEditorsQuickAccess")) {

	    	List<ApplicationEditHistory> appEditHistoryList = applicationEditHistoryService.getByAppUuids(appUuidList);

	    	for (ApplicationEditHistory appEditHistory: appEditHistoryList) {
	    		result.put(appEditHistory.getAppUuid(), getAppEditHistory(appEditHistory));
	    	}
	    }

		return Type.MAP.valueOf(ImmutableDictionary.of(result));
    }

    Value<ImmutableDictionary> getAppEditHistory(ApplicationEditHistory appEditHistory) {
		Map<String, Value> result = new HashMap<>();

    	// A null history yields an empty editor list and a false flag, the same shape as a real
    	// history.
    	if (appEditHistory == null) {
    		result.put("recentEditors", Type.LIST_OF_MAP.valueOf(new ImmutableDictionary[0]));
    		result.put("exceedsMaxToDisplay", Type.BOOLEAN.valueOf(0));
    		return Type.MAP.valueOf(ImmutableDictionary.of(result));
    	}

        ArrayList<ApplicationEditEvent> editEventsAsList = appEditHistory.getEditEventsAsList();
        // Keeps the first four events in the order getEditEventsAsList returns them, then takes
        // each event's editor info map.
        Map<String, Value>[] editorInfoMaps = editEventsAsList
            .stream()
            .limit(MAX_EDITORS_TO_DISPLAY)
            .map(ApplicationEditEvent::getEditorInfoMap)
            .toArray(Map[]::new);
		result.put("recentEditors", Type.LIST_OF_MAP.valueOf(getEditorUsernameArray(editorInfoMaps)));
		// The flag uses the full event count, not the truncated array: 5 events gives true, 4
		// gives false.
		result.put("exceedsMaxToDisplay", Type.BOOLEAN.valueOf(editEventsAsList.size() > MAX_EDITORS_TO_DISPLAY ? 1 : 0));

		return Type.MAP.valueOf(ImmutableDictionary.of(result));
    }

    /**
     * Builds one dictionary per editor map, in the same order, with the username filled in by
     * lookup.
     */
    private ImmutableDictionary[] getEditorUsernameArray(Map<String, Value>[] editorInfoMaps) {
        String[] editorUuids = new String[editorInfoMaps.length];
        ImmutableDictionary[] editorInfoDictionaries = new ImmutableDictionary[editorInfoMaps.length];

        for (int i = 0; i < editorInfoMaps.length; i++) {
            // Each editor map must hold a userUuid entry, because a missing key makes toString
            // throw; the UUIDs are collected for a single batched lookup.
            editorUuids[i] = editorInfoMaps[i].get("userUuid").toString();
            // Pre-sets an empty username so every entry has the key even if the lookup returns
            // nothing.
            editorInfoMaps[i].put("username", Type.STRING.valueOf(""));
            editorInfoDictionaries[i] = ImmutableDictionary.of(editorInfoMaps[i]);
        }

        // Usernames are looked up with admin rights.
        springSecurityContext.runAsAdmin(() -> {
            ResultList resultList = extendedUserService.getUsersListFromUuidsSafe(editorUuids);
            
            // A null lookup result leaves the placeholder dictionaries with empty usernames.
            if (resultList == null) {
                return;
            }

            // Results are matched to editors by position, so the lookup must return them in the
            // order of editorUuids.
            for (int resultIndex = 0; resultIndex < resultList.getNumResults(); resultIndex++) {

                // Any result code other than 1 keeps the username empty; code 1 means the result
                // is read as a UserProfile.
                if (resultList.getResultCodes()[resultIndex].intValue() != 1) {
                    editorInfoMaps[resultIndex].put("username", Type.STRING.valueOf(""));
                } else {
                    editorInfoMaps[resultIndex].put("username", 
                        Type.STRING.valueOf(((UserProfile) resultList.getResults()[resultIndex]).getUsername()));
                }

                // Replaces the placeholder dictionary with one built from the map that now holds
                // the username.
                editorInfoDictionaries[resultIndex] = ImmutableDictionary.of(editorInfoMaps[resultIndex]);
            }
        });

        // The array is filled inside the lambda; whatever the lambda did not overwrite keeps its
        // empty-username placeholder.
        return editorInfoDictionaries;
    }
}
