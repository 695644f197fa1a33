/*
 * Implements an expression function that lists the object edits made by a given username as
 * UserObjectEditDto records. Optional arguments set start and end times, object type ids and a
 * package UUID. When no start time is given but a package UUID is given and useLastReviewedTs is
 * true, the start becomes the caller's last-reviewed time for that package from a cache. If that
 * is unset, the package's creation time is used instead. eval wraps the work in a debug tracing
 * span, and a start or end time that cannot be parsed returns an empty list.
 */
package com.torneno.quickAccess.functions;

import com.torneno.core.data.Record;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.cdt.UserObjectEditDtoConstants;
import com.torneno.deploymentpackages.cache.PackageSmartReminderBannerCache;
import com.torneno.deploymentpackages.persistence.entities.Package;
import com.torneno.deploymentpackages.persistence.service.PackageService;
import com.torneno.quickAccess.persistence.entities.UserObjectEdit;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.tracing.CloseableSpan;
import com.torneno.tracing.SafeTracer;
import com.torneno.type.cdt.value.UserObjectEditDto;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class GetUserEditsBetweenTimesFunction extends Function {

	public static final Id FN_ID = new Id(Domain.SYS, "quickAccess_getUserEditsBetweenTimes");
    private static final long serialVersionUID = 1L;
    /**
     * Argument positions are fixed by this order; optional trailing arguments may be omitted.
     */
    private static final String[] KEYWORDS = new String[] {"username", "startTs", "endTs", "objectTypeIds", "packageUuid", "useLastReviewedTs"};
    /**
     * Shared format, cloned on every parse in getDateFromArgument.
     */
    private final DateFormat df;
    private final transient UserObjectEditService userObjectEditService;
	private final transient PackageSmartReminderBannerCache cache;
	private final transient PackageService packageService;
	private final transient SecurityContextProvider securityContextProvider;
	private final transient SafeTracer tracer;

    public GetUserEditsBetweenTimesFunction(UserObjectEditService userObjectEditService, PackageSmartReminderBannerCache cache,
											PackageService packageService, SecurityContextProvider securityContextProvider,
											SafeTracer tracer) {
		this.df = new SimpleDateFormat();
		setKeywords(KEYWORDS);
		this.userObjectEditService = userObjectEditService;
		this.cache = cache;
		this.packageService = packageService;
		this.securityContextProvider = securityContextProvider;
		this.tracer = tracer;
    }

    @Override
	public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext asc) throws ScriptException {
    	// The span closes after the result is computed, including when an exception propagates.
    	try (CloseableSpan span = tracer.createDebugCloseableSpanIfParent("getUserEditsBetweenTimes")){
			return getUserEditsBetweenTimes(value, asc);
		}
	}
    public Value getUserEditsBetweenTimes(Value[] value, AppianScriptContext context) {
        // The bounds work out to 2 and 6 (six keywords minus four, and six), so username and
        // startTs are always passed, although startTs may be null.
        check(value, KEYWORDS.length - 4, KEYWORDS.length);

		String username = value[0].getValue().toString();

		Long fromTs = null;
		// A null startTs leaves fromTs null, which is what allows the review-based default further
		// down.
		if (value.length >= 2 && !value[1].isNull()) {
			final Date fromTsDate = getDateFromArgument(value[1]);
			if (fromTsDate == null) { // an unparseable start time yields no edits
				return Type.getType(UserObjectEditDtoConstants.QNAME).listOf().valueOf(new Record[]{});
			}

			fromTs = fromTsDate.getTime();
		}

		Date toTs = null;
		if (value.length >= 3 && !value[2].isNull()) {
			toTs = getDateFromArgument(value[2]);
			if (toTs == null) { // an unparseable end time yields no edits too
				return Type.getType(UserObjectEditDtoConstants.QNAME).listOf().valueOf(new Record[]{});
			}
		}

		List<Long> objectTypeIdLongs = null;
		if (value.length >= 4 && !value[3].isNull()) {
			// Integer ids are widened to Long for the service call.
			Integer[] objectTypeIds = Type.LIST_OF_INTEGER.castStorage(value[3], context);
			objectTypeIdLongs = Arrays.stream(objectTypeIds).map(Long::valueOf).collect(Collectors.toList());
		}

		String packageUuid = null;
		if (value.length >= 5 && !value[4].isNull()) {
			packageUuid = String.valueOf(value[4]);
		}
		boolean useLastReviewedTs = false;
		// The flag is read only when all six arguments are passed.
		if (value.length == 6 && !value[5].isNull()) {
			useLastReviewedTs = value[5].booleanValue();
		}

		// An explicit startTs always wins; the review-based start applies only when none was
		// given.
		if (fromTs == null && packageUuid != null && useLastReviewedTs) {
			// The review time is keyed by the calling user from the security context, not by the
			// username whose edits are listed.
			String userUuid = securityContextProvider.get().getUserUuid();
			fromTs = getLastReviewedTs(userUuid, packageUuid);
		}

		// The end time is passed as epoch milliseconds, or null when absent, and can therefore
		// also come through as null.
		List<UserObjectEdit> editsByUser = userObjectEditService.getEditsByUserBetweenTime(username, fromTs, toTs == null ? null : toTs.getTime(), objectTypeIdLongs);

		Record[] editsAsList = editsByUser.stream()
			.map(this::convertToDtoThenToRecord)
			.toArray(Record[]::new);

		return Type.getType(UserObjectEditDtoConstants.QNAME).listOf().valueOf(editsAsList);
    }

	/**
	 * Returns null instead of throwing so that callers can turn bad input into an empty result.
	 */
	private Date getDateFromArgument(Value arg) {
		try {
			return ((DateFormat) df.clone()).parse(String.valueOf(arg));
		} catch (ParseException e) {
			return null;
		}
	}

    private Record convertToDtoThenToRecord(UserObjectEdit userObjectEdit) {
    	UserObjectEditDto editDto = new UserObjectEditDto();
    	editDto.setObjectUuid(userObjectEdit.getObjectUuid());
    	editDto.setObjectTypeId(userObjectEdit.getObjectTypeId());
    	// editTs is treated as epoch milliseconds by the Timestamp constructor.
    	editDto.setEditTs(new Timestamp(userObjectEdit.getEditTs()));

    	// Converts the DTO to its record form for the typed list.
    	return (Record) editDto.toValue().getValue();
    }

	private Long getLastReviewedTs(String userUuid, String packageUuid) {
		try {
			Long lastReviewedTs = cache.get(userUuid, packageUuid);
			// Null or 0 both count as never reviewed, so a cached 0 falls back to the package
			// creation time.
			if (lastReviewedTs == null || lastReviewedTs == 0) {
				return getPackageCreationTimestamp(packageUuid);
			}
			return lastReviewedTs;
		} catch (NullPointerException nullPointerException) {
			// A NullPointerException raised during the cache lookup also falls back to the
			// creation time.
			return getPackageCreationTimestamp(packageUuid);
		}
	}

	private Long getPackageCreationTimestamp(String packageUuid) {
		Package pkg = packageService.getByUuid(packageUuid);
		// An unknown package gives a null start time.
		if (pkg == null) {
			return null;
		}
		return pkg.getCreatedTs();
	}
}
