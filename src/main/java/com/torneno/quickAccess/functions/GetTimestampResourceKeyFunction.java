/*
 * Implements an expression function that turns a timestamp into a resource key for a relative-time
 * label such as moment, hour, today, yesterday, week, month or date. It parses the argument text
 * with a default SimpleDateFormat and measures its distance from the context's current time. It
 * then picks the key whose lower bound in a sorted threshold map is the closest one not above that
 * distance. A past timestamp that lands in the today band but falls on another calendar day in the
 * session time zone becomes yesterday. Text that cannot be parsed returns an empty string, and a
 * timestamp in the future returns the future key.
 */
package com.torneno.quickAccess.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.util.DateTimeUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class GetTimestampResourceKeyFunction extends Function {

	public static final Id FN_ID = new Id(Domain.SYS, "quickAccess_getTimestampResourceKey");
    private static final long serialVersionUID = 1L;
    private static final String[] KEYWORDS = new String[] {"timestamp"};
    /**
     * Shared format; each parse uses a clone because SimpleDateFormat keeps mutable parse state
     * and is not thread-safe.
     */
    private final DateFormat df;
    /**
     * Lower bounds in milliseconds mapped to resource keys; built once per instance.
     */
    private final TreeMap<Long, String> friendlyTimestampMap;

    private static final String TIMESTAMP_FUTURE_RESOURCE_KEY = "quickAccess.recentApplications.card.timestamp.future";
    private static final String TIMESTAMP_MOMENT_RESOURCE_KEY = "quickAccess.recentApplications.card.timestamp.moment";

    public GetTimestampResourceKeyFunction() {
		this.df = new SimpleDateFormat();
		this.friendlyTimestampMap = buildTreeMap();
		setKeywords(KEYWORDS);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        check(value, 1, 1);

        final Date timestamp;
        try {
            // Parses the value's string form; text that does not fit the default pattern falls
            // into the ParseException branch.
            timestamp = ((DateFormat) df.clone()).parse(String.valueOf(value[0]));
        }
        catch(ParseException e) {
			return Type.STRING.valueOf("");
		}

        // Compares against the context's current timestamp, not the system clock, so one
        // evaluation uses a single reference time.
        final long currentTimeInMillis = DateTimeUtils.toJavaUnroundedTimestamp(context.getCurrentTimestamp()).getTime();
        final long diffInMillis = currentTimeInMillis - timestamp.getTime();

        if (diffInMillis < 0){ //future timestamp
			return Type.STRING.valueOf(TIMESTAMP_FUTURE_RESOURCE_KEY);
        }

		// floorEntry is never null here because diffInMillis is at least 0 and key 0 exists. 30
		// seconds maps to moment; 90 minutes (5,400,000 ms) falls under the 3,600,000 ms bound and
		// gives today; 8 days gives month.
		String timeResourceKey = friendlyTimestampMap.floorEntry(diffInMillis).getValue(); //between last floor key and next key of map

		//timestamp is in the value range of "today" but on the previous day
		if ("quickAccess.recentApplications.card.timestamp.today".equals(timeResourceKey)
				&& !timestampHasCurrentDate(timestamp, context, currentTimeInMillis)) {
			timeResourceKey = "quickAccess.recentApplications.card.timestamp.yesterday";
		}
		return Type.STRING.valueOf(timeResourceKey);
    }

    private TreeMap<Long, String> buildTreeMap() {
    	final TreeMap<Long, String> friendlyTimestampMap = new TreeMap<>();

    	// Each key is the inclusive lower bound of its band, and the band runs up to the next key.
    	friendlyTimestampMap.put(0L, TIMESTAMP_MOMENT_RESOURCE_KEY);									//When timestamp is in last minute
    	friendlyTimestampMap.put(TimeUnit.MINUTES.toMillis(1), "quickAccess.recentApplications.card.timestamp.hour");	//When timestamp is in last hour
    	friendlyTimestampMap.put(TimeUnit.HOURS.toMillis(1), "quickAccess.recentApplications.card.timestamp.today");	//When timestamp is in last day
    	friendlyTimestampMap.put(TimeUnit.DAYS.toMillis(1), "quickAccess.recentApplications.card.timestamp.week");		//When timestamp is in last week
    	friendlyTimestampMap.put(TimeUnit.DAYS.toMillis(7), "quickAccess.recentApplications.card.timestamp.month");		//When timestamp is in last month
    	friendlyTimestampMap.put(TimeUnit.DAYS.toMillis(31), "quickAccess.recentApplications.card.timestamp.date");		//When timestamp is older than a month

    	return friendlyTimestampMap;
    }


    //Helper function used to determine if a timestamp in the timerange "today" is today or yesterday
    private boolean timestampHasCurrentDate(Date timestamp, AppianScriptContext context, long accessTimestamp) {
        // Uses the session's time zone, so the day boundary matches the user's local midnight.
        final TimeZone localTimezone = context.getSession().getTimeZone();
    	GregorianCalendar accessCalendar = new GregorianCalendar(localTimezone);
    	GregorianCalendar targetCalendar = new GregorianCalendar(localTimezone);

    	accessCalendar.setTimeInMillis(accessTimestamp);
    	targetCalendar.setTime(timestamp);

    	// Comparing only the day of the month is enough because this runs just for differences
    	// under 24 hours, where the two dates are at most one day apart and consecutive dates
    	// never share a day number.
    	int accessDay = accessCalendar.get(Calendar.DAY_OF_MONTH);
    	int targetDay = targetCalendar.get(Calendar.DAY_OF_MONTH);

    	return accessDay == targetDay;
    }
}
