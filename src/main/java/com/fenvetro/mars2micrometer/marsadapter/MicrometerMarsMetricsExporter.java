package com.fenvetro.mars2micrometer.marsadapter;

import com.fenvetro.logging.Logging;
import com.fenvetro.mars.common.MARS;
import com.fenvetro.mars.common.MARSNode;
import com.fenvetro.mars2micrometer.marsadapter.config.MarsMetricsFilterParser;
import com.fenvetro.mars2micrometer.marsadapter.config.MicrometerMarsMetricsExporterProperties;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Registers MARS metrics into a Micrometer meter registry.
 */
public class MicrometerMarsMetricsExporter implements ResolvedMarsNodesListener {
    private static final Logging log = Logging.getLogging(MicrometerMarsMetricsExporter.class);

    private final MARS mars;
    private final MeterRegistry meterRegistry;
    private final MarsMetricsFilter metricsFilter;
    private final MarsToMicrometerNameConverter metricNameConverter;
    private final int maxAllowedFailures;

    private MicrometerMarsMetricsExporter(Builder builder) {
        this.mars = builder.mars;
        this.meterRegistry = builder.meterRegistry;
        this.metricsFilter = builder.metricsFilter;
        this.metricNameConverter = new MarsToMicrometerNameConverter(
                builder.marsRoot.getName(),
                builder.includeMarsRoot);
        this.maxAllowedFailures = builder.maxAllowedFailures;
    }

    /**
     * Registers the metric in the meter registry if it passes the filter.
     *
     * @param nodeMeta meta information about the resolved MARS node
     */
    @Override
    public void marsNodeResolved(MarsNodeMeta nodeMeta) {
        assert nodeMeta != null : "nodeMeta must not be null";

        // Filtering happens once, at resolution time. A rejected node is never reconsidered
        // because the registry notifies only once.
        if (!metricsFilter.test(nodeMeta)) {
            if (log.debugEnabled()) {
                log.debug("Filtered out MARS metric, marsNodeName=" + nodeMeta.getName());
            }
            return;
        }

        // The gauge name is the converted node name. The description may be null if none arrived
        // before the node resolved.
        try {
            Gauge gauge = Gauge.builder(metricNameConverter.convert(nodeMeta.getName()),
                                        new MetricValueSupplier(nodeMeta))
                               .description(nodeMeta.getDescription())
                               .register(meterRegistry);

            log.info(String.format("Registered Gauge, marsNodeName=%s, gaugeName=%s",
                    nodeMeta.getName(), gauge.getId().getName()));

        } catch (IllegalArgumentException e) {
            log.warn("Failed to register Gauge, marsNodeName=" + nodeMeta.getName(), e);
        }
    }

    /**
     * Gauges require numbers while MARS values are strings, so values are parsed at polling time.
     * Once parsing fails more than {@link #maxAllowedFailures} times, NaN is returned.
     */
    private class MetricValueSupplier implements Supplier<Number> {
        private final MarsNodeMeta nodeMeta;
        private final AtomicInteger failureCounter = new AtomicInteger(0);

        public MetricValueSupplier(MarsNodeMeta nodeMeta) {
            this.nodeMeta = nodeMeta;
        }

        @Override
        public Number get() {
            // Past the threshold MARS is no longer queried. With the default of 10, the 11th
            // failed parse logs the warning and returns NaN, and every later poll returns NaN
            // immediately.
            if (failureCounter.get() > maxAllowedFailures) {
                return Double.NaN;
            }
            try {
                return Double.parseDouble(mars.getValue(nodeMeta.getMarsValueNode()));
            }
            catch (NumberFormatException e) {
                // Since later calls return early, the warning is logged once per gauge except
                // under concurrent polling.
                if (failureCounter.incrementAndGet() > maxAllowedFailures) {
                    log.warn("Too many failures to parse MARS metric value - switching to NaN, marsNodeName=" + nodeMeta.getName());
                }
                return Double.NaN;
            }
        }
    }

    public static class Builder {
        private static final int DEFAULT_MAX_FAILURES_THRESHOLD = 10;

        private final MARS mars;
        private final MARSNode marsRoot;
        private final MeterRegistry meterRegistry;
        private MarsMetricsFilter metricsFilter;
        private boolean includeMarsRoot = true;
        private int maxAllowedFailures = DEFAULT_MAX_FAILURES_THRESHOLD;

        public Builder(MARSNode marsRoot, MeterRegistry meterRegistry) {
            // The MARS instance is taken from the root node, so all values are read from the same
            // MARS as the root.
            this.mars = marsRoot.getMars();
            this.marsRoot = marsRoot;
            this.meterRegistry = meterRegistry;
        }

        /**
         * This sets both the filter and the root option. Setters called afterwards override these
         * values.
         */
        public Builder properties(MicrometerMarsMetricsExporterProperties properties) {
            metricsFilter(properties.getPrefixesFilter());
            includeMarsRoot(properties.isIncludeMarsRoot());
            return this;
        }

        public Builder metricsFilter(MarsMetricsFilter metricsFilter) {
            this.metricsFilter = metricsFilter;
            return this;
        }

        /**
         * Parse the textual representation of the filter. Paths are assumed to be relative to the MARS root.
         *
         * @param filterString filter to parse
         * @return this instance
         */
        public Builder metricsFilter(String filterString) {
            // Prefixes in the string are resolved against the root node name.
            this.metricsFilter = MarsMetricsFilterParser.parseFilter(marsRoot.getName(), filterString);
            return this;
        }

        public Builder includeMarsRoot(boolean includeMarsRoot) {
            this.includeMarsRoot = includeMarsRoot;
            return this;
        }

        /**
         * Sets the maximum number of failures related to input data parsing for which they are still considered tolerable.
         * Defaults to {@value DEFAULT_MAX_FAILURES_THRESHOLD}.
         * Once this number is exceeded, the value supplier starts to return NaN.
         *
         * @param maxAllowedFailures maximum number of failures
         * @return this instance
         */
        public Builder setMaxAllowedFailures(int maxAllowedFailures) {
            this.maxAllowedFailures = maxAllowedFailures;
            return this;
        }

        public MicrometerMarsMetricsExporter build() {
            // A filter is mandatory: build fails with NullPointerException if neither
            // metricsFilter method nor properties was called.
            Objects.requireNonNull(metricsFilter);
            // Zero is accepted and means the first parse failure already switches the gauge to
            // NaN.
            if (maxAllowedFailures < 0) {
                throw new IllegalArgumentException("maxAllowedFailures must be a positive number");
            }
            return new MicrometerMarsMetricsExporter(this);
        }
    }
}
