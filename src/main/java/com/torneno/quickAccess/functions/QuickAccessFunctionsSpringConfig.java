/*
 * Wires the quick-access expression functions into Spring and publishes them together as one
 * FunctionSupplier keyed by each function's FN_ID. Spring first resolves the services, cache,
 * Kafka manager, object service, security context and tracer that the bean methods take as
 * parameters. It then builds each function from them. Finally it passes all five function beans
 * into quickAccessFunctions, which puts them in one map.
 */
package com.torneno.quickAccess.functions;

import com.torneno.ag.AgSpringConfig;
import com.torneno.ag.ExtendedUserService;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.deploymentpackages.DeploymentPackagesServiceSpringConfig;
import com.torneno.deploymentpackages.cache.PackageSmartReminderBannerCache;
import com.torneno.deploymentpackages.cache.PackageSmartReminderCacheSpringConfig;
import com.torneno.deploymentpackages.persistence.service.PackageService;
import com.torneno.object.AppianObjectService;
import com.torneno.object.query.ObjectQuerySpringConfig;
import com.torneno.quickAccess.kafka.manager.QuickAccessManagerSpringConfig;
import com.torneno.quickAccess.kafka.manager.QuickAccessObjectInteractionManager;
import com.torneno.quickAccess.persistence.QuickAccessPersistenceSpringConfig;
import com.torneno.quickAccess.persistence.service.ApplicationEditHistoryService;
import com.torneno.quickAccess.persistence.service.UserApplicationActivityService;
import com.torneno.quickAccess.persistence.service.UserObjectEditService;
import com.torneno.security.auth.SecurityContextHelperSpringConfig;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContext;
import com.torneno.tracing.SafeTracer;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * The parameter types asked for by the bean methods below, such as ApplicationEditHistoryService,
 * PackageSmartReminderBannerCache and QuickAccessObjectInteractionManager, have to be resolvable
 * from these imported configurations or elsewhere in the context, or startup fails.
 */
@Configuration
@Import({
	AgSpringConfig.class,
	DeploymentPackagesServiceSpringConfig.class,
	PackageSmartReminderCacheSpringConfig.class,
	QuickAccessManagerSpringConfig.class,
	QuickAccessPersistenceSpringConfig.class,
	ObjectQuerySpringConfig.class,
	SecurityContextHelperSpringConfig.class
})
public class QuickAccessFunctionsSpringConfig {
	// Arguments are passed in the order the GetMostRecentAppEditorsFunction constructor takes
	// them; this function gets the concrete SpringSecurityContext, while the user-edits function
	// below gets a SecurityContextProvider instead.
	@Bean
	public GetMostRecentAppEditorsFunction getMostRecentAppEditorsFunction(
		ApplicationEditHistoryService applicationEditHistoryService,
		ExtendedUserService extendedUserService,
		SpringSecurityContext springSecurityContext,
		SafeTracer tracer
	) {
		return new GetMostRecentAppEditorsFunction(
			applicationEditHistoryService,
			extendedUserService,
			springSecurityContext,
			tracer);
	}

	@Bean
	public WriteAppViewToKafkaFunction writeAppViewToKafkaFunction(
		QuickAccessObjectInteractionManager quickAccessManager
	 ) {
		return new WriteAppViewToKafkaFunction(quickAccessManager);
	}

	// Package-private, unlike most bean methods here, which does not stop Spring from registering
	// the bean and injecting it into quickAccessFunctions.
	@Bean
	GetRecentApplicationsFunction getRecentApplicationsFunction(
		UserApplicationActivityService userApplicationActivityService,
		AppianObjectService appianObjectService
	 ) {
		return new GetRecentApplicationsFunction(userApplicationActivityService, appianObjectService);
	}

	// The only function with no dependencies, so it is built with a plain no-argument constructor.
	@Bean
	GetTimestampResourceKeyFunction getTimestampResourceKeyFunction() {
		return new GetTimestampResourceKeyFunction();
	}

	@Bean
	public GetUserEditsBetweenTimesFunction getUserEditsBetweenTimesFunction(
		UserObjectEditService userObjectEditService,
		PackageSmartReminderBannerCache cache,
		PackageService packageService,
		SecurityContextProvider securityContextProvider,
		SafeTracer tracer
	 ) {
		return new GetUserEditsBetweenTimesFunction(
			userObjectEditService, cache, packageService, securityContextProvider, tracer);
	}

	@Bean
	public FunctionSupplier quickAccessFunctions(
		GetMostRecentAppEditorsFunction getMostRecentAppEditorsFunction,
		WriteAppViewToKafkaFunction writeAppViewToKafkaFunction,
		GetRecentApplicationsFunction getRecentApplicationsFunction,
		GetTimestampResourceKeyFunction getTimestampResourceKeyFunction,
		GetUserEditsBetweenTimesFunction getUserEditsBetweenTimesFunction
	) {
		// Guava's builder throws on duplicate keys at build time, so every FN_ID put here must be
		// distinct or the context fails to start; insertion order is kept.
		final ImmutableMap<Id, Function> functions = ImmutableMap
			.<Id, Function>builder()
			.put(GetMostRecentAppEditorsFunction.FN_ID, getMostRecentAppEditorsFunction)
			.put(WriteAppViewToKafkaFunction.FN_ID, writeAppViewToKafkaFunction)
			.put(GetRecentApplicationsFunction.FN_ID, getRecentApplicationsFunction)
			.put(GetTimestampResourceKeyFunction.FN_ID, getTimestampResourceKeyFunction)
			.put(GetUserEditsBetweenTimesFunction.FN_ID, getUserEditsBetweenTimesFunction)
			.build();

		// A new function becomes reachable through this supplier only when it has both a bean
		// method above and a put entry in this map.
		return new FunctionSupplier(functions);
	}
}
