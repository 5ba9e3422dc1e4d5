/*
 * Logs the current value of each resolved MARS node through a task handed to MARSScheduler in the
 * constructor. marsNodeResolved stores one value supplier per node name in a concurrent map, and
 * the task walks that map and logs each converted name with a freshly read value. Entries are only
 * added or replaced, never removed.
 */
package com.fenvetro.mars2micrometer.marsadapter;

import com.fenvetro.logging.Logging;
import com.fenvetro.mars.common.MARS;
import com.fenvetro.mars.common.MARSNode;
import com.fenvetro.mars.common.MARSScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Logs values of all resolved MARS metrics periodically.
 */
@SuppressWarnings("unused")
public class LoggingMarsMetricsExporter implements ResolvedMarsNodesListener {
    private static final Logging log = Logging.getLogging(LoggingMarsMetricsExporter.class);

    private final MARS mars;
    private final MarsToMicrometerNameConverter metricNameConverter = new MarsToMicrometerNameConverter(MARSNode.getRoot().getName(), true);
    private final Map<String, Supplier<String>> meters = new ConcurrentHashMap<>();

    public LoggingMarsMetricsExporter(MARS mars) {
        this.mars = mars;
        MARSScheduler.schedule(() -> meters.forEach((nodeName, valueSupplier) ->
                log.info(String.format("Metric[name=%s]=%s",
                        metricNameConverter.convert(nodeName),
                        valueSupplier.get()))), 10, TimeUnit.SECONDS);
    }

    @Override
    public void marsNodeResolved(MarsNodeMeta nodeMeta) {
        assert nodeMeta != null : "nodeMeta must not be null";
        // The supplier reads the value node on every call, so each log line shows the current
        // value rather than the first seen one; a repeated node name replaces the earlier
        // supplier.
        meters.put(nodeMeta.getName(), () -> mars.getValue(nodeMeta.getMarsValueNode()));
    }
}
