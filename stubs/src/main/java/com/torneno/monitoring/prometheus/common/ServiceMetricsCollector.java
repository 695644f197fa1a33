// Stand-in for the platform's Prometheus metrics base: a subsystem's gauges and histograms in the default registry.
package com.torneno.monitoring.prometheus.common;

import io.prometheus.client.Gauge;
import io.prometheus.client.Histogram;

public abstract class ServiceMetricsCollector {
    private final String subsystem;

    protected ServiceMetricsCollector(String subsystem) {
        this.subsystem = subsystem;
    }

    protected Gauge buildGauge(String name, String help, String... labelNames) {
        return Gauge.build().subsystem(subsystem).name(name).help(help).labelNames(labelNames).register();
    }

    protected Histogram buildHistogram(String name, String help, double[] buckets, String... labelNames) {
        return Histogram.build().subsystem(subsystem).name(name).help(help).buckets(buckets).labelNames(labelNames).register();
    }
}
