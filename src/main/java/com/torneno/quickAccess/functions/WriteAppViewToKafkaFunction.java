/*
 * Expression function that records that the current user viewed an application by sending a VIEW
 * message to the quick-access Kafka manager, returning true once the message is handed off and
 * false on empty input or any error. It takes exactly one argument, the application UUID, under
 * the single keyword "appUuid".
 */
package com.torneno.quickAccess.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.quickAccess.kafka.QuickAccessActionType;
import com.torneno.quickAccess.kafka.QuickAccessMessage;
import com.torneno.quickAccess.kafka.manager.QuickAccessObjectInteractionManager;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.type.AppianTypeLong;
import com.google.common.base.Strings;

import java.time.Instant;

import org.apache.log4j.Logger;

public class WriteAppViewToKafkaFunction extends Function {
	private static final Logger LOG = Logger.getLogger(WriteAppViewToKafkaFunction.class);
	private static final long serialVersionUID = 1;
	private static final String[] KEYWORDS = new String[] {"appUuid"};

	public static final Id FN_ID = new Id(Domain.SYS, "writeAppViewToKafka");

	/**
	 * Transient because the function declares a serialVersionUID; after default deserialization
	 * this field would be null.
	 */
	private final transient QuickAccessObjectInteractionManager quickAccessManager;

	public WriteAppViewToKafkaFunction(QuickAccessObjectInteractionManager quickAccessManager) {
		this.quickAccessManager = quickAccessManager;
		setKeywords(KEYWORDS);
	}

	@Override
	public Value eval(final EvalPath evalPath, final Value[] value, AppianScriptContext context) {
		try {
			// A wrong argument count reported by check, like any other exception in this block,
			// ends in the catch below and yields FALSE instead of propagating.
			check(value, 1, 1);

			final String appUuid = Type.STRING.castStorage(value[0], context);
			// A null or empty UUID returns FALSE without sending any message.
			if (Strings.isNullOrEmpty(appUuid)) {
				return Value.FALSE;
			}
			String currentUserUuid = SpringSecurityContextHelper.getCurrentUserUuid();
			// The message carries the application type id, the current user's UUID, the VIEW
			// action and the current time in epoch milliseconds.
			quickAccessManager.sendQuickAccessMessage(
					new QuickAccessMessage(appUuid, AppianTypeLong.APPLICATION.longValue(), currentUserUuid, QuickAccessActionType.VIEW, Instant.now().toEpochMilli()));
			return Value.TRUE;
		} catch (Exception e) {
			LOG.warn("Error writing app view to kafka", e);
			return Value.FALSE;
		}
	}
}
