// Stand-in for the platform's monitoring configuration: the metrics register in Prometheus's default registry, so it adds no bean.
package com.torneno.common.monitoring;

import org.springframework.context.annotation.Configuration;

@Configuration
public class MonitoringSpringConfig {}
